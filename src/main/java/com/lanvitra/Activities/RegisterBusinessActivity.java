/*
 * Collects a business profile on one form, either blank for a new registration or filled from a
 * BusinessDetailClass passed in the launching Intent when the boolean extra isUpdateBusiness is
 * true, and posts it to the server. Category, sub-category and security-question choices come from
 * Volley GET requests and are shown in popup dialogs. The logo, map location and working hours
 * come back through onActivityResult from the camera, gallery, map and working-hours screens. All
 * these results live in shared fields (selected category and sub-category, latitude and longitude,
 * thumbnail bitmap, question id), which saveAndNextButton validates before
 * saveOtherBusinssDataToServer sends them. On a success status the activity opens
 * PortfolioScreenActivity or UploadBannerActivity, depending on the category id.
 */
package com.lanvitra.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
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
import com.jivosite.supportapp.JivoActivity;
import com.squareup.picasso.Picasso;
import com.lanvitra.Models.BusinessAndEventCategoryClass;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.Models.WorkingHourClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.MarshMallowPermissionUtils;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Constants so that the request codes, ALL_DAYS, the WH_ values, PHONE_LENGTH_COUNT,
 * MIN_PASSWORD_LENGTH and PORTFOLIO_CAT_ID_NEW can be used without qualification throughout the
 * activity.
 */
public class RegisterBusinessActivity extends AppCompatActivity implements Constants {

    /**
     * Shows the chosen question text, and clicking it opens the question popup; the id that is
     * actually posted is kept separately in securityQuestionId.
     */
    private TextView securityQTView = null;
    private EditText answerEText = null, primaryNoEText, addressLine1EText, addressLine2EText;
    private ImageView thumbIView;
    private TextView addLogoTView, mapLatLongTView;
    private EditText businessNameEText;
    private TextView chooseCatTView;
    private TextView chooseSubCatTView, subCatHeaderTView;
    private EditText businessKWordsEText;
    private EditText aboutUsEText;
    private EditText cityEText, stateEText, emailEText, websiteEText, pinCodeEText, countryEText;
    private TextView workingHoursTView;
    /**
     * Checked automatically in edit mode by setAllPreviousData, so an update never stops at the
     * terms check.
     */
    private CheckBox termsCheckBox = null;
    /**
     * Filled and locked by autoFetchCurrency after a map pick, or by setAllPreviousData when
     * editing; each stays editable when the server returns an empty value for it.
     */
    private EditText rbCCodeEText, rbCurrEText;

    /**
     * Set only by a camera or gallery result. Null means no new logo was picked, so a new
     * registration is refused and an edit keeps the logo already on the server.
     */
    private Bitmap selectedThumbBitmap = null;
    /**
     * The category must be non-null before saving. Both setSubCategoryEnable and
     * setSubCategoryDisable reset the sub-category to null whenever a new category is picked, so
     * an earlier sub-category never carries over to a different category.
     */
    private BusinessAndEventCategoryClass selectedBusinessCategory = null, selectedBusinessSubCategory = null;
    /**
     * Stay null until the map screen returns or edit data is loaded. saveAndNextButton refuses to
     * submit while either is null, which also keeps nulls out of the Hashtable built in getParams.
     */
    private String selectedLat = null, selectedLong = null;
    /**
     * Read from the isUpdateBusiness extra in onCreate. It blocks category and location changes,
     * hides the password section, drops the logo requirement and selects which success branch runs
     * after saving.
     */
    private boolean isForEdit = false;
    /**
     * Set only in edit mode and passed on unchanged to the next screen after a successful update.
     */
    private BusinessDetailClass businessDetailObjEdit = null;
    private TextView aboutLabel;

    private EditText rbPasswordEText, rbConfirmPassEText;

    /**
     * -1 means no question has been chosen yet. It is replaced by the id of the tapped popup row
     * or by the stored id from the edit data.
     */
    private int securityQuestionId = -1;
    /**
     * Holds one inflated row per day when the working-hours text splits into exactly seven lines;
     * otherwise it is hidden and the plain workingHoursTView is shown instead.
     */
    private LinearLayout whAlingedContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_business);
        // Views must be bound first, because every manage call below attaches listeners to the
        // fields that inIt fills.
        inIt();
        manageThumbImageCode();
        manageSecurityQuestion();
        manageCategoryCode();
        manageMapButton();
        // Runs before setAllPreviousData, so in edit mode the stored working hours replace the
        // default schedule written here.
        manageWorkingHoursCode();
        // Prefilled from the stored login email; in edit mode setAllPreviousData overwrites it
        // with the business email a few lines later.
        emailEText.setText(PreferenceStore.getPreference(getApplicationContext()).getString("email"));
        isForEdit = getIntent().getBooleanExtra("isUpdateBusiness", false);
        if (isForEdit) {
            TextView HeaderTView = (TextView) findViewById(R.id.businessHeader);
            HeaderTView.setText(R.string.bus_title);
            // The Serializable extra is cast without a check, so a caller that sets
            // isUpdateBusiness must also supply businessObj as a BusinessDetailClass.
            businessDetailObjEdit = (BusinessDetailClass) getIntent().getSerializableExtra("businessObj");
            setAllPreviousData(); // SET ON UI
        }
        // Must come after isForEdit is read, because the password section is revealed only for new
        // registrations.
        checkIfPasswordCreated();
        checkForExplanationScreen();
        // The network check only warns; the form still loads and every request is still attempted.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    /**
     * Shows the password fields only when registering and the stored isBusinessPassCreated flag is
     * false. saveAndNextButton and getParams both test this container's visibility to decide
     * whether a password is validated and sent, so visibility is the single switch for the
     * password feature.
     */
    private void checkIfPasswordCreated() {
        if (!isForEdit) {
            if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPassCreated")) {
                findViewById(R.id.passwordContainer).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a full-screen intro dialog while the stored businessId equals -1. A successful first
     * registration stores the server's id under that key in saveOtherBusinssDataToServer, and that
     * stored id is what this check reads on later visits.
     */
    private void checkForExplanationScreen() {
        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") == -1) {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.layout_business_ex);
            // The animation style is set on the window attributes after setContentView and before
            // show, so it applies when the dialog first appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog;
            ImageView GotItButton = (ImageView) dialog.findViewById(R.id.gotItButton);
            GotItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    // Back is handled only on key release, and a cancelled event is ignored. It
                    // closes the dialog and finishes the whole activity, so backing out of the
                    // intro leaves registration, while the Got it button keeps the form open.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                        dialogInterface.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    /**
     * Has the View-argument signature that Android uses for onClick handlers named in a layout; it
     * just opens the terms screen on top of the form.
     */
    public void tAndCButton(View view) {
        startActivity(new Intent(getApplicationContext(), TermAndConditionActivity.class));
    }

    /**
     * Each click builds a new popup and a new request, so the question list is fetched fresh every
     * time and is never cached between openings.
     */
    private void manageSecurityQuestion() {
        securityQTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Alert dialog and set security question data
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterBusinessActivity.this);
                // Reuses the category popup layout and only changes its title. The list container
                // is filled later by setDataToQView once the request returns.
                View popupView = LayoutInflater.from(RegisterBusinessActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                TextView titleTView = (TextView) popupView.findViewById(R.id.catTitle);
                titleTView.setText("Choose Security Question");
                builder.setView(popupView);
                // The dialog is shown before the data arrives, so it appears empty under the
                // progress dialog. It is passed down so that a row click can dismiss it.
                AlertDialog dialog = builder.show();
                getQuestionsAndSetToView(popupView, dialog);
            }
        });

    }

    /**
     * Fetches the question list with a Volley GET. The reply must be a JSON object whose status is
     * success, exception or failure. Any other status only hides the progress dialog, while a
     * non-object or unparsable reply shows unable_to_fetch_data. Network errors show
     * someting_went_wrong.
     */
    private void getQuestionsAndSetToView(final View catView, final AlertDialog dialog) {
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.api-host.example/api/get/business/securityQuestion", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "", responseStr = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        // The response value is first read as text for the error toasts.
                        // org.json's getString turns an array or object value into its JSON text,
                        // so this read does not throw on success either.
                        if (jsonObject.has("response")) {
                            responseStr = jsonObject.getString("response");
                        }

                        if (status.equals("success")) {
                            // On success the same key is read again as an array. If it is not one,
                            // the JSONException lands in the catch below and the popup stays
                            // empty.
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            setDataToQView(jsonArray, catView, dialog);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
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
     * Rebuilds the popup list from the array and skips entries whose is_blocked equals 1. Each row
     * captures its own final title and id, so a click writes exactly that pair into securityQTView
     * and securityQuestionId and closes the popup. Every entry needs an integer is_blocked and id
     * and a question string; otherwise a JSONException reaches the caller's catch partway through
     * the list.
     */
    private void setDataToQView(JSONArray jsonArray, View catView, final AlertDialog dialog) throws JSONException {
        LinearLayout popupCatContainer = (LinearLayout) catView.findViewById(R.id.popupCatContainer);
        // Cleared first so that repeated calls never stack duplicate rows in the same container.
        popupCatContainer.removeAllViews();
        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            final String title;
            final int id;
            if (jsonObject.getInt("is_blocked") == 1)
                continue;
            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_sq, null);
            view.setClickable(true);
            TextView popupCatTitleTView = (TextView) view.findViewById(R.id.popupCatTitle);
            title = jsonObject.getString("question");
            popupCatTitleTView.setText(title);
            id = jsonObject.getInt("id");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    securityQTView.setText(title);
                    securityQuestionId = id;
                    dialog.dismiss();
                }
            });
            popupCatContainer.addView(view);
        }
        popupCatContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Layout click handler for the currency field. It only warns with choose_country while the
     * field is still empty, and otherwise does nothing, because the value normally comes from
     * autoFetchCurrency.
     */
    public void currencyButton(View view) {
        EditText editText = (EditText) view;
        if (editText.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.choose_country, Toast.LENGTH_SHORT).show();
        }
    }


    // SET DATA ON UI
    private void setAllPreviousData() {
        //SET CATEGORY DATA
        int catId = businessDetailObjEdit.getBusinessCatId();
        // Copies businessDetailObjEdit into the form, then locks what edit mode may not change:
        // category, sub-category, city, state, country, currency and country code. The category
        // object is rebuilt from its id and title with an empty image URL, which is enough here
        // because saving reads only its id.
        String catTitle = businessDetailObjEdit.getCatTitle();
        chooseCatTView.setText(catTitle);
        selectedBusinessCategory = new BusinessAndEventCategoryClass(catId, catTitle, "");
        String subCatId = businessDetailObjEdit.getSubCatId();
        String subCatTitle = businessDetailObjEdit.getSubCatTitle();
        // A blank id or the literal text null means there is no sub-category, so the field shows
        // not_available and selectedBusinessSubCategory stays null. Otherwise the trimmed id must
        // parse as an integer; for example " 12 " becomes 12.
        if (subCatId.trim().isEmpty() || subCatId.equals("null")) {
            chooseSubCatTView.setText(R.string.not_available);
        } else {
            chooseSubCatTView.setText(subCatTitle);
            selectedBusinessSubCategory = new BusinessAndEventCategoryClass(Integer.parseInt(subCatId.trim()), subCatTitle, "");
        }
        // Disabling the sub-category view also makes saveAndNextButton skip its sub-category
        // check, because that check runs only while the view is enabled.
        chooseCatTView.setEnabled(false);
        chooseSubCatTView.setEnabled(false);

        // The existing logo is loaded into the 70dp thumbnail, but selectedThumbBitmap stays null,
        // so no logo is posted again unless the user picks a new one.
        if (businessDetailObjEdit.getBusinessLogoUrl() != null) {
            Picasso.with(this).load(businessDetailObjEdit.getBusinessLogoUrl())
                    .resize(Utils.dpToPx(getApplicationContext(), 70), Utils.dpToPx(getApplicationContext(), 70))
                    .centerCrop().into(thumbIView); // Regarding profile image
            addLogoTView.setVisibility(View.GONE);
        }
        businessNameEText.setText(businessDetailObjEdit.getBusinessTitle());
        businessKWordsEText.setText(businessDetailObjEdit.getBusinessKeywords());
        aboutUsEText.setText(businessDetailObjEdit.getBusinessAboutUs());
        selectedLat = businessDetailObjEdit.getBusinessLat();
        selectedLong = businessDetailObjEdit.getBusinessLong();
        // Double commas are stripped, so "12 Main St,," becomes "12 Main St" before it fills the
        // first address line.
        String addLine1 = businessDetailObjEdit.getBusinessAddress1().trim().replaceAll(",,", "");
        addressLine1EText.setText(addLine1);
        cityEText.setEnabled(false);
        stateEText.setEnabled(false);
        countryEText.setEnabled(false);
        rbCurrEText.setEnabled(false);
        rbCCodeEText.setEnabled(false);
        cityEText.setText(businessDetailObjEdit.getBusinessCity());
        stateEText.setText(businessDetailObjEdit.getBusinessState());
        countryEText.setText(businessDetailObjEdit.getBusinessCountry());
        pinCodeEText.setText(businessDetailObjEdit.getBusinessPinCode());
        primaryNoEText.setText(businessDetailObjEdit.getBusinessMobileNo());
        emailEText.setText(businessDetailObjEdit.getBusinessEmail());
        websiteEText.setText(businessDetailObjEdit.getBusinessWebsite());
        // The stored working hours arrive as one string; setAlignedWHString decides whether it can
        // be shown as seven aligned rows or only as plain text.
        setAlignedWHString(businessDetailObjEdit.getBusinessWorkingHours());
        rbCurrEText.setText(businessDetailObjEdit.getCurrency());
        rbCCodeEText.setText(businessDetailObjEdit.getCountryCode());
        termsCheckBox.setChecked(true);

        // Restoring the stored id lets the security-question check pass without reopening the
        // popup; the question text and answer are shown alongside it.
        securityQuestionId = businessDetailObjEdit.getSecurityQuestionId();
        securityQTView.setText(businessDetailObjEdit.getSecurityQuestionStr());
        answerEText.setText(businessDetailObjEdit.getAnswerStr());

    }

    //GET DEFAULT WORKING HOUR AND SET ON UI
    private void manageWorkingHoursCode() {
        // Builds the default schedule. Every entry of ALL_DAYS is WH_TIME_BASED except the last
        // two, which are WH_CLOSED, and all use the same values 10, 0, 20, 0. Each day's
        // getFullWorkingHourTimeString is joined with newlines and no trailing newline, so seven
        // days give six separators. That is the seven-line shape setAlignedWHString needs to show
        // rows.
        final ArrayList<WorkingHourClass> workingHoursAList = new ArrayList<>();
        String whStr = "";
        for (int i = 0; i < ALL_DAYS.length; i++) {
            WorkingHourClass whClass;
            if ((i != ALL_DAYS.length - 1) && (i != ALL_DAYS.length - 2)) {
                whClass = new WorkingHourClass(WH_TIME_BASED, ALL_DAYS[i], 10, 0, 20, 0);
            } else {
                whClass = new WorkingHourClass(WH_CLOSED, ALL_DAYS[i], 10, 0, 20, 0);
            }
            workingHoursAList.add(whClass);
            if (i == (ALL_DAYS.length - 1))
                whStr += whClass.getFullWorkingHourTimeString();
            else
                whStr += whClass.getFullWorkingHourTimeString() + "\n";
        }
        setAlignedWHString(whStr);
        // The click opens WorkingHoursSelectionActivity with the current list, and
        // onActivityResult expects the edited list back under the same workingHours key.
        whAlingedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WorkingHoursSelectionActivity.class);
                intent.putExtra("workingHours", workingHoursAList);
                startActivityForResult(intent, WORKING_HOURS_REQUEST_CODE);
            }
        });
    }

    /**
     * Rebuilds the text from the list returned by WorkingHoursSelectionActivity. It also registers
     * the click listener again, so the next edit starts from this returned list instead of the
     * default one. The newline is left off at index ALL_DAYS.length - 1, which matches the default
     * builder when the list has one entry per day.
     */
    private void refreshWorkingHours(final ArrayList<WorkingHourClass> workingHoursAList) {
        String whStr = "";
        for (int i = 0; i < workingHoursAList.size(); i++) {
            WorkingHourClass whClass = workingHoursAList.get(i);
            if (i == (ALL_DAYS.length - 1))
                whStr += whClass.getFullWorkingHourTimeString();
            else
                whStr += whClass.getFullWorkingHourTimeString() + "\n";
        }
        Log.d("W_Hours >>", whStr);
        setAlignedWHString(whStr);
        whAlingedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WorkingHoursSelectionActivity.class);
                intent.putExtra("workingHours", workingHoursAList);
                startActivityForResult(intent, WORKING_HOURS_REQUEST_CODE);
            }
        });
    }

    /**
     * Always puts the raw text on workingHoursTView first. That text, not the row views, is what
     * saveOtherBusinssDataToServer posts. A null value or the text null returns early and leaves
     * the visibility of both views as it was.
     */
    private void setAlignedWHString(final String whStr) {
        workingHoursTView.setText(whStr);
        try {
            if (whStr == null || whStr.trim().equals("null"))
                return;
            // Lines are split on CRLF, CR or LF after trim removes outer blank lines. Anything
            // other than exactly seven lines falls back to the plain text view.
            String[] days = whStr.trim().split("\\r\\n|\\r|\\n");
            if (days.length != 7) {
                whAlingedContainer.setVisibility(View.GONE);
                workingHoursTView.setVisibility(View.VISIBLE);
                return;
            }
            workingHoursTView.setVisibility(View.GONE);
            whAlingedContainer.setVisibility(View.VISIBLE);
            whAlingedContainer.removeAllViews();
            for (int i = 0; i < days.length; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_single_wh, null);
                TextView dayTView = (TextView) view.findViewById(R.id.monTxt);
                TextView detailTView = (TextView) view.findViewById(R.id.monDetail);
                // Each line is split only at its first colon (limit 2), so the times keep their
                // own colons. For example, a line such as "Mon : 10:00 - 20:00" gives the day
                // "Mon" and the detail "10:00 - 20:00". A line without a colon gets an empty
                // detail.
                dayTView.setText(days[i].trim().split(":", 2)[0].trim());
                detailTView.setText(days[i].trim().split(":", 2).length == 2 ? days[i].trim().split(":", 2)[1].trim() : "");
                // A detail that reads Closed, in any letter case, is coloured redColorDark so
                // closed days stand out from the time ranges.
                if (detailTView.getText().toString().trim().equalsIgnoreCase("Closed")) {
                    detailTView.setTextColor(getResources().getColor(R.color.redColorDark));
                }
                whAlingedContainer.addView(view);
            }
        } catch (Exception e) {
            whAlingedContainer.setVisibility(View.GONE);
            workingHoursTView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * In edit mode the location is fixed, and the click only explains that and offers help.
     * Otherwise it opens GoogleMapFullScreenActivity, and the picked place comes back under
     * GOOGLE_MAP_REQUEST_CODE.
     */
    private void manageMapButton() {
        mapLatLongTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isForEdit) {
                    openCantChangeAddressPopup();
                } else
                    startActivityForResult(new Intent(getApplicationContext(), GoogleMapFullScreenActivity.class), GOOGLE_MAP_REQUEST_CODE);
            }
        });
    }

    /**
     * The positive button opens JivoActivity; the negative button has no listener and only closes
     * the dialog.
     */
    private void openCantChangeAddressPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message);
        builder.setMessage(R.string.cant_edit_location);
        builder.setPositiveButton(R.string.help, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(getApplicationContext(), JivoActivity.class));
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void manageCategoryCode() {
        chooseCatTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Alert dialog and set category related data
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterBusinessActivity.this);
                View popupView = LayoutInflater.from(RegisterBusinessActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                builder.setView(popupView);
                // The popup is shown empty and filled by setDataToCatView when the request
                // succeeds. A failed request leaves it open with no rows.
                AlertDialog dialog = builder.show();
                getCategoryDataAndSetToView(popupView, dialog);
            }
        });

        chooseSubCatTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three outcomes. If the view is enabled but its label still reads
                // choose_category, the user is told to pick a category first. If the view is
                // enabled and the selected category has sub-categories, the picker opens. If the
                // view is disabled, the current category has none and a toast says so.
                if (chooseSubCatTView.isEnabled()) {
                    // Compares the label text with the choose_category string rather than testing
                    // selectedBusinessCategory, so this depends on the label keeping that resource
                    // text until a category is chosen.
                    if (chooseCatTView.getText().toString().trim().equals(getResources().getString(R.string.choose_category))) {
                        Toast.makeText(getApplicationContext(), R.string.choose_cat_first, Toast.LENGTH_SHORT).show();
                    } else if (selectedBusinessCategory != null && selectedBusinessCategory.isSubCatAvailable()) {
                        //Alert dialog and set sub-category related data
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterBusinessActivity.this);
                        View popupView = LayoutInflater.from(RegisterBusinessActivity.this).inflate(R.layout.popup_choose_category_layout, null);
                        ((TextView) popupView.findViewById(R.id.catTitle)).setText(R.string.choose_sub_cat);
                        builder.setView(popupView);
                        AlertDialog dialog = builder.show();
                        getSubCategoryDataAndSetToView(popupView, dialog);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.sub_cat_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //SUB - CATEGORY WORK
    private void getSubCategoryDataAndSetToView(final View catView, final AlertDialog dialog) {
        // Loads the sub-categories of selectedBusinessCategory by appending its id to the request
        // path, so it may run only after a category is chosen, which the click handler checks.
        // Each item needs id, title, image and description. These objects are built without a
        // has_subcategory flag, and one missing field aborts the whole list through the
        // JSONException catch.
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.api-host.example/api/get/business-subCategories/" + selectedBusinessCategory.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "", responseStr = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("response")) {
                            responseStr = jsonObject.getString("response");
                        }

                        if (status.equals("success")) {
                            ArrayList<BusinessAndEventCategoryClass> businessCatDataAList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objects = (JSONObject) jsonArray.get(i);
                                int id = objects.getInt("id");
                                String title = objects.getString("title");
                                String imageUrl = objects.getString("image");
                                String description = objects.getString("description");
                                BusinessAndEventCategoryClass baecc = new BusinessAndEventCategoryClass(id, title, imageUrl);
                                baecc.setDescription(description);
                                businessCatDataAList.add(baecc);
                            }
                            setDataToSubCatView(businessCatDataAList, catView, dialog);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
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

    //GET MAIN-CATEGORY AND SET TO VIEW
    private void getCategoryDataAndSetToView(final View catView, final AlertDialog dialog) {
        // Uses the same status protocol as the other GET requests. Each category also needs an
        // integer has_subcategory, where 1 maps to true and any other value to false.
        // openDescriptionDialogCat later uses that flag to decide whether the sub-category picker
        // is enabled.
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.api-host.example/api/get/business-categories", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "", responseStr = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("response")) {
                            responseStr = jsonObject.getString("response");
                        }

                        if (status.equals("success")) {
                            ArrayList<BusinessAndEventCategoryClass> businessCatDataAList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objects = (JSONObject) jsonArray.get(i);
                                int id = objects.getInt("id");
                                String title = objects.getString("title");
                                String imageUrl = objects.getString("image");
                                boolean isSubCatAvailable = (objects.getInt("has_subcategory") == 1) ? true : false;
                                String description = objects.getString("description");
                                BusinessAndEventCategoryClass baecc = new BusinessAndEventCategoryClass(id, title, imageUrl, isSubCatAvailable);
                                baecc.setDescription(description);
                                businessCatDataAList.add(baecc);
                            }
                            setDataToCatView(businessCatDataAList, catView, dialog);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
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

    //SET SUB-CATEGORY DATA TO VIEW
    private void setDataToSubCatView(final ArrayList<BusinessAndEventCategoryClass> businessCatDataAList, View catView, final AlertDialog dialog) {
        // Inflates one row per sub-category, with a 50dp centre-cropped image loaded by Picasso. A
        // row click does not select anything directly: it opens openDescriptionDialogSubCat, and
        // only that dialog's select button stores the choice and closes the list popup.
        LinearLayout popupCatContainer = (LinearLayout) catView.findViewById(R.id.popupCatContainer);
        popupCatContainer.removeAllViews();
        for (int i = 0; i < businessCatDataAList.size(); i++) {
            final BusinessAndEventCategoryClass baecc = businessCatDataAList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            view.setClickable(true);
            ImageView popupCatImageView = (ImageView) view.findViewById(R.id.popupCatImageView);
            TextView popupCatTitleTView = (TextView) view.findViewById(R.id.popupCatTitle);

            // The loop index is copied into a final so the anonymous listener can read it;
            // businessCatDataAList.get(index) returns the same object as baecc.
            final int index = i;
            int dpPx = Utils.dpToPx(getApplicationContext(), 50);
            Picasso.with(this).load(baecc.getImageUrl()).resize(dpPx, dpPx).centerCrop().into(popupCatImageView);
            popupCatTitleTView.setText(baecc.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDescriptionDialogSubCat(dialog, businessCatDataAList.get(index));
                }
            });
            popupCatContainer.addView(view);
        }
        popupCatContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The parameter shadows the field of the same name, so the qualified
     * RegisterBusinessActivity.this assignment is what stores the selection. Cancel leaves the
     * list popup open for another choice.
     */
    private void openDescriptionDialogSubCat(final AlertDialog mainDialog, final BusinessAndEventCategoryClass selectedBusinessSubCategory) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.description);
        builder.setMessage(selectedBusinessSubCategory.getDescription());
        builder.setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RegisterBusinessActivity.this.selectedBusinessSubCategory = selectedBusinessSubCategory;
                chooseSubCatTView.setText(selectedBusinessSubCategory.getTitle());
                mainDialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Selecting a category stores it, relabels chooseCatTView and resets the sub-category through
     * setSubCategoryEnable or setSubCategoryDisable, both of which clear any earlier sub-category.
     * The parameter shadows the field, hence the qualified assignment.
     */
    private void openDescriptionDialogCat(final AlertDialog mainDialog, final BusinessAndEventCategoryClass selectedBusinessCategory) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.description);
        builder.setMessage(selectedBusinessCategory.getDescription());
        builder.setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RegisterBusinessActivity.this.selectedBusinessCategory = selectedBusinessCategory;
                chooseCatTView.setText(selectedBusinessCategory.getTitle());
                if (selectedBusinessCategory.isSubCatAvailable()) {
                    setSubCategoryEnable();
                } else {
                    setSubCategoryDisable();
                }
                // Ids 1, 2 and PORTFOLIO_CAT_ID_NEW switch the logo prompt to add_profile_pic and
                // the about label to About Me. The same three ids send the user to
                // PortfolioScreenActivity after saving, and addLogoTView's text is reused in the
                // missing-image toast.
                if (selectedBusinessCategory.getId() == 1 || selectedBusinessCategory.getId() == 2 || selectedBusinessCategory.getId() == PORTFOLIO_CAT_ID_NEW) {
                    addLogoTView.setText(R.string.add_profile_pic);
                    aboutLabel.setText("About Me");
                } else {
                    addLogoTView.setText(R.string.add_business_logo);
                    aboutLabel.setText("About Us");
                }
                mainDialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Mirrors setDataToSubCatView row for row, except that a click routes to
     * openDescriptionDialogCat, which also updates the sub-category picker and the labels.
     */
    private void setDataToCatView(final ArrayList<BusinessAndEventCategoryClass> businessCatDataAList, View catView, final AlertDialog dialog) {
        LinearLayout popupCatContainer = (LinearLayout) catView.findViewById(R.id.popupCatContainer);
        popupCatContainer.removeAllViews();
        for (int i = 0; i < businessCatDataAList.size(); i++) {
            final BusinessAndEventCategoryClass baecc = businessCatDataAList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            view.setClickable(true);
            ImageView popupCatImageView = (ImageView) view.findViewById(R.id.popupCatImageView);
            TextView popupCatTitleTView = (TextView) view.findViewById(R.id.popupCatTitle);

            final int index = i;
            int dpPx = Utils.dpToPx(getApplicationContext(), 50);
            Picasso.with(this).load(baecc.getImageUrl()).resize(dpPx, dpPx).centerCrop().into(popupCatImageView);
            popupCatTitleTView.setText(baecc.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDescriptionDialogCat(dialog, businessCatDataAList.get(index));
                }
            });
            popupCatContainer.addView(view);
        }
        popupCatContainer.setVisibility(View.VISIBLE);
    }

    //SELECTED CAT DOES NOT HAVE ANY SUBCAT
    private void setSubCategoryDisable() {
        // Removes the required-field drawable from the header and disables the picker. A disabled
        // picker makes saveAndNextButton skip the sub-category requirement, and the null selection
        // keeps subcategoryId out of the posted params.
        subCatHeaderTView.setCompoundDrawables(null, null, null, null);
        chooseSubCatTView.setText(R.string.not_available);
        chooseSubCatTView.setClickable(false);
        chooseSubCatTView.setEnabled(false);
        selectedBusinessSubCategory = null;
    }

    //SELECTED CAT HAS SUBCATS, RESET FOR SELECTION AND SET REQUIRED ICON
    private void setSubCategoryEnable() {
        // Marks the header with rb_star_ic at its end and enables the picker again. The selection
        // is cleared, so saving is refused until a sub-category of the new category is picked.
        subCatHeaderTView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rb_star_ic, 0);
        chooseSubCatTView.setText(R.string.choose_sub_cat);
        chooseSubCatTView.setClickable(true);
        chooseSubCatTView.setEnabled(true);
        selectedBusinessSubCategory = null;
    }

    // MANAGE THUMB CODE
    private void manageThumbImageCode() {
        // Starts with the rb_add_logo placeholder. Tapping the image offers camera or gallery in a
        // popup, which closes as soon as either action has been started.
        thumbIView.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.rb_add_logo));
        thumbIView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Alert dialog to choose camera or gallery
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterBusinessActivity.this);
                View popupView = LayoutInflater.from(RegisterBusinessActivity.this).inflate(R.layout.popup_select_thumb_layout, null);
                builder.setView(popupView);
                final AlertDialog dialog = builder.show();

                popupView.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        takeImageFromCamera();
                        dialog.dismiss();
                    }
                });
                popupView.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickImageFromGallery();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Opens a picker for any image type only when the read-storage permission is held. Otherwise
     * it asks for the permission, and onRequestPermissionsResult calls this method again if it is
     * granted.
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

    /**
     * No output file is passed, so the camera app returns a small bitmap in the data extra, which
     * onActivityResult reads. Without permission it asks for it, and the result handler calls this
     * method again on a grant.
     */
    private void takeImageFromCamera() {
        if (MarshMallowPermissionUtils.checkPermissionForCamera(this)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE);
        } else {
            MarshMallowPermissionUtils.requestPermissionForCamera(this);
        }
    }

    //IF CLICK ON DENY PERMISSION
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 3 is handled as the camera request and code 4 as the storage request. An empty
        // result array, which Android delivers when the request is interrupted, counts as denied
        // and shows the explanatory dialog instead of retrying.
        switch (requestCode) {
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeImageFromCamera();
                } else {
                    openAlertDialog(R.string.camera_access_denied, R.string.camera_denied_marsh);
                }
            }
            break;
            case 4: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else {
                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
            }
            break;
        }
    }

    //CALL WHEN IMAGE, LOCATION OR WORKING HOURS ARE RETURNED
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are handled, so a cancelled camera, gallery, map or hours screen
        // leaves every field as it was.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                // A null Intent means no data came back; the user is told, and the thumbnail and
                // bitmap stay unchanged.
                if (intent == null) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The data extra holds the camera's thumbnail bitmap. It becomes the logo that is
                // later posted as Base64, and the add-logo label is hidden.
                selectedThumbBitmap = (Bitmap) intent.getExtras().get("data");
                thumbIView.setImageBitmap(selectedThumbBitmap);
                addLogoTView.setVisibility(View.GONE);
            } else if (requestCode == GALLERY_REQUEST_CODE) {
                if (intent == null) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The first pass decodes only the bounds (inJustDecodeBounds), so no pixel
                    // memory is allocated. That pass consumes the stream, which is why a second
                    // stream is opened for the real decode.
                    InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    Utils.closeQuietly(inputStream);
                    Log.d("Actual size", options.outWidth + "   " + options.outHeight);
                    // BitmapFactory reports -1 for width and height when it cannot read an image
                    // header, so a non-image file is rejected here with a toast.
                    if (options.outWidth != -1 && options.outHeight != -1) {
                        final int requiredSize100dp = Utils.dpToPx(getApplicationContext(), 100);
                        Log.d("requiredSize100dp", "" + requiredSize100dp);
                        // The sample size is computed from the real bounds and a square target of
                        // 100dp in pixels, so large photos decode at reduced size. For example, a
                        // factor of 4 turns 4000x3000 into 1000x750.
                        options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options, requiredSize100dp, requiredSize100dp);
                        Log.d("inSampleSize", "" + options.inSampleSize);
                        options.inJustDecodeBounds = false;
                        InputStream secondStream = getContentResolver().openInputStream(intent.getData());
                        selectedThumbBitmap = BitmapFactory.decodeStream(secondStream, null, options);
                        Utils.closeQuietly(secondStream);
                        thumbIView.setImageBitmap(selectedThumbBitmap);
                        addLogoTView.setVisibility(View.GONE);
                        Log.d("After scaling", "" + selectedThumbBitmap.getWidth() + "   " + selectedThumbBitmap.getHeight());
                    } else {
                        Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                } catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else if (requestCode == GOOGLE_MAP_REQUEST_CODE) {
                // Every address field is cleared first, so nothing from an earlier pick survives
                // when the new result lacks a value.
                addressLine1EText.setText("");
                addressLine2EText.setText("");
                cityEText.setText("");
                stateEText.setText("");
                countryEText.setText("");
                pinCodeEText.setText("");

                // Latitude and longitude arrive as strings and are posted as they are; having both
                // set is what lets saveAndNextButton pass its location check.
                selectedLat = intent.getStringExtra("latitude");
                selectedLong = intent.getStringExtra("longitude");

                //,,Extra Address Removed
                String addLine1 = intent.getStringExtra("address").trim().replaceAll(",,", "");
                // Both address lines drop every double comma, so "Flat 4,, Park Road" becomes
                // "Flat 4 Park Road".
                String addLine2 = intent.getStringExtra("addressLine2").trim().replaceAll(",,", "");
                addressLine1EText.setText(addLine1);
                addressLine2EText.setText(addLine2);
                // A non-empty city, state or country from the map is filled in and locked. An
                // empty one leaves the field blank and editable, so the user must type it before
                // validation passes.
                if (!intent.getStringExtra("city").trim().isEmpty()) {
                    cityEText.setText(intent.getStringExtra("city"));
                    cityEText.setEnabled(false);
                } else {
                    cityEText.setEnabled(true);
                }
                if (!intent.getStringExtra("state").trim().isEmpty()) {
                    stateEText.setText(intent.getStringExtra("state"));
                    stateEText.setEnabled(false);
                } else {
                    stateEText.setEnabled(true);
                }
                if (!intent.getStringExtra("country").trim().isEmpty()) {
                    countryEText.setText(intent.getStringExtra("country"));
                    countryEText.setEnabled(false);
                } else {
                    countryEText.setEnabled(true);
                }
                // The pin code is filled but never locked, so it stays editable after any map
                // pick.
                pinCodeEText.setText(intent.getStringExtra("pinCode"));
                // Passes the raw country value from the map, so the currency and country code
                // follow the picked location.
                autoFetchCurrency(intent.getStringExtra("country"));

            } else if (requestCode == WORKING_HOURS_REQUEST_CODE) {
                if (intent != null) {
                    refreshWorkingHours((ArrayList<WorkingHourClass>) intent.getSerializableExtra("workingHours"));
                }
            }
        }
    }


    /**
     * Looks up the currency and calling code for a country name and fills rbCurrEText and
     * rbCCodeEText, locking each one that is non-empty. Spaces become %20 because the name is
     * appended to the URL path; for example, "United States" becomes "United%20States". No
     * progress dialog is shown, so the form stays usable while the lookup runs.
     */
    private void autoFetchCurrency(String country) {
        country = country.trim().replaceAll(" ", "%20");
        Log.d("Params>>>>>>>", country);
        Log.d("URL>>>>>>>", "https://www.api-host.example/api/get/currency/" + country);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.api-host.example/api/get/currency/" + country, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "", responseStr = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("response")) {
                            responseStr = jsonObject.getString("response");
                        }


                        if (status.equals("success")) {
                            // On success, the response value must be an object that has both
                            // country_currency_code and country_calling_code; a missing key falls
                            // into the catch, and neither field is changed.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                            String currencyStr = jsonObject1.getString("country_currency_code");
                            String countryCodeStr = jsonObject1.getString("country_calling_code");
                            if (!currencyStr.trim().isEmpty()) {
                                rbCurrEText.setText(currencyStr.trim());
                                rbCurrEText.setEnabled(false);
                            } else {
                                rbCurrEText.setEnabled(true);
                            }
                            if (!countryCodeStr.trim().isEmpty()) {
                                rbCCodeEText.setText(countryCodeStr.trim());
                                rbCCodeEText.setEnabled(false);
                            } else {
                                rbCCodeEText.setEnabled(true);
                            }
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_register_business, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_register_business, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The dialog cannot be cancelled, so the user must press Ok. It is used for the camera and
     * storage denial explanations.
     */
    private void openAlertDialog(int titleRes, int msgRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleRes);
        builder.setMessage(msgRes);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Binds every view field and must run before any method that touches them, which is why
     * onCreate calls it first. passwordContainer is not cached here; it is looked up by id
     * wherever its visibility matters.
     */
    private void inIt() {

        whAlingedContainer = (LinearLayout) findViewById(R.id.whAlingedContainer);


        securityQTView = (TextView) findViewById(R.id.securityQTView);
        answerEText = (EditText) findViewById(R.id.answerEText);
        aboutLabel = (TextView) findViewById(R.id.aboutLabel);
        thumbIView = (ImageView) findViewById(R.id.rbThumbImageView);
        addLogoTView = (TextView) findViewById(R.id.rbAddLogoTView);
        businessNameEText = (EditText) findViewById(R.id.rbBusinessNameEText);
        chooseCatTView = (TextView) findViewById(R.id.rbChooseCatTView);
        chooseSubCatTView = (TextView) findViewById(R.id.rbChooseSubCatTView);
        subCatHeaderTView = (TextView) findViewById(R.id.subCatHeaderTxt);
        businessKWordsEText = (EditText) findViewById(R.id.rbBusinessKWordsEText);
        aboutUsEText = (EditText) findViewById(R.id.rbAboutUsEText);
        mapLatLongTView = (TextView) findViewById(R.id.rbMapLatLongTView);
        addressLine1EText = (EditText) findViewById(R.id.rbAddLine1EText);
        addressLine2EText = (EditText) findViewById(R.id.rbAddLine2EText);
        cityEText = (EditText) findViewById(R.id.rbCityEText);
        stateEText = (EditText) findViewById(R.id.rbStateEText);
        pinCodeEText = (EditText) findViewById(R.id.rbPinEText);
        countryEText = (EditText) findViewById(R.id.rbCountryEText);
        primaryNoEText = (EditText) findViewById(R.id.rbPrimaryNoEText);
        emailEText = (EditText) findViewById(R.id.rbEmailEText);
        websiteEText = (EditText) findViewById(R.id.rbWebsiteEText);
        workingHoursTView = (TextView) findViewById(R.id.rbWorkingHoursTView);
        termsCheckBox = (CheckBox) findViewById(R.id.rbTermsCBox);

        rbCurrEText = (EditText) findViewById(R.id.rbCurrEText);
        rbCCodeEText = (EditText) findViewById(R.id.rbCCodeEText);


        rbConfirmPassEText = (EditText) findViewById(R.id.rbConfirmPassEText);
        rbPasswordEText = (EditText) findViewById(R.id.rbPasswordEText);
    }

    /**
     * Validates in two stages. All required text fields are checked without returning, so every
     * empty field gets its setError at once, followed by one toast. After that, each remaining
     * check returns on its first failure, in this order: category, sub-category, map location,
     * security question, answer, password, logo and terms. Only then is the request sent.
     */
    public void saveAndNextButton(View view) {
        boolean isAllAddedProperly = true;
        // These values are read only for the checks; saveOtherBusinssDataToServer reads and trims
        // the fields again itself.
        String businessNameStr = businessNameEText.getText().toString().trim();
        String businessKWordsStr = businessKWordsEText.getText().toString().trim();
        String addressLine1Str = addressLine1EText.getText().toString().trim();
        String cityStr = cityEText.getText().toString().trim();
        String stateStr = stateEText.getText().toString().trim();
        String countryStr = countryEText.getText().toString().trim();
        String pinCodeStr = pinCodeEText.getText().toString().trim();
        String primaryNoStr = primaryNoEText.getText().toString().trim();
        String aboutUsStr = aboutUsEText.getText().toString().trim();
        String answerStr = answerEText.getText().toString().trim();


        //VALIDATIONS
        if (businessNameStr.isEmpty()) {
            isAllAddedProperly = false;
            businessNameEText.setError(getResources().getString(R.string.enter_business_name));
        }
        if (businessKWordsStr.isEmpty()) {
            isAllAddedProperly = false;
            businessKWordsEText.setError(getResources().getString(R.string.enter_business_keywords));
        }
        if (aboutUsStr.isEmpty()) {
            isAllAddedProperly = false;
            aboutUsEText.setError(getResources().getString(R.string.enter_about));
        }
        if (addressLine1Str.isEmpty()) {
            isAllAddedProperly = false;
            addressLine1EText.setError(getResources().getString(R.string.enter_address));
        }
        if (cityStr.isEmpty()) {
            isAllAddedProperly = false;
            cityEText.setError(getResources().getString(R.string.enter_city));
        }
        if (stateStr.isEmpty()) {
            isAllAddedProperly = false;
            stateEText.setError(getResources().getString(R.string.enter_state));
        }
        if (pinCodeStr.isEmpty()) {
            isAllAddedProperly = false;
            pinCodeEText.setError(getResources().getString(R.string.enter_pin));
        }
        if (countryStr.isEmpty()) {
            isAllAddedProperly = false;
            countryEText.setError(getResources().getString(R.string.enter_country));
        }
        // StringUtils.isNumeric accepts only digits, so a plus sign, spaces or dashes fail. A
        // digits-only number shorter than PHONE_LENGTH_COUNT is rejected as well.
        if (primaryNoStr.isEmpty()) {
            isAllAddedProperly = false;
            primaryNoEText.setError(getResources().getString(R.string.enter_primary_no));
        } else if (!StringUtils.isNumeric(primaryNoStr) || primaryNoStr.length() < PHONE_LENGTH_COUNT) {
            isAllAddedProperly = false;
            primaryNoEText.setError(getResources().getString(R.string.enter_valid_phone));
        }

        //IF DATA NOT ADDED PROERLY
        if (!isAllAddedProperly) {
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
            return;
        }
        //CHECK FOR CAT && SUB CAT
        if (selectedBusinessCategory == null) {
            Toast.makeText(getApplicationContext(), R.string.please_choose_category, Toast.LENGTH_SHORT).show();
            return;
        }
        // The picker is enabled only after a category with sub-categories is chosen. It is
        // disabled in edit mode and for categories without any, so no sub-category is demanded in
        // those cases.
        if (chooseSubCatTView.isEnabled() && selectedBusinessSubCategory == null) {
            Toast.makeText(getApplicationContext(), R.string.please_choose_sub_category, Toast.LENGTH_SHORT).show();
            return;
        }

        //CHECK FOR MAP LAT LONG
        if (selectedLat == null || selectedLong == null) {
            Toast.makeText(getApplicationContext(), R.string.please_pin_location, Toast.LENGTH_SHORT).show();
            return;
        }

        //CHECK SECURITY QUESTION
        if (securityQuestionId == -1) {
            Toast.makeText(getApplicationContext(), "Please choose security question", Toast.LENGTH_SHORT).show();
            return;
        }

        //CHECK ANSWER
        if (answerStr.isEmpty()) {
            answerEText.setError("Write answer");
            return;
        }


        // Checked only while the container is visible, which means a new registration whose stored
        // isBusinessPassCreated flag is false. The trimmed password must be non-empty, at least
        // MIN_PASSWORD_LENGTH long, and equal to the trimmed confirmation.
        if (findViewById(R.id.passwordContainer).getVisibility() == View.VISIBLE) {
            String passwordStr = rbPasswordEText.getText().toString().trim();
            String confirmPassStr = rbConfirmPassEText.getText().toString().trim();
            if (passwordStr.length() == 0) {
                rbPasswordEText.setError(getResources().getString(R.string.enter_password));
                return;
            }
            if (passwordStr.length() < MIN_PASSWORD_LENGTH) {
                rbPasswordEText.setError(getResources().getString(R.string.password_length_error));
                return;
            }

            if (!passwordStr.equals(confirmPassStr)) {
                rbConfirmPassEText.setError(getResources().getString(R.string.password_did_not_match));
                return;
            }
        }

        //CHECK FOR IMAGE
        if (!isForEdit && selectedThumbBitmap == null) {
            // The prompt reuses addLogoTView's text with line breaks turned into spaces, so it
            // asks for a logo or a profile picture to match the chosen category.
            Toast.makeText(getApplicationContext(), addLogoTView.getText().toString().replace("\n", " ") + " first !", Toast.LENGTH_SHORT).show();
            return;
        }

        //CHECK FOR TERMS
        if (!termsCheckBox.isChecked()) {
            Toast.makeText(getApplicationContext(), R.string.please_accept_terms, Toast.LENGTH_SHORT).show();
            return;
        }

        saveOtherBusinssDataToServer();
    }

    //SAVE OTHER DATA AND THEN MOVE
    private void saveOtherBusinssDataToServer() {
        // Reads and trims every field again into finals that getParams captures. The POST body is
        // built by getParams when Volley sends the request. On success, a new registration stores
        // the returned id plus the logo and title when present, while an update stores only the
        // logo and title. Both then move to the next screen.
        final String businessNameStr = businessNameEText.getText().toString().trim();
        final String businessKWordsStr = businessKWordsEText.getText().toString().trim();
        final String aboutUsStr = aboutUsEText.getText().toString().trim();
        final String addressLine1Str = addressLine1EText.getText().toString().trim();
        final String addressLine2Str = addressLine2EText.getText().toString().trim();
        final String cityStr = cityEText.getText().toString().trim();
        final String stateStr = stateEText.getText().toString().trim();
        final String countryStr = countryEText.getText().toString().trim();
        final String pinCodeStr = pinCodeEText.getText().toString().trim();
        final String currStr = rbCurrEText.getText().toString().trim();
        final String primaryNoStr = primaryNoEText.getText().toString().trim();
        final String eMailStr = emailEText.getText().toString().trim();
        final String websiteStr = websiteEText.getText().toString().trim();
        // The text of workingHoursTView is posted, not the row views, which is why
        // setAlignedWHString sets that text even when rows are shown instead.
        final String workingHoursStr = workingHoursTView.getText().toString().trim();
        final String countryCode = rbCCodeEText.getText().toString().trim();
        final String answerStr = answerEText.getText().toString().trim();
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/post/user/business", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "", responseStr = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("response")) {
                            responseStr = jsonObject.getString("response");
                        }

                        if (status.equals("success")) {
                            // A new registration needs the response object to contain an integer
                            // id; without it the JSONException path shows
                            // unable_to_register_business even though the server reported success.
                            if (!isForEdit) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                                if (jsonObject1.has("business_logo"))
                                    PreferenceStore.getPreference(getApplicationContext()).putString("businessLogoPref", jsonObject1.getString("business_logo"));
                                if (jsonObject1.has("title"))
                                    PreferenceStore.getPreference(getApplicationContext()).putString("businessTitle", jsonObject1.getString("title"));
                                int businessId = jsonObject1.getInt("id");
                                // Storing the server id under businessId is what
                                // checkForExplanationScreen later tests against -1 when it decides
                                // whether to show the intro.
                                PreferenceStore.getPreference(getApplicationContext()).putInt("businessId", businessId);
                                Toast.makeText(getApplicationContext(), "Business added successfully", Toast.LENGTH_SHORT).show();
                                // Locks the same fields that edit mode locks, because this
                                // activity is not finished and the user can return to it from the
                                // next screen.
                                chooseCatTView.setEnabled(false);
                                chooseSubCatTView.setEnabled(false);
                                cityEText.setEnabled(false);
                                stateEText.setEnabled(false);
                                countryEText.setEnabled(false);
                                rbCurrEText.setEnabled(false);
                                rbCCodeEText.setEnabled(false);
                            } else {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                                if (jsonObject1.has("business_logo"))
                                    PreferenceStore.getPreference(getApplicationContext()).putString("businessLogoPref", jsonObject1.getString("business_logo"));
                                if (jsonObject1.has("title"))
                                    PreferenceStore.getPreference(getApplicationContext()).putString("businessTitle", jsonObject1.getString("title"));
                                Toast.makeText(getApplicationContext(), "Business updated successfully", Toast.LENGTH_SHORT).show();
                            }

                            Intent intent;
                            // Ids 1, 2 and PORTFOLIO_CAT_ID_NEW go to PortfolioScreenActivity with
                            // the category id. Every other category goes to UploadBannerActivity
                            // with isProductsAvailable set to true. Both pass the edit flag, and
                            // in edit mode they also pass the original business object.
                            if (selectedBusinessCategory.getId() == 1 || selectedBusinessCategory.getId() == 2 || selectedBusinessCategory.getId() == PORTFOLIO_CAT_ID_NEW) {
                                intent = new Intent(getApplicationContext(), PortfolioScreenActivity.class);
                                intent.putExtra("categoryId", selectedBusinessCategory.getId());
                                if (isForEdit) {
                                    intent.putExtra("isUpdateBusiness", true);
                                    intent.putExtra("businessObj", businessDetailObjEdit);
                                } else {
                                    intent.putExtra("isUpdateBusiness", false);
                                }
                            } else {
                                intent = new Intent(getApplicationContext(), UploadBannerActivity.class);
                                if (isForEdit) {
                                    intent.putExtra("isUpdateBusiness", true);
                                    intent.putExtra("businessObj", businessDetailObjEdit);
                                } else {
                                    intent.putExtra("isUpdateBusiness", false);
                                }
                                intent.putExtra("isProductsAvailable", true);
                            }
                            startActivity(intent);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_register_business, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_register_business, Toast.LENGTH_SHORT).show();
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
                // Hashtable rejects null keys and values with a NullPointerException, so every
                // value here must be non-null. The checks in saveAndNextButton guarantee latitude
                // and longitude, and the optional entries are added only when their source is set.
                Map<String, String> parrms = new Hashtable<>();
                // The owner is the stored user id under the key id, sent as decimal text.
                parrms.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                parrms.put("categoryId", "" + selectedBusinessCategory.getId());
                parrms.put("title", businessNameStr);
                parrms.put("keywords", businessKWordsStr);
                parrms.put("mobileNumber", primaryNoStr);
                parrms.put("aboutUs", aboutUsStr);
                // Both address lines are joined with a comma and a space; for example, "12 Main
                // St" and "Block B" give "12 Main St, Block B". An empty second line still leaves
                // the trailing ", ".
                parrms.put("address", addressLine1Str + ", " + addressLine2Str);
                parrms.put("city", cityStr);
                parrms.put("state", stateStr);
                parrms.put("country", countryStr);
                parrms.put("pinCode", pinCodeStr);
                parrms.put("email", eMailStr);
                parrms.put("currency", currStr);
                parrms.put("country_code", countryCode);

                parrms.put("securityQuestionId", securityQuestionId + "");
                parrms.put("securityQuestionAns", answerStr);

                if (selectedBusinessSubCategory != null) {
                    parrms.put("subcategoryId", "" + selectedBusinessSubCategory.getId());
                }
                parrms.put("website", websiteStr);
                parrms.put("latitude", selectedLat);
                parrms.put("longitude", selectedLong);
                parrms.put("workingHours", workingHoursStr);
                // The logo is sent only when a new bitmap was picked, so an update without a new
                // image leaves the server's logo in place.
                if (selectedThumbBitmap != null) {
                    parrms.put("businessLogo", getStringImage(selectedThumbBitmap));
                }
                // Uses the same visibility test as the validation, so a password is posted exactly
                // when it was checked.
                if (findViewById(R.id.passwordContainer).getVisibility() == View.VISIBLE) {
                    parrms.put("password", rbPasswordEText.getText().toString().trim());
                }
                // Log params in chunks, without password and security answer
                Map<String, String> logParams = new Hashtable<>(parrms);
                logParams.remove("password");
                logParams.remove("securityQuestionAns");
                String str = logParams.toString();
                int maxLogSize = 500;
                // Splits the logged text into pieces of at most 500 characters. For 1200
                // characters the loop runs for i = 0, 1 and 2 and logs 0-500, 500-1000 and
                // 1000-1200. When the length is an exact multiple of 500, the last pass logs an
                // empty piece.
                for (int i = 0; i <= str.length() / maxLogSize; i++) {
                    int start = i * maxLogSize;
                    int end = (i + 1) * maxLogSize;
                    end = end > str.length() ? str.length() : end;
                    Log.d("mapData >>>", str.substring(start, end));
                }
                return parrms;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * PNG is lossless, so compress ignores the quality value 100. Base64.DEFAULT wraps the output
     * with line breaks, and that text is posted as the businessLogo param.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    public void backButton(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the on-screen back button, which only finishes this
        // activity and discards unsaved input.
        backButton(null);
    }
}
