package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HomeActivity extends BaseActivity implements BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener,View.OnLongClickListener,GoogleApiClient.ConnectionCallbacks {
    /**
     * Static, so the static writers below can reach it; it must be set before any of them runs on
     * API 29+, where they call it to find the storage folder.
     */
    public static Activity activity;


    /**
     * Create the required .csv file based on the file type.
     * @param type File type
     * */
    protected void createCsvFile(int type) {
        makeDirectories();
        File directory;
        directory = Environment.getExternalStorageDirectory();
        // From API 29 files go in this app's own Documents folder instead of the shared storage
        // root. Both paths below are resolved against whichever folder is picked here.
        if (Build.VERSION.SDK_INT >= 29) {
            directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        } else {
            directory = Environment.getExternalStorageDirectory();
        }
        // Re-read on every call so file names follow whichever patient is current in preferences.
        // Both values become part of the file name.
        Constant.patname = Injection.getSharedPreference().getString("patname");
        Constant.patid = Injection.getSharedPreference().getString("patid");
        try {
            // Each branch takes at most one step per call. If Datas is missing nothing happens; if
            // the type's subfolder is missing it is created and the method returns without a file.
            // The file and its header appear only on a later call. So a fresh install needs two
            // calls per type before the CSV exists.
            if (type == 0) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/FWDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        // Daily file: the trimmed getDate() is in the name, so each date starts a
                        // new file with its own header.
                        File file = new File(directory, "/My+Health/ivital/Datas/FWDatas/novamed_ivital_FW_TEMP_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            // The header is only written when this call creates the file. A file
                            // that already exists is left as it is.
                            file.createNewFile();
                            if (type == 0) {
                                // The header row goes through insertCsvFile. The file exists by
                                // now, so that call appends the row rather than creating the file
                                // again.
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 1) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/SpODatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/SpODatas/novamed_ivital_OXI_SpO2_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 2) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/BPMDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/BPMDatas/novamed_ivital_OXI_HR_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 3) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/RPMDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/RPMDatas/novamed_ivital_OXI_RPM_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 4) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/ROXDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/ROXDatas/novamed_ivital_OXI_ROX_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 5) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/BGMDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        // No date in the name, so all BGM readings for a patient build up in one
                        // file.
                        File file = new File(directory, "/My+Health/ivital/Datas/BGMDatas/novamed_ivital_BGM_" + Constant.patid + "_" + Constant.patname + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                            } else if (type == 6) {
                                insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 6) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/BPDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        // No date in the name, so all BP readings for a patient build up in one
                        // file.
                        File file = new File(directory, "/My+Health/ivital/Datas/BPDatas/novamed_ivital_BP_" + Constant.patid + "_" + Constant.patname + ".csv");
                        if (!file.exists()) {
                            file.createNewFile();
                            if (type == 0) {
                                insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                            } else if (type == 1) {
                                insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                            } else if (type == 2) {
                                insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                            } else if (type == 3) {
                                insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                            } else if (type == 4) {
                                insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                            } else if (type == 5) {
                                insertCsvFile(type, "Date/Time", "BGM ((mmol/L) / (mg/dL) / Taken Time)", Long.parseLong("0"));
                            } else if (type == 6) {
                                // The whole label is one cell, so the second column of every BP
                                // row holds all three readings as a single value.
                                insertCsvFile(type, "Date/Time", "BP (SYS / DIA / PULSE)", Long.parseLong("0"));
                            }
                        }
                    }
                }
            } else if (type == 7) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/ECGDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/ECGDatas/novamed_ivital_ECG_" + Constant.patid + "_" + Constant.patname + "_" + getDate().trim() + ".csv");
                        file.exists();
                    }
                }
            } else if (type == 8) {
                File myDir = new File(directory, "/My+Health/ivital/Datas");
                if (myDir.exists()) {
                    File sub = new File(directory, "/My+Health/ivital/Datas/OfflineDatas");
                    if (!sub.exists()) {
                        sub.mkdirs();
                    } else {
                        File file = new File(directory, "/My+Health/ivital/Datas/OfflineDatas/novamed_ivital_offline_" + Constant.patid + "_" + Constant.patname + ".csv");
                        file.exists();
                    }
                }
            }
        }catch (Exception e){e.getStackTrace();}
    }

    /**
     * Appends one row [value1, value2] to the CSV for the given type and today's date. Nothing is
     * written while the preference isuserrestricted is true. For a type outside 0–7 file stays
     * null, and the resulting exception is caught below, so the call does nothing.
     */
    public static void insertCsvFile(int type,String value1,String value2,long value3) {
        File directory;
        directory = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= 29) {
            directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        } else {
            directory = Environment.getExternalStorageDirectory();
        }
        Constant.patname = Injection.getSharedPreference().getString("patname");
        Constant.patid = Injection.getSharedPreference().getString("patid");
        File file = null;
        String[] data;
        // Logs the type and the value pair for each call.
        Log.d("insertvalues",type + " , " + value2 + " , " + value1);
        if(!Injection.getSharedPreference().getBoolean("isuserrestricted")){
            if (type == 0) {
                file = new File(directory, "/My+Health/ivital/Datas/FWDatas/novamed_ivital_FW_TEMP_" + Constant.patid + "_" + Constant.patname +"_"+ getDate().trim() + ".csv");
            } else if (type == 1) {
                file = new File(directory, "/My+Health/ivital/Datas/SPODatas/novamed_ivital_OXI_SpO2_" + Constant.patid + "_" + Constant.patname + "_"+ getDate().trim() + ".csv");
            } else if (type == 2) {
                file = new File(directory, "/My+Health/ivital/Datas/BPMDatas/novamed_ivital_OXI_HR_" + Constant.patid + "_" + Constant.patname +"_" + getDate().trim() + ".csv");
            } else if (type == 3) {
                file = new File(directory, "/My+Health/ivital/Datas/RPMDatas/novamed_ivital_OXI_RPM_" + Constant.patid + "_" + Constant.patname + "_"+ getDate().trim() + ".csv");
            } else if (type == 4) {
                file = new File(directory, "/My+Health/ivital/Datas/ROXDatas/novamed_ivital_OXI_ROX_" + Constant.patid + "_" + Constant.patname +"_"+ getDate().trim() + ".csv");
            } else if (type == 5) {
                file = new File(directory, "/My+Health/ivital/Datas/BGMDatas/novamed_ivital_BGM_" + Constant.patid + "_" + Constant.patname + ".csv");
            } else if (type == 6) {
                file = new File(directory, "/My+Health/ivital/Datas/BPDatas/novamed_ivital_BP_" + Constant.patid + "_" + Constant.patname + ".csv");
            } else if (type == 7) {
                file = new File(directory, "/My+Health/ivital/Datas/ECGDatas/novamed_ivital_ECG_" + Constant.patid + "_" + Constant.patname + "_"+ getDate().trim() + ".csv");
            }
            try {
                // Rows whose first value exist() reports as already in the file are skipped.
                // Because the header's first value is "Date/Time", a second header is skipped the
                // same way.
                if (file.exists()) {
                    if (!exist(value1, file)) {
                        data = new String[]{value1, value2};
                        // Opened in append mode and closed after the single row, so each row is on
                        // disk before the method returns.
                        CSVWriter writer = new CSVWriter(new FileWriter(file.getAbsoluteFile(), true));
                        writer.writeNext(data);
                        writer.close();
                    }
                } else {
                    // This branch writes only the header row; value1 and value2 are not written on
                    // this call. The recursion stops after one level: createNewFile has just made
                    // the file exist, so the nested call appends. If the parent folder is missing,
                    // createNewFile throws first and no recursion happens.
                    file.createNewFile();
                    if (type == 0) {
                        insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                    } else if (type == 1) {
                        insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                    } else if (type == 2) {
                        insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                    } else if (type == 3) {
                        insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                    } else if (type == 4) {
                        insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                    } else if (type == 5) {
                        insertCsvFile(type, "Date/Time", "BGM", Long.parseLong("0"));
                    } else if (type == 6) {
                        insertCsvFile(type, "Date/Time", "BP", Long.parseLong("0"));
                    }
                }
            }catch (Exception e){e.getStackTrace();}
        }
    }

    /**
     * Same as insertCsvFile for types 0–4, but value3 supplies the date part of the file name
     * instead of today's date. Readings taken earlier therefore go into that day's file. Patient
     * id and name are not re-read from preferences. The values left in Constant by an earlier call
     * are used.
     */
    public static void insertOfflineDataintoCsvFile(int type, String value1,String value2,String value3) {
        Log.d("insertofflinedata1",type + " , " + value1 + " , " + value2 + " , " + value3);
        File dir;
        dir = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= 29) {
            dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {
            dir = Environment.getExternalStorageDirectory();
        }

        // Any type other than 0–4 leaves dataFile null; the exception is caught below and nothing
        // is written.
        File dataFile = null;
        String[] dataRow;
        if(!Injection.getSharedPreference().getBoolean("isuserrestricted")){
            if (type == 0) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/FWDatas/novamed_ivital_FW_TEMP_" + Constant.patid + "_" + Constant.patname +"_"+ value3 + ".csv");
            } else if (type == 1) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/SPODatas/novamed_ivital_OXI_SpO2_" + Constant.patid + "_" + Constant.patname + "_"+ value3 + ".csv");
            } else if (type == 2) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/BPMDatas/novamed_ivital_OXI_HR_" + Constant.patid + "_" + Constant.patname +"_" + value3 + ".csv");
            } else if (type == 3) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/RPMDatas/novamed_ivital_OXI_RPM_" + Constant.patid + "_" + Constant.patname + "_"+ value3 + ".csv");
            } else if (type == 4) {
                dataFile = new File(dir, "/My+Health/ivital/Datas/ROXDatas/novamed_ivital_OXI_ROX_" + Constant.patid + "_" + Constant.patname +"_"+ value3 + ".csv");
            }
            try {
                if (dataFile.exists()) {
                    if (!exist(value1, dataFile)) {
                        Log.d("insertofflinedata2",type + " , " + value1 + " , " + value2 + " , " + value3);
                        dataRow = new String[]{value1, value2};
                        CSVWriter writer = new CSVWriter(new FileWriter(dataFile.getAbsoluteFile(), true));
                        writer.writeNext(dataRow);
                        writer.close();
                    }
                } else {
                    Log.d("insertofflinedata3",type + " , " + value1 + " , " + value2 + " , " + value3);
                    dataFile.createNewFile();
                    // The header goes through insertCsvFile, which builds its file name from
                    // today's date, not from value3.
                    if (type == 0) {
                        insertCsvFile(type, "Date/Time", "Temperature", Long.parseLong("0"));
                    } else if (type == 1) {
                        insertCsvFile(type, "Date/Time", "SpO2", Long.parseLong("0"));
                    } else if (type == 2) {
                        insertCsvFile(type, "Date/Time", "BPM", Long.parseLong("0"));
                    } else if (type == 3) {
                        insertCsvFile(type, "Date/Time", "RPM", Long.parseLong("0"));
                    } else if (type == 4) {
                        insertCsvFile(type, "Date/Time", "ROX", Long.parseLong("0"));
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

    }

    /**
     * Appends [time, value1, value2, value3] to a per-date ECG file directly under the base
     * folder, not under Datas. The file is never created here. If it does not exist, the row is
     * silently not written.
     */
    public static void insertECGCsvFile(String value1,String value2,String value3,long value4, String date, String time) {
        File directory;
        directory = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= 29) {
            directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        } else {
            directory = Environment.getExternalStorageDirectory();
        }
        // The date argument is the only varying part of the name, so one file holds every ECG row
        // for that date.
        File file = new File(directory, "/novamed_ivital_ECG_" + date + ".csv");
        String[] data;


        try {
            if (file.exists()) {
                data = new String[]{time, value1, value2, value3};
                CSVWriter writer = new CSVWriter(new FileWriter(file.getAbsoluteFile(), true));
                writer.writeNext(data);
                writer.close();
            }
        }catch (Exception e){e.getStackTrace();}
    }

    /**
     * Appends [value3, value1, value2] to a per-patient file directly under the base folder. Note
     * the column order differs from the argument order. Nothing is written unless the file already
     * exists. Patient id and name come from Constant as last set, not from preferences.
     */
    public static void insertOfflineCsvFile(String value1, String value2 ,String value3) {
        File dir;
        dir = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= 29) {
            dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);


        } else {
            dir = Environment.getExternalStorageDirectory();
        }

        File file = new File(dir, "/novamed_ivital_offline_" + Constant.patid + "_" + Constant.patname + ".csv");
        String[] data;


        try {
            if (file.exists()) {
                data = new String[]{value3, value1 ,value2};
                CSVWriter writer = new CSVWriter(new FileWriter(file.getAbsoluteFile(), true));
                writer.writeNext(data);
                writer.close();
            }
        }catch (Exception e){e.getStackTrace();}
    }

    /**
     * Deletes all the data files available
     * */
    public static void deleteAllFiles() {
        File  directory = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= 29) {
            directory = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        } else {
            directory = Environment.getExternalStorageDirectory();
        }
        File file = new File(directory, "/My+Health/ivital/Datas");
        // If Datas is missing, nothing is deleted and makeDirectories is not called.
        if (file.isDirectory()) {

                try {
                    org.apache.commons.io.FileUtils.deleteDirectory(file);
                    // Rebuilds the folder layout right after the delete, so the create and insert
                    // paths that check for Datas keep working. Skipped if the delete throws.
                    makeDirectories();
                } catch (IOException e) {
                    e.printStackTrace();
                }


        }
    }

    private static File creategalleryImage(String imgName) throws IOException {

        // createTempFile adds random characters between the prefix and ".jpg", so each call
        // creates a new file rather than overwriting one. The prefix must be at least three
        // characters or it throws IllegalArgumentException. The image lands in the app's Documents
        // folder on every API level, outside the My+Health tree.
        File image = File.createTempFile(imgName, ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        );

        String mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("FileImagePath", mCurrentPhotoPath);

        return image;
    }
}
