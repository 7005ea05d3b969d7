/*
 * Shows two timeline plans fetched from the server and forwards the chosen one to
 * TlPlanLocationActivity. onCreate checks the network, binds the price labels and keeps the
 * Response passed in as "postData". It then posts the user id to the timeline plan endpoint. The
 * reply fills arrayList, whose entries 0 and 1 are the elite and pro plans shown with weekly
 * prices. buyPlan passes on the post data, the whole plan list and the chosen index, not a single
 * plan.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.Models.DataObjectList;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Response;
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

public class TimelinePlanActivity extends AppCompatActivity implements Constants {

    /**
     * Declared as ArrayList rather than List so buyPlan can hand it to putExtra as a Serializable.
     * Entries come from the server in reply order, with 0 as elite and 1 as pro.
     */
    private ArrayList<DataObjectList> arrayList = new ArrayList<DataObjectList>();
    private TextView priceBElite = null;
    private TextView priceBPro = null;
    /**
     * The Response received from the caller, or null if the intent had no "postData" extra. It is
     * only forwarded to the next screen and never read here.
     */
    private Response responseData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_plan);

        // Show Internet connection error
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }

        init();
        responseData = (Response) getIntent().getSerializableExtra("postData");

        // Queued even when the network check above failed; the request's error listener then
        // reports the failure.
        getDataForTimelinePlan();
    }

    private void init() {
        priceBElite = (TextView) findViewById(R.id.priceBElite);
        priceBPro = (TextView) findViewById(R.id.priceBPro);
    }

    // Not available yet, only shows a notice
    public void findOutMoreButton(View view) {

        Toast.makeText(this, R.string.under_progress, Toast.LENGTH_SHORT).show();
    }

    // Not available yet, only shows a notice
    public void siteButton(View view) {

        Toast.makeText(this, R.string.under_progress, Toast.LENGTH_SHORT).show();
    }

    // Buy elite plan
    public void buyEliteButton(View view) {

        buyPlan(0);
    }

    // Buy pro plan
    public void buyProButton(View view) {
        buyPlan(1);

    }

    // To open plans according to index (0 for elite & 1 for pro)
    private void buyPlan(final int index) {
        // Guards taps made before the plans arrive or after a failed fetch, when index 0 or 1 is
        // past the end of the list.
        if (index >= arrayList.size()) {
            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            return;
        }

        // TlPlanLocationActivity gets the full list plus the index and picks the plan itself; for
        // example, a tap on pro sends index 1.
        Intent intent = new Intent(getApplicationContext(), TlPlanLocationActivity.class);
        intent.putExtra("postData", responseData);
        intent.putExtra("planData", arrayList);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    // To get data from server
    private void getDataForTimelinePlan() {

        // Progress Dialog shown
        MyProgressDialog.showPDialog(this);

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, "https://www.plans-service.example/api/v3/timelinePlan", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Progress Dialog hidden
                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>", response);

                try {
                    // nextValue tells a JSON object apart from other top-level values, which fall
                    // through to the toast below instead of throwing.
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject jsnObj = (JSONObject) json;
                        String status = "", responseMsg = "";
                        if (jsnObj.has("status"))
                            status = jsnObj.getString("status");

                        if (jsnObj.has("response"))
                            responseMsg = jsnObj.getString("response");

                        if (status.equals("success")) {

                            // Entry i of the response array and entry i of the plan array make up
                            // one plan; a shorter plan array throws JSONException, which is caught
                            // below.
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
                // The list stays empty after this, so the buy buttons only show the fetch toast.
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The user id from preferences is sent as a form field, so 42 goes out as "42".
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    // To show prices for two plans
    private void setPricesForPlans() {

        // For example, price 4.99 and currency USD show "Buy for 4.99 USD/Week".
        priceBElite.setText("Buy for " + arrayList.get(0).getUserPrice() + " " + arrayList.get(0).getUserCurr() + "/Week");
        priceBPro.setText("Buy for " + arrayList.get(1).getUserPrice() + " " + arrayList.get(1).getUserCurr() + "/Week");
    }

    public void backButton(View view) {
        finish();
    }
}
