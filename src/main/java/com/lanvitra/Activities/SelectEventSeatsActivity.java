/*
 * Shows a seat-selection screen for one event and books the chosen seats. On every resume it posts
 * the event id to the seat endpoint, stores the returned seating plans and seat total on the
 * event, and redraws one input row per plan. Each row's text watcher writes the chosen count and
 * line totals into its entry in buySeatingPlenAList, the state that validation, the confirmation
 * dialog and the pre-booking request all read. doneButton runs isValidate, lists the nonzero plans
 * in a dialog, and on proceed preBookTickets posts the selection; a success reply opens the
 * payment screen. Redrawing rebuilds the list, so each refresh resets entered counts to zero.
 */
package com.lanvitra.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.Models.BuySeatingPlan;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.Models.SeatingPlan;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SelectEventSeatsActivity extends AppCompatActivity implements Constants {

    private LinearLayout seatingViewContainer = null;
    private TextView availableSeats = null;
    /**
     * Event received through the intent, then overwritten with the server's seat total and seating
     * plans on each successful refresh.
     */
    private EventDetailClass eventDetailClass;
    /**
     * One entry per seating plan, in the same order as the rows on screen; the rows' watchers
     * update entries in place, and copyDataToNewModel replaces them all.
     */
    private ArrayList<BuySeatingPlan> buySeatingPlenAList = new ArrayList<>();
    /**
     * Makes only the first load show the progress dialog, so later resumes refresh the seats
     * without blocking the screen.
     */
    private boolean isFirstTime = true;
    /**
     * Totals computed by isValidate and read by doneButton and preBookTickets; they are stale
     * until isValidate has run.
     */
    private int sumOfAllEnteredSeats = 0;
    private float grandTotalPrice = 0;
    /**
     * Same total as grandTotalPrice, but built from each plan's user-currency price.
     */
    private float grandTotalPriceUser = 0;
    private float totalQuantity = 0;
    /**
     * Original text of the buy-seats label, kept so it can be restored after the label was
     * switched to "Sold Out".
     */
    private CharSequence buySeatsLabel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData runs with the intent's data first, so the rows appear before the network reply
        // arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_event_seats);
        availableSeats = (TextView) findViewById(R.id.availableSeats);
        seatingViewContainer = (LinearLayout) findViewById(R.id.seatingViewContainer);
        // The event object is read from the extra keyed "categoryId".
        eventDetailClass = (EventDetailClass) getIntent().getSerializableExtra("categoryId");
        setData();
        // Only warns; onResume still sends the request, whose error listener then shows a toast.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    @Override
    protected void onResume() {
        // Fetching on every resume means returning from the payment screen shows up-to-date
        // remaining seats.
        super.onResume();
        //getData from server...
        getAvailableSeatDetails();
    }

    private void setData() {
        // Shows the event-wide seat total, not a sum of the per-plan counts.
        availableSeats.setText("" + eventDetailClass.getTotalEventSeats());
        createDynamicViews(eventDetailClass);
        TextView buySeatsTView = (TextView) findViewById(R.id.buySeatsTView);
        // Captured only once, before any overwrite; reading it later could return "Sold Out"
        // instead of the layout's own text.
        if (buySeatsLabel == null) {
            buySeatsLabel = buySeatsTView.getText();
        }
        // A total of zero or below, including a null total_seats from the server, marks the event
        // as sold out.
        if (eventDetailClass.getTotalEventSeats() <= 0) {
            buySeatsTView.setText("Sold Out");
        } else {
            buySeatsTView.setText(buySeatsLabel);
        }
    }

    private void getAvailableSeatDetails() {

        // The flag is cleared right away, so even a failed first load does not show the dialog
        // again.
        if (isFirstTime) {
            MyProgressDialog.showPDialog(this);
            isFirstTime = false;
        }
        StringRequest req = new StringRequest(Request.Method.POST,
                "https://www.seatbooking.example/api/v3/event-seat",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // nextValue lets the code tell an object reply apart from an array or
                            // bare string, which goes to the generic error toast instead of
                            // throwing.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;
                                // Missing keys leave these defaults; with an empty status none of
                                // the branches below match and nothing is shown.
                                String status = "";
                                String responseMsg = "";
                                int totalSeats = 0;
                                //check "status" object contain or not...
                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }
                                //check "response" object contain or not...
                                if (jObj.has("response")) {
                                    // getString also accepts an object value and returns its JSON
                                    // text; this message is only shown for the exception and
                                    // failure statuses.
                                    responseMsg = jObj.getString("response");
                                }
                                if (status.equals("success")) {
                                    JSONObject responseObject = jObj.getJSONObject("response");

                                    // org.json returns the text "null" for a JSON null, and getInt
                                    // would then throw, so the total stays 0 in that case.
                                    if (!responseObject.getString("total_seats").trim().equals("null")) {
                                        totalSeats = responseObject.getInt("total_seats");
                                    }

                                    // A missing seating_plans array, or a missing key inside any
                                    // plan, throws JSONException and ends in the catch below
                                    // without changing the event.
                                    JSONArray jsonArray = responseObject.getJSONArray("seating_plans");

                                    SeatingPlan seatingPlanObj;
                                    ArrayList<SeatingPlan> seatingPlenAList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // The plan's own id is set separately from
                                        // event_seating_plan_id via setSeatingPlanId two lines
                                        // below.
                                        seatingPlanObj = new SeatingPlan(obj.getString("event_seating_plan_id"), obj.getString("seating_plan_alias"), "", true);
                                        seatingPlanObj.setAvailableSeats(obj.getInt("seat_left"));
                                        seatingPlanObj.setPricePerSeat((float) obj.getDouble("per_ticket_price"));
                                        seatingPlanObj.setSeatingPlanId(obj.getString("id"));
                                        // The user-currency price and currency code are optional
                                        // per plan and default to 0 and an empty string.
                                        seatingPlanObj.setPricePerSeatUser(obj.has("user_per_ticket_price") ? (float) obj.getDouble("user_per_ticket_price") : 0);
                                        seatingPlanObj.setCurrUser(obj.has("user_currency") ? obj.getString("user_currency") : "");
                                        seatingPlenAList.add(seatingPlanObj);
                                    }
                                    // Stored on the event before setData, because setData rebuilds
                                    // the rows from the event's plan list.
                                    eventDetailClass.setTotalEventSeats(totalSeats);
                                    eventDetailClass.setSeatingPlensAList(seatingPlenAList);
                                    setData();

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors also end the progress dialog, so the screen is never
                // left blocked.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("EventId", "" + eventDetailClass.getEventId());
                Log.d("map data >>>", map.toString());
                return map;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    public void backButton(View view) {
        finish();
    }

    public void doneButton(View view) {
        // isValidate must run first: it recomputes the seat count and totals that this dialog
        // shows.
        if (!isValidate())
            return;
        // A fresh dialog is built on every press, so rows never carry over from an earlier
        // confirmation.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.layout_confirm_seat_payment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        ImageView backButton = (ImageView) dialog.findViewById(R.id.backButton);
        TextView proceedButton = (TextView) dialog.findViewById(R.id.proceedButton);
        TextView totalQuantityTView = (TextView) dialog.findViewById(R.id.tv_total_quantity);

        ((TextView) dialog.findViewById(R.id.tv_amount)).setText(String.format("%.2f", grandTotalPrice));
        ((TextView) dialog.findViewById(R.id.planTotalPrice)).setText("\u20A6 " + String.format("%.2f", grandTotalPrice));

        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.confirmSeatContainer);
        for (int i = 0; i < buySeatingPlenAList.size(); i++) {
            BuySeatingPlan plan = buySeatingPlenAList.get(i);
            // Plans with no seats chosen are left out of the confirmation list.
            if (plan.getEnteredSeats() == 0) continue;
            View seatView = LayoutInflater.from(this).inflate(R.layout.layout_single_confirm_seat, null);
            TextView planName = (TextView) seatView.findViewById(R.id.planName);
            TextView planPrice = (TextView) seatView.findViewById(R.id.planPrice);
            TextView planQty = (TextView) seatView.findViewById(R.id.tv_seats);

            planQty.setText(String.valueOf(plan.getEnteredSeats()));
            // Set inside the loop, but isValidate has already ensured at least one plan has seats,
            // so it is always reached.
            totalQuantityTView.setText(String.valueOf(sumOfAllEnteredSeats));
            planName.setText(String.valueOf(plan.getTitle()));
            planPrice.setText("\u20A6 " + String.format("%.2f", plan.getTotalPrice()));
            container.addView(seatView);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so the progress dialog is not
                // stacked behind it.
                dialog.dismiss();
                preBookTickets();
            }
        });
        dialog.show();
    }

    /**
     * Builds the seatsBooked array from each plan's map, skipping zero counts; plans with 2, 0 and
     * 1 seats give two entries.
     */
    private JSONArray getArrengedPlan() {
        JSONArray array = new JSONArray();
        for (BuySeatingPlan plan : buySeatingPlenAList) {
            if (plan.getEnteredSeats() == 0) continue;
            array.put(new JSONObject(plan.getPlanHashMap()));
        }
        return array;
    }

    private void preBookTickets() {
        JSONObject obj = new JSONObject();
        try {
            // The user id and event id are sent as strings.
            obj.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
            obj.put("EventId", "" + eventDetailClass.getEventId());
            obj.put("seatsBooked", getArrengedPlan());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JO>>", obj.toString());

        MyProgressDialog.showPDialog(this);
        // Unlike the seat fetch, this request sends a JSON body rather than form parameters.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://www.seatbooking.example/api/v3/add/pre-seat-booking", obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response.toString());
                        try {

                            String status = "";
                            String responseMsg = "";

                            //check "status" object contain or not...
                            if (response.has("status")) {
                                status = response.getString("status");
                            }
                            //check "response" object contain or not...
                            if (response.has("response")) {
                                responseMsg = response.getString("response");
                            }

                            // Only a success status opens payment; the totals and plan list
                            // computed by isValidate travel as extras.
                            if (status.equals("success")) {
                                Intent intent = new Intent(getApplicationContext(), PaymentEventSeatBookingActivity.class);
                                intent.putExtra("amount", grandTotalPrice);
                                intent.putExtra("seats", sumOfAllEnteredSeats);
                                intent.putExtra("eventObj", eventDetailClass);
                                intent.putExtra("seatsAList", buySeatingPlenAList);
                                intent.putExtra("amountUser", grandTotalPriceUser);
                                startActivity(intent);
                            } else if (status.equals("exception")) {
                                Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                            } else if (status.equals("failure")) {
                                Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.someting_went_wrong,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private boolean isValidate() {
        // Sold out is checked before summing, so the totals are not recomputed in that case.
        if (eventDetailClass.getTotalEventSeats() <= 0) {
            Toast.makeText(this, R.string.seats_sold_out, Toast.LENGTH_LONG).show();
            return false;
        }
        // Reset before summing so repeated presses of done do not add onto earlier totals.
        sumOfAllEnteredSeats = 0;
        grandTotalPrice = 0;
        grandTotalPriceUser = 0;
        // Example: plans with 2 seats at 1500 and 1 at 3000 give 3 seats and a grand total of
        // 6000.
        for (BuySeatingPlan plan : buySeatingPlenAList) {
            int enteredSeats = plan.getEnteredSeats();
            float totalPrice = plan.getTotalPrice();
            float totalPriceUser = plan.getTotalPriceUser();
            sumOfAllEnteredSeats += enteredSeats;
            grandTotalPrice += totalPrice;
            grandTotalPriceUser += totalPriceUser;

            Log.d("seatingPlanJO", plan.getPlanHashMap().toString());
        }


        Log.d("ALL_ENTERED", "" + sumOfAllEnteredSeats);
        Log.d("SUM_OF_ALL", "" + grandTotalPrice);
        Log.d("SUM_OF_ALL_USER", "" + grandTotalPriceUser);

        // This limit applies to all plans combined; the row watcher only caps each plan on its
        // own.
        if (sumOfAllEnteredSeats > MAX_SEATS_TO_BOOK) {
            Toast.makeText(this, R.string.can_not_book_10, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Choosing nothing is rejected only after the limit check, with its own message.
        if (sumOfAllEnteredSeats == 0) {
            Toast.makeText(this, R.string.enter_seats, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void createDynamicViews(EventDetailClass eventDetailClass) {
        // Reads the plans stored on the event, which the server reply replaces on each refresh.
        final ArrayList<SeatingPlan> seatingPlenTemp = eventDetailClass.getSeatingPlensAList();
        copyDataToNewModel(seatingPlenTemp);
        // Old rows are removed so each refresh shows exactly one row per current plan.
        seatingViewContainer.removeAllViews();
        for (int i = 0; i < buySeatingPlenAList.size(); i++) {
            final BuySeatingPlan sPlan = buySeatingPlenAList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_buy_seats, null);
            TextView title = (TextView) view.findViewById(R.id.seatingPlanNameTView);
            TextView availableSeat = (TextView) view.findViewById(R.id.availableSeats);
            TextView pricePerSeat = (TextView) view.findViewById(R.id.pricePerSeat);
            final EditText inputSeatsEText = (EditText) view.findViewById(R.id.inputSeatsEText);
            final EditText totalAmountEText = (EditText) view.findViewById(R.id.totalAmountEText);
            ImageButton minusBtn = (ImageButton) view.findViewById(R.id.minusSeats);
            ImageButton plusBtn = (ImageButton) view.findViewById(R.id.plusSeats);
            title.setText(sPlan.getTitle());
            availableSeat.setText("" + sPlan.getAvailableSeats());
            pricePerSeat.setText(String.format("%.2f", sPlan.getPricePerSeat()));

            // Keeps the plan entry in step with the typed count; the buttons only change the text
            // and rely on this watcher.
            inputSeatsEText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String data = s.toString().trim();
                    // Clearing the field counts as zero seats and empties the row's total.
                    if (data.isEmpty()) {
                        totalAmountEText.setText("");
                        sPlan.setEnteredSeats(0);
                        sPlan.setTotalPrice(0);
                        sPlan.setTotalPriceUser(0);
                        return;
                    }

                    int count = Integer.parseInt(data);

                    // at most 10 seats per plan, fewer if the plan has fewer left
                    int limitCount = sPlan.getAvailableSeats() < MAX_SEATS_TO_BOOK ? sPlan.getAvailableSeats() : MAX_SEATS_TO_BOOK;

                    if (count > limitCount) {
                        count = limitCount;
                        // This setText fires the watcher again with the clamped value, which is
                        // within the limit, so the second pass stores it without looping.
                        inputSeatsEText.setText("" + count);
                    }
                    sPlan.setEnteredSeats(count);
                    // Both line totals are recomputed from the count, for example 3 seats at 1500
                    // give 4500.
                    sPlan.setTotalPrice(count * sPlan.getPricePerSeat());
                    sPlan.setTotalPriceUser(count * sPlan.getPricePerSeatUser());

                    totalAmountEText.setText(String.format("%.2f", sPlan.getTotalPrice()));
                }
            });

            minusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = inputSeatsEText.getText().toString().trim();
                    int seat = text.isEmpty() ? 0 : Integer.parseInt(text);
                    // At zero the minus button does nothing, so the count never goes negative.
                    if (seat <= 0) return;
                    inputSeatsEText.setText("" + (seat - 1));
                }
            });
            plusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = inputSeatsEText.getText().toString().trim();
                    int seat = text.isEmpty() ? 0 : Integer.parseInt(text);
                    // No upper check here; the watcher clamps any value past the plan's limit.
                    inputSeatsEText.setText("" + (seat + 1));
                }
            });
            // Setting "0" after the watcher is attached runs it once, giving the entry a zero
            // count and the row a "0.00" total.
            inputSeatsEText.setText("0");
            seatingViewContainer.addView(view);
        }
    }

    private void copyDataToNewModel(ArrayList<SeatingPlan> list) {
        // Cleared first so plans are not duplicated on each refresh.
        buySeatingPlenAList.clear();
        for (int i = 0; i < list.size(); i++) {
            SeatingPlan plan = list.get(i);
            // The order of the server's plans is kept, so row i and entry i always refer to the
            // same plan.
            BuySeatingPlan buySeat = new BuySeatingPlan(plan.getPlanName(), plan.getAvailableSeats(), plan.getEventSeatingPlanId(), plan.getPricePerSeat(), plan.getPricePerSeatUser());
            buySeatingPlenAList.add(buySeat);
        }
    }

}
