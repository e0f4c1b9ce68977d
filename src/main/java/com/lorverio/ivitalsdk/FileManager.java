/*
 * Lists recorded measurement files from Constant.mFilesList in a three-column grid, with the
 * "type" intent extra (0 to 7) choosing the toolbar title, how each file name is shortened into a
 * label, and what a tap does. For types other than 7, a tap asks for confirmation, and then
 * ParseCsvFile reads the CSV on a background thread, fills the shared lists in Constant, sorts
 * them newest first with DateSorter and opens FileCsvParsedList under request code 112. For type
 * 7, a tap offers to open the PDF or to upload it through MultipartUploadActivity under request
 * code 211. onActivityResult then collects the returned server file names, uploadPost files them
 * as an ECG lab report through CreateLabReport, and its listener posts the patient's ECG data with
 * updateecgdata. A long press on a labeled row asks to delete the file. The static fields
 * activity, mPd, mAdapter and rv_filelist are shared by the instance and the static helpers and
 * are set only in onCreate, so the helpers need a created screen.
 */
package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorverio.ivitalsdk.async.CreateLabReport;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.csvmanager.CSVFile;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.model.DataModel;
import com.lorverio.ivitalsdk.model.FileManagerModel;
import com.lorverio.ivitalsdk.textview.Mediumtextview;
import com.lorverio.ivitalsdk.uploadfiles.MultipartUploadActivity;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManager extends BaseActivity {

    /**
     * Static so that removeFile, which is static, can swap the layout manager and adapter; it
     * holds the list view of the most recently created screen.
     */
    private static RecyclerView rv_filelist;

    private Toolbar mToolbar;

    /**
     * Set at the start of onCreate and used by the nested adapter, ParseCsvFile and the static
     * dialog helpers as the context for dialogs, toasts, Glide and activity starts, so those
     * helpers work only after onCreate has run.
     */
    private static Activity activity;
    /**
     * Built in declaration(). ParseCsvFile shows it before reading, and it is dismissed when the
     * parse ends or fails, or when the opened list returns with request code 112.
     */
    private static ProgressDialog mPd;
    private static Mediumtextview mMtv_nodata;
    private static RecyclerView.LayoutManager linearLayoutManager;

    /**
     * Starts as the grid adapter from setupFileList. removeFile replaces it with a new adapter,
     * and showFileDeleteAlert notifies whichever one is current.
     */
    private static RecyclerView.Adapter mAdapter;
    /**
     * Read from the "type" intent extra in onCreate. The default -1 matches no branch, so the
     * title and every row label stay empty strings.
     */
    private static int type = -1;

    /**
     * Passed to CreateLabReport in uploadPost and called back with the server's reply and a
     * response code once the lab report request finishes, where 200 counts as success.
     */
    CreateLabReport.CreatingRoomListener<String> createRoomListener;
    /**
     * Filled from shared preferences by uploadPost. updateecgdata sends token as the Authorization
     * header, so it depends on uploadPost having run first, which the listener's order of calls
     * provides.
     */
    static String token, token_secret;

    /**
     * Server-side file names of uploaded PDFs. The list is cleared and refilled for each upload
     * result in onActivityResult that has a non-empty "pdf" array, and uploadPost sends it as the
     * report array.
     */
    ArrayList<String> arrayAttachId = new ArrayList<>();
    /**
     * The open-or-upload dialog built by selectECGDialog. Its button handlers close it through
     * this field, which is assigned before the dialog is shown.
     */
    private static AlertDialog alertDialog;
    static CommonsHttpOAuthConsumer consumer;
    /**
     * The setup steps run in a fixed order. Views are looked up first, activity is assigned before
     * the progress dialog is built from it, and type is read before the toolbar and the adapter
     * branch on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager);

        activity = this;

        findviewbyid();

        declaration();

        type = getIntent().getIntExtra("type", -1);

        initializeToolbar();

        setupFileList();

        mAdapter.notifyDataSetChanged();

        // Success needs both code 200 and a non-null result. The user then sees a toast, the
        // progress bar hides, and a request built from the stored account email, doctor id and
        // code, plus Constant.patid as mrn, goes to updateecgdata. Any other code only hides the
        // progress bar, and a failure while building the request is ignored.
        createRoomListener = new CreateLabReport.CreatingRoomListener<String>() {
            @Override
            public void onCreatingRoomListener(String result, int responseCode) {
                if (responseCode == 200) {
                    if (result != null) {
                        Log.d("ECGResponse", result);
                        Toast.makeText(activity, "ECG report updated successfully", Toast.LENGTH_LONG).show();
                        hideProgressbar();
                        try {
                            JSONObject reqObj = new JSONObject();
                            String maccount = Injection.getSharedPreference().getString("dmail");
                            String doctorid = Injection.getSharedPreference().getString("doctorid");
                            String acode = Injection.getSharedPreference().getString("acode");
                            reqObj.put("account_email", maccount);
                            reqObj.put("doctor_id", doctorid);
                            reqObj.put("code", acode);
                            reqObj.put("mrn", Constant.patid);
                            updateecgdata(reqObj);
                        }catch (Exception e){
                        }

                    }
                } else {
                    hideProgressbar();
                }
            }
        };
    }

    /**
     * The adapter wraps Constant.mFilesList itself rather than a copy, so entries removed from
     * that list elsewhere leave the grid once the adapter is notified. Rows are laid out three to
     * a line.
     */
    private void setupFileList()
    {
        mAdapter = new FileAdapter(activity, Constant.mFilesList, null, type);
        GridLayoutManager sectionLayoutManager = new GridLayoutManager(activity, 3);

        rv_filelist.setLayoutManager(sectionLayoutManager);
        rv_filelist.setItemAnimator(new DefaultItemAnimator());
        rv_filelist.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Orders row maps newest first by their "date" value, written as day, short month name and
     * 24-hour time. Example: comparing "05/Mar 10:00:00" with "04/Mar 23:00:00", the first is
     * later, so compare returns -1 and it sorts ahead. The pattern has no year, so rows from
     * different years are ordered as if they fell in one year. A map missing "date" on either side
     * compares as equal, and a date that does not fit the pattern makes Joda throw, which ends the
     * sort.
     */
    public static class DateSorter implements Comparator
    {
        public int compare(Object firstObject,
                           Object secondObject) {
            // Relationship oldest last
            String firstDate = (String) ((HashMap) firstObject).get("date");
            String secondDate = (String) ((HashMap) secondObject).get("date");
            if (secondDate != null && firstDate != null) {
                DateTimeFormatter sdf = DateTimeFormat.forPattern("dd/MMM HH:mm:ss");
                DateTime firstDatet = sdf.parseDateTime(firstDate);
                DateTime secondDatet = sdf.parseDateTime(secondDate);
                if (firstDatet.isAfter(secondDatet)) return -1;
                if (firstDatet.isBefore(secondDatet)) return 1;

                return 0;
            }
            return 0;
        }
    }

    /**
     * Binds FileManagerModel entries to rows and supports search. Both lists start as the same
     * list object. getItemCount and binding read fileListFiltered, which the filter replaces with
     * a narrower list or points back at the full list.
     */
    public static class FileAdapter extends RecyclerView.Adapter<FileAdapter.MyViewHolder> implements Filterable {
        /**
         * Copied from the activity's type in the constructor. It drives both the label format and
         * the tap action, and it is the same for every row of this adapter.
         */
        int type = -1;
        private Context context;
        private List<FileManagerModel> fileList;
        private List<FileManagerModel> fileListFiltered;
        private FilesAdapterListener listener;

        private static final String NAME = "com.lorverio.ivitalsdk";
        private static SharedPreferences mSharedPreferences;

        /**
         * Matches file names by substring, ignoring case: the query "dev1" keeps a name ending in
         * "_Dev1_a_3.csv" and drops one ending in "_Dev2_a_3.csv". An empty query restores the
         * full list. publishResults installs the result and redraws all rows.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    if (charString.isEmpty()) {
                        fileListFiltered = fileList;
                    } else {
                        List<FileManagerModel> filteredList = new ArrayList<>();
                        for (FileManagerModel files : fileList) {
                            if (files.getmFileName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(files);
                            }
                        }

                        fileListFiltered = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = fileListFiltered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    fileListFiltered = (ArrayList<FileManagerModel>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        public interface FilesAdapterListener {
            void onFilesSelected(FileManagerModel fileManagerModel);
        }

        /**
         * Keeps references, not copies, so a removal from the passed list shows in both fields
         * until a filter assigns a new filtered list.
         */
        public FileAdapter(Context context, List<FileManagerModel> fileList, FilesAdapterListener listener, int type) {
            this.context = context;
            this.listener = listener;
            this.fileList = fileList;
            this.fileListFiltered = fileList;
            this.type = type;
        }

        /**
         * Holds the row container, the name label and the icon from the fileitem layout. The
         * container receives both the click handler and the long-click handler.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_filename;
            public RelativeLayout rl_filelist;
            public ImageView ivFile;

            public MyViewHolder(View view) {
                super(view);

                rl_filelist = view.findViewById(R.id.ll_filelist);
                tv_filename = view.findViewById(R.id.tv_filename);
                ivFile = view.findViewById(R.id.iv_file);

            }

        }


        /**
         * Inflates against the parent to get layout params, but leaves attaching the row to the
         * RecyclerView.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fileitem, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Builds each row's label by cutting a per-type prefix from the file name and keeping the
         * first "_" part as the device name, then wires the tap and long-press actions.
         * Constant.checkPatientRegistered() picks between two branches that build the labels the
         * same way.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final FileManagerModel files = fileListFiltered.get(position);
            String filename = files.getmFileName();
            String date = files.getmDate();


            // Everything below, including the click handlers, sits inside one try. Any exception
            // leaves this holder showing the raw file name with no click handlers.
            try {
                // Stays empty when type matches no branch, and that empty string is what a row
                // shows for -1.
                String file = "";
                if (Constant.checkPatientRegistered()) {
                    if (type == 0) {
                        // Example: "lorverio_ivital_FW_TEMP_Dev1_a_3.csv" becomes "Dev1_a_3.csv",
                        // splits into "Dev1", "a" and "3.csv", and is shown as "Dev1_3". With an
                        // empty first part, as in "_a_3.csv", it is shown as "FW_3". Fewer than
                        // three parts throws at the log lines.
                        file = filename.replace("lorverio_ivital_FW_TEMP_", "");
                        String fileids[] = file.split("_");
                        Log.d("fileid", fileids[0]);
                        Log.d("fileid1", fileids[1]);
                        Log.d("fileid2", fileids[2]);
                        String deviceName = fileids[0];
                        String subNo = fileids[2].replace(".csv", "");
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + subNo;
                        else
                            file = "FW_" + subNo;
                    } else if (type == 1) {
                        // SpO2 rows show the device part plus the model's date. Example:
                        // "Dev2_7.csv" left after the prefix gives "Dev2" and the label "Dev2_"
                        // followed by the date. A name that is only the prefix splits into one
                        // empty part and gives "SpO2_" plus the date. A null date prints as
                        // "null".
                        file = filename.replace("lorverio_ivital_OXI_SpO2_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + date;
                        else file = "SpO2_" + date;

                    } else if (type == 2) {
                        // Same scheme as SpO2, with "BPM_" as the fallback when the device part is
                        // empty.
                        file = filename.replace("lorverio_ivital_OXI_HR_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + date;
                        else file = "BPM_" + date;
                    } else if (type == 3) {
                        // Same scheme as SpO2, with "RPM_" as the fallback when the device part is
                        // empty.
                        file = filename.replace("lorverio_ivital_OXI_RPM_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + date;
                        else file = "RPM_" + date;
                    } else if (type == 4) {
                        // Same scheme as SpO2, with "ROX_" as the fallback when the device part is
                        // empty.
                        file = filename.replace("lorverio_ivital_OXI_ROX_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + date;
                        else file = "ROX_" + date;
                    } else if (type == 5) {
                        // BGM rows show only the device part, with no date. "Meter1_01.csv" left
                        // after the prefix shows "Meter1". A remainder without "_", such as
                        // "Meter1.csv", shows whole with its extension, and an empty device part
                        // shows "BGM Datas".
                        file = filename.replace("lorverio_ivital_BGM_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() == 0)
                            deviceName = "BGM Datas";
                        file = deviceName;
                    } else if (type == 6) {
                        // Same as BGM, with "BP Datas" shown for an empty device part.
                        file = filename.replace("lorverio_ivital_BP_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() == 0)
                            deviceName = "BP Datas";
                        file = deviceName;

                    }
                } else {
                    // Mirrors the registered branch case for case, so a label change must be made
                    // in both branches to keep rows consistent.
                    if (type == 0) {
                        file = filename.replace("lorverio_ivital_FW_TEMP_", "");
                        String fileids[] = file.split("_");
                        Log.d("fileid", fileids[0]);
                        Log.d("fileid1", fileids[1]);
                        Log.d("fileid2", fileids[2]);
                        String deviceName = fileids[0];
                        String subNo = fileids[2].replace(".csv", "");
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + subNo;
                        else
                            file = "FW_" + subNo;
                    } else if (type == 1) {
                        file = filename.replace("lorverio_ivital_OXI_SpO2_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + date;
                        else file = "SpO2_" + date;

                    } else if (type == 2) {
                        file = filename.replace("lorverio_ivital_OXI_HR_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + date;
                        else file = "BPM_" + date;
                    } else if (type == 3) {
                        file = filename.replace("lorverio_ivital_OXI_RPM_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + date;
                        else file = "RPM_" + date;
                    } else if (type == 4) {
                        file = filename.replace("lorverio_ivital_OXI_ROX_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() != 0)
                            file = deviceName + "_" + date;
                        else file = "ROX_" + date;
                    } else if (type == 5) {
                        file = filename.replace("lorverio_ivital_BGM_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() == 0)
                            deviceName = "BGM Datas";
                        file = deviceName;
                    } else if (type == 6) {
                        file = filename.replace("lorverio_ivital_BP_", "");
                        String fileids[] = file.split("_");
                        String deviceName = fileids[0];
                        if (deviceName.length() == 0)
                            deviceName = "BP Datas";
                        file = deviceName;
                    }
                }
                // ECG rows ignore any name built above. For a name like "X_123_rest" the second
                // "_"-separated part is used, giving "ECG_123_" plus the date. A name with no "_"
                // throws, and the row shows the raw name without click handlers.
                if (type == 7) {

                    // The image is cleared before Glide loads the PDF icon, so a recycled holder
                    // does not keep its old picture while loading. Only type 7 sets the icon;
                    // because one adapter serves a single type, rows of other types keep the
                    // layout's own image.
                    holder.ivFile.setImageDrawable(null);
                    Glide.with(activity).load(R.drawable.pdf).into(holder.ivFile);
                    file = filename.split("_")[1];
                    String ecgfile = "ECG_" + file + "_" + date;
                    holder.tv_filename.setText(ecgfile);
                } else {
                    holder.tv_filename.setText(file);
                }

                // The handler uses the model captured at bind time. ECG rows go to selectECGDialog
                // with the file path and raw name. Other rows go to showFileOpenAlert, which
                // starts the CSV parse once the user picks Open.
                holder.rl_filelist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (type == 7) {
                            selectECGDialog(activity,files.getmFilePath(),files.getmFileName());
                        } else {
                            String date = files.getmDate();
                            String filepath = files.getmFilePath();
                            showFileOpenAlert(new File(filepath), type, filepath, date);
                        }


                    }
                });

                // Passes on the position captured at bind. showFileDeleteAlert uses it to remove
                // the entry from Constant.mFilesList after the file itself has been deleted.
                holder.rl_filelist.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String msg = "Do you want to delete this file!! (You can't retrieve back)";
                        String filePath = files.getmFilePath();
                        showFileDeleteAlert(msg, filePath, position);

                        return false;
                    }
                });
            } catch (Exception e) {
                holder.tv_filename.setText(filename);
                holder.rl_filelist.setOnClickListener(null);
                holder.rl_filelist.setOnLongClickListener(null);
            }
        }

        /**
         * Counts the filtered list, so a search shrinks the grid without changing
         * Constant.mFilesList.
         */
        @Override
        public int getItemCount() {
            return fileListFiltered.size();
        }
    }


    /**
     * Maps type 0 to 7 to a title and leaves it empty for any other value. The navigation button
     * finishes this screen.
     */
    private void initializeToolbar() {

        String title = "";

        if (type == 0) {
            title = "Data Record (FW)";
        } else if (type == 1) {
            title = "Data Record (SpO2)";
        } else if (type == 2) {
            title = "Data Record (Ppm)";
        } else if (type == 3) {
            title = "Data Record (Rpm)";
        } else if (type == 4) {
            title = "Data Record (ROX)";
        } else if (type == 5) {
            title = "Data Record (BGM)";
        } else if (type == 6) {
            title = "Data Record (BP)";
        } else if (type == 7) {
            title = "ECG Reports";
        }


        mToolbar.setTitle(title);
        mToolbar.setNavigationIcon(R.drawable.back_btn);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The user cannot cancel this dialog, so it stays up until code dismisses it: ParseCsvFile,
     * showAlert or onActivityResult.
     */
    private void declaration() {

        mPd = new ProgressDialog(activity);
        mPd.setMessage("Please Wait!!");
        mPd.setCancelable(false);
        mPd.setTitle("Loading...");
    }

    /**
     * Must run before the rest of setup, because initializeToolbar and setupFileList use the views
     * found here.
     */
    private void findviewbyid() {

        mToolbar = findViewById(R.id.toolbar);
        rv_filelist = findViewById(R.id.rv_filelist);
        mMtv_nodata = findViewById(R.id.mtv_nodata);
    }

    /**
     * Reads one CSV file off the main thread, turns each data row into entries in the shared
     * Constant collections, and then opens FileCsvParsedList. It relies on the outer activity and
     * mPd, so it can run only while this screen exists.
     */
    public static class ParseCsvFile extends AsyncTask<String, Void, List<String[]>> {
        /**
         * Raw rows from CSVFile, of which the loop skips row 0. The field stays null when the file
         * cannot be opened.
         */
        List<String[]> scoreList;
        File csvFilePath;
        /**
         * Chooses how column 1 is read: types 0 and 5 hold "/"-separated parts, and other types
         * keep the value whole.
         */
        int type = -1;
        String filePath = "";
        String mDate = "";
        // Set in doInBackground once the rows are built and sorted, so onPostExecute opens the list.
        boolean parsed = false;

        /**
         * Called on the main thread from the Open button. Constant.mDataList gets a fresh list
         * here, so models from a file opened earlier are dropped before parsing starts.
         */
        public ParseCsvFile(File filepath, int type, String filePath, String mDate) {
            this.csvFilePath = filepath;
            this.type = type;
            this.mDate = mDate;
            this.filePath = filePath;

            Constant.mDataList = new ArrayList<>();
        }

        /**
         * Runs on the main thread before doInBackground. Clearing csvdatalist here keeps rows from
         * an earlier file out of it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Constant.csvdatalist.clear();

            mPd.show();
        }

        @Override
        protected List<String[]> doInBackground(String... strings) {
            // The file is read and every row is built here, off the main thread. onPostExecute
            // then shows the no-data message or opens FileCsvParsedList.
            try {
                FileInputStream inputStream = new FileInputStream(csvFilePath);
                CSVFile csvFile = new CSVFile(inputStream);
                scoreList = csvFile.read();
                Log.d("readval", String.valueOf(scoreList.size()));

                // Rows are read from the end of the file towards the start
                for(int i = 0 ; i<scoreList.size()-1; i++)
                {
                    // A failure inside one row is caught below and drops only that row, so one bad
                    // line does not stop the rest of the file.
                    try{
                        DataModel mDataModel = new DataModel();

                        // The index size-(i+1) walks backwards and stops before row 0. With four
                        // rows, i=0 reads row 3, i=1 reads row 2 and i=2 reads row 1, and the loop
                        // ends because 3 is not below 4-1.
                        String[] readdata = scoreList.get(scoreList.size()-(i+1));
                        // Column 0 holds the reading time and column 1 the value, with surrounding
                        // quotes removed. A row with fewer than two columns throws here and is
                        // dropped.
                        String readxaxis = readdata[0].replace("\"", "");
                        String readdataval = readdata[1].replace("\"", "");
                        Log.d("readval", String.valueOf(i) + " , " + readxaxis + " , " + readdataval);

                        Date date = null;
                        // The time text must be day-month-year with a 12-hour clock and an AM/PM
                        // marker. If parsing fails, date stays null and the wait dialog is closed;
                        // the format call below then throws, so the row is dropped.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                        try {
                            date = format.parse(readxaxis);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            mPd.dismiss();
                        }

                        // Drops the year and switches to 24-hour time. This must stay the pattern
                        // DateSorter parses, or the final sort throws and nothing opens.
                        String datedcurrent = new SimpleDateFormat("dd/MMM HH:mm:ss").format(date);
                        // The epoch milliseconds become the row's timestamp string and the graph's
                        // x value.
                        long time = date.getTime();
                        String timestamp = String.valueOf(time);

                        Log.d("Current Time in Epoch: ", String.valueOf(time) + " Date - " + datedcurrent);
                        long epoch = Long.parseLong(timestamp);
                        String graphDate = "";

                        // Type 0 values split on "/". Example: "10/20/3" gives temp "10", temps
                        // "20" and offset "3", and the "temp_scale" preference picks "20" when
                        // true and "10" otherwise. A value without "/" throws at datas[1] and the
                        // row is dropped, while a missing third part leaves offset empty.
                        if (type == 0) { //feverwatch data maintenance
                            String[] datas = readdataval.split("/");
                            String temp = datas[0].replace("\"", "");
                            String temps = datas[1].replace("\"", "");
                            String offset = "";
                            if (datas.length > 2) {
                                offset = datas[2].replace("\"", "");
                            }

                            HashMap<String, String> map = new HashMap<>();

                            if (Injection.getSharedPreference().getBoolean("temp_scale")) {

                                mDataModel.setListdate(datedcurrent);
                                mDataModel.setGraphdate(datedcurrent);
                                mDataModel.setxAxis(datedcurrent);
                                mDataModel.setData(temps);
                                mDataModel.setTimestamp(timestamp);
                                mDataModel.setOffset(offset);

                                map.put("date", datedcurrent);
                                map.put("graph", datedcurrent);
                                map.put("xaxis", datedcurrent);
                                map.put("data", temps);
                                map.put("timestamp", timestamp);
                                map.put("offset", offset);
                            } else {

                                mDataModel.setListdate(datedcurrent);
                                mDataModel.setGraphdate(datedcurrent);
                                mDataModel.setxAxis(datedcurrent);
                                mDataModel.setData(temp);
                                mDataModel.setTimestamp(timestamp);
                                mDataModel.setOffset(offset);

                                map.put("date", datedcurrent);
                                map.put("graph", datedcurrent);
                                map.put("xaxis", datedcurrent);
                                map.put("data", temp);
                                map.put("timestamp", timestamp);
                                map.put("offset", offset);
                            }

                            // Each row lands in four parallel collections: csvdatalist gets the
                            // chosen part, xaxis_value the raw time text, and graphlist and
                            // datalist the whole unsplit value. Only csvdatalist, graphlist and
                            // datalist are sorted at the end, so xaxis_value keeps the file order,
                            // from the last row to the first.
                            Constant.csvdatalist.add(map);
                            Constant.xaxis_value.add(readxaxis);

                            HashMap<String, String> axismap = new HashMap<String, String>();
                            axismap.put("xaxis", timestamp);
                            axismap.put("yaxis", readdataval);
                            axismap.put("date", datedcurrent);
                            axismap.put("offset", offset);
                            Constant.graphlist.add(axismap);

                            HashMap<String, String> mapdata = new HashMap<String, String>();
                            mapdata.put("timestamp", timestamp);
                            mapdata.put("data", readdataval);
                            mapdata.put("offset", offset);
                            mapdata.put("date", datedcurrent);
                            Constant.datalist.add(mapdata);

                        } else if ((type == 5)) { //BGM data maintenance
                            SimpleDateFormat bgmsdf = new SimpleDateFormat("dd/MMM HH:mm:ss");
                            graphDate = bgmsdf.format(date);
                            String gtimestamp = String.valueOf(date.getTime());
                            String[] datas = readdataval.split("/");
                            String temp = datas[0].replace("\"", "");
                            String temps = datas[1].replace("\"", "");

                            String offset = "";
                            if (datas.length > 2) {
                                offset = datas[2].replace("\"", "");
                            }
                            HashMap<String, String> map = new HashMap<>();

                            boolean bgm_unit = false;

                            bgm_unit = Injection.getSharedPreference().getBoolean("BGMUnit");

                            if (bgm_unit) {
                                mDataModel.setListdate(datedcurrent);
                                mDataModel.setGraphdate(datedcurrent);
                                mDataModel.setxAxis(datedcurrent);
                                mDataModel.setData(temps);
                                mDataModel.setTimestamp(timestamp);
                                mDataModel.setOffset(offset);

                                map.put("date", datedcurrent);
                                map.put("graph", graphDate);
                                map.put("xaxis", datedcurrent);
                                map.put("data", temps);
                                map.put("timestamp", timestamp);
                                map.put("offset", offset);
                            } else {
                                mDataModel.setListdate(datedcurrent);
                                mDataModel.setGraphdate(datedcurrent);
                                mDataModel.setxAxis(datedcurrent);
                                mDataModel.setData(temp);
                                mDataModel.setTimestamp(timestamp);
                                mDataModel.setOffset(offset);

                                map.put("date", datedcurrent);
                                map.put("graph", graphDate);
                                map.put("xaxis", datedcurrent);
                                map.put("data", temp);
                                map.put("timestamp", timestamp);
                                map.put("offset", offset);
                            }

                            Constant.csvdatalist.add(map);
                            Constant.xaxis_value.add(readxaxis);

                            HashMap<String, String> axismap = new HashMap<String, String>();
                            axismap.put("xaxis", timestamp);
                            axismap.put("yaxis", readdataval);
                            axismap.put("date", datedcurrent);
                            axismap.put("offset", offset);
                            Constant.graphlist.add(axismap);

                            HashMap<String, String> mapdata = new HashMap<String, String>();
                            mapdata.put("timestamp", timestamp);
                            mapdata.put("data", readdataval);
                            mapdata.put("offset", offset);
                            mapdata.put("date", datedcurrent);
                            Constant.datalist.add(mapdata);
                        } else {
                            mDataModel.setListdate(datedcurrent);
                            mDataModel.setGraphdate(datedcurrent);
                            mDataModel.setxAxis(datedcurrent);
                            mDataModel.setData(readdataval);
                            mDataModel.setTimestamp(timestamp);
                            mDataModel.setOffset("");

                            HashMap<String, String> map = new HashMap<>();

                            map.put("date", datedcurrent);
                            map.put("graph", datedcurrent);
                            map.put("xaxis", datedcurrent);
                            map.put("data", readdataval);
                            map.put("timestamp", timestamp);
                            map.put("offset", "");

                            Constant.csvdatalist.add(map);
                            Constant.xaxis_value.add(readxaxis);

                            HashMap<String, String> axismap = new HashMap<String, String>();
                            axismap.put("xaxis", timestamp);
                            axismap.put("yaxis", readdataval);
                            axismap.put("date", datedcurrent);
                            Constant.graphlist.add(axismap);

                            HashMap<String, String> mapdata = new HashMap<String, String>();
                            mapdata.put("timestamp", timestamp);
                            mapdata.put("data", readdataval);
                            mapdata.put("date", datedcurrent);
                            Constant.datalist.add(mapdata);
                        }

                        // Models are added in file order, from the last row to the first, and
                        // mDataList is not sorted along with the maps.
                        Constant.mDataList.add(mDataModel);
                        // This is the final pass of the loop, so sorting happens once, after every
                        // row has been added, and onPostExecute launches FileCsvParsedList. Both
                        // happen only if row 1 itself gets through without an exception. If that
                        // row throws, the catch below takes it and nothing is launched.
                        if ((i == scoreList.size() - 2)) {
                            // After sorting with DateSorter the three lists run newest first. A
                            // date DateSorter cannot parse throws into the row catch, and parsed
                            // then stays false.
                            Collections.sort(Constant.csvdatalist, new FileManager.DateSorter());
                            Collections.sort(Constant.graphlist, new FileManager.DateSorter());
                            Collections.sort(Constant.datalist, new FileManager.DateSorter());
                            parsed = true;
                        }
                    }catch (Exception e){
                        Log.d("fileexc" , e.getMessage());
                    }
                }


            } catch (Exception e) {
                // Reached when the file cannot be opened or read. scoreList keeps whatever it
                // held, which is null if the open failed.
                Log.d("fileexc2" , e.getMessage());
            }
            // onPostExecute reads the field rather than this return value; both refer to the same
            // list.
            return scoreList;
        }

        /**
         * Runs on the main thread, so the runOnUiThread call below executes its body at once.
         */
        @Override
        protected void onPostExecute(List<String[]> list) {
            // A file that could not be read leaves scoreList null, and the catch below closes
            // the wait dialogs.
            try {
                if (scoreList.size() == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPd.dismiss();
                            Toast.makeText(activity, activity.getResources().getString(R.string.nodata), Toast.LENGTH_LONG).show();
                            showAlert(activity.getResources().getString(R.string.nodata), activity, type);
                        }
                    });

                } else {
                    // One row means only the header, which the loop in doInBackground skips,
                    // so this case gets the same no-data message. With 0 rows the loop bound
                    // is -1 and the loop never runs.
                    int resVal = scoreList.size() - 1;
                    if (resVal <= 0) {
                        mPd.dismiss();
                        Toast.makeText(activity, activity.getResources().getString(R.string.nodata), Toast.LENGTH_LONG).show();
                        showAlert(activity.getResources().getString(R.string.nodata), activity, type);
                    }
                }

                if (parsed) {
                    // The list screen receives type, path and date as extras. Request code 112
                    // routes its result to onActivityResult, which dismisses mPd again.
                    Intent intent = new Intent(activity, FileCsvParsedList.class);
                    intent.putExtra("type", type);
                    intent.putExtra("filepath", filePath);
                    intent.putExtra("date", mDate);

                    activity.startActivityForResult(intent, 112);
                    mPd.dismiss();
                    hideProgressbar();
                }
            } catch (Exception e) {
                hideProgressbar();
                mPd.dismiss();
                Log.d("fileexc2" , e.getMessage());
            }
        }
    }

    /**
     * Request 112 returns from FileCsvParsedList and only closes the wait dialog. Request 211
     * returns from MultipartUploadActivity, with the server's JSON reply and the file name in the
     * extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                Log.d("resultok", "resultok");
                mPd.dismiss();
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("resultcancel", "resultcancel");
                mPd.dismiss();
            }
        }
        else if(requestCode == 211)
        {
            if (resultCode == RESULT_OK) {
                String resultupload = data.getExtras().getString("response");
                Log.d("responsepdf", resultupload);
                String filenames = data.getExtras().getString("filename");
                if (resultupload != null) {
                    Log.d("Result", "Post pdf Response = " + resultupload);
                    try {
                        JSONObject jobj = new JSONObject(resultupload);

                        // A reply with an "error" or "h4" key, or an empty object, only hides the
                        // progress bar. A reply without a "pdf" array makes getJSONArray throw
                        // JSONException, which does the same.
                        if (!jobj.has("error") && !jobj.has("h4")) {
                            if (jobj.length() == 0) {
                                hideProgressbar();
                            } else {
                                JSONArray jarray = jobj.getJSONArray("pdf");
                                // Each entry whose "success" is "1" adds its "filename". Example:
                                // {"pdf":[{"success":"1","filename":"a.pdf"}]} collects ["a.pdf"]
                                // and, because k=0 is the last index, starts uploadPost. The
                                // report is posted only when the last entry succeeds; earlier
                                // failed entries are simply left out.
                                if (jarray.length() > 0) {
                                    arrayAttachId.clear();
                                    for (int k = 0; k < jarray.length(); k++) {
                                       JSONObject object = jarray.getJSONObject(k);
                                       if(object.has("success") && object.getString("success").contentEquals("1"))
                                        {
                                            String filename = object.getString("filename");
                                            arrayAttachId.add(filename);
                                            Log.d("Result", "" + filename);
                                            if(k == jarray.length() - 1) {
                                                showProgressbar(activity, "Please Wait!!", 0);
                                                uploadPost();
                                            }

                                        }
                                    }
                                }
                            }
                        } else {
                            hideProgressbar();
                        }
                    } catch (JSONException e) {
                        Log.e("Result", "" + e.getMessage());
                        hideProgressbar();
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("resultresume", "resultresume");
    }

    /**
     * Removes the entry at pos from the shared list and notifies the adapter. It then builds a new
     * adapter and shows the list as one horizontal row instead of the three-column grid.
     */
    public static void removeFile(int pos) {
        rv_filelist.removeItemDecorationAt(pos);
        Constant.mFilesList.remove(pos);
        mAdapter.notifyItemRemoved(pos);
        mAdapter.notifyItemRangeChanged(pos, Constant.mFilesList.size());

        mAdapter = new FileAdapter(activity, Constant.mFilesList, null, type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rv_filelist.setLayoutManager(linearLayoutManager);
        rv_filelist.setItemAnimator(new DefaultItemAnimator());
        rv_filelist.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a confirmation dialog to the main thread and returns right after, so the returned
     * value is the flag's state before any button is pressed. The one-element array lets the
     * dialog callback write the flag.
     */
    public static boolean showFileDeleteAlert(String msg, String filepath, int position) {
        final String file = filepath;
        final int pos = position;

        final boolean[] isdeleted = {false};
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                android.app.AlertDialog.Builder alertDialog = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialog = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    alertDialog = new android.app.AlertDialog.Builder(activity);
                }
                alertDialog.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon));

                // Yes button clicked
                alertDialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Only a file that exists and is actually deleted removes entry
                                // pos from Constant.mFilesList. Notifying the changed range
                                // rebinds the later rows, so their captured positions shift down
                                // by one. If the file is missing or the delete fails, the list
                                // stays as it was.
                                File fDeleteFile = new File(file);

                                if (fDeleteFile.exists()) {

                                    if (fDeleteFile.delete()) {
                                        isdeleted[0] = true;
                                        System.out.println("file Deleted :"
                                                + file);
                                        Constant.mFilesList.remove(pos);
                                        mAdapter.notifyItemRemoved(pos);
                                        mAdapter.notifyItemRangeChanged(pos, Constant.mFilesList.size());
                                        dialog.dismiss();
                                    } else {
                                        isdeleted[0] = false;
                                        System.out
                                                .println("file not Deleted :"
                                                        + file);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                // No button clicked
                alertDialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                // Setting alert dialog icon
                alertDialog.setIcon(R.drawable.alert_icon);

                // Showing alert message
                alertDialog.show();
            }
        });
        return isdeleted[0];
    }

    /**
     * Offers to open the ECG PDF or to upload it. The built dialog is stored in the static
     * alertDialog so that both button handlers can close it before acting.
     */
    private static void selectECGDialog(Activity context, String path, String filename) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.ecgopensharedialog, null);

        builder.setView(dialoglayout);
        builder.setTitle("iVital+");
        Button btn_ecgopen = dialoglayout.findViewById(R.id.btn_ecgopen);
        Button btn_ecgupload = dialoglayout.findViewById(R.id.btn_ecgupload);

        btn_ecgopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                // On Android 11 and later, the stored path is parsed as a Uri unchanged and handed
                // to a PDF viewer.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(path),"application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent.createChooser(intent,"Open File");
                    activity.startActivity(intent);
                }else {
                    Log.d("SelectedFile", path);
                    String APP_PACKAGE_NAME = Injection.getSharedPreference().getString("appid");
                    File file = new File(path);
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Below Android 11, Android 7 and later need a content Uri from FileProvider.
                    // Its authority is the "appid" preference plus ".fileprovider" and must match
                    // the provider the app declares. Older versions take a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        target.setDataAndType(FileProvider.getUriForFile(context, APP_PACKAGE_NAME + ".fileprovider", file), "application/pdf");
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        target.setDataAndType(Uri.fromFile(file), "application/pdf");
                    }
                    context.startActivity(target);
                }
            }
        });

        // Hands the path, the display name, the form field name "pdf" and the upload URL from
        // Constant to MultipartUploadActivity. Request code 211 routes the reply to
        // onActivityResult, which starts the lab report.
        btn_ecgupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                String ecgurl = Constant.epibaseurl+Constant.pdfUploadAddress;

                Intent in = new Intent(context,MultipartUploadActivity.class);
                in.putExtra("filepath",path);
                in.putExtra("filename",filename);
                in.putExtra("paramname","pdf");
                in.putExtra("requesturl",ecgurl);

                context.startActivityForResult(in,211);
            }
        });

        // Showing alert message
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks for confirmation, and Open starts a new ParseCsvFile with the path and date. Like
     * showFileDeleteAlert, it returns before any choice is made, and nothing sets chooseoption, so
     * it reports false.
     */
    public static boolean showFileOpenAlert(final File file, final int type, final String filepath, final String mDate) {
        final boolean[] chooseoption = {false};
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                android.app.AlertDialog.Builder alertDialog = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialog = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    alertDialog = new android.app.AlertDialog.Builder(activity);
                }
                String msg = "This operation may take few minutes...";
                alertDialog.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
                        .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon));

                // Yes button clicked
                alertDialog.setPositiveButton("Open",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Log.d("filepath", filepath + " - " + type + " - " + mDate);

                                ParseCsvFile mCsvFIle = new ParseCsvFile(new File(filepath), type, filepath, mDate);
                                mCsvFIle.execute();

                            }
                        });
                // No button clicked
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                // Setting alert dialog icon
                alertDialog.setIcon(R.drawable.alert_icon);

                // Showing alert message
                alertDialog.show();

            }
        });

        return chooseoption[0];
    }

    /**
     * Appends a suffix to the message for types 0, 1 and 2 only. OK closes both the wait dialog
     * mPd and the alert, which also ends a parse that found no data.
     */
    public static void showAlert(String msg, final Activity activity, int type) {
        if (type == 0) {
            msg = msg + " for FeverWatch";
        } else if (type == 1) {
            msg = msg + " for SpO2";

        } else if (type == 2) {
            msg = msg + " for BPM";

        }
        android.app.AlertDialog.Builder alertDialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            alertDialog = new android.app.AlertDialog.Builder(activity);
        }
        alertDialog.setTitle(activity.getResources().getString(R.string.app_name)).setMessage(msg)
                .setIcon(activity.getResources().getDrawable(R.drawable.alert_icon));
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        mPd.dismiss();
                        dialog.dismiss();
                    }
                });

        // Setting alert dialog icon
        alertDialog.setIcon(R.drawable.alert_icon);

        // Showing alert message
        alertDialog.show();
    }

    /**
     * Builds the lab report body: two fixed ECG test names, the collected file names as the report
     * list, an empty description and comments, the doctor id and a fixed title. It loads the token
     * and token secret into the static fields before CreateLabReport runs, and the reply arrives
     * at createRoomListener.
     */
    private void uploadPost() {
        try {
            String doctorid = Injection.getSharedPreference().getString("doctorid");
            JSONObject reqObj = new JSONObject();

            JSONArray labArray = new JSONArray();
            JSONArray reportsArray = new JSONArray();

            for(String imageId : arrayAttachId) {
                reportsArray.put(imageId);

            }
            labArray.put("ECG");
            labArray.put("ECG Electrocardiogram");
            reqObj.put("lab_test",labArray);
            reqObj.put("report",reportsArray);
            reqObj.put("description","");
            reqObj.put("comments","");
            reqObj.put("doctor_id",doctorid);
            reqObj.put("title","ECG,ECG Electrocardiogram");

            token = Injection.getSharedPreference().getString("token");
            token_secret = Injection.getSharedPreference().getString("tokensecret");
            String accountemail = Injection.getSharedPreference().getString("accountemail");
            CreateLabReport mCA = new CreateLabReport(activity, prgbar, token, token_secret,accountemail,
                    reqObj, createRoomListener, null);

            mCA.execute();

            } catch(JSONException e){
                Log.e("Result", "" + e.getMessage());
                hideProgressbar();
            }
        }

        /**
         * Posts the request JSON on a new thread with a 60-second connection timeout and the raw
         * token as the Authorization header. The reply is parsed and logged only; any network or
         * JSON failure is logged and never reaches the user. Looper.prepare gives the thread a
         * Looper for code that needs one.
         */
        private void updateecgdata(JSONObject reqObj){
            new Thread() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        HttpClient client = new DefaultHttpClient();
                        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
                        HttpPost post = new HttpPost(Constant.ecguploadapi);
                        post.setHeader("Authorization",token);
                        Log.d("request",reqObj+"");
                        StringEntity input = new StringEntity(reqObj.toString());
                        input.setContentType(new BasicHeader("Content-Type", "application/json"));
                        post.setEntity(input);
                        HttpResponse response = client.execute(post);
                        if (response != null) {
                            String responseBody = EntityUtils.toString(response.getEntity());
                            JSONObject mJsonResponse = new JSONObject(responseBody);
                            Log.d("ecgjsonresponse",responseBody);
                        }

                    }catch(Exception e){
                        Log.d("Exe",e+"");
                    }
                }
            }.start();
        }

    }
