/*
 * Pairs a name with a checked flag, both given to the package-private constructor.
 */
package com.lorverio.babycare.Menu.Activity;

public class DoctorModel {

    public String name;
    boolean checked;

    DoctorModel(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }
}
