package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class BrandLogger {
    String brand_name;

    public BrandLogger(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_name() {
        return brand_name;
    }
}
