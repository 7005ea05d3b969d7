/*
 * Handles entering a four-box one-time code to verify a mobile number. onCreate binds the views,
 * sets the texts, starts a 60-second countdown that keeps the resend link unclickable until it
 * ends, and wires focus to move between the four boxes. Submit joins the four boxes into one code
 * and posts it with the stored user id; a "success" reply shows the server's message and closes
 * the screen. Resend posts the user id alone and, on success, clears the boxes and restarts the
 * same timer object. The timer field is shared by startCountdownTimer, resendButton, finish and
 * onDestroy, and the last two stop it when the screen closes.
 */
package com.lanvitra.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.lanvitra.Utils.MyCountdownTimer;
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

public class MobileVerificationActivity extends AppCompatActivity implements Constants{
    /**
     * Read in order 1 to 4 by submitButton to build the code; the focus listeners rely on the same
     * order.
     */
    private EditText numEText1, numEText2, numEText3, numEText4;
    private TextView timerTView = null, resendTView = null;
    /**
     * Assigned once in startCountdownTimer from onCreate and reused, not replaced, by
     * resendButton.
     */
    private MyCountdownTimer timer = null;
    /**
     * In milliseconds; integer division by 1000 gives the "60 secs" shown before the first tick.
     */
    private int totalTime = 60000;
    private TextView headerTView = null, middleTView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_screen);

        inIt();

        headerTView.setText(R.string.mobile_verification_h_text);
        middleTView.setText("If you have not received OTP,");
        timerTView.setText(totalTime / 1000 + " secs");
        // Resend stays unclickable until the countdown's onFinish turns it back on.
        resendTView.setClickable(false);

        startCountdownTimer();

        setAllOtpETextListener();

        if (!Utils.isConnectedToNetwork(MobileVerificationActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(MobileVerificationActivity.this);
        }
    }

    /**Listener set for all otp Edit Text*/
    private void setAllOtpETextListener() {
        // The first box only moves forward, since there is no earlier box to go back to.
        numEText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Tests the box's whole text after the change, not the typed key: typing "7" gives
                // length 1 and moves focus to box 2, and so does deleting one of two characters.
                if ((charSequence + "").length() != 0)
                    numEText2.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        numEText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text moves focus forward and emptying the box moves it back to box 1; backspace
                // in a box that is already empty changes no text and so fires no callback.
                if ((charSequence + "").length() != 0)
                    numEText3.requestFocus();
                else
                    numEText1.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        numEText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if ((charSequence + "").length() != 0)
                    numEText4.requestFocus();
                else
                    numEText2.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        numEText4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last box only moves back when emptied; filling it leaves focus there, ready
                // for submit.
                if ((charSequence + "").length() == 0)
                    numEText3.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**Method to show timer to resend otp*/
    private void startCountdownTimer() {
        timer = new MyCountdownTimer(totalTime, 1000L) {
            @Override
            protected void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                // Integer division truncates, so 59500 ms left shows "59 secs".
                long seconds = (millis / 1000);
                Log.d("timer", millis + "  ||  " + seconds);
                timerTView.setText(seconds + " secs");
            }

            @Override
            protected void onFinish() {
                Log.d("timer", "finish");
                // Writes "0 secs" itself instead of relying on the last tick. This is the only
                // place resend becomes clickable, and it also gets the redColorDark colour here.
                timerTView.setText("0 secs");
                resendTView.setClickable(true);
                resendTView.setTextColor(getResources().getColor(R.color.redColorDark));
            }
        };
        timer.start();
    }

    /**method for initialisation of variable and Views*/
    private void inIt() {
        // Note the resend id is spelled reseneTView in the layout reference and must stay that way
        // to resolve.
        timerTView = (TextView) findViewById(R.id.timerTView);
        numEText1 = (EditText) findViewById(R.id.otpEText1);
        numEText2 = (EditText) findViewById(R.id.otpEText2);
        numEText3 = (EditText) findViewById(R.id.otpEText3);
        numEText4 = (EditText) findViewById(R.id.otpEText4);
        resendTView = (TextView) findViewById(R.id.reseneTView);
        headerTView = (TextView) findViewById(R.id.textView2);
        middleTView = (TextView) findViewById(R.id.text3);
    }

    /**
     * Trims each box and requires all four to be non-empty; the boxes "1", "2", "3", "4" give
     * "1234". Nothing here checks that a box holds exactly one digit, so longer content is joined
     * as it is.
     */
    public void submitButton(View view) {
        final String digit1 = numEText1.getText().toString().trim();
        final String digit2 = numEText2.getText().toString().trim();
        final String digit3 = numEText3.getText().toString().trim();
        final String digit4 = numEText4.getText().toString().trim();

        if (!digit1.isEmpty() && !digit2.isEmpty() && !digit3.isEmpty() && !digit4.isEmpty()) {
            // Declared final so the anonymous request's getParams can capture it when Volley
            // builds the body.
            final String fullOTPStr = digit1 + digit2 + digit3 + digit4;

            MyProgressDialog.showPDialog(MobileVerificationActivity.this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/checkMobile/otp",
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
                                        Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), resp, Toast.LENGTH_LONG).show();
                                        // Goes through the overridden finish below, which stops
                                        // the timer before closing.
                                        finish();
                                    } else if (status.equals("exception")) {
                                        Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), resp, Toast.LENGTH_SHORT).show();
                                    } else if (status.equals("failure")) {
                                        Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), resp, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            MyProgressDialog.hidePDialog();
                            Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                            Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> mapMailDataUserBasic = new HashMap<String, String>();
                    // The stored int id is sent as text beside the joined code under "otp".
                    mapMailDataUserBasic.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                    mapMailDataUserBasic.put("otp", fullOTPStr);

                    return mapMailDataUserBasic;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } else
            Toast.makeText(this, R.string.enter_otp_first, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the user id to ask for a new code. The only UI gate is the clickable flag that the
     * countdown sets, and on success the whole countdown state is reset.
     */
    public void resendButton(View view) {
        MyProgressDialog.showPDialog(MobileVerificationActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/send/otp",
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
                                    Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), resp, Toast.LENGTH_LONG).show();

                                    // The same timer object is stopped and started again rather
                                    // than replaced, so finish and onDestroy still stop the one
                                    // that is running.
                                    timer.stop();
                                    // Cleared from box 4 down to box 1: each clear fires that
                                    // box's watcher, which moves focus back a step, and box 1 is
                                    // focused last.
                                    numEText4.setText("");
                                    numEText3.setText("");
                                    numEText2.setText("");
                                    numEText1.setText("");
                                    numEText1.requestFocus();
                                    // Puts the full "60 secs" label back at once and disables
                                    // resend, restoring the blackColorTextLight colour until
                                    // onFinish runs again.
                                    timerTView.setText(totalTime / 1000 + " secs");
                                    resendTView.setClickable(false);
                                    resendTView.setTextColor(getResources().getColor(R.color.blackColorTextLight));
                                    timer.start();
                                } else if (status.equals("exception")) {
                                    Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), resp, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), resp, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(MobileVerificationActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapMailDataUserBasic = new HashMap<String, String>();
                mapMailDataUserBasic.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));

                Log.d("mapDataUserBasic>>>", mapMailDataUserBasic.toString());

                return mapMailDataUserBasic;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void finish() {
        // Both a successful submit and the back button route through here, so the countdown is
        // stopped before the screen closes.
        timer.stop();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before the timer exists; after finish() the timer is
        // stopped a second time here.
        if (timer != null)
            timer.stop();
        super.onDestroy();
    }

    /**
     * Layout click handler that leaves through the overridden finish, so the timer is stopped
     * first.
     */
    public void backButton(View view) {
        finish();
    }
}
