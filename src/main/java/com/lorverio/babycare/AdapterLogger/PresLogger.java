/*
 * Holds one prescription line as nine strings: generic, dose, admin, frequency, duration, total,
 * bf, ins and buy. The only constructor takes all nine, so every instance starts with the values
 * passed in. After that, each setter replaces one value without touching the others.
 */
package com.lorverio.babycare.AdapterLogger;

public class PresLogger {
    /**
     * These fields have no defaults and there is no empty constructor, so each value comes from
     * the constructor or a setter. A null argument stays null.
     */
    String generic;
    String dose;
    String admin;
    String frequency;
    String duration;
    String total;
    String bf;
    String ins;
    String buy;

    /**
     * Parameters map one-to-one onto fields in this order. Because all nine are String, callers
     * passing them positionally must keep this order, since a swapped pair compiles without error.
     */
    public PresLogger(String generic, String dose, String admin,String frequency,String duration, String total, String bf, String ins, String buy) {
        this.generic = generic;
        this.dose = dose;
        this.admin = admin;
        this.frequency = frequency;
        this.duration = duration;
        this.total = total;
        this.bf = bf;
        this.ins = ins;
        this.buy = buy;
    }

    /**
     * The bf accessors use a lowercase suffix, unlike the other pairs, so callers must name them
     * exactly as setbf and getbf.
     */
    public void setbf(String bf){
        this.bf = bf;
    }

    public String getbf(){
        return bf;
    }
    public void setGeneric(String value) {
        this.generic= value;
    }

    public String getGeneric() {
        return generic;
    }

    /**
     * The total is stored as given and is not computed from dose, frequency or duration.
     */
    public void setTotal(String tot){
        this.total = tot;
    }

    public String getTotal(){
        return total;
    }

    public void setDose(String dose){
        this.dose = dose;
    }

    public String getDose(){
        return dose;
    }

    public void setFrequency(String frequency){
        this.frequency = frequency;
    }

    public String getFrequency(){
        return frequency;
    }

    public void setAdmin(String admin){
        this.admin = admin;
    }

    public String getAdmin(){
        return admin;
    }

    public void setDuration(String duration){
        this.duration = duration;
    }

    public String getDuration(){
        return duration;
    }

    public void setIns(String ins) {
        this.ins = ins;
    }

    public String getIns() {
        return ins;
    }

   public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy= buy;
    }
}
