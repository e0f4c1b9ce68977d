package com.lorverio.babycare.GrowthChart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Payment.Session;
import com.lorverio.babycare.R;
import com.lorverio.mhdb.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Growth chart: the child's measurements from growth_history drawn by the chart page. */
@RunWith(RobolectricTestRunner.class)
public class GrowthChartTest {

    @Test
    public void heightChartCarriesTheMeasuredHeights() throws Exception {
        Session.logIn("0", "0");
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        HashMap<String, String> row = new HashMap<>();
        row.put("mr_number", "MR1001");
        row.put("date_of_measurement", "15-09-2023");
        row.put("height", "67.5");
        row.put("weight", "7.9");
        db.inesertValuesIntoTable("growth_history", row);

        GrowthChart_Activity chart = Robolectric.buildActivity(GrowthChart_Activity.class).setup().get();
        chart.findViewById(R.id.growth_height).performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.chart_wvheight);
        Server.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("graph.php?pgender=0&ctype=4&hdata=[%7Bx:6,y:67.5"));
    }
}
