package com.lanvitra.Models;

import com.lanvitra.Utils.Constants;

/**
 * An event category. The server sends the bare image file name, which is turned into a full URL
 * here; an empty or "null" name gives a null URL.
 */
public class EventCategoryClass implements Constants {
    private int id;
    private String title = "";
    private String imageUrl = null;
    private String description = "";

    public EventCategoryClass(int id, String title, String image) {
        this.id = id;
        this.title = title;
        if (image != null && !image.trim().isEmpty() && !image.trim().equals(NULL)) {
            this.imageUrl = BASE_EVENT_CAT_URL + image.trim();
        }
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
