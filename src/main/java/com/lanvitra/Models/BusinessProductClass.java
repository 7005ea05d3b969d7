/*
 * Holds one product of a business, either empty through the no-argument constructor or built from
 * text fields plus a pipe-separated list of image file names. The full constructor turns each name
 * into a SingleProductImage. Each image's address is a fixed product upload base plus the name.
 * Images whose name matches the featured image are flagged, and all are appended to imagesAList in
 * list order. Price stays text and is not parsed here.
 */
package com.lanvitra.Models;

import android.util.Log;

import com.lanvitra.Utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessProductClass implements Serializable, Constants {
    private String productId = "";
    private String userId = "";
    private String businessId = "";
    private String productName = "";
    /**
     * Defaults to "0" so an empty product still shows a price.
     */
    private String productPrice = "0";
    private String productDescription = "";
    private String currStr = "";

    /**
     * Starts empty; setImagesAList replaces the list itself, and getImagesAList hands out this
     * same list, so outside changes show up here.
     */
    private ArrayList<SingleProductImage> imagesAList = new ArrayList<>();

    public BusinessProductClass() {
    }

    public void setImagesAList(ArrayList<SingleProductImage> imagesAList) {
        this.imagesAList = imagesAList;
    }

    public String getCurrStr() {
        return currStr;
    }

    public void setCurrStr(String currStr) {
        this.currStr = currStr;
    }

    public BusinessProductClass(String productId, String userId, String businessId, String productName,
                                String productPrice, String productDescription, String featuredImage, String imagesStr) {
        this.setProductId(productId);
        this.setUserId(userId);
        this.setBusinessId(businessId);
        this.setProductName(productName);
        this.setProductPrice(productPrice);
        this.setProductDescription(productDescription);

        // Skips image handling for null, blank or "null" input; featuredImage is read only inside
        // this block, so it must be non-null only when images are present.
        if (imagesStr != null && !imagesStr.trim().isEmpty() && !imagesStr.trim().equals("null")) {
            // The pipe is escaped because split takes a regex where a bare "|" means alternation.
            // Example: "a.jpg | b.jpg" gives "a.jpg " and " b.jpg", trimmed below. An inner empty
            // segment, as in "a.jpg||b.jpg", still yields an image with an empty name.
            String[] imagesArr = imagesStr.trim().split("\\|");

            for (int i = 0; i < imagesArr.length; i++) {
                String imageName = imagesArr[i].trim();
                SingleProductImage image = new SingleProductImage(imageName,
                        "https://www.app-host.example/uploads/images/products/" + imageName, true, false);

                // Every entry equal to the trimmed featured name is flagged, so duplicate names
                // are all featured and no entry is flagged when nothing matches.
                if (imageName.equals(featuredImage.trim())) {
                    image.setFeatured(true);
                    Log.d("conFImage", featuredImage.trim());
                }

                this.imagesAList.add(image);
            }

            Log.d("conImagesArr", this.imagesAList.size() + "  " + this.imagesAList.toString());
        }
    }

    public ArrayList<SingleProductImage> getImagesAList() {
        return imagesAList;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

}
