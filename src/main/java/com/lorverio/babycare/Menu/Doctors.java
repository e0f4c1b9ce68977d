/*
 * Holds one doctor's record as plain mutable fields: text details such as names, ids, contact
 * numbers, address and profile texts, plus three boolean flags. Objects are filled either all at
 * once through the long positional constructor or field by field through the setters, and read
 * back through the getters. No method validates, combines or derives a value, so whatever is
 * stored, including null, is returned unchanged.
 */
package com.lorverio.babycare.Menu;

public class Doctors {

    /**
     * Leaves every String field null and all three flags false, so callers using this constructor
     * must set each value they later read; getters on unset fields return null.
     */
    public  Doctors(){

    }

    /**
     * The three boolean flags are package-private, so code outside this package reaches them only
     * through their setters and getters, unlike the String fields, which are public and can be
     * assigned directly.
     */
    boolean checked = false;
    public String name, hospitalname,drAccountId ;
    boolean add = false;
    boolean booDisable = false;
    public String email, speciality, pincode, state, city, address, biography, registration, contact_number_1, contact_number_2, degree, vision, mission, summary, profile,doctorid,fullname,role,displayname,coverimage;

    /**
     * Takes 26 arguments by position: two flags first, then 22 strings in an order that differs
     * from the field declarations, then the add flag and the account id last. Because most
     * neighbouring parameters are Strings, swapping two of them still compiles and silently stores
     * values in the wrong fields, so callers must match this exact order.
     */
    public Doctors(boolean booDisable, boolean checked, String name, String registration, String speciality, String degree, String hospitalname,String email, String contact_number_1, String contact_number_2, String address, String city, String state, String pincode, String biography, String vision, String mission, String summary, String profile, String doctorid, String fullname, String role, String displayname,String coverimage,boolean add,String drAccountId) {
        this.booDisable = booDisable;
        this.checked = checked;
        this.name = name;
        this.registration = registration;
        this.speciality=speciality;
        this.degree=degree;
        this.hospitalname=hospitalname;
        this.email = email;
        this.contact_number_1=contact_number_1;
        this.contact_number_2=contact_number_2;
        this.address=address;
        this.city=city;
        this.state= state;
        this.pincode= pincode;
        this.biography=biography;

        this.pincode=pincode;
        this.vision=vision;
        this.mission=mission;
        this.summary=summary;
        this.profile=profile;
        this.doctorid=doctorid;
        this.displayname = displayname;
        this.coverimage=coverimage;
        this.fullname=fullname;
        this.role=role;
        this.add=add;
        this.drAccountId = drAccountId;

    }
    public void setBooDisable(boolean booDisable) {
        this.booDisable = booDisable;
    }
    public boolean getBooDisable() {
        return booDisable;
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The getter name uses lowercase "checked", unlike the other accessors, so callers must use
     * this exact spelling.
     */
    public boolean getchecked() {
        return checked;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
    public boolean getAdd() {
        return add;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
    public String getProfile() {
        return profile;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }
    public String getHospitalname() {
        return hospitalname;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public String getEmail() {
        return email;
    }


    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }
    public String getSpeciality() {
        return speciality;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
    public String getPincode() {
        return pincode;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }
    public String getBiography() {
        return biography;
    }


    public void setState(String state) {
        this.state = state;
    }
    public String getState() {
        return state;
    }


    public void setCity(String city) {
        this.city = city;
    }
    public String getCity() {
        return city;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() { return address;   }


    public void setContact_number_2(String contact_number_2) {
        this.contact_number_2 = contact_number_2;
    }
    public String getContact_number_2() {  return contact_number_2;   }

    public void setContact_number_1(String contact_number_1) {
        this.contact_number_1 = contact_number_1;
    }
    public String getContact_number_1() {  return contact_number_1;   }



    public void setDegree(String degree) {
        this.degree = degree;
    }
    public String getDegree() {  return degree;   }


    public void setMission(String mission) {
        this.mission = mission;
    }
    public String getMission() {  return mission;   }


    public void setVision(String vision) {
        this.vision = vision;
    }
    public String getVision() {  return vision;   }

    public void setSummary(String summary) {
        this.summary = summary;
    }
    public String getSummary() {  return summary;   }

    public void setRegistration(String registration) {
        this.registration = registration;
    }
    public String getRegistration() {  return registration;   }

    /**
     * The setter spells the id with a capital I, while its getter below is getDoctorid; both still
     * read and write the same doctorid field.
     */
    public void setDoctorId(String doctorid) {
        this.doctorid = doctorid;
    }
    public String getDoctorid() {  return doctorid;   }

    /**
     * This account id is stored independently of doctorid; nothing in this class keeps the two ids
     * consistent with each other.
     */
    public void setDrAccountId(String drAccountId) {
        this.drAccountId = drAccountId;
    }
    public String getDrAccountId() {  return drAccountId;   }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }
    public String getFullname() {  return fullname;   }


    /**
     * Display name, full name and name are three separate fields; none is derived from another, so
     * updating one leaves the others as they were.
     */
    public String getDisplayname() {  return displayname;   }
    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setRole(String role) {
        this.role = role;
    }
    public String getRole() {  return role;   }

    public void setCoverimage(String coverimage) {
        this.coverimage = coverimage;
    }
    public String getCoverimage() {  return coverimage;   }


}
