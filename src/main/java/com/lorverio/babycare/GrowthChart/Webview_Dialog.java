/*
 * Builds a growth-chart request URL from the shared Constant.arrayGrowth records and shows the
 * result in a WebView inside a dialog. ShowWebview_Dialog reads a chart selector and a gender and
 * maps them to a ctype query value. It turns each record's month and chosen measurement into
 * URL-encoded {x:..,y:..} points inside one of the hdata, wdata, bmidata or hcdata arrays, and
 * appends these to the graph.php endpoint. The WebView is then configured, and a small AsyncTask
 * loads the URL from onPostExecute on the main thread. AppWebViewClientsDialog keeps followed
 * links inside the same WebView.
 */
package com.lorverio.babycare.GrowthChart;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;

public class Webview_Dialog {
    /**
     * Does nothing unless context is non-null and not finishing. ctype arrives as the chart
     * selector ("4", "6", "8", "0" or "2") and is then reused as the query-string builder. A
     * selector outside these values leaves chartlink as the bare endpoint ending in "?". gender is
     * matched only against the exact spellings all-lower, all-upper and capitalised.
     */
    public static void ShowWebview_Dialog(final String gender, String ctype, Activity context, String percentile){
        if((context != null) && (!context.isFinishing())){
            // The endpoint ends with "?", so every branch starts its query with "pgender=" and
            // adds no separator of its own.
            String chartlink = Constant.digitalAddre88 + "helyxonapi/ABC/api/graph.php?";
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // In the Android Dialog class, passing true here also makes the dialog cancelable
            // again, so the setCancelable(false) above does not keep the dialog open.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.altdialog_webview);

            WebView webView = (WebView) dialog.findViewById(R.id.chart_wvheight);
            TextView chart_wvnodata = (TextView) dialog.findViewById(R.id.chart_tvheight);
            TextView chart_perspercent = (TextView) dialog.findViewById(R.id.chart_tvpepercentileheight);
            // The label starts hidden and gets its text now, so the height-and-weight branch only
            // has to flip visibility.
            chart_perspercent.setVisibility(View.GONE);
            chart_perspercent.setText(percentile);
            Button btnClose = (Button) dialog.findViewById(R.id.chart_btnclose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // This plain client is replaced further down when there is data to chart; on the empty
            // path it is the one that stays.
            webView.setWebViewClient(new WebViewClient());

            Log.d("Result", "Type - " + ctype);
            // With no records, only the no-data text is shown, and the WebView is hidden and never
            // loads anything.
            if(Constant.arrayGrowth.size() == 0){
                chart_wvnodata.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                chart_perspercent.setVisibility(View.GONE);
            } else {
                chart_wvnodata.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                // Example: male, records {month 1, height 50}, {month 2, height 0}, {month 3,
                // height 55} build
                // "pgender=0&ctype=4&hdata=[%7Bx:1,y:50%7D,%7Bx:3,y:55%7D]&wdata=[]&bmidata=[]&hcdata=[]".
                // %7B and %7D are the percent-encoded braces.
                if(ctype.contentEquals("4")){
                    // Height
                    chart_perspercent.setVisibility(View.GONE);
                    String gendervalue = "pgender=";
                    // Male sends pgender 0 with the selector's own number as ctype. Female sends
                    // pgender 1 with the next number (5 here).
                    if((gender.contentEquals("male")) || (gender.contentEquals("MALE")) || (gender.contentEquals("Male"))){
                        gendervalue = gendervalue + "0";
                        ctype = "&ctype=4";
                    } else if((gender.contentEquals("female")) || (gender.contentEquals("FEMALE")) || (gender.contentEquals("Female"))){
                        gendervalue = gendervalue + "1";
                        ctype = "&ctype=5";
                    } else {
                        gendervalue = "0";
                    }

                    // The arrays that are not charted are still sent empty, so the query always
                    // carries hdata, wdata, bmidata and hcdata.
                    ctype = gendervalue + ctype + "&hdata=[";
                    for(int i = 0; i < Constant.arrayGrowth.size(); i++){
                        // Each record is a map of string values keyed "month", "height", "weight",
                        // "bmi" and "head_circumference"; the values are pasted into the URL as
                        // they are.
                        String height = Constant.arrayGrowth.get(i).get("height");
                        String month = Constant.arrayGrowth.get(i).get("month");

                        Log.d("Result", height + " W = " + month);
                        // A value equal to "0" is left out of the chart. The comma is decided by
                        // the index in the whole list, not by how many points were written.
                        if(!height.contentEquals("0")){
                            ctype = ctype + "%7Bx:" + month + ",y:" + height + "%7D";
                            if(i != Constant.arrayGrowth.size() - 1){
                                ctype = ctype + ",";
                            }
                        }
                        Log.d("Result", ctype);
                    }
                    // Closes hdata and appends the three arrays that stay empty for this chart.
                    ctype =  ctype + "]&wdata=[]&bmidata=[]&hcdata=[]";
                    chartlink = chartlink + ctype;
                    Log.d("Result", chartlink);
                } else if(ctype.contentEquals("6")){
                    // Weight
                    chart_perspercent.setVisibility(View.GONE);
                    // Weight chart: ctype 6 for male and 7 for female, with an empty hdata placed
                    // before the wdata points.
                    String gendervalue = "pgender=";
                    if((gender.contentEquals("male")) || (gender.contentEquals("MALE")) || (gender.contentEquals("Male"))){
                        gendervalue = gendervalue + "0";
                        ctype = "&ctype=6";
                    } else if((gender.contentEquals("female")) || (gender.contentEquals("FEMALE")) || (gender.contentEquals("Female"))){
                        gendervalue = gendervalue + "1";
                        ctype = "&ctype=7";
                    } else {
                        gendervalue = "0";
                    }

                    ctype = gendervalue + ctype + "&hdata=[]&wdata=[";
                    for(int i = 0; i < Constant.arrayGrowth.size(); i++){
                        String weight = Constant.arrayGrowth.get(i).get("weight");
                        String month = Constant.arrayGrowth.get(i).get("month");

                        if(!weight.contentEquals("0")){
                            ctype = ctype + "%7Bx:" + month + ",y:" + weight + "%7D";
                            if(i != Constant.arrayGrowth.size() - 1){
                                ctype = ctype + ",";
                            }
                        }
                        Log.d("Result", ctype);
                    }
                    ctype =  ctype + "]&bmidata=[]&hcdata=[]";
                    chartlink = chartlink + ctype;
                    Log.d("Result", chartlink);
                } else if(ctype.contentEquals("8")){
                    // Head circumference
                    chart_perspercent.setVisibility(View.GONE);
                    // Head circumference chart: ctype 8 for male and 9 for female. Its points go
                    // into hcdata, the last parameter.
                    String gendervalue = "pgender=";
                    if((gender.contentEquals("male")) || (gender.contentEquals("MALE")) || (gender.contentEquals("Male"))){
                        gendervalue = gendervalue + "0";
                        ctype = "&ctype=8";
                    } else if((gender.contentEquals("female")) || (gender.contentEquals("FEMALE")) || (gender.contentEquals("Female"))){
                        gendervalue = gendervalue + "1";
                        ctype = "&ctype=9";
                    } else {
                        gendervalue = "0";
                    }

                    ctype = gendervalue + ctype + "&hdata=[]&wdata=[]&bmidata=[]&hcdata=[";
                    for(int i = 0; i < Constant.arrayGrowth.size(); i++){
                        String headcirz = Constant.arrayGrowth.get(i).get("head_circumference");
                        String month = Constant.arrayGrowth.get(i).get("month");

                        if(!headcirz.contentEquals("0")){
                            ctype = ctype + "%7Bx:" + month + ",y:" + headcirz + "%7D";
                            if(i != Constant.arrayGrowth.size() - 1){
                                ctype = ctype + ",";
                            }
                        }
                        Log.d("Result", ctype);
                    }
                    Log.d("Result", chartlink);
                    Log.d("Result", ctype);
                    // hcdata ends the query, so only the closing bracket is needed here.
                    ctype =  ctype + "]";
                    chartlink = chartlink + ctype;
                    Log.d("Result", chartlink);
                } else if(ctype.contentEquals("0")){
                    // Only this combined chart shows the percentile label passed in by the caller.
                    chart_perspercent.setVisibility(View.VISIBLE);
                    // Height and weight
                    String gendervalue = "pgender=";
                    if((gender.contentEquals("male")) || (gender.contentEquals("MALE")) || (gender.contentEquals("Male"))){
                        gendervalue = gendervalue + "0";
                        // Combined height and weight chart: ctype 0 for male and 1 for female.
                        ctype = "&ctype=0";
                    } else if((gender.contentEquals("female")) || (gender.contentEquals("FEMALE")) || (gender.contentEquals("Female"))){
                        gendervalue = gendervalue + "1";
                        ctype = "&ctype=1";
                    } else {
                        gendervalue = "0";
                    }

                    ctype = gendervalue + ctype + "&hdata=[";
                    for(int i = 0; i < Constant.arrayGrowth.size(); i++){
                        String height = Constant.arrayGrowth.get(i).get("height");
                        String month = Constant.arrayGrowth.get(i).get("month");

                        if(!height.contentEquals("0")){
                            ctype = ctype + "%7Bx:" + month + ",y:" + height + "%7D";
                            if(i != Constant.arrayGrowth.size() - 1){
                                ctype = ctype + ",";
                            }
                        }
                        Log.d("Result", ctype);
                    }

                    // A second pass over the same records fills wdata, so each month can give both
                    // a height point and a weight point.
                    ctype = ctype + "]&wdata=[";
                    for(int i = 0; i < Constant.arrayGrowth.size(); i++){
                        String weight = Constant.arrayGrowth.get(i).get("weight");
                        String month = Constant.arrayGrowth.get(i).get("month");
                        // Unlike the height loop, every weight is sent here, zeros included.
                        ctype = ctype + "%7Bx:" + month + ",y:" + weight + "%7D";
                        if(i != Constant.arrayGrowth.size() - 1){
                            ctype =  ctype + ",";
                        }
                        Log.d("Result", ctype);
                    }
                    ctype = ctype + "]&bmidata=[]&hcdata=[]";
                    chartlink = chartlink + ctype;
                    Log.d("Result", chartlink);
                } else if(ctype.contentEquals("2")){
                    // BMI
                    chart_perspercent.setVisibility(View.GONE);
                    // BMI chart: ctype 2 for male and 3 for female. Zero BMI values are skipped,
                    // as in the height loop.
                    String gendervalue = "pgender=";
                    if((gender.contentEquals("male")) || (gender.contentEquals("MALE")) || (gender.contentEquals("Male"))){
                        gendervalue = gendervalue + "0";
                        ctype = "&ctype=2";
                    } else if((gender.contentEquals("female")) || (gender.contentEquals("FEMALE")) || (gender.contentEquals("Female"))){
                        gendervalue = gendervalue + "1";
                        ctype = "&ctype=3";
                    } else {
                        gendervalue = "0";
                    }

                    ctype = gendervalue + ctype + "&hdata=[]&wdata=[]&bmidata=[";
                    for(int i = 0; i < Constant.arrayGrowth.size(); i++){
                        String bmi = Constant.arrayGrowth.get(i).get("bmi");
                        String month = Constant.arrayGrowth.get(i).get("month");

                        if(!bmi.contentEquals("0")){
                            ctype = ctype + "%7Bx:" + month + ",y:" + bmi + "%7D";
                            if(i != Constant.arrayGrowth.size() - 1){
                                ctype = ctype + ",";
                            }
                        }
                        Log.d("Result", ctype);
                    }

                    // Closes bmidata and adds the empty hcdata after it.
                    ctype =  ctype + "]&hcdata=[]";
                    chartlink = chartlink + ctype;
                    Log.d("Result", chartlink);
                }

                // Zoom is turned on and the page starts at 75 percent with a wide viewport, so the
                // whole chart can fit and still be pinched larger.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSupportZoom(true);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setInitialScale(75);
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                webView.getSettings().setUseWideViewPort(true);
                // Swaps in the client that keeps followed links in this WebView, replacing the
                // plain client set earlier.
                webView.setWebViewClient(new AppWebViewClientsDialog());
                // execute is called on the main thread. Its onPostExecute is posted back to that
                // thread, so the URL loads only after this method returns and the dialog is
                // already shown.
                showWebViewClientDialog showchart = new showWebViewClientDialog(webView, chartlink);
                showchart.execute();
            }

            // Checks the activity state again just before showing, because the dialog cannot be
            // shown once the activity is finishing.
            if((context != null) && (!context.isFinishing())){
                dialog.show();
            }
        }
    }


    /**
     * Loads any non-null URL in the same view and returns true, so navigation stays in the dialog.
     * A null URL returns false and is left to the WebView.
     */
    static class AppWebViewClientsDialog extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }

    /**
     * Holds the WebView and the finished URL. Its background step does no work, so the task only
     * delays the load onto a later main-thread turn.
     */
    static class showWebViewClientDialog extends AsyncTask<String, String, String> {
        String link;
        WebView web;
        public showWebViewClientDialog(WebView wv, String url) {
            link = url;
            web = wv;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Ignores params and returns null, so onPostExecute gets null and does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            // Runs on the main thread, which is where WebView calls must be made.
            web.loadUrl(link);

        }

    }
}
