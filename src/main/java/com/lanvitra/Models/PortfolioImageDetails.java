/*
 * Holds one portfolio product and its images, which the constructor parses from a pipe-separated
 * string of file names. Each name becomes a SingleProductImage whose second argument is the name
 * appended to the fixed portfolio image folder URL. Any image whose name equals the trimmed
 * featured-image name is flagged as featured. The whole list can later be replaced through
 * setImagesAList.
 */
package com.lanvitra.Models;

import android.util.Log;

import com.lanvitra.Utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

public class PortfolioImageDetails implements Serializable, Constants {
    /**
     * Ids are kept as strings here, unlike the int ids in EventDetailClass.
     */
    private String productId = "", userId = "", businessId = "", productName = "", productDescription = "";
    private String currStr = "";
    private ArrayList<SingleProductImage> imagesAList = new ArrayList<>();

    public PortfolioImageDetails() {
    }

    public PortfolioImageDetails(String productId, String userId, String businessId, String productName, String productDescription, String featuredImage, String imagesString) {
        setProductId(productId);
        setUserId(userId);
        setBusinessId(businessId);
        setProductName(productName);
        setProductDescription(productDescription);
        // Null, blank or the literal "null" skips parsing and leaves the list empty. featuredImage
        // is read only inside this branch, where it must not be null.
        if (imagesString != null && !imagesString.trim().isEmpty() && !imagesString.trim().equals("null")) {
            String[] imagesStringArr = imagesString.trim().split("\\|");
            for (int i = 0; i < imagesStringArr.length; i++) {
                String eachImageName = imagesStringArr[i].trim();
                SingleProductImage singleProductImage =
                        new SingleProductImage(eachImageName,
                                "https://www.appserver.example/uploads/images/portfolio_images/" + eachImageName,
                                true, false);
                // Both sides are trimmed and must match exactly. With "b.jpg" as the featured name
                // in "a.jpg|b.jpg", only the second entry is flagged; if a name appears twice,
                // both copies are flagged.
                if(eachImageName.equals(featuredImage.trim())) {
                    singleProductImage.setFeatured(true);
                    Log.d("conFImage", featuredImage.trim());
                }
                imagesAList.add(singleProductImage);
            }
            Log.d("conImagesArr", imagesAList.size() + "  " + imagesAList.toString());
        }
    }

    /**
     * Stores the given list itself, replacing any images the constructor parsed.
     */
    public void setImagesAList(ArrayList<SingleProductImage> productImages) {
        this.imagesAList = productImages;
    }

    public String getCurrStr() {
        return currStr;
    }

    public void setCurrStr(String currStr) {
        this.currStr = currStr;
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
}
