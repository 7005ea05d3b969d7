/*
 * Lets the signed-in user view and edit their profile name, phone number, country code and
 * picture, then post the changes to the backend. onCreate fills the views from PreferenceStore and
 * the "imageName" intent extra. getUserBasicDetailsAndSet then refreshes the phone, country code,
 * verification state and image from the server. A new picture goes through a camera-or-gallery
 * chooser, a runtime permission check and onActivityResult, which leave the bitmap in
 * selectedThumbBitmap. Text edits go through the editButton dialog into the TextViews and
 * countryCode, and saveButton reads that shared state when it builds its request and then finishes
 * with a result code.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MarshMallowPermissionUtils;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Constants so GALLERY_REQUEST_CODE, CAMERA_REQUEST_CODE and PHONE_LENGTH_COUNT can be
 * used unqualified.
 */
public class EditUserProfileActivity extends AppCompatActivity implements Constants {

    /**
     * Tappable avatar that opens the picture chooser; it shows either the server image loaded by
     * Picasso or the bitmap just picked.
     */
    private ImageView editProfileUserIcon = null;
    /**
     * The edit dialog copies its starting values from these display views, and saveButton reads
     * them back, so they also hold the unsaved edits.
     */
    private TextView epUerNameTView = null;
    private TextView epUserLocationTView = null;
    private TextView epAboutUserLocationTView = null;
    private TextView epUserPhoneTView = null;
    private TextView epCCodeTView = null;
    private TextView epUserEmail = null;
    /**
     * Label and click target for phone verification; it and its parent row are hidden whenever no
     * mobile number is known.
     */
    private TextView epUserVerifyTView = null;

    /**
     * Country code without the leading "+"; it stays "" when the server sends "null" and is only
     * sent by saveButton when non-empty.
     */
    private String countryCode = "";

    /**
     * Set by any text change in the edit dialog's phone field and never reset in this class; while
     * it is true, tapping "Not Verified" refuses to send an OTP.
     */
    private boolean isNumberUpdated = false;

    /**
     * Null until the camera or gallery returns a picture; a non-null value makes saveButton attach
     * it as the "image" parameter.
     */
    private Bitmap selectedThumbBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);

        editProfileUserIcon = (ImageView) findViewById(R.id.editProfileUserIcon);
        epUerNameTView = (TextView) findViewById(R.id.epUerNameTView);
        epUserLocationTView = (TextView) findViewById(R.id.epUserLocationTView);
        epAboutUserLocationTView = (TextView) findViewById(R.id.epAboutUserLocationTView);
        epUserPhoneTView = (TextView) findViewById(R.id.epUserPhoneTView);
        epCCodeTView = (TextView) findViewById(R.id.epCCodeTView);
        epUserEmail = (TextView) findViewById(R.id.epUserEmail);
        epUserVerifyTView = (TextView) findViewById(R.id.epUserVerifyTView);

        // Cached values appear immediately; the network refresh started below later overwrites the
        // phone and country code.
        epUerNameTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("userName"));
        epUserLocationTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));
        epUserPhoneTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("mobileNumber"));

        // With no cached number there is nothing to verify, so the verify label and its row are
        // hidden; the server response can show them again.
        if (PreferenceStore.getPreference(getApplicationContext()).getString("mobileNumber").isEmpty()) {

            epUserVerifyTView.setVisibility(View.GONE);
            ((View) epUserVerifyTView.getParent()).setVisibility(View.GONE);
        }

        // Joins the three cached parts with ", ", so city "X", state "Y" and country "Z" display
        // as "X, Y, Z".
        epAboutUserLocationTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city")
                + ", " + PreferenceStore.getPreference(getApplicationContext()).getString("state")
                + ", " + PreferenceStore.getPreference(getApplicationContext()).getString("country"));

        epUserEmail.setText(PreferenceStore.getPreference(getApplicationContext()).getString("email"));


        editProfileUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(EditUserProfileActivity.this);

                LayoutInflater inflater = LayoutInflater.from(EditUserProfileActivity.this);

                View dia = inflater.inflate(R.layout.popup_select_thumb_layout, null);

                builder.setView(dia);

                // show() returns the created AlertDialog, and it is kept final so both chooser
                // buttons can dismiss it.
                final AlertDialog alertDialog = builder.show();

                dia.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When permission is missing, this call only requests it and the chooser
                        // still closes; the pick resumes from onRequestPermissionsResult once
                        // access is granted.
                        takeImageFromCamera();
                        alertDialog.dismiss();
                    }
                });

                dia.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        pickImageFromGallery();
                        alertDialog.dismiss();

                    }
                });

            }
        });

        // A missing extra or the literal text "null" skips loading and leaves the layout's own
        // image in place.
        String imageName = getIntent().getStringExtra("imageName");

        // Loaded as a 100dp square with a centre crop; a successful details response reloads the
        // avatar at 80dp.
        if (imageName != null && !imageName.trim().equals("null"))
            Picasso.with(this).load("https://www.appbackend.example/uploads/images/user_images/" + imageName).resize(Utils.dpToPx(getApplicationContext(), 100), Utils.dpToPx(getApplicationContext(), 100)).centerCrop().into(editProfileUserIcon);

        // The request is queued before the connectivity check, which only shows a dialog and does
        // not stop the request.
        getUserBasicDetailsAndSet();

        if (!Utils.isConnectedToNetwork(EditUserProfileActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(EditUserProfileActivity.this);
        }
    }

    /**
     * Posts the stored user id and applies the returned phone, country code, verification flag and
     * image; the progress dialog shown here is hidden in both listeners.
     */
    private void getUserBasicDetailsAndSet() {

        MyProgressDialog.showPDialog(EditUserProfileActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/get/user/details", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", s);

                try {
                    // nextValue accepts any JSON value, so a top-level array or bare string falls
                    // to the "unable to fetch" toast below.
                    Object json = new JSONTokener(s).nextValue();
                    if (json instanceof JSONObject) {

                        // Both default to "", so a reply without "status" matches no branch and
                        // only hides the progress dialog.
                        String status = "";
                        String response = "";
                        JSONObject jsonObject = (JSONObject) json;

                        if (jsonObject.has("status"))
                            status = jsonObject.getString("status");

                        // getString also accepts an object value and returns its JSON text, which
                        // is why the success branch reads "response" again as an object.
                        if (jsonObject.has("response"))
                            response = jsonObject.getString("response");

                        if (status.equals("success")) {

                            // On success, "response" must be an object with image, mobile_number,
                            // mobile_verified and country_code; any missing key throws
                            // JSONException and ends in the catch toast.
                            JSONObject jsonObject1 = ((JSONObject) json).getJSONObject("response");

                            String userImage = jsonObject1.getString("image");
                            String mNumber = jsonObject1.getString("mobile_number");

                            // Blank text and the text "null" both become "", so "  " and "null"
                            // are treated as no number.
                            if (mNumber.trim().isEmpty() || mNumber.trim().equals("null"))
                                mNumber = "";

                            // org.json's getInt also converts a numeric string, so both 1 and "1"
                            // are read as 1.
                            int mVerified = jsonObject1.getInt("mobile_verified");
                            countryCode = jsonObject1.getString("country_code");
                            if (countryCode.trim().equals("null"))
                                countryCode = "";
                            // The "+" is always added, so an empty code shows as a bare "+".
                            epCCodeTView.setText("+" + countryCode);

                            // When the server has no number, the phone view keeps whatever
                            // onCreate loaded from the cache, but the verify row is hidden.
                            if (mNumber.isEmpty()) {

                                epUserVerifyTView.setVisibility(View.GONE);
                                ((View) epUserVerifyTView.getParent()).setVisibility(View.GONE);
                            } else {

                                epUserPhoneTView.setText(mNumber);
                                epUserVerifyTView.setVisibility(View.VISIBLE);
                                ((View) epUserVerifyTView.getParent()).setVisibility(View.VISIBLE);
                            }

                            // Applied even while the row is hidden, so the label and listener are
                            // ready if editButton later shows the row.
                            setVerificationTxtColorAndClick(mVerified);


                            // Updates the cache so the next onCreate's empty-number check matches
                            // the server.
                            PreferenceStore.getPreference(getApplicationContext()).putString("mobileNumber", mNumber);

                            if (userImage != null && !userImage.trim().equals("null"))
                                Picasso.with(EditUserProfileActivity.this).load("https://www.appbackend.example/uploads/images/user_images/" + userImage).resize(Utils.dpToPx(getApplicationContext(), 80), Utils.dpToPx(getApplicationContext(), 80)).centerCrop().into(editProfileUserIcon);

                        } else if (status.equals("exception")) {

                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {

                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + volleyError.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls getParams while building the form body, so the values are read when the
            // request is sent, not when it is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> mapData = new HashMap<>();
                // The int id is turned into a string by appending "", so 42 becomes "42".
                mapData.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");

                Log.d("mapDataUserBasic>>>", mapData.toString());

                return mapData;
            }
        };

        // Volley delivers both listeners on the main thread, which is why they update views
        // directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Only the value 1 counts as verified; 0 or any other value shows the red "Not Verified"
     * state.
     */
    private void setVerificationTxtColorAndClick(int mVerified) {

        if (mVerified == 1) {
            epUserVerifyTView.setText("Verified");
            epUserVerifyTView.setBackgroundResource(R.drawable.shape_bg_green_verify_button);
            // Clearing the listener stops a label that earlier showed "Not Verified" from still
            // sending OTPs.
            epUserVerifyTView.setOnClickListener(null);
        } else {
            epUserVerifyTView.setText("Not Verified");
            epUserVerifyTView.setBackgroundResource(R.drawable.shape_bg_red_verify_button);
            epUserVerifyTView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The OTP request carries only userId, so the server works from the saved
                    // number, not from text edited in the dialog and not yet saved.
                    if (!isNumberUpdated) {

                        sendOtpForVerification();
                    } else {

                        Toast.makeText(getApplicationContext(), "Save user info first !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Requests an OTP for the stored user; on success it opens MobileVerificationActivity and
     * closes this screen with RESULT_OK.
     */
    private void sendOtpForVerification() {

        MyProgressDialog.showPDialog(EditUserProfileActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/send/otp", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>", s);

                try {
                    Object json = new JSONTokener(s).nextValue();
                    if (json instanceof JSONObject) {

                        String status = "";
                        String response = "";
                        JSONObject jsonObject = (JSONObject) json;

                        if (jsonObject.has("status"))
                            status = jsonObject.getString("status");

                        if (jsonObject.has("response"))
                            response = jsonObject.getString("response");

                        if (status.equals("success")) {

                            // The next screen is started before this one finishes, so the launch
                            // uses a live activity context.
                            startActivity(new Intent(getApplicationContext(), MobileVerificationActivity.class));
                            finishWithResultOk();

                        } else if (status.equals("exception")) {

                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();

                        } else if (status.equals("failure")) {

                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError volleyError) {

                MyProgressDialog.hidePDialog();

                Log.d("Volley..,.", "ErrorListener: " + volleyError.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> mapData = new HashMap<>();
                // Same single userId parameter as the details request; no phone number is sent.
                mapData.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");

                Log.d("mapDataUserBasic>>>", mapData.toString());

                return mapData;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * If read permission is missing, this only requests it; onRequestPermissionsResult calls back
     * here once access is granted, so callers need not retry.
     */
    private void pickImageFromGallery() {


        boolean isReadGranted = MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(EditUserProfileActivity.this);

        if (isReadGranted) {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        } else
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(EditUserProfileActivity.this);
    }

    /**
     * Camera counterpart of pickImageFromGallery; a denied check only requests permission, and
     * onRequestPermissionsResult retries on grant.
     */
    private void takeImageFromCamera() {

        boolean isCameraGranted = MarshMallowPermissionUtils.checkPermissionForCamera(EditUserProfileActivity.this);

        if (isCameraGranted) {

            // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail bitmap in
            // the "data" extra, read in onActivityResult.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        } else
            MarshMallowPermissionUtils.requestPermissionForCamera(EditUserProfileActivity.this);
    }

    /**
     * On grant, the matching picker runs again; on denial or cancellation (empty result arrays), a
     * dialog that cannot be cancelled explains why.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            // Request code 3 retries the camera path and 4 the gallery path; a permission request
            // made with any other code gets no retry or message here.
            case 3: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0

                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    takeImageFromCamera();

                } else {

                    openAlertDialog(R.string.camera_access_denied, R.string.camera_denied_marsh);
                }

                break;
            }

            case 4: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0

                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickImageFromGallery();
                } else {

                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);

                }
                break;
            }
        }
    }


    /**
     * Only RESULT_OK is handled, so a cancelled pick keeps the previous avatar and
     * selectedThumbBitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == CAMERA_REQUEST_CODE) {

                if (data == null) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The camera thumbnail is used as delivered, without the sampling that the gallery
                // path applies.
                selectedThumbBitmap = (Bitmap) data.getExtras().get("data");
                editProfileUserIcon.setImageBitmap(selectedThumbBitmap);

            } else if (requestCode == GALLERY_REQUEST_CODE) {

                if (data == null) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Declared outside the try so the finally block can close whichever stream is open
                // at exit.
                InputStream is = null;
                try {

                    is = getContentResolver().openInputStream(data.getData());

                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only pass: the decoder fills outWidth and outHeight without
                    // allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);

                    Log.d("Actual size", options.outWidth + "   " + options.outHeight + "");

                    // BitmapFactory reports -1 when it cannot decode the data, for example
                    // non-image content; the early return still runs the finally close.
                    if (options.outWidth == -1 || options.outHeight == -1) {
                        Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Target side length in pixels for the 100dp avatar, used for both width and
                    // height.
                    int requiredSize = Utils.dpToPx(getApplicationContext(), 100);
                    Log.d("requiredSize100dp", requiredSize + "");

                    // The decoder divides each side by inSampleSize, so a 4000x3000 image with a
                    // factor of 8 decodes to about 500x375.
                    int scale = Utils.calculateInSampleSizeForSmallImg(options, requiredSize, requiredSize);
                    options.inSampleSize = scale;
                    Log.d("inSampleSize", scale + "");

                    // Must be reset before the second pass, or that pass would again return only
                    // bounds and no bitmap.
                    options.inJustDecodeBounds = false;

                    // The bounds pass has consumed the first stream, so it is closed and the same
                    // Uri is reopened for the real decode.
                    Utils.closeQuietly(is);
                    is = getContentResolver().openInputStream(data.getData());
                    selectedThumbBitmap = BitmapFactory.decodeStream(is, null, options);
                    editProfileUserIcon.setImageBitmap(selectedThumbBitmap);

                    Log.d("After scaling", selectedThumbBitmap.getWidth() + "   " + selectedThumbBitmap.getHeight() + "");

                } catch (FileNotFoundException e) {

                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    // Runs on every exit from the try, including the early return after a failed
                    // bounds read.
                    Utils.closeQuietly(is);
                }
            }
        }
    }

    /**
     * Shared permission-denied dialog; it ignores back presses and outside taps, and its Ok button
     * has no listener, so it just closes.
     */
    private void openAlertDialog(int titleId, int messageId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Public with a single View parameter, the signature Android needs for a click handler named
     * in layout XML.
     */
    public void editButton(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);

        View dia = inflater.inflate(R.layout.popup_edit_user_profile, null);

        final EditText userName = (EditText) dia.findViewById(R.id.epPopUpUNameNameEText);
        final EditText phoneNumber = (EditText) dia.findViewById(R.id.epPopUpPhoneEText);
        final EditText epPopUpCCodeEText = (EditText) dia.findViewById(R.id.epPopUpCCodeEText);
        TextView okButton = (TextView) dia.findViewById(R.id.okButton);

        // Seeded from the on-screen values rather than preferences, so earlier unsaved edits carry
        // over into the dialog.
        userName.setText(epUerNameTView.getText().toString().trim());
        phoneNumber.setText(epUserPhoneTView.getText().toString().trim());
        epPopUpCCodeEText.setText(countryCode);

        // Added after the field is prefilled so setText does not trip the flag; any later change,
        // even retyping the same digits, sets it.
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                isNumberUpdated = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        builder.setView(dia);

        final AlertDialog alertDialog = builder.show();

        // The listener is on a custom button rather than a dialog positive button, so a failed
        // check can return and keep the dialog open.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = userName.getText().toString().trim();
                String number = phoneNumber.getText().toString().trim();
                String cCode = epPopUpCCodeEText.getText().toString().trim();

                // Checks run in order (name, country code, phone, length), and only the first
                // failure's toast is shown.
                if (name.isEmpty()) {
                    Toast.makeText(EditUserProfileActivity.this, R.string.enter_user_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cCode.isEmpty()) {
                    Toast.makeText(EditUserProfileActivity.this, R.string.enter_country_code, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (number.isEmpty()) {
                    Toast.makeText(EditUserProfileActivity.this, R.string.enter_phone, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the length is checked: any number shorter than PHONE_LENGTH_COUNT
                // characters is refused, and the characters themselves are not checked here.
                if (number.length() < PHONE_LENGTH_COUNT) {
                    Toast.makeText(EditUserProfileActivity.this, R.string.enter_valid_phone, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Accepted values only update the screen and countryCode; nothing reaches the
                // server until saveButton.
                epUerNameTView.setText(name);
                epUserPhoneTView.setText(number);
                epCCodeTView.setText("+" + cCode);
                // Stored without the "+" shown in epCCodeTView, matching the form that saveButton
                // sends.
                countryCode = cCode;

                ((View) epUserVerifyTView.getParent()).setVisibility(View.VISIBLE);


                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts the current on-screen profile; success, "exception", "failure", a non-object reply, a
     * parse error and a network error all close the screen.
     */
    public void saveButton(View view) {

        MyProgressDialog.showPDialog(EditUserProfileActivity.this);

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.appbackend.example/api/post/user/details", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", s);

                try {
                    Object json = new JSONTokener(s).nextValue();
                    if (json instanceof JSONObject) {

                        String status = "";
                        String response = "";
                        JSONObject jsonObject = (JSONObject) json;

                        if (jsonObject.has("status"))
                            status = jsonObject.getString("status");

                        if (jsonObject.has("response"))
                            response = jsonObject.getString("response");

                        if (status.equals("success")) {

                            // Only the name is written back to preferences; the phone number and
                            // image are not cached here.
                            PreferenceStore.getPreference(getApplicationContext()).putString("userName", epUerNameTView.getText().toString().trim());

                            finishWithResultOk();

                        } else if (status.equals("exception")) {

                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                            // Server-reported errors close the screen with RESULT_CANCELED after
                            // the toast, so unsaved edits are dropped.
                            finishWithResultCanceled();

                        } else if (status.equals("failure")) {

                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                            finishWithResultCanceled();
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), R.string.unable_to_update_user, Toast.LENGTH_SHORT).show();
                        finishWithResultCanceled();

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_update_user, Toast.LENGTH_SHORT).show();
                    finishWithResultCanceled();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                MyProgressDialog.hidePDialog();

                Log.d("Volley..,.", "ErrorListener: " + volleyError.getMessage());

                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                finishWithResultCanceled();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> mapData = new Hashtable<String, String>();
                mapData.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");

                // Blank fields are left out of the form rather than sent empty; the image is added
                // only when a picture was picked on this screen.
                if (!epUerNameTView.getText().toString().trim().isEmpty())
                    mapData.put("fullName", epUerNameTView.getText().toString().trim());

                if (!epUserPhoneTView.getText().toString().trim().isEmpty())
                    mapData.put("mobile_number", epUserPhoneTView.getText().toString().trim());

                if (!countryCode.trim().isEmpty())
                    mapData.put("country_code", countryCode.trim());

                if (selectedThumbBitmap != null)
                    mapData.put("image", Utils.getStringImage(selectedThumbBitmap));

                // Map.toString renders "{key=value, ...}", and the encoded image can make this
                // string very long.
                String mData = mapData.toString();

                // Log in 500-character chunks so long image data is not truncated
                for (int i = 0; i <= mData.length() / 500; i++) {

                    // For a 1200-character string, i runs 0 to 2 and logs [0,500), [500,1000) and
                    // [1000,1200); the end index is capped at the length.
                    Log.d("mapData >>>", mData.substring(i * 500, (i + 1) * 500 > mData.length() ? mData.length() : (i + 1) * 500));
                }

                return mapData;


            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * setResult must come before finish for the caller to receive the code.
     */
    private void finishWithResultOk() {

        setResult(RESULT_OK);
        finish();
    }

    private void finishWithResultCanceled() {

        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Routes the back key through backButton so leaving this way also returns RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {

        backButton(null);
    }

    /**
     * The view argument is unused, which lets onBackPressed call this with null.
     */
    public void backButton(View view) {

        finishWithResultCanceled();
    }
}
