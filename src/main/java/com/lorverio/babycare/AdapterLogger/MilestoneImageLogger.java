/*
 * A mutable bean for one image entry, with an id, image, serial number and type. With no
 * constructor, every field is null until its setter is called.
 */
package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class MilestoneImageLogger {
    String id;
    String image;
    /**
     * The serial number is a String, so sorting by it is textual unless the caller parses it.
     */
    String sno;
    String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
