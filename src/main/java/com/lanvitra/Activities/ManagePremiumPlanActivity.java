/*
 * Shows the business premium plan: an overall status label, an auto-renewal label with a toggle
 * button, and the plan's start and end dates. On creation it binds the views, paints both labels
 * from stored boolean flags, then posts the user id to fetch the transaction dates. The toggle
 * button first asks for confirmation, with wording chosen from the stored auto-renewal flag. On
 * Yes it posts to the autorenew endpoint, writes the returned premium_status back into that same
 * flag and repaints the auto-renewal label. The flag "isBusinessPremiumActive" is therefore the
 * state shared by the dialog, the label and the server reply, while "isBusinessPremium" is only
 * read here.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class ManagePremiumPlanActivity extends AppCompatActivity implements Constants {
    /**
     * All five view fields stay null until init() runs, so every method that writes to them
     * depends on onCreate having called init first.
     */
    private TextView cancelActiveButton = null;
    private TextView statusTView = null;
    private TextView autoRenewalTView = null;
    private TextView startDateTView = null;
    private TextView endDateTView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_premium_plan);

        // Must come before manageStatus and manageAutoRenewal, which write straight into the view
        // fields and would hit null references otherwise.
        init();

        manageStatus();
        manageAutoRenewal();

        // The request is queued whatever the connectivity check below finds; that check only adds
        // a dialog, and a failed request still reaches the error listener.
        getPremiumTransaction();

        if (!Utils.isConnectedToNetwork(ManagePremiumPlanActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(ManagePremiumPlanActivity.this);
        }
    }

    /**
     * Shows the progress dialog, posts the user id, and on a "success" reply copies
     * subscription_date and expired_date as received into the two date views. Every reply path,
     * including the error listener, hides the progress dialog first.
     */
    private void getPremiumTransaction() {
        MyProgressDialog.showPDialog(ManagePremiumPlanActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/v2/premium/transaction",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // nextValue returns whichever JSON value the body starts with, so an
                            // array or bare string goes to the else branch below instead of
                            // throwing; malformed text throws and lands in the catch.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject responseObject = (JSONObject) json;

                                // Both default to empty, so a reply without "status" matches none
                                // of the three branches: for example {"response":"x"} just hides
                                // the dialog and shows nothing.
                                String status = "", resp = "";

                                if (responseObject.has("status"))
                                    status = responseObject.getString("status");

                                // resp is used only by the exception and failure toasts; on
                                // success the same key is read again below as an object.
                                if (responseObject.has("response"))
                                    resp = responseObject.getString("response");


                                if (status.equals("success")) {

                                    // getJSONObject and getString throw when a key is missing or
                                    // has the wrong type, so a success reply without both dates
                                    // ends in the catch and shows unable_to_fetch_data.
                                    json = responseObject.getJSONObject("response");
                                    String subscriptionDate = ((JSONObject) json).getString("subscription_date");
                                    String expiredDate = ((JSONObject) json).getString("expired_date");

                                    startDateTView.setText(subscriptionDate);
                                    endDateTView.setText(expiredDate);

                                } else if (status.equals("exception")) {
                                    Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), resp, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), resp, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {

            // Volley calls this when it builds the POST body, so the id is read from preferences
            // at send time; the int is turned into text by concatenation, e.g. 42 becomes "42".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapMailDataUserBasic = new HashMap<String, String>();
                mapMailDataUserBasic.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));

                return mapMailDataUserBasic;
            }
        };
        // Queueing returns at once; the outcome arrives later through the listeners above.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Public with a View parameter, the form Android uses for a layout click handler; it simply
     * closes the screen.
     */
    public void backButton(View view) {
        finish();
    }

    /**
     * The title and message come from the same flag that manageAutoRenewal uses for the button
     * text, so a button reading "Cancel" opens the cancel_premium dialog and "Activate" opens
     * activate_premium.
     */
    public void cancelActiveButton(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremiumActive")) {
            builder.setTitle(R.string.cancel_premium);
            builder.setMessage(R.string.cancel_premium_txt);
        } else {
            builder.setTitle(R.string.activate_premium);
            builder.setMessage(R.string.activate_premium_txt);
        }
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activeCancelPlan();
            }
        });
        // A null listener means No just dismisses the dialog, so only Yes ever sends the request.
        builder.setNegativeButton("No", null);
        builder.show();
    }

    /**
     * Sends only the user id and no wanted state, so the reply alone decides the new value. A
     * success reply must carry an integer premium_status inside an object under "response",
     * otherwise the catch shows someting_went_wrong.
     */
    private void activeCancelPlan() {
        MyProgressDialog.showPDialog(ManagePremiumPlanActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/v2/premium/autorenew",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject responseObject = (JSONObject) json;

                                String status = "", resp = "";

                                if (responseObject.has("status"))
                                    status = responseObject.getString("status");

                                if (responseObject.has("response"))
                                    resp = responseObject.getString("response");


                                if (status.equals("success")) {

                                    json = responseObject.getJSONObject("response");
                                    int premium_status = ((JSONObject) json).getInt("premium_status");
                                    // Only the value 1 stores true; 0 or any other number stores
                                    // false.
                                    PreferenceStore.getPreference(ManagePremiumPlanActivity.this.getApplicationContext()).putBoolean("isBusinessPremiumActive", premium_status == 1);
                                    // Only the auto-renewal label and button are repainted;
                                    // manageStatus is not run again, so the status label keeps its
                                    // value until the screen is created anew.
                                    manageAutoRenewal();
                                } else if (status.equals("exception")) {
                                    Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), resp, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), resp, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Unlike getPremiumTransaction, a reply that is not an object
                                // shows someting_went_wrong here rather than unable_to_fetch_data.
                                Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(ManagePremiumPlanActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapMailDataUserBasic = new HashMap<String, String>();
                mapMailDataUserBasic.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));

                return mapMailDataUserBasic;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Maps the stored auto-renewal flag to label text, a fully opaque ARGB text colour and the
     * opposite action on the button: true gives "Active" and "Cancel", false gives "Canceled" and
     * "Activate".
     */
    private void manageAutoRenewal() {
        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremiumActive")) {
            autoRenewalTView.setText("Active");
            autoRenewalTView.setTextColor(0xff3db373);
            cancelActiveButton.setText("Cancel");
        } else {
            autoRenewalTView.setText("Canceled");
            autoRenewalTView.setTextColor(0xffcc0000);
            cancelActiveButton.setText("Activate");
        }
    }

    /**
     * Reads "isBusinessPremium", a different key from the auto-renewal flag, and this class never
     * writes it, so the label reflects whatever was stored before the screen opened.
     */
    private void manageStatus() {
        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")) {
            statusTView.setText("Active");
            statusTView.setTextColor(0xff3db373);
        } else {
            statusTView.setText("Canceled");
            statusTView.setTextColor(0xffcc0000);
        }
    }

    /**
     * findViewById only finds these ids after setContentView has inflated the layout, which is why
     * onCreate calls this right after it.
     */
    private void init() {
        cancelActiveButton = (TextView) findViewById(R.id.cancelActiveButton);
        statusTView = (TextView) findViewById(R.id.status);
        autoRenewalTView = (TextView) findViewById(R.id.autoRenewal);
        startDateTView = (TextView) findViewById(R.id.startDate);
        endDateTView = (TextView) findViewById(R.id.endDate);
    }
}
