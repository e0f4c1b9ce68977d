package com.lorverio.ivitalsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.dialog.DeviceListAdapter;
import com.lorverio.ivitalsdk.dialog.ManualSearchDevicesDialog;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.internet.ConnectionDetector;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import com.pubnub.api.Pubnub;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen that owns the BLE controller, the device search dialog, permission handling and
 * cloud publishing. Much of its state is static so static helpers can reach it through the
 * activity field.
 */
public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener, View.OnLongClickListener,
		GoogleApiClient.ConnectionCallbacks
{
	private static final java.lang.String VERSION = "VERSION";
	public static Activity activity;
	private static TextView txtPatName;

	public static DataBaseAdapter db;

	public static BleController mBleControl;

	public static DeviceListAdapter mBtDevicesAdapter;
	public static java.lang.String pat_id = "";

	public static ArrayList<BluetoothDevice> mBtAllDevices = new ArrayList<BluetoothDevice>();
	public static ArrayList<java.lang.String> mBtAllDevicesValues = new ArrayList<java.lang.String>();

	private ManualSearchDevicesDialog mManualSearchDialog;
	private static java.lang.String Tag = "HomeScreen";
	private static MediaPlayer mPlayer2;

	private static AlertDialog permissionAlertDialog = null;

	private static Pubnub mPubNub;

	private static java.lang.String longitude = "0.0";
	private static java.lang.String latitude = "0.0";
	private static boolean isVideoCallinProgress = false;
	private static SharedPreferences mSharedPreferences;


	/**
	 * Publishes a temperature reading for the current patient. Any exception is logged rather than
	 * thrown.
	 */
	public void publish(java.lang.String startfrom, java.lang.String Temp, java.lang.String channel, float feed)
	{
		try
		{
			Log.d("FWDatasPublish", Temp + " , " + feed);
			// A reading of exactly "0.0" is never published. Publishing also needs a registered
			// patient ("patreg") and a non-empty pat_id.
			if (!Temp.equals("0.0"))
			{

				if (Injection.getSharedPreference().getBoolean("patreg") && pat_id.length() != 0)
				{

					publishOxyValuestoCloud(Temp, getEpochTime(), pat_id, "", "", "", "", java.lang.String.valueOf(feed), "", Constant.convertCelciusToFerenhit(Temp));

				}

			}
		} catch (Exception e)
		{
			crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + e.getMessage(), 0, Tag);
		}
	}

	/**
	 * Asks the settings channel for this access code and patient with a fixed request payload.
	 */
	public void publishSample()
	{
		try
		{
			java.lang.String accesscode = Injection.getSharedPreference().getString("acode");
			Constant.patid = Injection.getSharedPreference().getString("patid");
			// Channel names are lower-cased. For example, acode "AB12" and patid "P7" give
			// "get_settings_ab12_p7".
			java.lang.String channel = "get_settings_" + accesscode.toLowerCase() + "_" + Constant.patid.toLowerCase();
			// pat_id falls back to the stored patid only when it is still empty, so a patient id
			// set earlier is kept.
			if (pat_id.length() == 0)
			{
				pat_id = Constant.patid;
			}
			JSONObject jsonTemp = new JSONObject();
			try
			{
				jsonTemp.put("patient_id", pat_id);
				jsonTemp.put("dstate", "1");
				jsonTemp.put("mode", "4");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			mPubNub.publish(channel, jsonTemp, new BasicCallback());
		} catch (Exception e)
		{
			crashlyticsLog(Tag + ":WebMonitoringUsingPubnubException:" + e.getMessage(), 0, Tag);
		}
	}


	/**
	 * Sends one data value to the cloud update API in the background.
	 */
	public static void publishtoCloud(java.lang.String publicationMode, java.lang.String dataValue, java.lang.String dataTimeStamp, java.lang.String selecteddate)
	{
		if (pat_id.length() == 0)
		{
			pat_id = Constant.patid;
		}


		java.lang.String acessCode = Injection.getSharedPreference().getString("acode");
		// Nothing is sent when no access code is stored.
		if (acessCode.length() != 0)
		{
			java.lang.String protocol = Constant.cloudBaseUrl;
			java.lang.String request = Constant.updateDataApi;


			// pat_id is appended directly after updateDataApi, so that constant supplies the query
			// text before the patient id.
			java.lang.String urlString = protocol + request + pat_id + "&did=" + getDeviceId_2() + "&ddata=" + dataValue + "&acode=" + acessCode + "&dtype=" + publicationMode + "&dtimestamp=" + dataTimeStamp + "&date=" + selecteddate;

			new PublishtoCloud(urlString).execute();
		}

	}

	/**
	 * Sends a temperature breach message to the selected doctor's number, then plays a beep.
	 */
	public static void sendTempMessage(java.lang.String dataValue)
	{
		try
		{
			db.getalldoctors();
			Injection.getSharedPreference().getString("slctdr");
			java.lang.String toph = Injection.getSharedPreference().getString("slctdrno");
			java.lang.String mail = Injection.getSharedPreference().getString("slctdrmail");
			Date dt = Calendar.getInstance().getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			java.lang.String dateString = sdf.format(dt);
			sendMessage(toph, "Temperature Breach at " + dataValue + " for " + pat_id + " - " + txtPatName.getText().toString() + " at " + dateString);

			// The beep is skipped while a video call is in progress. Any exception in this method
			// is dropped without logging, so a failure before this point also means no beep.
			mPlayer2 = MediaPlayer.create(activity, R.raw.beep);
			if (!isVideoCallinProgress)
			{
				mPlayer2.start();
			}
		} catch (Exception e)
		{
		}

	}

	protected static void requestPermissions(java.lang.String[] permissions)
	{
		// Always uses request code 3, so results come back through the code 3 branch of
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(activity, permissions, 3);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, java.lang.String[] permissions, int[] grantResults)
	{
		try
		{
			// An empty permissions array, as on a cancelled request, skips all follow-up work
			// below.
			if (permissions.length != 0)
			{
				// Only the first permission decides the outcome. If no rationale is due and it is
				// still not granted, the user chose "never ask again", so the settings alert is
				// shown.
				if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, permissions[0]))
				{
					Log.d("Permission", "Denaid");
				} else
				{
					if (ActivityCompat.checkSelfPermission(HomeActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
					{
						Log.d("Permission", "allowd");
					} else
					{
						Log.e("set to never ask again", java.lang.String.valueOf(permissions));
						Log.d("Permission", "neveraskedagainclicked");
						showPermissionAlert(activity.getResources().getString(R.string.enablepermission), activity);
					}
				}
				// Request codes: 3 runs the location and storage follow-ups, but only when the
				// first result is granted. Codes 2, 4, 5, 6, 21 and 23 run their work whatever the
				// user chose.
				if (requestCode == 3)
				{
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						if (hasPermissions(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
						{
							updateLocationtoCloud();
						}
						if (hasPermissions(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							makeDirectories();
						}
					}
				} else if (requestCode == 2)
				{
					makeDirectories();
				} else if (requestCode == 4)
				{
					makeDirectories();

					// Code 4 prepares CSV files 1 to 6, while code 5 prepares only file 0.
					createCsvFile(1);
					createCsvFile(2);
					createCsvFile(3);
					createCsvFile(4);
					createCsvFile(5);
					createCsvFile(6);

				} else if (requestCode == 5)
				{
					makeDirectories();
					createCsvFile(0);
				} else if (requestCode == 9)
				{
					// nothing to do for this request code
				} else if (requestCode == 6)
				{
					scanOnLoop();
				} else if (requestCode == 21)
				{
					scanOnLoop();
				} else if (requestCode == 23)
				{
					getPairedDevicesList();
				}
			}
		} catch (Exception e)
		{
			Log.d("Excpermission", e.getMessage());
		}


	}

	/**
	 * Builds and shows the alert on the UI thread, so it can be called from any thread.
	 */
	public void showPermissionAlert(final java.lang.String message, final java.lang.String title, final int type)
	{
		try
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Builder alertDialogBuilder;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						alertDialogBuilder = new Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
					} else
					{
						alertDialogBuilder = new Builder(activity);
					}
					alertDialogBuilder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(message).setIcon(activity.getResources().getDrawable(R.drawable.alert_icon)).setPositiveButton("Accept", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							if (type == Constant.bluetoothSerivicesEnable)
							{
								setBluetooths(true);
								getPairedDevicesList();

							} else if (type == Constant.locationSerivicesEnable)
							{
								// On Android M and later, accepting location also asks for both
								// location permissions under code 3. A grant then updates the
								// location to the cloud.
								checkLocation();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								{
									requestPermissions(new java.lang.String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
								}
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							if (type == Constant.bluetoothSerivicesEnable)
							{
								showMessage(getResources().getString(R.string.bluetoothServicesnot), -1, activity);
							} else if (type == Constant.locationSerivicesEnable)
							{
								showMessage(getResources().getString(R.string.locationServicesnot), -1, activity);
							}
							dialog.dismiss();
						}
					}).setIcon(R.drawable.alert_icon);
					permissionAlertDialog = alertDialogBuilder.create();
					// The dialog cannot be cancelled, so the user must choose a button. The
					// dismiss listener clears the static reference so a later alert starts fresh.
					permissionAlertDialog.setCancelable(false);
					permissionAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialogInterface)
						{
							permissionAlertDialog = null;
						}
					});
					if (!permissionAlertDialog.isShowing())
					{
						permissionAlertDialog.show();
					}
				}

			});
		} catch (Exception exception)
		{
		}
	}

	private void getPairedDevicesList()
	{
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		List<BluetoothDevice> list = new ArrayList<>();
		list.addAll(pairedDevices);
		for (int i = 0; i < list.size(); i++)
		{
			Log.d("bondeditem", list.get(i).getName() + " ---- " + list.get(i).getAddress());
			java.lang.String deviceName = list.get(i).getName();
			java.lang.String deviceAddress = list.get(i).getAddress();
			// Bonded BP monitors are saved as type "5" and devices whose name contains "meter+" as
			// type "4". Other bonded devices are ignored.
			if (isOmronBPM(deviceName))
			{
				saveBleDevices("LORVERIO BP", deviceAddress, "5");
			} else if (deviceName.contains("meter+"))
			{
				saveBleDevices("LORVERIO BGM", deviceAddress, "4");
			}
		}

	}

	private void showManualDeviceList()
	{
		mBtDevicesAdapter = new DeviceListAdapter(HomeActivity.this, mBtAllDevices);

		mManualSearchDialog = new ManualSearchDevicesDialog(HomeActivity.this, mBtDevicesAdapter)
		{

			@Override
			public void onSearchButtonClicked()
			{
				// mBtAllDevices and mBtAllDevicesValues are parallel lists read by the same
				// position in onClickDeviceItem, so they must always be cleared and filled
				// together.
				mBtAllDevices.clear();
				mBtAllDevicesValues.clear();
				mBtDevicesAdapter.notifyDataSetChanged();
				mBleControl.scanAutoLeDevice(true, 1, HomeActivity.this.getApplicationContext());
			}

			@Override
			public void onClickDeviceItem(int position)
			{

				BluetoothDevice device = mBtAllDevices.get(position);
				java.lang.String devicevalue = mBtAllDevicesValues.get(position);
				// Device values are kept as "count/offline". For example, "12/1" gives noofdatas
				// "12" and offlineenabled "1". A plain "12" leaves offlineenabled empty.
				java.lang.String[] datas = devicevalue.split("/");
				java.lang.String noofdatas = datas[0];
				java.lang.String offlineenabled = "";
				if (datas.length > 1)
				{
					offlineenabled = datas[1];
				}
				mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", 0);
				boolean fw_monitor = mSharedPreferences.getBoolean("fw_monitor", true);
				boolean spo_monitor = mSharedPreferences.getBoolean("spo_monitor", true);
				boolean rr_monitor = mSharedPreferences.getBoolean("rr_monitor", true);
				boolean kg_monitor = mSharedPreferences.getBoolean("kg_monitor", true);

				java.lang.String deviceName = device.getName();
				java.lang.String deviceAddress = device.getAddress();
				if (deviceName.length() != 0)
				{

					if (deviceName.equals("LORVERIO FEVERWATCH"))
					{
						if (fw_monitor)
						{

							java.lang.String prevFeverWatchAddress = mSharedPreferences.getString("FeverWatchAddress", "");
							boolean isFeverWatchOffline = mSharedPreferences.getBoolean("isFeverWatchOffline", false);
							Injection.getSharedPreference().put("isFeverWatchOffline", false);
							Injection.getSharedPreference().put("FeverWatchAddress", "");
							// A FeverWatch connects straight away only when it matches the stored
							// address or none is stored. A different device needs confirmation
							// first. The stored address and offline flag are reset before either
							// path runs.
							if (prevFeverWatchAddress.equals(deviceAddress) || prevFeverWatchAddress.length() == 0)
							{
								connectWithFeverWatch(true, device, deviceName, deviceAddress, noofdatas, offlineenabled);
							} else
							{
								showAnotherDeviceAlert(device, deviceAddress, noofdatas, offlineenabled, deviceName);
							}
							dismiss();
						} else
						{
							showMessage("Please Enable FeverWatch Monitor in Settings", Constant.settingmainactivity, activity);
							dismiss();
						}

					} else if (deviceName.equals("LORVERIO"))
					{
						java.lang.String prevFeverWatchAddress = mSharedPreferences.getString("FeverWatchAddress", "");
						boolean isFeverWatchOffline = mSharedPreferences.getBoolean("isFeverWatchOffline", false);
						Injection.getSharedPreference().put("isFeverWatchOffline", false);
						Injection.getSharedPreference().put("FeverWatchAddress", "");
						if (prevFeverWatchAddress.equals(deviceAddress) || prevFeverWatchAddress.length() == 0)
						{
							connectWithFeverWatch(true, device, deviceName, deviceAddress, noofdatas, offlineenabled);
						} else
						{
							showAnotherDeviceAlert(device, deviceAddress, noofdatas, offlineenabled, deviceName);
						}
					} else if (deviceName.equals("MEDXING-SpO2"))
					{
						if (spo_monitor)
						{
							// The SpO2 device is saved as type "1" and flagged connected only if
							// the connect call succeeds.
							if (mBleControl.connect(device, false, ""))
							{
								saveBleDevices("LORVERIO SPO2", deviceAddress, "1");
								Constant.isSpoConnected = true;
								db.open();
								// The deleted-device record is removed only when its count is
								// above 1.
								if (db.getdeleteddeviceexist(device.getAddress()) > 1)
								{
									db.deletedeleteddevice(device.getAddress());
								}
							}
							dismiss();
						} else
						{
							showMessage("Please Enable SPO2 Monitor in Settings", Constant.settingmainactivity, activity);
							dismiss();
						}
					} else if (deviceName.contains("NIBP01"))
					{
						setPermissions();
					}
				}

			}

		};

		mManualSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				// Resetting this flag allows the search list to be shown again.
				Constant.isSearchListshown = false;
			}
		});

	}


	private static void getLocation()
	{

		LocationManager locationmanager;

		java.lang.String provider_info;

		locationmanager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Only a currently enabled provider is chosen.
		provider_info = locationmanager.getBestProvider(criteria, true);

		Location location = locationmanager.getLastKnownLocation(provider_info);
		locationmanager.requestLocationUpdates(provider_info, 0, 0, new LocationListener()
		{

			@Override
			public void onLocationChanged(Location location)
			{

			}

			@Override
			public void onProviderDisabled(java.lang.String provider)
			{

			}

			@Override
			public void onProviderEnabled(java.lang.String provider)
			{

			}

			@Override
			public void onStatusChanged(java.lang.String provider, int status, Bundle extras)
			{


			}
		});

		// The last known location is read again after registering for updates. The listener does
		// nothing with updates itself.
		Location lastlocation = locationmanager.getLastKnownLocation(provider_info);

		try
		{
			latitude = java.lang.String.valueOf(lastlocation.getLatitude());
			longitude = java.lang.String.valueOf(lastlocation.getLongitude());
			Log.d("latlongi1", latitude + " , " + longitude);
		} catch (NullPointerException ignore)
		{
			latitude = java.lang.String.valueOf(-1.0);
			longitude = java.lang.String.valueOf(-1.0);
			Log.d("latlongi2", latitude + " , " + longitude);
		}
	}

	public static void showRegisterMessage(final java.lang.String message, final int intentClass, final Activity activity)
	{

		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Builder alertDialogBuilder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					alertDialogBuilder = new Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
				} else
				{
					alertDialogBuilder = new Builder(activity);
				}
				alertDialogBuilder.setTitle("iVital+").setMessage(message).setIcon(activity.getResources().getDrawable(R.drawable.alert_icon)).setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// -1 means the OK button only dismisses the dialog.
						if (intentClass != -1)
						{
							if (intentClass == Constant.settingmainactivity)
							{
								Intent sView = new Intent(activity, SettingMain.class);
								activity.startActivity(sView);
							} else if (intentClass == Constant.registeractivity)
							{
								Constant.cd = new ConnectionDetector(activity);
								Constant.isInternetPresent = (Constant.cd).isConnectingToInternet();
								// Opening phone-number registration needs a connection. Offline,
								// only a toast is shown.
								if (Constant.isInternetPresent)
								{
									Intent view2 = new Intent(activity, PhoneNumberActivity.class);
									activity.startActivity(view2);
								} else
								{
									Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
								}
							} else if (intentClass == Constant.accesscodeactivity)
							{
								Intent view2 = new Intent(activity, AccesscodeRegister.class);
								activity.startActivity(view2);
							} else if (intentClass == Constant.homeactivity)
							{
								// The app data and the shared preferences file are cleared, then
								// the app restarts from the splash screen 1000 ms later and this
								// activity finishes.
								Application.getInstance().clearApplicationData();
								SharedPreferences preferences = Application.getInstance().getApplicationContext()
										.getSharedPreferences("com.lorverio.ivitalsdk", 0);
								preferences.edit().clear().apply();

								// restart from the splash screen after the data has been cleared
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{

										Intent i = new Intent(activity, SplashScreenActivity.class);

										activity.startActivity(i);
										activity.finish();
									}
								}, 1000);

							}

						}

						dialog.dismiss();

					}
				}).setIcon(R.drawable.alert_icon).show();
			}
		});

	}


	/**
	 * Runs a single GET on a background thread. The response is not passed on.
	 */
	public static class PublishtoCloud extends AsyncTask<java.lang.String, Void, java.lang.String>
	{
		java.lang.String url = null;

		public PublishtoCloud(java.lang.String getUrl)
		{
			url = getUrl;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected java.lang.String doInBackground(java.lang.String... params)
		{
			java.lang.String result = null;

			try
			{
				HttpClient httpClient = new DefaultHttpClient();
				// Connection timeout is 60000 ms, i.e. 60 seconds.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
				HttpGet httpParams = new HttpGet(url);

				httpParams.setHeader("Content-Type", "application/json");

				HttpResponse response = httpClient.execute(httpParams);

				int responseCode = response.getStatusLine().getStatusCode();

				// The body is read only for HTTP 200. Any other status or exception leaves result
				// null, and onPostExecute does not use it.
				if (responseCode == 200)
				{
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);


				}


			} catch (Exception e)
			{

			}
			return result;
		}

		@Override
		protected void onPostExecute(java.lang.String response)
		{
			super.onPostExecute(response);

		}
	}
}
