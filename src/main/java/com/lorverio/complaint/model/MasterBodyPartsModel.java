package com.lorverio.complaint.model;

/** One body part (or illness) row of the complaint master: server id, name and active flag. */
public class MasterBodyPartsModel {

    private String id;
    private String bodypart;
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBodypart() {
        return bodypart;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
