/*
 * Holds one allergy record as Strings set in the constructor and read through getters; the
 * record's id comes with it so a screen can refer back to it.
 */
package com.lorverio.babycare.AdapterLogger;

/**
 * One allergy row of the allergy screen: name, reaction and category, with the doctor's read flag.
 */
public class AllergyLogger {
    String name;
    String reaction;
    String category;
    String doctor_read_status;
    String is_active;
    String id;

    /**
     * Arguments are stored unchecked and in this order; since all six are Strings, swapped
     * arguments still compile.
     */
    public AllergyLogger(String name, String reaction, String category, String doctor_read_status, String is_active, String id) {
        this.name = name;
        this.reaction = reaction;
        this.category = category;
        this.doctor_read_status = doctor_read_status;
        this.is_active = is_active;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getReaction() {
        return reaction;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The read flag is text, not a boolean, so callers compare it as a String.
     */
    public String getdoctor_read_status() {
        return doctor_read_status;
    }

    public String getId() {
        return id;
    }
}
