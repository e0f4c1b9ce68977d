package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.lorverio.ivitalsdk.graph.LineGraphActivity;
import com.lorverio.ivitalsdk.injection.Injection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** Files and graphs: the patient's SpO2 file from the data record, parsed, listed and drawn with its limits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class FilesTest extends ServerTest {

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void patientsSpo2FileIsParsedListedAndGraphedWithItsLimits() throws Exception {
        SensorDevice.setUpPhone();
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("patname", "Meera Rao").putExtra("patid", "MR00042")
                .putExtra("patgender", "1").putExtra("patdob", "648000000").putExtra("token", "t").putExtra("token_secret", "s")).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Injection.getSharedPreference().put("patreg", true);
        Injection.getSharedPreference().put("patid", "MR00042");
        Injection.getSharedPreference().put("gen", "1");
        Injection.getSharedPreference().put("patdob", "648000000");
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.NAME, 0).edit().putFloat("spomin", 92f).putFloat("spomax", 99f).commit();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "My+Health/ivital/Datas/SPODatas");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "lorverio_ivital_OXI_SpO2_MR00042_15-12-2026.csv"))) {
            w.write("\"Time\",\"SpO2\"\n\"15-12-2026 09:00:00 AM\",\"97\"\n\"15-12-2026 09:05:00 AM\",\"91\"\n");
        }
        new File(dir, "lorverio_ivital_OXI_SpO2_MR00099_15-12-2026.csv").createNewFile();

        VitalDatarecord record = Robolectric.buildActivity(VitalDatarecord.class, new Intent().putExtra("patname", "Meera Rao")
                .putExtra("patid", "MR00042").putExtra("patdob", "648000000").putExtra("gender", "1")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_spo2).performClick();
        Intent files = shadowOf(record).getNextStartedActivity();
        assertEquals(FileManager.class.getName(), files.getComponent().getClassName());

        FileManager manager = Robolectric.buildActivity(FileManager.class, files).setup().get();
        RecyclerView list = laidOut(manager.findViewById(R.id.rv_filelist));
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_filelist).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] parsed = new Intent[1];
        waitFor(() -> (parsed[0] = shadowOf(manager).getNextStartedActivity()) != null);

        FileCsvParsedList rows = Robolectric.buildActivity(FileCsvParsedList.class, parsed[0]).setup().get();
        assertEquals(2, laidOut(rows.findViewById(R.id.graph_datelist)).getAdapter().getItemCount());
        assertEquals("Female", Constant.pat_gender);
        rows.findViewById(R.id.share_btn).performClick();
        Intent mail = shadowOf(rows).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider",
                ((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Female"));
        rows.findViewById(R.id.graph_btn).performClick();
        Intent graph = shadowOf(rows).getNextStartedActivity();
        assertEquals(LineGraphActivity.class.getName(), graph.getComponent().getClassName());

        LineGraphActivity chart = Robolectric.buildActivity(LineGraphActivity.class, graph).setup().get();
        LineChart line = chart.findViewById(R.id.chart1);
        waitFor(() -> line.getData() != null);
        assertEquals(2, line.getData().getEntryCount());
        assertEquals(99f, line.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        assertEquals(92f, line.getAxisLeft().getLimitLines().get(1).getLimit(), 0f);

        chart.findViewById(R.id.share_btn).performClick();
        Intent shared = nextScreen(chart).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        assertEquals(2, shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
