/*
 * Lets the user set up or edit an event banner for a subscription plan, then posts it to the
 * server. onCreate reads the launching intent, finds the views, and sets up the radio group and
 * click listeners, which starts on the event tab. It hides rows according to the plan's region
 * level and, in edit mode, pre-fills and locks the saved values. Each picker field opens an
 * AlertDialog, fetches its list with a Volley request, and fills the dialog with one clickable row
 * per item. The chosen values live in the text views and a few selection fields. isValidate and
 * doneButton read those back when the banner is submitted.
 */
package com.lanvitra.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import com.lanvitra.Models.EventCategoryClass;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Screen for picking the event banner for a plan. Selections are spread over the TextViews'
 * current text and the selected* fields. Validation and the submit request both read that text, so
 * a placeholder such as "Select Country" counts as "nothing chosen".
 */
public class EventBannerActivity extends AppCompatActivity implements Constants{

    /**
     * Display size in pixels, filled by init. screenWidth sizes the banner frame, the Picasso
     * loads and the crop decoding, so init must run before any of them.
     */
    private int screenWidth = 0, screenHeight = 0;

    /**
     * Banner preview. It shows an event banner loaded by Picasso, the bitmap cropped from the
     * gallery, or nothing after a tab change clears it.
     */
    private ImageView thumbIView = null;
    /**
     * Chooses the banner source. Its checked id decides which checks isValidate runs and which
     * is_selected, image and businessEventId values doneButton sends.
     */
    private RadioGroup bannerRGroup = null;
    /**
     * Shows the plan title taken from the serialized plan object in the intent.
     */
    private EditText planNameEText = null;
    /**
     * Picker fields whose visible text is the selected value. A field still showing its
     * placeholder text counts as "not chosen" in the click guards and in isValidate.
     */
    private TextView selectEventTView = null,addBannerTView = null,bannerCategory = null,
            bannerSubCategory = null, bannerCountry = null, bannerState = null, bannerCity = null;

    /**
     * Plan passed in as the "planDataObj" extra. onCreate reads its title right away, so the
     * launching intent has to provide it.
     */
    private DataObjectList planData = null;

    /**
     * Category chosen from the category dialog. It stays null until a row is tapped, and while
     * null doneButton sends no categoryId.
     */
    private EventCategoryClass selectedEventCategory = null;
    /**
     * Id of the chosen event, or -1 if none. A value of -1 fails validation on the event tab. Edit
     * mode seeds it from the "eventId" extra.
     */
    private int selectedEventId = -1;
    /**
     * File name of the chosen event's banner, taken from the event list response. When the event
     * tab is checked again it is appended to the banner upload path to reload the preview.
     */
    private String selectedEventBanner = null;
    /**
     * Bitmap decoded from the cropped image. On the new-banner tab it is required when creating,
     * and it is sent as the image parameter.
     */
    private Bitmap selectedThumbBitmap = null;


    /**
     * Setup order matters. init fills the view fields and screen size that every later step uses.
     * manageBannerRGroup checks the event tab before setDataAtEdit overrides the preview with the
     * saved banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sponsor_business_event_banner);

        // Must come before the layout change below, which needs both thumbIView and screenWidth.
        init();

        ((RelativeLayout) thumbIView.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.44F)));

        // The casts in this statement assume the thumbnail's parent is a RelativeLayout inside a
        // LinearLayout. The frame height is 44% of the width, e.g. 1080 px wide gives (int)(475.2)
        // = 475 px.
        planData = (DataObjectList) getIntent().getSerializableExtra("planDataObj");

        // Fails if the intent has no "planDataObj" extra, since planData would then be null.
        planNameEText.setText(planData.getTitlename());

        // Registers the tab listener and checks the event tab, which makes the event picker
        // visible and hides the add-banner button.
        manageBannerRGroup();

        setClickListeners();

        // Runs before setDataAtEdit, so rows hidden for the region level stay hidden even when
        // edit mode fills their text.
        hideUnnecessaryViews();

        // Only has an effect when the intent sets "isForEditKey" to true.
        setDataAtEdit();

        // Only warns. The screen is still fully set up, and later requests report failure through
        // their own error listeners.
        if(!Utils.isConnectedToNetwork(EventBannerActivity.this)){
            NoNetworkConnDialog.showErrorDialog(EventBannerActivity.this);
        }

    }

    /**
     * In edit mode, copies the saved banner's values from intent extras into the fields. Each
     * non-empty value disables its field so it can't be changed. It also checks the event tab and
     * shows the saved banner image.
     */
    private void setDataAtEdit() {
        if(!getIntent().getBooleanExtra("isForEditKey", false)){
            return;
        }

        String cath = "", subcath = "", countryh = "", stateh = "", cityh = "";

        // Concatenating with "" turns a missing extra into the text "null", never a null
        // reference. For example, no "state" extra gives "null", which the check below treats the
        // same as an empty value.
        cath = ""+getIntent().getStringExtra("category");
        subcath = ""+getIntent().getStringExtra("subcategory");
        countryh = ""+getIntent().getStringExtra("country");
        stateh = ""+getIntent().getStringExtra("state");
        cityh = ""+getIntent().getStringExtra("city");

        // A field is filled and locked only when its extra holds real text. Otherwise it keeps its
        // placeholder and stays tappable.
        if(!cath.trim().isEmpty() && !cath.trim().equals("null")){
            bannerCategory.setText(getIntent().getStringExtra("category"));
            bannerCategory.setEnabled(false);
        }

        if(!subcath.trim().isEmpty() && !subcath.trim().equals("null")){
            bannerSubCategory.setText(getIntent().getStringExtra("subcategory"));
            bannerSubCategory.setEnabled(false);
        }

        if(!countryh.trim().isEmpty() && !countryh.trim().equals("null")){
            bannerCountry.setText(getIntent().getStringExtra("country"));
            bannerCountry.setEnabled(false);
        }

        if(!stateh.trim().isEmpty() && !stateh.trim().equals("null")){
            bannerState.setText(getIntent().getStringExtra("state"));
            bannerState.setEnabled(false);
        }

        if(!cityh.trim().isEmpty() && !cityh.trim().equals("null")){
            bannerCity.setText(getIntent().getStringExtra("city"));
            bannerCity.setEnabled(false);
        }

        // The saved event is kept, so the event tab validates without a new pick.
        selectedEventId = getIntent().getIntExtra("eventId", -1);
        // The event name is shown but its field stays enabled, so the user can still pick another
        // event.
        String eventh = ""+getIntent().getStringExtra("eventName");
        if(!eventh.trim().isEmpty() && !eventh.trim().equals("null")){
            selectEventTView.setText(getIntent().getStringExtra("eventName"));
        }

        // Read but never used below. The event tab is checked no matter what.
        int is_selectedR = getIntent().getIntExtra("is_selected", -1);

        // The event tab is already checked by manageBannerRGroup, so checking it again does not
        // trigger the listener that would clear the preview.
        RadioButton selectedRB = (RadioButton) bannerRGroup.findViewById(R.id.eventBRButton);

        selectedRB.setChecked(true);

        // Loads the saved banner from the full URL in the "banner" extra at screen width by half
        // of it, e.g. 1080 by 540. This is the same 2:1 shape used elsewhere for event banners and
        // crops.
        Picasso.with(EventBannerActivity.this)
                .load(getIntent().getStringExtra("banner"))
                .resize(screenWidth, screenWidth/2)
                .centerCrop()
                .into(thumbIView);

        // The same label is set after a successful crop.
        addBannerTView.setText("Change\nBanner");


    }

    /**
     * Adjusts the visible rows to the plan. Only the event tab stays visible, and the location
     * rows are cut down according to the "bannerEventSubs" region level. isValidate and doneButton
     * then skip any row whose parent is GONE.
     */
    private void hideUnnecessaryViews() {
        hideBusinessNewBannerTabView();
        // With the country level, only country is asked for, so the state and city rows are
        // hidden. With the state level only city is hidden. Any other value, including a missing
        // extra (0), leaves every row showing, unless a Constants value is 0.
        if(getIntent().getIntExtra("bannerEventSubs",0) == VALUE_EVENT_COUNTRY){
            hideStateLayout();
            hideCityLayout();
        }
        else if(getIntent().getIntExtra("bannerEventSubs",0) == VALUE_EVENT_STATE){
            hideCityLayout();
        }


    }

    /**
     * Each picker opens an AlertDialog with the shared category-popup layout and passes both the
     * inflated view and the shown dialog to a loader. The loader fills the view when its request
     * returns and dismisses the dialog when a row is picked.
     */
    private void setClickListeners() {
        selectEventTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request finishes, so it starts out empty and the
                // progress dialog covers the wait.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventBannerActivity.this);
                View dialogView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView) dialogView.findViewById(R.id.catTitle)).setText("Select Event");
                alertDialog.setView(dialogView);
                AlertDialog dialog = alertDialog.show();
                getEventsAndSetToView(dialogView, dialog);
            }
        });

        // Unlike the other pickers, this one keeps the layout's own title.
        bannerCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventBannerActivity.this);
                View dialogView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                alertDialog.setView(dialogView);
                AlertDialog dialog = alertDialog.show();
                getCategoryDataAndSetToView(dialogView, dialog);
            }
        });

        bannerCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventBannerActivity.this);
                View dialogView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView) dialogView.findViewById(R.id.catTitle)).setText("Select Country");
                alertDialog.setView(dialogView);
                AlertDialog dialog = alertDialog.show();
                getCountryAndSetToView(dialogView, dialog);
            }
        });

        bannerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State lists are fetched per country, so the dialog won't open while the country
                // field still shows its placeholder.
                if(bannerCountry.getText().toString().trim().equals("Select Country")) {
                    Toast.makeText(EventBannerActivity.this, R.string.select_country, Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventBannerActivity.this);
                View dialogView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView) dialogView.findViewById(R.id.catTitle)).setText("Select State");
                alertDialog.setView(dialogView);
                AlertDialog dialog = alertDialog.show();
                getStateAndSetToView(dialogView, dialog);
            }
        });

        bannerCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cities are fetched per country and state, so a state must be chosen first.
                if(bannerState.getText().toString().trim().equals("Select State")) {
                    Toast.makeText(EventBannerActivity.this, R.string.select_state, Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventBannerActivity.this);
                View dialogView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                ((TextView) dialogView.findViewById(R.id.catTitle)).setText("Select City");
                alertDialog.setView(dialogView);
                AlertDialog dialog = alertDialog.show();
                getCityAndSetToView(dialogView, dialog);
            }
        });

    }

    /**
     * Fetches every event category with a GET request. When status is "success", each response
     * entry becomes an EventCategoryClass (id, title, image URL), and the list is handed to
     * setDataToEventCatView to build the dialog rows. For this picker, exception and failure
     * statuses only show a toast and leave the dialog open.
     */
    private void getCategoryDataAndSetToView(final View mainCatView, final AlertDialog dialog) {

        MyProgressDialog.showPDialog(EventBannerActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.app-host.example/api/get/event-categories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is hidden first on every path, so it never remains
                        // after a response.
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // JSONTokener.nextValue lets the code tell a JSON object apart from
                            // other replies. Anything that isn't a JSON object gets the generic
                            // "unable to fetch" toast.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {

                                JSONObject resObj = (JSONObject) json;

                                // Missing keys keep status and res empty, so a reply without
                                // status matches no branch and does nothing.
                                String status = "", res = "";

                                if (resObj.has("status")) {
                                    status = resObj.getString("status");
                                }
                                if (resObj.has("response")) {
                                    // On success "response" is an array, and getString returns its
                                    // JSON text. res is only shown on the exception and failure
                                    // branches, where the server sends a message.
                                    res = resObj.getString("response");
                                }

                                if (status.equals("success")) {

                                    ArrayList<EventCategoryClass> eventCatDataAList = new ArrayList<>();

                                    // Each entry must contain id, title and image. A missing key
                                    // throws JSONException, which leads to the catch below, and no
                                    // rows are shown at all.
                                    JSONArray responseArray = resObj.getJSONArray("response");

                                    for (int i = 0; i < responseArray.length(); i++) {
                                        JSONObject dataObj = (JSONObject) responseArray.get(i);

                                        int catId = dataObj.getInt("id");
                                        String catTitle = dataObj.getString("title");
                                        String catImg = dataObj.getString("image");

                                        eventCatDataAList.add(new EventCategoryClass(catId, catTitle, catImg));
                                    }

                                    setDataToEventCatView(eventCatDataAList, mainCatView, dialog);

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // This catch covers both parse errors and missing fields.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, only the progress dialog is hidden. The empty
                // picker dialog stays open for the user to close.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
        // Added to the app-wide Volley queue, so the response callbacks run later on the main
        // thread.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Inflates one row per category into the popup's container, in list order, with a 50dp by 50dp
     * center-cropped image. Tapping the row or its title stores the category, shows its title in
     * the category field and closes the dialog.
     */
    private void setDataToEventCatView(final ArrayList<EventCategoryClass> eventCatDataAList, View mainCatView, final AlertDialog dialog) {

        LinearLayout containerView = mainCatView.findViewById(R.id.popupCatContainer);

        for(int i = 0; i < eventCatDataAList.size(); i++){
            final EventCategoryClass ecc = eventCatDataAList.get(i);

            // Inflated without a parent. The row gets its layout params from the container when
            // addView runs.
            View singleView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.layout_single_popup_category, null);
            singleView.setClickable(true);
            ImageView catIV = singleView.findViewById(R.id.popupCatImageView);
            TextView categoryText = singleView.findViewById(R.id.popupCatTitle);

            // 50dp is converted to pixels so Picasso decodes the image at display size, e.g. 150
            // px at a density of 3.
            int width = Utils.dpToPx(getApplicationContext(),50), height = Utils.dpToPx(getApplicationContext(),50);
            Picasso.with(EventBannerActivity.this)
                    .load(ecc.getImageUrl())
                    .resize(width, height)
                    .centerCrop()
                    .into(catIV);

            categoryText.setText(ecc.getTitle());

            // Holds the loop index in a final copy so each click handler looks up its own
            // category.
            final int j = i;
            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedEventCategory = eventCatDataAList.get(j);
                    bannerCategory.setText(selectedEventCategory.getTitle());
                    dialog.dismiss();
                }
            });

            // The title gets the same handler as the row. This covers the case where the title's
            // own click handling would consume the tap before the row sees it.
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedEventCategory = eventCatDataAList.get(j);
                    bannerCategory.setText(selectedEventCategory.getTitle());
                    dialog.dismiss();
                }
            });

            containerView.addView(singleView);

        }

    }

    /**
     * POSTs the selected country and state and lists the returned cities in the dialog. On
     * "exception" it closes the dialog after the toast. On "failure" it leaves the dialog open and
     * empty.
     */
    private void getCityAndSetToView(final View mainCatView, final AlertDialog dialog) {

        MyProgressDialog.showPDialog(EventBannerActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/api/get/subscription/city",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {

                                JSONObject resObj = (JSONObject) json;

                                String status = "", res = "";

                                if (resObj.has("status")) {
                                    status = resObj.getString("status");
                                }
                                if (resObj.has("response")) {
                                    res = resObj.getString("response");
                                }

                                if (status.equals("success")) {

                                    JSONArray responseArray = resObj.getJSONArray("response");

                                    // Any JSONException thrown while building the rows is caught
                                    // below, so a bad entry stops the list partway and shows a
                                    // toast.
                                    setDataToCityView(responseArray, mainCatView, dialog);

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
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

            // Volley calls getParams when it builds the request body, so the fields are read when
            // the request is sent, not when the dialog opened.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();
                // The values are the visible texts, trimmed. The state guard in the click listener
                // ensures neither is its placeholder.
                params.put("country", bannerCountry.getText().toString().trim());
                params.put("state", bannerState.getText().toString().trim());

                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Builds text-only rows from the "city" key of each entry. Tapping one puts the city name in
     * the city field and closes the dialog.
     */
    private void setDataToCityView(JSONArray responseArray, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout containerView = mainCatView.findViewById(R.id.popupCatContainer);

        for(int i = 0; i < responseArray.length(); i++){
            final JSONObject dataObj = responseArray.getJSONObject(i);

            View singleView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.layout_single_popup_category, null);
            singleView.setClickable(true);
            ImageView catIV = singleView.findViewById(R.id.popupCatImageView);
            TextView categoryText = singleView.findViewById(R.id.popupCatTitle);

            // Hides the image's container, not just the ImageView, so text-only rows leave no
            // empty space.
            View imgParent = (View) catIV.getParent();
            imgParent.setVisibility(View.GONE);

            categoryText.setText(dataObj.getString("city"));

            // The city is read again from the JSON when the row is tapped. A JSONException there
            // is only logged, and the dialog still closes.
            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bannerCity.setText(dataObj.getString("city"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            containerView.addView(singleView);
        }
    }

    /**
     * POSTs the selected country and shows the returned states. Errors are handled the same way as
     * in the city request.
     */
    private void getStateAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(EventBannerActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/api/get/subscription/state",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {

                                JSONObject resObj = (JSONObject) json;

                                String status = "", res = "";

                                if (resObj.has("status")) {
                                    status = resObj.getString("status");
                                }
                                if (resObj.has("response")) {
                                    res = resObj.getString("response");
                                }

                                if (status.equals("success")) {

                                    JSONArray responseArray = resObj.getJSONArray("response");

                                    setDataToStateView(responseArray, mainCatView, dialog);

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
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

                Map<String, String> params = new Hashtable<String, String>();
                // Only the country is needed here, and the state click guard ensures it is no
                // longer the placeholder.
                params.put("country", bannerCountry.getText().toString().trim());

                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds text-only rows from the "state" key. Tapping one sets the state field but leaves the
     * city field as it is.
     */
    private void setDataToStateView(JSONArray responseArray, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout containerView = mainCatView.findViewById(R.id.popupCatContainer);

        for(int i = 0; i < responseArray.length(); i++){
            final JSONObject dataObj = responseArray.getJSONObject(i);

            View singleView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.layout_single_popup_category, null);
            singleView.setClickable(true);
            ImageView catIV = singleView.findViewById(R.id.popupCatImageView);
            TextView categoryText = singleView.findViewById(R.id.popupCatTitle);

            View imgParent = (View) catIV.getParent();
            imgParent.setVisibility(View.GONE);

            categoryText.setText(dataObj.getString("state"));

            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bannerState.setText(dataObj.getString("state"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            containerView.addView(singleView);
        }
    }

    /**
     * Fetches the country list with a parameterless GET and fills the dialog. The error handling
     * matches the state and city loaders.
     */
    private void getCountryAndSetToView(final View mainCatView, final AlertDialog dialog) {

        MyProgressDialog.showPDialog(EventBannerActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.app-host.example/api/get/subscription/country",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {

                                JSONObject resObj = (JSONObject) json;

                                String status = "", res = "";

                                if (resObj.has("status")) {
                                    status = resObj.getString("status");
                                }
                                if (resObj.has("response")) {
                                    res = resObj.getString("response");
                                }

                                if (status.equals("success")) {

                                    JSONArray responseArray = resObj.getJSONArray("response");

                                    setDataToCountryView(responseArray, mainCatView, dialog);

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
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
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds text-only rows from the "country" key. Tapping one also resets state and city to
     * their placeholders.
     */
    private void setDataToCountryView(JSONArray responseArray, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout containerView = mainCatView.findViewById(R.id.popupCatContainer);

        for(int i = 0; i < responseArray.length(); i++){
            final JSONObject dataObj = responseArray.getJSONObject(i);

            View singleView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.layout_single_popup_category, null);
            singleView.setClickable(true);
            ImageView catIV = singleView.findViewById(R.id.popupCatImageView);
            TextView categoryText = singleView.findViewById(R.id.popupCatTitle);

            View imgParent = (View) catIV.getParent();
            imgParent.setVisibility(View.GONE);

            categoryText.setText(dataObj.getString("country"));

            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bannerCountry.setText(dataObj.getString("country"));
                        // A new country makes earlier state and city choices invalid. Restoring
                        // the placeholder texts makes the later click guards and isValidate ask
                        // for them again.
                        bannerState.setText("Select State");
                        bannerCity.setText("Select City");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            containerView.addView(singleView);
        }
    }

    /**
     * POSTs the stored user id and the device time zone to get the events available to this user,
     * then builds the event rows with setDataToCatView.
     */
    private void getEventsAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(EventBannerActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/api/get/subscription/eventList",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {

                                JSONObject resObj = (JSONObject) json;

                                String status = "", res = "";

                                if (resObj.has("status")) {
                                    status = resObj.getString("status");
                                }
                                if (resObj.has("response")) {
                                    res = resObj.getString("response");
                                }

                                if (status.equals("success")) {

                                    JSONArray responseArray = resObj.getJSONArray("response");

                                    setDataToCatView(responseArray, mainCatView, dialog);

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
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

                Map<String, String> params = new Hashtable<String, String>();
                // The user id is read as an int from PreferenceStore under the key "id" and sent
                // as text.
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));

                // Sends the device's time zone id from Calendar, for example "Europe/Berlin".
                params.put("timezone", Calendar.getInstance().getTimeZone().getID());

                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds one text row per event, showing the "name" key. Tapping a row stores the event's id
     * and banner file name and shows its banner as the preview.
     */
    private void setDataToCatView(JSONArray responseArray, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout containerView = mainCatView.findViewById(R.id.popupCatContainer);

        for(int i = 0; i < responseArray.length(); i++){
            final JSONObject dataObj = responseArray.getJSONObject(i);

            View singleView = LayoutInflater.from(EventBannerActivity.this).inflate(R.layout.layout_single_popup_category, null);
            singleView.setClickable(true);
            ImageView catIV = singleView.findViewById(R.id.popupCatImageView);
            TextView categoryText = singleView.findViewById(R.id.popupCatTitle);

            View imgParent = (View) catIV.getParent();
            imgParent.setVisibility(View.GONE);

            categoryText.setText(dataObj.getString("name"));

            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Fields are assigned in order, so if a later key is missing, the earlier
                        // ones are already updated before the exception is logged.
                        selectedEventId = dataObj.getInt("id");
                        selectedEventBanner = dataObj.getString("banner");
                        selectEventTView.setText(dataObj.getString("name"));

                        // Appends the banner file name to the event banner upload path and loads
                        // it at width by width/2, matching the reload done when the event tab is
                        // checked again.
                        Picasso.with(EventBannerActivity.this)
                                .load("https://www.app-host.example/uploads/images/banners/event/"+dataObj.getString("banner"))
                                .resize(screenWidth, screenWidth/2)
                                .centerCrop()
                                .into(thumbIView);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            containerView.addView(singleView);
        }

    }

    /**
     * Registers the tab listener, then checks the event tab. The listener must be set first so
     * that the initial check shows the event picker and hides the add-banner button.
     */
    private void manageBannerRGroup() {

        bannerRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // Every tab change clears the preview first, so an image from one source never
                // shows under another tab.
                if(checkedId == R.id.businessBRButton){
                    thumbIView.setImageBitmap(null);
                    selectEventTView.setVisibility(View.GONE);
                    addBannerTView.setVisibility(View.GONE);
                }
                else if(checkedId == R.id.eventBRButton){
                    // The event tab brings back the previously chosen event's banner, if one was
                    // picked in this session.
                    thumbIView.setImageBitmap(null);
                    selectEventTView.setVisibility(View.VISIBLE);
                    addBannerTView.setVisibility(View.GONE);

                    if(selectedEventBanner != null){
                        Picasso.with(EventBannerActivity.this)
                                .load("https://www.app-host.example/uploads/images/banners/event/"+selectedEventBanner)
                                .resize(screenWidth, screenWidth/2)
                                .centerCrop()
                                .into(thumbIView);
                    }

                }
                else if(checkedId == R.id.NewBRButton){
                    // The new-banner tab clears the preview but keeps selectedThumbBitmap.
                    // validation and the upload therefore still use an image cropped earlier.
                    thumbIView.setImageBitmap(null);
                    selectEventTView.setVisibility(View.GONE);
                    addBannerTView.setVisibility(View.VISIBLE);
                }
            }
        });

        bannerRGroup.check(R.id.eventBRButton);
    }

    /**
     * Hides the business and new-banner tabs, leaving only the event tab to choose.
     */
    private void hideBusinessNewBannerTabView(){
        findViewById(R.id.businessBRButton).setVisibility(View.GONE);
        findViewById(R.id.NewBRButton).setVisibility(View.GONE);
    }

    /**
     * Hides the event tab's radio button.
     */
    private void hideEventBannerTabView(){
        findViewById(R.id.eventBRButton).setVisibility(View.GONE);
    }

    /**
     * Hides the whole category row through its parent, which must be a LinearLayout for the cast
     * to work.
     */
    private void hideCategoryLayout(){
        LinearLayout mainLayout = (LinearLayout) bannerCategory.getParent();
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the state row. Once it is gone, isValidate and doneButton skip the state.
     */
    private void hideStateLayout(){
        LinearLayout mainLayout = (LinearLayout) bannerState.getParent();
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the city row. Once it is gone, isValidate and doneButton skip the city.
     */
    private void hideCityLayout(){
        LinearLayout mainLayout = (LinearLayout) bannerCity.getParent();
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Click handler taking a View, so it can be bound from the layout's onClick attribute.
     */
    public void addNewBanner(View view){
        pickImageFromGallery();
    }

    /**
     * Opens a GET_CONTENT image picker when storage can be read. Otherwise it asks for the
     * permission, and onRequestPermissionsResult tries again once it is granted.
     */
    private void pickImageFromGallery() {

        if(MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(EventBannerActivity.this)){
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent,GALLERY_REQUEST_CODE);
        }
        else{
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(EventBannerActivity.this);
        }

    }

    /**
     * For request code 4, a grant calls pickImageFromGallery again. An empty or denied result
     * shows a dialog that can't be cancelled. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 4){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                pickImageFromGallery();
            }
            else{
                openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
            }
        }
    }

    /**
     * Shows a dialog with the given title and message resources. Only the Ok button closes it, and
     * nothing else happens when it is pressed.
     */
    private void openAlertDialog(int titleID, int messageID) {
        AlertDialog.Builder ad = new AlertDialog.Builder(EventBannerActivity.this);
        ad.setTitle(titleID);
        ad.setMessage(messageID);
        ad.setCancelable(false);
        ad.setPositiveButton("Ok", null);
        ad.show();
    }

    /**
     * Two-step image flow. The gallery result is passed to the cropper with a fixed 2:1 aspect
     * ratio. The cropped file is then decoded in two passes to a size near the banner frame and
     * kept as selectedThumbBitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled gallery pick gives a result code other than RESULT_OK, so nothing happens.
        if(requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {

            if(data == null){
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                return;
            }

            // A fixed 2:1 crop matches the width by width/2 size used for every banner preview.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(2,1)
                    .start(this);
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // For a crop result, success and error are handled separately. A cancelled crop
            // matches neither branch, so the current preview stays.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                try {
                    // First pass: with inJustDecodeBounds set, only the image size is read and no
                    // pixels are allocated.
                    InputStream inputStream = getContentResolver().openInputStream(resultUri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    // The decode uses up the stream, so the stream is closed and a new one is
                    // opened for the second pass.
                    BitmapFactory.decodeStream(inputStream, null, options);
                    Utils.closeQuietly(inputStream);

                    Log.d("Actual size", options.outWidth+"   "+options.outHeight);

                    // BitmapFactory sets the dimensions to -1 when it can't decode the data, so
                    // such a file is rejected here.
                    if(options.outWidth == -1 || options.outHeight == -1){
                        Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The target is the banner frame's size, e.g. 1080 by 540 on a screen 1080 px
                    // wide.
                    int requiredWidth = screenWidth;
                    int requiredHeight = screenWidth / 2;

                    Log.d("requiredSize", requiredWidth+"   "+requiredHeight);

                    // Utils computes the sample size from the original size held in options and
                    // the target size. BitmapFactory then decodes at roughly that reduced scale.
                    options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options, requiredWidth, requiredHeight);

                    Log.d("inSampleSize", options.inSampleSize+"");

                    // Second pass: turning bounds-only off makes the same options decode actual
                    // pixels at the computed sample size.
                    options.inJustDecodeBounds = false;

                    // The stream is reopened from the crop URI, which still points to the cropped
                    // file.
                    InputStream decodeStream = getContentResolver().openInputStream(resultUri);
                    selectedThumbBitmap = BitmapFactory.decodeStream(decodeStream, null, options);
                    Utils.closeQuietly(decodeStream);

                    // Stored bitmap that isValidate checks on the new-banner tab and doneButton
                    // uploads.
                    thumbIView.setImageBitmap(selectedThumbBitmap);

                    addBannerTView.setText("Change\nBanner");

                    Log.d("After scaling", selectedThumbBitmap.getWidth()+"   "+selectedThumbBitmap.getHeight());

                } catch (FileNotFoundException e) {
                    // Opening the cropped file failed, so the preview and stored bitmap are left
                    // unchanged.
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.d("exception >>", result.getError().toString());
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Checks the form in a fixed order and stops at the first problem with a toast. Hidden state
     * and city rows are skipped, and edit mode doesn't require a new image.
     */
    private boolean isValidate() {

        // When editing, the server already has a banner, so a missing new bitmap is allowed.
        if(!getIntent().getBooleanExtra("isForEditKey", false)){
            if (bannerRGroup.getCheckedRadioButtonId() == R.id.NewBRButton && selectedThumbBitmap == null) {
                Toast.makeText(this, "Add Banner first", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // In edit mode this passes as long as the intent provided an "eventId" other than -1.
        if (bannerRGroup.getCheckedRadioButtonId() == R.id.eventBRButton && selectedEventId == -1) {
            Toast.makeText(this, "Select Event first", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The category is compared with the choose_category string resource, which has to match
        // the layout's placeholder text.
        if (bannerCategory.getText().toString().trim().equals(getResources().getString(R.string.choose_category))) {
            Toast.makeText(this, "Choose Category first", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Country is required at every region level, since no path hides its row.
        if (bannerCountry.getText().toString().trim().equals("Select Country")) {
            Toast.makeText(this, "Select Country first", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The visibility check means a plan limited to country level never asks for state,
        // matching hideUnnecessaryViews.
        if (((LinearLayout) bannerState.getParent()).getVisibility() == View.VISIBLE && bannerState.getText().toString().trim().equals("Select State")) {
            Toast.makeText(this, "Select State first", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (((LinearLayout) bannerCity.getParent()).getVisibility() == View.VISIBLE && bannerCity.getText().toString().trim().equals("Select City")) {
            Toast.makeText(this, "Select City first", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Validates the form and POSTs the banner. On success, an edit shows the server message and
     * goes home. A new banner shows a confirmation dialog first.
     */
    public void doneButton(View view) {

        if (!isValidate()) {
            return;
        }

        // The progress dialog covers the request, and both callbacks hide it.
        MyProgressDialog.showPDialog(EventBannerActivity.this);

        // Volley reads every parameter from the views and fields at send time, through getParams
        // below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/api/post/subscription/eventBanner",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {

                                JSONObject resObj = (JSONObject) json;

                                String status = "", res = "";

                                if (resObj.has("status")) {
                                    status = resObj.getString("status");
                                }
                                if (resObj.has("response")) {
                                    res = resObj.getString("response");
                                }

                                if (status.equals("success")) {

                                    // Both branches end by opening HomeScreenActivity with a
                                    // cleared task, so this screen and the ones under it are
                                    // removed.
                                    if(getIntent().getBooleanExtra("isForEditKey", false)) {
                                        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                                        // NEW_TASK together with CLEAR_TASK makes the home screen
                                        // the only activity in the task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else{
                                        // When creating, the user confirms in a dialog that can't
                                        // be cancelled before being sent home.
                                        openBannerCreatedDialog();
                                    }
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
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

            // Builds the submit body. Values that are optional or depend on the tab are added only
            // when they apply, so the server gets no keys for hidden rows or an unchosen category.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();
                // Hashtable rejects null values. The id values below are each built by
                // concatenating with "", which always gives a non-null string.
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                // The intent has to carry "id" and "user_subscription_plan_id" as strings, because
                // each is trimmed before being sent.
                params.put("bannerId", ""+getIntent().getStringExtra("id").trim());
                params.put("user_subscription_plan_id", ""+getIntent().getStringExtra("user_subscription_plan_id").trim());

                // is_selected encodes the source: "0" for a new uploaded image, "1" for an
                // existing event's banner.
                if (bannerRGroup.getCheckedRadioButtonId() == R.id.NewBRButton) {
                    params.put("is_selected", "0");

                    // In edit mode no new bitmap may exist. The image key is then left out, and
                    // the server keeps the current banner.
                    if(selectedThumbBitmap != null) {
                        params.put("image", Utils.getStringImage(selectedThumbBitmap));
                    }
                }
                else if (bannerRGroup.getCheckedRadioButtonId() == R.id.eventBRButton) {
                    // Sends the event id, which validation already confirmed is not -1.
                    params.put("is_selected", "1");
                    params.put("businessEventId", selectedEventId+"");
                }

                // Always sent as "0" with this request.
                params.put("is_blocked", "0");

                // In edit mode the category field is locked and no dialog ever sets this, so no
                // categoryId is sent.
                if(selectedEventCategory != null) {
                    params.put("categoryId", selectedEventCategory.getId() + "");
                }

                // The country is sent as its visible text, which validation has confirmed is not
                // the placeholder.
                params.put("country", bannerCountry.getText().toString().trim());

                // State and city are sent only when their rows are showing, which matches the
                // checks in isValidate.
                if(((LinearLayout) bannerState.getParent()).getVisibility() == View.VISIBLE){
                    params.put("state", bannerState.getText().toString().trim());
                }

                if(((LinearLayout) bannerCity.getParent()).getVisibility() == View.VISIBLE){
                    params.put("city", bannerCity.getText().toString().trim());
                }

                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Tells the user the banner was created. Ok is the only way out, and it sends the user home
     * with a cleared task.
     */
    private void openBannerCreatedDialog() {

        AlertDialog.Builder ad = new AlertDialog.Builder(EventBannerActivity.this);
        ad.setTitle(R.string.banner_created_title);
        ad.setMessage(R.string.banner_created_message);
        ad.setCancelable(false);
        // The dialog can't be cancelled, so this button is the only route to the home screen after
        // creating.
        ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        ad.show();
    }

    /**
     * Click handler bound from the layout. It just closes the screen without saving.
     */
    public void backButton(View view) {
        finish();
    }

    /**
     * Reads the screen size in pixels from the default display and looks up every view this screen
     * uses. It must run right after setContentView, since findViewById needs the inflated layout.
     */
    private void init() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // These are the default display's pixel sizes at the time of creation.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The preview's parent is resized in onCreate, so this view has to sit directly inside a
        // RelativeLayout.
        thumbIView = findViewById(R.id.rbThumbImageView);

        bannerRGroup = findViewById(R.id.bannerRGroup);

        planNameEText = findViewById(R.id.planNameEText);

        selectEventTView = findViewById(R.id.selectEventTView);

        addBannerTView = findViewById(R.id.addBannerTView);

        bannerCategory = findViewById(R.id.bannerCategory);
        bannerSubCategory = findViewById(R.id.bannerSubCategory);
        bannerCountry = findViewById(R.id.bannerCountry);
        bannerState = findViewById(R.id.bannerState);
        bannerCity = findViewById(R.id.bannerCity);
    }
}
