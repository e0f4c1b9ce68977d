package com.lorverio.ivitalsdk.picker;

import java.util.Observable;

/** A text value that tells its observers when it changes (the date a picker last chose). */
public class ObservableString extends Observable {

    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        setChanged();
        notifyObservers(value);
    }
}
