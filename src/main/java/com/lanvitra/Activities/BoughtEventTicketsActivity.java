/*
 * Shows the list of users who bought tickets for one event, or a "no tickets" message. The event
 * object comes in as an intent extra; its title fills the header and its id goes in the request.
 * The reply's status decides the path: "success" is parsed in full by Gson into the model that
 * feeds the adaptor, "exception" shows the empty view, and "failure" toasts the server's text.
 * Only one of the RecyclerView and the empty view is visible at a time, switched by
 * setDataToAdaptor and showNoTickets.
 */
package com.lanvitra.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanvitra.CustomAdaptors.BoughtEventTicketRAdaptor;
import com.lanvitra.Models.BoughtEventTickets.BoughtEventTickets;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists the users who bought tickets for one of my events, opened from MyEventDetailsActivity
 * with the event under the "categoryId" extra.
 */
public class BoughtEventTicketsActivity extends AppCompatActivity implements Constants {

    private RecyclerView boughtTicketsRView = null;
    private TextView noTicketsTView = null;
    private EventDetailClass eventDetailsObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_event_tickets);

        boughtTicketsRView = (RecyclerView) findViewById(R.id.boughtTicketsRView);
        noTicketsTView = (TextView) findViewById(R.id.noTicketsTView);
        boughtTicketsRView.setLayoutManager(new LinearLayoutManager(this));

        // The extra under "categoryId" is cast to EventDetailClass and used right away for the
        // title, so the caller must supply it.
        eventDetailsObj = (EventDetailClass) getIntent().getSerializableExtra("categoryId");
        ((TextView) findViewById(R.id.eventTitleTView)).setText(eventDetailsObj.getEventTitle());

        // The request is queued before the connectivity check, so offline the dialog shows and the
        // request's error toast may follow.
        getBoughtTickets();
        if (!Utils.isConnectedToNetwork(this))
            NoNetworkConnDialog.showErrorDialog(this);
    }

    private void getBoughtTickets() {
        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_GET_USERS_BOUGHT_TICKETS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;
                                // Missing keys default to empty text, which matches none of the
                                // branches below, so nothing is shown.
                                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                                String statusMsg = jsonObject.has("response") ? jsonObject.getString("response") : "";

                                if (status.equals("success")) {
                                    // After the status check, Gson parses the whole reply a second
                                    // time into the model. A mismatched shape throws
                                    // JsonSyntaxException, which is caught below.
                                    BoughtEventTickets boughtEventTickets = new Gson().fromJson(response, BoughtEventTickets.class);
                                    // A null or empty list is shown the same way as the
                                    // "exception" status.
                                    if (boughtEventTickets.getResponse() == null || boughtEventTickets.getResponse().isEmpty()) {
                                        showNoTickets();
                                    } else {
                                        setDataToAdaptor(boughtEventTickets);
                                    }
                                } else if (status.equals("exception")) {
                                    // No tickets have been bought for this event.
                                    showNoTickets();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), statusMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException | JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                // The event id sent here is the one from the intent extra read in onCreate.
                params.put("businessEventId", eventDetailsObj.getEventId() + "");
                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void setDataToAdaptor(BoughtEventTickets boughtEventTickets) {
        noTicketsTView.setVisibility(View.GONE);
        boughtTicketsRView.setVisibility(View.VISIBLE);
        boughtTicketsRView.setAdapter(new BoughtEventTicketRAdaptor(this, boughtEventTickets) {
            // The override is empty, so tapping a buyer row does nothing.
            @Override
            protected void onTouchOnItem(int position) {
            }
        });
    }

    /**
     * Hides the list and shows the message, reversing setDataToAdaptor, so repeated calls stay
     * consistent.
     */
    private void showNoTickets() {
        boughtTicketsRView.setVisibility(View.GONE);
        noTicketsTView.setVisibility(View.VISIBLE);
    }

    public void backButton(View view) {
        finish();
    }
}
