/*
 * Holds one video. Every field except updatedOn is set once in the constructor and only read
 * afterwards. updatedOn starts as "" and is the only field with a setter.
 */
package com.lanvitra.Models;

/**
 * One YouTube or Vimeo video of a business. type is "youtube" or "vimeo"; thumb is the full
 * thumbnail URL.
 */
public class MyVideoClass {
    private String id = "";
    /**
     * Stored but never returned, since this class has no getter for it.
     */
    private String userId = "";
    private String title = "";
    private String url = "";
    private String description = "";
    private String type = "";
    private String thumb = "";
    /**
     * Not a constructor argument, so it stays "" until setUpdatedOn is called.
     */
    private String updatedOn = "";

    public MyVideoClass(String id, String userId, String title, String url, String description, String type, String thumb) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.url = url;
        this.description = description;
        this.type = type;
        this.thumb = thumb;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
