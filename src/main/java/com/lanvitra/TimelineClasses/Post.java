/*
 * Holds one timeline post parsed by Gson, with each field paired to the JSON key named in its
 * annotation. Ids and flags arrive as boxed Long, while texts, timestamps and media links are
 * strings. The parent and image-type fields are strings even where they carry ids. Getters and
 * setters only read and write fields, and Serializable lets a Post be serialized along with the
 * Response that holds it.
 */
package com.lanvitra.TimelineClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Post implements Serializable {
    /**
     * Boxed Long, so an absent or null business_id stays null instead of becoming zero, and
     * unboxing it without a check throws.
     */
    @SerializedName("business_id")
    private Long mBusinessId;

    /**
     * Unlike Comment, which reads its business title from title, Post reads it from business_title
     * and uses title for the post's own heading.
     */
    @SerializedName("business_title")
    private String mBusinessTitle;

    /**
     * Timestamps stay as the raw strings the server sends; no parsing or time zone handling
     * happens here.
     */
    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("id")
    private Long mId;

    /**
     * Stored as one string even though the key is plural; this class does no splitting.
     */
    @SerializedName("images")
    private String mImages;

    /**
     * Both is_blocked and is_published are numeric flags kept as sent, and are null when the key
     * is missing.
     */
    @SerializedName("is_blocked")
    private Long mIsBlocked;

    @SerializedName("is_published")
    private Long mIsPublished;

    @SerializedName("post_date_time")
    private String mPostDateTime;

    @SerializedName("post_type")
    private String mPostType;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("updated_at")
    private String mUpdatedAt;

    @SerializedName("user_id")
    private Long mUserId;

    /**
     * The four video fields are independent strings; nothing here checks that they agree with
     * video_type or post_type.
     */
    @SerializedName("video_embed_url")
    private String mVideoEmbedUrl;

    @SerializedName("video_thumbnail")
    private String mVideoThumbnail;

    @SerializedName("video_type")
    private String mVideoType;

    @SerializedName("video_url")
    private String mVideoUrl;

    /**
     * Parent ids are strings, unlike the Long ids above, so comparing them with getBusinessId or
     * getUserId needs a conversion.
     */
    @SerializedName("parent_business_id")
    private String parentBusinessId;

    /**
     * Filled from the JSON key is_parent, although the field and its accessors are named
     * parentPostId.
     */
    @SerializedName("is_parent")
    private String parentPostId;

    @SerializedName("parent_user_id")
    private String parentUserId;

    /**
     * A free string; no values are checked here.
     */
    @SerializedName("image_type")
    private String imageType;

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getParentPostId() {
        return parentPostId;
    }

    public void setParentPostId(String parentPostId) {
        this.parentPostId = parentPostId;
    }

    public String getParentBusinessId() {
        return parentBusinessId;
    }

    public void setParentBusinessId(String parentBusinessId) {
        this.parentBusinessId = parentBusinessId;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }

    public Long getBusinessId() {
        return mBusinessId;
    }



    public void setBusinessId(Long businessId) {
        mBusinessId = businessId;
    }

    public String getBusinessTitle() {
        return mBusinessTitle;
    }

    public void setBusinessTitle(String businessTitle) {
        mBusinessTitle = businessTitle;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public String getImages() {
        return mImages;
    }

    public void setImages(String images) {
        mImages = images;
    }

    public Long getIsBlocked() {
        return mIsBlocked;
    }

    public void setIsBlocked(Long isBlocked) {
        mIsBlocked = isBlocked;
    }

    public Long getIsPublished() {
        return mIsPublished;
    }

    public void setIsPublished(Long isPublished) {
        mIsPublished = isPublished;
    }

    public String getPostDateTime() {
        return mPostDateTime;
    }

    public void setPostDateTime(String postDateTime) {
        mPostDateTime = postDateTime;
    }

    public String getPostType() {
        return mPostType;
    }

    public void setPostType(String postType) {
        mPostType = postType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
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

    public String getVideoEmbedUrl() {
        return mVideoEmbedUrl;
    }

    public void setVideoEmbedUrl(String videoEmbedUrl) {
        mVideoEmbedUrl = videoEmbedUrl;
    }

    public String getVideoThumbnail() {
        return mVideoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        mVideoThumbnail = videoThumbnail;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public void setVideoType(String videoType) {
        mVideoType = videoType;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

}
