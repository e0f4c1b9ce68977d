package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.localrepository.DataBaseAdapter;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HomeActivity extends BaseActivity implements BleController.StateListener,View.OnClickListener,FragmentDrawer.FragmentDrawerListener,View.OnLongClickListener,
		GoogleApiClient.ConnectionCallbacks{

	/**
	 * Static so the alert runnables running on the UI thread share the same preferences, database,
	 * player and patient name view. mPlayer2 is replaced on every beep.
	 */
	private static SharedPreferences mSharedPreferences;
	/**
	 * While true, beeps are not started; alerts and messages still go out.
	 */
	private static boolean isVideoCallinProgress=false;
	public static DataBaseAdapter db;
	private static TextView txtPatName;
	public static Activity activity;
	private static MediaPlayer mPlayer2;
	public static java.lang.String pat_id="";
	/**
	 * Deadlines in epoch milliseconds. They live on the activity so that successive tasks share
	 * them.
	 */
	private long rpm_espected_time,bpm_espected_time;


	/**
	 * Background check of one respiratory rate reading against rpm_min and rpm_max. A reading
	 * outside those limits starts a wait of erpmsec milliseconds. After the wait, a beep, an alert
	 * and a text to the number stored under "slctdrno" are posted to the UI thread.
	 */
	private class RpmOperation extends AsyncTask<java.lang.String, Void, java.lang.String> {

		int erpmsec,srpmsec;
		boolean erpmbool,srpmbool;
		float rpm_min,rpm_max;
		java.lang.String rpm;

		/**
		 * The limits are unboxed on assignment, so a null limit throws NullPointerException here.
		 */
		public RpmOperation(int erpmsec,int srpmsec,boolean erpmbool,boolean srpmbool,Float rmin,Float rmax,java.lang.String rpm){
			this.erpmsec=erpmsec;
			this.srpmsec=srpmsec;
			this.erpmbool=erpmbool;
			this.srpmbool=srpmbool;
			this.rpm_min=rmin;
			this.rpm_max=rmax;
			this.rpm=rpm;
		}


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(java.lang.String aVoid) {
		}

		@Override
		protected java.lang.String doInBackground(java.lang.String... params) {
			// Nothing is checked or alerted unless the "rpmescalation" preference is true. The
			// runnable reads it again because it can change while this task waits.
			if(mSharedPreferences.getBoolean("rpmescalation",false)==true){
			long time=0;
			// Limits are inclusive: a reading equal to rpm_min counts as low, and one equal to
			// rpm_max counts as high. rpm must parse as a float; otherwise NumberFormatException
			// leaves doInBackground.
			if(Float.parseFloat(rpm) <= rpm_min){
				if(Constant.rpm_min_count == 0){
					time = System.currentTimeMillis();
					// currentTimeMillis is in milliseconds, so erpmsec is added as a millisecond
					// delay. With erpmsec 30000 and time 1000, the deadline is 31000. The deadline
					// is set only when rpm_min_count is 0. Otherwise time stays 0 and the loop
					// runs toward the deadline an earlier task stored, because rpm_espected_time
					// is an activity field shared by every task.
					rpm_espected_time = erpmsec + time;
					Log.d("time_calc", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(rpm_espected_time));
				}
				Log.d("time", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(rpm_espected_time));
				// This loop polls the clock without sleeping, so the worker thread stays busy
				// until the deadline or a break.
				while(time<rpm_espected_time) {
					time = System.currentTimeMillis();
					if (Float.parseFloat(rpm) > rpm_min) {
						Constant.rpm_min_count = 1;
						break;
					} else {
						// The alert path is taken only on a poll whose reading equals the
						// deadline; any other reading keeps polling.
						if (time == rpm_espected_time) {
							// rpm_min_alertshow gates the alert. Once it is 1, reaching the
							// deadline posts nothing until other code sets it back to 0.
							if(Constant.rpm_min_alertshow == 0) {
								time=System.currentTimeMillis();
								// Sound, dialogs and the TextView read belong on the main thread,
								// while doInBackground runs on a worker thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.d("rpm_value2", java.lang.String.valueOf(Constant.rpm_snooze));
										// The snooze flag, sensor state and preferences may change
										// between posting and running, so each is checked here
										// rather than before posting.
										if(Constant.rpm_snooze) {
													Log.d("spodisconnected", java.lang.String.valueOf(Constant.spo2disconnected));
													if (Constant.spo2disconnected == false) {
                                                        boolean escalation = mSharedPreferences.getBoolean("rpmescalation", false);
                                                        boolean ackn = mSharedPreferences.getBoolean("rpmsnooze", false);
                                                        if(escalation) {
                                                            // With "rpmsnooze" set, showAlert receives srpmsec;
                                                            // otherwise the disconnect alert is shown with no
                                                            // snooze time.
                                                            if(ackn) {
                                                                    mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                    // The player is created either way, but it is
                                                                    // started only when no video call is in progress.
                                                                    if(!isVideoCallinProgress)
                                                                        mPlayer2.start();
                                                                    showAlert("Rpm value is too low!!", "rpmmin", srpmsec);
                                                            }else{
                                                                    mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                    if(!isVideoCallinProgress)
                                                                        mPlayer2.start();
                                                                    showDisconnectAlert("Rpm value is too low!!", "rpmmin");
                                                            }
                                                            // Resetting the count lets the next low reading
                                                            // start a fresh deadline. Setting alertshow to 1
                                                            // stops later tasks from posting a second alert.
                                                            Constant.rpm_min_count = 0;
                                                            Constant.rpm_min_alertshow = 1;
                                                            // Any exception from the database, preferences or
                                                            // sendMessage is swallowed so it cannot escape the
                                                            // UI thread. A throw before the final beep also
                                                            // skips that beep.
                                                            try {
                                                                db.getalldoctors();
                                                                Injection.getSharedPreference().getString("slctdr");
                                                                java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");
                                                                Injection.getSharedPreference().getString("slctdrmail");
                                                                // rpm_low_msg makes the message one-shot: it is
                                                                // cleared after sending and is re-armed only
                                                                // elsewhere.
                                                                if (Constant.rpm_low_msg == true) {
                                                                    Date dt = Calendar.getInstance().getTime();
                                                                    // Pattern gives day-month-year with a 24-hour time
                                                                    // to the second.
                                                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                                    java.lang.String c = sdf.format(dt);
                                                                    Log.d("Current Time = ", c);
                                                                    // The text carries the reading as received, the
                                                                    // patient id and the name shown on screen.
                                                                    sendMessage(dr_no, "Respiratory Rate  Breach at " + rpm + " Rpm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + c);
                                                                    Constant.rpm_low_msg = false;
                                                                }
                                                                mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                if(!isVideoCallinProgress)
                                                                    mPlayer2.start();
                                                            }
                                                            catch (Exception e) {
                                                            }
                                                        }
									}
								}
								}});
							}
							break;
						} else {
							continue;
						}
					}
				}
			}  else if(Float.parseFloat(rpm) >= rpm_max) {
					// The high branch waits only while spo2disconnected is false; otherwise the
					// reading is just logged.
					if(Constant.spo2disconnected==false) {
						if (Constant.rpm_max_count == 0) {
							time = System.currentTimeMillis();
							rpm_espected_time = erpmsec + time;
							Log.d("time_calc", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(rpm_espected_time));
						}
						Log.d("time", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(rpm_espected_time));
						while (time < rpm_espected_time) {
							time = System.currentTimeMillis();
							if (Float.parseFloat(rpm) < rpm_max) {
								Constant.rpm_max_count = 1;
								break;
							} else {
								if (time == rpm_espected_time) {
									// Same gate as the low branch, using rpm_max_alertshow.
									if (Constant.rpm_max_alertshow == 0) {
										time = System.currentTimeMillis();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Log.d("rpm_value1", java.lang.String.valueOf(Constant.rpm_snooze));
												if(Constant.rpm_snooze) {
													Log.d("spodisconnected", java.lang.String.valueOf(Constant.spo2disconnected));
													if (Constant.spo2disconnected == false) {
                                                        boolean escalation = mSharedPreferences.getBoolean("rpmescalation", false);
                                                        boolean ackn = mSharedPreferences.getBoolean("rpmsnooze", false);
                                                        if(escalation) {
                                                            if(ackn) {
                                                                    mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                    if(!isVideoCallinProgress)
                                                                        mPlayer2.start();
                                                                    showAlert("Rpm value is too High!!", "rpmmax", srpmsec);
                                                            }else{
                                                                    mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                    if(!isVideoCallinProgress)
                                                                        mPlayer2.start();
                                                                    showDisconnectAlert("Rpm value is too High!!", "rpmmax");
                                                            }
                                                            // Same reset as the low branch, for the high-side
                                                            // count and alert flag.
                                                            Constant.rpm_max_count = 0;
                                                            Constant.rpm_max_alertshow = 1;
                                                            try {
                                                                db.getalldoctors();
                                                                Injection.getSharedPreference().getString("slctdr");
                                                                java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");
                                                                Injection.getSharedPreference().getString("slctdrmail");

                                                                // rpm_high_msg is the one-shot guard for the
                                                                // high-side message, separate from the low-side one.
                                                                if (Constant.rpm_high_msg == true) {
                                                                    Date dt = Calendar.getInstance().getTime();
                                                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                                    java.lang.String c = sdf.format(dt);
                                                                    Log.d("Current Time = ", c);
                                                                    sendMessage(dr_no, "Respiratory Rate  Breach at " + rpm + " Rpm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + c);
                                                                    Constant.rpm_high_msg = false;
                                                                }
                                                                mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                if(!isVideoCallinProgress)
                                                                    mPlayer2.start();
                                                            } catch (Exception e) {
                                                            }
                                                        }
											}
										}
										}});
									}
									break;
								} else {
									continue;
								}
							}
						}
					} else{
						Log.d("high_value", "RPM - "+rpm);
					}
				}}
			// The result string is never read; onPostExecute is empty.
			return "Executed";
		}
	}

	/**
	 * Same flow as RpmOperation for pulse rate, using the "bpm" preferences, the bpm Constant
	 * flags and bpm_espected_time.
	 */
	private class BpmOperation extends AsyncTask<java.lang.String, Void, java.lang.String> {

		int ebpmsec,sbpmsec;
		boolean ebpmbool,sbpmbool;
		float bpm_min,bpm_max;
		java.lang.String bpm;

		/**
		 * The first argument is the millisecond wait before a pulse alert and is stored as
		 * ebpmsec.
		 */
		public BpmOperation(int erpmsec,int sbpmsec,boolean ebool,boolean sbool,Float minbpm,Float maxbpm,java.lang.String bpm){
			this.ebpmsec=erpmsec;
			this.sbpmsec=sbpmsec;
			this.ebpmbool=ebool;
			this.sbpmbool=sbool;
			this.bpm_min=minbpm;
			this.bpm_max=maxbpm;
			this.bpm=bpm;
		}


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(java.lang.String aVoid) {
		}

		@Override
		protected java.lang.String doInBackground(java.lang.String... params) {
			if(mSharedPreferences.getBoolean("bpmescalation",false)==true){
			long time=0;
			// Inclusive limits as for RPM; bpm must parse as a float.
			if(Float.parseFloat(bpm) <= bpm_min){
				if(Constant.bpm_min_count == 0){
					time = System.currentTimeMillis();
					// Deadline is ebpmsec milliseconds after now. When bpm_min_count is nonzero,
					// the value stored by an earlier task is reused.
					bpm_espected_time = ebpmsec + time;
					Log.d("time_calc", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(bpm_espected_time));
				}
				Log.d("time", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(bpm_espected_time));
				while(time<bpm_espected_time) {
					time = System.currentTimeMillis();
					if (Float.parseFloat(bpm) > bpm_min) {
						Constant.bpm_min_count = 1;
						break;
					} else {
						if (time == bpm_espected_time) {
							// bpm_min_alertshow allows only one low-pulse alert until it is reset
							// to 0 elsewhere.
							if(Constant.bpm_min_alertshow == 0) {
								time=System.currentTimeMillis();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.d("bpm_value2", java.lang.String.valueOf(Constant.bpm_snooze));
										if(Constant.bpm_snooze) {
											Log.d("spodisconnected", java.lang.String.valueOf(Constant.spo2disconnected));
											if (Constant.spo2disconnected == false) {
                                                boolean escalation = mSharedPreferences.getBoolean("bpmescalation", false);
                                                boolean ackn = mSharedPreferences.getBoolean("bpmsnooze", false);
                                                if(escalation) {
                                                    // "bpmsnooze" chooses between the snoozable alert,
                                                    // which receives sbpmsec, and the disconnect alert.
                                                    if(ackn) {
                                                            mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                            if(!isVideoCallinProgress)
                                                                mPlayer2.start();
                                                            showAlert("Ppm value is too low!!", "bpmmin", sbpmsec);
                                                    }else{
                                                            mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                            if(!isVideoCallinProgress)
                                                                mPlayer2.start();
                                                            showDisconnectAlert("Ppm value is too low!!", "bpmmin");
                                                    }
                                                    // Clearing the count lets the next low reading set a
                                                    // new deadline.
                                                    Constant.bpm_min_count = 0;
                                                    Constant.bpm_min_alertshow = 1;
                                                    try {
                                                        db.getalldoctors();
                                                        Injection.getSharedPreference().getString("slctdr");
                                                        java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");
                                                        Injection.getSharedPreference().getString("slctdrmail");
                                                        // bpm_low_msg lets only one low-pulse message go out
                                                        // until it is re-armed.
                                                        if (Constant.bpm_low_msg == true) {
                                                            Date dt = Calendar.getInstance().getTime();
                                                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                            java.lang.String c = sdf.format(dt);
                                                            Log.d("Current Time = ", c);
                                                            sendMessage(dr_no, "Pulse Rate Breach at " + bpm + " Ppm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + c);
                                                            Constant.bpm_low_msg = false;
                                                        }
                                                        mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                        if(!isVideoCallinProgress)
                                                            mPlayer2.start();
                                                    }
                                                    catch (Exception e)
                                                    {
                                                    }
                                                }
											}
										}

						}});
					}
					break;
				} else {
					continue;
				}
			}
			}
		}  else if(Float.parseFloat(bpm) >= bpm_max) {
				// Like RPM, the high pulse wait runs only while spo2disconnected is false.
				if(Constant.spo2disconnected==false) {
					if (Constant.bpm_max_count == 0) {
						time = System.currentTimeMillis();
						bpm_espected_time = ebpmsec + time;
						Log.d("time_calc", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(bpm_espected_time));
					}
					Log.d("time", java.lang.String.valueOf(time) + "," + java.lang.String.valueOf(bpm_espected_time));
					while (time < bpm_espected_time) {
						time = System.currentTimeMillis();
						if (Float.parseFloat(bpm) < bpm_max) {
							Constant.bpm_max_count = 1;
							break;
						} else {
							if (time == bpm_espected_time) {
								if (Constant.bpm_max_alertshow == 0) {
									time = System.currentTimeMillis();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Log.d("bpm_value1", java.lang.String.valueOf(Constant.bpm_snooze));
											if(Constant.bpm_snooze) {
												Log.d("spodisconnected", java.lang.String.valueOf(Constant.spo2disconnected));
												if (Constant.spo2disconnected == false) {
                                                    boolean escalation = mSharedPreferences.getBoolean("bpmescalation", false);
                                                    boolean ackn = mSharedPreferences.getBoolean("bpmsnooze", false);
                                                    if(escalation) {
                                                        if(ackn) {
                                                                mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                if(!isVideoCallinProgress)
                                                                    mPlayer2.start();
                                                                showAlert("Ppm value is too High!!", "bpmmax", sbpmsec);
                                                        }else{
                                                                mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                                if(!isVideoCallinProgress)
                                                                    mPlayer2.start();
                                                                showDisconnectAlert("Ppm value is too High!!", "bpmmax");
                                                        }
                                                        Constant.bpm_max_count = 0;
                                                        Constant.bpm_max_alertshow = 1;
                                                        try {
                                                            db.getalldoctors();
                                                            Injection.getSharedPreference().getString("slctdr");
                                                            java.lang.String dr_no = Injection.getSharedPreference().getString("slctdrno");
                                                            Injection.getSharedPreference().getString("slctdrmail");
                                                            // bpm_high_msg guards the high-pulse message
                                                            // independently of the low one.
                                                            if (Constant.bpm_high_msg == true) {
                                                                Date dt = Calendar.getInstance().getTime();
                                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                                java.lang.String c = sdf.format(dt);
                                                                Log.d("Current Time = ", c);
                                                                sendMessage(dr_no, "Pulse Rate Breach at " + bpm + " Ppm for " + pat_id + " - " + txtPatName.getText().toString() + " at " + c);
                                                                Constant.bpm_high_msg = false;
                                                            }
                                                            mPlayer2 = MediaPlayer.create(HomeActivity.activity, R.raw.beep);
                                                            if(!isVideoCallinProgress)
                                                                mPlayer2.start();
                                                        }
                                                        catch (Exception e)
                                                        {
                                                        }
                                                    }
											}
										}
						}});
					}
					break;
				} else {
					continue;
				}
			}
		}
	}else{
					Log.d("high_value", "BPM - "+bpm);
				}}}
			return "Executed";
		}
	}
}
