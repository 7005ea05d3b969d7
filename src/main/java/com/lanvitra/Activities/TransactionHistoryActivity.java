/*
 * Shows the user's transaction history as two lists, event ticket bookings and subscription
 * purchases, both fetched in one POST request. onCreate registers a radio group listener that
 * redraws one shared container from either in-memory list, hides the subscriptions option when the
 * stored business id is -1, and then starts the request. The response handler fills both lists and
 * only then checks a radio button, and that check makes the listener draw the chosen list. Back
 * navigation opens the home screen first when the activity was started with a booking or payment
 * flag.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TransactionHistoryActivity extends AppCompatActivity implements Constants {

    //region <---> global
    private LinearLayout historyContainer = null;
    private RadioGroup subscriptionRGroup = null;
        /**
         * Raw booking objects copied from the server's "eventBookings" array and drawn by
         * setTicketDataToView; each successful response appends to this list.
         */
        private ArrayList<JSONObject> ticketBookingAList = new ArrayList<>();
    /**
     * Raw plan objects copied from the server's "subscription_plans" array and drawn by
     * setSubscriptionsDataToView.
     */
    private ArrayList<JSONObject> subscriptionsAList = new ArrayList<>();
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);

        //mapping
        historyContainer = (LinearLayout) findViewById(R.id.subscriptionContainer);
        subscriptionRGroup = (RadioGroup) findViewById(R.id.subscriptionRGroup);

        // The listener has to be registered before any check call, because the response handler
        // draws data only by checking a button.
        manageRGroup();

        // Users whose stored business id is -1 lose the subscriptions option; the response handler
        // reads this visibility later to decide which list to show.
        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") == -1) {
            findViewById(R.id.subscriptionsBRButton).setVisibility(View.GONE);
        }

        //get subscriptions from server
        getSponsorSubscriptions();

        //check for internet connection status message it is not connected to internet
        if (!Utils.isConnectedToNetwork(this)) {
            // The request above is already queued, so its error listener still runs and hides the
            // progress dialog when there is no connection.
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    //set radio group change listener
    private void manageRGroup() {
        subscriptionRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each branch clears and redraws the container. A JSONException is only logged, so
                // any rows added before it stay on screen and the empty-state update at the end of
                // the method is skipped.
                if (checkedId == R.id.eventsBRButton) {
                    try {
                        setTicketDataToView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (checkedId == R.id.subscriptionsBRButton) {
                    try {
                        setSubscriptionsDataToView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // This selection happens before any data arrives, and the listener matches only the events
        // and subscriptions ids, so the container stays as it is until the response handler checks
        // one of those two.
        subscriptionRGroup.check(R.id.sponsorBRButton);
    }


    /**
     * Rebuilds the container with one inflated row per ticket booking. optString returns empty
     * strings for missing keys instead of throwing, and the method ends by switching the
     * empty-state text and the visibility of the container's parent.
     */
    private void setTicketDataToView() throws JSONException {

        historyContainer.removeAllViews();

        for (int i = 0; i < ticketBookingAList.size(); i++) {

            JSONObject transactionDataObject = ticketBookingAList.get(i);

            String eventTitle = transactionDataObject.optString("name");
            String eventAmount = transactionDataObject.optString("user_amount");
            String eventReference = transactionDataObject.optString("reference_id");
            String eventDate = transactionDataObject.optString("transaction_date");
            String eventStatus = transactionDataObject.optString("status");
            String totalTickets = transactionDataObject.optString("total_seats_buyed");
            String ticketsPerPlan = transactionDataObject.optString("tickets_booked");
            String amountCurrency = transactionDataObject.optString("user_currency");

            //layout fields
            String qrCode = transactionDataObject.optString("QR_code");
            String parentBookingId = transactionDataObject.optString("primary_booking_id");
            JSONArray subBookingIdsArray = transactionDataObject.optJSONArray("sub_booking_id");
            // A missing or non-array "sub_booking_id" becomes an empty array, so the loop below
            // runs zero times and the sub-booking text ends up empty.
            if (subBookingIdsArray == null)
                subBookingIdsArray = new JSONArray();

            //view inflate
            View historyView = LayoutInflater.from(this).inflate(R.layout.layout_single_transaction_history, null);
            TextView eventNTextView = (TextView) historyView.findViewById(R.id.transactionTitle);
            TextView eventATextView = (TextView) historyView.findViewById(R.id.transactionAmount);
            TextView eventRTextView = (TextView) historyView.findViewById(R.id.transactionReference);
            TextView ticketsTextView = (TextView) historyView.findViewById(R.id.transactionTickets);
            TextView tPlanTextView = (TextView) historyView.findViewById(R.id.transactionTicketPerPlan);
            TextView eventDTextView = (TextView) historyView.findViewById(R.id.transactionDate);
            TextView eventSView = (TextView) historyView.findViewById(R.id.transactionStatus);

                TextView parentBookingId_txtView = (TextView) historyView.findViewById(R.id.pBookingId);
                ImageView qrImageView = (ImageView) historyView.findViewById(R.id.qrCodeImage);
                TextView subBookingId_txtView = (TextView) historyView.findViewById(R.id.sBookingIds);

                parentBookingId_txtView.setText(parentBookingId);

                // The QR image is loaded only for a non-blank URL, scaled to a 150dp square and
                // centre-cropped. A blank value leaves the image view as it was inflated.
                if (!qrCode.trim().isEmpty())
                    Picasso.with(TransactionHistoryActivity.this)
                            .load(qrCode)
                            .resize(Utils.dpToPx(getApplicationContext(), 150), Utils.dpToPx(getApplicationContext(), 150))
                            .centerCrop()
                            .into(qrImageView);

                // Builds a newline-separated list. For ids ["A","B"] the loop gives "\nA\nB".
                String subIds = "";
                for (int a = 0; a < subBookingIdsArray.length(); a++) {
                    subIds += "\n" + subBookingIdsArray.getString(a);
                }

                // Dropping the first newline turns "\nA\nB" into "A\nB"; an empty string stays
                // empty.
                subBookingId_txtView.setText(subIds.replaceFirst("\n", ""));


            //view set
            eventNTextView.setText(eventTitle);
            eventATextView.setText(eventAmount + " " + amountCurrency);

            eventRTextView.setText(eventReference);
            eventDTextView.setText(eventDate);
            eventSView.setText(eventStatus);
            ticketsTextView.setText(totalTickets);
            // Pads each colon for display, so "Gold:2" becomes "Gold : 2".
            tPlanTextView.setText(ticketsPerPlan.replaceAll(":", " : "));

            // The badge is green only when the trimmed status is exactly "success"; any other
            // value, including an empty one, gets red.
            if (eventStatus.trim().equals("success")) {
                eventSView.setBackgroundResource(R.drawable.shape_bg_green_verify_button);
            } else {
                eventSView.setBackgroundResource(R.drawable.shape_bg_red_verify_button);
            }

            //add view to container
            historyContainer.addView(historyView);
        }

        // With no bookings, the empty message is shown and the container's parent is hidden.
        // Otherwise the message is cleared and the parent is shown again.
        if (ticketBookingAList.size() == 0) {
            ((TextView) findViewById(R.id.emptyTView)).setText(R.string.empty_ticket);
            ((View) historyContainer.getParent()).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.emptyTView)).setText("");
            ((View) historyContainer.getParent()).setVisibility(View.VISIBLE);
        }
    }

    //set data from subscriptionsAList to view
    private void setSubscriptionsDataToView() throws JSONException {
        // Unlike the ticket view, this reads fields with getString, so any missing key throws
        // JSONException after earlier rows have been added and before the empty-state update.
        historyContainer.removeAllViews();

        //set each data to view
        for (int i = 0; i < subscriptionsAList.size(); i++) {
            JSONObject subscriptionObject = subscriptionsAList.get(i);

            String plan_ = subscriptionObject.getString("Plan");
            String amount = subscriptionObject.getString("user_amount");
            String amountCurrency = subscriptionObject.getString("user_currency");
            String reference = subscriptionObject.getString("reference_id");
            String purchaseDate = subscriptionObject.getString("purchase_date");
            String status = subscriptionObject.getString("status");

            //view inflate
            View planView = LayoutInflater.from(this).inflate(R.layout.layout_single_subscription_history, null);
            TextView planTextView = (TextView) planView.findViewById(R.id.transactionTitle);
            TextView amountTextView = (TextView) planView.findViewById(R.id.transactionAmount);
            TextView referenceTextView = (TextView) planView.findViewById(R.id.transactionReference);
            TextView ticketsTextView = (TextView) planView.findViewById(R.id.transactionTickets);
            TextView tPlanTextView = (TextView) planView.findViewById(R.id.transactionTicketPerPlan);
            TextView requestDTextView = (TextView) planView.findViewById(R.id.transactionDate);
            // Subscription rows reuse the ticket row's ids. The tickets and per-plan lines are
            // hidden below by hiding their parent LinearLayouts.
            TextView statusTextView = (TextView) planView.findViewById(R.id.transactionStatus);
            ((LinearLayout) ticketsTextView.getParent()).setVisibility(View.GONE);
            ((LinearLayout) tPlanTextView.getParent()).setVisibility(View.GONE);

            //view set
            planTextView.setText(plan_);
            // The amount is prefixed with a label, for example "Amount: 10 USD".
            amountTextView.setText("Amount: " + amount + " " + amountCurrency);
            referenceTextView.setText(reference);
            requestDTextView.setText(purchaseDate);
            statusTextView.setText(status);

            if (status.trim().equals("success")) {
                statusTextView.setBackgroundResource(R.drawable.shape_bg_green_verify_button);
            } else {
                statusTextView.setBackgroundResource(R.drawable.shape_bg_red_verify_button);
            }

            //add view to container
            historyContainer.addView(planView);
        }

        // Same empty-state switch as for tickets, but with the subscriptions message.
        if (subscriptionsAList.size() == 0) {
            ((TextView) findViewById(R.id.emptyTView)).setText(R.string.empty_subs);
            ((View) historyContainer.getParent()).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.emptyTView)).setText("");
            ((View) historyContainer.getParent()).setVisibility(View.VISIBLE);
        }
    }


    //get sponsor subscription history from server
    private void getSponsorSubscriptions() {
        //get subscription histories
        MyProgressDialog.showPDialog(TransactionHistoryActivity.this);

        // The progress dialog is shown just before this, and both the success and error listeners
        // hide it.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.app-host.example/api/get/transactionHistory",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        MyProgressDialog.hidePDialog();
                        // Clears any rows before parsing, so a failed parse leaves an empty
                        // container.
                        historyContainer.removeAllViews();

                        Log.d("Response data >>>", response);

                        try {
                            // nextValue can return a JSONObject, a JSONArray or a plain value, and
                            // only an object is processed. Anything else shows the fetch-failure
                            // toast.
                            Object jsonObject = new JSONTokener(response).nextValue();

                            if (jsonObject instanceof JSONObject) {
                                JSONObject mainObject = (JSONObject) jsonObject;

                                // Status defaults to empty, so a reply without "status" matches no
                                // branch below and nothing is drawn.
                                String status = "";
                                if (mainObject.has("status"))
                                    status = mainObject.getString("status");

                                String message = "";
                                if (mainObject.has("response"))
                                    message = mainObject.getString("response");

                                if (status.equals("success")) {
                                    // On success, "response" must be an object holding both
                                    // arrays. Both arrays are read before either loop runs, so if
                                    // one is missing the catch block shows its toast and neither
                                    // list changes.
                                    JSONObject responseDataObject = mainObject.getJSONObject("response");

                                    JSONArray subscriptionPlansArray = responseDataObject.getJSONArray("subscription_plans");
                                    JSONArray eventBookingsArray = responseDataObject.getJSONArray("eventBookings");

                                    for (int i = 0; i < subscriptionPlansArray.length(); i++) {
                                        subscriptionsAList.add(subscriptionPlansArray.getJSONObject(i));
                                    }

                                    for (int i = 0; i < eventBookingsArray.length(); i++) {
                                        ticketBookingAList.add(eventBookingsArray.getJSONObject(i));
                                    }

                                    //choose which view want to show (ticket or Subscriptions)
                                    if (findViewById(R.id.subscriptionsBRButton).getVisibility() == View.VISIBLE) {
                                        if (getIntent().getBooleanExtra("isFromBooking", false))
                                            subscriptionRGroup.check(R.id.eventsBRButton);
                                        else
                                            subscriptionRGroup.check(R.id.subscriptionsBRButton);
                                    } else {
                                        subscriptionRGroup.check(R.id.eventsBRButton);
                                    }

                                } else if (status.equals("exception")) {
                                    // This branch selects a tab without filling the lists, so the
                                    // tab shows whatever the lists already hold, which is its
                                    // empty message on a first response.
                                    if (findViewById(R.id.subscriptionsBRButton).getVisibility() == View.VISIBLE)
                                        subscriptionRGroup.check(R.id.subscriptionsBRButton);
                                    else
                                        subscriptionRGroup.check(R.id.eventsBRButton);
                                } else if (status.equals("failure")) {
                                    // A failure shows the server's "response" text. Any other
                                    // status value shows nothing.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors hide the dialog and show a generic toast; the lists and
                // the container are left unchanged.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());

                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The request body sends the stored integer "id" as text, so an id of 42 is sent
                // as userId=42.
                Map<String, String> map = new Hashtable<>();
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                Log.d("MAP ???", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the on-screen back button.
        backButton(null);
    }

    //on back button pressed
    public void backButton(View v) {
        // Either flag sends the user to the home screen before this activity finishes. Without
        // them the activity just closes.
        if (getIntent().getBooleanExtra("isFromBooking", false) || getIntent().getBooleanExtra("fromTlPayment", false))
            startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));

        finish();
    }

}
