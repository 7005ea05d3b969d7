package com.lanvitra.Models;

import java.io.Serializable;

/**
 * One image of a product, portfolio item or timeline post. isDone marks an image already saved
 * on the server; isFeatured marks the one shown first.
 */
public class SingleProductImage implements Serializable {
    private String imageName = "";
    private String imageURL = "";
    private boolean isDone = false;
    private boolean isFeatured = false;

    public SingleProductImage(String imageName, String imageURL, boolean isDone, boolean isFeatured) {
        this.imageName = imageName;
        this.imageURL = imageURL;
        this.isDone = isDone;
        this.isFeatured = isFeatured;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    @Override
    public String toString() {
        return imageName + (isFeatured ? " (featured)" : "");
    }
}
