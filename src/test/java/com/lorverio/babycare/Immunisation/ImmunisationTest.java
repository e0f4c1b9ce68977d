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

import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.Login.LoginTest;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.Profile.BasicProfileEdit;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

/** Immunisation from the home tile, each child on its own schedule: counters, the next due vaccine and its booking, a vaccine given, another not required. */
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

    static String status(Activity screen, String vaccine) {
        return ((TextView) row(screen.findViewById(R.id.rv_vacy), vaccine).findViewById(R.id.cardvacy_tvstatus)).getText().toString();
    }

    /** Signs in child {@code user} once more through the login screen, as {@link Session#signIn()} does for 1001, and opens the home screen. */
    static MainActivity signIn(String user, String password) throws Exception {
        LoginActivity login = LoginTest.login(user, password);
        Server.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Session.settle();
        return main;
    }

    /** The signed-in child's schedule from the home tile, once it and its counters are loaded. */
    static Immunisation_Activity schedule(MainActivity main) throws Exception {
        Immunisation_Activity screen = tile(main, "Immunisation", Immunisation_Activity.class);
        Server.until(() -> text(screen, R.id.vacy_tvtotal).equals("4"));
        return screen;
    }

    @Test
    public void eachChildHasItsOwnScheduleFromItsBirthDateWithNextDueBookingGivenAndNotRequired() throws Exception {
        // Aarav (1001, born 15-03-2023): saving a vaccine without the date it was given is refused; Hepatitis B 2 marked not required
        Immunisation_Activity aarav = schedule(Session.signIn());
        assertEquals("0", text(aarav, R.id.vacy_tvgiven));
        RecyclerView schedule = aarav.findViewById(R.id.rv_vacy);
        row(schedule, "OPV 1").findViewById(R.id.cardvacy_parent).performClick();
        aarav.findViewById(R.id.btn_vacysave).performClick();
        assertEquals(aarav.getString(R.string.selectadmindate), toast());
        row(schedule, "Hepatitis B 2").findViewById(R.id.cardvacy_parent).performClick();
        aarav.findViewById(R.id.vacy_btnnotrequired).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok).performClick();
        Server.until(() -> status(aarav, "Hepatitis B 2").equals("Not Required"));
        assertEquals("Not Required", status(aarav, "Hepatitis B 2"));

        // Diya (1002): on her profile's edit screen her date of birth becomes the day that makes her four (MMR 2) in five days
        LocalDate born = LocalDate.now().minusDays(1461 - 5);
        MainActivity home = signIn("1002", "20240601");
        home.findViewById(R.id.home_vpbaby).findViewById(R.id.hmpt_ivlogo).performClick();
        User_ProfileActivity profile = Session.next(home, User_ProfileActivity.class);
        profile.findViewById(R.id.bp_btnbasicedt).performClick();
        BasicProfileEdit edit = Session.next(profile, BasicProfileEdit.class);
        edit.findViewById(R.id.bp_btndob).performClick();
        pickDate(edit, day(born));
        ((EditText) edit.findViewById(R.id.bp_eteditablestate)).setText("Tamil Nadu");
        edit.findViewById(R.id.bp_btnbasicsave).performClick();
        Server.until(edit::isFinishing);
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        String bday = born.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        Server.until(() -> bday.equals(profile.getSharedPreferences("datefun", 0).getString("bday", null)));
        assertEquals(bday, profile.getSharedPreferences("datefun", 0).getString("bday", null));

        // her own schedule falls due from that date: nothing given, MMR 2 next, and within its window the booking button
        // opens the appointment screen; Aarav's mark is not on it
        Immunisation_Activity diya = schedule(home);
        assertEquals("0", text(diya, R.id.vacy_tvgiven));
        assertEquals("1", text(diya, R.id.vacy_tvnextdue));
        assertEquals("MMR 2", text(diya, R.id.tv_vacyone));
        assertEquals("Next Due", status(diya, "MMR 2"));
        assertEquals(View.VISIBLE, diya.findViewById(R.id.btn_vacyvacyapt).getVisibility());
        diya.findViewById(R.id.btn_vacyvacyapt).performClick();
        ShadowActivity.IntentForResult booking = shadowOf(diya).getNextStartedActivityForResult();
        assertEquals("com.lorverio.babycare.Appointment.Direct_Appoint", booking.intent.getComponent().getClassName());
        assertEquals("Immunisation", booking.intent.getStringExtra("videotype"));
        View bcg = row(diya.findViewById(R.id.rv_vacy), "BCG");
        assertEquals("" + born.getYear(), ((TextView) bcg.findViewById(R.id.cardvacy_tvyear)).getText().toString());
        assertEquals(String.format("%02d", born.getDayOfMonth()), ((TextView) bcg.findViewById(R.id.cardvacy_tvday)).getText().toString());
        assertEquals("-", ((TextView) bcg.findViewById(R.id.cardvacy_tvdoneat)).getText().toString());
        assertEquals("Over Due", status(diya, "BCG"));
        assertEquals("Over Due", status(diya, "Hepatitis B 2"));

        // she gives Hepatitis B 2 at 72 days old with its brand and a comment: done on her schedule, and its details show them
        row(diya.findViewById(R.id.rv_vacy), "Hepatitis B 2").findViewById(R.id.cardvacy_parent).performClick();
        diya.findViewById(R.id.btn_vacydonedate).performClick();
        LocalDate given = born.plusDays(72);
        pickDate(diya, day(given));
        GridView brands = diya.findViewById(R.id.vacy_gridview);
        brands.getAdapter().getView(0, null, brands).findViewById(R.id.card_brandname).performClick();
        ((EditText) diya.findViewById(R.id.et_vacycomments)).setText("No fever after");
        diya.findViewById(R.id.btn_vacysave).performClick();
        Server.until(() -> text(diya, R.id.vacy_tvgiven).equals("1"));
        assertEquals("Done", status(diya, "Hepatitis B 2"));
        row(diya.findViewById(R.id.rv_vacy), "Hepatitis B 2").findViewById(R.id.cardvacy_parent).performClick();
        Server.until(() -> text(diya, R.id.vacyadmin_brandname).equals("Engerix B"));
        assertEquals(given.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(diya, R.id.vacyadmin_givendate));
        assertEquals("No fever after", text(diya, R.id.vacyadmin_comments));

        // Aarav's schedule again: her update is not on it, his Hepatitis B 2 stays not required and nothing is given
        Immunisation_Activity again = schedule(signIn("1001", "20230315"));
        assertEquals("Not Required", status(again, "Hepatitis B 2"));
        assertEquals("0", text(again, R.id.vacy_tvgiven));
    }

    static Calendar day(LocalDate date) {
        Calendar day = Calendar.getInstance();
        day.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        return day;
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
