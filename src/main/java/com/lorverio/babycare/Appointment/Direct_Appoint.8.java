package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import com.lorverio.babycare.Menu.HomePage;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity that holds one day's slots split into 24 hourly windows and reports whether any slot is
 * left for the current hour or later today.
 */
public class Direct_Appoint extends Activity implements NetworkChangeReceiver.NetworkChangeAppointment {
	static java.lang.String TAG = "Result";
	/**
	 * array1 holds the 05:59–06:59 window, and each later list is the next hour, up to array24 for
	 * 04:59–05:59. Both chains below rely on this order.
	 */
	ArrayList<HashMap<java.lang.String, java.lang.String>> array1 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array2 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array3 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array4 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array5 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array6 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array7 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array8 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array9 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array10 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array11 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array12 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array13 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array14 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array15 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array16 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array17 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array18 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array19 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array20 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array21 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array22 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array23 = new ArrayList<>();
	ArrayList<HashMap<java.lang.String, java.lang.String>> array24 = new ArrayList<>();
	/**
	 * Locale.US keeps the "HH:mm" digits ASCII whatever the device locale is. Times parsed here
	 * all fall on the same epoch day, so comparing them compares time of day only.
	 */
	SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm",
			Locale.US);
	/**
	 * A null or empty name is treated the same: no conference name yet.
	 */
	java.lang.String conName="";

	/**
	 * Static, so every instance sees the same value. getConferencecall reads it as "video-conf"
	 * for a video conference.
	 */
	public static java.lang.String typist = "";


	/**
	 * Returns true when the slot can go ahead: the type is not "video-conf", or a conference name
	 * is already set. Otherwise it opens the conference dialog and returns false, so the caller
	 * must wait for that result.
	 */
	private boolean getConferencecall() {
		Log.d(TAG, "slot click = " + typist);
		boolean res=false;
		if (typist.contentEquals("video-conf")) {
			if (conName == null) {
				Log.d(TAG, "slot click = " + 3);
				addConferenceCall();
			} else if (conName.length() <= 0) {
				Log.d(TAG, "slot click = " + 2);
				addConferenceCall();

			} else {
				Log.d(TAG, "slot click = " + 1);
				res = true;
			}
		} else {
			Log.d(TAG, "slot click = " + 4);
			res = true;
		}
		Log.d(TAG, "slot click = " + res);
		return res;
	}


	/**
	 * Opened for a result with request code 3234, so whatever handles the result has to match that
	 * code. "pay" carries the conference video-call charge into the dialog.
	 */
	private void addConferenceCall() {
		Intent intent = new Intent(this, AddConferencecall.class);
		intent.putExtra("type", "dialog");
		intent.putExtra("pay", Constant.confVideoCallPay);
		startActivityForResult(intent, 3234);
	}
	/*
	 * Checks whether the current hour and any later hour of today have free slots,
	 * and updates the emergency call buttons on the home page
	 */
	private void disableHours() {
		try {
			SimpleDateFormat date24Format = new SimpleDateFormat("HH:mm");
			java.lang.String currentTime = date24Format.format(new Date());

			// Cleared first so a true value left from an earlier call cannot survive once the
			// current window turns out to be empty.
			Constant.booSlotEmergencyVideoCall=false;

			// Adjacent windows share an endpoint, such as 06:59. In an else-if chain only the
			// first window that matches counts, so a time on a boundary is never checked against
			// two lists.
			if (Constant.isTimeBetweenTwoTime("05:59", "06:59", currentTime)) {
				if (array1.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("06:59", "07:59", currentTime)) {
				if (array2.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("07:59", "08:59", currentTime)) {
				if (array3.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("08:59", "09:59", currentTime)) {
				if (array4.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("09:59", "10:59", currentTime)) {
				if (array5.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("10:59", "11:59", currentTime)) {
				if (array6.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("11:59", "12:59", currentTime)) {
				if (array7.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}


			}else if (Constant.isTimeBetweenTwoTime("12:59", "13:59", currentTime)) {
				if (array8.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("13:59", "14:59", currentTime)) {
				if (array9.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("14:59", "15:59", currentTime)) {
				if (array10.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}


			}else if (Constant.isTimeBetweenTwoTime("15:59", "16:59", currentTime)) {
				if (array11.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("16:59", "17:59", currentTime)) {
				if (array12.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("17:59", "18:59", currentTime)) {
				if (array13.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}


			}else if (Constant.isTimeBetweenTwoTime("18:59", "19:59", currentTime)) {
				if (array14.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("19:59", "20:59", currentTime)) {
				if (array15.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("20:59", "21:59", currentTime)) {
				if (array16.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}


			}else if (Constant.isTimeBetweenTwoTime("21:59", "22:59", currentTime)) {
				if (array17.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("22:59", "23:59", currentTime)) {
				if (array18.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("23:59", "00:59", currentTime)) {
				if (array19.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}


			} else if (Constant.isTimeBetweenTwoTime("00:59", "01:59", currentTime)) {
				if (array20.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("01:59", "02:59", currentTime)) {
				if (array21.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}


			}else if (Constant.isTimeBetweenTwoTime("02:59", "03:59", currentTime)) {
				if (array22.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("03:59", "04:59", currentTime)) {
				if (array23.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}

			} else if (Constant.isTimeBetweenTwoTime("04:59", "05:59", currentTime)) {
				if (array24.size() > 0) {
					Constant.booSlotEmergencyVideoCall = true;
				}
			}

			// The null check skips the update when HomePage has no view assigned. INVISIBLE keeps
			// the layout space, so the home page does not reflow.
			if (HomePage.ll_video_emergency !=null) {
				if (Constant.booEmergencyVideoCall) {
					HomePage.ll_video_emergency.setVisibility(View.VISIBLE);
				} else {
					HomePage.ll_video_emergency.setVisibility(View.INVISIBLE);
				}
			}
			if (HomePage.ll_voice_emergency !=null) {
				if (Constant.booEmergencyVoiceCall) {
					HomePage.ll_voice_emergency.setVisibility(View.VISIBLE);
				} else {
					HomePage.ll_voice_emergency.setVisibility(View.INVISIBLE);
				}
			}

			// Checks each hourly slot end, ik:59, against a cutoff one hour from now. For example,
			// at 14:20 the cutoff is 15:20, so only 15:59 through 23:59 are tested and earlier
			// hours are skipped.
			for (int ik = 0; ik < 24; ik++) {
				// "HH" still parses the single digit in "6:59", and formatting pads it back to
				// "06:59".
				Date d = inputParser.parse(ik+":59");
				java.lang.String slotTime = date24Format.format(d);
				Log.d(TAG, "24 HOURS - "+slotTime);


				Date nowF = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(nowF);
				cal.add(Calendar.HOUR, 1);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);

				// Only hour and minute are kept, so this parses onto the same epoch day as d and
				// the after() test compares times of day.
				Date currentTime1 = inputParser.parse(hour+":"+minute);

				if (d.after(currentTime1)) {
					// slotTime always lands exactly on a window endpoint. Which list it checks
					// depends on how isTimeBetweenTwoTime treats endpoints, and the first branch
					// that matches wins.
					if (Constant.isTimeBetweenTwoTime("05:59", "06:59", slotTime)) {
						if (array1.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array1 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("06:59", "07:59", slotTime)) {
						if (array2.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array2 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("07:59", "08:59", slotTime)) {
						if (array3.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array3 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("08:59", "09:59", slotTime)) {
						if (array4.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array4 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("09:59", "10:59", slotTime)) {
						if (array5.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array5 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("10:59", "11:59", slotTime)) {
						if (array6.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array6 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("11:59", "12:59", slotTime)) {
						if (array7.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array7 - " + todaySlotAvailable);
						}


					}else if (Constant.isTimeBetweenTwoTime("12:59", "13:59", slotTime)) {
						if (array8.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array8 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("13:59", "14:59", slotTime)) {
						if (array9.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array9 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("14:59", "15:59", slotTime)) {
						if (array10.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array10 - " + todaySlotAvailable);
						}


					}else if (Constant.isTimeBetweenTwoTime("15:59", "16:59", slotTime)) {
						if (array11.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array11 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("16:59", "17:59", slotTime)) {
						if (array12.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array12 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("17:59", "18:59", slotTime)) {
						if (array13.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array13 - " + todaySlotAvailable);
						}


					}else if (Constant.isTimeBetweenTwoTime("18:59", "19:59", slotTime)) {
						if (array14.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array14 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("19:59", "20:59", slotTime)) {
						if (array15.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array15 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("20:59", "21:59", slotTime)) {
						if (array16.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array16 - " + todaySlotAvailable);
						}


					}else if (Constant.isTimeBetweenTwoTime("21:59", "22:59", slotTime)) {
						if (array17.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array17 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("22:59", "23:59", slotTime)) {
						if (array18.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array18 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("23:59", "00:59", slotTime)) {
						if (array19.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array19 - " + todaySlotAvailable);
						}


					} else if (Constant.isTimeBetweenTwoTime("00:59", "01:59", slotTime)) {
						if (array20.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array20 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("01:59", "02:59", slotTime)) {
						if (array21.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array21 - " + todaySlotAvailable);
						}


					}else if (Constant.isTimeBetweenTwoTime("02:59", "03:59", slotTime)) {
						if (array22.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array22 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("03:59", "04:59", slotTime)) {
						if (array23.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array23 - " + todaySlotAvailable);
						}

					} else if (Constant.isTimeBetweenTwoTime("04:59", "05:59", slotTime)) {
						if (array24.size() > 0) {
							todaySlotAvailable = true;
							Log.d(TAG, "array124 - " + todaySlotAvailable);
						}
					}
				}
			}
		} catch(final ParseException e){
				Log.e(TAG, "" + e.getMessage());
			}
	}
	/**
	 * disableHours only ever sets this to true, and nothing in this class sets it back to false.
	 */
	boolean todaySlotAvailable=false;
}
