/*
 * Drives the child profile screen and each history form reachable from it through Robolectric,
 * tapping as a user does, and checks both the records the local server ends up holding and what
 * the screens show afterwards. Every test starts from profile(), which signs in and follows the
 * child's photo. Saves are asynchronous, so saved() and Server.until poll the server's lists until
 * the change lands. Tests that change the seeded child's record under a subscription copy it first
 * and restore it, and the subscription state, in finally, so later tests see the same seed.
 */
package com.lorverio.babycare.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The child profile and its history forms, opened from the child profile as the child's photo opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFormsTest {

    /** Signs in and opens the child profile from the child's photo on the home card. */
    static User_ProfileActivity profile() throws Exception {
        com.lorverio.babycare.Main.MainActivity main = Session.signIn();
        // The photo sits inside the home pager's card, so it is looked up under that pager before
        // the click.
        main.findViewById(R.id.home_vpbaby).findViewById(R.id.hmpt_ivlogo).performClick();
        // Session.next is given the activity that made the click and the class expected to open,
        // and returns the profile screen the test then drives.
        return Session.next(main, User_ProfileActivity.class);
    }


    /** The saved records of a history section of the seeded child. */
    static JSONArray saved(String section) {
        // A new array is built on every call, so a count taken from it reflects the server at that
        // moment and can be polled.
        JSONArray out = new JSONArray();
        JSONArray all = Session.server().list("histories");
        for (int i = 0; i < all.length(); i++) {
            // opt(i) puts the server's own record objects into the result, so a test holding one
            // of them sees any later in-place change to it.
            if (all.optJSONObject(i).optString("section").equals(section)) out.put(all.opt(i));
        }
        return out;
    }

    /** Taps {@code button}, which opens the date picker, and picks a day there (month from 0) as a user does. */
    static void pickDate(android.app.Activity form, int button, int year, int month, int day) {
        form.findViewById(button).performClick();
        // Idling the main looper lets the fragment transaction that shows the picker run; without
        // it the tag lookup below would find nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                form.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue("the picker shows", picker != null && picker.isAdded());
        // Calling the picker's registered listener delivers the date the way a tapped day would,
        // including the zero-based month.
        picker.getOnDateSetListener().onDateSet(picker, year, month, day);
        // Dismissing afterwards leaves no picker behind to be found by a later pickDate on the
        // same form.
        picker.dismiss();
    }

    static String toast() {
        // The app's toasts use a custom view, so the text is read from its toast_content view;
        // this throws if no toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    @Test
    public void childProfileShowsTheChildAndOpensTheAntenatalFormThatSaves() throws Exception {
        User_ProfileActivity profile = profile();
        assertTrue(((TextView) profile.findViewById(R.id.bp_tvbasicnm)).getText().toString().contains("Aarav"));
        profile.findViewById(R.id.bp_btnmar).performClick();
        AntenatalActvity form = Session.next(profile, AntenatalActvity.class);
        // The form is put into edit mode first, and answers are set only after that.
        form.findViewById(R.id.bp_antenataledit).performClick();
        ((RadioButton) form.findViewById(R.id.bp_diabetesyes)).setChecked(true);
        // Clicking Don't know for fits is what makes the record store dontknow below.
        form.findViewById(R.id.bp_fitsknow).performClick();
        // a question's four answers are one choice: Yes after Don't know leaves only Yes
        form.findViewById(R.id.bp_hypoknow).performClick();
        form.findViewById(R.id.bp_hypoyes).performClick();
        assertFalse(((RadioButton) form.findViewById(R.id.bp_hypoknow)).isChecked());
        ((EditText) form.findViewById(R.id.bp_antenatalcheckup)).setText("Monthly");
        form.findViewById(R.id.bp_antenatalsave).performClick();
        // The save is asynchronous, so the test waits until a record with this section exists
        // before reading it.
        Server.until(() -> saved("antenatal").length() > 0);
        JSONObject antenatal = saved("antenatal").getJSONObject(0);
        assertEquals("true", antenatal.getString("diabetes"));
        assertEquals("Monthly", antenatal.getString("check_up"));
        assertEquals("dontknow", antenatal.getString("fits"));
        // The record is tied to the signed-in child through the patient email.
        assertEquals("mr1001@babycare.example", antenatal.getString("patient_email"));

        // opened again and edited, the record is updated and shows the new answer
        profile.findViewById(R.id.bp_btnmar).performClick();
        AntenatalActvity again = Session.next(profile, AntenatalActvity.class);
        again.findViewById(R.id.bp_antenataledit).performClick();
        again.findViewById(R.id.bp_diabetesno).performClick();
        again.findViewById(R.id.bp_antenatalsave).performClick();
        // This passes only if the server changes the existing record object in place, because
        // antenatal is the object fetched after the first save.
        Server.until(() -> "false".equals(antenatal.optString("diabetes")));
        // Either no toast appeared or it is not the try-again message, so a failed update shows up
        // here before the value checks.
        assertTrue(ShadowToast.getLatestToast() == null || !toast().equals(again.getString(R.string.tryagain)));
        assertEquals("false", antenatal.getString("diabetes"));
        profile.findViewById(R.id.bp_btnmar).performClick();
        // Reopening loads the stored No answer back into the radio group.
        assertTrue(((RadioButton) Session.next(profile, AntenatalActvity.class).findViewById(R.id.bp_diabetesno)).isChecked());
    }

    @Test
    public void socialHistorySavesTheSpinnerChoicesInLowerCaseAndDontKnowAnswers() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnshistory).performClick();
        SocialActivity form = Session.next(profile, SocialActivity.class);
        form.findViewById(R.id.bp_socialedit).performClick();
        ((android.widget.Spinner) form.findViewById(R.id.bp_spsocialcooking)).setSelection(1);
        int[] dontKnow = {R.id.bp_rbsocialtoiletknow, R.id.bp_rbsocialwaterknow, R.id.bp_rbsocialroadknow};
        form.findViewById(R.id.bp_rbsocialwaterno).performClick(); // changed to Don't know below
        // Checking the Don't know buttons must clear the earlier No, so water is stored as
        // dontknow rather than no.
        for (int button : dontKnow) ((RadioButton) form.findViewById(button)).setChecked(true);
        form.findViewById(R.id.bp_socialsave).performClick();
        Server.until(() -> saved("social_history").length() > 0);
        JSONObject social = saved("social_history").getJSONObject(0);
        assertEquals("gas", social.getString("stove_type"));
        assertEquals("", social.getString("transportation"));
        assertEquals("dontknow", social.getString("toilet_available"));
        assertEquals("dontknow", social.getString("drinking_water_available"));

        // opened again, the "Don't know" answers are ticked
        profile.findViewById(R.id.bp_btnshistory).performClick();
        SocialActivity again = Session.next(profile, SocialActivity.class);
        // Each Don't know answer comes back ticked from the stored dontknow values.
        for (int button : dontKnow) assertTrue(((RadioButton) again.findViewById(button)).isChecked());
    }

    @Test
    public void allergyNeedsANameThenIsAddedAndDeleted() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnallergycard).performClick();
        AllergyActivity allergy = Session.next(profile, AllergyActivity.class);
        // Adding with an empty name is refused with a toast and nothing is stored.
        allergy.findViewById(R.id.allergy_btnadd).performClick();
        assertEquals(allergy.getString(R.string.allergyenter), toast());
        ((EditText) allergy.findViewById(R.id.allergy_etname)).setText("Peanut");
        ((EditText) allergy.findViewById(R.id.allergy_etreaction)).setText("Rash");
        allergy.findViewById(R.id.allergy_btnadd).performClick();
        Server.until(() -> Session.server().find("allergies", "name", "Peanut") != null);
        JSONObject peanut = Session.server().find("allergies", "name", "Peanut");
        // No category was chosen, yet the record is stored with food.
        assertEquals("food", peanut.getString("category"));
        assertEquals("Rash", peanut.getString("reaction"));
        androidx.recyclerview.widget.RecyclerView list = allergy.findViewById(R.id.allergy_rv);
        // Waiting for exactly one row also shows that the refused first attempt added nothing.
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Session.row(list, 0).findViewById(R.id.allergycard_btndelete).performClick();
        // Deleting asks for confirmation, and the OK of the latest dialog confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok).performClick();
        // The record is kept and marked is_active 0 rather than removed, which is why the same
        // object can be polled.
        Server.until(() -> "0".equals(peanut.optString("is_active")));
        assertEquals("0", peanut.getString("is_active"));
    }

    @Test
    public void parentHistoryPortalOpensTheChildsPage() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnfamilycard).performClick();
        MyParentHistoryActivity portal = Session.next(profile, MyParentHistoryActivity.class);
        // The portal is a WebView page; only the loaded address is checked, whose query names the
        // doctor account and the child's email.
        String url = shadowOf((android.webkit.WebView) portal.findViewById(R.id.bp_demowebview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://portal.example/mfh?account_email=doctor1@clinic.example"));
        assertTrue(url, url.contains("patient_email=mr1001@babycare.example"));
    }

    /** Picks a gallery picture for the image view {@code view} of the edit screen and crops it, as a user does. */
    static android.content.Intent pickAndCrop(BasicProfileEdit edit, int view) throws Exception {
        // A 400 by 300 JPEG written to the app's cache is the picture the gallery hands back.
        java.io.File picked = new java.io.File(edit.getCacheDir(), "picked.jpg");
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.rgb(200, 120, 40));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The storage read permission is granted before the image view is tapped.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(view).performClick();
        // Item 1 of the chooser dialog is the gallery choice this helper follows.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Each getNextStartedActivityForResult consumes one started intent, so this one is the
        // gallery request and the next one the crop request.
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        // Returning the picked file's Uri as the gallery result makes the edit screen start
        // cropping.
        shadowOf(edit).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is built from the intent the edit screen sent, so it works on the picked
        // file with that intent's settings for the tapped view.
        CropActivity cropping = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropping.findViewById(R.id.crop_btndone).performClick();
        android.content.Intent cropped = shadowOf(cropping).getResultIntent();
        // Handing the crop result back under the crop intent completes the pick, as a user's
        // return to the edit screen would.
        shadowOf(edit).receiveResult(crop.intent, android.app.Activity.RESULT_OK, cropped);
        return cropped;
    }

    static android.graphics.Bitmap picture(android.content.Intent cropped) {
        // The cropped file's location travels as a Uri string in the path extra, so it is parsed
        // and its file path decoded.
        return android.graphics.BitmapFactory.decodeFile(android.net.Uri.parse(cropped.getStringExtra("path")).getPath());
    }

    @Test
    public void basicsEditCropsAPickedPhotoUploadsItAndUpdatesTheChild() throws Exception {
        // The subscribed state is switched on for this test and switched off again in finally.
        Session.subscribe(true);
        JSONObject record = Session.server().find("records", "record_id", "1001");
        // A deep copy made through a JSON round trip, because the save changes the server's
        // profile object in place and finally puts this copy back.
        JSONObject before = new JSONObject(record.getJSONObject("profile").toString());
        try {
            User_ProfileActivity profile = profile();
            profile.findViewById(R.id.bp_btnbasicedt).performClick();
            BasicProfileEdit edit = Session.next(profile, BasicProfileEdit.class);
            android.graphics.Bitmap square = picture(pickAndCrop(edit, R.id.bp_iveditableload));
            // The 400 by 300 picture is cropped to a 300 by 300 square, the size of its shorter
            // side.
            assertEquals(300, square.getWidth());
            assertEquals(300, square.getHeight());

            ((EditText) edit.findViewById(R.id.bp_eteditablefn)).setText("Aaru");
            ((EditText) edit.findViewById(R.id.bp_eteditablestate)).setText("Tamil Nadu");
            edit.findViewById(R.id.bp_btnbasicsave).performClick();
            JSONObject child = record.getJSONObject("profile");
            // Polling the live profile object works because the server updates it in place.
            Server.until(() -> "Aaru".equals(child.optString("name_given")));
            assertEquals("Aaru", child.getString("name_given"));
            // The uploaded photo's file name, ending in jpg, is what the profile stores as its
            // image.
            assertTrue(child.getString("image"), child.getString("image").endsWith("jpg"));
        } finally {
            record.put("profile", before);
            Session.subscribe(false);
        }
    }

    @Test
    public void aPhotoUploadThatFailsClosesTheWaitAndKeepsTheEdit() throws Exception {
        Session.subscribe(true);
        // The port is kept so the stopped server can be restarted on the same one in finally.
        int port = Session.server().port();
        try {
            User_ProfileActivity profile = profile();
            profile.findViewById(R.id.bp_btnbasicedt).performClick();
            BasicProfileEdit edit = Session.next(profile, BasicProfileEdit.class);
            pickAndCrop(edit, R.id.bp_iveditableload);
            ((EditText) edit.findViewById(R.id.bp_eteditablestate)).setText("Tamil Nadu");
            // Stopping the server after the crop makes the upload on save fail.
            Session.server().stop();
            edit.findViewById(R.id.bp_btnbasicsave).performClick();
            android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // A progress dialog shows right after save, while the upload is being tried.
            assertTrue(wait instanceof android.app.ProgressDialog && wait.isShowing());
            Server.until(() -> !wait.isShowing());
            assertFalse("the wait closes", wait.isShowing());
            // The edit screen stays open, so the user's changes are kept.
            assertFalse(edit.isFinishing());
        } finally {
            Session.server().start(port);
            Session.subscribe(false);
        }
    }

    @Test
    public void coverIsCroppedToABandUploadedAndShownByTheProfile() throws Exception {
        Session.subscribe(true);
        JSONObject record = Session.server().find("records", "record_id", "1001");
        JSONObject before = new JSONObject(record.getJSONObject("profile").toString());
        try {
            User_ProfileActivity profile = profile();
            profile.findViewById(R.id.bp_btnbasicedt).performClick();
            BasicProfileEdit edit = Session.next(profile, BasicProfileEdit.class);
            // The cover crop keeps the full 400 width and cuts the height to a band shorter than
            // 300.
            android.graphics.Bitmap band = picture(pickAndCrop(edit, R.id.bpedit_ivcover));
            assertEquals(400, band.getWidth());
            assertTrue(band.getHeight() < 300);

            ((EditText) edit.findViewById(R.id.bp_eteditablestate)).setText("Tamil Nadu");
            edit.findViewById(R.id.bp_btnbasicsave).performClick();
            JSONObject child = record.getJSONObject("profile");
            // The edit screen finishing marks the end of the save.
            Server.until(edit::isFinishing);
            String cover = child.getString("cover");
            assertTrue(cover, cover.endsWith(".jpg"));
            // The stored cover name matches an entry in the uploads list, so the file was uploaded
            // under that name.
            assertEquals(cover, Session.server().find("ivital_uploads", "filename", cover).getString("filename"));
            // Only the cover was picked, so the photo field stays empty.
            assertEquals("", child.getString("image"));

            // Returning the edit screen's result to the profile makes it store the new cover in
            // its datefun preferences.
            shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
            Server.until(() -> cover.equals(profile.getSharedPreferences("datefun", 0).getString("cover", null)));
            assertEquals(cover, profile.getSharedPreferences("datefun", 0).getString("cover", null));
        } finally {
            record.put("profile", before);
            Session.subscribe(false);
        }
    }

    @Test
    public void medicalHistoryNeedsADateThenSavesAHospitalStayAndListsIt() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnmhistory).performClick();
        MedicalHistory form = Session.next(profile, MedicalHistory.class);
        form.findViewById(R.id.bpmh_btnplus).performClick();
        // Saving before an admission date is picked is refused with a toast.
        form.findViewById(R.id.bpmh_btnsave).performClick();
        assertEquals(form.getString(R.string.admiton), toast());
        // Month 0 is the first month; the row below shows it as 01 in day-month-year order.
        pickDate(form, R.id.bpmh_btnhoson, 2025, 0, 12);
        // a hospital name in the parent's own script is kept as written
        ((EditText) form.findViewById(R.id.bpmh_ethoshos)).setText("City Kids Hospital, सिटी किड्स अस्पताल");
        ((EditText) form.findViewById(R.id.bpmh_ethosdoc)).setText("Dr. Arjun Rao");
        ((EditText) form.findViewById(R.id.bpmh_ethosdiagnosis)).setText("Bronchiolitis");
        form.findViewById(R.id.bpmh_btnsave).performClick();
        Server.until(() -> Session.server().find("histories", "diagnosis", "Bronchiolitis") != null);
        JSONObject stay = Session.server().find("histories", "diagnosis", "Bronchiolitis");
        assertEquals("hospitalization", stay.getString("section"));
        assertEquals("2025-01-12T11:00:00Z", stay.getString("admitted_on"));
        assertEquals("City Kids Hospital, सिटी किड्स अस्पताल", stay.getString("hospital_name"));
        androidx.recyclerview.widget.RecyclerView list = form.findViewById(R.id.bpmh_rvhos);
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        android.view.View row = Session.row(list, 0);
        assertEquals("12-01-2025", ((TextView) row.findViewById(R.id.bpmp_ethoson)).getText().toString());
        assertEquals("Bronchiolitis", ((TextView) row.findViewById(R.id.bpmp_ethosdiagnosis)).getText().toString());

        // after plus, another category and back, the row's edit updates the stay rather than adding one
        int stays = saved("hospitalization").length();
        form.findViewById(R.id.bpmh_btnplus).performClick();
        android.widget.Spinner category = form.findViewById(R.id.bpmh_spinner);
        // The category is switched away and back, with Session.settle letting each selection's
        // handlers run, and the row's edit must still update rather than add.
        category.setSelection(1);
        Session.settle();
        category.setSelection(0);
        Session.settle();
        Session.row(list, 0).findViewById(R.id.bpmp_btnhosedit).performClick();
        ((EditText) form.findViewById(R.id.bpmh_ethosdiagnosis)).setText("Bronchitis");
        form.findViewById(R.id.bpmh_btnsave).performClick();
        // The same stay object changes, since the edit updates the existing record.
        Server.until(() -> "Bronchitis".equals(stay.optString("diagnosis")));
        assertEquals("Bronchitis", stay.getString("diagnosis"));
        assertEquals(stays, saved("hospitalization").length());
    }

    @Test
    public void medicalProblemIsListedWithItsDateAndDiagnosisInTheirPlaces() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnmhistory).performClick();
        MedicalHistory form = Session.next(profile, MedicalHistory.class);
        ((android.widget.Spinner) form.findViewById(R.id.bpmh_spinner)).setSelection(2);
        Session.settle();
        form.findViewById(R.id.bpmh_btnplus).performClick();
        // Month 5 is the sixth month, shown as 06 in the row.
        pickDate(form, R.id.bpmh_btnmedion, 2024, 5, 3);
        ((EditText) form.findViewById(R.id.bpmh_etmedidiagnosis)).setText("Asthma");
        form.findViewById(R.id.bpmh_btnsave).performClick();
        androidx.recyclerview.widget.RecyclerView list = form.findViewById(R.id.bpmh_rvmedi);
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        android.view.View row = Session.row(list, 0);
        assertEquals("Asthma", ((TextView) row.findViewById(R.id.bpmh_tvmedidiagnosis)).getText().toString());
        // The date and diagnosis views each show their own value, not each other's.
        assertEquals("03-06-2024", ((TextView) row.findViewById(R.id.bpmh_tvmedidate)).getText().toString());
    }

    @Test
    public void parentHistoryAddsASiblingThatIsStoredAndListed() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnfhistory).performClick();
        ParentHistory form = Session.next(profile, ParentHistory.class);
        form.findViewById(R.id.bp_btnaddsibiling).performClick();
        ((EditText) form.findViewById(R.id.bp_etphsibifname)).setText("Anya");
        ((EditText) form.findViewById(R.id.bp_etphsibilname)).setText("Kumar");
        ((RadioButton) form.findViewById(R.id.bp_rbphsibifemale)).setChecked(true);
        // Month 2 is the third month and is stored as 03 in the dob.
        pickDate(form, R.id.bp_btnphsibidob, 2020, 2, 7);
        ((RadioButton) form.findViewById(R.id.bp_rbphsibihosno)).setChecked(true);
        form.findViewById(R.id.bp_btnphsave).performClick();
        Server.until(() -> Session.server().find("histories", "first_name", "Anya") != null);
        JSONObject sibling = Session.server().find("histories", "first_name", "Anya");
        assertEquals("sibling_history", sibling.getString("section"));
        assertEquals("female", sibling.getString("gender"));
        // Choosing No for hospitalization is stored as the string false.
        assertEquals("false", sibling.getString("hospitalization"));
        assertEquals("2020-03-07", sibling.getString("dob"));
        androidx.recyclerview.widget.RecyclerView list = form.findViewById(R.id.bp_rvsibi);
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The row shows the first and last name joined by a space.
        assertEquals("Anya Kumar", ((TextView) Session.row(list, 0).findViewById(R.id.card_btnphsibi)).getText().toString());
    }

    @Test
    public void babyHistoryNeedsTheDeliveryTypeThenSaves() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnbhistory).performClick();
        BabyHistoryActivity form = Session.next(profile, BabyHistoryActivity.class);
        form.findViewById(R.id.bpbh_btnedit).performClick();
        // an empty jaundice level steps up from nothing
        form.findViewById(R.id.bpbh_btnmaximumlevelplus).performClick();
        assertEquals("1", ((EditText) form.findViewById(R.id.bpbh_etnbmaximumlevel)).getText().toString());
        // Saving without a delivery type is refused with a toast.
        form.findViewById(R.id.bpbh_btnsave).performClick();
        assertEquals(form.getString(R.string.typeofdeli), toast());
        ((android.widget.Spinner) form.findViewById(R.id.bpbh_spnbtypeofdelivery)).setSelection(3);
        ((android.widget.Spinner) form.findViewById(R.id.bpbh_spnbfeeding)).setSelection(1);
        form.findViewById(R.id.bpbh_btnsave).performClick();
        // The record may be stored under either section, so both are counted and the one that
        // holds it is read.
        Server.until(() -> saved("new_born_history").length() + saved("birth_history").length() > 0);
        JSONArray stored = saved("new_born_history").length() > 0 ? saved("new_born_history") : saved("birth_history");
        // Index 3 of the delivery spinner is stored as normal.
        assertEquals("normal", stored.getJSONObject(0).getString("delivery"));
    }
}
