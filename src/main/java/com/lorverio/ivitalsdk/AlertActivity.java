/*
 * Asks the user to confirm deleting the current patient. Leaving through the toolbar or the cancel
 * button ends the screen with RESULT_CANCELED. Confirming wipes the app's stored files, clears a
 * preferences file, sends the task to the background and blanks each stored patient field. It then
 * asks HomeActivity to refresh its patient data.
 */
package com.lorverio.ivitalsdk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.storage.SharedPreferenceManager;
import com.lorverio.ivitalsdk.textview.Mediumtextview;

public class AlertActivity extends BaseActivity {

    private Toolbar mToolbar;
    private Mediumtextview txtAlert;
    private Button btnCancel;
    private Button btnDelete;

    private static final String NAME = "com.lorverio.ivitalsdk";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alertmain);
        // This must follow setContentView, because the lookups in this helper search the inflated
        // layout and return null before it exists.
        findViewById();

        mToolbar.setTitle("iVital+");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.drawable.back_btn);

        txtAlert.setText("Are you sure want delete this patient?");

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every entry under the app's data directory except lib, which includes
                // the preference files on disk. The next line then also clears the in-memory copy
                // of the named preferences.
                Application.getInstance().clearApplicationData();
                Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
                // finish and moveTaskToBack only schedule their changes, so the statements after
                // them in this click still run.
                finish();
                moveTaskToBack(true);
                SharedPreferenceManager sharedPreference1 = Injection.getSharedPreference();
                sharedPreference1.put("patreg", false);
                sharedPreference1.put("patname", "");
                sharedPreference1.put("patdob", "");
                sharedPreference1.put("patid", "");
                sharedPreference1.put("gen", "");
                sharedPreference1.put("patdate", "");
                sharedPreference1.put("patuhid", "");
                sharedPreference1.put("bedno", "");
                sharedPreference1.put("caretaker", "");
                sharedPreference1.put("accountemail", "");
                // Stores the four-letter string "null" here, not a null reference.
                Injection.getSharedPreference().put("profileimage", "null");
                HomeActivity.UpdatePatientData();
            }
        });
    }

    /**
     * Keeps the four views that the handlers use; a cast fails at runtime if a layout id points at
     * a different view type.
     */
    private void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        btnDelete = (Button) findViewById(R.id.btndelete);
        btnCancel = (Button) findViewById(R.id.btncancel);
        txtAlert = (Mediumtextview) findViewById(R.id.txtalert);

    }
}
