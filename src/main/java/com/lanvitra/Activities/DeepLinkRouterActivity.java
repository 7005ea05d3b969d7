/*
 * Routes an incoming VIEW deep link to a screen chosen by its "type" and "id" query parameters,
 * then closes itself. onCreate checks the stored user "id" and treats -1 as logged out. Logged-out
 * users can open only the change-password screen; any other type sends them to login. Logged-in
 * users go straight to event details, back home for a change-password link, or to business details
 * once getBusinessDetailsAndGo has posted the id and built a BusinessDetailClass from the reply.
 * The business path returns early, so the activity stays alive until a network callback finishes
 * it.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sets no content view. It shows at most a toast and hands off to another activity, or finishes at
 * once when the intent is missing or is not a VIEW intent with data.
 */
public class DeepLinkRouterActivity extends AppCompatActivity implements Constants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = null;
        Uri data = null;
        if (intent != null) {
            action = intent.getAction();
            data = intent.getData();
            // Any other action, or a VIEW intent without a URI, falls through to finish() with
            // nothing shown.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {

                // getQueryParameter gives null for an absent key. A null or unknown type matches
                // no branch, so a logged-in user is just returned to whatever was below. For
                // example, a query of type=event&id=12 opens EventDetailsActivity with the extra
                // "id" set to "12".
                String type = data.getQueryParameter("type");
                String id = data.getQueryParameter("id");

                // A stored id of -1 is the logged-out case. Only that branch lets a
                // change-password link through.
                if (PreferenceStore.getPreference(getApplicationContext()).getInt("id") == -1) {
                    if ("changepassword".equals(type)) {
                        // Reads the same "id" parameter as above. ChangePasswordScreenActivity
                        // receives it under the "email" key.
                        String userId = data.getQueryParameter("id");
                        Intent resetPasswordScreen = new Intent(DeepLinkRouterActivity.this, ChangePasswordScreenActivity.class);
                        resetPasswordScreen.putExtra("email", userId);
                        startActivity(resetPasswordScreen);
                    } else {
                        Toast.makeText(DeepLinkRouterActivity.this, "Login to app first !", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getApplicationContext(), LoginScreenActivity.class));
                    }
                } else {
                    // Type matching is exact and case-sensitive, so "Business" would fall through
                    // silently.
                    if ("business".equals(type)) {
                        getBusinessDetailsAndGo(id);
                        // Returning skips the finish() below, which keeps this activity alive
                        // while the request runs. Both request listeners call finish() when it
                        // completes.
                        return;
                    } else if ("event".equals(type)) {
                        openEventDetails(id);
                    } else if ("changepassword".equals(type)) {
                        Toast.makeText(DeepLinkRouterActivity.this, "You are already logged in !", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
                    }
                }
            }
        }
        // Runs on every path except the business one. The event path has already called finish()
        // inside openEventDetails.
        finish();
    }

    /**
     * Passes the id on as a string extra. It is null when the link had no "id" parameter.
     */
    private void openEventDetails(String id) {
        Intent eventIntent = new Intent(getApplicationContext(), EventDetailsActivity.class);
        eventIntent.putExtra("id", id);
        startActivity(eventIntent);
        finish();
    }

    /**
     * Shows a progress dialog and POSTs the business id as the form field "businessId". On a
     * "success" reply it opens BusinessDetailsActivity with the parsed object. Every outcome,
     * including network errors, hides the dialog and finishes this activity.
     */
    private void getBusinessDetailsAndGo(final String id) {
        MyProgressDialog.showPDialog(this);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/api/get/user/business/details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        String status = "";
                        String message = "";
                        JSONObject jsonObject = null;
                        try {
                            // nextValue lets a reply that parses but is not an object, such as an
                            // array or bare string, reach the else branch below. Text that fails
                            // to parse throws JSONException and lands in the catch.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                jsonObject = (JSONObject) json;
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }
                                // On failure or exception replies "response" holds the text shown
                                // in the toast. On success it is an object, and getString returns
                                // its JSON text, which goes unused.
                                if (jsonObject.has("response")) {
                                    message = jsonObject.getString("response");
                                }
                                // A status other than success, exception or failure shows nothing
                                // and just reaches finish().
                                if (status.equals("success")) {
                                    // Every required key below is read with a throwing getter. One
                                    // missing or mistyped field aborts the whole parse into the
                                    // catch, which shows unable_to_fetch_data.
                                    JSONObject reponseObjectData = jsonObject.getJSONObject("response");
                                    JSONObject businessDetailsObject = reponseObjectData.getJSONObject("businessDetails");

                                    int id = businessDetailsObject.getInt("id");
                                    int user_id = businessDetailsObject.getInt("user_id");
                                    String business_id = businessDetailsObject.getString("business_id");
                                    String title = businessDetailsObject.getString("title");
                                    String keywords = businessDetailsObject.getString("keywords");
                                    String about_us = businessDetailsObject.getString("about_us");
                                    String address = businessDetailsObject.getString("address");
                                    String city = businessDetailsObject.getString("city");
                                    String state = businessDetailsObject.getString("state");
                                    String country = businessDetailsObject.getString("country");
                                    String pin_code = businessDetailsObject.getString("pin_code");
                                    String mobile_number = businessDetailsObject.getString("mobile_number");
                                    String email = businessDetailsObject.getString("email");
                                    String website = businessDetailsObject.getString("website");
                                    String working_hours = businessDetailsObject.getString("working_hours");
                                    String banner = businessDetailsObject.getString("banner");
                                    String business_logo = businessDetailsObject.getString("business_logo");
                                    String identity_proof = businessDetailsObject.getString("identity_proof");
                                    String business_proof = businessDetailsObject.getString("business_proof");
                                    int is_identity_proof_validate = businessDetailsObject.getInt("is_identity_proof_validate");
                                    int is_business_proof_validate = businessDetailsObject.getInt("is_business_proof_validate");
                                    // distance_in_km is the only optional business field and stays
                                    // null when the server omits it.
                                    String distance_in_km = null;
                                    if (businessDetailsObject.has("distance_in_km")) {
                                        distance_in_km = businessDetailsObject.getString("distance_in_km");
                                    }
                                    String currancy = businessDetailsObject.getString("currency");
                                    String country_code = businessDetailsObject.getString("country_code");
                                    int business_category_id = businessDetailsObject.getInt("bussiness_category_id");
                                    String latitude = businessDetailsObject.getString("latitude");
                                    String longitude = businessDetailsObject.getString("longitude");
                                    String portfolio_id = businessDetailsObject.getString("portfolio_id");
                                    // Rating is read from the outer response object, not from
                                    // businessDetails. Because the constructor has no rating
                                    // parameter, it is set afterwards.
                                    String rating = reponseObjectData.getString("rating");


                                    // Arguments follow the constructor's parameter order, not the
                                    // order they were read. The category id, latitude and
                                    // longitude come before currency and country code, so take
                                    // care when adding fields.
                                    BusinessDetailClass businssDetail = new BusinessDetailClass(id, user_id, business_id, title, keywords, about_us,
                                            address, city, state, country, pin_code, mobile_number, email, website,
                                            working_hours, banner, business_logo, identity_proof, business_proof,
                                            is_identity_proof_validate, is_business_proof_validate, distance_in_km,
                                            business_category_id, latitude, longitude, currancy, country_code, portfolio_id);
                                    businssDetail.setRating(rating);

                                    Intent businessIntent = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                                    // Passing the object as an extra requires BusinessDetailClass
                                    // to be Serializable or Parcelable.
                                    businessIntent.putExtra("businessObj", businssDetail);
                                    startActivity(businessIntent);
                                    finish();

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                        // Reached after every non-throwing and caught-exception outcome of
                        // onResponse, so the router never lingers once the reply is handled.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is hidden before the toast so that a timeout or HTTP error does not
                // leave the spinner over the next screen.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("businessId", id);
                Log.d("map>>", map.toString());
                return map;
            }
        };
        // Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
