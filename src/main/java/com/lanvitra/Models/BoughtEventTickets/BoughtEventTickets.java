/*
 * Gson target for the bought-tickets reply: a status string plus a list of Response records, read
 * from the JSON keys named in the annotations.
 */
package com.lanvitra.Models.BoughtEventTickets;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoughtEventTickets {

    @SerializedName("response")
    private List<Response> Response;
    @SerializedName("status")
    private String Status;

    public List<Response> getResponse() {
        return Response;
    }

    public void setResponse(List<Response> response) {
        Response = response;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

}
