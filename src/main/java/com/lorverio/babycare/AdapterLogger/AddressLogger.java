/*
 * Holds one address entry: the contact's name, email and phone, an address count, the postal
 * fields and a selected flag. Every String is set once in the constructor and read back through a
 * getter. Only the selected flag can change after that.
 */
package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class AddressLogger {
    String firstname;
    String lastname;
    String email;
    String phoneno;
    /**
     * The count is kept as the String it was given; nothing here computes or parses it.
     */
    String addresscount;
    String address1;
    String address2;
    String city;
    String state;
    String country;
    String pincode;
    /**
     * This is the only field with a setter, so a list can toggle a row's selection without
     * building a new object.
     */
    boolean selected;

    /**
     * Stores each argument as given, with no null or empty checks, so a getter returns null if
     * null was passed in.
     */
    public AddressLogger(String firstname, String lastname, String email, String phoneno, String addresscount, String address1, String address2, String city, String state, String country, String pincode, boolean selected) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.phoneno = phoneno;
        this.addresscount = addresscount;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.pincode = pincode;
        this.selected = selected;
    }

    public String getfirstname() {
        return firstname;
    }

    public String getlastname() {
        return lastname;
    }

    public String getemail() {
        return email;
    }

    public String getphoneno() {
        return phoneno;
    }

    public String getaddresscount() {
        return addresscount;
    }

    public String getaddress1() {
        return address1;
    }

    public String getaddress2() {
        return address2;
    }

    public String getcity() {
        return city;
    }

    public String getstate() {
        return state;
    }

    public String getcountry() {
        return country;
    }

    public String getpincode() {
        return pincode;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
