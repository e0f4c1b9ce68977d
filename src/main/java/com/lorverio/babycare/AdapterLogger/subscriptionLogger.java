package com.lorverio.babycare.AdapterLogger;

/**
 * One subscription plan of the rate card: name, amount, id, product code, duration in days and whether it is active.
 */
public class subscriptionLogger {
    String name;
    String amount;
    String productId;
    String productCode;
    String days;
    String is_active;

    public subscriptionLogger(String name, String amount, String productId, String productCode, String days, String is_active) {
        this.name = name;
        this.amount = amount;
        this.productId = productId;
        this.productCode = productCode;
        this.days = days;
        this.is_active = is_active;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDays() {
        return days;
    }
}
