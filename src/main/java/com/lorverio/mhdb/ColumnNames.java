/*
 * Holds the SQLite table and column names as string constants. DBManager pastes them straight into
 * SQL text and ContentValues keys: GROWTH_HISTORY is the table in its growth updates,
 * GROWTH_DOCUMENTID, STATUS and TIMESTAMP are the columns it sets or matches, and MHDBQueries
 * appends USER_AUTHENTICATION after "from". The strings go into SQL unquoted, so each value has to
 * stay a plain identifier that matches the schema exactly. Renaming a constant only changes Java
 * code, but changing its value changes which table or column every query names.
 */
package com.lorverio.mhdb;

/**
 * Every member is a static final String set to a literal, so each one is a compile-time constant.
 * The compiler copies the value into every class that references it, so those classes must be
 * recompiled after a value changes here.
 */
public class ColumnNames {

    /*user_authentication table  */

    public static final String DEVICE_NUMBER = "device_number";

    public static final String ACCOUNT_ID = "account_id";

    public static final String USERNAME = "username";

    public static final String PASSWORD = "password";

    public static final String TOKEN_SECRET = "token_secret";

    public static final String TOKEN_KEY = "token_key";

    /* below are the columns related to Family information*/

    public static final String FATHER_GROWTHID = "father_id";

    public static final String FATHER_FIRSTNAME = "father_firstname";

    public static final String FATHER_LASTNAME = "father_lastname";

    public static final String FATHER_DOB = "father_dob";

    public static final String FATHER_EMAIL = "father_email";

    /**
     * FATHER_PHONENUMBER and MOTHER_PHONENUMBER do not follow the father_/mother_ prefix of their
     * neighbours. Queries see only the strings phone_no and alter_phone_no, so code that looks up
     * a result map by column name must use those exact values.
     */
    public static final String FATHER_PHONENUMBER = "phone_no";

    public static final String FATHER_HEIGHT = "father_height";

    public static final String MOTHER_GROWTHID = "mother_id";

    public static final String MOTHER_FIRSTNAME = "mother_firstname";

    public static final String MOTHER_LASTNAME = "mother_lastname";

    public static final String MOTHER_DOB = "mother_dob";

    public static final String MOTHER_EMAIL = "mother_email";

    public static final String MOTHER_PHONENUMBER = "alter_phone_no";

    public static final String MOTHER_HEIGHT = "mother_height";

    /*--------- immunisation calender constants-----------*/

    public static final String IMMUNISATION_ID = "id";
    public static final String IMMUNISATION_FOR = "vaccine_for";
    public static final String IMMUNISATION_NAME = "vaccine_name";
    public static final String IMMUNISATION_SITE = "route_of_site";
    public static final String IMMUNISATION_AGEINDAYS = "age_in_days";
    public static final String IMMUNISATION_DUEDATE = "due_date";
    public static final String IMMUNISATION_DESCRIPTION = "description";
    public static final String IMMUNISATION_STATUS = "update_status";
    public static final String IMMUNISATION_DATEGIVEN = "date_given";
    public static final String IMMUNISATION_DONEAT = "done_at";
    public static final String IMMUNISATION_BRANDNAME = "brand_name";
    public static final String IMMUNISATION_BATCHID = "batch_id";
    /**
     * IMMUNISATION_COMMENTS has the same string, "comments", as GROWTH_COMMENTS. The two constants
     * are independent, so editing one value leaves the other still naming "comments".
     */
    public static final String IMMUNISATION_COMMENTS = "comments";
    public static final String IMMUNISATION_CALENDER = "immunisation_calendar";

    /* ==== doctor list constants =================*/

    public static final String DOCTOR_LIST = "doctorlist";
    public static final String DOCTOR_LISTUPDATE = "doctorlistupdate";
    public static final String DOCTOR_ID = "dr_id";
    public static final String DOCTOR_SID = "dr_sid";
    public static final String DOCTOR_ACCOUNTID = "dr_accountid";
    public static final String DOCTOR_NAME = "dr_name";
    public static final String DOCTOR_DEGREE = "degree";
    public static final String DOCTOR_SPECIALITY = "speciality";
    public static final String DOCTOR_MISSION = "mission";
    public static final String DOCTOR_VISION = "vision";
    public static final String DOCTOR_SUMMARY = "summary";
    public static final String DOCTOR_BIOGRAPHY = "biography";
    public static final String DOCTOR_REGISTER_NUMBER = "reg_number";
    public static final String DOCTOR_PROFILE = "dr_profile";
    public static final String DOCTOR_PROFILE_PATH = "profile_image_local_path";
    public static final String DOCTOR_COVER = "profile_banner_image_local_path";
    public static final String DOCTOR_SELECT = "choosed";

    public static final String DOCTOR_STATE = "state";


    public static final String SUBSCRIPTION = "subscription";

    public static final String SUBSCRIPTION_DATE = "subscriptiondate";
    public static final String PROFILE = "profile";
    public static final String PROFILE_PERCENT = "profile_percent";


    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String REGION = "region";
    public static final String ADDRESS = "address";
    public static final String POSTAL_CODE = "postal_code";

    /*------Growth History constant fields-------*/

    public static final String GROWTH_HISTORY = "growth_history";
    /**
     * DBManager.updateGrowthId matches rows on this column and rewrites it in the same update.
     * Rows whose document_id equals the old id get the new id and STATUS "0".
     */
    public static final String GROWTH_DOCUMENTID = "document_id";
    public static final String GROWTH_DATE = "date_of_measurement";
    public static final String GROWTH_HEIGHT = "height";
    public static final String GROWTH_WEIGHT = "weight";
    public static final String GROWTH_BMI = "bmi";
    public static final String GROWTH_HEADCIRCUM = "head_circumference";
    public static final String GROWTH_ARMCIRCUM = "arm_circumference";
    public static final String GROWTH_CHEST = "chest";
    public static final String GROWTH_COMMENTS = "comments";

    /**
     * Both growth-history update methods in DBManager write "0" to this column, in the same update
     * that sets the new document id.
     */
    public static final String STATUS="status";
    /**
     * DBManager.updateEpoch selects growth_history rows whose timestamp equals the epoch string it
     * is given, then gives them the new document id and STATUS "0".
     */
    public static final String TIMESTAMP = "timestamp";

    /** ---------- Reminder table Fields --------------*/

    public static final String FLASHING_STAR = "flashing_star";

    public static final String MILESTONE_NEXT = "next_milestone";

    public static final String GROWTH_NEXT = "next_growth";

    public static final String VACCINE_NEXT = "next_vaccine";

    public final static String DOCTOR_CONSTRAINT = "unq_dr_profile_dr_name";
    /*-----------Baby Profile constants-------------*/

    public static final String BABY_PROFILE = "baby_profile";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String UHID = "uhid";
    public static final String DOB = "dob";
    public static final String HOSPITAL_NAME = "hospital_name";
    public static final String BIRTH_WEIGHT = "birth_weight";
    public static final String BIRTH_HEIGHT = "birth_height";
    public static final String BLOOD_GROUP = "blood_group";
    public static final String GENDER = "gender";
    public static final String RECORD_ID = "record_id";
    public static final String COVER = "cover";

    public static final String TODAY_SURVEY="survey_today";

    public static final String YESTERDAY_SURVEY="survey_yesterday";

    public static final String HOMEPAGE_TABLE="home_table_patient";

    public static final String HOMEPAGE_TABLE_SURVEY="home_table";

    public static final String DATE = "date";

    /*-----------Prescription History constants ---------*/

    public static final String PRESCRIPTION_HISTORY = "prescription_history";

    public static final String PRESCRIPTION = "prescription_consult";
    public static final String DOCTOR_PINCODE="pincode";

    public static final String DOCTOR_TELEPHONE1="telephone_1";

    public static final String DOCTOR_TELEPHONE2="telephone_2";

    public static final String DR_EMAIL="email_id";

    public static final String PRESCRIPTION_CONSULTID="consultation_id";

    public static final String  IMMUNISATION_SNO="sno";

    public static final String MR_NUMBER = "mr_number";

    public static final String P_OOID = "p_ooid";

    /**
     * PRESCRIPTION_ID has the same value as IMMUNISATION_ID. DBManager's result maps are keyed by
     * the column name the cursor reports, so either constant reads the same "id" entry.
     */
    public static final String PRESCRIPTION_ID="id";

    public static final String DOCTOR_ROLEID="role_id";

    public static final String PRESCRIPTION_COMPLAINTS="complaints";

    public static final String PRESCRIPTION_DIAGNOSIS="diagnosis";

    public static final String PRESCRIPTION_BRAND="brand";

    public static final String PRESCRIPTION_FORMULATION="formulation";

    public static final String PRESCRIPTION_GENERIC="generic";

    public static final String PRESCRIPTION_DOSE="dose";

    public static final String PRESCRIPTION_DOSEUNIT="doseunit";

    public static final String PRESCRIPTION_FREQUENCY="frequency";

    public static final String RELATION = "relation";

    public static final String PARENT_STATUS = "parent_status";

    public static final String PRESCRIPTION_WHEN="when_to_take";

    public static final String PRESCRIPTION_ADMINSTRATION="adminstration";

    public static final String PRESCRIPTION_DURATION="duration";

    public static final String PRESCRIPTION_DURATIONTYPE="durationtype";

    public static final String PRESCRIPTION_QUANTITY="minimum_quantity";

    public static final String PRESCRIPTION_INSTRUCTION="special_instruction";

    public static final String PRESCRIPTION_FOLLOWUP="followup";

    public static final String PRESCRIPTION_ADVICE="advice";

    public static final String REFILL_STRING = "refill_string";

    public static final String PRESCRIPTION_TOTAL="total";

    public static final String CATEGORY_LIST="category_list";

    /**
     * MHDBQueries uses this value as the table name after "from" in its two authorisation queries.
     * Changing it changes the table those queries read.
     */
    public static final String USER_AUTHENTICATION="user_authentication";

    public static final String IMMUNISATION_API="api_status";

    public static final String PARENT_NAME="parent_name";

    public static final String PARENT_PHONE="parent_phone";

    public static final String PARENT_EMAIL="parent_email";

    public static final String FOLLOWUP_NEXT="next_followup";

    public static final String PRESCRIPTION_GENERICUNIT="genericunit";

    /**
     * Like every value here, this one is used word for word as an identifier. DBManager's
     * populateContentValues turns each map key into a ContentValues column name with toString.
     * Maps built from these constants must therefore use keys that match the target table's
     * columns, or the insert or update will not take effect.
     */
    public static final String AMOUNT="amount";



}
