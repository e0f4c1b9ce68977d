/*
 * Holds the key names for SharedPreferences entries, plus two methods that copy the first row of a
 * decoded server response into preferences. Both methods write only when Constant.datee is
 * non-null and otherwise leave preferences untouched. Some keys share the same string, so writing
 * through one name overwrites the other.
 */
package com.lorverio.babycare.Async.Util;

import android.content.SharedPreferences;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedKey {

    public static String ACCOUNTID = "accountId";
    public static String TOKEN = "token";
    public static String TOKENSECRET = "tokenSecret";
    public static String RECORDID = "recordId";
    public static String DRACCOUNTID = "doctorId";
    public static String PATH = "path";
    public static String COVER = "cover";
    public static String DRNAME = "drName";
    public static String DRID = "drId";
    /**
     * Same string as PATH and DRCOVER matches COVER, so doctor and baby images share one entry
     * each.
     */
    public static String DRPATH = "path";
    public static String DRCOVER = "cover";
    public static String DRPHNO = "drPhoneno";
    public static String MRNUMBER = "mr_number";
    public static String DOB = "bday";
    public static String GENDER = "gender";
    public static String REFILL = "refill";
    public static String HOSPITAL_NAME = "hospitalName";
    public static String AMOUNT = "amount";
    public static String FULLNAME = "fullname";
    public static String P_OOID = "p_OOID";
    public static String DOCTOR_LIST="prefer_doctor";
    public static String SUBSCRIPTION="subscription";
    public static String FLASHINGSTAR="flashingstar";
    public static String TIMESTAMP="timestamp";
    public static String PROFILE_PERCENT="profile_percent";
    public static String P_NAME="p_name";
    public static String P_EMAIL="p_email";
    public static String P_PHONE="p_phone";
    public static String RELATION="masterrelation";
    public static String USERNAME="username";
    public static String PASSWORD="password";
    /**
     * Same strings as P_NAME and P_EMAIL, so both names read and write one entry.
     */
    public static String PARENT_NAME="p_name";
    public static String PARENT_EMAIL="p_email";
    public static String FATHER_PHONE="tel_number";

    /**
     * Reads only decodeData.get(0), so the list needs at least one row. Because of "" + value, a
     * missing field is stored as the text "null"; for example, no "record_id" stores RECORDID as
     * "null".
     */
    public static void babyFieldUpdate(SharedPreferences sharedPreferences, ArrayList<HashMap<String, String>> decodeData) {

        if (Constant.datee != null) {

            SharedPreferences.Editor editor = sharedPreferences.edit();

            Log.d(TagName.TAG, "HOME UPDATED = "+decodeData.get(0).get(SharedKey.AMOUNT));
            editor.putString(FULLNAME, decodeData.get(0).get("first_name") + " " + decodeData.get(0).get("last_name")).commit();
            editor.putString(TOKEN, "" + decodeData.get(0).get("token_key")).commit();
            editor.putString(TOKENSECRET, "" + decodeData.get(0).get("token_secret")).commit();
            editor.putString(ACCOUNTID, "" + decodeData.get(0).get("account_id")).commit();
            editor.putString(RECORDID, "" + decodeData.get(0).get("record_id")).commit();
            editor.putString(DRACCOUNTID, "" + decodeData.get(0).get("dr_accountid")).commit();
            editor.putString(PATH, "" + decodeData.get(0).get("profile")).commit();
            editor.putString(COVER, "" + decodeData.get(0).get("cover")).commit();
            editor.putString(MRNUMBER, "" + decodeData.get(0).get("mr_number")).commit();
            editor.putString(DOB, "" + decodeData.get(0).get("dob")).commit();
            editor.putString(GENDER, "" + decodeData.get(0).get("gender")).commit();
            editor.putString(P_OOID, "" + decodeData.get(0).get("p_ooid")).commit();
            editor.putString(AMOUNT, "" + decodeData.get(0).get("amount")).commit();
            editor.putString(REFILL, "" + decodeData.get(0).get("refill_string")).commit();
            editor.putString(SUBSCRIPTION, "" + decodeData.get(0).get("subscription")).commit();
            editor.putString(FLASHINGSTAR, "" + decodeData.get(0).get("flashing_star")).commit();
            editor.putString(TIMESTAMP, "" + decodeData.get(0).get("timestamp")).commit();
            editor.putString(PROFILE_PERCENT, "" + decodeData.get(0).get("profile_percent")).commit();
            editor.putString(FATHER_PHONE, "" + decodeData.get(0).get("phone_no")).commit();



            String lastName = decodeData.get(0).get("last_name");
            // A last name that is null or the text "null" in any case becomes empty. For example,
            // first "Ana" with last "NULL" is stored as "Ana ".
            if (lastName == null || lastName.toLowerCase().contentEquals("null")) {
                lastName = "";
            }
            editor.putString(FULLNAME, decodeData.get(0).get("first_name") + " " + lastName).commit();
            editor.commit();
        }
    }

    /**
     * Copies parent and login fields from the first row in the same way, also storing a missing
     * value as "null".
     */
    public static void homeFieldUpdate(SharedPreferences sharedPreferences,ArrayList<HashMap<String, String>> decodeData){

        if (Constant.datee != null) {

            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString(DOCTOR_LIST,""+decodeData.get(0).get("doctorlist")).commit();
            editor.putString(P_NAME,""+decodeData.get(0).get("parent_name")).commit();
            editor.putString(P_EMAIL,""+decodeData.get(0).get("parent_email")).commit();
            editor.putString(P_PHONE,""+decodeData.get(0).get("parent_phone")).commit();
            editor.putString(RELATION,""+decodeData.get(0).get("relation")).commit();
            editor.putString(USERNAME,""+decodeData.get(0).get("username")).commit();
            editor.putString(PASSWORD,""+decodeData.get(0).get("password")).commit();
            editor.commit();
        }
    }
}
