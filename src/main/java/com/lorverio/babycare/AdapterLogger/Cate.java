package com.lorverio.babycare.AdapterLogger;

/**
 * One category of the doctor's settings, with whether it is switched on.
 */
public class Cate {
    String category;
    boolean booCategory;

    public Cate(String category, boolean booCategory) {
        this.category = category;
        this.booCategory = booCategory;
    }

    public String getCategory() {
        return category;
    }

    public boolean getBooCategory() {
        return booCategory;
    }
}
