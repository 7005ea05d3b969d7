/*
 * Shows a business owner's dashboard, with profile, verification state, membership tier and like,
 * follower and review counts, plus shortcut icons that open the screens for editing each part of
 * the business. The activity finds its views and wires click handlers in onCreate. On every
 * onResume it POSTs the stored businessId with Volley and parses the JSON reply into a
 * BusinessDetailClass held in businessDetailObj. It then fills the header views and picks which
 * shortcut containers to show by business category. Most shortcuts do nothing until that object
 * exists, because they pass it on to the screen they open.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.lanvitra.CustomViews.CustomDashboardCircleView;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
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

/**
 * Implements View.OnClickListener only for the preview icon. The other shortcuts get their own
 * anonymous listeners in manageDirectLinks.
 */
public class BusinessDashboardActivity extends AppCompatActivity implements Constants, View.OnClickListener
{
    /**
     * Counter widgets start at zero in onCreate and are refilled from the server counts after each
     * successful fetch.
     */
    private CustomDashboardCircleView likesCircle = null;
    private CustomDashboardCircleView followersCircle = null;
    private CustomDashboardCircleView reviewsCircle = null;

    private ImageView businessThumbView = null;
    private TextView businessName = null;
    private TextView businessLocation = null;
    private TextView customerId = null;
    private TextView businessId = null;
    private TextView subscriptionStatus = null;
    private TextView businessStatus = null;
    /**
     * Stays null until the first successful details response. Every handler that forwards this
     * object returns early while it is null. A later failed or partial fetch leaves the previous
     * object in place.
     */
    private BusinessDetailClass businessDetailObj = null;
    private ImageView uploadBannerIView = null;
    private ImageView productsIView = null;
    private ImageView servicesIView = null;
    private ImageView portfolioIView = null;
    private ImageView portfolioImagesIView = null;
    private ImageView bankAccountIView = null;
    private ImageView myVideosIView = null;
    private ImageView timelineIView = null;
    /**
     * Opens the read-only business details view through onClick(View) rather than through an
     * anonymous listener.
     */
    private ImageView preview;
    /**
     * Makes the progress dialog show only for the first fetch. Later refreshes from onResume run
     * silently in the background.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_dashboard);

        // inIt must run before handleListener and the setValues calls, because both use fields
        // that are null until findViewById fills them.
        inIt();
        handleListener();
        // Placeholder zeros so the circles draw before the network reply arrives.
        likesCircle.setValues(0, "Likes", Color.parseColor("#2BA6ED"));
        followersCircle.setValues(0, "Followers", Color.parseColor("#F2C81C"));
        reviewsCircle.setValues(0, "Reviews", Color.parseColor("#4CD55B"));

        businessStatus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the status badge before the details load would otherwise read proof URLs
                // from a null object.
                if(businessDetailObj == null)
                {
                    return;
                }

                Intent uploadDocumentsIntent = new Intent(getApplicationContext(), UploadDocumentsActivity.class);
                // A null proof URL is sent as an empty string, so the upload screen always gets a
                // non-null extra for both keys.
                uploadDocumentsIntent.putExtra("identity_proof", businessDetailObj.getUserIdProofUrl() == null ? "" : businessDetailObj.getUserIdProofUrl());
                uploadDocumentsIntent.putExtra("business_proof", businessDetailObj.getBusinessIdProofUrl() == null ? "" : businessDetailObj.getBusinessIdProofUrl());
                startActivity(uploadDocumentsIntent);
            }
        });
        // Only attaches listeners here. Which shortcuts are visible is decided later, in
        // checkStatusAndSetVisibilityDLinks, after the data arrives.
        manageDirectLinks();

        // The network check only warns the user. onResume still sends the request, and the Volley
        // error listener handles the failure.
        if(!Utils.isConnectedToNetwork(BusinessDashboardActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(BusinessDashboardActivity.this);
        }
    }

    private void handleListener(){
        preview.setOnClickListener(this);
    }
    /**
     * Called only from the success path of the details response, right after businessDetailObj is
     * built, so it needs no null check. Each visibility change targets the icon's parent, so the
     * whole enclosing container shows or hides, not just the image.
     */
    private void checkStatusAndSetVisibilityDLinks()
    {
        // Category ids 1, 2 and PORTFOLIO_CAT_ID_NEW get the portfolio-style set of shortcuts
        // without products. Every other category gets the products shortcut and no portfolio
        // shortcuts.
        if(businessDetailObj.getBusinessCatId() == 1 || businessDetailObj.getBusinessCatId() == 2 || businessDetailObj.getBusinessCatId() == PORTFOLIO_CAT_ID_NEW)
        {
            ((View)uploadBannerIView.getParent()).setVisibility(View.VISIBLE);
            ((View)servicesIView.getParent()).setVisibility(View.VISIBLE);

            // Only categories 1 and 2 show the portfolio editor. With PORTFOLIO_CAT_ID_NEW, this
            // branch leaves that container as it is.
            if(businessDetailObj.getBusinessCatId() != PORTFOLIO_CAT_ID_NEW)
            {
                ((View)portfolioIView.getParent()).setVisibility(View.VISIBLE);
            }

            // The portfolio images shortcut depends on a locally stored portfolioId, not on the
            // portfolio_id field in the response. A stored value of -1 hides the container, and
            // any other value shows it.
            int portfolioId = PreferenceStore.getPreference(getApplicationContext()).getInt("portfolioId");

            if(portfolioId == -1)
            {
                ((View)portfolioImagesIView.getParent()).setVisibility(View.GONE);
            }
            else
            {
                ((View)portfolioImagesIView.getParent()).setVisibility(View.VISIBLE);
            }

            ((View)bankAccountIView.getParent()).setVisibility(View.VISIBLE);
            ((View)myVideosIView.getParent()).setVisibility(View.VISIBLE);
            ((View)timelineIView.getParent()).setVisibility(View.VISIBLE);
        }
        else
        {
            ((View)productsIView.getParent()).setVisibility(View.VISIBLE);
            ((View)uploadBannerIView.getParent()).setVisibility(View.VISIBLE);
            ((View)servicesIView.getParent()).setVisibility(View.VISIBLE);
            ((View)bankAccountIView.getParent()).setVisibility(View.VISIBLE);
            ((View)myVideosIView.getParent()).setVisibility(View.VISIBLE);
            ((View)timelineIView.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view field from activity_business_dashboard. It runs once per onCreate, before
     * any listener or setter touches these fields.
     */
    private void inIt()
    {
        likesCircle = (CustomDashboardCircleView)findViewById(R.id.likesCircle);
        followersCircle = (CustomDashboardCircleView)findViewById(R.id.followersCircle);
        reviewsCircle = (CustomDashboardCircleView)findViewById(R.id.reviewsCircle);

        businessThumbView = (ImageView)findViewById(R.id.businessThumbView);
        businessName = (TextView)findViewById(R.id.businessName);
        businessLocation = (TextView)findViewById(R.id.businessLocation);
        customerId = (TextView)findViewById(R.id.customerId);
        businessId = (TextView)findViewById(R.id.businessId);
        subscriptionStatus = (TextView)findViewById(R.id.subscriptionStatus);
        businessStatus = (TextView)findViewById(R.id.businessStatus);
        uploadBannerIView = (ImageView)findViewById(R.id.uploadBannerIView);
        productsIView = (ImageView)findViewById(R.id.productsIView);
        servicesIView = (ImageView)findViewById(R.id.servicesIView);
        portfolioIView = (ImageView)findViewById(R.id.portfolioIView);
        portfolioImagesIView = (ImageView)findViewById(R.id.portfolioImagesIView);
        bankAccountIView = (ImageView)findViewById(R.id.bankAccountIView);
        myVideosIView = (ImageView)findViewById(R.id.myVideosIView);
        timelineIView = (ImageView)findViewById(R.id.timelineIView);
        preview =(ImageView)findViewById(R.id.id_preview);
    }

    @Override
    protected void onResume()
    {
        // Fetches again on every return to the foreground, so edits made in the screens this
        // dashboard launches appear when the user comes back.
        super.onResume();
        getUserBusinessDetailsAndSet();
    }

    /**
     * Each listener builds an explicit Intent to one editing screen. The isDirectLink extra tells
     * those screens they were opened from a shortcut on this dashboard.
     */
    private void manageDirectLinks()
    {
        uploadBannerIView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The banner screen receives businessObj, so the tap is ignored until the details
                // have loaded.
                if(businessDetailObj == null)
                {
                    return;
                }

                Intent uploadBannerActivity = new Intent(getApplicationContext(), UploadBannerActivity.class);
                uploadBannerActivity.putExtra("isUpdateBusiness", true);
                uploadBannerActivity.putExtra("businessObj", businessDetailObj);
                uploadBannerActivity.putExtra("isDirectLink", true);
                startActivity(uploadBannerActivity);
            }
        });

        productsIView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This guard waits for loaded data, though the intent below carries no business
                // object.
                if(businessDetailObj == null)
                {
                    return;
                }

                Intent businessProductsActivity = new Intent(getApplicationContext(), BusinessProductsActivity.class);
                businessProductsActivity.putExtra("isDirectLink", true);
                startActivity(businessProductsActivity);
            }
        });

        servicesIView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(businessDetailObj == null)
                {
                    return;
                }

                Intent businessServicesActivity = new Intent(getApplicationContext(), BusinessServicesActivity.class);
                businessServicesActivity.putExtra("isDirectLink", true);
                startActivity(businessServicesActivity);
            }
        });

        // The portfolio screen gets the category id as its own extra, in addition to the whole
        // business object.
        portfolioIView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(businessDetailObj == null)
                {
                    return;
                }

                Intent portfolioScreenActivity = new Intent(getApplicationContext(), PortfolioScreenActivity.class);
                portfolioScreenActivity.putExtra("categoryId", businessDetailObj.getBusinessCatId());
                portfolioScreenActivity.putExtra("isUpdateBusiness", true);
                portfolioScreenActivity.putExtra("businessObj", businessDetailObj);
                portfolioScreenActivity.putExtra("isDirectLink", true);
                startActivity(portfolioScreenActivity);
            }
        });

        portfolioImagesIView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(businessDetailObj == null)
                {
                    return;
                }

                Intent portfolioImagesScreenActivity = new Intent(getApplicationContext(), PortfolioImagesScreenActivity.class);
                portfolioImagesScreenActivity.putExtra("isUpdateBusiness", true);
                portfolioImagesScreenActivity.putExtra("businessObj", businessDetailObj);
                // Always sends false for isProductsAvailable from this shortcut.
                portfolioImagesScreenActivity.putExtra("isProductsAvailable", false);
                portfolioImagesScreenActivity.putExtra("isDirectLink", true);
                startActivity(portfolioImagesScreenActivity);
            }
        });

        // Unlike most shortcuts, the bank account screen opens even before the details load, since
        // it is given no business data.
        bankAccountIView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent bankAccountActivity = new Intent(getApplicationContext(), BankAccountActivity.class);
                startActivity(bankAccountActivity);
            }
        });

        myVideosIView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Premium status is read from a stored flag, not from the is_premium value in the
                // response, so the check works even before the fetch completes.
                PreferenceStore preferenceStore = PreferenceStore.getPreference(getApplicationContext());
                boolean isBusinessPremiumMember = preferenceStore.getBooleanBusinessStatus("isBusinessPremium");

                if(isBusinessPremiumMember)
                {
                    Intent myVideosActivity = new Intent(getApplicationContext(), MyVideosActivity.class);
                    startActivity(myVideosActivity);
                }
                else
                {
                    openPremiumPopup();
                }
            }
        });

        // The same details screen as openMyBusinessDetails, with isOpenTimeline set to true so it
        // can open on the timeline.
        timelineIView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(businessDetailObj == null)
                {
                    return;
                }

                Intent businessDetailsActivity = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                businessDetailsActivity.putExtra("isOpenTimeline", true);
                businessDetailsActivity.putExtra("businessObj", businessDetailObj);
                startActivity(businessDetailsActivity);
            }
        });
    }

    /**
     * Offers an upgrade to non-premium users. Upgrading also requires the separate
     * isBusinessSubscribed flag, so an unsubscribed business gets a second dialog instead of the
     * plan screen.
     */
    private void openPremiumPopup()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(BusinessDashboardActivity.this);
        builder.setTitle(R.string.upgradeToPremium);
        builder.setMessage(R.string.purchasePremium);

        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                boolean isBusinessVerified = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed");

                if(isBusinessVerified)
                {
                    Intent premiumPlanActivity = new Intent(getApplicationContext(), PremiumPlanActivity.class);
                    startActivity(premiumPlanActivity);
                }
                else
                {
                    openNotVerifiedPopup();
                }
            }
        });

        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Setting it non-cancelable means a tap outside or the back key will not dismiss it. Only the
     * Ok button closes it.
     */
    private void openNotVerifiedPopup()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(BusinessDashboardActivity.this);
        builder.setTitle(R.string.not_verified);
        builder.setMessage(R.string.business_not_verified);
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Sends an asynchronous POST and returns at once. All UI updates happen later in the Volley
     * callbacks, which Volley delivers on the main thread.
     */
    private void getUserBusinessDetailsAndSet()
    {
        if(isFirstTime)
        {
            MyProgressDialog.showPDialog(BusinessDashboardActivity.this);
            isFirstTime = false;
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/get/user/business/details", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Hidden on every reply, including the silent refreshes where no dialog was shown.
                MyProgressDialog.hidePDialog();
                // The response carries the security question answer, so only its arrival is logged
                Log.d("Response data >>>", "business details received");
                try {
                    // JSONTokener accepts any JSON value, so a reply that is an array or a bare
                    // string reaches the else branch below instead of throwing.
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject headObject = (JSONObject) json;
                        // Both fields default to empty strings when absent. An unknown or missing
                        // status matches none of the branches below, so nothing happens at all.
                        String status = "";
                        if (headObject.has("status")) {
                            status = headObject.getString("status");
                        }

                        String subStatus = "";
                        if (headObject.has("response")) {
                            // getString turns the "response" value to text whatever its type. On
                            // failure or exception it is the message shown in the toast. On
                            // success it holds the serialized object and goes unused.
                            subStatus = headObject.getString("response");
                        }

                        if (status.equals("success")) {
                            JSONObject jobject = headObject.getJSONObject("response");
                            int is_premium = jobject.getInt("is_premium");

                            // Only the value 1 counts as premium. Any other integer, for example 0
                            // or 2, shows Basic Member.
                            if (is_premium == 1) {
                                subscriptionStatus.setText("Premium Member");
                                subscriptionStatus.setTextColor(Color.parseColor("#00CC00"));
                            } else {
                                subscriptionStatus.setText("Basic Member");
                                subscriptionStatus.setTextColor(Color.parseColor("#FF8800"));
                            }


                            JSONObject businessDetails = jobject.getJSONObject("businessDetails");

                            // Every getString or getInt below throws JSONException if its key is
                            // missing. The catch then shows a toast, and the previous
                            // businessDetailObj stays unchanged because it is assigned only after
                            // all required fields parse.
                            int id = businessDetails.getInt("id");
                            int user_id = businessDetails.getInt("user_id");
                            String business_id = businessDetails.getString("business_id");
                            String title = businessDetails.getString("title");
                            String keywords = businessDetails.getString("keywords");
                            String about_us = businessDetails.getString("about_us");
                            String address = businessDetails.getString("address");
                            String city = businessDetails.getString("city");
                            String state = businessDetails.getString("state");
                            String country = businessDetails.getString("country");
                            String pin_code = businessDetails.getString("pin_code");
                            String mobile_number = businessDetails.getString("mobile_number");
                            String email = businessDetails.getString("email");
                            String website = businessDetails.getString("website");
                            String working_hours = businessDetails.getString("working_hours");
                            String banner = businessDetails.getString("banner");
                            String business_logo = businessDetails.getString("business_logo");
                            String identity_proof = businessDetails.getString("identity_proof");
                            String business_proof = businessDetails.getString("business_proof");
                            int is_identity_proof_validate = businessDetails.getInt("is_identity_proof_validate");
                            int is_business_proof_validate = businessDetails.getInt("is_business_proof_validate");
                            String distance_in_km = null;

                            // distance_in_km is the only optional field here. When absent, it
                            // reaches the constructor as null.
                            if (businessDetails.has("distance_in_km"))
                                distance_in_km = businessDetails.getString("distance_in_km");

                            String currency = businessDetails.getString("currency");
                            String countryCode = businessDetails.getString("country_code");
                            int bussiness_category_id = businessDetails.getInt("bussiness_category_id");
                            String lattitude = businessDetails.getString("latitude");
                            String longitude = businessDetails.getString("longitude");
                            String bussiness_subcategory_id = businessDetails.getString("bussiness_subcategory_id");
                            String categoryTitle = businessDetails.getString("category_title");
                            String subCatTitle = businessDetails.getString("subcategory_title");
                            String portfolio_id = businessDetails.getString("portfolio_id");
                            // A JSON null read with getString yields the text "null", which is
                            // mapped to -1 here. For example, security_question_id of 7 gives 7,
                            // and null gives -1 without calling getInt on a null value.
                            int securityQuestionId = businessDetails.getString("security_question_id").trim().equals("null") ? -1 : businessDetails.getInt("security_question_id");
                            // The same "null" check turns missing question and answer text into
                            // empty strings, not the literal word.
                            String securityQuestionStr = businessDetails.getString("security_question").trim().equals("null") ? "" : businessDetails.getString("security_question");
                            String answerStr = businessDetails.getString("security_question_ans").trim().equals("null") ? "" : businessDetails.getString("security_question_ans");

                            // The constructor takes only part of the parsed fields. Counters,
                            // subcategory, titles and the security question data are attached
                            // through setters afterwards.
                            businessDetailObj = new BusinessDetailClass(id, user_id, business_id, title, keywords, about_us,
                                    address, city, state, country, pin_code,
                                    mobile_number, email, website, working_hours, banner,
                                    business_logo, identity_proof, business_proof, is_identity_proof_validate,
                                    is_business_proof_validate, distance_in_km, bussiness_category_id, lattitude,
                                    longitude, currency, countryCode, portfolio_id);

                            int favourite = jobject.getInt("favourites");
                            int likes = jobject.getInt("likes");
                            int dislikes = jobject.getInt("dislikes");
                            int reviews = jobject.getInt("reviews");
                            int followers = jobject.getInt("followers");
                            String ratings = jobject.getString("rating");
                            businessDetailObj.setOtherBusinessDetails(favourite, likes, dislikes, reviews,
                                    followers, ratings);
                            businessDetailObj.setSubCatId(bussiness_subcategory_id);
                            businessDetailObj.setCatTitle(categoryTitle);
                            businessDetailObj.setSubCatTitle(subCatTitle);
                            businessDetailObj.setSecurityQuestionId(securityQuestionId);
                            businessDetailObj.setSecurityQuestionStr(securityQuestionStr);
                            businessDetailObj.setAnswerStr(answerStr);

                            // Order matters. Both calls read the object just built, and this one
                            // also replaces the placeholder counter values from onCreate.
                            setOtherBusinessDetails();
                            checkStatusAndSetVisibilityDLinks();

                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), subStatus, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), subStatus, Toast.LENGTH_SHORT).show();
                        }
                    }

                    else
                    {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e1)
                {
                    // Reached when the reply is not valid JSON or when a required key is missing
                    // or has the wrong type, for example a non-numeric is_premium.
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network or HTTP error also dismisses the first-run dialog, so it never stays
                // on screen.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());

                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        })
        {
            // Volley calls getParams when it sends the request, so the businessId is read from
            // preferences at send time. An id of 42 is posted as the form field businessId=42.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                PreferenceStore preferenceStore = PreferenceStore.getPreference(getApplicationContext());
                int businessId = preferenceStore.getInt("businessId");
                Map<String, String> map = new HashMap<>();

                map.put("businessId", ""+businessId);

                Log.d("map>>", map.toString());
                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Its public (View) signature is the form that android:onClick binds to. It opens the details
     * screen only once the data has loaded.
     */
    public void openMyBusinessDetails(View view)
    {
        if(businessDetailObj == null)
        {
            return;
        }

        Intent businessDetailsActivity = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
        businessDetailsActivity.putExtra("businessObj", businessDetailObj);
        startActivity(businessDetailsActivity);
    }

    /**
     * Runs only after businessDetailObj has been rebuilt from a successful response, so no null
     * check is needed.
     */
    private void setOtherBusinessDetails()
    {
        businessName.setText(businessDetailObj.getBusinessTitle());
        businessLocation.setText(businessDetailObj.getBusinessCity()+", "+businessDetailObj.getBusinessState());
        customerId.setText(businessDetailObj.getBusinessUserId()+"");
        businessId.setText(businessDetailObj.getBusinessIdToDisplay());

        // The business counts as Live only when both the business proof and the user identity
        // proof validation values are non-zero. For example, values 1 and 0 give Not Live.
        boolean isBusinessVerified = !(businessDetailObj.getBusinessIdProofValidation() == 0 || businessDetailObj.getUserIdProofValidation() == 0);

        if (isBusinessVerified)
        {
            businessStatus.setBackgroundResource(R.drawable.shape_bg_green_verify_button);
            businessStatus.setText("Live");
        }
        else
        {
            businessStatus.setBackgroundResource(R.drawable.shape_bg_red_verify_button);
            businessStatus.setText("Not Live");
        }

        // The bundled add-logo image is set first, so it stays visible when there is no logo URL
        // or until Picasso finishes loading the remote one.
        businessThumbView.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.rb_add_logo));

        if(businessDetailObj.getBusinessLogoUrl() != null)
        {
            // The logo is resized to a 55 dp square in pixels for the current screen density and
            // center-cropped to fill it.
            Picasso.with(BusinessDashboardActivity.this).
                    load(businessDetailObj.
                            getBusinessLogoUrl())
                    .resize(Utils.dpToPx(getApplicationContext(), 55),
                            Utils.dpToPx(getApplicationContext(), 55))
                    .centerCrop()
                    .into(businessThumbView);
        }

        likesCircle.setValues(businessDetailObj.getLikes(), "Likes", Color.parseColor("#2BA6ED"));
        followersCircle.setValues(businessDetailObj.getFollowers(), "Followers", Color.parseColor("#F2C81C"));
        reviewsCircle.setValues(businessDetailObj.getReviews(), "Reviews", Color.parseColor("#4CD55B"));
    }

    /**
     * Opens the registration screen in update mode with the loaded object, so the form can be
     * filled from current values.
     */
    public void editBusinessButton(View view)
    {
        if(businessDetailObj == null)
        {
            return;
        }

        Intent registerBusiness = new Intent(getApplicationContext(), RegisterBusinessActivity.class);
        registerBusiness.putExtra("isUpdateBusiness", true);
        registerBusiness.putExtra("businessObj", businessDetailObj);
        startActivity(registerBusiness);
    }

    /**
     * The view argument is never read, which lets onBackPressed call this with null. The activity
     * always finishes.
     */
    public void backButton(View view)
    {
        // When the launching intent set isKeyToHome, the home screen is started before finishing,
        // so leaving the dashboard lands there rather than on whatever was below it in the back
        // stack.
        boolean isFromActivity = getIntent().getBooleanExtra("isKeyToHome", false);

        if(isFromActivity)
        {
            Intent homeScreenActivity = new Intent(getApplicationContext(), HomeScreenActivity.class);
            startActivity(homeScreenActivity);
        }

        finish();
    }

    /**
     * Opens the same details screen as the timeline shortcut, but with isOpenTimeline set to
     * false.
     */
    private void shwoBusinessDetailActivity() {
        if(businessDetailObj == null)
        {
            return;
        }

        Intent intent = new Intent(BusinessDashboardActivity.this, BusinessDetailsActivity.class);
        intent.putExtra("isOpenTimeline", false);
        intent.putExtra("businessObj", businessDetailObj);

        startActivity(intent);
    }
    @Override
    public void onBackPressed()
    {
        // Sends the system back key through the same path as the on-screen back button, so the
        // isKeyToHome handling applies to both.
        backButton(null);
    }

    @Override
    public void onClick(View v) {

        // Only the preview icon is registered with this listener, so the id_preview case is the
        // only one that ever matches.
        switch (v.getId()) {
            case R.id.id_preview: {
                shwoBusinessDetailActivity();
                break;
            }
        }

    }
}
