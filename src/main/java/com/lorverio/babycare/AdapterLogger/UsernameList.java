/*
 * Holds one user entry as seven strings: name, ph, mrno, gender, dob, username and access. The
 * only constructor takes all seven. The getters and setters then read or replace one field at a
 * time, with no validation.
 */
package com.lorverio.babycare.AdapterLogger;

public class UsernameList {
    String name;
    String ph;
    String mrno;
    String gender;
    String dob;
    String username;
    String access;

    /**
     * Arguments follow the order name, ph, mrno, gender, dob, username, access. All are String, so
     * a positional swap compiles silently.
     */
    public UsernameList(String name, String ph, String mrno, String gender, String dob, String username,String access) {
        this.name = name;
        this.ph = ph;
        this.mrno = mrno;
        this.gender = gender;
        this.dob = dob;
        this.username = username;
        this.access = access;
    }

    /**
     * The accessors for username are spelled getUserName and setUserName. For dob, the getter is
     * lowercase getdob while the setter is setDob.
     */
    public String getUserName(){
        return username;
    }

    public String getdob(){
        return dob;
    }

    public void setUserName(String UserName) {
        this.username = UserName;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String nametext) {
        this.name = nametext;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    /**
     * Stores the access value as free text. Nothing here limits which values are allowed.
     */
    public void setAccess(String accesstxt) {
        this.access = accesstxt;
    }

    public String getAccess() {
        return access;
    }
}
