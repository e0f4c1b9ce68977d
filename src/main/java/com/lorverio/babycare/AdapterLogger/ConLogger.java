/*
 * Holds one participant's id, name, phone, email and country code, each set in the constructor and
 * read through a getter.
 */
package com.lorverio.babycare.AdapterLogger;

/**
 * One conference participant of an appointment, as AddConferencecall lists them.
 */
public class ConLogger {
    /**
     * The country code is stored apart from the phone number, so a full dialling number has to be
     * joined by the caller.
     */
    String id, name, phone, email, country_code;

    public ConLogger(String id, String name, String phone, String email, String country_code) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.country_code = country_code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry_code() {
        return country_code;
    }
}
