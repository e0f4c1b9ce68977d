/*
 * Downloads one file from Constant.imageAddress plus the given file name into a
 * "My+Health/<folder>/" directory on external storage, replacing any earlier copy. The constructor
 * builds the URL. doInBackground creates the folder if needed and checks that the target resolves
 * inside it. It then streams the body to disk in 1 KB chunks, publishing a 0–100 percent progress
 * value after each chunk. The task's result is null in every outcome, so callers cannot use it to
 * tell success from failure.
 */
package com.lorverio.babycare.Async.Download;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Download_File extends AsyncTask<String, Integer, Long> {

	String TAG = "Result";
	String filename = null;
	String folder = null;
	String httpurl = null;

	public Download_File(String filename,String folder) {
		this.filename = filename;
		this.folder = folder;
		// The URL is fixed here at construction, so the url varargs passed to execute are never
		// read by doInBackground.
		this.httpurl = Constant.imageAddress + filename;
		Log.d(TAG, "" + httpurl);
	}

    @Override
    protected Long doInBackground(String... url) {
        int count;
        try {
            URL url1 = new URL(this.httpurl);
            URLConnection conection = url1.openConnection();
            conection.connect();

            String filePath = filename;

            // used to report a 0-100% progress value
            int fileLength = conection.getContentLength();

            String rootDir;
            // From Android 11 on, the public Documents directory is the root; earlier versions use
            // the top of external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 or above
                rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        + "/My+Health/" + folder + "/";
            } else {
                rootDir = Environment.getExternalStorageDirectory()
                        + "/My+Health/" + folder + "/";
            }

            File rootFile = new File(rootDir);
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }

            // remove an earlier copy so it gets replaced
            File filePathFile = new File(rootDir + filePath);
            // Runs before the delete so that a name escaping the folder, such as "../x.jpg",
            // returns null without deleting or writing anything.
            if (!isInsideFolder(rootFile, filePathFile)) {
                Log.e(TAG, "File name outside of download folder: " + filePath);
                return null;
            }
            if (filePathFile.exists()) {
                filePathFile.delete();
            }

            // download the file
            InputStream input = new BufferedInputStream(url1.openStream());
            OutputStream output = new FileOutputStream(filePathFile);

            byte data[] = new byte[1024];
            long total = 0;
            while ((count = input.read(data)) != -1) {
                total += count;
                // Percent is computed in long before the int cast, so large files don't overflow:
                // 512 bytes read of 2048 gives 512*100/2048 = 25.
                publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();

            Log.d("Result", "File downloaded " + filePathFile.getAbsolutePath());

        } catch (Exception e) {
            // Any failure, including a missing folder or a network error, is only logged; the
            // method then falls through to return null.
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Appending the separator stops a sibling with the same prefix from matching: base
     * ".../photos/" rejects ".../photos2/a.jpg", which a bare prefix ".../photos" would accept.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

}
