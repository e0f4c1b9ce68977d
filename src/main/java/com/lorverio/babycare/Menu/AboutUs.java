/*
 * Shows an "about" page from the app's bundled HTML assets in a WebView, and puts the installed
 * version name into the host activity's version label. onAttach keeps the host activity, and
 * onCreateView then uses it for analytics, the locale name, the package info and the WebView
 * setup. The page itself is loaded from an AsyncTask whose background step does nothing. Its
 * onPostExecute runs on the UI thread after the view is returned and picks the Tamil or the
 * default asset from the locale display name stored by onCreateView.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

public class AboutUs  extends Fragment {
	WebView wv_aboutUs;
	/**
	 * Set only in onAttach, and only when the context is an Activity; onCreateView dereferences it
	 * without a check, so the fragment must be attached first.
	 */
	FragmentActivity listener;
	/**
	 * Stays null until onCreateView reads the display name; while it is null, onPostExecute loads
	 * no page at all.
	 */
	String locale =null;
	String TAG="Result";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof Activity) {
			listener = (FragmentActivity) context;
		}
	}
 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Constant.addScreenView(listener, MainActivity.firebaseAnalytics, "About Us Screen");

		View v = inflater.inflate(R.layout.fragment_aboutus, null);
 		 // getDisplayName() is written in the device's own language, which is why the Tamil check
 		 // further down compares against Tamil-script text rather than a language code.
 		 locale = listener.getResources().getConfiguration().locale.getDisplayName();
		 Log.d(TAG, "" + locale);
		wv_aboutUs=(WebView)v.findViewById(R.id.wv_aboutus);


		wv_aboutUs.getSettings().setBuiltInZoomControls(true);
		wv_aboutUs.getSettings().setSupportZoom(true);
		wv_aboutUs.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		wv_aboutUs.getSettings().setJavaScriptEnabled(true);
		// Without this client, link taps would leave the WebView; with it, each non-null URL is
		// reloaded inside the same view.
		wv_aboutUs.setWebViewClient(new AppWebViewClients());

		String version = "";
		try {
			// If the package lookup throws NameNotFoundException, version stays empty and the
			// version label is neither shown nor changed.
			PackageInfo packageInfo = listener.getPackageManager().getPackageInfo(
					listener.getPackageName(), 0);

			version = packageInfo.versionName;

			// Writes to a static view owned by MainActivity, so that view must already exist when
			// this fragment is created.
			MainActivity.tv_versionname.setVisibility(View.VISIBLE);
			MainActivity.tv_versionname.setText("Current Version is " + version);

		} catch (PackageManager.NameNotFoundException e) {

			Log.e(TAG, "" + e.getMessage());
		}

		// doInBackground returns null at once, so this only defers the page load to onPostExecute
		// on the UI thread, after the view has been returned.
		new showWebViewClient().execute();
		return v;
	}


	class AppWebViewClients extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView  webView, String url)  {
			if (url == null) {
				return false;
			} else {
				webView.loadUrl(url);
				return true;
			}
		}

	}

	/**
	 * The generic types are unused; the task has no parameters, no progress and no real result.
	 */
	class showWebViewClient  extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);


			// Tamil locales get the Tamil version of the page
			if(locale!= null){
				if(locale.contentEquals("தமிழ் (இந்தியா)") || locale.contains("தமிழ்")){
					wv_aboutUs.loadUrl("file:///android_asset/aboutus_ta.html");

				}
				else{
					wv_aboutUs.loadUrl("file:///android_asset/aboutus.html");
				}
			}

		}
	}
}
