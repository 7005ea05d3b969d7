/*
 * Represents one entry of the timeline feed: an activity record that wraps a nested Post and a
 * nested Comment, plus counts and per-user flags, all filled by Gson from the keys in the
 * annotations. The nested objects stay null when their keys are absent. Some field declarations
 * come after the first accessors, which does not matter to Gson because it maps by annotation, not
 * position. Serializable works here because Post and Comment implement it as well.
 */
package com.lanvitra.TimelineClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Response implements Serializable {
    /**
     * is_refresh, is_promot and is_following arrive as strings, while is_shared and isLike below
     * are Long, so each flag must be compared in its own type.
     */
    @SerializedName("is_refresh")
    private String isRefresh;

    @SerializedName("activity")
    private String mActivity;

    @SerializedName("is_promot")
    private String isPromot;

    @SerializedName("activity_business_id")
    private Long mActivityBusinessId;

    @SerializedName("activity_business_logo")
    private String mActivityBusinessLogo;

    @SerializedName("activity_business_name")
    private String mActivityBusinessName;

    /**
     * Read from activity_time, not activity_date_time; only the field and accessor names say
     * DateTime.
     */
    @SerializedName("activity_time")
    private String mActivityDateTime;

    @SerializedName("activity_id")
    private Long mActivityId;

    /**
     * The comments key holds a nested object here and is parsed into a single Comment, not a list.
     */
    @SerializedName("comments")
    private Comment mComment;

    @SerializedName("is_following")
    private String isFollowing;


    public String getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(String isRefresh) {
        this.isRefresh = isRefresh;
    }

    public String getIsPromot() {
        return isPromot;
    }

    public void setIsPromot(String isPromot) {
        this.isPromot = isPromot;
    }

    public String getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(String isFollowing) {
        this.isFollowing = isFollowing;
    }

    /**
     * Counts are boxed Long and stay null when the server omits them, so unboxing them without a
     * null check throws.
     */
    @SerializedName("commentCount")
    private Long mCommentCount;

    @SerializedName("is_shared")
    private Long mIsShared;

    /**
     * The key is camel-case isLike, unlike the snake_case keys elsewhere, and must match the JSON
     * exactly for Gson to fill it.
     */
    @SerializedName("isLike")
    private Long mIsLike;

    @SerializedName("likeCount")
    private Long mLikeCount;

    /**
     * Nested post object; it is null when the entry carries no post key.
     */
    @SerializedName("post")
    private Post mPost;

    public String getActivityDateTime() {
        return mActivityDateTime;
    }

    public void setActivityDateTime(String activityDateTime) {
        mActivityDateTime = activityDateTime;
    }

    public Long getIsLike() {
        return mIsLike;
    }

    public void setIsLike(Long isLike) {
        mIsLike = isLike;
    }

    public String getActivity() {
        return mActivity;
    }

    public void setActivity(String activity) {
        mActivity = activity;
    }

    public Long getActivityBusinessId() {
        return mActivityBusinessId;
    }

    public void setActivityBusinessId(Long activityBusinessId) {
        mActivityBusinessId = activityBusinessId;
    }

    public String getActivityBusinessLogo() {
        return mActivityBusinessLogo;
    }

    public void setActivityBusinessLogo(String activityBusinessLogo) {
        mActivityBusinessLogo = activityBusinessLogo;
    }

    public String getActivityBusinessName() {
        return mActivityBusinessName;
    }

    public void setActivityBusinessName(String activityBusinessName) {
        mActivityBusinessName = activityBusinessName;
    }

    public Long getActivityId() {
        return mActivityId;
    }

    public void setActivityId(Long activityId) {
        mActivityId = activityId;
    }

    public Comment getComment() {
        return mComment;
    }

    public void setComment(Comment comment) {
        mComment = comment;
    }

    public Long getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(Long commentCount) {
        mCommentCount = commentCount;
    }

   

    public Long getIsShared() {
        return mIsShared;
    }

    public void setIsShared(Long isShared) {
        mIsShared = isShared;
    }

    public Long getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(Long likeCount) {
        mLikeCount = likeCount;
    }

    public Post getPost() {
        return mPost;
    }

    public void setPost(Post post) {
        mPost = post;
    }


}
