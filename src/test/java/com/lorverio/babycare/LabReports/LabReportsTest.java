package com.lorverio.babycare.LabReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.Menu.Subscription_Activity;
import com.lorverio.babycare.Pdf.uploadfiles.MultipartUploadActivity;
import com.lorverio.babycare.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

/** Lab reports from the home tile: the list, the subscription check, upload of a PDF report and its deletion. */
@RunWith(RobolectricTestRunner.class)
public class LabReportsTest {

    static final String FILES = "com.lorverio.babycare.fileprovider";

    static ViewLabReports open(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(2).performClick();
        return Session.next(main, ViewLabReports.class);
    }

    static RecyclerView filled(RecyclerView list) throws InterruptedException {
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Session.row(list, i);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void attachingToAReportSendsAnUnsubscribedChildToSubscribe() throws Exception {
        ViewLabReports screen = open(Session.signIn());
        assertEquals("1", screen.getSharedPreferences("datefun", 0).getString("subscription", null));
        row(filled(screen.findViewById(R.id.labrecycler_view)), R.id.cardinves_title, "CBC").findViewById(R.id.cardinves_tvaddreport).performClick();
        Intent subscribe = shadowOf(screen).getNextStartedActivity();
        assertEquals(Subscription_Activity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("file", subscribe.getStringExtra("type"));
    }

    @Test
    public void uploadedPdfReportJoinsTheListAndIsDeleted() throws Exception {
        ViewLabReports reports = open(Session.signIn());
        filled(reports.findViewById(R.id.labrecycler_view));
        reports.findViewById(R.id.labreport_btnoldreport).performClick();
        Intent uploadIntent = shadowOf(reports).peekNextStartedActivity();
        UploadLabReports upload = Session.next(reports, UploadLabReports.class);
        upload.findViewById(R.id.lru_btnadd).performClick();
        assertEquals(upload.getString(R.string.iamgeorpdf), toast());

        File pdf = new File(upload.getFilesDir(), "sugar_report.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        ProviderInfo files = upload.getPackageManager().resolveContentProvider(FILES, PackageManager.GET_META_DATA);
        files.authority = FILES;
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        Uri picked = FileProvider.getUriForFile(upload, FILES, pdf);
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new FileInputStream(pdf));
        upload.findViewById(R.id.lru_btnpdf).performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Intent sendIntent = shadowOf(upload).peekNextStartedActivity();
        MultipartUploadActivity sending = Session.next(upload, MultipartUploadActivity.class);
        Server.until(sending::isFinishing);
        shadowOf(upload).receiveResult(sendIntent, shadowOf(sending).getResultCode(), shadowOf(sending).getResultIntent());

        row(filled(upload.findViewById(R.id.lru_gridview)), R.id.card_searchEditor, "Blood Sugar").findViewById(R.id.card_searchEditor).performClick();
        ((EditText) upload.findViewById(R.id.lru_etdescriptions)).setText("Fasting sugar");
        ((EditText) upload.findViewById(R.id.lru_etfilename)).setText("sugar");
        upload.findViewById(R.id.lru_btnadd).performClick();
        Server.until(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        JSONObject stored = Session.server().find("lab_reports", "file_name", "sugar");
        assertTrue(stored.toString(), stored.getJSONArray("image_attachments").toString().contains("sugar_report.pdf"));

        shadowOf(reports).receiveResult(uploadIntent, Activity.RESULT_OK, null);
        RecyclerView list = reports.findViewById(R.id.labrecycler_view);
        Server.until(() -> list.getAdapter().getItemCount() == 2);
        row(list, R.id.cardinves_title, "Blood Sugar").findViewById(R.id.cardinves_btndelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok).performClick();
        Server.until(() -> Session.server().find("lab_reports", "file_name", "sugar") == null);
        assertNull(Session.server().find("lab_reports", "file_name", "sugar"));
    }
}
