package com.lorverio.babycare.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lorverio.babycare.Utilities.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadFiles {
    public static class DownloadFile extends AsyncTask<String, String, String> {

        String fileUrl;
        File file_url=null;
        String TAG = "Result";
        String filePath=null;
        InputStream is=null;
        int y= 0;
        Context context=null;
        ArrayList<String> urlList=null;

        public DownloadFile(ArrayList<String> urlList,int x,Context context,File file_url,String filePath) {
            this.urlList = urlList;
            this.file_url=file_url;
            this.y = x;
            this.context=context;
            this.filePath=filePath;
            fileUrl=this.urlList.get(y);
        }

        @Override
        protected String doInBackground(String... args) {
            int count;

            try {
                URL url = new URL(fileUrl);
                InputStream input = url.openStream();
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();

                if (connection != null) {

                    OutputStream output = new FileOutputStream(file_url);

                    byte data[] = new byte[1024];

                    if (input != null) {
                        while ((count = input.read(data)) > 0) {
                            output.write(data, 0, count);
                        }
                    }

                    input.close();
                    output.close();
                }
            } catch (MalformedURLException e1) {
                Log.e(TAG, "" + e1.getMessage());
            } catch (IOException e1) {
                Log.e(TAG, "" + e1.getMessage());
            } finally {
                try {
                    if (this.is != null)
                        this.is.close();
                } catch (IOException e) {
                }
            }
            return null;
        }

        // Starts the download of the next file in the list that is missing or empty.
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                File dir;
                for (int i = ++y; i< urlList.size(); i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+filePath);
                    }
                    else{
                        dir=new File(Environment.getExternalStorageDirectory()+filePath);
                    }
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    Log.d(TAG, "File = " + urlList.get(i).substring(urlList.get(i).lastIndexOf('/') + 1));
                    File file_url2 = new File(dir.getAbsolutePath(), urlList.get(i).substring(urlList.get(i).lastIndexOf('/') + 1, urlList.get(i).length()));
                    if(!file_url2.exists()){
                        file_url2.createNewFile();
                        new DownloadFile(urlList,i,context,file_url2,filePath).execute();
                        return;
                    }
                    else{
                        if(file_url2.length()==0){
                            Log.d(TAG,"FILE SIZE IS ZERO");
                            file_url2.delete();
                            Log.d(TAG,"FILE SIZE IS DELETED");
                            file_url2.createNewFile();
                            Log.d(TAG,"FILE SIZE IS CREATED");
                            new DownloadFile(urlList,i,context,file_url2, Constant.LapReportPath).execute();
                            return;
                        }
                    }
                }
            } catch (IOException e) {
                Log.d(TAG, "" + e.getMessage());
            }
        }
    }
}
