/*
 * A mutable bean for one order line: vendor and contact, product and price, quantity, order and
 * sub-order ids, delivery address, total and order date. With no constructor, every field starts
 * null until its setter is called. All values, amounts included, are Strings, so a caller that
 * computes or sorts must parse them first.
 */
package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class OrderModel {
    String vendorname;
    /**
     * The count and rowCount are Strings kept as set; nothing here relates them to each other or
     * to the number of lines in an order.
     */
    String count;
    String rowCount;
    String phone;
    String email;
    /**
     * The product name is held apart from the name field; the two are set independently.
     */
    String productName;
    String name;
    String priceregular;
    String quantity;
    /**
     * The order id and sub-order id are separate, so one order can be split across several rows
     * with a shared order id.
     */
    String orderId;
    String suborderId;
    String address1;
    String address2;
    String city;
    String pincode;
    String state;
    String country;
    /**
     * The total is stored as text and is not recomputed from price and quantity, so it can differ
     * from their product if the two are set inconsistently.
     */
    String total;
    /**
     * The order date is a String with no format enforced here.
     */
    String orderdate;

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRowCount() {
        return rowCount;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriceregular() {
        return priceregular;
    }

    public void setPriceregular(String priceregular) {
        this.priceregular = priceregular;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * This getter and most after it use lower-case names (getorderId, getcity and so on), so
     * callers must spell them exactly.
     */
    public String getorderId() {
        return orderId;
    }

    public void setorderId(String orderId) {
        this.orderId = orderId;
    }

    public String getsuborderId() {
        return suborderId;
    }

    public void setsuborderId(String suborderId) {
        this.suborderId = suborderId;
    }

    public String getaddress1() {
        return address1;
    }

    public void setaddress1(String address1) {
        this.address1 = address1;
    }

    public String getaddress2() {
        return address2;
    }

    public void setaddress2(String address2) {
        this.address2 = address2;
    }

    public String getcity() {
        return city;
    }

    public void setcity(String city) {
        this.city = city;
    }

    public String getpincode() {
        return pincode;
    }

    public void setpincode(String pincode) {
        this.pincode = pincode;
    }

    public String getstate() {
        return state;
    }

    public void setstate(String state) {
        this.state = state;
    }

    public String getcountry() {
        return country;
    }

    public void setcountry(String country) {
        this.country = country;
    }

    public String gettotal() {
        return total;
    }

    public void settotal(String total) {
        this.total = total;
    }

    public String getorderdate() {
        return orderdate;
    }

    public void setorderdate(String orderdate) {
        this.orderdate = orderdate;
    }
}
