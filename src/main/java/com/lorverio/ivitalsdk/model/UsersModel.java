/*
 * Mutable user profile of nine string fields: name, gender, dob, mrid, phone number, user email,
 * recordid, accountid and doctor email. Each has a plain setter and getter that store and return
 * the value unchanged, with no format checks on the date of birth, phone number or email
 * addresses, and any unset field reads as null.
 */
package com.lorverio.ivitalsdk.model;

public class UsersModel {

    String name;
    String gender;
    String dob;
    /**
     * mrid, recordid and accountid are separate identifiers held side by side; nothing here links
     * them or checks them against each other.
     */
    String mrid;
    String phonenumber;
    String useremail;
    String recordid;
    String accountid;
    String doctoremail;


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDob() {
        return dob;
    }

    public void setMrid(String mrid) {
        this.mrid = mrid;
    }

    public String getMrid() {
        return mrid;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setDoctoremail(String doctoremail) {
        this.doctoremail = doctoremail;
    }

    public String getDoctoremail() {
        return doctoremail;
    }


}
