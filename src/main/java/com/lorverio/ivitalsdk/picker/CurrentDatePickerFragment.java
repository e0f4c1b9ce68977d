/*
 * newInstance keeps the target and type in fields rather than in an arguments bundle.
 * onCreateDialog opens a DatePickerDialog on today's date with this fragment as its listener.
 * onDateSet formats the choice and passes it to the observable string and the matching static
 * button.
 */
package com.lorverio.ivitalsdk.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lorverio.ivitalsdk.HomeActivity;
import com.lorverio.ivitalsdk.SurgeryFollowup;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that opens on today. The chosen date ("dd-MM-yyyy") goes into the observable string and
 * onto the caller's button: type 4 HomeActivity.btnDate (manual readings), type 5
 * SurgeryFollowup.btnDischargedDate.
 */
public class CurrentDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private ObservableString target;
    private int type;

    public static CurrentDatePickerFragment newInstance(ObservableString target, int type) {
        CurrentDatePickerFragment f = new CurrentDatePickerFragment();
        f.target = target;
        f.type = type;
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is 0-based, hence the +1: day 5 with month index 2 gives "05-03-" and
        // then the four-digit year. Locale.ENGLISH keeps the digits ASCII whatever the device
        // locale.
        String date = String.format(Locale.ENGLISH, "%02d-%02d-%04d", day, month + 1, year);
        // A null target is allowed, and then only the button is updated.
        if (target != null) target.setValue(date);
        // The static buttons are checked for null because the activity sets them. Any type other
        // than 4 or 5 updates no button.
        if (type == 4 && HomeActivity.btnDate != null) HomeActivity.btnDate.setText(date);
        if (type == 5 && SurgeryFollowup.btnDischargedDate != null) SurgeryFollowup.btnDischargedDate.setText(date);
    }
}
