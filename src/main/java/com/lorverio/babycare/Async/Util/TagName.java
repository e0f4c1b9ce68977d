/*
 * Holds the log tag and the label prefixes written before values in log calls. Labels come in
 * groups of API, Input, Output and Status Code for each kind of request, and some groups have no
 * Input label. The fields are public static and not final, so any class can reassign them.
 */
package com.lorverio.babycare.Async.Util;

public class TagName {

    //TAG NAME
    public static String TAG = "Result";

    /**
     * The tag "Result" has the same text as PostAsyncTask's TAG, so a filter on it shows output
     * from both classes.
     */
    public static String loginAPI = "Login API = ";
    public static String loginInput = "Login Input = ";
    public static String loginResult = "Login Output = ";
    public static String loginStatusCode = "Login Status Code = ";

    /**
     * This group has no Input label because only the API, the output and the code are logged.
     */
    public static String numberAPI = "Number Search API = ";
    public static String numberResult = "Number Search Output = ";
    public static String numberStatusCode = "Number Search Code = ";

    public static String LoginAccountIdAPI = "LoginAccountId API = ";
    public static String LoginAccountIdOutput = "LoginAccountId Output = ";
    public static String LoginAccountIdStatusCode = "LoginAccountId Status Code = ";

    /**
     * Its text is the same as GrowthHistoryAddUpdateAPI, while its Output and Status Code labels
     * name GrowthHeightHistory, so a logged URL cannot show which of the two groups it came from.
     */
    public static String GrowthHistoryAPI = "GrowthHistoryAddUpdate API = ";
    public static String GrowthHistoryInput = "GrowthHeightHistory Input = ";
    public static String GrowthHistoryOutput = "GrowthHeightHistory Output = ";
    public static String GrowthHistoryStatusCode = "GrowthHeightHistory Status Code = ";

    public static String GrowthPercentileAPI = "GrowthPercentile API = ";
    public static String GrowthPercentileOutput = "GrowthPercentile Output = ";
    public static String GrowthPercentileStatusCode = "GrowthPercentile Status Code = ";

    public static String GrowthDocumentAPI = "GrowthDocument API = ";
    public static String GrowthDocumentOutput = "GrowthDocument Output = ";
    public static String GrowthDocumentStatusCode = "GrowthDocument Status Code = ";

    public static String ImmunisationAPI = "Immunisation API = ";
    public static String ImmunisationInput = "Immunisation Input = ";
    public static String ImmunisationOutput = "Immunisation Output = ";
    public static String ImmunisationStatusCode = "Immunisation Status Code = ";

    public static String ImmunisationUpdateAPI = "Immunisation Update API = ";
    public static String ImmunisationUpdateInput = "Immunisation Update Input = ";
    public static String ImmunisationUpdateOutput = "Immunisation Update Output = ";
    public static String ImmunisationUpdateStatusCode = "Immunisation Update Status Code = ";

    public static String DoctorProfileAPI = "DoctorProfile API = ";
    public static String DoctorProfileInput = "DoctorProfile Input = ";
    public static String DoctorProfileOutput = "DoctorProfile Output = ";
    public static String DoctorProfileStatusCode = "DoctorProfile Status Code = ";

    /**
     * Its API text is the same as GrowthHistoryAPI above, so the label alone does not tell the two
     * calls apart.
     */
    public static String GrowthHistoryAddUpdateAPI = "GrowthHistoryAddUpdate API = ";
    public static String GrowthHistoryAddUpdateInput = "GrowthHistoryAddUpdate Input = ";
    public static String GrowthHistoryAddUpdateOutput = "GrowthHistoryAddUpdate Output = ";
    public static String GrowthHistoryAddUpdateStatusCode = "GrowthHistoryAddUpdate Status Code = ";

    public static String PrescriptionAPI = "Prescription API = ";
    public static String PrescriptionInput = "Prescription Input = ";
    public static String PrescriptionOutput = "Prescription Output = ";
    public static String PrescriptionStatusCode = "Prescription Status Code = ";

    public static String PrescriptionDetailAPI = "PrescriptionDetail API = ";
    public static String PrescriptionDetailInput = "PrescriptionDetail Input = ";
    public static String PrescriptionDetailOutput = "PrescriptionDetail Output = ";
    public static String PrescriptionDetailStatusCode = "PrescriptionDetail Status Code = ";

    public static String GrowthUpdateAPI = "GrowthUpdate API = ";
    public static String GrowthUpdateInput = "GrowthUpdate Input = ";
    public static String GrowthUpdateOutput = "GrowthUpdate Output = ";
    public static String GrowthUpdateStatusCode = "GrowthUpdate Status Code = ";

    /**
     * Like the BabyProfile, DoctorInfo and GrowthChart groups below, this one has no Input label.
     */
    public static String UpdateBabyProfileAPI = "Update BabyProfile API = ";
    public static String UpdateBabyProfileOutput = "Update BabyProfile Output = ";
    public static String UpdateBabyProfileStatusCode = "Update BabyProfile Status Code = ";

    public static String BabyProfileAPI = "BabyProfile API = ";
    public static String BabyProfileOutput = "BabyProfile Output = ";
    public static String BabyProfileStatusCode = "BabyProfile Status Code = ";

    public static String DoctorInfoAPI = "DoctorInfo API = ";
    public static String DoctorInfoOutput = "DoctorInfo Output = ";
    public static String DoctorInfoStatusCode = "DoctorInfo Status Code = ";

    public static String GrowthChartAPI = "GrowthChart API = ";
    public static String GrowthChartOutput = "GrowthChart Output = ";
    public static String GrowthChartStatusCode = "GrowthChart Status Code = ";
}
