/*
 * Drives the growth chart end to end under Robolectric. openChart reaches it through drawer item 4
 * and a button on the fragment in main_container, and the tests then poll with Server.until
 * because the screen loads its data from the server asynchronously. The first test checks the
 * measurement count, the URL each chart dialog loads into its WebView, and that opening the chart
 * a second time keeps the same count. The second test empties the server's growth_measurements
 * list for a moment to check the no-data dialog.
 */
package com.lorverio.babycare.GrowthChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Growth chart from My profile: the child's measurements, loaded from the server into growth_history, drawn by the chart page. */
@RunWith(RobolectricTestRunner.class)
public class GrowthChartTest {

    /**
     * Shared by both tests and used twice in the first one; it returns the chart activity that the
     * button click started.
     */
    static GrowthChart_Activity openChart(MainActivity main) throws Exception {
        Session.drawer(main, 4);
        main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.bp_btngd).performClick();
        return Session.next(main, GrowthChart_Activity.class);
    }

    @Test
    public void heightAndWeightChartsFromMyProfileCarryTheServersMeasurementsOnce() throws Exception {
        MainActivity main = Session.signIn();
        GrowthChart_Activity chart = openChart(main);
        TextView count = chart.findViewById(R.id.growth_count);
        // The count is filled in only after the server reply arrives, so checking it at once would
        // race the load.
        Server.until(() -> count.getText().toString().startsWith("3"));
        assertEquals(chart.getString(R.string.growth_measurements, 3), count.getText().toString());
        chart.findViewById(R.id.growth_height).performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.chart_wvheight);
        // The dialog's WebView is given its URL only after the chart data is built, so the test
        // waits for a URL before reading it.
        Server.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        // %7B is the percent-encoded opening brace, so each point shows as {x:..,y:..}; this
        // checks the first height point and the next line checks the last one.
        assertTrue(url, url.contains("graph.php?pgender=0&ctype=4&hdata=[%7Bx:6,y:67.5"));
        assertTrue(url, url.contains("%7Bx:24,y:87.1"));
        // the weight chart plots each weight as stored
        chart.findViewById(R.id.growth_weight).performClick();
        // The weight dialog uses the same chart_wvheight id as the height dialog.
        WebView weights = ShadowDialog.getLatestDialog().findViewById(R.id.chart_wvheight);
        Server.until(() -> shadowOf(weights).getLastLoadedUrl() != null);
        url = shadowOf(weights).getLastLoadedUrl();
        // For the weight chart hdata is an empty array and all three weights go in wdata with the
        // values as stored.
        assertTrue(url, url.contains("ctype=6&hdata=[]&wdata=[%7Bx:6,y:7.9%7D,%7Bx:12,y:9.6%7D,%7Bx:24,y:12.2%7D]"));

        // opened again, the stored measurements are not stored twice
        GrowthChart_Activity again = openChart(main);
        // Lets the second screen's load run to its end before its count is read; the count must
        // still be 3.
        Session.settle();
        assertEquals(chart.getString(R.string.growth_measurements, 3), ((TextView) again.findViewById(R.id.growth_count)).getText().toString());
    }

    @Test
    public void withNoMeasurementsTheChartSaysSoAndLoadsNoPage() throws Exception {
        MainActivity main = Session.signIn();
        // none is a separate copy made through a toString round trip; kept is the server's own
        // array, so removing its items empties the server's data.
        JSONArray kept = Session.server().list("growth_measurements"), none = new JSONArray(kept.toString());
        while (kept.length() > 0) kept.remove(0);
        try {
            openChart(main).findViewById(R.id.growth_weight).performClick();
        } finally {
            // Put back in finally so later tests see the original measurements even if opening the
            // chart throws.
            for (int i = 0; i < none.length(); i++) kept.put(none.get(i));
        }
        android.app.Dialog chart = ShadowDialog.getLatestDialog();
        TextView empty = chart.findViewById(R.id.chart_tvheight);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.nodata), empty.getText().toString());
        // A null last URL means the WebView was never given a page to load.
        assertNull(shadowOf((WebView) chart.findViewById(R.id.chart_wvheight)).getLastLoadedUrl());
    }
}
