package com.lanvitra.Models;

import com.lanvitra.Utils.Constants;

/**
 * A business category or sub-category. The server sends the bare image file name, which is
 * turned into a full URL here; an empty or "null" name gives a null URL.
 */
public class BusinessAndEventCategoryClass implements Constants {
    private int id;
    private String title = "";
    private String imageUrl = null;
    private boolean isSubCatAvailable = false;
    private String description = "";

    public BusinessAndEventCategoryClass(int id, String title, String image) {
        this.id = id;
        this.title = title;
        if (image != null && !image.trim().isEmpty() && !image.trim().equals(NULL)) {
            this.imageUrl = BASE_BUSINESS_CAT_DOWNLOAD_URL + image.trim();
        }
    }

    public BusinessAndEventCategoryClass(int id, String title, String image, boolean isSubCatAvailable) {
        this(id, title, image);
        this.isSubCatAvailable = isSubCatAvailable;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSubCatAvailable() {
        return isSubCatAvailable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
