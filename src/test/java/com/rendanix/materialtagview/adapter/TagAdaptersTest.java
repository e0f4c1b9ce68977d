/*
 * Robolectric tests of the prescription and examination tag adapters: filtering against the full
 * tag list, what a tap on a tag reports, and removing a tag together with its id and detail lists,
 * which are kept in step by position. filter waits for the adapter's filter to publish its
 * results, and shown puts the adapter into a laid-out RecyclerView so its rows exist to be
 * clicked.
 */
package com.rendanix.materialtagview.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendanix.materialtagview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TagAdaptersTest {

    /**
     * Android's Filter works on a background thread and delivers to the main looper, so this idles
     * that looper and sleeps until the completion listener fires, giving up after 400 rounds of
     * about 5 ms; the assert then fails instead of letting a test read a count from before the
     * filter ran.
     */
    private static void filter(Filterable adapter, String query) throws InterruptedException {
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        for (int i = 0; i < 400 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done[0]);
    }

    @Test
    public void prescriptionTagsFilterFromTheFullListAndReportTheClickedTag() throws Exception {
        PrescriptionTagViewAdapter adapter = new PrescriptionTagViewAdapter(Color.WHITE, Color.BLUE);
        adapter.addItems(new ArrayList<>(Arrays.asList("Paracetamol", "Amoxicillin", "Ibuprofen")));
        // par matches Paracetamol alone; CILLIN in capitals still finds Amoxicillin, so case is
        // ignored, and the empty query brings back all three from the full list rather than from
        // the last result.
        filter(adapter, "par");
        assertEquals(1, adapter.getItemCount());
        filter(adapter, "CILLIN");
        assertEquals(1, adapter.getItemCount());
        filter(adapter, "");
        assertEquals(3, adapter.getItemCount());

        RecyclerView list = shown(adapter);
        String[] picked = new String[2];
        adapter.setTagClickListener((position, tagText, itemId, category, manufacture, unit, compositionId, compositionName, tagId, counterId) -> {
            picked[0] = tagText;
            picked[1] = itemId;
        });
        // After the empty filter the second row is Amoxicillin; no ids were added, so the listener
        // gets an empty itemId.
        list.getChildAt(1).performClick();
        assertEquals("Amoxicillin", picked[0]);
        assertEquals("", picked[1]);
        assertEquals("Amoxicillin", ((TextView) list.getChildAt(1).findViewById(R.id.text_view_tag)).getText().toString());
    }

    @Test
    public void removedPrescriptionTagTakesItsOwnDetailsAlong() throws Exception {
        PrescriptionTagViewAdapter adapter = new PrescriptionTagViewAdapter(Color.WHITE, Color.BLUE);
        adapter.addItems(new ArrayList<>(Arrays.asList("Paracetamol", "Cetirizine", "Ibuprofen")));
        adapter.addItemsIds(new ArrayList<>(Arrays.asList("11", "12", "13")));
        // Seven detail lists, added as types 0 to 6 and parallel to the tags; by the asserts
        // below, type 0 reaches the listener as category, 1 as manufacture and 2 as unit.
        String[][] details = {{"Tablet", "Syrup", "Tablet"}, {"Cipla", "Cipla", "Abbott"}, {"mg", "ml", "mg"}, {"c1", "c2", "c3"},
                {"Paracetamol", "Cetirizine", "Ibuprofen"}, {"t1", "t2", "t3"}, {"n1", "n2", "n3"}};
        for (int type = 0; type < details.length; type++) adapter.addItemsTypes(new ArrayList<>(Arrays.asList(details[type])), type);
        // the prescriber takes Ibuprofen off again, as a tag's removal does
        adapter.removeTagItem(2, "Ibuprofen");
        adapter.removeTagItemId(2, "13");
        // Each list is cut at the same position with that list's own value, so positions 0 and 1
        // keep their own id and details.
        for (int type = 0; type < details.length; type++) adapter.removeTagItemTypes(2, details[type][2], type);

        RecyclerView list = shown(adapter);
        String[] picked = new String[4];
        adapter.setTagClickListener((position, tagText, itemId, category, manufacture, unit, compositionId, compositionName, tagId, counterId) -> {
            picked[0] = itemId;
            picked[1] = category;
            picked[2] = unit;
            picked[3] = manufacture;
        });
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("11", "Tablet", "mg", "Cipla"), Arrays.asList(picked));
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("12", "Syrup", "ml", "Cipla"), Arrays.asList(picked));
    }

    @Test
    public void examinationTagsFilterAndRemove() throws Exception {
        ExaminationTagViewAdapter adapter = new ExaminationTagViewAdapter(Color.WHITE, Color.BLUE);
        adapter.addItems(new ArrayList<>(Arrays.asList("Pallor", "Icterus", "Cyanosis")));
        adapter.addItem("Clubbing");
        filter(adapter, "us");
        assertEquals(1, adapter.getItemCount());
        // us matches only Icterus; removing filtered position 0 and then clearing the query leaves
        // three of the four tags, so the removal reached the full list too.
        adapter.removeTagItem(0, "Icterus");
        filter(adapter, "");
        assertEquals(3, adapter.getItemCount());
    }

    /** The adapter's tags in a list laid out on a screen, so each can be tapped. */
    private static RecyclerView shown(PrescriptionTagViewAdapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // A bare 1000 has no mode bits set, so this measure is UNSPECIFIED with size 1000; the
        // layout call then fixes the bounds so rows are created and placed before a test taps
        // them.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        return list;
    }
}
