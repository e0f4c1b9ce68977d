package com.lorverio.babycare.GrowthChart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.mhdb.DBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The child's growth charts: fills Constant.arrayGrowth (month of age, height, weight, head
 * circumference, bmi) from the child's growth_history rows, and opens Webview_Dialog's chart for
 * the tapped kind (height "4", weight "6", head circumference "8", height and weight "0", BMI "2").
 */
public class GrowthChart_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growthchart);
        Constant.datee = getSharedPreferences("datefun", 0);
        final String gender = Constant.datee.getString("gender", null) + "";
        String mrNumber = Constant.datee.getString("mr_number", null) + "";
        Constant.arrayGrowth = new ArrayList<>();
        SimpleDateFormat dmy = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            DBManager db = new DBManager(this).open();
            ArrayList<HashMap<String, String>> rows = db.getRecordsWithWhereCondition("growth_history",
                    new String[]{"mr_number"}, new String[]{}, new String[]{mrNumber});
            Date birth = dmy.parse(Constant.datee.getString("bday", null) + "");
            for (HashMap<String, String> row : rows == null ? new ArrayList<HashMap<String, String>>() : rows) {
                Date measured = dmy.parse(row.get("date_of_measurement"));
                HashMap<String, String> point = new HashMap<>();
                point.put("month", "" + (long) Math.max(0, (measured.getTime() - birth.getTime()) / (30.4375 * 86400000L)));
                for (String k : new String[]{"height", "weight", "head_circumference", "bmi"}) {
                    point.put(k, row.get(k) == null || row.get(k).isEmpty() ? "0" : row.get(k));
                }
                Constant.arrayGrowth.add(point);
            }
        } catch (Exception e) {
            android.util.Log.e("Result", "" + e.getMessage());
        }
        ((TextView) findViewById(R.id.growth_count)).setText(getResources().getString(R.string.growth_measurements, Constant.arrayGrowth.size()));
        int[] buttons = {R.id.growth_height, R.id.growth_weight, R.id.growth_head, R.id.growth_heightweight, R.id.growth_bmi};
        final String[] types = {"4", "6", "8", "0", "2"};
        for (int i = 0; i < buttons.length; i++) {
            final String ctype = types[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Webview_Dialog.ShowWebview_Dialog(gender, ctype, GrowthChart_Activity.this, "");
                }
            });
        }
    }
}
