/*
 * Holds one comment with its author's display name and thumbnail. Gson annotations map the JSON
 * keys id, comments and date_time onto the first three fields. personName and personThumbUrl carry
 * no annotation, so Gson matches them by their field names.
 */
package com.lanvitra.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {
    @SerializedName("id")
    private String commentId = "";
    @SerializedName("comments")
    private String commentStr = "";
    @SerializedName("date_time")
    private String commentTime = "";

    /**
     * Empty by default; filled only through the constructor or setters.
     */
    private String personName = "";
    private String personThumbUrl = "";

    /**
     * Assigns all five values through the setters; no value is checked or trimmed, so nulls are
     * stored as passed.
     */
    public Comment(String commentId, String commentStr, String commentTime, String personName, String personThumbUrl) {
        this.setCommentId(commentId);
        this.setCommentStr(commentStr);
        this.setCommentTime(commentTime);
        this.setPersonName(personName);
        this.setPersonThumbUrl(personThumbUrl);
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentStr() {
        return commentStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonThumbUrl() {
        return personThumbUrl;
    }

    public void setPersonThumbUrl(String personThumbUrl) {
        this.personThumbUrl = personThumbUrl;
    }
}
