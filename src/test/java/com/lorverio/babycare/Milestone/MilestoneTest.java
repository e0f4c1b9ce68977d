/*
 * Drives the milestone screen end to end under Robolectric against the in-process server, with the
 * seeded child's birthday moved so that its age decides whether the add button shows. signInAged
 * rewrites the shared profile record before signing in, and restoreBirthday puts the seeded value
 * back after each test. attachPicture runs the whole picker round trip for an open editor. The
 * first test then saves a milestone with a picture, reopens it from the reloaded list and updates
 * it. The second checks that the child with the seeded birthday gets no add button.
 */
package com.lorverio.babycare.Milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Immunisation.ImmunisationTest;
import com.lorverio.babycare.LabReports.ImagePickerActivity;
import com.lorverio.babycare.LabReports.LabReportsTest;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Media.ImageView_Activity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Milestones from the home tile: adding and editing are offered only while the child is younger than 1245 days. */
@RunWith(RobolectricTestRunner.class)
public class MilestoneTest {

    String seededBirthday;

    /** Signs the seeded child in with the birthday the clinic's record holds, {@code ageInDays} ago. */
    MainActivity signInAged(long ageInDays) throws Exception {
        // The server is started before the record is read, because the profile JSON is taken from
        // the server's records.
        Server.start();
        JSONObject profile = Session.server().find("records", "record_id", "1001").getJSONObject("profile");
        // Only the first call keeps the birthday, so a second call in the same test cannot store
        // an already rewritten value as the one to restore.
        if (seededBirthday == null) seededBirthday = profile.getString("bday");
        // Age is turned into milliseconds before today at 86400000 per day; for 200 days that is
        // 17,280,000,000 ms back, formatted as yyyy-MM-dd.
        profile.put("bday", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - ageInDays * 86400000L)));
        return Session.signIn();
    }

    @After
    public void restoreBirthday() throws Exception {
        // The profile object is server state that later tests read, so the seeded birthday is
        // written back whenever a test changed it.
        if (seededBirthday != null) Session.server().find("records", "record_id", "1001").getJSONObject("profile").put("bday", seededBirthday);
    }

    /** Picks the gallery's picture through the picker the editor starts, hands the result back, waits for the editor's strip to hold {@code count} pictures and returns its first row. */
    static View attachPicture(AddMilestone editor, int count) throws Exception {
        editor.findViewById(R.id.addstone_btnimageupload).performClick();
        // The picker's intent is captured before it is consumed, because receiveResult must be
        // given the same intent to route the result back to the editor.
        Intent pick = shadowOf(editor).peekNextStartedActivity();
        ImagePickerActivity picker = Session.next(editor, ImagePickerActivity.class);
        // The picker's layout root is a LinearLayout whose first child is the picture grid and
        // whose second child is clicked to confirm the pick.
        LinearLayout root = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(0)).performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        // The result is only read once the picker is finishing, after its upload has run.
        Server.until(picker::isFinishing);
        // The picker's result code and intent are handed back by hand, because Robolectric does
        // not deliver activity results on its own.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView strip = editor.findViewById(R.id.addstone_recyclecenter);
        Server.until(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == count);
        // A RecyclerView creates no rows until it is measured and laid out, so without these two
        // calls getChildAt(0) would return null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 400);
        return strip.getChildAt(0);
    }

    @Test
    public void youngChildAddsAMilestoneWithAPictureAndEditsIt() throws Exception {
        MilestoneActivity milestones = ImmunisationTest.tile(signInAged(200), "milestone", MilestoneActivity.class);
        View add = milestones.findViewById(R.id.stone_btnaddmile);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Starts left over from opening the tile are drained so that the peek after the click sees
        // the editor's start.
        while (shadowOf(milestones).getNextStartedActivityForResult() != null) {
            // the home tile's own start, already handled
        }
        add.performClick();
        // The editor's request is kept so that its result can later be handed back to the list
        // screen.
        ShadowActivity.IntentForResult asked = shadowOf(milestones).peekNextStartedActivityForResult();
        AddMilestone editor = Session.next(milestones, AddMilestone.class);
        editor.findViewById(R.id.addstone_btnadd).performClick();
        // Saving with no milestone picked is refused with a toast.
        assertEquals(editor.getString(R.string.selectmile), ImmunisationTest.toast());

        ((Spinner) editor.findViewById(R.id.addstone_milestone)).setSelection(1);
        // Lets the work started by the spinner selection finish before the picture is attached.
        Session.settle();
        // a picture from the gallery, uploaded by the picker and attached to the milestone
        File smile = new File(editor.getFilesDir(), "smile.jpg");
        // A small four-byte file is enough for the picker to find and upload.
        Files.write(smile.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        LabReportsTest.Gallery.picture = smile.getPath();
        // The gallery provider is registered under the MediaStore authority, so the picker's media
        // query reads the file set on the line above.
        Robolectric.setupContentProvider(LabReportsTest.Gallery.class, MediaStore.AUTHORITY);
        View picture = attachPicture(editor, 1);
        // the attached picture opens full size, and can be deleted (then another is attached)
        picture.findViewById(R.id.stoneimg_image).performClick();
        // Row 21 is the picture record created by the upload, and its stored name is what the
        // full-size viewer is expected to receive.
        String name = Session.server().find("milestone_pictures", "sno", "21").getString("image");
        assertEquals(name, Session.next(editor, ImageView_Activity.class).getIntent().getStringExtra("iv"));
        picture.findViewById(R.id.stoneimg_delete).performClick();
        // Confirms the delete dialog; the record is then gone and a toast reports it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogreg_Recharge).performClick();
        Server.until(() -> "Picture deleted".equals(ImmunisationTest.toast()));
        assertNull(Session.server().find("milestone_pictures", "sno", "21"));
        assertEquals("Picture deleted", ImmunisationTest.toast());
        // The strip is empty again after the delete, so the count to wait for is 1 once more.
        attachPicture(editor, 1);

        editor.findViewById(R.id.addstone_btndate).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -10);
        // Ten days back keeps the date inside the past.
        ImmunisationTest.pickDate(editor, day);
        editor.findViewById(R.id.addstone_yes).performClick();
        // comments in the parent's own script are kept as written
        ((EditText) editor.findViewById(R.id.addstone_etcomments)).setText("Smiles at her brother, भाई को देखकर");
        editor.findViewById(R.id.addstone_btnadd).performClick();
        Server.until(editor::isFinishing);
        JSONObject saved = Session.server().find("milestone_history", "sno", "21");
        assertEquals("Yes", saved.getString("status"));
        assertEquals("Smiles at her brother, भाई को देखकर", saved.getString("comments"));
        // The server stores the date as a two-digit day, an English three-letter month and a
        // four-digit year.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(day.getTime()), saved.getString("date"));

        // the list reloads on the result and the new row opens the editor in update mode
        shadowOf(milestones).receiveResult(asked.intent, shadowOf(editor).getResultCode(), null);
        RecyclerView history = milestones.findViewById(R.id.stone_rv);
        Server.until(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);
        // its picture opens the milestone's picture page
        Session.row(history, 0).findViewById(R.id.cardstone_thumbnail).performClick();
        RecyclerView pictures = milestones.findViewById(R.id.stonecollection_rv);
        Server.until(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 1);
        // Child 2 of the flipper is the picture page.
        assertEquals(2, ((ViewFlipper) milestones.findViewById(R.id.stone_vf)).getDisplayedChild());
        Session.row(history, 0).findViewById(R.id.cardstone_llfive).performClick();
        AddMilestone update = Session.next(milestones, AddMilestone.class);
        assertEquals("update", update.getIntent().getStringExtra("type"));
        // This choice is saved as status "Sometimes".
        update.findViewById(R.id.addstone_sometimes).performClick();
        ((EditText) update.findViewById(R.id.addstone_etcomments)).setText("Only in the mornings");
        // In update mode the strip first loads the milestone's existing picture, so the count to
        // wait for next is 2.
        Server.until(() -> ((RecyclerView) update.findViewById(R.id.addstone_recyclecenter)).getAdapter().getItemCount() == 1);
        // with a second picture, the first deleted: the strip reloads this milestone's pictures, of its own catalogue type (LEST)
        attachPicture(update, 2).findViewById(R.id.stoneimg_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogreg_Recharge).performClick();
        RecyclerView strip = update.findViewById(R.id.addstone_recyclecenter);
        Server.until(() -> strip.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, strip.getAdapter().getItemCount());
        update.findViewById(R.id.addstone_btnadd).performClick();
        Server.until(update::isFinishing);
        // These assertions read the object fetched before the update, so they pass only if the
        // update changed that same record in place.
        assertEquals("Sometimes", saved.getString("status"));
        assertEquals("Only in the mornings", saved.getString("comments"));
    }

    @Test
    public void theSeededOlderChildIsNotOfferedToAdd() throws Exception {
        // No birthday is rewritten here, so seededBirthday stays null and restoreBirthday changes
        // nothing.
        MilestoneActivity milestones = ImmunisationTest.tile(Session.signIn(), "milestone", MilestoneActivity.class);
        assertEquals(View.INVISIBLE, milestones.findViewById(R.id.stone_btnaddmile).getVisibility());
    }
}
