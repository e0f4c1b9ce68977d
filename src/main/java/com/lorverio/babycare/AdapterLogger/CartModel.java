/*
 * A mutable bean for one cart line, with no constructor: every String field starts as null and the
 * active flag starts false until the setters fill them. Callers set each value they need before
 * the row is shown.
 */
package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class CartModel {
    String name;
    String image;
    /**
     * The price and quantity are Strings, so a line total needs both parsed by the caller; a null
     * or non-numeric value would fail there, not here.
     */
    String priceregular;
    String quantity;
    String productId;
    String vendorname;
    String id;
    /**
     * The flag is written through setisActive, the only accessor declared for it.
     */
    boolean isActive;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setisActive(boolean isActive) {
        this.isActive = isActive;
    }
}
