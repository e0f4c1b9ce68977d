package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.lorverio.videoconsultation.MainActivity;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.Pubnub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener,
		FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {
	public static Activity activity;

	private static android.app.AlertDialog alertDialog = null;
	private static android.app.AlertDialog p2palertDialog = null;
	private static String gender = "";
	private static String pat_name = "";
	private static String pat_dob = "";
	public static String pat_id = "";
	private static String pat_age = "";
	public static String dobyyyymmdd = "";

	public static ImageView ivBatteryLevel;
	private static TextView tvSPO, tvBPM, tvRR, tvTemp, tvTime;
	public static TextView txtSpoTime, txtBpmTime, txtRpmTime, txtTempTime;
	public static TextView txtSpoData, txtBpmData, txtTempData, txtRpmData;
	private static TextView tvROXIndex;
	public static TextView txtPiData;
	public static TextView txtOffset;
	public static ProgressDialog prgDialog;
	private static ProgressBar bar_graph;
	private static RelativeLayout relSensorColor;
	private static String Tag = "HomeScreen", TAG = "HomeActivity";

	public static DataBaseAdapter db;

	private static final String VERSION = "VERSION";
	private static MediaPlayer mCallRingPlayer = null;
	private static Pubnub mPubNub;
	private PubNub mPubnub_DataStream;

	public static void showVideoCallAlert(final String msg, final String a_id, final int type) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				android.app.AlertDialog.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
				} else {
					builder = new android.app.AlertDialog.Builder(activity);
				}
				builder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
						.setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))
						.setPositiveButton("JOIN", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mCallRingPlayer.stop();
								dialog.cancel();
								dialog.dismiss();
								prgDialog.show();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										prgDialog.dismiss();
										pat_dob = Injection.getSharedPreference().getString("patdob");
										String pt_dob = "";
										if (pat_dob.length() != 0)
											pt_dob = epochToDateString(Long.parseLong(pat_dob),
													"dd-MM-yyyy");

										Log.d("values", pt_dob );
										SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
										SimpleDateFormat sdf_1 = new SimpleDateFormat("dd");
										SimpleDateFormat sdf_2 = new SimpleDateFormat("MM");
										SimpleDateFormat sdf_3 = new SimpleDateFormat("yyyy");
										Date date = null;
										try {
											date = simpledateformat.parse(pt_dob);
										} catch (ParseException e) {
											e.printStackTrace();
											Log.d("vale_txt", String.valueOf(e));
										}
										String str_dd = sdf_1.format(date);
										String str_mm = sdf_2.format(date);
										String str_yyyy = sdf_3.format(date);
										str_dd = str_yyyy + str_mm + str_dd;
										dobyyyymmdd = str_dd;
										String dremail = Injection.getSharedPreference().getString("dmail");
										String patmail = Injection.getSharedPreference().getString("accountemail");
										String mode = Injection.getSharedPreference().getString("islive");
										isVideoCallinProgress = true;
										Log.d("isVideocall1", String.valueOf(isVideoCallinProgress));
										Intent intent = new Intent(
												activity,
												MainActivity.class
										);
										intent.putExtra("username", pat_id);
										intent.putExtra("password", dobyyyymmdd);
										intent.putExtra("appid", a_id);
										intent.putExtra("drid", Constant.doctorid);
										intent.putExtra("dremail", dremail);
										intent.putExtra("patname", HomeActivity.pat_name);
										intent.putExtra("patgender", HomeActivity.gender);
										intent.putExtra("patemail", patmail);
										intent.putExtra("patage", HomeActivity.pat_age);
										intent.putExtra("type", type);
										intent.putExtra("token", "");
										intent.putExtra("tokensecret", "");
										intent.putExtra("mode", mode);
										intent.putExtra("allowtojoin", "0");
										activity.startActivityForResult(intent, 230);
									}
								}, 500);
							}
						})
						.setIcon(R.drawable.alert_icon);
				alertDialog = builder.create();
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						alertDialog = null;
						mCallRingPlayer.stop();
					}
				});
				if (!isVideoCallinProgress) {
					if (mCallRingPlayer != null) {
						if (!mCallRingPlayer.isPlaying()) {
							mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
							mCallRingPlayer.setLooping(true);
							mCallRingPlayer.start();
						}
					} else {
						mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
						mCallRingPlayer.setLooping(true);
						mCallRingPlayer.start();
					}
					alertDialog.setCancelable(true);
					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}
				}
			}
		});
	}

	public static void showP2PVideoCallAlert(final String msg, final String a_id, final int type) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				android.app.AlertDialog.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
				} else {
					builder = new android.app.AlertDialog.Builder(activity);
				}
				builder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
						.setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))

						.setPositiveButton("JOIN", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mCallRingPlayer.stop();
								dialog.cancel();
								dialog.dismiss();

								prgDialog.show();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										prgDialog.dismiss();
										pat_dob = Injection.getSharedPreference().getString("patdob");
										String pt_dob = "";
										if (pat_dob.length() != 0)
											pt_dob = epochToDateString(Long.parseLong(pat_dob),
													"dd-MM-yyyy");

										Log.d("values", pt_dob );
										SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
										SimpleDateFormat sdf_1 = new SimpleDateFormat("dd");
										SimpleDateFormat sdf_2 = new SimpleDateFormat("MM");
										SimpleDateFormat sdf_3 = new SimpleDateFormat("yyyy");
										Date date = null;
										try {
											date = simpledateformat.parse(pt_dob);
										} catch (ParseException e) {
											e.printStackTrace();
											Log.d("vale_txt", String.valueOf(e));
										}
										String str_dd = sdf_1.format(date);
										String str_mm = sdf_2.format(date);
										String str_yyyy = sdf_3.format(date);
										str_dd = str_yyyy + str_mm + str_dd;
										dobyyyymmdd = str_dd;
										String dremail = Injection.getSharedPreference().getString("dmail");
										String patmail = Injection.getSharedPreference().getString("accountemail");
										String mode = Injection.getSharedPreference().getString("islive");

										isVideoCallinProgress = true;
										Log.d("isVideocall1", String.valueOf(isVideoCallinProgress));
										Intent intent = new Intent(
												activity,
												MainActivity.class
										);
										intent.putExtra("username", pat_id);
										intent.putExtra("password", dobyyyymmdd);
										intent.putExtra("appid", a_id);
										intent.putExtra("drid", Constant.doctorid);
										intent.putExtra("dremail", dremail);
										intent.putExtra("patname", HomeActivity.pat_name);
										intent.putExtra("patgender", HomeActivity.gender);
										intent.putExtra("patemail", patmail);
										intent.putExtra("patage", HomeActivity.pat_age);
										intent.putExtra("type", type);
										intent.putExtra("token", "");
										intent.putExtra("tokensecret", "");
										intent.putExtra("mode", mode);
										intent.putExtra("allowtojoin", "0");
										activity.startActivityForResult(intent, 230);
									}
								}, 500);

							}
						})
						.setIcon(R.drawable.alert_icon);
				p2palertDialog = builder.create();
				p2palertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						p2palertDialog = null;
						mCallRingPlayer.stop();
					}
				});
				if (!isVideoCallinProgress) {
					if (mCallRingPlayer != null) {
						if (!mCallRingPlayer.isPlaying()) {
							mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
							mCallRingPlayer.setLooping(true);
							mCallRingPlayer.start();
						}
					} else {
						mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
						mCallRingPlayer.setLooping(true);
						mCallRingPlayer.start();
					}
					p2palertDialog.setCancelable(false);
					p2palertDialog.show();
				}
			}
		});
	}

	public static void showMissedVideoCallAlert(final String msg) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				android.app.AlertDialog.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
				} else {
					builder = new android.app.AlertDialog.Builder(activity);
				}
				builder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
						.setIcon(activity.getResources().getDrawable(R.drawable.alert_icon))

						.setPositiveButton("JOIN", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mCallRingPlayer.stop();
								dialog.cancel();
								dialog.dismiss();

								prgDialog.show();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										prgDialog.dismiss();
										pat_dob = Injection.getSharedPreference().getString("patdob");
										String pt_dob = "";
										if (pat_dob.length() != 0)
											pt_dob = epochToDateString(Long.parseLong(pat_dob),
													"dd-MM-yyyy");

										Log.d("values", pt_dob );
										SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
										SimpleDateFormat sdf_1 = new SimpleDateFormat("dd");
										SimpleDateFormat sdf_2 = new SimpleDateFormat("MM");
										SimpleDateFormat sdf_3 = new SimpleDateFormat("yyyy");
										Date date = null;
										try {
											date = simpledateformat.parse(pt_dob);
										} catch (ParseException e) {
											e.printStackTrace();
											Log.d("vale_txt", String.valueOf(e));
										}
										String str_dd = sdf_1.format(date);
										String str_mm = sdf_2.format(date);
										String str_yyyy = sdf_3.format(date);
										str_dd = str_yyyy + str_mm + str_dd;
										dobyyyymmdd = str_dd;
										String dremail = Injection.getSharedPreference().getString("dmail");
										String patmail = Injection.getSharedPreference().getString("accountemail");
										String mode = Injection.getSharedPreference().getString("islive");

										isVideoCallinProgress = true;
										Log.d("isVideocall1", String.valueOf(isVideoCallinProgress));
										Intent intent = new Intent(
												activity,
												MainActivity.class
										);
										intent.putExtra("username", pat_id);
										intent.putExtra("password", dobyyyymmdd);
										intent.putExtra("appid", "");
										intent.putExtra("drid", Constant.doctorid);
										intent.putExtra("dremail", dremail);
										intent.putExtra("patname", HomeActivity.pat_name);
										intent.putExtra("patgender", HomeActivity.gender);
										intent.putExtra("patemail", patmail);
										intent.putExtra("patage", HomeActivity.pat_age);
										intent.putExtra("type", 1);
										intent.putExtra("token", "");
										intent.putExtra("tokensecret", "");
										intent.putExtra("mode", mode);
										intent.putExtra("allowtojoin", "1");
										activity.startActivityForResult(intent, 230);
									}
								}, 500);

							}
						})
						.setIcon(R.drawable.alert_icon);
				p2palertDialog = builder.create();
				p2palertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						p2palertDialog = null;
						mCallRingPlayer.stop();
					}
				});
				if (!isVideoCallinProgress) {
					if (mCallRingPlayer != null) {
						if (!mCallRingPlayer.isPlaying()) {
							mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
							mCallRingPlayer.setLooping(true);
							mCallRingPlayer.start();
						}
					} else {
						mCallRingPlayer = MediaPlayer.create(activity, R.raw.callring);
						mCallRingPlayer.setLooping(true);
						mCallRingPlayer.start();
					}
					p2palertDialog.setCancelable(true);
					p2palertDialog.show();
				}
			}
		});
	}


	private void initPubNub(String pub_key, String sub_key) {
		try {
			mPubNub = new Pubnub(pub_key, sub_key);
		} catch (Exception e) {
			Log.d("Exe", e.getMessage());
			crashlyticsLog(Tag + ":PubNubInitializeException : "+e.getMessage(), 0, Tag);

		}

	}

	private static boolean isVideoCallinProgress = false;

	private final void initPubNubs(final String primary_uuid) {
		Constant.patid = Injection.getSharedPreference().getString("patid");
		PNConfiguration pnConfiguration = new PNConfiguration();
		pnConfiguration.setPublishKey("demo");
		pnConfiguration.setSubscribeKey("demo");
		pnConfiguration.setUuid(primary_uuid);
		pnConfiguration.setSecure(false);
		Log.d("channelname", primary_uuid);
		mPubnub_DataStream = new PubNub(pnConfiguration);
		mPubnub_DataStream.subscribe().channels(Arrays.asList(primary_uuid)).execute();
		mPubnub_DataStream.addListener(new SubscribeCallback() {
			@Override
			public void status(PubNub pubNub, PNStatus pnStatus) {

			}

			@Override
			public void message(PubNub pubNub, final PNMessageResult message) {
				try {
					Log.d("message_val", "message " + message.getMessage());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jObject = new JSONObject(String.valueOf(message.getMessage()));
								if (jObject.has("patient_id")) {
									String patidi = jObject.getString("patient_id");
									Constant.patid = Injection.getSharedPreference().getString("patid");
									if (patidi.equals(Constant.patid)) {
										// "dstate" 1 restricts this patient: readings are cleared and stored files deleted
										String restrictedstate = jObject.getString("dstate");
										if (restrictedstate.equals("0")) {
											Injection.getSharedPreference().put("isuserrestricted", false);
											int currentOrientation = activity.getResources().getConfiguration().orientation;
										} else if (restrictedstate.equals("1")) {
											Injection.getSharedPreference().put("isuserrestricted", true);
											clearAllUIViews();
											deleteAllFiles();
											int currentOrientation = activity.getResources().getConfiguration().orientation;
										}

									}
								}
							} catch (Exception e) {
							}
						}
					});
				} catch (org.apache.http.ParseException e) {
					e.printStackTrace();
					Log.d("msg", String.valueOf(e));
				}
			}

			@Override
			public void presence(PubNub pubNub, PNPresenceEventResult pnPresenceEventResult) {
				Log.d(TAG, "presence " + pnPresenceEventResult.toString());
			}
		});
	}

	private static void clearAllUIViews() {
		tvSPO.setText("-");
		tvBPM.setText("-");
		tvRR.setText("-");
		tvTemp.setText("-");
		tvTime.setText("");
		txtBpmData.setText("-");
		txtSpoData.setText("-");
		txtSpoTime.setText("");
		txtBpmTime.setText("");
		txtPiData.setText("");
		tvROXIndex.setText("");
		txtRpmData.setText("");
		txtRpmTime.setText("");
		bar_graph.setVisibility(View.GONE);
		relSensorColor.setBackground(null);
		ivBatteryLevel.setVisibility(View.GONE);
		txtTempData.setText("");
		txtTempTime.setText("");
		txtOffset.setText("");

	}

	private final void initChannel(List<String> channel_list) {
		mPubnub_DataStream.subscribe().channels(channel_list).withPresence().execute();
		mPubnub_DataStream.hereNow().channels(channel_list).async(new PNCallback<PNHereNowResult>() {
			@Override
			public void onResponse(PNHereNowResult result, PNStatus status) {
				if (status.isError()) {

				} else {

				}
			}
		});
	}

	public static boolean checkDeviceExist(String devicename) {
		db.open();
		int k = db.getdeviceexist(devicename);
		return k > 0;
	}

	public void gpsLocation() {
		checkLocation();
	}

	// Returns a copy of the array with the value appended
	static int[] addElement(int[] a, int e) {
		a = Arrays.copyOf(a, a.length + 1);
		a[a.length - 1] = e;
		return a;
	}

}
