/*
 * Holds one product entry, covering names, descriptions, price, links, image, category, store and
 * vendor. There is no constructor with arguments, so an instance is built empty and then filled
 * through setters. Until set, the string fields are null and the two booleans, isActive and
 * booWish, are false. Accessor names do not always match their field names, so each pair below
 * must be used as written.
 */
package com.lorverio.babycare.AdapterLogger;

public class ProductsModel {
    String description;
    String id;
    String name;
    String slug;
    String image;
    String selfref;
    boolean isActive;
    String category;
    String productid;
    String shortdescription;
    String priceregular;
    String permalink;
    boolean booWish;
    String store_name;
    String vendor_id;

    /**
     * Despite its parameter name, this setter writes vendor_id. The category field is changed only
     * through setCategory.
     */
    public void setVendorid(String category) {
        this.vendor_id= category;
    }

    public String getVendorid() {
        return vendor_id;
    }

    public void setCategory(String category) {
        this.category= category;
    }

    public String getCategory() {
        return category;
    }

    public void setProductid(String namet){
        this.productid = namet;
    }

    public String getProductid(){
        return productid;
    }

    public void setShortdescription(String phDesc){
        this.shortdescription = phDesc;
    }

    public String getShortdescription(){
        return shortdescription;
    }

    /**
     * The regular price is kept as text and is never parsed or compared here.
     */
    public void setPriceregular(String phrePrice){
        this.priceregular = phrePrice;
    }

    public String getPriceregular(){
        return priceregular;
    }

    public void setPermalink(String permalink){
        this.permalink = permalink;
    }

    public String getPermalink(){
        return permalink;
    }

    /**
     * The setter is named setStoreName but the getter is getStore_name, and both work on
     * store_name.
     */
    public void setStoreName(String storeN){
        this.store_name= storeN;
    }

    public String getStore_name(){
        return store_name;
    }

    /**
     * The value stays false until this is called.
     */
    public void setBoowish(boolean isw){
        this.booWish = isw;
    }

    public boolean getBoowish(){
        return booWish;
    }

    public void setId(String s1) {
        this.id = s1;
    }

    public String getId() {
        return id;
    }

    public void setName(String n) {
        this.name = n;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores its argument in slug, whatever the parameter is called.
     */
    public void setSlug(String phone) {
        this.slug = phone;
    }

    public String getSlug() {
        return slug;
    }

    public void setDescription(String descp) {
        this.description = descp;
    }

    public String getDescription(){
        return description;
    }

    public void setImage(String img){
        this.image = img;
    }

    public String getImage(){
        return image;
    }

    public void setSelfref(String selfref){
        this.selfref = selfref;
    }

    public String getSelfref(){
        return selfref;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field. Passing null therefore throws
     * NullPointerException, so the argument must be non-null.
     */
    public void setisActive(Boolean boo){
        this.isActive = boo;
    }

    public boolean getisActive(){
        return isActive;
    }
}
