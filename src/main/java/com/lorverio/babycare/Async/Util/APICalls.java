/*
 * Holds the string constants that the network calls share: HTTP header names and media types, the
 * OAuth consumer credentials, and the URL path pieces joined into request addresses.
 */
package com.lorverio.babycare.Async.Util;

import com.lorverio.babycare.Utilities.Constant;

public class APICalls {

    public static String TAG = "Result";
    //API Constant
    public static String type = "Content-Type";
    /**
     * Header name that GetAsyncTask sends with the application value to ask for a JSON reply.
     */
    public static String response = "response_format";
    public static String encode = "application/x-www-form-urlencoded";
    public static String application = "application/json";
    public static String text = "text/xml";

    //OAuth consumer credentials
    public static String consumerkey = "YOUR_CONSUMER_KEY";
    /**
     * GetAsyncTask builds a fresh OAuth consumer from this value and consumerkey for each request.
     */
    public static String consumerSecret = "YOUR_CONSUMER_SECRET";
    public static String sessionCreate = "oauth/internal/session_create";
    public static String numberSearch = "accounts/user@clinic.example/doctor/search";

    /**
     * Evaluated once, when the class is first loaded, so these two bases join
     * Constant.digitalAddress as it stands at that moment.
     */
    public static String addressAccount = Constant.digitalAddress + "accounts/";
    public static String addressRecordId = Constant.digitalAddress + "records/";
    public static String recordId = "/records/";
    public static String demoGraphics = "/demographics";
    public static String drInfo = "doctorinfo/";
    public static String documents = "/documents/";
    public static String drProfile = "/profile/doctor/mobile/get/";
    /**
     * Fragments ending in a question mark expect their query parameters to be appended straight
     * after them.
     */
    public static String prescription = "/doctor/op_review/visit_history/mobile/?";
    public static String prescriptionDetail = "/doctor/op_review/report/prescription/detail/?";
    public static String growthChart = "/reports/HelChildVitalSigns/";
    public static String immunisation = "/vaccination/calendar/?";
    public static String immunisationAdd = "/vaccination/calendar/add/";
    public static String immunisationUpdate = "/vaccination/calendar/update/";
    public static String growthParentUpdate = "/profile/doctor/parent_history/update/";
    public static String growthParentAdd = "/profile/doctor/parent_history/add/";
    public static String growthParentGet = "/profile/doctor/parent_history/get/";
    public static String growthUpdate = "/replace";

}
