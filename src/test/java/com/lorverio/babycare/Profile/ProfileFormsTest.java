package com.lorverio.babycare.Profile;

import static org.junit.Assert.assertEquals;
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

    static User_ProfileActivity profile() throws Exception {
        Session.signIn();
        User_ProfileActivity profile = Robolectric.buildActivity(User_ProfileActivity.class,
                new android.content.Intent().putExtra("type", "main")).setup().get();
        Session.settle();
        return profile;
    }

    /** The saved records of a history section of the seeded child. */
    static JSONArray saved(String section) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = Session.server().list("histories");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("section").equals(section)) out.put(all.get(i));
        }
        return out;
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    @Test
    public void childProfileShowsTheChildAndOpensTheAntenatalFormThatSaves() throws Exception {
        User_ProfileActivity profile = profile();
        assertTrue(((TextView) profile.findViewById(R.id.bp_tvbasicnm)).getText().toString().contains("Aarav"));
        profile.findViewById(R.id.bp_btnmar).performClick();
        AntenatalActvity form = Session.next(profile, AntenatalActvity.class);
        form.findViewById(R.id.bp_antenataledit).performClick();
        ((RadioButton) form.findViewById(R.id.bp_diabetesyes)).setChecked(true);
        ((EditText) form.findViewById(R.id.bp_antenatalcheckup)).setText("Monthly");
        form.findViewById(R.id.bp_antenatalsave).performClick();
        Server.until(() -> {
            try {
                return saved("antenatal").length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject antenatal = saved("antenatal").getJSONObject(0);
        assertEquals("true", antenatal.getString("diabetes"));
        assertEquals("Monthly", antenatal.getString("check_up"));
        assertEquals("mr1001@babycare.example", antenatal.getString("patient_email"));
    }

    @Test
    public void socialHistorySavesTheSpinnerChoicesInLowerCase() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnshistory).performClick();
        SocialActivity form = Session.next(profile, SocialActivity.class);
        form.findViewById(R.id.bp_socialedit).performClick();
        ((android.widget.Spinner) form.findViewById(R.id.bp_spsocialcooking)).setSelection(1);
        form.findViewById(R.id.bp_socialsave).performClick();
        Server.until(() -> {
            try {
                return saved("social_history").length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject social = saved("social_history").getJSONObject(0);
        assertEquals("gas", social.getString("stove_type"));
        assertEquals("", social.getString("transportation"));
    }

    @Test
    public void allergyNeedsANameThenIsAddedAndDeleted() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnallergycard).performClick();
        AllergyActivity allergy = Session.next(profile, AllergyActivity.class);
        allergy.findViewById(R.id.allergy_btnadd).performClick();
        assertEquals(allergy.getString(R.string.allergyenter), toast());
        ((EditText) allergy.findViewById(R.id.allergy_etname)).setText("Peanut");
        ((EditText) allergy.findViewById(R.id.allergy_etreaction)).setText("Rash");
        allergy.findViewById(R.id.allergy_btnadd).performClick();
        Server.until(() -> Session.server().find("allergies", "name", "Peanut") != null);
        JSONObject peanut = Session.server().find("allergies", "name", "Peanut");
        assertEquals("food", peanut.getString("category"));
        assertEquals("Rash", peanut.getString("reaction"));
        androidx.recyclerview.widget.RecyclerView list = allergy.findViewById(R.id.allergy_rv);
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Session.row(list, 0).findViewById(R.id.allergycard_btndelete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok).performClick();
        Server.until(() -> "0".equals(peanut.optString("is_active")));
        assertEquals("0", peanut.getString("is_active"));
    }

    @Test
    public void parentHistoryPortalOpensTheChildsPage() throws Exception {
        User_ProfileActivity profile = profile();
        profile.findViewById(R.id.bp_btnfamilycard).performClick();
        MyParentHistoryActivity portal = Session.next(profile, MyParentHistoryActivity.class);
        String url = shadowOf((android.webkit.WebView) portal.findViewById(R.id.bp_demowebview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://portal.example/mfh?account_email=doctor1@clinic.example"));
        assertTrue(url, url.contains("patient_email=mr1001@babycare.example"));
    }
}
