/*
 * Top-level shape of the timeline reply as Gson reads it: a status string plus the response array,
 * with each element becoming a Response. If the response key is absent the list is null, and
 * unlike the classes it contains, this one is not Serializable.
 */
package com.lanvitra.TimelineClasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimelineData {
    @SerializedName("response")
    private List<Response> mResponse;

    @SerializedName("status")
    private String mStatus;

    public List<Response> getResponse() {
        return mResponse;
    }

    public void setResponse(List<Response> response) {
        mResponse = response;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

}
