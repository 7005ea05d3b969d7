/*
 * Serves as the base model for feed posts. TextPost adds nothing to it, and ImagePost adds an
 * image list. The four-argument constructor fills only the id, title, description and time; the
 * owning user and business, counts, comment list and like state are set through setters. A
 * separate group of postActivity fields describes an activity on the post, and the three
 * isActivity flags record whether that activity was a share, a like or a comment.
 */
package com.lanvitra.Models;

import com.lanvitra.Utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

public class Post implements Constants, Serializable {

    private String postId = "";
    private String postTitle = "";
    private String postDescription = "";
    private String postTime = "";

    /**
     * The owner fields start empty and are filled by setters after construction.
     */
    private String postUserId = "";
    private String postBusinessId = "";
    private String postBusinessTitle = "";
    private String postBusinessLogoUrl = "";

    /**
     * Both counts are stored as given; nothing keeps commentCount equal to the size of
     * commentsAList.
     */
    private int likeCount = 0, commentCount= 0;
    /**
     * Starts null rather than empty, so readers must check for null until setCommentsAList is
     * called.
     */
    private ArrayList<Comment> commentsAList = null;

    /**
     * The three flags are independent booleans, so nothing stops more than one of them from being
     * true at once.
     */
    private boolean isActivityShared = false;
    private boolean isActivityLiked = false;
    private boolean isActivityCommented = false;

    /**
     * These fields are separate from the post's own business id, title and logo URL, so setting
     * one group never changes the other.
     */
    private String postActivityId = "";
    private String postActivityTime = "";
    private String postActivityBusinessId = "";
    private String postActivityBusinessTitle = "";
    private String postActivityBusinessLogoUrl = "";

    /**
     * Starts false and changes only through setLikedByUser.
     */
    private boolean isLikedByUser = false;

    /**
     * Leaves every string field empty, the comment list null and all counts and flags at their
     * defaults; ImagePost's no-argument constructor relies on this.
     */
    public Post() {
    }

    public Post(String postId, String postTitle, String postDescription, String postTime) {
        setPostId(postId);
        setPostTitle(postTitle);
        setPostDescription(postDescription);
        setPostTime(postTime);
    }

    public boolean isLikedByUser() {
        return isLikedByUser;
    }

    public void setLikedByUser(boolean likedByUser) {
        isLikedByUser = likedByUser;
    }

    public boolean isActivityShared() {
        return isActivityShared;
    }

    public void setActivityShared(boolean activityShared) {
        isActivityShared = activityShared;
    }

    public boolean isActivityLiked() {
        return isActivityLiked;
    }

    public void setActivityLiked(boolean activityLiked) {
        isActivityLiked = activityLiked;
    }

    public boolean isActivityCommented() {
        return isActivityCommented;
    }

    public void setActivityCommented(boolean activityCommented) {
        isActivityCommented = activityCommented;
    }

    public String getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public String getPostBusinessId() {
        return postBusinessId;
    }

    public void setPostBusinessId(String postBusinessId) {
        this.postBusinessId = postBusinessId;
    }

    public String getPostBusinessTitle() {
        return postBusinessTitle;
    }

    public void setPostBusinessTitle(String postBusinessTitle) {
        this.postBusinessTitle = postBusinessTitle;
    }

    public String getPostBusinessLogoUrl() {
        return postBusinessLogoUrl;
    }

    public void setPostBusinessLogoUrl(String postBusinessLogoUrl) {
        this.postBusinessLogoUrl = postBusinessLogoUrl;
    }

    public String getPostActivityBusinessId() {
        return postActivityBusinessId;
    }

    public void setPostActivityBusinessId(String postActivityBusinessId) {
        this.postActivityBusinessId = postActivityBusinessId;
    }

    public String getPostActivityBusinessTitle() {
        return postActivityBusinessTitle;
    }

    public void setPostActivityBusinessTitle(String postActivityBusinessTitle) {
        this.postActivityBusinessTitle = postActivityBusinessTitle;
    }

    public String getPostActivityBusinessLogoUrl() {
        return postActivityBusinessLogoUrl;
    }

    public void setPostActivityBusinessLogoUrl(String postActivityBusinessLogoUrl) {
        this.postActivityBusinessLogoUrl = postActivityBusinessLogoUrl;
    }

    public String getPostActivityId() {
        return postActivityId;
    }

    public void setPostActivityId(String postActivityId) {
        this.postActivityId = postActivityId;
    }

    public String getPostActivityTime() {
        return postActivityTime;
    }

    public void setPostActivityTime(String postActivityTime) {
        this.postActivityTime = postActivityTime;
    }


    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public ArrayList<Comment> getCommentsAList() {
        return commentsAList;
    }

    /**
     * Stores the caller's list itself, or null, rather than a copy.
     */
    public void setCommentsAList(ArrayList<Comment> commentsAList) {
        this.commentsAList = commentsAList;
    }
}
