/*
 * Gson model for a post-detail reply. It pairs the Post with its business name and logo, the list
 * of Comment objects, and the like and comment counts, all filled from the JSON keys in the
 * annotations.
 */
package com.lanvitra.PostDetailClasses;

import com.google.gson.annotations.SerializedName;
import com.lanvitra.TimelineClasses.Comment;
import com.lanvitra.TimelineClasses.Post;

import java.util.List;

public class Response {

    /**
     * is_following is read as a String while is_like is a Long, so callers test the two flags
     * differently.
     */
    @SerializedName("is_following")
    private String isFollowing;
    @SerializedName("businessLogo")
    private String mBusinessLogo;
    @SerializedName("businessName")
    private String mBusinessName;
    /**
     * Comment and Post are the timeline types, so this reply is parsed with the same classes and
     * key mapping the timeline uses.
     */
    @SerializedName("comment")
    private List<Comment> mComment;
    /**
     * The counts are boxed Longs and stay null when their key is missing, so unboxing them needs a
     * null check.
     */
    @SerializedName("commentCount")
    private Long mCommentCount;
    @SerializedName("is_like")
    private Long mIsLike;
    @SerializedName("likeCount")
    private Long mLikeCount;
    @SerializedName("post")
    private Post mPost;

    public String getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(String isFollowing) {
        this.isFollowing = isFollowing;
    }

    public String getBusinessLogo() {
        return mBusinessLogo;
    }

    public void setBusinessLogo(String mBusinessLogo) {
        this.mBusinessLogo = mBusinessLogo;
    }

    public String getBusinessName() {
        return mBusinessName;
    }

    public void setBusinessName(String mBusinessName) {
        this.mBusinessName = mBusinessName;
    }

    public List<Comment> getComment() {
        return mComment;
    }

    public void setComment(List<Comment> mComment) {
        this.mComment = mComment;
    }

    public Long getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(Long mCommentCount) {
        this.mCommentCount = mCommentCount;
    }

    public Long getIsLike() {
        return mIsLike;
    }

    public void setIsLike(Long mIsLike) {
        this.mIsLike = mIsLike;
    }

    public Long getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(Long mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public Post getPost() {
        return mPost;
    }

    public void setPost(Post mPost) {
        this.mPost = mPost;
    }

}
