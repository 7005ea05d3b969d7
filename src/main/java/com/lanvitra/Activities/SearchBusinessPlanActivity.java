/*
 * Collects a business search plan from the user: a category, an optional sub-category, a country,
 * a state and a city. Each choice is made in a popup dialog. The popup appears at once, and a
 * Volley request fills it with one clickable row per entry once the JSON reply arrives. Clicking a
 * row writes that value into its banner TextView and closes the popup. The banner text is itself
 * the form state: placeholder text means nothing has been chosen yet. The state picker needs a
 * country and the city picker needs a state, and these checks compare the banner text against the
 * placeholder strings. doneButton validates the banners and then posts them, together with intent
 * extras and the stored user id, to the subscription endpoint.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.lanvitra.Models.BusinessAndEventCategoryClass;
import com.lanvitra.Models.DataObjectList;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every loader in this activity follows the same response protocol. The reply must be a JSON
 * object whose "status" is "success", "exception" or "failure", and whose "response" holds either
 * the data array or a message text. Any other shape shows R.string.unable_to_fetch_data.
 */
public class SearchBusinessPlanActivity extends AppCompatActivity implements Constants {

    /**
     * Shows the title of the plan passed in through the "planDataObj" extra.
     */
    private EditText planNameEText = null;
    /**
     * These banners double as the form's values. validation, the popups' prerequisite checks and
     * the POST parameters all read their current trimmed text, so a placeholder such as "Select
     * Country" counts as "not chosen".
     */
    private TextView bannerCategory = null, bannerSubCategory = null, titleTView = null, bannerCountry = null, bannerState = null,
            bannerCity = null;

    /**
     * Null until a row in the category popup is clicked. Its id builds the sub-category URL and
     * the categoryId parameter. Prefilling in edit mode only sets banner text, so this stays null
     * there.
     */
    private BusinessAndEventCategoryClass selectedBusinessCategory = null;
    /**
     * Cleared to null whenever a category is picked, because a sub-category belongs to the
     * category chosen before it. It is sent only when the sub-category row is visible.
     */
    private BusinessAndEventCategoryClass selectedBusinessSubCategory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_event_search_plan);

        // init must run before anything else here, because every view field starts as null and the
        // listener setup, title text and prefill below all dereference them.
        init();

        setClickListeners();

        titleTView.setText("Business Search Plan");

        // The "planDataObj" extra is required: getSerializableExtra returns null when it is
        // absent, and the next line would then throw.
        DataObjectList dataObj = (DataObjectList) getIntent().getSerializableExtra("planDataObj");

        planNameEText.setText(dataObj.getTitlename());

        // Prefill runs after the listeners are attached. Banners it disables keep their listeners,
        // but a disabled view does not deliver clicks, so those values cannot be changed through
        // the popups.
        setDataAtEdit();

        // This only warns the user. The screen still loads, and later requests are still queued
        // and will fail through their error listeners.
        if (!Utils.isConnectedToNetwork(SearchBusinessPlanActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(SearchBusinessPlanActivity.this);
        }
    }

    /**
     * Only acts when the intent carries isForEditKey = true. Each extra is prefixed with "" so
     * that a missing extra becomes the text "null" instead of null. That is why every check
     * rejects both an empty string and "null". Example: with no "state" extra, state is "null", so
     * bannerState keeps its placeholder and stays enabled.
     */
    private void setDataAtEdit() {
        if (getIntent().getBooleanExtra("isForEditKey", false)) {

            String category = "" + getIntent().getStringExtra("category");
            String subcategory = "" + getIntent().getStringExtra("subcategory");
            String country = "" + getIntent().getStringExtra("country");
            String state = "" + getIntent().getStringExtra("state");
            String city = "" + getIntent().getStringExtra("city");

            if (!category.trim().isEmpty() && !category.trim().equals("null")) {
                // The untrimmed extra is shown, while the check above used the trimmed copy.
                bannerCategory.setText(getIntent().getStringExtra("category"));
                bannerCategory.setEnabled(false);
            }

            // A prefilled sub-category also makes its row visible, so isValidate and doneButton
            // treat it as a required, present value.
            if (!subcategory.trim().isEmpty() && !subcategory.trim().equals("null")) {
                bannerSubCategory.setText(getIntent().getStringExtra("subcategory"));
                bannerSubCategory.setEnabled(false);
                ((LinearLayout) bannerSubCategory.getParent()).setVisibility(View.VISIBLE);
            }

            if (!country.trim().isEmpty() && !country.trim().equals("null")) {
                bannerCountry.setText(getIntent().getStringExtra("country"));
                bannerCountry.setEnabled(false);
            }

            if (!state.trim().isEmpty() && !state.trim().equals("null")) {
                bannerState.setText(getIntent().getStringExtra("state"));
                bannerState.setEnabled(false);
            }

            if (!city.trim().isEmpty() && !city.trim().equals("null")) {
                bannerCity.setText(getIntent().getStringExtra("city"));
                bannerCity.setEnabled(false);
            }
        }
    }

    /**
     * All five banners open the same popup_choose_category_layout, which differs only in its
     * title. Each one hands the inflated view and its dialog to a loader, which later adds rows to
     * the view and dismisses the dialog when a row is clicked.
     */
    private void setClickListeners() {
        bannerCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchBusinessPlanActivity.this);
                LayoutInflater inflater = LayoutInflater.from(SearchBusinessPlanActivity.this);
                final View mainCatView = inflater.inflate(R.layout.popup_choose_category_layout, null);

                builder.setView(mainCatView);
                // show() displays the dialog right away. Its rows are added only when the network
                // reply arrives, so the popup may sit empty behind the progress dialog until then.
                final AlertDialog dialog = builder.show();

                getCategoryDataAndSetToView(mainCatView, dialog);
            }
        });

        bannerSubCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the banner still shows R.string.choose_category, no category has been picked,
                // and selectedBusinessCategory would be null when the sub-category URL is built.
                String bannerCat = bannerCategory.getText().toString().trim();
                if (bannerCat.equals(getString(R.string.choose_category))) {
                    Toast.makeText(SearchBusinessPlanActivity.this, R.string.select_category_first, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchBusinessPlanActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(SearchBusinessPlanActivity.this);
                    final View subCatView = inflater.inflate(R.layout.popup_choose_category_layout, null);

                    TextView title = (TextView) subCatView.findViewById(R.id.catTitle);
                    // The sub-category, country, state and city popups override the title; the
                    // category popup keeps the layout's own title.
                    title.setText(R.string.choose_sub_cat);

                    builder.setView(subCatView);
                    final AlertDialog dialog = builder.show();

                    getSubCategoryDataAndSetToView(subCatView, dialog);
                }
            }
        });

        bannerCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchBusinessPlanActivity.this);
                LayoutInflater inflater = LayoutInflater.from(SearchBusinessPlanActivity.this);
                final View countryView = inflater.inflate(R.layout.popup_choose_category_layout, null);

                TextView title = (TextView) countryView.findViewById(R.id.catTitle);
                title.setText("Select Country");

                builder.setView(countryView);
                final AlertDialog dialog = builder.show();

                getCountryAndSetToView(countryView, dialog);
            }
        });

        bannerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String country = bannerCountry.getText().toString().trim();
                // The literals "Select Country", "Select State" and "Select City" must match
                // exactly what the banners show, what setDataToCountryView writes on reset, and
                // what isValidate checks. Changing one of them alone breaks the chain of
                // prerequisites.
                if (country.equals("Select Country")) {
                    Toast.makeText(SearchBusinessPlanActivity.this, R.string.select_country, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchBusinessPlanActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(SearchBusinessPlanActivity.this);
                    final View stateView = inflater.inflate(R.layout.popup_choose_category_layout, null);

                    TextView title = (TextView) stateView.findViewById(R.id.catTitle);
                    title.setText("Select State");

                    builder.setView(stateView);
                    final AlertDialog dialog = builder.show();

                    getStateAndSetToView(stateView, dialog);
                }
            }
        });

        bannerCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = bannerState.getText().toString().trim();
                // After a new country is picked, bannerState is reset to "Select State", so this
                // check blocks the city popup until a state is chosen again.
                if (state.equals("Select State")) {
                    Toast.makeText(SearchBusinessPlanActivity.this, R.string.select_state, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchBusinessPlanActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(SearchBusinessPlanActivity.this);
                    final View cityView = inflater.inflate(R.layout.popup_choose_category_layout, null);

                    TextView title = (TextView) cityView.findViewById(R.id.catTitle);
                    title.setText("Select City");

                    builder.setView(cityView);
                    final AlertDialog dialog = builder.show();

                    getCityAndSetToView(cityView, dialog);
                }
            }
        });
    }

    /**
     * POSTs the current country and state and lists the returned cities in cityView. On "success"
     * the array goes to setDataToCityView. On "exception" the message is toasted and the popup is
     * dismissed. On "failure" the message is toasted and the popup stays open. Any other status
     * only hides the progress dialog.
     */
    private void getCityAndSetToView(final View cityView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(SearchBusinessPlanActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.api-host.example/api/get/subscription/city",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is hidden before parsing, so it goes away whatever
                        // the parse outcome is.
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            JSONObject rootObject;
                            // nextValue accepts any JSON value, so an array or bare string reply
                            // goes to the else branch without an exception. Text that is not valid
                            // JSON throws JSONException and reaches the catch.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                rootObject = (JSONObject) json;
                                String status = "", message = "";
                                if (rootObject.has("status")) {
                                    status = rootObject.getString("status");
                                }
                                if (rootObject.has("response")) {
                                    // On success "response" is an array. getString still returns
                                    // its text, which is left unused on that path; on the other
                                    // paths it is the message shown in the toast.
                                    message = rootObject.getString("response");
                                }
                                if (status.equals("success")) {
                                    // This throws JSONException if "response" is not an array,
                                    // which lands in the catch and shows unable_to_fetch_data.
                                    JSONArray jsonArray = rootObject.getJSONArray("response");
                                    setDataToCityView(jsonArray, cityView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the values are the
                // banner texts at send time, not at the moment the request was created.
                Map<String, String> params = new Hashtable<>();

                params.put("country", bannerCountry.getText().toString().trim());
                params.put("state", bannerState.getText().toString().trim());

                Log.d("MAP ???", params.toString());
                return params;
            }

        };

        // Volley delivers both callbacks on the main thread, which is what allows them to update
        // views and show toasts directly.
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Appends one row per array element to the popup's container. Each element must be an object
     * with a "city" key. Otherwise a JSONException propagates to the caller's catch, and rows
     * added before the bad element remain in the popup.
     */
    private void setDataToCityView(JSONArray data, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout popContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);

        for (int i = 0; i < data.length(); i++) {
            final JSONObject dataObj = data.getJSONObject(i);

            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            view.setClickable(true);
            ImageView imageView = (ImageView) view.findViewById(R.id.popupCatImageView);
            TextView catTitle = (TextView) view.findViewById(R.id.popupCatTitle);

            // The image's parent is hidden, not just the image, so the whole picture frame
            // collapses because location rows carry no image.
            View main = (View) imageView.getParent();
            main.setVisibility(View.GONE);

            catTitle.setText(dataObj.getString("city"));
            // dataObj is a fresh final local on each iteration, so each row's listener reads its
            // own element and not the last one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same key was already read successfully above, so this lookup should
                        // succeed. The catch is needed only because getString declares
                        // JSONException. In any case the dialog is dismissed afterwards.
                        bannerCity.setText(dataObj.getString("city"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            popContainer.addView(view);
        }
    }

    /**
     * Same request and status handling as the city loader, but it sends only the country and fills
     * the popup through setDataToStateView.
     */
    private void getStateAndSetToView(final View stateView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(SearchBusinessPlanActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.api-host.example/api/get/subscription/state",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            JSONObject rootObject;
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                rootObject = (JSONObject) json;
                                String status = "", message = "";
                                if (rootObject.has("status")) {
                                    status = rootObject.getString("status");
                                }
                                if (rootObject.has("response")) {
                                    message = rootObject.getString("response");
                                }
                                if (status.equals("success")) {
                                    JSONArray jsonArray = rootObject.getJSONArray("response");
                                    setDataToStateView(jsonArray, stateView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // The state list depends only on bannerCountry's text at send time.
                params.put("country", bannerCountry.getText().toString().trim());

                Log.d("MAP ???", params.toString());
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Builds state rows the same way setDataToCityView builds city rows, reading the "state" key.
     * Picking a state changes only bannerState; bannerCity keeps its current text.
     */
    private void setDataToStateView(JSONArray data, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout popContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);

        for (int i = 0; i < data.length(); i++) {
            final JSONObject dataObj = data.getJSONObject(i);

            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            view.setClickable(true);
            ImageView imageView = (ImageView) view.findViewById(R.id.popupCatImageView);
            TextView catTitle = (TextView) view.findViewById(R.id.popupCatTitle);

            View main = (View) imageView.getParent();
            main.setVisibility(View.GONE);

            catTitle.setText(dataObj.getString("state"));
            view.setOnClickListener(new View.OnClickListener() {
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
            popContainer.addView(view);
        }
    }

    /**
     * Uses GET with no body, so unlike the state and city loaders it needs no getParams override.
     * Its status handling is the same.
     */
    private void getCountryAndSetToView(final View countryView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(SearchBusinessPlanActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.GET,
                "https://www.api-host.example/api/get/subscription/country",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            JSONObject rootObject;
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                rootObject = (JSONObject) json;
                                String status = "", message = "";
                                if (rootObject.has("status")) {
                                    status = rootObject.getString("status");
                                }
                                if (rootObject.has("response")) {
                                    message = rootObject.getString("response");
                                }
                                if (status.equals("success")) {
                                    JSONArray jsonArray = rootObject.getJSONArray("response");
                                    setDataToCountryView(jsonArray, countryView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        );

        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Builds country rows from the "country" key. Clicking a row also resets state and city to
     * their placeholders, because those values depend on the country. Example: after switching
     * countries, bannerState reads "Select State", so tapping the city banner shows
     * R.string.select_state until a state is picked again.
     */
    private void setDataToCountryView(JSONArray data, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout popContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);

        for (int i = 0; i < data.length(); i++) {
            final JSONObject dataObj = data.getJSONObject(i);

            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            view.setClickable(true);
            ImageView imageView = (ImageView) view.findViewById(R.id.popupCatImageView);
            TextView catTitle = (TextView) view.findViewById(R.id.popupCatTitle);

            View main = (View) imageView.getParent();
            main.setVisibility(View.GONE);

            catTitle.setText(dataObj.getString("country"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bannerCountry.setText(dataObj.getString("country"));
                        bannerState.setText("Select State");
                        bannerCity.setText("Select City");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            popContainer.addView(view);
        }
    }

    /**
     * The selected category's id is appended to the path when the URL string is built, before the
     * request is queued, so selectedBusinessCategory must not be null here. On "exception" or
     * "failure" the message is toasted and the popup stays open; only "success" fills it.
     */
    private void getSubCategoryDataAndSetToView(final View subCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(SearchBusinessPlanActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.GET,
                "https://www.api-host.example/api/get/business-subCategories/" + selectedBusinessCategory.getId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            JSONObject rootObject;
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                rootObject = (JSONObject) json;
                                String status = "", message = "";
                                if (rootObject.has("status")) {
                                    status = rootObject.getString("status");
                                }
                                if (rootObject.has("response")) {
                                    message = rootObject.getString("response");
                                }
                                if (status.equals("success")) {
                                    // The whole list is parsed before any row is added. A
                                    // JSONException on any element, for example a missing "image",
                                    // therefore leaves the popup without rows and shows
                                    // unable_to_fetch_data.
                                    ArrayList<BusinessAndEventCategoryClass> businessCatDataAList = new ArrayList<>();
                                    JSONArray jsonArray = rootObject.getJSONArray("response");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject objects = (JSONObject) jsonArray.get(i);
                                        int id = objects.getInt("id");
                                        String title = objects.getString("title");
                                        String imageUrl = objects.getString("image");

                                        // Sub-categories use the three-argument constructor, which
                                        // takes no has_subcategory flag.
                                        BusinessAndEventCategoryClass dataClassObj = new BusinessAndEventCategoryClass(id, title, imageUrl);
                                        businessCatDataAList.add(dataClassObj);
                                    }
                                    setDataToSubCatView(businessCatDataAList, subCatView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        );

        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Clears the container first, so the fetched rows replace whatever the layout placed there.
     * Each row gets a 50 dp square, center-cropped image loaded asynchronously by Picasso, along
     * with the title. Clicking a row records the sub-category, shows its title and closes the
     * popup.
     */
    private void setDataToSubCatView(final ArrayList<BusinessAndEventCategoryClass> businessCatDataAList, View subCatView, final AlertDialog dialog) {
        LinearLayout popContainer = (LinearLayout) subCatView.findViewById(R.id.popupCatContainer);
        popContainer.removeAllViews();

        for (int i = 0; i < businessCatDataAList.size(); i++) {
            final BusinessAndEventCategoryClass bannercatObj = businessCatDataAList.get(i);

            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            view.setClickable(true);
            ImageView imageView = (ImageView) view.findViewById(R.id.popupCatImageView);
            TextView catTitle = (TextView) view.findViewById(R.id.popupCatTitle);

            // The same 50 dp size is converted on every row, and it is used for both the resize
            // width and height.
            int px = Utils.dpToPx(getApplicationContext(), 50);
            Picasso.with(this)
                    .load(bannercatObj.getImageUrl())
                    .resize(px, px)
                    .centerCrop()
                    .into(imageView);

            catTitle.setText(bannercatObj.getTitle());
            // index is captured as a final copy of the loop counter, so the click looks up this
            // row's own entry in the list.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedBusinessSubCategory = businessCatDataAList.get(index);
                    bannerSubCategory.setText(selectedBusinessSubCategory.getTitle());
                    dialog.dismiss();
                }
            });
            popContainer.addView(view);
        }
        // The container is made visible only after all rows have been added.
        popContainer.setVisibility(View.VISIBLE);
    }

    /**
     * GETs the category list and converts each element into a BusinessAndEventCategoryClass,
     * including whether it has sub-categories, before building the rows. Status handling matches
     * the sub-category loader.
     */
    private void getCategoryDataAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(SearchBusinessPlanActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.GET,
                "https://www.api-host.example/api/get/business-categories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            JSONObject rootObject;
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                rootObject = (JSONObject) json;
                                String status = "", message = "";
                                if (rootObject.has("status")) {
                                    status = rootObject.getString("status");
                                }
                                if (rootObject.has("response")) {
                                    message = rootObject.getString("response");
                                }
                                if (status.equals("success")) {
                                    ArrayList<BusinessAndEventCategoryClass> businessCatDataAList = new ArrayList<>();
                                    JSONArray jsonArray = rootObject.getJSONArray("response");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject objects = (JSONObject) jsonArray.get(i);
                                        int id = objects.getInt("id");
                                        String title = objects.getString("title");
                                        String imageUrl = objects.getString("image");
                                        // Only the integer 1 means "has sub-categories". Example:
                                        // has_subcategory 0, or any value other than 1, gives
                                        // false, and picking that category hides the sub-category
                                        // row.
                                        boolean isSubCat = objects.getInt("has_subcategory") == 1;

                                        BusinessAndEventCategoryClass dataClassObj = new BusinessAndEventCategoryClass(id, title, imageUrl, isSubCat);
                                        businessCatDataAList.add(dataClassObj);
                                    }
                                    setDataToCatView(businessCatDataAList, mainCatView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        );

        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Builds the category rows the same way as setDataToSubCatView. A click also stores
     * selectedBusinessCategory and then shows or hides the sub-category row. Either branch clears
     * any earlier sub-category choice.
     */
    private void setDataToCatView(final ArrayList<BusinessAndEventCategoryClass> businessCatDataAList, View mainCatView, final AlertDialog dialog) {
        LinearLayout popContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        popContainer.removeAllViews();

        for (int i = 0; i < businessCatDataAList.size(); i++) {
            final BusinessAndEventCategoryClass bannercatObj = businessCatDataAList.get(i);

            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            view.setClickable(true);
            ImageView imageView = (ImageView) view.findViewById(R.id.popupCatImageView);
            TextView catTitle = (TextView) view.findViewById(R.id.popupCatTitle);

            int px = Utils.dpToPx(getApplicationContext(), 50);
            Picasso.with(this)
                    .load(bannercatObj.getImageUrl())
                    .resize(px, px)
                    .centerCrop()
                    .into(imageView);

            catTitle.setText(bannercatObj.getTitle());
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedBusinessCategory = businessCatDataAList.get(index);
                    bannerCategory.setText(selectedBusinessCategory.getTitle());

                    if (selectedBusinessCategory.isSubCatAvailable()) {
                        // The sub-category row is toggled here, after the category title is set,
                        // and both branches reset the sub-category text to its placeholder.
                        setSubCategoryEnable();
                    } else {
                        setSubCategoryDisable();
                    }

                    dialog.dismiss();
                }
            });
            popContainer.addView(view);
        }
        popContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the row makes isValidate skip the sub-category check and makes doneButton leave out
     * subcategoryId.
     */
    private void setSubCategoryDisable() {
        ((LinearLayout) bannerSubCategory.getParent()).setVisibility(View.GONE);
        // The text is reset even while hidden, so if a later category makes the row reappear, a
        // fresh pick is required.
        bannerSubCategory.setText(R.string.choose_sub_cat);
        selectedBusinessSubCategory = null;
    }

    /**
     * Showing the row with placeholder text makes isValidate demand a sub-category pick before
     * submitting.
     */
    private void setSubCategoryEnable() {
        ((LinearLayout) bannerSubCategory.getParent()).setVisibility(View.VISIBLE);
        bannerSubCategory.setText(R.string.choose_sub_cat);
        selectedBusinessSubCategory = null;
    }

    /**
     * Checks the fields in order: category, sub-category, country, state, then city. It stops at
     * the first failure with a toast and returns false. Sub-category, state and city are checked
     * only while their row is visible. Example: a category with has_subcategory 1 whose
     * sub-category still shows the placeholder yields "Choose Sub Category first".
     */
    private boolean isValidate() {
        if (bannerCategory.getText().toString().trim().equals(getResources().getString(R.string.choose_category))) {
            Toast.makeText(this, "Choose Category first", Toast.LENGTH_SHORT).show();
            return false;
        } else if (((LinearLayout) bannerSubCategory.getParent()).getVisibility() == View.VISIBLE
                && bannerSubCategory.getText().toString().trim().equals(getResources().getString(R.string.choose_sub_cat))) {
            Toast.makeText(this, "Choose Sub Category first", Toast.LENGTH_SHORT).show();
            return false;
        } else if (bannerCountry.getText().toString().trim().equals("Select Country")) {
            Toast.makeText(this, "Select Country first", Toast.LENGTH_SHORT).show();
            return false;
        } else if (((LinearLayout) bannerState.getParent()).getVisibility() == View.VISIBLE
                && bannerState.getText().toString().trim().equals("Select State")) {
            Toast.makeText(this, "Select State first", Toast.LENGTH_SHORT).show();
            return false;
        } else if (((LinearLayout) bannerCity.getParent()).getVisibility() == View.VISIBLE
                && bannerCity.getText().toString().trim().equals("Select City")) {
            Toast.makeText(this, "Select City first", Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    /**
     * The public (View) signature is the form a layout's android:onClick handler requires. Nothing
     * is sent unless isValidate passes.
     */
    public void doneButton(View view) {
        if (!isValidate())
            return;
        MyProgressDialog.showPDialog(SearchBusinessPlanActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.api-host.example/api/post/subscription/businessBanner",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            JSONObject rootObject;
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                rootObject = (JSONObject) json;
                                String status = "", message = "";
                                if (rootObject.has("status")) {
                                    status = rootObject.getString("status");
                                }
                                if (rootObject.has("response")) {
                                    message = rootObject.getString("response");
                                }
                                if (status.equals("success")) {
                                    // The server's message is shown for longer before the activity
                                    // leaves.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                    Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                                    // NEW_TASK together with CLEAR_TASK starts HomeScreenActivity
                                    // on a fresh task and removes the existing back stack, so back
                                    // does not return to this form.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();

                // The stored user id is an int, and it is turned into a string by concatenation.
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                // The "id" and "user_subscription_plan_id" extras must be present. A missing one
                // returns null, and trim() would throw while Volley builds the body.
                params.put("bannerId", getIntent().getStringExtra("id").trim());
                params.put("user_subscription_plan_id", getIntent().getStringExtra("user_subscription_plan_id").trim());
                params.put("is_blocked", "0");
                params.put("is_selected", "0");
                params.put("country", bannerCountry.getText().toString().trim());

                // State and city are sent only while their rows are visible, which mirrors the
                // rules in isValidate.
                if (((LinearLayout) bannerState.getParent()).getVisibility() == View.VISIBLE) {
                    params.put("state", bannerState.getText().toString().trim());
                }
                if (((LinearLayout) bannerCity.getParent()).getVisibility() == View.VISIBLE) {
                    params.put("city", bannerCity.getText().toString().trim());
                }

                // categoryId is sent only if a category was clicked on this screen. In edit mode
                // with a prefilled, locked category, the field stays null and the key is left out.
                if (selectedBusinessCategory != null)
                    params.put("categoryId", "" + selectedBusinessCategory.getId());
                // subcategoryId needs both a visible row and a clicked sub-category. A prefilled
                // sub-category only sets text, so it is left out.
                if (((LinearLayout) bannerSubCategory.getParent()).getVisibility() == View.VISIBLE)
                    if (selectedBusinessSubCategory != null)
                        params.put("subcategoryId", "" + selectedBusinessSubCategory.getId());

                Log.d("MAP ???", params.toString());
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Closes the form without sending anything. Like doneButton, it has the (View) signature used
     * for layout click handlers.
     */
    public void backButton(View view) {
        finish();
    }

    /**
     * Must run after setContentView, because findViewById searches the content layout. An id
     * missing from that layout leaves its field null.
     */
    private void init() {
        planNameEText = (EditText) findViewById(R.id.planNameEText);
        bannerCategory = (TextView) findViewById(R.id.bannerCategory);
        bannerSubCategory = (TextView) findViewById(R.id.bannerSubCategory);
        titleTView = (TextView) findViewById(R.id.titleTView);
        bannerCountry = (TextView) findViewById(R.id.bannerCountry);
        bannerState = (TextView) findViewById(R.id.bannerState);
        bannerCity = (TextView) findViewById(R.id.bannerCity);
    }
}
