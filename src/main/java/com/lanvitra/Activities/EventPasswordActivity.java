/*
 * Lets the user set or change an event password and sends it to the server. onCreate warns when
 * offline, binds the views through init, then picks the header text from the stored
 * isEventPasswordCreated flag. The layout's save button calls saveAndNextButton, which runs
 * isValidate first and only then posts the trimmed password with the stored user id. A success
 * reply sets that flag to true and closes the screen, so the next visit shows the other header.
 */
package com.lanvitra.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EventPasswordActivity extends AppCompatActivity implements Constants {

    private EditText newEventPassword = null, confirmEventPassword = null;
    private TextView eventPasswordHeader = null, doneTView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_password);

        // The offline dialog is only shown; init and the header setup still run, and a later save
        // would end in the error listener.
        if (!Utils.isConnectedToNetwork(EventPasswordActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(EventPasswordActivity.this);
        }

        init();
        checkEventPassword();
    }

    /**
     * Reads only the locally stored flag, not the server; the flag becomes true after a successful
     * save in saveAndNextButton.
     */
    private void checkEventPassword() {
        boolean isEventPasswordCreated = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isEventPasswordCreated");
        if (isEventPasswordCreated) {
            eventPasswordHeader.setText(R.string.uep_header_txt);
        } else {
            eventPasswordHeader.setText(R.string.cep_header_txt);
        }
    }

    /**
     * Must run before checkEventPassword and before any button press, since both use these fields.
     */
    private void init() {

        newEventPassword = (EditText) findViewById(R.id.newEventPassword);
        confirmEventPassword = (EditText) findViewById(R.id.confirmEventPassword);
        eventPasswordHeader = (TextView) findViewById(R.id.eventPasswordHeader);
        doneTView = (TextView) findViewById(R.id.doneTView);
    }

    /**
     * Called from the layout with the clicked view; nothing is sent unless both fields pass
     * isValidate.
     */
    public void saveAndNextButton(View view) {

        if (!isValidate()) {
            return;
        }

        // Declared final so the anonymous request can read it later in getParams, when Volley
        // builds the POST body.
        final String newPasswordStr = newEventPassword.getText().toString().trim();

        // Shown here and hidden at the start of both listeners, so every reply path closes it.
        MyProgressDialog.showPDialog(EventPasswordActivity.this);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.eventhub.example/api/v2/create/event-password", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();



                Log.d("Response data >>>", response);

                try {
                    // nextValue lets a reply that is an array or a plain string fall to the
                    // generic message instead of failing a cast.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jObj = (JSONObject) json;

                        // status and res default to empty, so a missing key matches no branch and
                        // the user sees nothing.
                        String status = "";
                        if (jObj.has("status")) {
                            status = jObj.getString("status");
                        }

                        String res = "";
                        if (jObj.has("response")) {
                            res = jObj.getString("response");
                        }

                        if (status.equals("success")) {

                            Toast.makeText(getApplicationContext(), res, Toast.LENGTH_LONG).show();

                            PreferenceStore.getPreference(getApplicationContext()).putBoolean("isEventPasswordCreated", true);

                            // The Handler belongs to the thread running onResponse, and finish
                            // runs 200 ms after the toast is shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 200);


                        } else if (status.equals("exception")) {

                            Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();

                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // JSON error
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
                Map<String, String> params = new Hashtable<>();
                // The int id becomes a string by concatenation, so id 42 is sent as "42".
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("eventPassword", newPasswordStr);
                Log.d("MAP ???", "userId=" + params.get("userId"));

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Checks every rule before returning so each failing field gets its own error at once. For
     * example, an empty new password with "x" as confirmation marks both fields and shows a single
     * toast.
     */
    private boolean isValidate() {

        String newPassword = newEventPassword.getText().toString().trim();
        String confirmPassword = confirmEventPassword.getText().toString().trim();
        boolean isValid = true;

        // Empty is tested first, so the length error appears only for non-empty text shorter than
        // MIN_PASSWORD_LENGTH.
        if (newPassword.length() == 0) {
            isValid = false;
            newEventPassword.setError(getResources().getString(R.string.enter_new_password));
        } else if (newPassword.length() < MIN_PASSWORD_LENGTH) {
            isValid = false;
            newEventPassword.setError(getResources().getString(R.string.password_length_error));
        }

        // Both values are trimmed first, so "pass " and "pass" count as equal.
        if (!newPassword.equals(confirmPassword)) {
            isValid = false;
            confirmEventPassword.setError(getResources().getString(R.string.password_did_not_match));
        }

        if (!isValid) {
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
        }

        return isValid;

    }

    /**
     * Closes the screen without sending anything.
     */
    public void backButton(View view) {
        finish();
    }

}
