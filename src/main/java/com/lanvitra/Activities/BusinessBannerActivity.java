/*
 * Collects a business banner's image source, category, optional subcategory and location, and
 * posts them to a server to create a banner for a subscription plan or to edit an existing one.
 * onCreate binds the views, reads the plan and the edit extras from the launching Intent, hides
 * rows the banner level does not use, and prefills locked values when editing. Each picker row
 * opens a dialog built on one shared popup layout and filled when its Volley request answers;
 * tapping an entry writes the choice into the row's TextView and, for category and subcategory,
 * into the selected-category fields. The row texts are also the form's state: isValidate compares
 * them with placeholder texts, and doneButton reads them into the POST parameters. A New banner
 * image goes from gallery pick, to a 2:1 crop, to a downsampled decode into selectedThumbBitmap.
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
import com.lanvitra.Models.BusinessAndEventCategoryClass;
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Constants to read its values unqualified, such as the request codes and the
 * banner-level values compared in hideUnnecessaryViews.
 */
public class BusinessBannerActivity extends AppCompatActivity implements Constants {

    /**
     * Set once by init from the default display, in pixels. screenWidth sizes the preview
     * container, the Picasso loads and the decode target.
     */
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Banner preview. It shows the fetched business banner, the existing banner when editing, or
     * the cropped pick for the New option.
     */
    private ImageView thumbIView = null;
    /**
     * Banner source choice. Its checked id decides whether an image is required and the
     * is_selected value that is posted.
     */
    private RadioGroup bannerRGroup = null;
    private EditText planNameEText = null;
    /**
     * Each TextView is both the button that opens its picker and the store of the chosen value. A
     * row counts as unchosen while its text equals its placeholder.
     */
    private TextView selectEventTView = null, addBannerTView = null, bannerCategory = null,
            bannerSubCategory = null, bannerCountry = null, bannerState = null, bannerCity = null;

    /**
     * Read from the "planDataObj" extra. Only its title is used here.
     */
    private DataObjectList planData = null;
    /**
     * Set when an entry is tapped in the category or subcategory dialog, and their ids are posted.
     * The subcategory is reset to null whenever a category is picked.
     */
    private BusinessAndEventCategoryClass selectedBusinessCategory = null, selectedBusinessSubCategory = null;

    /**
     * Downsampled result of the crop. Null means no image has been picked for the New option, and
     * checking New again clears it.
     */
    private Bitmap selectedThumbBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_business_event_banner);
        // init must run first because the next statement reads thumbIView and screenWidth. The
        // preview container then gets a height of 0.44 × width, so a 1080 px wide screen gives
        // (int) 475.2 = 475 px.
        init();

        ((RelativeLayout) thumbIView.getParent()).setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.44f)));

        // The "planDataObj" extra must be present, because its title is read right away with no
        // null check.
        planData = (DataObjectList) getIntent().getSerializableExtra("planDataObj");
        planNameEText.setText(planData.getTitlename());

        // The radio listener is attached before setDataAtEdit checks a button, so a prefilled
        // choice runs the same branch as a user tap. For example, is_selected 1 starts
        // getBusinessBanner.
        manageBannerRGroup();
        setClickListeners();
        hideUnnecessaryViews();
        setDataAtEdit();

        // With no network this only shows a dialog. The setup above is already done, and each
        // later request reports its own failure.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    /**
     * Runs only when the "isForEditKey" extra is true. Each non-blank location or category extra
     * is copied into its row, and the row is disabled so its picker can no longer be opened.
     */
    private void setDataAtEdit(){
        if (getIntent().getBooleanExtra("isForEditKey",false)){
            // Concatenating "" turns a missing extra into the text "null", so the checks below
            // treat an absent extra and a blank one alike. For example, no "state" extra gives
            // "null", and the state row keeps its placeholder.
            String cat = getIntent().getStringExtra("category")+"";
            String subCat = getIntent().getStringExtra("subcategory")+"";
            String cty = getIntent().getStringExtra("country")+"";
            String sate = getIntent().getStringExtra("state")+"";
            String city = getIntent().getStringExtra("city")+"";

            if (!cat.trim().isEmpty() && !cat.trim().equals("null")){
                // Only the row text is set here. selectedBusinessCategory stays null, so
                // doneButton sends no categoryId for a category that was only prefilled.
                bannerCategory.setText(getIntent().getStringExtra("category"));
                bannerCategory.setEnabled(false);
            }
            if (!subCat.trim().isEmpty() && !subCat.trim().equals("null")){
                // The row is made visible because isValidate and doneButton look at the
                // subcategory only while its parent row is visible.
                bannerSubCategory.setText(getIntent().getStringExtra("subcategory"));
                bannerSubCategory.setEnabled(false);
                ((LinearLayout)bannerSubCategory.getParent()).setVisibility(View.VISIBLE);
            }
            if (!cty.trim().isEmpty() && !cty.trim().equals("null")){
                bannerCountry.setText(getIntent().getStringExtra("country"));
                bannerCountry.setEnabled(false);
            }
            if (!sate.trim().isEmpty() && !sate.trim().equals("null")){
                bannerState.setText(getIntent().getStringExtra("state"));
                bannerState.setEnabled(false);
            }
            if (!city.trim().isEmpty() && !city.trim().equals("null")){
                bannerCity.setText(getIntent().getStringExtra("city"));
                bannerCity.setEnabled(false);
            }

            // 0 checks New and 1 checks the business banner. Any other value, including the -1
            // default, leaves the group as the layout set it.
            int is_selected = getIntent().getIntExtra("is_selected",-1);
            if (is_selected==0){
                ((RadioButton)bannerRGroup.findViewById(R.id.NewBRButton)).setChecked(true);
            } else if (is_selected==1){
                ((RadioButton)bannerRGroup.findViewById(R.id.businessBRButton)).setChecked(true);
            }

            // Loads the existing banner from the "banner" extra at width × width/2, for example
            // 1080 × 540, the same 2:1 shape the crop produces.
            Picasso.with(this)
                    .load(getIntent().getStringExtra("banner"))
                    .resize(screenWidth, screenWidth / 2).centerCrop()
                    .into(thumbIView);
            // The label now reads as a replacement, because an image already exists for this
            // banner.
            addBannerTView.setText("Change\nBanner");
        }
    }

    /**
     * The event option is hidden every time. The "businessBanner" extra (default 0) picks the
     * level: the country value hides both state and city, the state value hides city only, and any
     * other value keeps every row. Hidden rows are skipped by isValidate and left out of the post.
     */
    private void hideUnnecessaryViews() {
        hideEventBannerTabView();

        if (getIntent().getIntExtra("businessBanner", 0) == VALUE_BUSINESS_COUNTRY) {
            hideStateLayout();
            hideCityLayout();
        } else if (getIntent().getIntExtra("businessBanner", 0) == VALUE_BUSINESS_STATE) {
            hideCityLayout();
        }
    }

    /**
     * Every picker follows one pattern. It inflates the shared popup layout, shows the dialog
     * empty, then passes the view and dialog to a loader that fills the container and dismisses
     * the dialog when an entry is tapped.
     */
    private void setClickListeners() {

        bannerCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessBannerActivity.this);
                LayoutInflater inflater = LayoutInflater.from(BusinessBannerActivity.this);
                final View mainCatView = inflater.inflate(R.layout.popup_choose_category_layout, null);
                builder.setView(mainCatView);
                // show() returns the dialog already on screen. Its entries only appear once the
                // request answers, so a failed request leaves it empty.
                final AlertDialog dialog = builder.show();

                getCategoryDataAndSetToView(mainCatView, dialog);
            }
        });

        bannerSubCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Category must come first because the subcategory request puts
                // selectedBusinessCategory's id in its path. The guard compares only the row text
                // with the choose_category string.
                if (bannerCategory.getText().toString().trim()
                        .equals(getResources().getString(R.string.choose_category))) {
                    Toast.makeText(BusinessBannerActivity.this,
                            R.string.select_category_first, Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessBannerActivity.this);
                LayoutInflater inflater = LayoutInflater.from(BusinessBannerActivity.this);
                final View subCatView = inflater.inflate(R.layout.popup_choose_category_layout, null);

                ((TextView) subCatView.findViewById(R.id.catTitle)).setText(R.string.choose_sub_cat);

                builder.setView(subCatView);
                final AlertDialog dialog = builder.show();
                getSubCategoryDataAndSetToView(subCatView, dialog);
            }
        });

        // Country has no prerequisite. Picking a country resets state and city, so they are chosen
        // in that order.
        bannerCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessBannerActivity.this);
                LayoutInflater inflater = LayoutInflater.from(BusinessBannerActivity.this);
                final View subCatView = inflater.inflate(R.layout.popup_choose_category_layout, null);

                ((TextView) subCatView.findViewById(R.id.catTitle)).setText("Select Country");

                builder.setView(subCatView);
                final AlertDialog dialog = builder.show();
                getCountryAndSetToView(subCatView, dialog);
            }
        });

        bannerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares with the literal "Select Country", the same text isValidate treats as
                // unchosen.
                if (bannerCountry.getText().toString().trim().equals("Select Country")) {
                    Toast.makeText(BusinessBannerActivity.this,
                            R.string.select_country, Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessBannerActivity.this);
                LayoutInflater inflater = LayoutInflater.from(BusinessBannerActivity.this);
                final View subCatView = inflater.inflate(R.layout.popup_choose_category_layout, null);

                ((TextView) subCatView.findViewById(R.id.catTitle)).setText("Select State");

                builder.setView(subCatView);
                final AlertDialog dialog = builder.show();
                getStateAndSetToView(subCatView, dialog);
            }
        });

        bannerCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City needs a state because the city request posts the current country and state
                // texts as its filter.
                if (bannerState.getText().toString().trim().equals("Select State")) {
                    Toast.makeText(BusinessBannerActivity.this,
                            R.string.select_state, Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessBannerActivity.this);
                LayoutInflater inflater = LayoutInflater.from(BusinessBannerActivity.this);
                final View subCatView = inflater.inflate(R.layout.popup_choose_category_layout, null);

                ((TextView) subCatView.findViewById(R.id.catTitle)).setText("Select City");

                builder.setView(subCatView);
                final AlertDialog dialog = builder.show();
                getCityAndSetToView(subCatView, dialog);
            }
        });
    }

    /**
     * GET request for the subcategories of the chosen category. On success the rows are built by
     * setDataToSubCatView.
     */
    private void getSubCategoryDataAndSetToView(final View mainCatView, final AlertDialog dialog) {
        // The progress dialog is hidden in both the success and error listeners, so every path
        // through the request closes it.
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://www.sponsor-app.example/api/get/business-subCategories/" + selectedBusinessCategory.getId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            // nextValue accepts any JSON value, so a reply that is an array or a
                            // bare value reaches the else branch and its toast instead of a cast
                            // failure.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                // A missing "status" leaves it empty. That matches none of the
                                // branches below, so the dialog just stays empty.
                                String status = "";
                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                // respo is only used as the message text for the "exception" and
                                // "failure" statuses.
                                String respo = "";
                                if (jObj.has("response")) {
                                    respo = jObj.getString("response");
                                }

                                // Each entry must have "id", "title" and "image". A missing key
                                // throws JSONException, which is caught below, and no rows are
                                // shown.
                                if (status.equals("success")) {

                                    ArrayList<BusinessAndEventCategoryClass> businessSubCatDataAList = new ArrayList<>();
                                    JSONArray jArray = jObj.getJSONArray("response");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject singleObj = (JSONObject) jArray.get(i);

                                        int id = singleObj.getInt("id");
                                        String name = singleObj.getString("title");
                                        String imgUrl = singleObj.getString("image");

                                        businessSubCatDataAList.add(new BusinessAndEventCategoryClass(id, name, imgUrl));
                                    }

                                    setDataToSubCatView(businessSubCatDataAList, mainCatView, dialog);
                                } else if (status.equals("exception")) {
                                    // For "exception" and "failure" the dialog is left open and
                                    // empty, and the user closes it.
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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
        // Volley delivers both listeners on the main thread, so they can touch views and dialogs
        // directly.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds one tappable row per item, with a 50 dp square image and the title. The loop index is
     * copied into a final so each click listener reads its own item.
     */
    private void setDataToSubCatView(final ArrayList<BusinessAndEventCategoryClass> businessCatDataAList,
                                     View mainCatView, final AlertDialog dialog) {
        LinearLayout subCatContainer = (LinearLayout) mainCatView
                .findViewById(R.id.popupCatContainer);
        // Starts from an empty container, so only this response's rows are listed.
        subCatContainer.removeAllViews();
        for (int i = 0; i < businessCatDataAList.size(); i++) {
            final BusinessAndEventCategoryClass busness = businessCatDataAList.get(i);
            LayoutInflater inflater = LayoutInflater.from(this);
            View singleSubCatView = inflater.inflate(R.layout.layout_single_popup_category, null);
            singleSubCatView.setClickable(true);

            ImageView singleSubCatImg = (ImageView) singleSubCatView.findViewById(R.id.popupCatImageView);
            TextView singleSubCatTitle = (TextView) singleSubCatView.findViewById(R.id.popupCatTitle);

            int size = Utils.dpToPx(getApplicationContext(), 50);
            Picasso.with(this).load(busness.getImageUrl()).resize(size, size).centerCrop().into(singleSubCatImg);
            singleSubCatTitle.setText(busness.getTitle());

            final int index = i;
            singleSubCatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped item for doneButton's subcategoryId and shows its title in
                    // the row. The dialog is then dismissed.
                    selectedBusinessSubCategory = businessCatDataAList.get(index);
                    bannerSubCategory.setText(selectedBusinessSubCategory.getTitle());

                    dialog.dismiss();
                }
            });

            subCatContainer.addView(singleSubCatView);
        }

        subCatContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as the subcategory loader, but with no path id, and each entry also carries a
     * has_subcategory flag.
     */
    private void getCategoryDataAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://www.sponsor-app.example/api/get/business-categories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                String status = "";
                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                String respo = "";
                                if (jObj.has("response")) {
                                    respo = jObj.getString("response");
                                }

                                if (status.equals("success")) {

                                    ArrayList<BusinessAndEventCategoryClass> businessCatDataAList = new ArrayList<>();
                                    JSONArray jArray = jObj.getJSONArray("response");
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject singleObj = (JSONObject) jArray.get(i);

                                        int id = singleObj.getInt("id");
                                        String name = singleObj.getString("title");
                                        String imgUrl = singleObj.getString("image");
                                        // Only the value 1 means a subcategory exists. For
                                        // example, 0 or 2 gives false, and the subcategory row is
                                        // hidden when that category is picked.
                                        boolean isSubCatAvailable = singleObj.getInt("has_subcategory") == 1 ? true : false;

                                        businessCatDataAList.add(new BusinessAndEventCategoryClass(id, name, imgUrl, isSubCatAvailable));
                                    }

                                    setDataToCatView(businessCatDataAList, mainCatView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the category rows like setDataToSubCatView. A tap also decides whether the
     * subcategory row is shown.
     */
    private void setDataToCatView(final ArrayList<BusinessAndEventCategoryClass> businessCatDataAList,
                                  View mainCatView, final AlertDialog dialog) {
        LinearLayout catContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        catContainer.removeAllViews();
        for (int i = 0; i < businessCatDataAList.size(); i++) {
            final BusinessAndEventCategoryClass busness = businessCatDataAList.get(i);
            LayoutInflater inflater = LayoutInflater.from(this);
            View singleCatView = inflater.inflate(R.layout.layout_single_popup_category, null);
            singleCatView.setClickable(true);

            ImageView singleCatImg = (ImageView) singleCatView.findViewById(R.id.popupCatImageView);
            TextView singleCatTitle = (TextView) singleCatView.findViewById(R.id.popupCatTitle);

            int size = Utils.dpToPx(getApplicationContext(), 50);
            Picasso.with(this).load(busness.getImageUrl()).resize(size, size).centerCrop().into(singleCatImg);
            singleCatTitle.setText(busness.getTitle());

            final int index = i;
            singleCatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a category, even the same one again, runs one of the reset methods.
                    // Any subcategory chosen before is cleared, so it can never be sent with a
                    // different category.
                    selectedBusinessCategory = businessCatDataAList.get(index);
                    bannerCategory.setText(selectedBusinessCategory.getTitle());
                    if (selectedBusinessCategory.isSubCatAvailable()) {
                        setSubCategoryEnable();
                    } else {
                        setSubCategoryDisable();
                    }

                    dialog.dismiss();
                }
            });

            catContainer.addView(singleCatView);
        }

        catContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole subcategory row. isValidate then stops asking for it, and doneButton leaves
     * subcategoryId out.
     */
    private void setSubCategoryDisable() {
        ((LinearLayout) bannerSubCategory.getParent()).setVisibility(View.GONE);
        bannerSubCategory.setText(R.string.choose_sub_cat);
        selectedBusinessSubCategory = null;
    }

    /**
     * Shows the row with its placeholder text. isValidate then requires a subcategory to be picked
     * before submit.
     */
    private void setSubCategoryEnable() {
        ((LinearLayout) bannerSubCategory.getParent()).setVisibility(View.VISIBLE);
        bannerSubCategory.setText(R.string.choose_sub_cat);
        selectedBusinessSubCategory = null;
    }

    /**
     * POST with the current country and state texts as form fields. The reply is an array of
     * objects each holding a "city" string.
     */
    private void getCityAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.sponsor-app.example/api/get/subscription/city",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                String status = "";
                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                String respo = "";
                                if (jObj.has("response")) {
                                    respo = jObj.getString("response");
                                }

                                if (status.equals("success")) {
                                    JSONArray jArray = jObj.getJSONArray("response");
                                    // setDataToCityView can throw JSONException, which the catch
                                    // below turns into the unable_to_fetch_data toast.
                                    setDataToCityView(jArray, mainCatView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                    // Only the "exception" status closes the dialog. A "failure"
                                    // leaves it open and empty.
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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
            // Volley calls getParams when it builds the request body, so the values come from the
            // row texts at that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values. These come from getText().toString(), which never
                // yields null.
                Map<String, String> params = new Hashtable<>();
                params.put("country", bannerCountry.getText().toString().trim());
                params.put("state", bannerState.getText().toString().trim());

                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds rows to the container with no clearing first; each dialog is freshly inflated, so it
     * starts empty. Entries are text only, so the image's parent is hidden.
     */
    private void setDataToCityView(JSONArray jArray, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout cityContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        for (int i = 0; i < jArray.length(); i++) {
            final JSONObject jObj = jArray.getJSONObject(i);

            LayoutInflater inflater = LayoutInflater.from(this);
            View singleCityView = inflater.inflate(R.layout.layout_single_popup_category, null);
            singleCityView.setClickable(true);

            ImageView singleCityImg = (ImageView) singleCityView.findViewById(R.id.popupCatImageView);
            TextView singleCityTitle = (TextView) singleCityView.findViewById(R.id.popupCatTitle);

            ((View) (singleCityImg.getParent())).setVisibility(View.GONE);

            // An entry without "city" throws here and stops the loop. Rows already added stay in
            // the dialog.
            singleCityTitle.setText(jObj.getString("city"));
            singleCityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The city is read from the captured object again. If that fails, the
                        // exception is only printed, and the dialog still closes.
                        bannerCity.setText(jObj.getString("city"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            cityContainer.addView(singleCityView);
        }
    }

    /**
     * Same flow as the city loader, filtered by country only. Each entry holds a "state" string.
     */
    private void getStateAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.sponsor-app.example/api/get/subscription/state",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                String status = "";
                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                String respo = "";
                                if (jObj.has("response")) {
                                    respo = jObj.getString("response");
                                }

                                if (status.equals("success")) {
                                    JSONArray jArray = jObj.getJSONArray("response");
                                    setDataToStateView(jArray, mainCatView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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
                params.put("country", bannerCountry.getText().toString().trim());

                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Fills the state dialog the same way as setDataToCityView, reading the "state" key.
     */
    private void setDataToStateView(JSONArray jArray, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout stateContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        for (int i = 0; i < jArray.length(); i++) {
            final JSONObject jObj = jArray.getJSONObject(i);

            LayoutInflater inflater = LayoutInflater.from(this);
            View singleStateView = inflater.inflate(R.layout.layout_single_popup_category, null);
            singleStateView.setClickable(true);

            ImageView singleStateImg = (ImageView) singleStateView.findViewById(R.id.popupCatImageView);
            TextView singleStateTitle = (TextView) singleStateView.findViewById(R.id.popupCatTitle);

            ((View) (singleStateImg.getParent())).setVisibility(View.GONE);

            singleStateTitle.setText(jObj.getString("state"));
            singleStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Picking a state leaves the city text as it was.
                        bannerState.setText(jObj.getString("state"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            stateContainer.addView(singleStateView);
        }
    }

    /**
     * GET with no parameters. Each entry in the reply holds a "country" string.
     */
    private void getCountryAndSetToView(final View mainCatView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://www.sponsor-app.example/api/get/subscription/country",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                String status = "";
                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                String respo = "";
                                if (jObj.has("response")) {
                                    respo = jObj.getString("response");
                                }

                                if (status.equals("success")) {
                                    JSONArray jArray = jObj.getJSONArray("response");
                                    setDataToCountryView(jArray, mainCatView, dialog);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Fills the country dialog the same way as the city and state versions, with one extra step on
     * a tap.
     */
    private void setDataToCountryView(JSONArray jArray, View mainCatView, final AlertDialog dialog) throws JSONException {
        LinearLayout countryContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        for (int i = 0; i < jArray.length(); i++) {
            final JSONObject jObj = jArray.getJSONObject(i);

            LayoutInflater inflater = LayoutInflater.from(this);
            View singleCountryView = inflater.inflate(R.layout.layout_single_popup_category, null);
            singleCountryView.setClickable(true);

            ImageView singleCountryImg = (ImageView) singleCountryView.findViewById(R.id.popupCatImageView);
            TextView singleCountryTitle = (TextView) singleCountryView.findViewById(R.id.popupCatTitle);

            ((View) (singleCountryImg.getParent())).setVisibility(View.GONE);

            singleCountryTitle.setText(jObj.getString("country"));
            singleCountryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bannerCountry.setText(jObj.getString("country"));
                        // A new country puts state and city back to their placeholders, so both
                        // guards and isValidate require them again. This also happens for rows
                        // that are hidden.
                        bannerState.setText("Select State");
                        bannerCity.setText("Select City");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            countryContainer.addView(singleCountryView);
        }
    }

    /**
     * Each option clears the preview first. Business hides both action labels and fetches the
     * business's own banner. Event shows the event selector. New clears the picked bitmap and
     * shows the add-banner label.
     */
    private void manageBannerRGroup() {
        bannerRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.businessBRButton) {
                    thumbIView.setImageBitmap(null);
                    selectEventTView.setVisibility(View.GONE);
                    addBannerTView.setVisibility(View.GONE);

                    getBusinessBanner();

                } else if (checkedId == R.id.eventBRButton) {
                    thumbIView.setImageBitmap(null);
                    selectEventTView.setVisibility(View.VISIBLE);
                    addBannerTView.setVisibility(View.GONE);
                } else if (checkedId == R.id.NewBRButton) {
                    thumbIView.setImageBitmap(null);
                    // Switching back to New always needs a fresh pick. The business and event
                    // branches keep the bitmap, but doneButton sends it only while New is checked.
                    selectedThumbBitmap = null;
                    selectEventTView.setVisibility(View.GONE);
                    addBannerTView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * POST with the stored businessId. A successful reply holds an object whose "banner" file name
     * is appended to a fixed uploads path, and the result is shown at width × width/2.
     */
    private void getBusinessBanner() {
        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.sponsor-app.example/api/get/subscription/businessBannerImage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                String status = "";
                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                String respo = "";
                                if (jObj.has("response")) {
                                    respo = jObj.getString("response");
                                }

                                if (status.equals("success")) {
                                    // Here "response" must be an object. A different shape throws
                                    // JSONException and gives the unable_to_fetch_data toast.
                                    JSONObject jResponsObj = jObj.getJSONObject("response");
                                    String bannerImage = jResponsObj.getString("banner");

                                    Picasso.with(BusinessBannerActivity.this)
                                            .load("https://www.sponsor-app.example/uploads/images/banners/business/" + bannerImage)
                                            .resize(screenWidth, screenWidth / 2)
                                            .centerCrop()
                                            .into(thumbIView);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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
                // The int from the preference store is concatenated with "" to turn it into the
                // string form field.
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));

                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    private void hideBusinessBannerTabView() {
        findViewById(R.id.businessBRButton).setVisibility(View.GONE);
    }

    private void hideEventBannerTabView() {
        findViewById(R.id.eventBRButton).setVisibility(View.GONE);
    }

    /**
     * Hides the parent row, not just the TextView, because the checks in isValidate and doneButton
     * test the parent's visibility.
     */
    private void hideCategoryLayout() {
        ((LinearLayout) bannerCategory.getParent()).setVisibility(View.GONE);
    }

    /**
     * Once the state row is hidden, isValidate skips the state check and doneButton sends no
     * "state" field.
     */
    private void hideStateLayout() {
        ((LinearLayout) bannerState.getParent()).setVisibility(View.GONE);
    }

    /**
     * Once the city row is hidden, isValidate skips the city check and doneButton sends no "city"
     * field.
     */
    private void hideCityLayout() {
        ((LinearLayout) bannerCity.getParent()).setVisibility(View.GONE);
    }

    /**
     * Takes a View so it can serve as a click handler. The view itself is ignored.
     */
    public void addNewBanner(View view) {
        pickImageFromGallery();
    }

    /**
     * With read permission, opens a chooser for any image type and expects the reply under
     * GALLERY_REQUEST_CODE. Without it, the permission is requested and the outcome arrives in
     * onRequestPermissionsResult.
     */
    private void pickImageFromGallery() {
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
        // Only request code 4 is handled. A grant retries the pick; a denial or an empty result
        // array shows the explanation dialog.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
            } else {
                openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
            }
        }
    }

    /**
     * Not cancelable, so the user closes it with the Ok button. The button has no action beyond
     * closing.
     */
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
        // A successful pick goes straight to the cropper, locked to a 2:1 ratio with guidelines. A
        // cancelled pick does nothing.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == AppCompatActivity.RESULT_OK) {
            if (data == null) {
                Toast.makeText(this,
                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            } else {
                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(2, 1)
                        .start(this);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before the result code is checked. A cancelled crop matches
            // neither branch and changes nothing.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == AppCompatActivity.RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    InputStream inputStream = getContentResolver().openInputStream(resultUri);

                    //actual size of the selected image
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    // That stream is then used up and closed, so a second stream is opened for the
                    // real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    Utils.closeQuietly(inputStream);
                    Log.d("Actual size", options.outWidth + "   " + options.outHeight + "");

                    // A size of -1 means the header could not be decoded. The method returns
                    // without touching the preview or the bitmap.
                    if (options.outWidth == -1 || options.outHeight == -1) {
                        Toast.makeText(this,
                                R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //visible image size on the imageView
                    int requiredSize = screenWidth;
                    // The target keeps the 2:1 crop shape, for example 1080 × 540 on a 1080 px
                    // wide screen.
                    int requiredSize2 = requiredSize / 2;
                    Log.d("requiredSize", requiredSize + "   " + requiredSize2 + "");

                    //calculating inSampleSize to scale the actual size to visible size
                    options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options, requiredSize, requiredSize2);
                    Log.d("inSampleSize", options.inSampleSize + "");

                    //decoding the bitmap with scaled option
                    options.inJustDecodeBounds = false;
                    InputStream thumbStream = getContentResolver().openInputStream(resultUri);
                    // The decoded bitmap is what doneButton later passes to Utils.getStringImage.
                    selectedThumbBitmap = BitmapFactory.decodeStream(thumbStream, null, options);
                    Utils.closeQuietly(thumbStream);

                    thumbIView.setImageBitmap(selectedThumbBitmap);
                    addBannerTView.setText("Change\nBanner");
                    Log.d("After scaling", selectedThumbBitmap.getWidth() + "   " + selectedThumbBitmap.getHeight());
                } catch (FileNotFoundException e) {
                    Toast.makeText(this,
                            R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The cropper's own error is logged, and the user only sees the generic toast.
                Log.d("exception >>", result.getError().toString());
                Toast.makeText(this,
                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks run in screen order and stop at the first gap, so only one message shows. A picked
     * image is required for the New option, except when editing a banner that already has its own
     * image, so that banner can keep it.
     */
    private boolean isValidate() {
        // The image check is skipped only while editing a banner whose is_selected extra is 0. For
        // example, editing with is_selected 0 and New checked passes without a pick, while a new
        // banner with New checked and no pick fails.
        if (!getIntent().getBooleanExtra("isForEditKey",false)
                || getIntent().getIntExtra("is_selected",-1) != 0){
            if (bannerRGroup.getCheckedRadioButtonId() == R.id.NewBRButton && selectedThumbBitmap == null) {
                Toast.makeText(this, "Add Banner first", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // A category prefilled in edit mode passes, because its text is no longer the placeholder.
        if (bannerCategory.getText().toString().trim().
                equals(getResources().getString(R.string.choose_category))) {
            Toast.makeText(this, "Choose Category first", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The subcategory is required only while its row is shown, which setSubCategoryEnable or a
        // prefilled subcategory makes happen.
        if (((LinearLayout) bannerSubCategory.getParent()).getVisibility() == View.VISIBLE
                && bannerSubCategory.getText().toString().trim().equals(getResources().getString(R.string.choose_sub_cat))) {
            Toast.makeText(this, "Choose Sub Category first", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (bannerCountry.getText().toString().trim().equals("Select Country")) {
            Toast.makeText(this, "Select Country first", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Rows hidden by hideUnnecessaryViews are skipped, so a country-level banner needs only
        // category and country.
        if (((LinearLayout) bannerState.getParent()).getVisibility() == View.VISIBLE
                && bannerState.getText().toString().trim().equals("Select State")) {
            Toast.makeText(this, "Select State first", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (((LinearLayout) bannerCity.getParent()).getVisibility() == View.VISIBLE
                && bannerCity.getText().toString().trim().equals("Select City")) {
            Toast.makeText(this, "Select City first", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Takes a View so it can serve as a click handler. It validates first, then posts the banner.
     * On success an edit returns home right away, while a new banner first shows the confirmation
     * dialog.
     */
    public void doneButton(View view) {

        if (!isValidate()) {
            return;
        }

        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.sponsor-app.example/api/post/subscription/businessBanner",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                String status = "";
                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                String respo = "";
                                if (jObj.has("response")) {
                                    respo = jObj.getString("response");
                                }

                                if (status.equals("success")) {
                                    if (getIntent().getBooleanExtra("isForEditKey",false)){
                                        Toast.makeText(getApplicationContext(), respo, Toast.LENGTH_LONG).show();
                                        Intent homeIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back
                                        // from home cannot return to this form.
                                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
                                Toast.makeText(getApplicationContext(),
                                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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

                // The user id comes from the preference store and is turned into a string.
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));

                // The "id" and "user_subscription_plan_id" extras must be present, because trim()
                // is called on them directly.
                params.put("bannerId", getIntent().getStringExtra("id").trim());
                params.put("user_subscription_plan_id", getIntent().getStringExtra("user_subscription_plan_id").trim());

                // The image is sent only for the New option and only if one was picked. When
                // editing without a new pick, the image is left out. Any other choice, none
                // checked included, is the business's own banner.
                if (bannerRGroup.getCheckedRadioButtonId() == R.id.NewBRButton) {
                    params.put("is_selected", "0");
                    if (selectedThumbBitmap != null) {
                        // The bitmap is turned into a string field by Utils.getStringImage.
                        params.put("image", Utils.getStringImage(selectedThumbBitmap));
                    }
                } else {
                    params.put("is_selected", "1");
                }

                // is_blocked is sent as "0" on every submit.
                params.put("is_blocked", "0");

                // Only a category picked from the dialog in this session is sent. A category that
                // was only prefilled adds no field.
                if (selectedBusinessCategory != null) {
                    params.put("categoryId", "" + selectedBusinessCategory.getId());
                }

                // Both conditions are needed. A hidden row drops the field even if a subcategory
                // object is left over, and a prefilled row without a picked object also sends
                // none.
                if (((LinearLayout) bannerSubCategory.getParent()).getVisibility() == View.VISIBLE
                        && selectedBusinessSubCategory != null)
                    params.put("subcategoryId", "" + selectedBusinessSubCategory.getId());

                // Country is sent on every submit. isValidate has already rejected the placeholder
                // text.
                params.put("country", bannerCountry.getText().toString().trim());

                // A visible row can no longer hold its placeholder here, because isValidate
                // rejected that case.
                if (((LinearLayout) bannerState.getParent()).getVisibility() == View.VISIBLE)
                    params.put("state", bannerState.getText().toString().trim());

                if (((LinearLayout) bannerCity.getParent()).getVisibility() == View.VISIBLE)
                    params.put("city", bannerCity.getText().toString().trim());

                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Not cancelable, so Ok is the only way out, and it opens home with a cleared back stack just
     * like a successful edit.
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
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Closes the form without posting anything.
     */
    public void backButton(View view) {
        finish();
    }

    /**
     * Reads the display size in pixels for the current orientation, then binds every view field
     * the other methods use. onCreate calls it right after setContentView, before any of those
     * fields is read.
     */
    private void init() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        thumbIView = (ImageView) findViewById(R.id.rbThumbImageView);

        bannerRGroup = (RadioGroup) findViewById(R.id.bannerRGroup);
        planNameEText = (EditText) findViewById(R.id.planNameEText);
        selectEventTView = (TextView) findViewById(R.id.selectEventTView);
        addBannerTView = (TextView) findViewById(R.id.addBannerTView);

        bannerCategory = (TextView) findViewById(R.id.bannerCategory);
        bannerSubCategory = (TextView) findViewById(R.id.bannerSubCategory);

        bannerCountry = (TextView) findViewById(R.id.bannerCountry);
        bannerState = (TextView) findViewById(R.id.bannerState);
        bannerCity = (TextView) findViewById(R.id.bannerCity);
    }
}
