/*
 * Builds a sponsor banner and posts it to the server, either as a new entry or as an edit of one
 * passed in the intent. onCreate measures the screen, sizes the thumbnail, wires the radio group
 * and pickers, hides rows, and then either restores the edit extras or checks the business option,
 * whose listener loads that banner. The radio group listener picks the thumbnail source: the
 * business banner fetched from the server, the banner of the chosen event, or a gallery image
 * cropped to 2:1 and decoded. The country, state and event pickers share one popup layout filled
 * from server JSON lists, and the state list is requested with the chosen country. doneButton
 * validates with isValidate and sends the chosen source and placement.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.lanvitra.Models.DataObjectList;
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
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sets up the home page (sponsor) banner of a bought sponsor plan: the banner comes from the
 * business banner, one of the user's events or a new 2:1 image, and the plan is placed by
 * country (sponsorBannerKey 101) or by country and state (102). The same screen edits an existing
 * banner when the intent sets isForEditKey.
 * is_selected: 0 new image, 1 business banner, 2 event banner.
 */
public class SponsorBannerActivity extends AppCompatActivity implements Constants {

    /**
     * Set in init from the display metrics; the width sizes the thumbnail container (0.44 of it)
     * and is the target for every image load (width by width / 2).
     */
    private int screenWidth = 0, screenHeight = 0;
    private ImageView thumbIView = null;
    private RadioGroup bannerRGroup = null;
    private EditText planNameEText = null;
    private TextView selectEventTView = null, addBannerTView = null, bannerCategory = null,
            bannerCountry = null, bannerState = null, bannerCity = null;

    /**
     * Serializable plan passed by the caller; only its title is shown here.
     */
    private DataObjectList planData = null;

    /**
     * -1 means no event is chosen; isValidate rejects the event option while it stays -1.
     */
    private int selectedEventId = -1;
    /**
     * File name appended to BASE_EVENT_BANNER_DOWNLOAD_URL; kept so that checking the event option
     * again shows the same image without a new pick.
     */
    private String selectedEventBanner = null;
    /**
     * Decoded crop result; kept across option switches and sent as the image only while the
     * new-image option is checked.
     */
    private Bitmap selectedThumbBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_business_event_banner);
        // init must run first because every view field is null until it does; the thumbnail's
        // parent then gets a height of 0.44 of the screen width, e.g. 1080 px wide gives 475 px.
        init();

        ((RelativeLayout) thumbIView.getParent()).setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.44f)));

        // The plan extra is required: if it is missing, the next line throws.
        planData = (DataObjectList) getIntent().getSerializableExtra("planDataObj");
        planNameEText.setText(planData.getTitlename());

        // The listener is attached before any button is checked, so the first check below already
        // loads a thumbnail.
        manageBannerRGroup();
        setClickListeners();
        hideUnnecessaryViews();

        // A new banner starts on the business option; checking it fires the listener, which calls
        // getBusinessBanner.
        if (getIntent().getBooleanExtra("isForEditKey", false)) {
            setDataAtEdit();
        } else {
            bannerRGroup.check(R.id.businessBRButton);
        }

        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    private void setDataAtEdit() {
        // Appending "" turns a missing extra into the text "null", hence the comparison with
        // "null" below.
        String cty = getIntent().getStringExtra("country") + "";
        String sate = getIntent().getStringExtra("state") + "";

        if (!cty.trim().isEmpty() && !cty.trim().equals("null")) {
            bannerCountry.setText(getIntent().getStringExtra("country"));
            // Disabled so the stored placement cannot be changed while editing.
            bannerCountry.setEnabled(false);
        }
        if (!sate.trim().isEmpty() && !sate.trim().equals("null")) {
            bannerState.setText(getIntent().getStringExtra("state"));
            bannerState.setEnabled(false);
        }

        // The saved event is kept, so the event option validates without a new pick.
        selectedEventId = getIntent().getIntExtra("eventId", -1);
        String eventName = getIntent().getStringExtra("eventName") + "";
        if (!eventName.trim().isEmpty() && !eventName.trim().equals("null")) {
            selectEventTView.setText(getIntent().getStringExtra("eventName"));
        }

        // Checking a button fires the listener, which clears the thumbnail, so the saved banner
        // is loaded after it.
        int is_selected = getIntent().getIntExtra("is_selected", -1);
        // Any other value, including the default -1, leaves no option checked and the listener
        // does not fire.
        if (is_selected == 0) {
            ((RadioButton) bannerRGroup.findViewById(R.id.NewBRButton)).setChecked(true);
        } else if (is_selected == 1) {
            ((RadioButton) bannerRGroup.findViewById(R.id.businessBRButton)).setChecked(true);
        } else if (is_selected == 2) {
            ((RadioButton) bannerRGroup.findViewById(R.id.eventBRButton)).setChecked(true);
        }

        // The "banner" extra is loaded as a full address, unlike event and business images, which
        // are file names prefixed with a base address.
        Picasso.with(this)
                .load(getIntent().getStringExtra("banner"))
                .resize(screenWidth, screenWidth / 2).centerCrop()
                .into(thumbIView);
        addBannerTView.setText("Change\nBanner");
    }

    /**
     * The home page banner has no category and no city. Plan 101 is placed by country only, so
     * its state row is hidden too.
     */
    private void hideUnnecessaryViews() {
        hideCategoryLayout();
        hideCityLayout();
        // With the extra missing the default 0 is compared, so the state row stays visible.
        if (getIntent().getIntExtra(KEY_SPONSOR_BANNER, 0) == VALUE_SPONSOR_COUNTRY) {
            hideStateLayout();
        }
    }

    private void setClickListeners() {
        // Each tap inflates a fresh dialog and fetches the list again, so rows are never added
        // twice to one container.
        selectEventTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SponsorBannerActivity.this);
                View dialogView = LayoutInflater.from(SponsorBannerActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView) dialogView.findViewById(R.id.catTitle)).setText("Select Event");
                builder.setView(dialogView);
                // The dialog is shown empty and is filled when the request answers.
                AlertDialog dialog = builder.show();
                getEventsAndSetToView(dialogView, dialog);
            }
        });

        bannerCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SponsorBannerActivity.this);
                View dialogView = LayoutInflater.from(SponsorBannerActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView) dialogView.findViewById(R.id.catTitle)).setText("Select Country");
                builder.setView(dialogView);
                AlertDialog dialog = builder.show();
                getCountryAndSetToView(dialogView, dialog);
            }
        });

        bannerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder text means no country is chosen yet, and the state request needs
                // one to send.
                if (bannerCountry.getText().toString().trim().equals("Select Country")) {
                    Toast.makeText(SponsorBannerActivity.this, R.string.select_country, Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(SponsorBannerActivity.this);
                View dialogView = LayoutInflater.from(SponsorBannerActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView) dialogView.findViewById(R.id.catTitle)).setText("Select State");
                builder.setView(dialogView);
                AlertDialog dialog = builder.show();
                getStateAndSetToView(dialogView, dialog);
            }
        });
    }

    /**
     * GET with no parameters. On "success" the "response" array fills the popup; "exception" shows
     * the message and closes the dialog; "failure" shows it and leaves the dialog open; any other
     * status does nothing.
     */
    private void getCountryAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.GET, URL_GET_COUNTRY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // nextValue can return an object, an array or a plain value; only a
                            // JSON object is accepted and the rest fall to the "unable to fetch"
                            // toast.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;
                                // Missing keys default to "", which matches no branch below, so
                                // nothing is shown and the empty dialog stays open.
                                String status = jObj.has("status") ? jObj.getString("status") : "";
                                String respo = jObj.has("response") ? jObj.getString("response") : "";

                                if (status.equals("success")) {
                                    // If "response" is not an array, getJSONArray throws and the
                                    // catch below shows the "unable to fetch" toast.
                                    setDataToLocationView(jObj.getJSONArray("response"), "country", bannerCountry, mainCatView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is hidden on every outcome, in both listeners.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Same status handling as the country list, sent as a POST with the chosen country.
     */
    private void getStateAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, URL_GET_STATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;
                                String status = jObj.has("status") ? jObj.getString("status") : "";
                                String respo = jObj.has("response") ? jObj.getString("response") : "";

                                if (status.equals("success")) {
                                    setDataToLocationView(jObj.getJSONArray("response"), "state", bannerState, mainCatView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                // Volley calls getParams while building the request, so the country is read from
                // the view at that time.
                params.put("country", bannerCountry.getText().toString().trim());
                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Text-only rows read from key. A new country resets the state, so a state never stays
     * attached to another country.
     */
    private void setDataToLocationView(JSONArray jArray, final String key, final TextView targetTView,
                                       View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout container = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        // Each element must hold key; a missing one throws and stops the loop, keeping the rows
        // already added, and the caller shows the "unable to fetch" toast.
        for (int i = 0; i < jArray.length(); i++) {
            final JSONObject jObj = jArray.getJSONObject(i);

            View singleView = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            singleView.setClickable(true);
            ImageView singleImg = (ImageView) singleView.findViewById(R.id.popupCatImageView);
            TextView singleTitle = (TextView) singleView.findViewById(R.id.popupCatTitle);
            ((View) (singleImg.getParent())).setVisibility(View.GONE);

            singleTitle.setText(jObj.getString(key));
            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        targetTView.setText(jObj.getString(key));
                        // Identity check, so only the country picker resets the state text to its
                        // placeholder.
                        if (targetTView == bannerCountry) {
                            bannerState.setText("Select State");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog closes even if reading the value failed.
                    dialog.dismiss();
                }
            });

            container.addView(singleView);
        }
    }

    /**
     * Posts the user id and the device time zone ID, e.g. "Europe/London"; replies are handled
     * like the country list.
     */
    private void getEventsAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, URL_GET_UPCOMING_EVENTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;
                                String status = jObj.has("status") ? jObj.getString("status") : "";
                                String respo = jObj.has("response") ? jObj.getString("response") : "";

                                if (status.equals("success")) {
                                    setDataToEventView(jObj.getJSONArray("response"), mainCatView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("timezone", Calendar.getInstance().getTimeZone().getID());
                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Rows need "name" to be built; a tap also needs "id" and "banner".
     */
    private void setDataToEventView(JSONArray jArray, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout container = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        for (int i = 0; i < jArray.length(); i++) {
            final JSONObject jObj = jArray.getJSONObject(i);

            View singleView = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            singleView.setClickable(true);
            ImageView singleImg = (ImageView) singleView.findViewById(R.id.popupCatImageView);
            TextView singleTitle = (TextView) singleView.findViewById(R.id.popupCatTitle);
            ((View) (singleImg.getParent())).setVisibility(View.GONE);

            singleTitle.setText(jObj.getString("name"));
            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Id, file name and label are set before the image load, so a load failure
                        // still leaves a valid event choice.
                        selectedEventId = jObj.getInt("id");
                        selectedEventBanner = jObj.getString("banner");
                        selectEventTView.setText(jObj.getString("name"));

                        // Loaded at screen width by half of it to match the 2:1 crop, e.g. 1080 by
                        // 540, with centerCrop filling the frame.
                        Picasso.with(SponsorBannerActivity.this)
                                .load(BASE_EVENT_BANNER_DOWNLOAD_URL + selectedEventBanner)
                                .resize(screenWidth, screenWidth / 2)
                                .centerCrop()
                                .into(thumbIView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            container.addView(singleView);
        }
    }

    private void manageBannerRGroup() {
        bannerRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Cleared first so the previous option's image is never left under the new one.
                thumbIView.setImageBitmap(null);
                if (checkedId == R.id.businessBRButton) {
                    selectEventTView.setVisibility(View.GONE);
                    addBannerTView.setVisibility(View.GONE);
                    // Fetched again every time the business option is checked; the reply is
                    // ignored if the option has changed meanwhile.
                    getBusinessBanner();
                } else if (checkedId == R.id.eventBRButton) {
                    selectEventTView.setVisibility(View.VISIBLE);
                    addBannerTView.setVisibility(View.GONE);
                    // Null until an event is picked, so the thumbnail stays blank until then.
                    if (selectedEventBanner != null) {
                        Picasso.with(SponsorBannerActivity.this)
                                .load(BASE_EVENT_BANNER_DOWNLOAD_URL + selectedEventBanner)
                                .resize(screenWidth, screenWidth / 2)
                                .centerCrop()
                                .into(thumbIView);
                    }
                } else if (checkedId == R.id.NewBRButton) {
                    selectEventTView.setVisibility(View.GONE);
                    addBannerTView.setVisibility(View.VISIBLE);
                    // Reuses the cropped bitmap, so switching back needs no new gallery pick.
                    if (selectedThumbBitmap != null) {
                        thumbIView.setImageBitmap(selectedThumbBitmap);
                    }
                }
            }
        });
    }

    /**
     * Posts the stored business id; on success the reply object's "banner" file name is shown
     * while the business option is still checked.
     */
    private void getBusinessBanner() {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, URL_GET_BUSINESS_BANNER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;
                                String status = jObj.has("status") ? jObj.getString("status") : "";
                                String respo = jObj.has("response") ? jObj.getString("response") : "";

                                if (status.equals("success")) {
                                    String bannerImage = jObj.getJSONObject("response").getString("banner");
                                    // Only shown while the business option is still checked.
                                    if (bannerRGroup.getCheckedRadioButtonId() == R.id.businessBRButton) {
                                        Picasso.with(SponsorBannerActivity.this)
                                                .load(BASE_BUSINESS_BANNER_DOWNLOAD_URL + bannerImage)
                                                .resize(screenWidth, screenWidth / 2)
                                                .centerCrop()
                                                .into(thumbIView);
                                    }
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Each of these hides the TextView's parent row, label included; isValidate and doneButton
     * read the state row's parent visibility to decide whether a state is required and sent.
     */
    private void hideCategoryLayout() {
        ((LinearLayout) bannerCategory.getParent()).setVisibility(View.GONE);
    }

    private void hideStateLayout() {
        ((LinearLayout) bannerState.getParent()).setVisibility(View.GONE);
    }

    private void hideCityLayout() {
        ((LinearLayout) bannerCity.getParent()).setVisibility(View.GONE);
    }

    public void addNewBanner(View view) {
        pickImageFromGallery();
    }

    private void pickImageFromGallery() {
        // Without storage permission, the request is made instead; a grant received in
        // onRequestPermissionsResult retries this method.
        if (MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(this)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        } else {
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 4 is the only one handled: a grant retries the pick, a denial shows a notice that
        // can only be closed with its button.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
            } else {
                openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
            }
        }
    }

    private void openAlertDialog(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two stages: the gallery result opens the crop screen with a fixed 2:1 ratio, and the
        // crop result is then decoded below.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == AppCompatActivity.RESULT_OK) {
            if (data == null) {
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            } else {
                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(2, 1)
                        .start(this);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == AppCompatActivity.RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    InputStream inputStream = getContentResolver().openInputStream(resultUri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass reads only the image size, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    Utils.closeQuietly(inputStream);
                    Log.d("Actual size", options.outWidth + "   " + options.outHeight + "");

                    // A size of -1 means the stream could not be decoded as an image, so nothing
                    // is stored.
                    if (options.outWidth == -1 || options.outHeight == -1) {
                        Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The sample size is computed by Utils for a screen-width by half-width
                    // target, so large crops are decoded at reduced size.
                    options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options, screenWidth, screenWidth / 2);
                    options.inJustDecodeBounds = false;
                    // A second stream is opened because the first was consumed and closed by the
                    // size pass.
                    InputStream bitmapStream = getContentResolver().openInputStream(resultUri);
                    selectedThumbBitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
                    Utils.closeQuietly(bitmapStream);

                    thumbIView.setImageBitmap(selectedThumbBitmap);
                    addBannerTView.setText("Change\nBanner");
                } catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.d("exception >>", result.getError().toString());
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * In edit mode with a saved new image (is_selected 0), the new-image option passes without a
     * fresh bitmap, and doneButton then sends is_selected 0 with no image; in every other case it
     * needs one.
     */
    private boolean isValidate() {
        if (!getIntent().getBooleanExtra("isForEditKey", false)
                || getIntent().getIntExtra("is_selected", -1) != 0) {
            if (bannerRGroup.getCheckedRadioButtonId() == R.id.NewBRButton && selectedThumbBitmap == null) {
                Toast.makeText(this, "Add Banner first", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // In edit mode selectedEventId comes from the extras, so a saved event passes without a
        // new pick.
        if (bannerRGroup.getCheckedRadioButtonId() == R.id.eventBRButton && selectedEventId == -1) {
            Toast.makeText(this, "Select Event first", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (bannerCountry.getText().toString().trim().equals("Select Country")) {
            Toast.makeText(this, "Select Country first", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A state is required only while its row is visible.
        if (((LinearLayout) bannerState.getParent()).getVisibility() == View.VISIBLE
                && bannerState.getText().toString().trim().equals("Select State")) {
            Toast.makeText(this, "Select State first", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Validates first; the request is built only when every check passes.
     */
    public void doneButton(View view) {
        if (!isValidate()) {
            return;
        }

        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, URL_POST_SPONSOR_BANNER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;
                                String status = jObj.has("status") ? jObj.getString("status") : "";
                                String respo = jObj.has("response") ? jObj.getString("response") : "";

                                if (status.equals("success")) {
                                    // An edit returns straight to Home with the server message; a
                                    // new banner shows the confirmation dialog first.
                                    if (getIntent().getBooleanExtra("isForEditKey", false)) {
                                        Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_LONG).show();
                                        Intent homeIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(homeIntent);
                                        finish();
                                    } else {
                                        openBannerCreatedDialog();
                                    }
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                // Both extras must be present, because trim is called on them.
                params.put("bannerId", getIntent().getStringExtra("id").trim());
                params.put("user_subscription_plan_id", getIntent().getStringExtra("user_subscription_plan_id").trim());

                // Exactly one branch runs, depending on the checked option; with no option
                // checked, no is_selected is sent.
                if (bannerRGroup.getCheckedRadioButtonId() == R.id.NewBRButton) {
                    params.put("is_selected", "0");
                    // Null when editing a saved new image without picking another, so no image is
                    // sent.
                    if (selectedThumbBitmap != null) {
                        params.put("image", Utils.getStringImage(selectedThumbBitmap));
                    }
                } else if (bannerRGroup.getCheckedRadioButtonId() == R.id.businessBRButton) {
                    params.put("is_selected", "1");
                } else if (bannerRGroup.getCheckedRadioButtonId() == R.id.eventBRButton) {
                    params.put("is_selected", "2");
                    params.put("businessEventId", selectedEventId + "");
                }

                params.put("is_blocked", "0");
                params.put("country", bannerCountry.getText().toString().trim());
                // The state is sent only while its row is visible, so a country-only plan posts no
                // state.
                if (((LinearLayout) bannerState.getParent()).getVisibility() == View.VISIBLE)
                    params.put("state", bannerState.getText().toString().trim());

                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The dialog cannot be dismissed any other way; OK clears the task and opens Home.
     */
    private void openBannerCreatedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.banner_created_title);
        builder.setMessage(R.string.banner_created_message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent homeIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
            }
        });
        builder.show();
    }

    public void backButton(View view) {
        finish();
    }

    private void init() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Pixel size of the default display, read once; the values are not updated on rotation.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        thumbIView = (ImageView) findViewById(R.id.rbThumbImageView);
        bannerRGroup = (RadioGroup) findViewById(R.id.bannerRGroup);
        planNameEText = (EditText) findViewById(R.id.planNameEText);
        selectEventTView = (TextView) findViewById(R.id.selectEventTView);
        addBannerTView = (TextView) findViewById(R.id.addBannerTView);
        bannerCategory = (TextView) findViewById(R.id.bannerCategory);
        bannerCountry = (TextView) findViewById(R.id.bannerCountry);
        bannerState = (TextView) findViewById(R.id.bannerState);
        bannerCity = (TextView) findViewById(R.id.bannerCity);
    }
}
