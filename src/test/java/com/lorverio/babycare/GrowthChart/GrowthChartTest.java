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
import com.lorverio.mhdb.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Growth chart from My profile: the child's measurements (growth_history) drawn by the chart page. */
@RunWith(RobolectricTestRunner.class)
public class GrowthChartTest {

    @Test
    public void heightChartFromMyProfileCarriesTheMeasuredHeights() throws Exception {
        MainActivity main = Session.signIn();
        // nothing in the app writes growth_history yet: one measurement at six months, as the table holds it
        HashMap<String, String> row = new HashMap<>();
        row.put("mr_number", "MR1001");
        row.put("date_of_measurement", "15-09-2023");
        row.put("height", "67.5");
        row.put("weight", "7.9");
        new DBManager(main).open().inesertValuesIntoTable("growth_history", row);

        Session.drawer(main, 4);
        main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.bp_btngd).performClick();
        GrowthChart_Activity chart = Session.next(main, GrowthChart_Activity.class);
        chart.findViewById(R.id.growth_height).performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.chart_wvheight);
        Server.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("graph.php?pgender=0&ctype=4&hdata=[%7Bx:6,y:67.5"));
    }

    @Test
    public void withNoMeasurementsTheChartSaysSoAndLoadsNoPage() throws Exception {
        MainActivity main = Session.signIn();
        Session.drawer(main, 4);
        main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.bp_btngd).performClick();
        Session.next(main, GrowthChart_Activity.class).findViewById(R.id.growth_weight).performClick();
        android.app.Dialog chart = ShadowDialog.getLatestDialog();
        TextView none = chart.findViewById(R.id.chart_tvheight);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(main.getString(R.string.nodata), none.getText().toString());
        assertNull(shadowOf((WebView) chart.findViewById(R.id.chart_wvheight)).getLastLoadedUrl());
    }
}
