/*
 * Holds one comment record parsed by Gson from JSON, with each field filled from the key in its
 * @SerializedName annotation rather than from the field name. It has no logic: the getters and
 * setters read and write the fields directly. It implements Serializable, which is needed for a
 * Response that nests a Comment to be serialized too.
 */
package com.lanvitra.TimelineClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {
    /**
     * Numeric ids and flags are boxed Long, so a key that is missing or sent as null leaves the
     * field null, and unboxing a getter's result without a check throws.
     */
    @SerializedName("business_id")
    private Long mBusinessId;

    @SerializedName("business_logo")
    private String mBusinessLogo;

    /**
     * Mapped from the JSON key title, not business_title, so the field name and the key differ
     * here.
     */
    @SerializedName("title")
    private String mBusinessTitle;

    /**
     * A plain string here, whereas the same key comments holds a whole Comment object one level up
     * in Response.
     */
    @SerializedName("comments")
    private String mComments;

    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("date_time")
    private String mDateTime;

    @SerializedName("id")
    private Long mId;

    @SerializedName("image")
    private String mImage;

    /**
     * Kept as a number rather than a boolean, stored exactly as the JSON gives it.
     */
    @SerializedName("is_blocked")
    private Long mIsBlocked;

    @SerializedName("name")
    private String mName;

    @SerializedName("post_id")
    private Long mPostId;

    @SerializedName("updated_at")
    private String mUpdatedAt;

    @SerializedName("user_id")
    private Long mUserId;

    public String getBusinessTitle() {
        return mBusinessTitle;
    }

    public void setBusinessTitle(String businessTitle) {
        mBusinessTitle = businessTitle;
    }

    public String getBusinessLogo() {
        return mBusinessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        mBusinessLogo = businessLogo;
    }

    public Long getBusinessId() {
        return mBusinessId;
    }

    public void setBusinessId(Long businessId) {
        mBusinessId = businessId;
    }

    public String getComments() {
        return mComments;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String dateTime) {
        mDateTime = dateTime;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public Long getIsBlocked() {
        return mIsBlocked;
    }

    public void setIsBlocked(Long isBlocked) {
        mIsBlocked = isBlocked;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Long getPostId() {
        return mPostId;
    }

    public void setPostId(Long postId) {
        mPostId = postId;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long userId) {
        mUserId = userId;
    }

}
