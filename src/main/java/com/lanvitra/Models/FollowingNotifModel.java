/*
 * Mutable holder for one list row. The no-argument constructor leaves every number at 0, every
 * String at "" and the row unchecked; setters then fill it field by field. The two-argument
 * constructor sets only the title and the logo. Getters return "" rather than null unless a setter
 * stored null.
 */
package com.lanvitra.Models;

/**
 * One row of the notification, business-notification, following and follower lists. selected
 * backs the row's check box in edit mode.
 */
public class FollowingNotifModel {
    /**
     * The row's own id, kept apart from userId, businessId and eventId.
     */
    private int id;
    /**
     * userId has a setter but no getter in this class.
     */
    private int userId;
    private int businessId;
    private String title = "";
    private String businessLogo = "";
    /**
     * The category and subcategory ids can be written but are not read back anywhere in this
     * class.
     */
    private int bussinessCategoryId;
    private int bussinessSubcategoryId;
    private String description = "";
    private String createdAt = "";
    private String imageUrl = "";
    private String source = "";
    private int eventId;
    private String businessDisplayId = "";
    /**
     * Starts false, so each newly built row is unchecked until setSelected(true) is called.
     */
    private boolean selected = false;

    public FollowingNotifModel() {
    }

    /**
     * For rows built from just a name and a logo: every id stays 0 and the other text fields stay
     * "".
     */
    public FollowingNotifModel(String title, String businessLogo) {
        this.title = title;
        this.businessLogo = businessLogo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public void setBussinessCategoryId(int bussinessCategoryId) {
        this.bussinessCategoryId = bussinessCategoryId;
    }

    public void setBussinessSubcategoryId(int bussinessSubcategoryId) {
        this.bussinessSubcategoryId = bussinessSubcategoryId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getBusinessDisplayId() {
        return businessDisplayId;
    }

    public void setBusinessDisplayId(String businessDisplayId) {
        this.businessDisplayId = businessDisplayId;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only flips the flag; any redraw of the row is left to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
