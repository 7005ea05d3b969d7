/*
 * Runs the sign-up screen. It reads the name, email, password and confirmation fields, checks them
 * locally, and posts the name, email and password as form parameters through the app's shared
 * Volley queue. A progress dialog covers the request until either listener hides it. When the
 * server answers with status "success", the verification screen opens with the entered credentials
 * and the server's response text. The field references are bound once in init, so the handlers
 * that take a View depend on onCreate having run first.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implementing Constants lets MIN_PASSWORD_LENGTH be used without qualification.
 */
public class RegistrationScreenActivity extends AppCompatActivity implements Constants  {

    private EditText nameEText = null;
    private EditText emailEText = null;
    private EditText passwordEText = null;
    private EditText confirmPasswordEText = null;
    private CheckBox termCBox = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_screen);
        // Must follow setContentView, because findViewById only finds these views once the layout
        // is inflated.
        init();
    } /* onCreate */

    private void init() {
        nameEText = (EditText) findViewById(R.id.registerName);
        emailEText = (EditText) findViewById(R.id.registerEmail);
        passwordEText = (EditText) findViewById(R.id.registerPassword);
        confirmPasswordEText = (EditText) findViewById(R.id.registerConfirmPassword);
        termCBox = (CheckBox) findViewById(R.id.termsCheckBox);
    }

    public void tAndCButton(View v) {
        startActivity(new Intent(getApplicationContext(), TermAndConditionActivity.class));
    }

    public void signUpButton(View v) {

        // Every value is trimmed, including the password, so leading and trailing spaces are
        // dropped before both the checks and the posted parameters.
        final String nameStr = nameEText.getText().toString().trim();
        final String emailStr = emailEText.getText().toString().trim();
        final String passwordStr = passwordEText.getText().toString().trim();
        final String confirmPasswordStr = confirmPasswordEText.getText().toString().trim();

        // Every check runs rather than stopping at the first failure, so each bad field shows its
        // own error at once.
        boolean verified = true;
        if (nameStr.length() == 0) {
            verified = false;
            nameEText.setError(getResources().getString(R.string.enter_user_name));
        }
        // An empty email gets only the "enter email" error, and the format check runs only on
        // non-empty text. For example, "abc" gets the valid-email error instead.
        if (emailStr.length() == 0) {
            verified = false;
            emailEText.setError(getResources().getString(R.string.enter_email));
        }
        else {
            if (!Utils.isValidEmail(emailStr)) {
                verified = false;
                emailEText.setError(getResources().getString(R.string.enter_valid_email));
            }
        }

        if (passwordStr.length() == 0) {
            verified = false;
            passwordEText.setError(getResources().getString(R.string.enter_password));
        }
        else {
            if (passwordStr.length() < MIN_PASSWORD_LENGTH) {
                verified = false;
                passwordEText.setError(getResources().getString(R.string.password_length_error));
            }
        }
        // Runs even when the password is empty. Two empty fields compare equal, so that case shows
        // only the empty-password error.
        if (!passwordStr.equals(confirmPasswordStr)) {
            verified = false;
            confirmPasswordEText.setError(getResources().getString(R.string.password_did_not_match));
        }

        if (verified == false) {
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
            return;
        }

        // The terms box is checked only after all fields pass, so the user sees the field errors
        // first.
        if (termCBox.isChecked() == false) {
            Toast.makeText(getApplicationContext(), R.string.please_accept_terms, Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request is queued. The success and error listeners each hide it, so
        // every path hides it.
        MyProgressDialog.showPDialog(RegistrationScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.app.example/api/v3/signup",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        Object jsonHelper = null;
                        try {
                            // nextValue may yield an array, string or other value. Anything but an
                            // object falls through to the "unable to register" toast.
                            jsonHelper = new JSONTokener(response).nextValue();
                            if (jsonHelper instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) jsonHelper;
                                String strStatus = "";
                                String resString = "";
                                // Missing keys leave both strings empty. A status other than the
                                // three handled below then produces no toast and no navigation,
                                // though the dialog is already hidden.
                                if (jsonObject.has("status"))
                                    strStatus = jsonObject.getString("status");
                                if (jsonObject.has("response"))
                                    resString = jsonObject.getString("response");
                                // On success the response text is trimmed and passed as "otp". The
                                // verification screen also receives the name, email and password,
                                // plus the isFromNormalSU flag.
                                if (strStatus.equals("success")) {
                                    Toast.makeText(RegistrationScreenActivity.this, "OTP has been sent to your email. Please verify OTP.", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(getApplicationContext(), VerificationScreenActivity.class);
                                    intent.putExtra("email", emailStr);
                                    intent.putExtra("isFromNormalSU", true);
                                    intent.putExtra("userName", nameStr);
                                    intent.putExtra("password", passwordStr);
                                    intent.putExtra("otp", resString.trim());
                                    startActivity(intent);
                                } else if (strStatus.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();
                                } else if (strStatus.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_register_user, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_register_user, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called by Volley for transport and HTTP errors, so only a generic message is
                // shown.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley calls this when building the POST body and sends the map form-encoded.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting params to register url
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", nameStr);
                params.put("email", emailStr);
                params.put("password", passwordStr);
                // Log the params without the password
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("password");
                Log.d("SignUpMAP", new JSONObject(loggedParams).toString());
                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Closes this screen to go back to the previous activity on the back stack. No sign-in screen
     * is started here.
     */
    public void signInButton(View view) {
        finish();
    }

    /**
     * Behaves the same as signInButton and just finishes this activity.
     */
    public void backButton(View view) {
        finish();
    }
}
