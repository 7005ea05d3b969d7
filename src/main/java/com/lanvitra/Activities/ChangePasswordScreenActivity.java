/*
 * Checks the two password fields locally and, when they pass, POSTs the stored "email" extra
 * together with the new password to the change-password URL. A "success" reply toasts the server's
 * message and replaces the whole task with the login screen. The other statuses and network errors
 * only toast, leaving the form open for another try. A missing network shows the dialog but does
 * not close the screen, so the button can still be pressed.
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
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Opened from the mailed reset link (extra "email" is the link's id). Sets a new password and
 * then opens the login screen.
 */
public class ChangePasswordScreenActivity extends AppCompatActivity implements Constants {

    private EditText newPasswordEText = null;
    private EditText confirmPasswordEText = null;
    /**
     * Set once in onCreate from the "email" extra and sent as the "email" POST field;
     * getStringExtra returns null when the extra is absent.
     */
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_screen);

        newPasswordEText = (EditText) findViewById(R.id.newPasswordEText);
        confirmPasswordEText = (EditText) findViewById(R.id.confirmPasswordEText);
        email = getIntent().getStringExtra("email");

        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    public void changePasswordButton(View view) {
        // Both fields are trimmed before checking and before sending, so leading or trailing
        // spaces never become part of the password.
        final String passwordStr = newPasswordEText.getText().toString().trim();
        final String confirmPasswordStr = confirmPasswordEText.getText().toString().trim();

        // Checks run in order and stop at the first error: empty, then shorter than
        // MIN_PASSWORD_LENGTH from Constants, then mismatch. For example, a long-enough password
        // that differs from the confirmation flags only the confirmation field.
        if (passwordStr.length() == 0) {
            newPasswordEText.setError(getResources().getString(R.string.enter_new_password));
            return;
        } else if (passwordStr.length() < MIN_PASSWORD_LENGTH) {
            newPasswordEText.setError(getResources().getString(R.string.password_length_error));
            return;
        }
        if (!passwordStr.equals(confirmPasswordStr)) {
            confirmPasswordEText.setError(getResources().getString(R.string.password_did_not_match));
            return;
        }

        // The dialog is hidden in every outcome: first thing in the listener, before parsing, and
        // in the error listener.
        MyProgressDialog.showPDialog(ChangePasswordScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_CHANGE_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;
                                String status = "", resString = "";
                                if (jsonObject.has("status"))
                                    status = jsonObject.getString("status");
                                if (jsonObject.has("response"))
                                    resString = jsonObject.getString("response");
                                if (status.equals("success")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                                    // NEW_TASK with CLEAR_TASK empties the current task, so back
                                    // from the login screen cannot return to this form; finish
                                    // also ends this activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_SHORT).show();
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", passwordStr);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    public void backButton(View view) {
        finish();
    }
}
