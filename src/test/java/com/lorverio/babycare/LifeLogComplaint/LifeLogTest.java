package com.lorverio.babycare.LifeLogComplaint;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Payment.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Life log: pick an active item and save an entry; with an empty wallet the save asks for a refill. */
@RunWith(RobolectricTestRunner.class)
public class LifeLogTest {

    static LifeLogActivity pickColdAndSave(String balance) throws Exception {
        Session.logIn(balance, "0");
        LifeLogActivity log = Robolectric.buildActivity(LifeLogActivity.class).setup().get();
        GridView items = log.findViewById(R.id.lifelog_gvlifeloglist);
        Server.until(() -> items.getAdapter() != null && items.getAdapter().getCount() == 4);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1920);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = items.getChildAt(i).findViewById(R.id.llgrid_tv);
            if (name.getText().toString().equals("Cold")) name.performClick();
        }
        Session.firstRow((RecyclerView) log.findViewById(R.id.lifelog_rvoptions)).findViewById(R.id.hmdr_item).performClick();
        return log;
    }

    @Test
    public void savedEntryReachesTheServer() throws Exception {
        int before = Server.start().list("lifelog_entries").length();
        pickColdAndSave("500");
        Server.until(() -> Server.server.list("lifelog_entries").length() > before);
        assertTrue(Server.server.list("lifelog_entries").toString(), Server.server.list("lifelog_entries").toString().contains("cold"));
    }

    @Test
    public void emptyWalletAsksForARefill() throws Exception {
        int before = Server.start().list("lifelog_entries").length();
        pickColdAndSave("0");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogrefill_content));
        assertTrue(Server.server.list("lifelog_entries").length() == before);
    }
}
