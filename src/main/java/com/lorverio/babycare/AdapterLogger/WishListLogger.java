/*
 * A mutable bean for one wish-list item: product id, image, description, store name, name and
 * price. With no constructor, each field stays null until its setter is called.
 */
package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class WishListLogger {
    String productId;
    String image;
    String desc;
    String storename;
    String name;
    /**
     * The price is a String, so any comparison or total has to parse it first.
     */
    String priceregular;

    /**
     * The product id and image accessors use lower-case names, unlike the rest, so callers must
     * spell them this way.
     */
    public String getproductId() {
        return productId;
    }

    public void setproductId(String productId) {
        this.productId = productId;
    }

    public String getimage() {
        return image;
    }

    public void setimage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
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
}
