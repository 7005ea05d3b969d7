/*
 * Completes a Facebook sign-up by asking for an email address. onCreate copies the name, fbId,
 * token and image extras from the launching Intent. continueButton validates the typed email and
 * posts it with those extras to the social-signup endpoint. On a "success" status it sets
 * isContinued, opens VerificationScreenActivity with the email and finishes. finish and onDestroy
 * log out of the Facebook LoginManager session unless isContinued is set, so leaving this screen
 * any other way drops the Facebook login.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FbIdEmailActivity extends AppCompatActivity implements Constants {

    private EditText emailEText;
    private String name = "";
    private String fbId = "";
    private String token = "";
    private String image = "";
    /**
     * Becomes true only in the success branch of the sign-up response; while false, both finish
     * and onDestroy call LoginManager.logOut.
     */
    private boolean isContinued = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_id_email);
        // The network check only shows a dialog; the layout and extras are still set up, and the
        // user can try to continue.
        if (!Utils.isConnectedToNetwork(this)) {
         NoNetworkConnDialog.showErrorDialog(this);
        }
        emailEText = (EditText) findViewById(R.id.emailEText);
        name = getIntent().getStringExtra("name");
        fbId = getIntent().getStringExtra("fbId");
        token = getIntent().getStringExtra("token");
        image = getIntent().getStringExtra("image");
    }

    public void backButton(View view) {
        finish();
    }

    @Override
    public void finish() {
        // The same guard also runs in onDestroy, so the session is dropped even when the activity
        // is destroyed without finish being called.
        if (!isContinued) {
            LoginManager.getInstance().logOut();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (!isContinued) {
            LoginManager.getInstance().logOut();
        }
        super.onDestroy();
    }

    public void continueButton(View view) {
        // The trimmed text is checked in order: empty shows enter_email, a format rejected by
        // Utils.isValidEmail shows enter_valid_email; either way it returns before any dialog or
        // request starts.
        final String email = emailEText.getText().toString().trim();
        if (email.length() == 0) {
            emailEText.setError(getResources().getString(R.string.enter_email));
            return;
        } else if (!Utils.isValidEmail(email)) {
            emailEText.setError(getResources().getString(R.string.enter_valid_email));
            return;
        }

        // Both the success and the error listener hide this dialog before doing anything else.
        MyProgressDialog.showPDialog(this);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.service-host.example/api/v2/social-signup", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    // nextValue returns whatever JSON value comes first, so an array or bare
                    // string reply reaches the generic error toast instead of a cast failure.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "";
                        String message = "";
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("response")) {
                            message = jsonObject.getString("response");
                        }
                        // Any status other than the three handled, including a missing one left as
                        // "", shows nothing and keeps the user on this screen.
                        if (status.equals("success")) {
                            // Must be set before the finish call below so the overridden finish
                            // keeps the Facebook session for the next screen.
                            isContinued = true;
                            message = jsonObject.getString("response");
                            Toast.makeText(FbIdEmailActivity.this, message, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getApplicationContext(), VerificationScreenActivity.class);
                            intent.putExtra("email", email);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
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

            /**
             * Passing the sign-up parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable throws NullPointerException for a null value, so each value put here
                // must be non-null when the request is sent.
                Map<String, String> mapData = new Hashtable<>();
                mapData.put("facebookId", fbId);
                mapData.put("facebookToken", token);
                mapData.put("name", name);
                mapData.put("email", email);
                // The image field is sent only when it has non-blank text.
                if (!image.trim().isEmpty()) {
                    mapData.put("image", image);
                }
                // The access token is kept out of the log
                Map<String, String> loggedData = new Hashtable<>(mapData);
                loggedData.remove("facebookToken");
                Log.d("mapData >>>", new JSONObject(loggedData).toString());
                return mapData;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
