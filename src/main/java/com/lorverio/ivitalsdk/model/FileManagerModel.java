/*
 * Groups a date, file name, file path and mPatid, all strings written and read through matching
 * setm/getm accessors. Nothing checks that the path exists or agrees with the name, and fields
 * default to null.
 */
package com.lorverio.ivitalsdk.model;

public class FileManagerModel {

    String mDate;
    String mFileName;
    String mFilePath;
    String mPatid;

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmPatid(String mPatid) {
        this.mPatid = mPatid;
    }

    public String getmPatid() {
        return mPatid;
    }

}
