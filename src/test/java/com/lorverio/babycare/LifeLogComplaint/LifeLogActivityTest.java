package com.lorverio.babycare.LifeLogComplaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The life log: active items from the server, one picked and saved as an entry of the history. */
@RunWith(RobolectricTestRunner.class)
public class LifeLogActivityTest {

    private StubServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pickedItemIsSavedAsAnEntry() throws Exception {
        server = new StubServer().start(0);
        Constant.useServer(server.url());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("datefun", 0);
        prefs.edit().putString("token", "tok").putString("tokenSecret", "sec").putString("accountId", "parent@example.com")
                .putString("doctorId", "doctor1@clinic.example").putString("amount", "100").putString("refill", "true")
                .putString("path", "empty").putString("docpath", "empty").commit();
        LifeLogActivity activity = Robolectric.buildActivity(LifeLogActivity.class).setup().get();
        String history = "POST /accounts/parent@example.com/lifelog/v2/entry/list/";
        waitFor(() -> server.requests().contains(history));

        GridView grid = activity.findViewById(R.id.lifelog_gvlifeloglist);
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            TextView name = item.findViewById(R.id.llgrid_tv);
            if (name.getText().toString().equalsIgnoreCase("Cold")) name.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView options = activity.findViewById(R.id.lifelog_rvoptions);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 400);
        options.getChildAt(0).findViewById(R.id.hmdr_item).performClick();
        waitFor(() -> server.list("lifelog_entries").length() == 1);
        JSONObject entry = server.list("lifelog_entries").getJSONObject(0);
        assertEquals("parent@example.com", entry.getString("account"));
        assertEquals("cold", entry.getJSONArray("data").getJSONObject(0).getString("complaint"));
    }
}
