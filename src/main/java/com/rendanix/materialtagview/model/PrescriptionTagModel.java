/*
 * Mutable data holder for one prescription tag, made of private fields with public getters and
 * setters, no declared constructor and no validation. Every string starts null and every boolean
 * false until set. Each setter just overwrites its field, so callers can fill whatever subset they
 * need in any order. Four time-of-day slots (night, evening, noon, morning) each pair a string
 * with a separate boolean, and the two are stored independently. Both tagId and id exist as
 * distinct fields.
 */
package com.rendanix.materialtagview.model;

public class PrescriptionTagModel {
    /**
     * Separate from the id field below; setting one never changes the other.
     */
    private String tagId;
    private String tagText;
    private String counterid;
    /**
     * Stored as text, so no numeric parsing or range check happens here; any string, including
     * empty or null, is accepted.
     */
    private String total;
    private String specialinstruction;
    private String minimumbyable;
    private String nightintake;
    /**
     * Set only through setNight and not derived from nightintake, so a model can hold an intake
     * string with this flag false, or the reverse.
     */
    private boolean isNight;
    private String eveningintake;
    private boolean isEvening;
    private String noonintake;
    private boolean isNoon;
    private String morningintake;
    private boolean isMorning;
    private String durationtype;
    private String duration;
    private String dose;
    private String dosetype;
    private String formulation;
    private String strengthunit;
    private String strength;
    private String generic;
    private String compositionId;
    private String compositionName;
    private String frequency;
    private String route;
    private String when;

    /**
     * Defaults to false; read and written only through isFromList and setFromList.
     */
    private boolean isFromList;

    /**
     * The lower-case "id" in the accessor names means bean-style reflection sees this property as
     * counterid, unlike compositionId and tagId.
     */
    public void setCounterid(String counterid) {
        this.counterid = counterid;
    }

    public String getCounterid() {
        return counterid;
    }

    /**
     * Writes the id field declared just below; Java allows a field to be used before its
     * declaration in the class body.
     */
    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }

    public void setSpecialinstruction(String specialinstruction) {
        this.specialinstruction = specialinstruction;
    }

    public String getSpecialinstruction() {
        return specialinstruction;
    }

    public void setMinimumbyable(String minimumbyable) {
        this.minimumbyable = minimumbyable;
    }

    public String getMinimumbyable() {
        return minimumbyable;
    }

    public void setNightintake(String nightintake) {
        this.nightintake = nightintake;
    }

    public String getNightintake() {
        return nightintake;
    }

    /**
     * The boolean accessors follow the bean setX/isX pattern, so the property name is night, not
     * isNight.
     */
    public void setNight(boolean night) {
        isNight = night;
    }

    public boolean isNight() {
        return isNight;
    }

    public void setEveningintake(String eveningintake) {
        this.eveningintake = eveningintake;
    }

    public String getEveningintake() {
        return eveningintake;
    }

    public void setEvening(boolean evening) {
        isEvening = evening;
    }

    public boolean isEvening() {
        return isEvening;
    }

    public void setNoonintake(String noonintake) {
        this.noonintake = noonintake;
    }

    public String getNoonintake() {
        return noonintake;
    }

    public void setNoon(boolean noon) {
        isNoon = noon;
    }

    public boolean isNoon() {
        return isNoon;
    }

    public void setMorningintake(String morningintake) {
        this.morningintake = morningintake;
    }

    public String getMorningintake() {
        return morningintake;
    }

    public void setMorning(boolean morning) {
        isMorning = morning;
    }

    public boolean isMorning() {
        return isMorning;
    }

    public void setDurationtype(String durationtype) {
        this.durationtype = durationtype;
    }

    public String getDurationtype() {
        return durationtype;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Dose and dosetype are stored separately; nothing here combines them or checks one against
     * the other.
     */
    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getDose() {
        return dose;
    }

    /**
     * Strength unit is a free string kept apart from strength; no conversion is done.
     */
    public void setStrengthunit(String strengthunit) {
        this.strengthunit = strengthunit;
    }

    public String getStrengthunit() {
        return strengthunit;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getStrength() {
        return strength;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getRoute() {
        return route;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public String getWhen() {
        return when;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public void setGeneric(String generic) {
        this.generic = generic;
    }

    public String getGeneric() {
        return generic;
    }

    public void setFormulation(String formulation) {
        this.formulation = formulation;
    }

    public String getFormulation() {
        return formulation;
    }

    public void setDosetype(String dosetype) {
        this.dosetype = dosetype;
    }

    public String getDosetype() {
        return dosetype;
    }

    /**
     * tagText is independent of compositionName and generic; nothing here keeps them in step.
     */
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

    /**
     * Returns false unless setFromList(true) was called.
     */
    public boolean isFromList() {
        return isFromList;
    }

    public void setFromList(boolean fromList) {
        isFromList = fromList;
    }
}
