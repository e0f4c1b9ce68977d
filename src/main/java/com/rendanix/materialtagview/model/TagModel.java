/*
 * Mutable holder for one tag's text, identifiers and findings, with plain getters and setters and
 * no validation; strings start null and isFromList false.
 */
package com.rendanix.materialtagview.model;

public class TagModel {
    private String tagText;
    private String tagId;
    /**
     * Spelled couterid here, so its accessors are getCouterid and setCouterid, unlike getCounterid
     * in PrescriptionTagModel.
     */
    private String couterid;
    private String findings;
    private String id;

    public void setCouterid(String couterid) {
        this.couterid = couterid;
    }

    public String getCouterid() {
        return couterid;
    }

    public void setFindings(String findings) {
        this.findings = findings;
    }

    public String getFindings() {
        return findings;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isFromList() {
        return isFromList;
    }

    public void setFromList(boolean fromList) {
        isFromList = fromList;
    }

    /**
     * Declared after its accessors, which Java permits; defaults to false.
     */
    private boolean isFromList;

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagId() {
        return tagId;
    }
}
