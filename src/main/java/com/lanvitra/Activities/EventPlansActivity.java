/*
 * Shows four event subscription plans and starts payment for the chosen one. onCreate binds the
 * price views, bolds label prefixes, and sends two independent requests: one sets isEventAvailable
 * when the user has an event, the other fills arrayList with plan data and writes the prices. Each
 * buy button first checks isEventAvailable and, if it is false, opens a dialog that leads to event
 * creation; otherwise it calls buyPlan with a fixed index from 0 to 3, which must match the order
 * of plans in the server reply. buyPlan confirms the plan in a dialog and passes the chosen
 * DataObjectList and a plan-type extra to PaymentEventPlanActivity.
 */
package com.lanvitra.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.Models.DataObjectList;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EventPlansActivity extends AppCompatActivity implements Constants {

    /**
     * Filled only by getDataForEventPlan, in server order; indexes 0, 1, 2 and 3 are used by the
     * Elite, Pro, Std and Top buttons.
     */
    private List<DataObjectList> arrayList = new ArrayList<>();
    private TextView priceBElite = null, priceBPro = null, priceBStd = null, priceBTop = null;
    /**
     * Starts false and is set only by a success reply to the event list request; no path sets it
     * back to false, and until that reply arrives every buy button opens the no-event popup.
     */
    private boolean isEventAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_plans);

        init();
        setSpannableEffects();
        // Both requests are queued before the connectivity check below, so when offline they end
        // in their error listeners.
        getEventBannerStatus();
        getDataForEventPlan();

        if (!Utils.isConnectedToNetwork(EventPlansActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(EventPlansActivity.this);
        }
    }

    /**
     * Runs silently, with no progress dialog and no messages; exception, failure, non-object
     * replies, JSON errors and network errors all leave isEventAvailable unchanged.
     */
    private void getEventBannerStatus() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.eventhub.example/api/get/subscription/eventList", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("Response data >>>", response);

                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jObj = (JSONObject) json;

                        String status = "";
                        if (jObj.has("status")) {
                            status = jObj.getString("status");
                        }

                        String res = "";
                        if (jObj.has("response")) {
                            res = jObj.getString("response");
                        }

                        if (status.equals("success")) {

                            // The user has an event, so plans can be bought
                            isEventAvailable = true;

                        } else if (status.equals("exception")) {
                        } else if (status.equals("failure")) {
                        }

                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                // Sends the device time zone ID, such as "Europe/Paris", alongside the user id.
                params.put("timezone", Calendar.getInstance().getTimeZone().getID());
                Log.d("MAP ???", params.toString());

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    private void init() {
        priceBElite = (TextView) findViewById(R.id.priceBElite);
        priceBPro = (TextView) findViewById(R.id.priceBPro);
        priceBStd = (TextView) findViewById(R.id.priceBStd);
        priceBTop = (TextView) findViewById(R.id.priceBTop);
    }

    /**
     * Bolds a fixed-length prefix of each label's layout text; the Top plan has no location label,
     * so it gets only two spans.
     */
    private void setSpannableEffects() {

        TextView ev_elite_display_1_TView = (TextView) findViewById(R.id.ev_elite_display_1);
        TextView ev_elite_display_2_TView = (TextView) findViewById(R.id.ev_elite_display_2);
        TextView ev_elite_display_loc_TView = (TextView) findViewById(R.id.ev_elite_display_loc);

        TextView ev_pro_display_1_TView = (TextView) findViewById(R.id.ev_pro_display_1);
        TextView ev_pro_display_2_TView = (TextView) findViewById(R.id.ev_pro_display_2);
        TextView ev_pro_display_loc_TView = (TextView) findViewById(R.id.ev_pro_display_loc);

        TextView ev_std_display_1_TView = (TextView) findViewById(R.id.ev_std_display_1);
        TextView ev_std_display_2_TView = (TextView) findViewById(R.id.ev_std_display_2);
        TextView ev_std_display_loc_TView = (TextView) findViewById(R.id.ev_std_display_loc);

        TextView ev_top_display_1_TView = (TextView) findViewById(R.id.ev_top_display_1);
        TextView ev_top_display_2_TView = (TextView) findViewById(R.id.ev_top_display_2);

        //============================= ELITE ===============================//
        Spannable word_e1 = new SpannableString(ev_elite_display_1_TView.getText());
        // Bolds characters 0 to 10; the label text must be at least 11 characters long, or setSpan
        // throws IndexOutOfBoundsException.
        word_e1.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        ev_elite_display_1_TView.setText(word_e1);

        Spannable word_e2 = new SpannableString(ev_elite_display_2_TView.getText());
        word_e2.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        ev_elite_display_2_TView.setText(word_e2);

        Spannable word_eloc = new SpannableString(ev_elite_display_loc_TView.getText());
        // Location labels bold a longer prefix, the first 21 characters, so their text must be at
        // least that long.
        word_eloc.setSpan(new StyleSpan(Typeface.BOLD), 0, 21, 0);
        ev_elite_display_loc_TView.setText(word_eloc);

        //============================= PRO ===============================//
        Spannable word_p1 = new SpannableString(ev_pro_display_1_TView.getText());
        word_p1.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        ev_pro_display_1_TView.setText(word_p1);

        Spannable word_p2 = new SpannableString(ev_pro_display_2_TView.getText());
        word_p2.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        ev_pro_display_2_TView.setText(word_p2);

        Spannable word_ploc = new SpannableString(ev_pro_display_loc_TView.getText());
        word_ploc.setSpan(new StyleSpan(Typeface.BOLD), 0, 21, 0);
        ev_pro_display_loc_TView.setText(word_ploc);

        //============================= STD ===============================//
        Spannable word_s1 = new SpannableString(ev_std_display_1_TView.getText());
        word_s1.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        ev_std_display_1_TView.setText(word_s1);

        Spannable word_s2 = new SpannableString(ev_std_display_2_TView.getText());
        word_s2.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        ev_std_display_2_TView.setText(word_s2);

        Spannable word_sloc = new SpannableString(ev_std_display_loc_TView.getText());
        word_sloc.setSpan(new StyleSpan(Typeface.BOLD), 0, 21, 0);
        ev_std_display_loc_TView.setText(word_sloc);

        //============================= TOP ===============================//
        Spannable word_t1 = new SpannableString(ev_top_display_1_TView.getText());
        word_t1.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        ev_top_display_1_TView.setText(word_t1);

        Spannable word_t2 = new SpannableString(ev_top_display_2_TView.getText());
        word_t2.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        ev_top_display_2_TView.setText(word_t2);
    }

    /**
     * Opens the plans page in whatever app handles ACTION_VIEW for the link; siteButton does the
     * same.
     */
    public void findOutMoreButton(View view) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.eventhub.example/events-plans"));
        startActivity(i);
    }

    public void siteButton(View view) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.eventhub.example/events-plans"));
        startActivity(i);
    }

    /**
     * Index 0 is used only when the flag is true; the return after the popup keeps buyPlan from
     * running.
     */
    public void buyEliteButton(View view) {
        if (!isEventAvailable) {
            openNoEventPopup();
            return;
        } else buyPlan(0);
    }

    public void buyProButton(View view) {

        if (!isEventAvailable) {
            openNoEventPopup();
            return;
        } else buyPlan(1);
    }

    public void buyStdButton(View view) {
        if (!isEventAvailable) {
            openNoEventPopup();
            return;
        } else buyPlan(2);
    }

    public void buyTopButton(View view) {
        if (!isEventAvailable) {
            openNoEventPopup();
            return;
        } else buyPlan(3);
    }

    /**
     * The positive button starts CreateEventActivity and leaves this screen in the back stack; the
     * negative button has no listener, so it only dismisses.
     */
    private void openNoEventPopup() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.noEvent);
        adb.setMessage(R.string.noEventBody);

        adb.setPositiveButton("Create Event", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getApplicationContext(), CreateEventActivity.class));
            }
        });

        adb.setNegativeButton("Cancel", null);

        adb.show();
    }

    /**
     * Needs the plan at indexValue to be loaded. arrayList is filled only after eventPlan returns
     * "success", and until then a message is shown instead of the dialog.
     */
    public void buyPlan(int indexValue) {
        if (indexValue >= arrayList.size()) {
            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            return;
        }


        // A full-screen translucent dialog without a title bar, using the custom window animation
        // set below.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.layout_confirm_subscription_payment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        ImageView backButton = (ImageView) dialog.findViewById(R.id.backButton);
        TextView planName = (TextView) dialog.findViewById(R.id.planName);
        TextView planPrice = (TextView) dialog.findViewById(R.id.planPrice);
        TextView proceedButton = (TextView) dialog.findViewById(R.id.proceedButton);

        TextView amount = (TextView) dialog.findViewById(R.id.tv_amount);
        // The same "price currency" text, for example "9.99 USD", fills the amount, total and plan
        // price views.
        amount.setText(arrayList.get(indexValue).getUserPrice() + " " + arrayList.get(indexValue).getUserCurr());

        TextView planTotalPrice = (TextView) dialog.findViewById(R.id.planTotalPrice);
        planTotalPrice.setText(arrayList.get(indexValue).getUserPrice() + " " + arrayList.get(indexValue).getUserCurr());

        planName.setText(arrayList.get(indexValue).getTitlename());

        planPrice.setText(arrayList.get(indexValue).getUserPrice() + " " + arrayList.get(indexValue).getUserCurr());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Indexes 0 to 2 pass a VALUE_EVENT_* constant under bannerEventSubs, while index
                // 3 passes VALUE_EVENT_SEARCH under businessEventSearchKey. The cast means
                // DataObjectList must implement Serializable, or a ClassCastException is thrown on
                // click.
                Intent intent = new Intent(getApplicationContext(), PaymentEventPlanActivity.class);
                if (indexValue == 0) {
                    intent.putExtra("bannerEventSubs", VALUE_EVENT_COUNTRY);
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(0));
                } else if (indexValue == 1) {
                    intent.putExtra("bannerEventSubs", VALUE_EVENT_STATE);
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(1));
                } else if (indexValue == 2) {
                    intent.putExtra("bannerEventSubs", VALUE_EVENT_CITY);
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(2));
                } else if (indexValue == 3) {
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(3));
                    intent.putExtra("businessEventSearchKey", VALUE_EVENT_SEARCH);
                }
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * The progress dialog is shown here and hidden at the start of both listeners.
     */
    private void getDataForEventPlan() {

        MyProgressDialog.showPDialog(EventPlansActivity.this);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.eventhub.example/api/v2/eventPlan", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>", response);

                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jObj = (JSONObject) json;

                        String status = "";
                        if (jObj.has("status")) {
                            status = jObj.getString("status");
                        }

                        String res = "";
                        if (jObj.has("response")) {
                            res = jObj.getString("response");
                        }
                        if (status.equals("success")) {

                            // "response" holds the plans, "plan" the matching prices at the same index
                            JSONArray responseArray = jObj.getJSONArray("response");
                            // Read with the same index i as responseArray, so planArray must have
                            // at least as many entries. Otherwise getJSONObject throws a
                            // JSONException, which is caught below; arrayList stays partly filled
                            // and no prices are set.
                            JSONArray planArray = jObj.getJSONArray("plan");
                            for (int i = 0; i < responseArray.length(); i++) {

                                JSONObject responseObj = responseArray.getJSONObject(i);
                                JSONObject planObj = planArray.getJSONObject(i);

                                int userId = responseObj.getInt("id");

                                String titleName = responseObj.getString("title");
                                String userCurr = responseObj.getString("currency");
                                String userPrice = responseObj.getString("price");
                                String updatedPrice = planObj.getString("plan_price");
                                // Arguments are passed in the order id, plan_price, title, price,
                                // currency; the buttons and the dialog later show only the title,
                                // price and currency values.
                                arrayList.add(new DataObjectList(userId, updatedPrice, titleName, userPrice, userCurr));
                            }
                            // Runs only after the whole loop, so prices are written once all plans
                            // are stored.
                            setPricesForPlans();
                        } else if (status.equals("exception")) {

                            Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();

                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // A reply that is not a JSON object, such as an array or plain text, only
                        // shows a message.
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // JSON error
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
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Reads indexes 0 to 3, so the reply must carry at least four plans in button order; price
     * "9.99" with currency "USD" gives "Buy for 9.99 USD/Month".
     */
    private void setPricesForPlans() {
        priceBElite.setText("Buy for " + arrayList.get(0).getUserPrice() + " " + arrayList.get(0).getUserCurr() + "/Month");
        priceBPro.setText("Buy for " + arrayList.get(1).getUserPrice() + " " + arrayList.get(1).getUserCurr() + "/Month");
        priceBStd.setText("Buy for " + arrayList.get(2).getUserPrice() + " " + arrayList.get(2).getUserCurr() + "/Month");
        priceBTop.setText("Buy for " + arrayList.get(3).getUserPrice() + " " + arrayList.get(3).getUserCurr() + "/Month");
    }

    /**
     * Closes the screen; plans already loaded are not kept.
     */
    public void backButton(View view) {
        finish();
    }

}
