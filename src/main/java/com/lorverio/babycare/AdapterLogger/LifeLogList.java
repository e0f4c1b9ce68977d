/*
 * Holds one life-log item: its id, active value, ailment, a selection flag, a question flag, the
 * category question text and an extra value. Selection and question text can change after
 * construction so a screen can update a row in place.
 */
package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class LifeLogList {
    String id;
    String active;
    String ailment;
    /**
     * Mutable through setSelect, so a tap can mark the row chosen without rebuilding the list.
     */
    boolean select;
    /**
     * Fixed at construction, with no setter, unlike the selection flag.
     */
    boolean question;
    /**
     * Has a setter so the question text can be replaced after the row is created.
     */
    String catquestion;
    String extra;

    public LifeLogList(String id, String active, String ailment, boolean select, boolean question, String catquestion, String extra) {
        this.id = id;
        this.active = active;
        this.ailment = ailment;
        this.select = select;
        this.question = question;
        this.catquestion = catquestion;
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public String getActive() {
        return active;
    }

    public String getAilment() {
        return ailment;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean getQuestion() {
        return question;
    }

    public String getCatquestion() {
        return catquestion;
    }

    public void setCatquestion(String catquestion) {
        this.catquestion = catquestion;
    }

    public String getExtra() {
        return extra;
    }
}
