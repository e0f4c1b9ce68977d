package com.lorverio.babycare.Payment;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Utilities.Constant;

import org.robolectric.RuntimeEnvironment;

/** The session that login leaves for the seeded child (part D's d.json), with a wallet balance and subscription state. */
public class Session {

    public static void logIn(String amount, String subscription) throws Exception {
        Server.start();
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.lorverio.babycare.com.squareup.picasso");
        Constant.datee = RuntimeEnvironment.getApplication().getSharedPreferences("datefun", 0);
        Constant.datee.edit().putString("accountId", "mr1001@babycare.example").putString("token", "t1001")
                .putString("tokenSecret", "s1001").putString("mr_number", "MR1001").putString("recordId", "1001")
                .putString("doctorId", "doctor1@clinic.example").putString("doctor_id", "11").putString("dname", "Dr. Meera Iyer")
                .putString("fullname", "Aarav Kumar").putString("tel_number", "9876543210").putString("bday", "15-03-2023")
                .putString("gender", "male").putString("timestamp", "2026-01-01 10:00:00").putString("refill", "false")
                .putString("amount", amount).putString("subscription", subscription).commit();
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("refertype", "false").commit();
    }

    /** The first item of a list once the server's answer has filled it. */
    public static View firstRow(RecyclerView list) throws InterruptedException {
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }
}
