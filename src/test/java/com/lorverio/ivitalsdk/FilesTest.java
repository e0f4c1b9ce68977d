/*
 * Records readings through the app itself, then walks from the data record to FileManager, opens
 * its only file in FileCsvParsedList, and goes on to the file's graph. The SpO2 test saves limits
 * of 92 and 99 and sends two oximeter readings. It then checks the listed rows, the shared mail's
 * file provider URI and gender text, the line chart's two entries and limit lines, and that the x
 * labels match the times in the CSV log. The blood pressure test types one reading and checks the
 * scatter's three data sets and its first limit line. The parsed helper holds back the background
 * read, to show the wait dialog stays up until that read runs.
 */
package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.lorverio.ivitalsdk.graph.LineGraphActivity;
import com.lorverio.ivitalsdk.graph.ScatterChartActivity;
import com.lorverio.ivitalsdk.data.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Files and graphs: the patient's SpO2 file from the data record, parsed, listed and drawn with its limits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class FilesTest extends ServerTest {

    /**
     * Measures and lays out a 1000 by 2000 box, so the list binds view holders for the positions
     * that fit; HomeJobsTest uses it too.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The dashboard's data record: the files of one vital (option button) listed by FileManager. */
    private static FileManager files(HomeActivity home, int option) throws Exception {
        // The option button picks which vital's files the data record opens.
        shadowOf(home).clickMenuItem(R.id.datarecord);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return HomeJobsTest.open(FileManager.class);
    }

    /** The first file of the list, parsed into its rows: read off the main thread, which stays free while it is read. */
    private FileCsvParsedList parsed(FileManager manager) throws Exception {
        RecyclerView list = laidOut(manager.findViewById(R.id.rv_filelist));
        // Exactly one file must be listed, since the helper always opens position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_filelist).performClick();
        List<Runnable> reading = new ArrayList<>();
        // The AsyncTask's work is collected instead of run, so the wait dialog can be checked
        // while the read is still pending.
        ShadowPausedAsyncTask.overrideExecutor(reading::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the wait shows until the rows are read
        // The override is cleared before the collected work runs, so tasks started later execute
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The collected reads run on the real thread pool, off the main thread.
        reading.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        return Robolectric.buildActivity(FileCsvParsedList.class, nextScreen(manager)).setup().get();
    }

    @Test
    public void patientsSpo2FileIsParsedListedAndGraphedWithItsLimits() throws Exception {
        HomeActivity home = HomeJobsTest.home();
        // Row 1 of the settings list; its minimum and maximum become the chart's limit lines
        // below.
        Settings limits = HomeJobsTest.settings(home, 1);
        ((EditText) limits.findViewById(R.id.et_min)).setText("92");
        ((EditText) limits.findViewById(R.id.et_max)).setText("99");
        limits.findViewById(R.id.btn_save).performClick();
        SensorDevice oximeter = HomeJobsTest.connectOximeter(home);
        // 97 lies inside the 92 to 99 range, and 91 lies below it.
        for (byte spo2 : new byte[]{97, 91}) {
            oximeter.send(Const.UUID_CHARACTER_RECEIVE, new byte[]{(byte) 0x81, spo2, 72, 25, 0x01, 0x6F, 16});
            HomeJobsTest.settle();
            Thread.sleep(1000); // the log keeps one reading a second
        }

        FileCsvParsedList rows = parsed(files(home, R.id.btn_spo2));
        // One listed row for each reading sent.
        assertEquals(2, laidOut(rows.findViewById(R.id.graph_datelist)).getAdapter().getItemCount());
        assertEquals("Male", Constant.pat_gender);
        rows.findViewById(R.id.share_btn).performClick();
        Intent mail = shadowOf(rows).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider",
                ((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Male"));
        rows.findViewById(R.id.graph_btn).performClick();
        Intent graph = shadowOf(rows).getNextStartedActivity();
        assertEquals(LineGraphActivity.class.getName(), graph.getComponent().getClassName());

        LineGraphActivity chart = Robolectric.buildActivity(LineGraphActivity.class, graph).setup().get();
        LineChart line = chart.findViewById(R.id.chart1);
        // The chart's data is loaded asynchronously, so the test polls until it is set.
        waitFor(() -> line.getData() != null);
        assertEquals(2, line.getData().getEntryCount());
        // The maximum is the first limit line and the minimum the second.
        assertEquals(99f, line.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        assertEquals(92f, line.getAxisLeft().getLimitLines().get(1).getLimit(), 0f);
        // oldest first, one label a reading: its time in the log
        assertEquals(97f, line.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        // The x-axis entries are computed while the chart draws, so it is laid out and drawn onto
        // a bitmap before its labels are read.
        line.layout(0, 0, 1000, 600);
        line.draw(new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)));
        List<String> labels = new ArrayList<>(), times = new ArrayList<>();
        for (int i = 0; i < line.getXAxis().mEntries.length; i++) labels.add(line.getXAxis().getFormattedLabel(i));
        // Picks each logged row whose value is 97 or 91 and takes its quoted time. The next line
        // reformats each time from the log's dd-MM-yyyy hh:mm:ss a pattern to the axis pattern
        // dd/MMM HH:mm:ss.
        Matcher logged = Pattern.compile("\"([^\"]+)\",\"9[71]\"").matcher(HomeJobsTest.csv("SPODatas"));
        while (logged.find()) times.add(new SimpleDateFormat("dd/MMM HH:mm:ss").format(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").parse(logged.group(1))));
        assertEquals(times, labels);

        chart.findViewById(R.id.share_btn).performClick();
        Intent shared = nextScreen(chart).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        // Sharing from the graph sends two streams together.
        assertEquals(2, shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void bloodPressureFileIsAScatterOfItsReadingsWithLimits() throws Exception {
        HomeActivity home = HomeJobsTest.home();
        // The blood pressure tile opens the dialog for a reading entered by hand.
        home.findViewById(R.id.rl_bp).performClick();
        HomeJobsTest.settle();
        Dialog reading = ShadowDialog.getLatestDialog();
        ((EditText) reading.findViewById(R.id.et_sys)).setText("128");
        ((EditText) reading.findViewById(R.id.et_dia)).setText("84");
        ((EditText) reading.findViewById(R.id.et_hr)).setText("72");
        reading.findViewById(R.id.btn_save).performClick();
        HomeJobsTest.settle();

        FileCsvParsedList rows = parsed(files(home, R.id.btn_bp));
        rows.findViewById(R.id.graph_btn).performClick();
        Intent graph = shadowOf(rows).getNextStartedActivity();
        assertEquals(ScatterChartActivity.class.getName(), graph.getComponent().getClassName());

        ScatterChartActivity chart = Robolectric.buildActivity(ScatterChartActivity.class, graph).setup().get();
        ScatterChart scatter = chart.findViewById(R.id.scatter_chart);
        // Three data sets; the set at index 1 holds the diastolic value entered, 84.
        assertEquals(3, scatter.getData().getDataSetCount());
        assertEquals(84f, scatter.getData().getDataSetByIndex(1).getEntryForIndex(0).getY(), 0f);
        // The first limit line on the left axis sits at 350.
        assertEquals(350f, scatter.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
    }
}
