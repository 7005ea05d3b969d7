package com.lanvitra.PostDetailClasses;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level post-details reply: one post with its business, like and comment data under
 * "response". It is null when "response" is absent.
 */
public class PostDetailData {
    @SerializedName("response")
    private Response mResponse;

    public Response getResponse() {
        return mResponse;
    }
}
