/*
 * Hosts the home screen and the navigation drawer, and sends each drawer row either to a fragment
 * in the main container or to another activity started by class name. onCreate opens the shared
 * preferences and the database that the rest of the screen reads, and builds the drawer header
 * from the first baby_profile row of the stored account. It then wires row taps to open, which
 * finds the row's screen and help name by index in SCREENS and HELP. Video-call and reminder
 * notification intents first start the appointment screen; the home fragment is shown either way.
 * RESULT_OK from the request codes listed in onActivityResult reopens the home page.
 */
package com.lorverio.babycare.Main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NavigationDrawerAdapter;
import com.lorverio.babycare.Utilities.OnItemClickListener;
import com.lorverio.mhdb.DBManager;
import com.lorverio.mhdb.Table.NotificationTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen after login: the home page and the drawer's screens in one container. Screens of
 * other parts of the app are named as in Constant.SwipteNextActivity.
 */
public class MainActivity extends AppCompatActivity {

    public static FirebaseAnalytics firebaseAnalytics;
    public static TextView tv_versionname;
    public static DBManager dbManager;
    static DrawerLayout drawerLayout;
    String[] labels;

    /**
     * Names in SCREENS are relative to this prefix, so "Menu.Inbox" resolves to
     * com.lorverio.babycare.Menu.Inbox.
     */
    static final String PACKAGE = "com.lorverio.babycare.";
    /** Drawer rows in order (row 1 is the first), with the screen each opens and its help name. */
    static final String[] SCREENS = {"Menu.HomePage", "Menu.Inbox", "MasterProfile.Master_ProfileActivity",
            "Menu.BabyProfile", "Menu.DoctorProfile", "Menu.RateCard", "Menu.Subscription_Activity", "Menu.Settings",
            "Menu.AboutUs", null};
    /**
     * Indexed like SCREENS; a null entry leaves Constant.selectedItem unchanged when that row
     * opens.
     */
    static final String[] HELP = {"Home", "Inbox", "Master Profile", "My Profile", "Doctor Profile", "Rate Card",
            null, null, null, null};

    /**
     * The null check covers calls made before any MainActivity has set drawerLayout.
     */
    public static void DrawerClose() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both must be set before the profile query below and before open and logout read or write
        // them.
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        Constant.datecom = Constant.datee.edit();
        dbManager = new DBManager(getApplicationContext());
        dbManager.open();
        new NotificationTable(getApplicationContext());
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        drawerLayout = findViewById(R.id.main_drawerlayout);
        tv_versionname = findViewById(R.id.main_tvversion);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Indexed like SCREENS and HELP: ten rows, the last being logout, and labels[item] becomes
        // the title of fragment rows.
        labels = new String[]{getString(R.string.home), getString(R.string.inbox), getString(R.string.masterprofile),
                getString(R.string.myprofile), getString(R.string.doctorprofile), getString(R.string.ratecard),
                getString(R.string.buysubscription), getString(R.string.settings), getString(R.string.aboutus),
                getString(R.string.logout)};
        String name = "", gender = "", dob = "", path = "", cover = "", percentage = "";
        // Only the first matching row is used; with no rows every header field stays an empty
        // string.
        ArrayList<HashMap<String, String>> child = dbManager.getRecordsWithWhereCondition("baby_profile",
                new String[]{"account_id"}, null, new String[]{"" + Constant.datee.getString("accountId", null)});
        if (child.size() > 0) {
            name = child.get(0).get("first_name") + " " + child.get(0).get("last_name");
            gender = "" + child.get(0).get("gender");
            dob = "" + child.get(0).get("dob");
            path = "" + child.get(0).get("profile");
            cover = "" + child.get(0).get("cover");
            percentage = "" + child.get(0).get("profile_percent");
        }
        String age = null;
        // dob must look like "05-03-2020" (dd-MM-yyyy); an empty or unparsable value leaves age
        // null.
        try {
            age = Constant.calculateAge(new SimpleDateFormat("dd-MM-yyyy").parse(dob));
        } catch (Exception e) {
            age = null;
        }
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(getSupportFragmentManager(), this, labels, new int[0],
                name, "" + Constant.datee.getString("mr_number", ""), age, 0, gender, path, cover, percentage);
        adapter.setListner(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DrawerClose();
                // Adapter positions are one ahead of the rows, so position 1 opens Home, and
                // position 0 gives -1, which open ignores.
                open(position - 1);
            }
        });
        RecyclerView drawerList = findViewById(R.id.main_drawerlist);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(adapter);

        // Concatenation turns a missing extra into "null", so the comparisons below never run on
        // null.
        String type = "" + getIntent().getStringExtra("type");
        if (type.contentEquals("emergencyvideocall") || type.contentEquals("emergency_video_call")
                || type.contentEquals("video_call") || type.contentEquals("reminder")) {
            Intent appointment = new Intent().setClassName(this, PACKAGE + "Appointment.Direct_Appoint");
            // Passes all of the notification's extras on to the appointment screen.
            appointment.putExtras(getIntent());
            startActivity(appointment);
        }
        // Home is loaded even when the appointment screen was started, so it is underneath on
        // return.
        open(0);
        if (type.contentEquals("menu")) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Opens the screen of drawer row {@code item} (0 = Home); the last row logs out. As the master profile push,
     * Master Profile opens the children's screen once a parent is registered (p_OOID neither blank nor "null").
     */
    void open(int item) {
        // Out-of-range indexes, including the -1 from the drawer's position 0, do nothing.
        if (item < 0 || item >= SCREENS.length) {
            return;
        }
        if (HELP[item] != null) {
            Constant.selectedItem = HELP[item];
        }
        // Only the last entry is null, so only the logout row reaches this branch.
        if (SCREENS[item] == null) {
            logout();
        } else if (SCREENS[item].endsWith("Activity")) {
            Intent intent = new Intent().setClassName(this, PACKAGE + SCREENS[item]);
            String parent = Constant.datee.getString("p_OOID", "").trim();
            // Every activity row except the master profile gets type "menu".
            if (!SCREENS[item].startsWith("MasterProfile.")) {
                intent.putExtra("type", "menu");
            } else if (parent.length() > 0 && !parent.equalsIgnoreCase("null")) {
                // For example, a p_OOID of "abc" redirects to AddNewChildActivity with type
                // "visit", while "", "  " or "NULL" keep Master_ProfileActivity with no type.
                intent.setClassName(this, PACKAGE + "MasterProfile.AddNewChildActivity").putExtra("type", "visit");
            }
            startActivity(intent);
        } else {
            // The fragment is built from its class name through the FragmentFactory and replaces
            // the container's content without adding a back-stack entry.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                    PACKAGE + SCREENS[item]);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
            // Row 0 shows the app name; other rows show their drawer label.
            setTitle(item == 0 ? getString(R.string.app_name) : labels[item]);
        }
    }

    /** Ends the session (the remembered login stays) and goes back to the login screen. */
    void logout() {
        // commit writes synchronously, so the session keys are gone before the login screen
        // starts.
        Constant.datecom.remove("accountId").remove("mr_number").remove("token").remove("tokenSecret").commit();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", "logout");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button opens the drawer instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, 120 with RESULT_OK reloads home, while 123 or any non-OK result does
        // nothing.
        if (resultCode == RESULT_OK && (requestCode == 104 || (requestCode >= 118 && requestCode <= 122)
                || requestCode == 214 || requestCode == 3223)) {
            open(0);
        }
    }
}
