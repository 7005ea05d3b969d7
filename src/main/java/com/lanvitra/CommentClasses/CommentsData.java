package com.lanvitra.CommentClasses;

import com.google.gson.annotations.SerializedName;
import com.lanvitra.TimelineClasses.Comment;

import java.util.List;

/**
 * Top-level comment-list reply of a post. The list is null when "response" is absent.
 */
public class CommentsData {
    @SerializedName("response")
    private List<Comment> mResponse;

    public List<Comment> getResponse() {
        return mResponse;
    }
}
