/*
 * Holds the app's shared settings and mutable state as static fields: connectivity flags,
 * body-part and illness name arrays, lists filled by the local database helpers, and the HTTP
 * endpoint strings. Each endpoint is built by joining a base host, a port suffix and a path
 * fragment. useServer rewrites the base, the port and the three full login, home and schedule URLs
 * together, so all of them point at the same root. SqlLiteDbHelper clears and refills
 * selected_list, subselected_list and illtype_list on each query, so they only ever hold the
 * latest result. isnetworks checks connectivity with a real HTTP request.
 */
package com.lorverio.complaint;

import android.util.Log;

import com.lorverio.complaint.internet.ConnectionDetector;
import com.lorverio.complaint.model.MasterBodyPartsModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constant {

	public static ConnectionDetector cd;
	public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String CONNECT_TO_WIFI = "WIFI";
	public static final String CONNECT_TO_MOBILE = "MOBILE";
	public static final String NOT_CONNECT = "NOT_CONNECT";
	public static Boolean isInternetPresent = false, out = false,
			boo_login = false;
	public static String[] selected;
	public static String[] selectedtype;
	public static String[] selectedsub;

	public static ArrayList<String> vaccination = new ArrayList<String>();
	public static ArrayList<String> ads = new ArrayList<String>();
	public static ArrayList<Integer> ads_banner = new ArrayList<Integer>();
	public static ArrayList<String> paymenthistory = new ArrayList<String>();

	public static ArrayList<HashMap<String, String>> paymentlist = new ArrayList<HashMap<String, String>>();
	public static ArrayList<String> immunisationlist = new ArrayList<String>();

	public static String[] names = new String[] { "Fever", "Stomach", "Tongue",
			"Mouth" };
	public static ArrayList<HashMap<String, String>> doctor_detail = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> patient_detail = new ArrayList<HashMap<String, String>>();
	public static boolean show_pass = false;

	public static String head[] = { "Head", "Face", "Neck" };
	public static String chest[] = { "Chest", "Abdomen" };
	public static String pelvis[] = { "Buttocks", "Genital", "Anus" };
	public static String arm[] = { "Axilla", "Shoulder", "Arm", "Elbow",
			"Force-Arm", "Wrist", "Hand" };
	public static String leg[] = { "Groin", "Hip", "Thigh", "Knee", "Leg",
			"Ankle", "Foot" };
	public static String face[] = { "Eye", "Ear", "Nose", "Teeth", "Oral Cavity" };
	public static String types[] = { "Itch", "Pain", "Swelling", "Discharge" };
	public static List<String> selected_list = new ArrayList<String>();
	public static List<String> subselected_list = new ArrayList<String>();
	public static List<String> illtype_list = new ArrayList<String>();

	public static int type_val = 0;

	public static List<MasterBodyPartsModel> masterBodyPartsList = new ArrayList<MasterBodyPartsModel>();
	public static List<MasterBodyPartsModel> illnessList = new ArrayList<MasterBodyPartsModel>();

	/**
	 * useServer treats everything before "login" as the server root and swaps it for the new one,
	 * so this URL must keep "login" right after its root.
	 */
	public static String login_api = "http://203.0.113.10:8000/login";

	/**
	 * Both of these end with "doctor_id=", so the caller appends the id.
	 */
	public static String home_api = "http://203.0.113.10:8000/my-plus-health/home-screen?doctor_id=";
	public static String shedule_api = "http://203.0.113.10:8000/my-plus-health/schedule/configuration?doctor_id=";

	/**
	 * Base and port are kept apart so that base + port + path forms a full address; useServer sets
	 * both of the base and port pairs to the same values.
	 */
	public static String devmode_base = "https://test.service.example";

	public static String productionmode_base = "https://service.example";
	public static String devwrapperPort = ":3000/";
	public static String wrapperPort = ":3000/";
	public static String lorverioApi = "/helyxonapi/";
	/**
	 * These fragments end with "account_email=", so the caller appends the email. The MH variants
	 * start with "/" and the others do not, so they join differently to a base.
	 */
	public static String getComplaintMaster = "service/getcomplaintmaster/?account_email=";
	public static String getCategoriesList = "service/getcomplaintcategory?account_email=";
	public static String getIllnessList = "service/getcomplaintillness?account_email=";
	public static String deleteComplaints = "service/deletecomplaints";

	public static String getMHComplaintMaster = "/complaint/get/complaint/master/?account_email=";
	public static String getMHCategoriesList = "/complaint/get/complaint/category/?account_email=";
	public static String getMHIllnessList = "/complaint/get/complaint/illness/?account_email=";



	/**
	 * Points the service addresses (base + port) and the login addresses at another server root
	 * such as "http://127.0.0.1:PORT/". Null or empty keeps the defaults.
	 */
	public static void useServer(String base) {
		// Null or empty input leaves every address unchanged.
		if (base == null || base.isEmpty()) {
			return;
		}
		java.net.URI uri = java.net.URI.create(base.endsWith("/") ? base : base + "/");
		productionmode_base = devmode_base = uri.getScheme() + "://" + uri.getHost();
		// getPort() is -1 when no port is given, so the suffix becomes just "/".
		wrapperPort = devwrapperPort = (uri.getPort() < 0 ? "" : ":" + uri.getPort()) + "/";
		// The old root is read from login_api before any URL is rewritten. Because it comes from
		// the current value, calling useServer again replaces the previous override as well.
		String old = login_api.substring(0, login_api.indexOf("login"));
		String root = productionmode_base + wrapperPort;
		login_api = login_api.replace(old, root);
		home_api = home_api.replace(old, root);
		shedule_api = shedule_api.replace(old, root);
	}

	/**
	 * Makes a blocking request to a fixed external URL with a 1500 ms connect timeout. It returns
	 * true only on HTTP 200; any IOException is logged and gives false.
	 */
	public static boolean isnetworks() {

		try {
			HttpURLConnection urlc = (HttpURLConnection) (new URL(
					"http://www.google.com").openConnection());
			urlc.setRequestProperty("User-Agent", "Test");
			urlc.setRequestProperty("Connection", "close");
			urlc.setConnectTimeout(1500);
			urlc.connect();
			return (urlc.getResponseCode() == 200);
		} catch (IOException e) {
			Log.e("internet", "Couldn't check internet connection", e);
			return false;
		}

	}

}
