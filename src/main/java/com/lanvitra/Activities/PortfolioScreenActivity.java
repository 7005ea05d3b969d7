/*
 * Collects a user's portfolio details (marital status, occupation, academic status, skills,
 * experience, height, hair, skin and training) and posts them with Volley. onCreate looks up the
 * views, wires the pickers and the training checkbox, then takes one of two paths. A launch with
 * the new-portfolio category posts a blank portfolio at once and moves on. Any other launch shows
 * the form, optionally filled from stored data for editing. The save button validates either the
 * short or the full field set, depending on whether the extra-details container is hidden. A
 * successful post stores the returned id under "portfolioId" and then either finishes or opens
 * PortfolioImagesScreenActivity, passing on the edit flag and business object that onCreate read
 * from the intent.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.lanvitra.Models.BusinessDetailClass;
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

/**
 * Implementing Constants is what lets PORTFOLIO_CAT_ID_NEW be used below without a class prefix.
 */
public class PortfolioScreenActivity extends AppCompatActivity implements Constants {

    /**
     * Each picker array supplies the rows of one choice dialog. The chosen string becomes the
     * anchor TextView's text, and that text is sent to the server unchanged, so these spellings
     * are the values stored remotely.
     */
    private String[] maritalStatusArr = {"Married", "Single", "Divorced", "Separated"};
    private String[] academicStatusArr = {"10", "10+2", "Graduate", "Post Graduate", "Diploma"};
    private String[] hairTypeArr = {"Long", "Medium", "Short", "Curly", "Bald"};
    private String[] hairColorArr = {"Red", "Black/Brown", "Blonde", "Silver/Gray", "Colored"};
    private String[] skinColorArr = {"Light", "Dusky", "Wheatish", "Mix"};
    /**
     * Twenty-one entries, "0" through "20". A pick of "3" here and "6" from the month array is
     * sent as experience_years "3" and experience_months "6".
     */
    private String[] experienceYearArr = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
    private String[] experienceMonthArr = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
    /**
     * Feet and inches are sent as two separate strings. Picking "5" and "8" sends height_feets "5"
     * and height_inches "8"; no combined value is computed.
     */
    private String[] heightFeetArr = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Thirteen entries, "0" through "12", so "12" inches can be picked alongside any feet value.
     */
    private String[] heightInchArr = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    /**
     * When checked, this box makes the institute name required; the listener in
     * manageInstuteNameFeild keeps the name field and its header in step with it.
     */
    private CheckBox professionalTrainingCBox = null;
    private TextView instituteNameHeaderTxt = null;
    private EditText instituteNameEText = null;
    private TextView rbMaritalStatusTView = null, rbAccStatusTView = null;
    private TextView rbExpYearTView = null, rbExpMonthTView = null;
    private TextView rbHeightFeetTView = null, rbHeightIncheTView = null, rbHairTypeTView = null, rbHairColorTView = null, rbSkinColorTView = null;
    private EditText rbOccupationEText = null, rbKeySkilsEText = null;
    /**
     * Its visibility decides the save path: GONE routes the save button to saveRequredDetails, and
     * any other state routes it to saveAllDetails.
     */
    private LinearLayout otherPFDetailsContainer = null;
    private int categoryId = 0;
    /**
     * Set in onCreate and read later inside the network callbacks, which forward it and
     * businessDetailObjEdit to the images screen.
     */
    private boolean isForEdit = false;
    private BusinessDetailClass businessDetailObjEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before manageInstuteNameFeild and setClickListeners, because both
        // dereference the view fields that init assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_screen);
        init();
        manageInstuteNameFeild();
        setClickListeners();

        // The network check only shows a dialog. Execution continues, and any request below is
        // still queued.
        if (!Utils.isConnectedToNetwork(PortfolioScreenActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(PortfolioScreenActivity.this);
        }

        // A missing extra defaults to 1, which selects the full form with the extra details shown.
        categoryId = getIntent().getIntExtra("categoryId", 1);

        // In this branch the scroll view holding the form is never made visible. The screen only
        // shows the wait message and progress dialog while the blank portfolio is posted.
        if (categoryId == PORTFOLIO_CAT_ID_NEW) {
            // Both fields are read before the request is queued, so the success callback can
            // forward them to the next screen.
            isForEdit = getIntent().getBooleanExtra("isUpdateBusiness", false);
            if (isForEdit) {
                businessDetailObjEdit = (BusinessDetailClass) getIntent().getSerializableExtra("businessObj");
            }
            createBlankPortfolio();
        } else {
            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);

            // Only 1 and 2 change the container. Any other category leaves it at the visibility
            // set in the layout, and saveAndNextButton branches on that visibility.
            if (categoryId == 1) {
                otherPFDetailsContainer.setVisibility(View.VISIBLE);
            } else if (categoryId == 2) {
                otherPFDetailsContainer.setVisibility(View.GONE);
            }

            isForEdit = getIntent().getBooleanExtra("isUpdateBusiness", false);
            if (isForEdit) {
                businessDetailObjEdit = (BusinessDetailClass) getIntent().getSerializableExtra("businessObj");

                // Loading stored values runs after the listeners are wired, so setting the
                // checkbox during the load also runs the institute-name listener.
                setAllPreviousData();
            }

            // A direct-link launch relabels the button to match the save callbacks, which finish
            // in that case instead of opening the images screen.
            if (getIntent().getBooleanExtra("isDirectLink", false)) {
                ((TextView) findViewById(R.id.saveTView)).setText("Done");
            }
        }
    }

    /**
     * Posts only the user and business ids to create an empty portfolio. Every outcome of the
     * request, whether success, server status, parse error or network error, ends this activity.
     */
    private void createBlankPortfolio() {
        Toast.makeText(getApplicationContext(), R.string.plz_wait, Toast.LENGTH_SHORT).show();

        MyProgressDialog.showPDialog(PortfolioScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.app.example/api/post/user/portfolio", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);

                try {
                    // nextValue returns whatever top-level JSON value the body holds. Only an
                    // object is processed; anything else falls to the generic error toast.
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject obj = (JSONObject) json;

                        String status = "", resposne = "";
                        if (obj.has("status")) {
                            status = obj.getString("status");
                        }
                        // When "response" holds an object, getString yields that object's JSON
                        // text. It is parsed again below to tell an object from a plain message.
                        if (obj.has("response")) {
                            resposne = obj.getString("response");
                        }

                        if (status.equals("success")) {
                            // An empty "response" makes nextValue throw a JSONException, which is
                            // handled by the catch below.
                            Object jsonRes = new JSONTokener(resposne).nextValue();

                            if (jsonRes instanceof JSONObject) {
                                JSONObject response_String = obj.getJSONObject("response");
                                int id = response_String.getInt("id");

                                // The stored id is the only data kept from the reply; other
                                // screens can read it from PreferenceStore.
                                PreferenceStore.getPreference(getApplicationContext()).putInt("portfolioId", id);

                            }

                            // only went to next if not direct link
                            if (!getIntent().getBooleanExtra("isDirectLink", false)) {
                                // The next screen is started before this one finishes, so back
                                // navigation from there skips this pass-through screen.
                                Intent it = new Intent(getApplicationContext(), PortfolioImagesScreenActivity.class);

                                // to tell its for edit business or add business
                                if (isForEdit) {
                                    it.putExtra("isUpdateBusiness", true);
                                    it.putExtra("businessObj", businessDetailObjEdit);
                                } else {
                                    it.putExtra("isUpdateBusiness", false);
                                }
                                // This screen always reports that no products are available.
                                it.putExtra("isProductsAvailable", false);
                                startActivity(it);
                            } else {
                                // The return skips the trailing finish() below, so finish() runs
                                // exactly once on this path.
                                finish();
                                return;
                            }

                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                }

                // Every path except the direct-link return reaches this call, including unknown
                // status values and parse errors.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                // The activity also closes on network failure, since this path has no visible form
                // to retry from.
                finish();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null keys and values. Here every value is built from string
                // concatenation and is therefore non-null.
                Map<String, String> params = new Hashtable<>();
                // Prepending "" turns the stored int into text; an id of 42 is sent as "42".
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));

                Log.d("MAP ???", params.toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the current task's activities, so the home screen
     * becomes the only one left.
     */
    public void homeButton(View view) {
        Intent it = new Intent(getApplicationContext(), HomeScreenActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
        finish();
    }

    /**
     * Fetches the stored portfolio for the current business and copies each field into its view.
     * Unlike the save paths, it never finishes the activity or navigates.
     */
    private void setAllPreviousData() {
        MyProgressDialog.showPDialog(PortfolioScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.app.example/api/get/user/portfolio", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);

                try {
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject obj = (JSONObject) json;

                        String status = "", resposne = "";
                        if (obj.has("status")) {
                            status = obj.getString("status");
                        }
                        if (obj.has("response")) {
                            resposne = obj.getString("response");
                        }

                        if (status.equals("success")) {

                            // getJSONObject throws if "response" is not an object, and the throw
                            // lands in the catch with the "unable to create" toast.
                            JSONObject response_string = obj.getJSONObject("response");
                            String martialStatus = response_string.getString("maritial_status");
                            String occupation = response_string.getString("occupation");
                            String acadamicStatus = response_string.getString("acedimic_status");
                            String keySkils = response_string.getString("key_skills");
                            String expYears = response_string.getString("experience_years");
                            String expMonths = response_string.getString("experience_months");
                            String heightFeets = response_string.getString("height_feets");
                            String heightInch = response_string.getString("height_inches");
                            String hairType = response_string.getString("hair_type");
                            String hairColor = response_string.getString("hair_color");
                            String skinColor = response_string.getString("skin_color");
                            int tempData = response_string.getInt("professional_training");
                            // Only the integer 1 counts as trained; 0 or any other value leaves
                            // the box unchecked.
                            boolean professionalTraining = tempData == 1 ? true : false;
                            String InstituteName = response_string.getString("institute_name");

                            rbMaritalStatusTView.setText(martialStatus);
                            rbOccupationEText.setText(occupation);
                            // A blank academic status leaves the placeholder in place, and the
                            // save methods turn that placeholder back into "" before sending.
                            if (!acadamicStatus.trim().isEmpty()) {
                                rbAccStatusTView.setText(acadamicStatus);
                            }
                            rbKeySkilsEText.setText(keySkils);
                            rbExpYearTView.setText(expYears);
                            rbExpMonthTView.setText(expMonths);
                            rbHeightFeetTView.setText(heightFeets);
                            rbHeightIncheTView.setText(heightInch);
                            rbHairTypeTView.setText(hairType);
                            rbHairColorTView.setText(hairColor);
                            rbSkinColorTView.setText(skinColor);
                            // The name is set before the checkbox. If the box changes from checked
                            // to unchecked, the listener clears this field again.
                            instituteNameEText.setText(InstituteName);
                            // Setting this last runs the checkbox listener whenever the state
                            // changes, so the star and the field's enabled state follow the loaded
                            // value.
                            professionalTrainingCBox.setChecked(professionalTraining);

                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_create_portfolio, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_create_portfolio, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No finish here, so the empty form stays open for manual entry.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                // The portfolio is looked up by business id only, unlike the posts, which also
                // send the user id.
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));

                Log.d("MAP ???", params.toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Each picker TextView opens a choice dialog over its own array. The title passed for each one
     * is the same string resource the save methods compare against to detect an untouched picker.
     */
    private void setClickListeners() {
        rbMaritalStatusTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, maritalStatusArr, R.string.select_option);
            }
        });
        rbAccStatusTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, academicStatusArr, R.string.select_option);
            }
        });
        rbExpYearTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, experienceYearArr, R.string.select_year);
            }
        });
        rbExpMonthTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, experienceMonthArr, R.string.select_months);
            }
        });
        rbHeightFeetTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, heightFeetArr, R.string.feets);
            }
        });
        rbHeightIncheTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, heightInchArr, R.string.inches);
            }
        });
        rbHairTypeTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, hairTypeArr, R.string.select_hair_type);
            }
        });
        rbHairColorTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, hairColorArr, R.string.select_hair_color);
            }
        });
        rbSkinColorTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, skinColorArr, R.string.select_skin_color);
            }
        });
    }

    /**
     * A fresh dialog layout is inflated on each tap, so rows never carry over between pickers.
     */
    private void openValuePickerDialog(View anchorView, String[] valuesStr, int title) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PortfolioScreenActivity.this);
        LayoutInflater inflater = LayoutInflater.from(PortfolioScreenActivity.this);
        View dialogView = inflater.inflate(R.layout.popup_choose_category_layout, null);
        dialogBuilder.setView(dialogView);

        TextView heading = (TextView) dialogView.findViewById(R.id.catTitle);
        heading.setText(title);
        // show() returns the dialog before its rows exist, because every row needs this reference
        // to dismiss the dialog after a pick.
        AlertDialog alertDialog = dialogBuilder.show();
        setDataToCatView(anchorView, dialogView, valuesStr, alertDialog);
    }

    /**
     * Builds one tappable row per value, in array order. Tapping a row writes its string into the
     * anchor view and closes the dialog. An empty array produces an empty container.
     */
    private void setDataToCatView(final View anchorView, View dView, final String[] valuesStr, final AlertDialog alertDialog) {
        LinearLayout container = (LinearLayout) dView.findViewById(R.id.popupCatContainer);
        // Ensures the container holds only the rows built below.
        container.removeAllViews();
        for (int i = 0; i < valuesStr.length; i++) {
            // The loop variable is copied into a final local so each click listener keeps its own
            // position.
            final int index = i;
            LayoutInflater inflater = LayoutInflater.from(PortfolioScreenActivity.this);
            View singleItemView = inflater.inflate(R.layout.layout_single_popup_category, null);
            singleItemView.setClickable(true);
            ImageView catImageView = (ImageView) singleItemView.findViewById(R.id.popupCatImageView);
            TextView catTitle = (TextView) singleItemView.findViewById(R.id.popupCatTitle);
            ((View) catImageView.getParent()).setVisibility(View.GONE);
            catTitle.setText(valuesStr[i]);

            singleItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) anchorView).setText(valuesStr[index]);
                    alertDialog.dismiss();
                }
            });

            container.addView(singleItemView);
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Assigns every view field from the content layout. It must run after setContentView, or
     * findViewById has no layout to search.
     */
    private void init() {
        rbOccupationEText = (EditText) findViewById(R.id.rbOccupationEText);
        rbKeySkilsEText = (EditText) findViewById(R.id.rbKeySkilsEText);

        professionalTrainingCBox = (CheckBox) findViewById(R.id.professionalTrainingCBox);
        instituteNameHeaderTxt = (TextView) findViewById(R.id.instituteNameHeaderTxt);
        instituteNameEText = (EditText) findViewById(R.id.rbInstituteNameEText);
        rbMaritalStatusTView = (TextView) findViewById(R.id.rbMaritalStatusTView);
        rbAccStatusTView = (TextView) findViewById(R.id.rbAccStatusTView);

        rbExpYearTView = (TextView) findViewById(R.id.rbExpYearTView);
        rbExpMonthTView = (TextView) findViewById(R.id.rbExpMonthTView);
        rbHeightFeetTView = (TextView) findViewById(R.id.rbHeightFeetTView);
        rbHeightIncheTView = (TextView) findViewById(R.id.rbHeightIncheTView);
        rbHairTypeTView = (TextView) findViewById(R.id.rbHairTypeTView);
        rbHairColorTView = (TextView) findViewById(R.id.rbHairColorTView);
        rbSkinColorTView = (TextView) findViewById(R.id.rbSkinColorTView);

        otherPFDetailsContainer = (LinearLayout) findViewById(R.id.otherPFDetailsContainer);
    }

    /**
     * Registers the checkbox listener that marks the institute name as required or clears and
     * disables it. The listener fires on user taps and on programmatic setChecked calls that
     * change the state.
     */
    private void manageInstuteNameFeild() {

        professionalTrainingCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The star shows the field is mandatory, matching the check in saveAllDetails
                    // that rejects a checked box with an empty name.
                    instituteNameHeaderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rb_star_ic, 0);
                    instituteNameEText.setEnabled(true);
                } else {
                    instituteNameHeaderTxt.setCompoundDrawables(null, null, null, null);
                    // Clearing the text before disabling the field means an unchecked box sends an
                    // empty institute name from the saved value.
                    instituteNameEText.setText("");
                    instituteNameEText.setEnabled(false);
                }
            }
        });
    }

    /**
     * Chooses the save path by the container's visibility and not by categoryId, so the two stay
     * in step only because onCreate sets the visibility from the category.
     */
    public void saveAndNextButton(View view) {
        if (otherPFDetailsContainer.getVisibility() == View.GONE) {
            saveRequredDetails();
        } else {
            saveAllDetails();
        }
    }

    /**
     * Validates the full form and posts every field. Text fields are checked together; pickers are
     * checked one at a time, and the first unpicked one stops the save with its own toast.
     */
    private void saveAllDetails() {
        // The values are captured as finals because getParams runs later, when Volley builds the
        // request body, and must see the text as it was at tap time.
        final String martialStatus = rbMaritalStatusTView.getText().toString().trim();
        final String occupation = rbOccupationEText.getText().toString().trim();
        final String acadamicStatus = rbAccStatusTView.getText().toString().trim();
        final String keySkils = rbKeySkilsEText.getText().toString().trim();
        final String expYears = rbExpYearTView.getText().toString().trim();
        final String expMonths = rbExpMonthTView.getText().toString().trim();
        final String heightFeets = rbHeightFeetTView.getText().toString().trim();
        final String heightInch = rbHeightIncheTView.getText().toString().trim();
        final String hairType = rbHairTypeTView.getText().toString().trim();
        final String hairColor = rbHairColorTView.getText().toString().trim();
        final String skinColor = rbSkinColorTView.getText().toString().trim();
        final String InstituteName = instituteNameEText.getText().toString().trim();

        // set to 0 as soon as any required field is missing
        int flag = 1;

        if (occupation.isEmpty()) {
            rbOccupationEText.setError(PortfolioScreenActivity.this.getResources().getString(R.string.enter_occupation));
            flag = 0;
        }

        if (keySkils.isEmpty()) {
            rbKeySkilsEText.setError(PortfolioScreenActivity.this.getResources().getString(R.string.enter_key_skils));
            flag = 0;
        }

        if (professionalTrainingCBox.isChecked() && InstituteName.isEmpty()) {
            instituteNameEText.setError(PortfolioScreenActivity.this.getResources().getString(R.string.enter_institute_name));
            flag = 0;
        }

        if (flag == 0) {
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
            return;
        }

        // A picker still showing its dialog-title text was never chosen. The layout evidently
        // starts each picker with that same string.
        if (martialStatus.equals(PortfolioScreenActivity.this.getResources().getString(R.string.select_option))) {
            Toast.makeText(getApplicationContext(), R.string.please_select_marital_status, Toast.LENGTH_SHORT).show();
            return;
        }

        // Years and months are checked together, so either one left untouched gives the same
        // experience message.
        if (expYears.equals(PortfolioScreenActivity.this.getResources().getString(R.string.select_year)) || expMonths.equals(PortfolioScreenActivity.this.getResources().getString(R.string.select_months))) {
            Toast.makeText(getApplicationContext(), R.string.please_select_experience, Toast.LENGTH_SHORT).show();
            return;
        }

        if (heightFeets.equals(PortfolioScreenActivity.this.getResources().getString(R.string.feets)) || heightInch.equals(PortfolioScreenActivity.this.getResources().getString(R.string.inches))) {
            Toast.makeText(getApplicationContext(), R.string.please_select_height, Toast.LENGTH_SHORT).show();
            return;
        }

        if (hairType.equals(PortfolioScreenActivity.this.getResources().getString(R.string.select_hair_type))) {
            Toast.makeText(getApplicationContext(), R.string.please_select_hair_type, Toast.LENGTH_SHORT).show();
            return;
        }

        if (hairColor.equals(PortfolioScreenActivity.this.getResources().getString(R.string.select_hair_color))) {
            Toast.makeText(getApplicationContext(), R.string.please_select_hair_color, Toast.LENGTH_SHORT).show();
            return;
        }

        if (skinColor.equals(PortfolioScreenActivity.this.getResources().getString(R.string.select_skin_color))) {
            Toast.makeText(getApplicationContext(), R.string.please_select_skin, Toast.LENGTH_SHORT).show();
            return;
        }

        // All validation has passed by this point, so the progress dialog is shown only when a
        // request is actually queued.
        MyProgressDialog.showPDialog(PortfolioScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.app.example/api/post/user/portfolio", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);

                try {
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject obj = (JSONObject) json;

                        String status = "", resposne = "";
                        if (obj.has("status")) {
                            status = obj.getString("status");
                        }
                        if (obj.has("response")) {
                            resposne = obj.getString("response");
                        }

                        if (status.equals("success")) {
                            Object jsonRes = new JSONTokener(resposne).nextValue();

                            // The same object test as in createBlankPortfolio. A non-object reply
                            // here is shown as text, yet navigation below still proceeds.
                            if (jsonRes instanceof JSONObject) {
                                JSONObject response_String = obj.getJSONObject("response");
                                int id = response_String.getInt("id");


                                PreferenceStore.getPreference(getApplicationContext()).putInt("portfolioId", id);
                                Toast.makeText(getApplicationContext(), "Portfolio created successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                            }

                            // Unlike createBlankPortfolio, the non-direct path leaves this
                            // activity open beneath the images screen.
                            if (getIntent().getBooleanExtra("isDirectLink", false)) {
                                finish();
                                return;
                            } else {
                                Intent it = new Intent(getApplicationContext(), PortfolioImagesScreenActivity.class);


                                if (isForEdit) {
                                    it.putExtra("isUpdateBusiness", true);
                                    it.putExtra("businessObj", businessDetailObjEdit);
                                } else {
                                    it.putExtra("isUpdateBusiness", false);
                                }
                                it.putExtra("isProductsAvailable", false);
                                startActivity(it);
                            }
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_create_portfolio, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_create_portfolio, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                // No finish, so the filled form stays on screen and the user can tap save again.
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));

                params.put("maritial_status", martialStatus);
                params.put("occupation", occupation);

                // Academic status is optional. An untouched picker sends "" in place of its
                // placeholder text.
                if (acadamicStatus.equals(PortfolioScreenActivity.this.getResources().getString(R.string.select_option))) {
                    params.put("acedimic_status", "");
                } else {
                    params.put("acedimic_status", acadamicStatus);
                }

                params.put("key_skills", keySkils);
                params.put("experience_years", expYears);
                params.put("experience_months", expMonths);
                params.put("height_feets", heightFeets);
                params.put("height_inches", heightInch);
                params.put("hair_type", hairType);
                params.put("hair_color", hairColor);
                params.put("skin_color", skinColor);

                // The checkbox is read live when the body is built, unlike the captured strings; a
                // checked box sends "1" and an unchecked one "0".
                if (professionalTrainingCBox.isChecked()) {
                    params.put("professional_training", "1");
                } else {
                    params.put("professional_training", "0");
                }
                // Sent even when unchecked; the checkbox listener has then cleared the field to
                // "".
                params.put("institute_name", InstituteName);

                Log.d("MAP ???", params.toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The short form for category 2, with the extra-details container hidden. It validates
     * occupation, skills and marital status and sends only those plus academic status, and its
     * success handling matches saveAllDetails.
     */
    private void saveRequredDetails() {
        final String martialStatus = rbMaritalStatusTView.getText().toString().trim();
        final String occupation = rbOccupationEText.getText().toString().trim();
        final String acadamicStatus = rbAccStatusTView.getText().toString().trim();
        final String keySkils = rbKeySkilsEText.getText().toString().trim();

        // set to 0 as soon as any required field is missing
        int flag = 1;

        if (occupation.isEmpty()) {
            rbOccupationEText.setError(PortfolioScreenActivity.this.getResources().getString(R.string.enter_occupation));
            flag = 0;
        }

        // Both checks run before returning so each empty field gets its own error at once.
        if (keySkils.isEmpty()) {
            rbKeySkilsEText.setError(PortfolioScreenActivity.this.getResources().getString(R.string.enter_key_skils));
            flag = 0;
        }

        if (flag == 0) {
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
            return;
        }

        // Marital status is the only picker required here. Academic status may stay untouched and
        // is sent as "".
        if (martialStatus.equals(PortfolioScreenActivity.this.getResources().getString(R.string.select_option))) {
            Toast.makeText(getApplicationContext(), R.string.please_select_marital_status, Toast.LENGTH_SHORT).show();
            return;
        }

        // The reply handling below repeats saveAllDetails: store the id, then finish on a direct
        // link or open the images screen.
        MyProgressDialog.showPDialog(PortfolioScreenActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.app.example/api/post/user/portfolio", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);

                try {
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject obj = (JSONObject) json;

                        String status = "", resposne = "";
                        if (obj.has("status")) {
                            status = obj.getString("status");
                        }
                        if (obj.has("response")) {
                            resposne = obj.getString("response");
                        }

                        if (status.equals("success")) {
                            Object jsonRes = new JSONTokener(resposne).nextValue();

                            if (jsonRes instanceof JSONObject) {
                                JSONObject response_String = obj.getJSONObject("response");
                                int id = response_String.getInt("id");


                                PreferenceStore.getPreference(getApplicationContext()).putInt("portfolioId", id);
                                Toast.makeText(getApplicationContext(), "Portfolio created successfully", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                            }

                            if (getIntent().getBooleanExtra("isDirectLink", false)) {
                                finish();
                                return;
                            } else {
                                Intent it = new Intent(getApplicationContext(), PortfolioImagesScreenActivity.class);

                                if (isForEdit) {
                                    it.putExtra("isUpdateBusiness", true);
                                    it.putExtra("businessObj", businessDetailObjEdit);
                                } else {
                                    it.putExtra("isUpdateBusiness", false);
                                }
                                it.putExtra("isProductsAvailable", false);
                                startActivity(it);
                            }
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), resposne, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_create_portfolio, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_create_portfolio, Toast.LENGTH_SHORT).show();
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
                // The ids come from PreferenceStore at the moment the body is built, not when the
                // button was tapped.
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));

                params.put("maritial_status", martialStatus);
                params.put("occupation", occupation);


                // As in the full form: an untouched picker sends "" rather than its placeholder text.
                params.put("acedimic_status", acadamicStatus.equals(getResources().getString(R.string.select_option)) ? "" : acadamicStatus);

                params.put("key_skills", keySkils);


                Log.d("MAP ???", params.toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }


    /**
     * Closes only this screen, returning to whatever activity started it.
     */
    public void backButton(View view) {
        finish();
    }
}
