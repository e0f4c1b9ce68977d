package com.lorverio.babycare.Immunisation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;

/** Immunisation from the home tile: the schedule, the next due vaccine and its booking, a status update. */
@RunWith(RobolectricTestRunner.class)
public class ImmunisationTest {

    /** Taps the home tile named {@code name} and starts the screen it asked for. */
    public static <T extends Activity> T tile(MainActivity main, String name, Class<T> screen) throws Exception {
        ViewGroup tiles = main.findViewById(R.id.home_lltiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (((TextView) tiles.getChildAt(i)).getText().toString().equals(name)) tiles.getChildAt(i).performClick();
        }
        return Session.next(main, screen);
    }

    /** The text of the custom toast that the screens show last. */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView schedule, String vaccine) {
        for (int i = 0; i < schedule.getAdapter().getItemCount(); i++) {
            View row = Session.row(schedule, i);
            if (((TextView) row.findViewById(R.id.cardvacy_tvname)).getText().toString().equals(vaccine)) return row;
        }
        throw new AssertionError("no row " + vaccine);
    }

    String seededBirthday;

    @After
    public void restoreBirthday() throws Exception {
        if (seededBirthday != null) Session.server().find("records", "record_id", "1001").getJSONObject("profile").put("bday", seededBirthday);
    }

    @Test
    public void scheduleNextDueBookingAndAVaccineMarkedNotRequired() throws Exception {
        // the child turns four in five days: the server's schedule has the 4-year vaccine (MMR 2, 1461 days) due then
        Server.start();
        JSONObject profile = Session.server().find("records", "record_id", "1001").getJSONObject("profile");
        seededBirthday = profile.getString("bday");
        LocalDate born = LocalDate.now().minusDays(1461 - 5);
        profile.put("bday", born.toString());
        MainActivity main = Session.signIn();
        Immunisation_Activity screen = tile(main, "Immunisation", Immunisation_Activity.class);
        Server.until(() -> text(screen, R.id.vacy_tvpercentage).length() > 0 && text(screen, R.id.vacy_tvnextdue).equals("1"));
        assertEquals("1", text(screen, R.id.vacy_tvgiven));
        assertEquals("4", text(screen, R.id.vacy_tvtotal));
        assertEquals("MMR 2", text(screen, R.id.tv_vacyone));
        RecyclerView schedule = screen.findViewById(R.id.rv_vacy);
        assertEquals("Next Due", ((TextView) row(schedule, "MMR 2").findViewById(R.id.cardvacy_tvstatus)).getText().toString());

        // the next due vaccine is within the child's booking window: the appointment button books it
        screen.findViewById(R.id.btn_vacyvacyapt).performClick();
        ShadowActivity.IntentForResult booking = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.lorverio.babycare.Appointment.Direct_Appoint", booking.intent.getComponent().getClassName());
        assertEquals("Immunisation", booking.intent.getStringExtra("videotype"));

        // a due vaccine opens the editor; saving without the date it was given is refused
        row(schedule, "OPV 1").findViewById(R.id.cardvacy_parent).performClick();
        screen.findViewById(R.id.btn_vacysave).performClick();
        assertEquals(screen.getString(R.string.selectadmindate), toast());

        // given yesterday, brand and comment: the status update marks it done and the schedule reloads
        screen.findViewById(R.id.btn_vacydonedate).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDate(screen, yesterday);
        GridView brands = screen.findViewById(R.id.vacy_gridview);
        brands.getAdapter().getView(1, null, brands).findViewById(R.id.card_brandname).performClick();
        ((EditText) screen.findViewById(R.id.et_vacycomments)).setText("No fever after");
        screen.findViewById(R.id.btn_vacysave).performClick();
        Server.until(() -> text(screen, R.id.vacy_tvgiven).equals("2"));
        JSONObject given = Session.server().find("vaccinations", "sno", "2");
        assertEquals("adminsitrated-1", given.getString("status"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()), given.getString("date_given"));
        assertEquals(born.plusDays(42).toString(), given.getString("due_date"));
        assertEquals("Bio Polio", given.getString("brand_name"));
        assertEquals("Done", ((TextView) row(schedule, "OPV 1").findViewById(R.id.cardvacy_tvstatus)).getText().toString());
        // a done vaccine opens its details: when, which brand, the note
        row(schedule, "OPV 1").findViewById(R.id.cardvacy_parent).performClick();
        Server.until(() -> text(screen, R.id.vacyadmin_brandname).equals("Bio Polio"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(yesterday.getTime()), text(screen, R.id.vacyadmin_givendate));
        assertEquals("No fever after", text(screen, R.id.vacyadmin_comments));

        // another one marked not required
        row(schedule, "Hepatitis B 2").findViewById(R.id.cardvacy_parent).performClick();
        screen.findViewById(R.id.vacy_btnnotrequired).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok).performClick();
        Server.until(() -> "Deferred".equals(Session.server().find("vaccinations", "sno", "3").optString("status")));
        assertEquals("Deferred", Session.server().find("vaccinations", "sno", "3").optString("status"));
    }

    /** Picks {@code day} in the date dialog the screen shows, as a user taps the day and OK. */
    public static void pickDate(Activity screen, Calendar day) throws Exception {
        Session.settle();
        DatePickerDialog dialog = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        dialog.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getDialog().findViewById(screen.getResources().getIdentifier("mdtp_ok", "id", screen.getPackageName())).performClick();
        Session.settle();
    }
}
