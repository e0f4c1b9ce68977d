/*
 * Drives the ECG report path end to end. EcgReportsProvider serves a cache folder as a document
 * tree, and that folder is also registered as the phone's primary storage volume. The data
 * record's ECG option asks for a folder tree, FileManager lists the PDF found there, and
 * MultipartUploadActivity posts it to the stub server. The first test checks the empty-folder
 * message, the name the server stored, and that each upload result handed back to FileManager adds
 * one lab report holding one attachment. The second stops the server and checks that the uploader
 * still finishes with a JSON response that has an error key.
 */
package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.uploadfiles.MultipartUploadActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/** ECG report: the outside ECG app's PDF, picked from the documents folder by the data record, uploaded by FileManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class EcgUploadTest extends ServerTest {

    @Test
    public void ecgPdfIsUploadedAndItsServerNameReturned() throws Exception {
        // the outside ECG app's report in the phone's documents folder
        EcgReportsProvider.folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "documents");
        // The provider lists this folder's files, so the folder must exist before the tree is
        // queried.
        EcgReportsProvider.folder.mkdirs();
        // Registers the provider under AUTHORITY, so tree and document URIs built with that
        // authority reach its query method.
        Robolectric.setupContentProvider(EcgReportsProvider.class, EcgReportsProvider.AUTHORITY);
        // The document id "root" is the one EcgReportsProvider.query maps back to the folder
        // itself.
        Uri tree = DocumentsContract.buildTreeDocumentUri(EcgReportsProvider.AUTHORITY, "root");
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // Registers the folder as a mounted, primary, emulated volume, so storage queries see it
        // as the phone's main storage.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", EcgReportsProvider.folder, "Phone",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).setIsEmulated(true).build());

        HomeActivity home = HomeJobsTest.home();
        // Storage permissions are granted up front, so no permission request comes between the
        // menu click and the folder pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the folder is still empty: "No data found", and the wait dialog is gone
        shadowOf(home).clickMenuItem(R.id.datarecord);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ecg).performClick();
        HomeJobsTest.press(AlertDialog.BUTTON_POSITIVE);
        // The pick returns the tree while the folder is still empty, and the app answers with the
        // nodata string.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(home.getString(R.string.nodata), HomeJobsTest.message());
        assertFalse(BaseActivity.prgbar.isShowing());
        // Dismisses the message, so the next getLatestDialog call finds the new data record
        // dialog.
        HomeJobsTest.press(AlertDialog.BUTTON_POSITIVE);

        File report = new File(EcgReportsProvider.folder, "IMED_MR00001_report.pdf");
        // The file must exist on disk for the provider's listFiles to report it.
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write("%PDF-1.4 ECG".getBytes());
        }
        // The URI is built from the tree and the file name, the same id the provider reports for
        // the file, and the resolver serves these bytes for it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                DocumentsContract.buildDocumentUriUsingTree(tree, report.getName()), () -> new ByteArrayInputStream("%PDF-1.4 ECG".getBytes()));
        shadowOf(home).clickMenuItem(R.id.datarecord);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ecg).performClick();
        HomeJobsTest.press(AlertDialog.BUTTON_POSITIVE);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The second pick must again be a folder-tree request.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // the user picks the documents folder
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        FileManager manager = HomeJobsTest.open(FileManager.class);

        RecyclerView list = manager.findViewById(R.id.rv_filelist);
        // A RecyclerView creates view holders only after it is measured and laid out; without
        // this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_filelist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ecgupload).performClick();
        // The upload is started for a result, which is captured here so it can be run by hand.
        Intent upload = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(MultipartUploadActivity.class.getName(), upload.getComponent().getClassName());

        // Robolectric does not start the next activity on its own, so the uploader is built from
        // the captured intent.
        MultipartUploadActivity uploader = Robolectric.buildActivity(MultipartUploadActivity.class, upload).setup().get();
        waitFor(uploader::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(uploader).getResultCode());
        String response = shadowOf(uploader).getResultIntent().getStringExtra("response");
        // The response holds a "pdf" array whose first entry names the stored file; the server
        // prefixes the original name with "pdf_1_".
        String stored = new JSONObject(response).getJSONArray("pdf").getJSONObject(0).getString("filename");
        assertEquals("pdf_1_IMED_MR00001_report.pdf", stored);
        assertEquals("pdf", server.list("ivital_uploads").getJSONObject(0).getString("kind"));

        // the report goes to the server as a lab report; uploaded again, the new lab report holds it alone
        int reports = server.list("lab_reports").length();
        // Handing the uploader's result back to FileManager is what posts the lab report.
        shadowOf(manager).receiveResult(upload, Activity.RESULT_OK, shadowOf(uploader).getResultIntent());
        waitFor(() -> server.list("lab_reports").length() == reports + 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_filelist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ecgupload).performClick();
        Intent again = shadowOf(manager).getNextStartedActivityForResult().intent;
        MultipartUploadActivity second = Robolectric.buildActivity(MultipartUploadActivity.class, again).setup().get();
        waitFor(second::isFinishing);
        shadowOf(manager).receiveResult(again, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        waitFor(() -> server.list("lab_reports").length() == reports + 2);
        // The newest report sits at index reports + 1, and it carries exactly one attachment.
        assertEquals(1, server.list("lab_reports").getJSONObject(reports + 1).getJSONArray("image_attachments").length());
    }

    @Test
    public void unreachableServerComesBackAsTheErrorTheCallersCheck() throws Exception {
        // With the server stopped, the upload's request cannot connect.
        server.stop();
        // The file path does not exist, and the request URL is the app's real PDF upload address.
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), MultipartUploadActivity.class)
                .putExtra("filepath", "/no/such/file.pdf").putExtra("filename", "file.pdf")
                .putExtra("paramname", "pdf").putExtra("requesturl", Constant.epibaseurl + Constant.pdfUploadAddress);
        MultipartUploadActivity uploader = Robolectric.buildActivity(MultipartUploadActivity.class, upload).setup().get();
        waitFor(uploader::isFinishing);
        // The error still comes back as a result intent with a JSON "response" extra.
        assertEquals(true, new JSONObject(shadowOf(uploader).getResultIntent().getStringExtra("response")).has("error"));
        // Replaces the stopped server with one on any free port, so the shared field again holds a
        // running server.
        server = new com.lorverio.stubserver.StubServer().start(0);
    }
}
