/*
 * Posts the device's current Firebase token to the backend together with the stored user ID and
 * role ID. onHandleIntent reads the token, and when one exists, sendRegistrationToServer queues a
 * form POST on the shared Volley queue. The reply is parsed only to be logged, so no result
 * reaches the rest of the app.
 */
package com.lanvitra.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegistrationIntentService extends IntentService implements Constants {

    public RegistrationIntentService() {
        // The string names the worker thread that runs onHandleIntent.
        super("tag");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The token can be null if none has been generated yet, and then nothing is sent.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Token >>>", "Refreshed token: " + refreshedToken);
        if (refreshedToken == null) {
            return;
        }
        sendRegistrationToServer(refreshedToken);

    }


    private void sendRegistrationToServer(final String refreshedToken) {

        // Volley delivers the response and error callbacks on the main thread, after
        // onHandleIntent has already returned.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.app.example/api/post/fcm/id", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>", response);
                try {

                    // nextValue can return a JSONObject, JSONArray, String or number, so anything
                    // other than an object falls to the else branch.
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;

                        // Empty defaults mean a missing status matches none of the branches, and
                        // nothing more is logged.
                        String status = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }

                        String response2 = "";

                        if (jsonObject.has("response")) {
                            response2 = jsonObject.getString("response");
                        }

                        // success, exception and failure all just log the response text; no retry
                        // or stored state depends on the outcome.
                        if (status.equals("success")) {

                            Log.d("FCM response", response2);

                        } else if (status.equals("exception")) {
                            Log.d("FCM response", response2);

                        } else if (status.equals("failure")) {

                            Log.d("FCM response", response2);

                        }

                    } else {
                        Log.d("FCM response", "Unable to display response..");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("FCM response", "Unable to display response..");
                }

            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // The stored integers are converted to text for the form body.
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("fcmRegId", refreshedToken);
                params.put("roleId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("user_role_id"));
                params.put("type", "android");

                Log.d("map >>>", params.toString());
                return params;
            }
        };

        // Queued requests run asynchronously, so this method returns immediately.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }
}
