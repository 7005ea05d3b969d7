/*
 * Offers four entry points (email and password, Facebook, Google, and a forgot-password mail),
 * each ending in a Volley POST to its own URL from Constants. Every successful login reply goes
 * through parseLoginResponse, which writes the user to PreferenceStore through saveUserSession and
 * then calls openNextScreen; openNextScreen reads those same preferences to choose between
 * location setup and home. Facebook and Google results both come back through onActivityResult,
 * where the Google request code is checked first and any other code goes to the Facebook
 * CallbackManager once it exists. The Facebook path first loads the profile with a Graph me
 * request and may open FbIdEmailActivity instead of logging in.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.net.Uri;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Email login, forgot password, and the Facebook and Google sign-in entries. A successful login
 * stores the session preferences and routes like the splash screen does.
 */
public class LoginScreenActivity extends AppCompatActivity implements Constants, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to startActivityForResult with the Google sign-in intent and matched in
     * onActivityResult.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private EditText emailEText = null;
    private EditText passwordEText = null;
    /**
     * Created on the first Facebook tap and then reused, so the LoginManager callback is
     * registered once; it stays null until then, and onActivityResult checks for that.
     */
    private CallbackManager callbackManager = null;
    /**
     * Built lazily by manageGoogleClient; enableAutoManage ties its connection to this activity's
     * lifecycle and reports failures to onConnectionFailed.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        emailEText = (EditText) findViewById(R.id.loginEmailEText);
        passwordEText = (EditText) findViewById(R.id.loginPasswordEText);

        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    private void manageGoogleClient() {
        // requestEmail asks Google for the address so loginWithGoogle can send it; without this
        // scope getEmail returns null, which becomes "".
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(LoginScreenActivity.this)
                .enableAutoManage(LoginScreenActivity.this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are only logged; nothing is shown to the user.
        Log.d("onConnectionFailed", "onConnectionFailed:" + connectionResult);
    }

    public void loginButton(View view) {
        final String emailStr = emailEText.getText().toString().trim();
        final String passwordStr = passwordEText.getText().toString().trim();

        // Every check runs before the early return, so all bad fields show their errors at once;
        // for example, an empty email and an empty password flag both fields.
        boolean verified = true;
        if (emailStr.length() == 0) {
            verified = false;
            emailEText.setError(getResources().getString(R.string.enter_email));
        } else if (!Utils.isValidEmail(emailStr)) {
            verified = false;
            emailEText.setError(getResources().getString(R.string.enter_valid_email));
        }
        if (passwordStr.length() == 0) {
            verified = false;
            passwordEText.setError(getResources().getString(R.string.enter_password));
        }
        if (!verified) {
            return;
        }

        MyProgressDialog.showPDialog(LoginScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_LOGIN_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        // Success handling and the status toasts are left to parseLoginResponse,
                        // which the Facebook and Google replies also use.
                        parseLoginResponse(response);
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
                params.put("email", emailStr);
                params.put("password", passwordStr);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The forgot-password mail is sent to the address typed in the email field.
     */
    public void forgotPasswordButton(View view) {
        // Only the email field is checked here; the password field plays no part.
        final String emailStr = emailEText.getText().toString().trim();
        if (emailStr.length() == 0) {
            emailEText.setError(getResources().getString(R.string.enter_email));
            return;
        } else if (!Utils.isValidEmail(emailStr)) {
            emailEText.setError(getResources().getString(R.string.enter_valid_email));
            return;
        }

        MyProgressDialog.showPDialog(LoginScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_FORGET_PASSWORD,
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
                                // A success message stays on screen longer than the others; in
                                // every case this screen stays open.
                                if (status.equals("success")) {
                                    Toast.makeText(getApplicationContext(), resString, Toast.LENGTH_LONG).show();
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
                params.put("email", emailStr);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    public void signUpButton(View view) {
        startActivity(new Intent(getApplicationContext(), RegistrationScreenActivity.class));
    }

    /**
     * Facebook login. Where the SDK or its login screen is not available, the attempt ends in a
     * toast.
     */
    public void facebookLoginButton(View view) {
        try {
            // The field is assigned only after registerCallback returns, so an exception here
            // leaves it null and the next tap builds and registers a new manager.
            if (callbackManager == null) {
                CallbackManager fbCallbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        getFacebookUserDetails(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d("Facebook", "onCancel");
                        Toast.makeText(getApplicationContext(), "Facebook login cancelled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("Facebook", "onError: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Facebook login failed", Toast.LENGTH_SHORT).show();
                    }
                });
                callbackManager = fbCallbackManager;
            }
            // The login result arrives in onActivityResult, which hands it to callbackManager; the
            // callback registered above then fires.
            LoginManager.getInstance().logInWithReadPermissions(LoginScreenActivity.this, Arrays.asList("public_profile", "email"));
        } catch (FacebookException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Facebook login failed", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFacebookUserDetails(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object == null) {
                    Toast.makeText(getApplicationContext(), "Facebook login failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The id falls back to the token's user id, and name and email fall back to "", so
                // loginWithFacebookId never receives null for these values.
                String fbId = object.optString("id", accessToken.getUserId());
                String name = object.optString("name", "");
                String email = object.optString("email", "");
                String image = "";
                JSONObject pictureObj = object.optJSONObject("picture");
                // With picture.type(large) requested, the URL sits at picture.data.url; if either
                // level is missing, image stays "".
                if (pictureObj != null && pictureObj.optJSONObject("data") != null) {
                    image = pictureObj.optJSONObject("data").optString("url", "");
                }

                loginWithFacebookId(fbId, accessToken.getToken(), name, email, image);
            }
        });
        Bundle parameters = new Bundle();
        // The fields are named explicitly because the me request otherwise returns only its
        // defaults; this also picks the large picture size.
        parameters.putString("fields", "id,name,email,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void loginWithFacebookId(final String fbId, final String token, final String name, final String email, final String image) {
        MyProgressDialog.showPDialog(LoginScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_LOGIN_WITH_FB_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        // A profile without an email signs in by its Facebook id; with no account for
                        // that id yet, the user gives an email to sign up with.
                        String status = "";
                        try {
                            // A missing status gives "" from optString, and a parse failure leaves
                            // status as "", so both cases fall to parseLoginResponse, which
                            // toasts.
                            status = new JSONObject(response).optString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // When an email was sent, a failure goes to parseLoginResponse and is
                        // toasted. This activity is not finished before FbIdEmailActivity opens,
                        // so back from it returns here.
                        if (email.trim().isEmpty() && status.equals("failure")) {
                            Intent intent = new Intent(getApplicationContext(), FbIdEmailActivity.class);
                            intent.putExtra("name", name);
                            intent.putExtra("fbId", fbId);
                            intent.putExtra("token", token);
                            intent.putExtra("image", image);
                            startActivity(intent);
                        } else {
                            parseLoginResponse(response);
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
                params.put("facebookId", fbId);
                params.put("facebookToken", token);
                params.put("name", name);
                params.put("email", email);
                // The image key is sent only when non-blank, so the server gets no image key
                // instead of an empty one; loginWithGoogle does the same.
                if (!image.trim().isEmpty()) {
                    params.put("image", image);
                }
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The Google client is built on first use, so the login screen itself does not depend on
     * Google Play services.
     */
    public void googleLoginButton(View view) {
        if (mGoogleApiClient == null) {
            manageGoogleClient();
        }
        // The result returns to onActivityResult under RC_GOOGLE_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // A cancelled or failed sign-in gives a null or unsuccessful result and ends in the
            // toast.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                loginWithGoogle(result.getSignInAccount());
            } else {
                Toast.makeText(getApplicationContext(), "Google sign in failed", Toast.LENGTH_SHORT).show();
            }
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loginWithGoogle(GoogleSignInAccount account) {
        // Each account field becomes "" when null, so the POST never carries a null value.
        final String googleId = account.getId() == null ? "" : account.getId();
        final String name = account.getDisplayName() == null ? "" : account.getDisplayName();
        final String email = account.getEmail() == null ? "" : account.getEmail();
        Uri photoUrl = account.getPhotoUrl();
        final String image = photoUrl == null ? "" : photoUrl.toString();

        MyProgressDialog.showPDialog(LoginScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_SOCIAL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        parseLoginResponse(response);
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
                params.put("googleId", googleId);
                params.put("name", name);
                params.put("email", email);
                if (!image.trim().isEmpty()) {
                    params.put("image", image);
                }
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Reply of the three login requests: {"status":"success","response":{user}} or a message.
     */
    private void parseLoginResponse(String response) {
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                String status = "", resString = "";
                if (jsonObject.has("status"))
                    status = jsonObject.getString("status");
                // On success getString returns the user object as JSON text; resString is only
                // used as the exception and failure message.
                if (jsonObject.has("response"))
                    resString = jsonObject.getString("response");
                if (status.equals("success")) {
                    // If saving throws, for example because user_id is missing, the catch below
                    // toasts and openNextScreen is never reached.
                    saveUserSession(jsonObject.getJSONObject("response"));
                    openNextScreen();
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

    /**
     * Stores the preferences the later screens read. The business keys are set for owners and
     * cleared otherwise; the location keys only when the server returns them.
     */
    private void saveUserSession(JSONObject userObject) throws JSONException {
        PreferenceStore preferenceStore = PreferenceStore.getPreference(getApplicationContext());
        // user_id and user_role_id are required, since getInt throws when a key is missing or not
        // numeric; that aborts the save and the login, and any value written before the throw
        // stays stored.
        preferenceStore.putInt("id", userObject.getInt("user_id"));
        preferenceStore.putInt("user_role_id", userObject.getInt("user_role_id"));
        // email and first_name are optional; when absent, the values stored earlier are kept, not
        // cleared.
        if (userObject.has("email"))
            preferenceStore.putString("email", userObject.getString("email"));
        if (userObject.has("first_name"))
            preferenceStore.putString("userName", userObject.getString("first_name"));

        JSONObject businessObject = userObject.optJSONObject("businessDetails");
        if (businessObject != null) {
            // A businessDetails object must carry a numeric id; title and logo default to "" and
            // portfolio_id to -1.
            preferenceStore.putInt("businessId", businessObject.getInt("id"));
            preferenceStore.putString("businessTitle", businessObject.optString("title", ""));
            preferenceStore.putString("businessLogoPref", businessObject.optString("business_logo", ""));
            preferenceStore.putInt("portfolioId", businessObject.optInt("portfolio_id", -1));
        } else {
            preferenceStore.flashBusinessPreferences();
        }

        String[] locationKeys = {"city", "state", "country", "latitude", "longitude"};
        for (String key : locationKeys) {
            // A missing, null or blank key leaves the stored value untouched, so a location saved
            // earlier survives; a present one is trimmed, so " Leeds " is stored as "Leeds".
            if (userObject.has(key) && !userObject.isNull(key) && !userObject.getString(key).trim().isEmpty())
                preferenceStore.putString(key, userObject.getString(key).trim());
        }
    }

    /**
     * Same routing as the splash screen: a missing location key goes to AutoFetchLocation.
     */
    private void openNextScreen() {
        PreferenceStore preferenceStore = PreferenceStore.getPreference(getApplicationContext());
        // All five keys must be non-blank to go home; for example, stored city, state and country
        // without a latitude still lead to location setup.
        if (preferenceStore.getString("city").trim().isEmpty() || preferenceStore.getString("state").trim().isEmpty()
                || preferenceStore.getString("country").trim().isEmpty() || preferenceStore.getString("latitude").trim().isEmpty()
                || preferenceStore.getString("longitude").trim().isEmpty()) {
            startActivity(new Intent(getApplicationContext(), AutoFetchLocationActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class));
        }
        // This activity finishes in both branches, so back from the next screen does not return to
        // login.
        finish();
    }
}
