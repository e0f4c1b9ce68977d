/*
 * Exercises the lab reports screen opened from the third home tile, using the in-process Server
 * that Session controls. Gallery is registered under the MediaStore authority, so the picture
 * picker's query returns one row pointing at a file the test writes, and pickPicture selects it by
 * the position of views in the picker's layout. Activity results are not delivered on their own
 * here, so each test passes result codes and intents back with receiveResult in the order a device
 * would. Tests that change server records undo the change in finally or by deleting what they
 * added.
 */
package com.lorverio.babycare.LabReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Media.ImageView_Activity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.Menu.Subscription_Activity;
import com.lorverio.babycare.Pdf.uploadfiles.MultipartUploadActivity;
import com.lorverio.babycare.Prescription.Pdf_Activity;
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

    /**
     * Must match the FileProvider authority in the app manifest; it is used both to look up the
     * provider info and to build the PDF's content URI.
     */
    static final String FILES = "com.lorverio.babycare.fileprovider";

    /** The phone's picture gallery: one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; pickPicture sets it
         * before registering the provider.
         */
        public static String picture;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The query ignores all its arguments and always returns exactly one row: the file
            // path and an orientation of 0.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION});
            c.addRow(new Object[]{picture, 0});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only query is used by the picker; the write methods return null or 0 and change nothing.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static ViewLabReports open(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(2).performClick();
        return Session.next(main, ViewLabReports.class);
    }

    static RecyclerView filled(RecyclerView list) throws InterruptedException {
        // The adapter stays null until the first server reply, hence the null check before
        // counting.
        Server.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    /**
     * Matches on the text of the view with the given id and fails the test with an AssertionError
     * when no row matches.
     */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Session.row(list, i);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    static int pictures(RecyclerView list, String title) {
        // The number of pictures is the page count of that report's ViewPager.
        return ((ViewPager) row(list, R.id.cardinves_title, title).findViewById(R.id.cardinves_viewpager)).getAdapter().getCount();
    }

    /** Picks the gallery's one picture, img_scan.jpg, in the picture picker that {@code from} opened. */
    static ImagePickerActivity pickPicture(Activity from) throws Exception {
        File picture = new File(from.getFilesDir(), "img_scan.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ImagePickerActivity picker = Session.next(from, ImagePickerActivity.class);
        // The picker's views are found by position: the first child of the root is the grid and
        // the second is the button that confirms the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(0)).performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        return picker;
    }

    @Test
    public void subscribedChildAddsAPictureToAReport() throws Exception {
        // Subscription is turned on before sign-in and turned off again in finally.
        Session.subscribe(true);
        JSONObject cbc = Session.server().find("lab_reports", "lab_id", "L1");
        try {
            MainActivity main = Session.signIn();
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            ViewLabReports screen = open(main);
            row(filled(screen.findViewById(R.id.labrecycler_view)), R.id.cardinves_title, "CBC").findViewById(R.id.cardinves_tvaddreport).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.choosereport_rlimage).performClick();
            ImagePickerActivity picker = pickPicture(screen);
            Server.until(picker::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            // The original img_cbc1.jpg must stay, followed by a new name that ends in
            // _img_scan.jpg.
            assertTrue(cbc.toString(), cbc.get("image_attachments").toString().matches(".*img_cbc1.jpg.*_img_scan.jpg.*"));
            // Going back and reopening the screen forces a fresh load of the list from the server.
            screen.onBackPressed();
            RecyclerView later = open(main).findViewById(R.id.labrecycler_view);
            Server.until(() -> pictures(later, "CBC") == 2);
            assertEquals(2, pictures(later, "CBC"));
            // Still one report: the picture joined the existing CBC report and made no new one.
            assertEquals(1, later.getAdapter().getItemCount());
        } finally {
            Session.subscribe(false);
            // Resets the record to its single original picture for later tests.
            cbc.put("image_attachments", "[\"img_cbc1.jpg\"]");
        }
    }

    @Test
    public void reportOpensItsPictureAndAttachingSendsAnUnsubscribedChildToSubscribe() throws Exception {
        ViewLabReports screen = open(Session.signIn());
        // With subscribe not called, the stored subscription value is "1", and adding a report
        // then leads to Subscription_Activity.
        assertEquals("1", screen.getSharedPreferences("datefun", 0).getString("subscription", null));
        View report = row(filled(screen.findViewById(R.id.labrecycler_view)), R.id.cardinves_title, "CBC");
        ViewPager pages = report.findViewById(R.id.cardinves_viewpager);
        ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.image_display).performClick();
        assertEquals("img_cbc1.jpg", Session.next(screen, ImageView_Activity.class).getIntent().getStringExtra("iv"));

        report.findViewById(R.id.cardinves_tvaddreport).performClick();
        Intent subscribe = shadowOf(screen).getNextStartedActivity();
        assertEquals(Subscription_Activity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("file", subscribe.getStringExtra("type"));
    }

    @Test
    public void reportUploadedWithAPictureAndAPdfJoinsTheListAndIsDeleted() throws Exception {
        ViewLabReports reports = open(Session.signIn());
        filled(reports.findViewById(R.id.labrecycler_view));
        reports.findViewById(R.id.labreport_btnoldreport).performClick();
        Intent uploadIntent = shadowOf(reports).peekNextStartedActivity();
        UploadLabReports upload = Session.next(reports, UploadLabReports.class);
        upload.findViewById(R.id.lru_btnadd).performClick();
        // Adding with neither a picture nor a PDF is refused with this toast.
        assertEquals(upload.getString(R.string.iamgeorpdf), toast());

        upload.findViewById(R.id.lru_btnimage).performClick();
        Intent pickIntent = shadowOf(upload).peekNextStartedActivity();
        shadowOf(upload).receiveResult(pickIntent, shadowOf(pickPicture(upload)).getResultCode(), null);

        File pdf = new File(upload.getFilesDir(), "pdf_sugar.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        // The provider info comes from the manifest; its authority is set explicitly before the
        // provider is created so getUriForFile can find it.
        ProviderInfo files = upload.getPackageManager().resolveContentProvider(FILES, PackageManager.GET_META_DATA);
        files.authority = FILES;
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache"); // an earlier test's folders
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The PDF is registered as an input stream under its content URI so the app can open it
        // through the content resolver.
        Uri picked = FileProvider.getUriForFile(upload, FILES, pdf);
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new FileInputStream(pdf));
        upload.findViewById(R.id.lru_btnpdf).performClick();
        // The intent started by the PDF button is answered with RESULT_OK and the picked URI as
        // its data.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Intent sendIntent = shadowOf(upload).peekNextStartedActivity();
        MultipartUploadActivity sending = Session.next(upload, MultipartUploadActivity.class);
        Server.until(sending::isFinishing);
        // The multipart sender's result code and intent are passed back to the upload screen, as a
        // device would deliver them.
        shadowOf(upload).receiveResult(sendIntent, shadowOf(sending).getResultCode(), shadowOf(sending).getResultIntent());

        row(filled(upload.findViewById(R.id.lru_gridview)), R.id.card_searchEditor, "Blood Sugar").findViewById(R.id.card_searchEditor).performClick();
        ((EditText) upload.findViewById(R.id.lru_etdescriptions)).setText("Fasting sugar");
        ((EditText) upload.findViewById(R.id.lru_etfilename)).setText("sugar");
        upload.findViewById(R.id.lru_btnadd).performClick();
        Server.until(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        JSONObject stored = Session.server().find("lab_reports", "file_name", "sugar");
        // The stored attachments list the PDF first, then the picture.
        assertTrue(stored.toString(), stored.getJSONArray("image_attachments").toString().matches(".*_pdf_sugar.pdf.*_img_scan.jpg.*"));

        shadowOf(reports).receiveResult(uploadIntent, Activity.RESULT_OK, null);
        RecyclerView list = reports.findViewById(R.id.labrecycler_view);
        // Two reports now: CBC and the new Blood Sugar one.
        Server.until(() -> list.getAdapter().getItemCount() == 2);
        View uploaded = row(list, R.id.cardinves_title, "Blood Sugar");
        ViewPager pages = uploaded.findViewById(R.id.cardinves_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.image_display).performClick();
        // The first page is the PDF, so tapping it opens Pdf_Activity with a URL ending in the
        // uploaded name.
        assertTrue(Session.next(reports, Pdf_Activity.class).getIntent().getStringExtra("url").endsWith("_pdf_sugar.pdf"));
        uploaded.findViewById(R.id.cardinves_btndelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pdialog_ok).performClick();
        // Deleting the record leaves the server's data as it was before this test.
        Server.until(() -> Session.server().find("lab_reports", "file_name", "sugar") == null);
        assertNull(Session.server().find("lab_reports", "file_name", "sugar"));
    }
}
