/*
 * Shows two sponsor plans fetched from the server and lets the user buy one of them. onCreate
 * binds the two price labels and then posts the user id to the sponsor plan endpoint. The reply
 * fills arrayList, whose entries 0 and 1 become the elite and pro plans and their price labels.
 * The buy buttons go through buyPlan, which shows a confirmation dialog for that entry. On
 * proceed, it opens PaymentSponsorPlanActivity with the plan object and a sponsor key. Until a
 * successful reply has filled the list, buyPlan finds it too short and only shows a toast.
 */
package com.lanvitra.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SponsorPlansActivity extends AppCompatActivity implements Constants {

    /**
     * Filled only by the server reply, in the order of its "response" array; buyPlan and
     * setPricesForPlans treat entry 0 as elite and entry 1 as pro.
     */
    private List<DataObjectList> arrayList = new ArrayList<DataObjectList>();
    private TextView priceBElite = null;
    private TextView priceBPro = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_plans);

        // Binds the labels that setPricesForPlans fills once the reply arrives.
        init();
        // The request is queued whether or not the network check below passes; a failed request
        // ends in the error listener's toast.
        getDataForSponsorPlan();

        // Show Internet connection error
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    private void init() {
        priceBElite = (TextView) findViewById(R.id.priceBElite);
        priceBPro = (TextView) findViewById(R.id.priceBPro);
    }

    // To open web link of sponsor plan
    public void findOutMoreButton(View view) {
        // ACTION_VIEW with an https URI hands the page to an app that handles web links, so the
        // user leaves this screen.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.plans-service.example/banner-sponsorship-package"));
        startActivity(intent);
    }

    // To open web link of sponsor plan
    public void siteButton(View view) {
        // Opens the same page as findOutMoreButton.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.plans-service.example/banner-sponsorship-package"));
        startActivity(intent);
    }

    // To open dialog to buy elite plan
    public void buyEliteButton(View view) {

        buyPlan(0);
    }

    // To open dialog to buy pro plan
    public void buyProButton(View view) {
        buyPlan(1);
    }

    // To open dialog to buy plan according to index (0 for elite & 1 for pro)
    public void buyPlan(final int indexValue) {
        // Guards taps made before the plans arrive or after a failed fetch: with an empty list,
        // index 0 or 1 is out of range and only a toast is shown.
        if (indexValue >= arrayList.size()) {
            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            return;
        }

        // The translucent no-title theme shows the dialog without a title bar; the window
        // animation is set before show() so it applies when the dialog opens.
        final Dialog dialog = new Dialog(SponsorPlansActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.layout_confirm_subscription_payment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        ImageView backButton = (ImageView) dialog.findViewById(R.id.backButton);
        TextView planName = (TextView) dialog.findViewById(R.id.planName);
        TextView planPrice = (TextView) dialog.findViewById(R.id.planPrice);
        TextView proceedButton = (TextView) dialog.findViewById(R.id.proceedButton);
        TextView tv_amount = (TextView) dialog.findViewById(R.id.tv_amount);
        TextView planTotalPrice = (TextView) dialog.findViewById(R.id.planTotalPrice);

        // Amount, total and plan price all show the same text, price then currency; for example,
        // 9.99 and USD give "9.99 USD".
        tv_amount.setText(arrayList.get(indexValue).getUserPrice() + " " + arrayList.get(indexValue).getUserCurr());
        planTotalPrice.setText(arrayList.get(indexValue).getUserPrice() + " " + arrayList.get(indexValue).getUserCurr());
        planName.setText(arrayList.get(indexValue).getTitlename());
        planPrice.setText(arrayList.get(indexValue).getUserPrice() + " " + arrayList.get(indexValue).getUserCurr());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // To open activity for payment details
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the payment screen starts, so it is not still
                // open when the user comes back.
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), PaymentSponsorPlanActivity.class);
                // The sponsor key follows the index: elite sends VALUE_SPONSOR_COUNTRY and pro
                // sends VALUE_SPONSOR_STATE, while any other index starts the activity without
                // extras. The cast needs DataObjectList to be Serializable at run time.
                if (indexValue == 0) {
                    intent.putExtra("sponsorBannerKey", VALUE_SPONSOR_COUNTRY);
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(0));
                } else if (indexValue == 1) {
                    intent.putExtra("sponsorBannerKey", VALUE_SPONSOR_STATE);
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(1));
                }
                startActivity(intent);

            }
        });

        dialog.show();
    }

    // To get data from server
    private void getDataForSponsorPlan() {

        // Progress Dialog shown
        MyProgressDialog.showPDialog(this);

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://www.plans-service.example/api/v2/sponsorPlan", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Progress Dialog hidden
                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>", response);

                try {
                    // nextValue returns whatever JSON value the text starts with, so a top-level
                    // array or bare string is sorted out here instead of throwing.
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject jsnObj = (JSONObject) json;
                        // Missing fields leave empty strings, so a reply without "status" matches
                        // no branch below and shows nothing.
                        String status = "", responseMsg = "";
                        if (jsnObj.has("status"))
                            status = jsnObj.getString("status");

                        if (jsnObj.has("response"))
                            responseMsg = jsnObj.getString("response");

                        if (status.equals("success")) {

                            // On success, "response" must be an array. The plan array is read by
                            // the same index, so entry i of each describes one plan. A shorter
                            // plan array throws JSONException, which is caught below, and the
                            // entries already added stay in the list.
                            JSONArray responseArray = jsnObj.getJSONArray("response");
                            JSONArray planArray = jsnObj.getJSONArray("plan");

                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject responseObj = responseArray.getJSONObject(i);
                                JSONObject planObj = planArray.getJSONObject(i);

                                int id = responseObj.getInt("id");
                                String title = responseObj.getString("title");
                                String currency = responseObj.getString("currency");
                                String price = responseObj.getString("price");
                                String planPrice = planObj.getString("plan_price");

                                arrayList.add(new DataObjectList(id, planPrice, title, price, currency));
                            }

                            // Reads entries 0 and 1, so the server must send at least two plans.
                            setPricesForPlans();

                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The reply parsed, but it is not a JSON object.
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Progress Dialog hidden
                MyProgressDialog.hidePDialog();

                // In case of network error
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                // Covers transport and HTTP errors; the list stays empty, so the buy buttons keep
                // showing the fetch toast.
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored user id goes out as a form field; the empty-string prefix turns the
                // int into text, so 42 is sent as "42".
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    // To show prices for two plans
    private void setPricesForPlans() {

        // For example, price 9.99 and currency USD give "Buy for 9.99 USD/15days".
        priceBElite.setText("Buy for " + arrayList.get(0).getUserPrice() + " " + arrayList.get(0).getUserCurr() + "/15days");
        priceBPro.setText("Buy for " + arrayList.get(1).getUserPrice() + " " + arrayList.get(1).getUserCurr() + "/15days");
    }

    public void backButton(View view) {
        finish();
    }
}
