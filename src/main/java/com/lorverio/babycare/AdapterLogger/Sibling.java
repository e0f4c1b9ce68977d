/*
 * Holds one sibling's medical and hospitalisation answers with their text, other notes, name, date
 * of birth, health issues, gender and id, all fixed at construction. Only the first and last names
 * have getters.
 */
package com.lorverio.babycare.AdapterLogger;

/**
 * One sibling of the parent history, as the sibling history returns it.
 */
public class Sibling {
    String medi;
    String medtext;
    String hospitalization;
    String hos_text;
    String others;
    String first_name;
    String last_name;
    String dob;
    String health_issues;
    String gender;
    String id;

    /**
     * Eleven String parameters in field order; a swapped pair compiles without error. The date of
     * birth is stored as text, unparsed.
     */
    public Sibling(String medi, String medtext, String hospitalization, String hos_text, String others, String first_name, String last_name, String dob, String health_issues, String gender, String id) {
        this.medi = medi;
        this.medtext = medtext;
        this.hospitalization = hospitalization;
        this.hos_text = hos_text;
        this.others = others;
        this.first_name = first_name;
        this.last_name = last_name;
        this.dob = dob;
        this.health_issues = health_issues;
        this.gender = gender;
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }
}
