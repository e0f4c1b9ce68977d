/*
 * Gathers shared screen helpers and debug dumps. There are three UI helpers: a progress-dialog
 * dismiss, a message popup and a custom toast. Each casts the given Context to Activity, so
 * callers must pass an Activity, and each does nothing when the context is null or that Activity
 * is finishing. The three print methods read a whole table through the static
 * DBManager.getAllRecords and walk every row as a column-to-value map. They write chosen columns
 * to the debug log under TagName.TAG, with token and password values replaced by a fixed
 * placeholder.
 */
package com.lorverio.babycare.Async.Util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.babycare.R;
import com.lorverio.mhdb.DBManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static methods; nothing keeps state between calls.
 */
public class APIConstant {

    //Dismiss the progress dialog
    public static void progressDialogDismiss(ProgressDialog progressDialog, Context context) {
        if (context != null) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    // Skipping dismiss while the Activity is finishing avoids touching a window
                    // that is being torn down.
                    if (!((Activity) context).isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }


    //common popup for full app
    public static void showresponsePopup(final String value, final Context context) {
        // Builds a one-off dialog from the shared confirm layout and picks its message from value.
        // For example, "wrong" shows R.string.passwordfails and "message" shows
        // R.string.donotmatch. Any word outside the six checked keeps whatever text the layout
        // already holds, and a null value throws at the first contentEquals.
        if (context != null) {
            if (!((Activity) context).isFinishing()) {
                final Dialog dialog = new Dialog(context);
                // Android requires window features to be requested before setContentView, so this
                // call has to stay above it.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back-key cancelling is switched off here, while the next line still lets a touch
                // outside the dialog close it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.altdialog_bookconfirm);
                TextView dialogTimer = (TextView) dialog.findViewById(R.id.dialog_timer);
                // The shared layout carries a timer view, which this plain message popup hides.
                dialogTimer.setVisibility(View.GONE);
                TextView dialogContent = (TextView) dialog.findViewById(R.id.dialog_content);
                if (value.contentEquals("wrong")) {
                    dialogContent.setText(context.getResources().getString(R.string.passwordfails));
                } else if (value.contentEquals("permission")) {
                    dialogContent.setText(context.getResources().getString(R.string.loginaccess));
                } else if (value.contentEquals("error")) {
                    dialogContent.setText(context.getResources().getString(R.string.correctunp));
                } else if (value.contentEquals("username")) {
                    dialogContent.setText(context.getResources().getString(R.string.correctusername));
                } else if (value.contentEquals("password")) {
                    dialogContent.setText(context.getResources().getString(R.string.correctpassword));
                } else if (value.contentEquals("message")) {
                    dialogContent.setText(context.getResources().getString(R.string.donotmatch));
                }

                // Cancel and OK both only dismiss; the popup reports nothing back to the caller.
                Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button dialogDone = (Button) dialog.findViewById(R.id.dialog_ok);
                // The OK button's text is replaced with R.string.key instead of keeping the
                // layout's own label.
                dialogDone.setText(context.getResources().getString(R.string.key));
                dialogDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Checked again just before show, matching the guard at the top, so this method
                // does not show the dialog over a finishing Activity.
                if (context != null) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    //MEthod to set ToastText
    public static void setTextToast(String toastMessage, Context context) {
        // Shows toastMessage in the custom popup_toast layout, centred vertically for the short
        // duration; a null message shows nothing.
        if (context != null) {
            if (!((Activity) context).isFinishing()) {
                if (toastMessage != null) {
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    // The parent passed to inflate is looked up by id in the Activity's current
                    // view tree. If that id is absent, the lookup gives null and the layout is
                    // inflated with no parent.
                    View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));
                    TextView message = (TextView) layout.findViewById(R.id.toast_content);
                    message.setText(toastMessage);
                    // A Toast built with new needs setView before show, which is why the inflated
                    // layout is attached below.
                    Toast toast = new Toast(context);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    if (!((Activity) context).isFinishing()) {
                        toast.show();
                    }
                }
            }
        }
    }

    //Method to print Baby Porfile
    public static void printBabyProfile(DBManager manager) {
        // Dumps every row of the baby_profile table, one log line per column; an empty table logs
        // nothing.
        ArrayList<HashMap<String, String>> userListBP = null;
        userListBP = DBManager.getAllRecords("baby_profile");
        if (userListBP.size() != 0) {
            for (int i = 0; i < userListBP.size(); i++) {
                Log.d(TagName.TAG, "First Name = " + userListBP.get(i).get("first_name"));
                Log.d(TagName.TAG, "Last Name = " + userListBP.get(i).get("last_name"));
                Log.d(TagName.TAG, "Profile = " + userListBP.get(i).get("profile"));
                Log.d(TagName.TAG, "Cover = " + userListBP.get(i).get("cover"));
                Log.d(TagName.TAG, "Gender = " + userListBP.get(i).get("gender"));
                Log.d(TagName.TAG, "P_ooid = " + userListBP.get(i).get("p_ooid"));

                // Parent and contact columns follow; get returns null for a column missing from
                // the row map, and that logs as the word null.
                Log.d(TagName.TAG, "Father ph =  " + userListBP.get(i).get("phone_no"));
                Log.d(TagName.TAG, "Mother ph =  " + userListBP.get(i).get("alter_phone_no"));
                Log.d(TagName.TAG, "Father Firstname " + userListBP.get(i).get("father_firstname"));
                Log.d(TagName.TAG, "Father Lastname = " + userListBP.get(i).get("father_lastname"));
                Log.d(TagName.TAG, "Mother Firstname = " + userListBP.get(i).get("mother_firstname"));
                Log.d(TagName.TAG, "Mother Lastname = " + userListBP.get(i).get("mother_lastname"));
                Log.d(TagName.TAG, "Father Email = " + userListBP.get(i).get("father_email"));
                Log.d(TagName.TAG, "Mother Email = " + userListBP.get(i).get("mother_email"));
                Log.d(TagName.TAG, "Father Dob = " + userListBP.get(i).get("father_dob"));
                Log.d(TagName.TAG, "Mother Dob" + userListBP.get(i).get("mother_dob"));
                Log.d(TagName.TAG, "Father Height = " + userListBP.get(i).get("father_height"));
                Log.d(TagName.TAG, "Mother Height = " + userListBP.get(i).get("mother_height"));

                Log.d(TagName.TAG, "Address = " + userListBP.get(i).get("address"));
                Log.d(TagName.TAG, "State = " + userListBP.get(i).get("city"));
                Log.d(TagName.TAG, "Region = " + userListBP.get(i).get("region"));
                Log.d(TagName.TAG, "Postal Code = " + userListBP.get(i).get("postal_code"));
                Log.d(TagName.TAG, "Country = " + userListBP.get(i).get("country"));
                Log.d(TagName.TAG, "Uhid = " + userListBP.get(i).get("uhid"));
                Log.d(TagName.TAG, "P_ooid " + userListBP.get(i).get("p_ooid"));
                Log.d(TagName.TAG, "DR  AccountId = " + userListBP.get(i).get("dr_accountid"));
                Log.d(TagName.TAG, "Account Id = " + userListBP.get(i).get("account_id"));
                Log.d(TagName.TAG, "Mr Number = " + userListBP.get(i).get("mr_number"));
                Log.d(TagName.TAG, "STATUS = " + userListBP.get(i).get("status"));
                //Token values are masked
                Log.d(TagName.TAG, "Token Secret = " + "<hidden>");
                Log.d(TagName.TAG, "Token key = " + "<hidden>");

            }
        }
    }

    //Print Doctor Profile
    public static void printDoctorProfile(DBManager manager) {
        // Follows the same pattern as printBabyProfile over the dr_profile table, logging the
        // doctor's identifiers, contact details, profile text and local image paths.
        ArrayList<HashMap<String, String>> profileList = null;
        profileList = DBManager.getAllRecords("dr_profile");
        if (profileList.size() != 0) {
            for (int i = 0; i < profileList.size(); i++) {
                Log.d(TagName.TAG, "Dr Name = " + profileList.get(i).get("dr_name"));
                Log.d(TagName.TAG, "Doctor Id = " + profileList.get(i).get("dr_id"));
                Log.d(TagName.TAG, "Doctor Account Id = " + profileList.get(i).get("dr_accountid"));
                Log.d(TagName.TAG, "Doctor Role Id = " + profileList.get(i).get("role_id"));
                Log.d(TagName.TAG, "Doctor SID = " + profileList.get(i).get("dr_sid"));
                Log.d(TagName.TAG, "Email = " + profileList.get(i).get("email_id"));
                Log.d(TagName.TAG, "Telephone 1 = " + profileList.get(i).get("telephone_1"));
                Log.d(TagName.TAG, "Telephone 2 = " + profileList.get(i).get("telephone_2"));
                Log.d(TagName.TAG, "Register No = " + profileList.get(i).get("reg_number"));
                Log.d(TagName.TAG, "Hospital Name = " + profileList.get(i).get("hospital_name"));
                Log.d(TagName.TAG, "Doctor Degree = " + profileList.get(i).get("degree"));
                Log.d(TagName.TAG, "Address = " + profileList.get(i).get("address"));
                Log.d(TagName.TAG, "City = " + profileList.get(i).get("state"));
                Log.d(TagName.TAG, "State = " + profileList.get(i).get("city"));
                Log.d(TagName.TAG, "Doctor Pincode = " + profileList.get(i).get("pincode"));
                Log.d(TagName.TAG, "biography = " + profileList.get(i).get("biography"));
                Log.d(TagName.TAG, "Speciality = " + profileList.get(i).get("speciality"));
                Log.d(TagName.TAG, "Vision = " + profileList.get(i).get("vision"));
                Log.d(TagName.TAG, "Mission = " + profileList.get(i).get("mission"));
                Log.d(TagName.TAG, "Summary = " + profileList.get(i).get("summary"));
                Log.d(TagName.TAG, "Path = " + profileList.get(i).get("profile_image_local_path"));
                Log.d(TagName.TAG, "Cover = " + profileList.get(i).get("profile_banner_image_local_path"));

            }
        }

    }

    //Method to Print Home Page Details
    public static void printHomePage(DBManager manager, String value) {
        // value is matched by substring, not equality. Any value containing "0" logs every listed
        // column, and one containing "1" but no "0" logs only the username and masked password.
        // One with neither, such as "2", logs nothing for each row, while "10" takes the full
        // branch. A null value throws once the table has a row.
        ArrayList<HashMap<String, String>> profileList = null;
        profileList = DBManager.getAllRecords("home_table_patient");
        if (profileList.size() != 0) {
            for (int i = 0; i < profileList.size(); i++) {
                if (value.contains("1") || value.contains("0")) {
                    Log.d(TagName.TAG, "username = " + profileList.get(i).get("username"));
                    //Password is masked
                    Log.d(TagName.TAG, "password = " + "<hidden>");
                }
                // This check is independent of the first, so a value containing "0" gets both
                // blocks in turn.
                if (value.contains("0")) {
                    Log.d(TagName.TAG, "account id = " + profileList.get(i).get("account_id"));
                    Log.d(TagName.TAG, "mr number = " + profileList.get(i).get("mr_number"));
                    Log.d(TagName.TAG, "growth next = " + profileList.get(i).get("next_growth"));
                    Log.d(TagName.TAG, "subscription  = " + profileList.get(i).get("subscriptiondate"));
                    Log.d(TagName.TAG, "milestone = " + profileList.get(i).get("next_milestone"));
                    Log.d(TagName.TAG, "vaccine = " + profileList.get(i).get("next_vaccine"));
                    Log.d(TagName.TAG, "followup = " + profileList.get(i).get("next_followup"));
                    Log.d(TagName.TAG, "today = " + profileList.get(i).get("survey_yesterday"));
                    Log.d(TagName.TAG, "tomorrow = " + profileList.get(i).get("survey_today"));
                    Log.d(TagName.TAG, "category list = " + profileList.get(i).get("category_list"));
                    Log.d(TagName.TAG, "P ooid = " + profileList.get(i).get("p_ooid"));
                    Log.d(TagName.TAG, "PARENT  PHONE = " + profileList.get(i).get("parent_phone"));
                    Log.d(TagName.TAG, "PARENT  STATUS = " + profileList.get(i).get("parent_status"));
                    Log.d(TagName.TAG, "PARENT  EMAIL = " + profileList.get(i).get("parent_email"));
                    Log.d(TagName.TAG, "PARENT NAME = " + profileList.get(i).get("parent_name"));
                    Log.d(TagName.TAG, "DR LISTUPDATE = " + profileList.get(i).get("doctorlistupdate"));
                    Log.d(TagName.TAG, "DR LIST = " + profileList.get(i).get("doctorlist"));
                    Log.d(TagName.TAG, "PARENT RELATION = " + profileList.get(i).get("relation"));

                }

            }
        }
    }


}
