package com.lorverio.ivitalsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.ivitalsdk.model.FileManagerModel;
import com.lorverio.ivitalsdk.uploadfiles.MultipartUploadActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** ECG report: FileManager's upload of a PDF through MultipartUploadActivity to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lorverio.ivitalsdk.Application.class, shadows = SurfaceFrameShadow.class)
public class EcgUploadTest extends ServerTest {

    @Test
    public void ecgPdfIsUploadedAndItsServerNameReturned() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMED_MR00042_report.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 ECG".getBytes());
        }
        FileManagerModel model = new FileManagerModel();
        model.setmFileName(pdf.getName());
        model.setmFilePath(pdf.getPath());
        model.setmDate("15-12-2026");
        Constant.mFilesList = new ArrayList<>();
        Constant.mFilesList.add(model);

        FileManager manager = Robolectric.buildActivity(FileManager.class, new Intent().putExtra("type", 7)).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_filelist);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_filelist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ecgupload).performClick();
        Intent upload = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(MultipartUploadActivity.class.getName(), upload.getComponent().getClassName());

        MultipartUploadActivity uploader = Robolectric.buildActivity(MultipartUploadActivity.class, upload).setup().get();
        waitFor(uploader::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(uploader).getResultCode());
        String response = shadowOf(uploader).getResultIntent().getStringExtra("response");
        String stored = new JSONObject(response).getJSONArray("pdf").getJSONObject(0).getString("filename");
        assertEquals("pdf_1_IMED_MR00042_report.pdf", stored);
        assertEquals("pdf", server.list("ivital_uploads").getJSONObject(0).getString("kind"));
    }

    @Test
    public void unreachableServerComesBackAsTheErrorTheCallersCheck() throws Exception {
        server.stop();
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), MultipartUploadActivity.class)
                .putExtra("filepath", "/no/such/file.pdf").putExtra("filename", "file.pdf")
                .putExtra("paramname", "pdf").putExtra("requesturl", Constant.epibaseurl + Constant.pdfUploadAddress);
        MultipartUploadActivity uploader = Robolectric.buildActivity(MultipartUploadActivity.class, upload).setup().get();
        waitFor(uploader::isFinishing);
        assertEquals(true, new JSONObject(shadowOf(uploader).getResultIntent().getStringExtra("response")).has("error"));
        server = new com.lorverio.stubserver.StubServer().start(0);
    }
}
