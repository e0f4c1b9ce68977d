package com.lorverio.babycare.AdapterLogger;

/** One row of a list screen, as its adapter shows it. */
public class EImage {
    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
