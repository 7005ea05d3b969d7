/*
 * Shows a read-only preview of a timeline post passed in by intent and lets the user choose a
 * country, and for one plan kind also a state, before buying a promotion plan for that post.
 * onCreate runs init to read the post, plan list and plan index from the intent, then strips and
 * fills the matching preview layout and wires the two pickers. Each picker opens a popup and fills
 * it from a server list; the chosen value is kept only as the text of bannerCountry or
 * bannerState. doneButton validates that text, asks the server whether the plan may be bought, and
 * on approval shows a confirmation dialog whose proceed button opens PaymentTimelinePlanActivity.
 * The field index decides the plan kind throughout: 0 is state-level and 1 is country-level.
 */
package com.lanvitra.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderLayout;
import com.squareup.picasso.Picasso;
import com.lanvitra.CustomViews.GridViewImages;
import com.lanvitra.Models.DataObjectList;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Post;
import com.lanvitra.TimelineClasses.Response;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Constants so VALUE_EVENT_STATE and VALUE_EVENT_COUNTRY can be used unqualified in
 * openPaymentScreen.
 */
public class TlPlanLocationActivity extends AppCompatActivity implements Constants
{
    /**
     * The text of these two views is the selection itself; the placeholders "Select Country" and
     * "Select State" mean nothing is chosen yet, and isValidate and the state click listener
     * compare against exactly those strings.
     */
    private TextView bannerCountry = null,bannerState = null;
    /**
     * Four alternative preview layouts; setViewsVisibleAccordingly makes at most one of them
     * visible, chosen by post type.
     */
    private View textPostView,imagePostView,videoPostHView,videoPostVView;
    /**
     * The post from the "postData" extra; it fills the preview, supplies post_id to the plan check
     * and is forwarded unchanged to the payment screen.
     */
    private Response responseData ;
    /**
     * Plan index from the "index" extra, -1 if absent; 0 shows the state picker, sends is_state=1
     * and picks VALUE_EVENT_STATE, while 1 hides the state row and picks VALUE_EVENT_COUNTRY.
     */
    private int index;
    /**
     * Replaced in init by the "planData" extra; buyPlan reads the entry at the given index and
     * openPaymentScreen reads position 0 or 1.
     */
    private ArrayList<DataObjectList> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: init must run first because every later step dereferences the
        // fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_plan_location);
        // The network check only shows an error dialog; setup and the rest of onCreate continue
        // either way.
        if (!Utils.isConnectedToNetwork(this))
        {
            NoNetworkConnDialog.showErrorDialog(this);
        }

        init();
        hideExtraViews();
        setViewsVisibleAccordingly();
        setClickListeners();
    }

    /**
     * Hides the action row, comment box and direct-comment row in all four preview layouts so the
     * post appears without interaction controls, and gives each a bottom padding of 15dp converted
     * to pixels for this screen's density.
     */
    private void hideExtraViews()
    {
        textPostView.findViewById(R.id.postActionLayout).setVisibility(View.GONE);
        imagePostView.findViewById(R.id.postActionLayout).setVisibility(View.GONE);
        videoPostHView.findViewById(R.id.postActionLayout).setVisibility(View.GONE);
        videoPostVView.findViewById(R.id.postActionLayout).setVisibility(View.GONE);

        textPostView.findViewById(R.id.commentBoxLLayout).setVisibility(View.GONE);
        imagePostView.findViewById(R.id.commentBoxLLayout).setVisibility(View.GONE);
        videoPostHView.findViewById(R.id.commentBoxLLayout).setVisibility(View.GONE);
        videoPostVView.findViewById(R.id.commentBoxLLayout).setVisibility(View.GONE);

        textPostView.findViewById(R.id.directCommentLLayout).setVisibility(View.GONE);
        imagePostView.findViewById(R.id.directCommentLLayout).setVisibility(View.GONE);
        videoPostHView.findViewById(R.id.directCommentLLayout).setVisibility(View.GONE);
        videoPostVView.findViewById(R.id.directCommentLLayout).setVisibility(View.GONE);

        textPostView.setPadding(0,0,0, Utils.dpToPx(this,15));
        imagePostView.setPadding(0,0,0, Utils.dpToPx(this,15));
        videoPostHView.setPadding(0,0,0, Utils.dpToPx(this,15));
        videoPostVView.setPadding(0,0,0, Utils.dpToPx(this,15));
    }

    /**
     * Builds a full-screen translucent dialog summarising the plan at indexValue, showing its
     * title and its price as "price currency" in three places, e.g. "499 INR". Back only closes
     * the dialog; proceed closes it and passes the same three arguments on to openPaymentScreen.
     * It is reached from checkIfWeCanBuyThisPlan once the server approves.
     */
    public void buyPlan(final int indexValue, final String countryStr, final String stateStr)
    {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.layout_confirm_subscription_payment);
        // The enter and exit animation is applied through the window attributes, so it takes
        // effect when show is called at the end.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        ImageView backButtonView = (ImageView) dialog.findViewById(R.id.backButton);
        TextView planNameView = (TextView) dialog.findViewById(R.id.planName);
        TextView planPriceView = (TextView) dialog.findViewById(R.id.planPrice);
        TextView proceedButtonView = (TextView) dialog.findViewById(R.id.proceedButton);

        ((TextView) dialog.findViewById(R.id.note)).setText(R.string.note_timeline_ads_packages);
        ((TextView) dialog.findViewById(R.id.tv_amount)).setText(arrayList.get(indexValue).getUserPrice()+" "+arrayList.get(indexValue).getUserCurr());
        ((TextView) dialog.findViewById(R.id.planTotalPrice)).setText(arrayList.get(indexValue).getUserPrice()+" "+arrayList.get(indexValue).getUserCurr());
        planNameView.setText(arrayList.get(indexValue).getTitlename());
        planPriceView.setText(arrayList.get(indexValue).getUserPrice()+" "+arrayList.get(indexValue).getUserCurr());

        backButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        proceedButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the payment activity starts, so it is not left
                // open behind it.
                dialog.dismiss();
                openPaymentScreen(indexValue,countryStr,stateStr);
            }
        });



        dialog.show();
    }

    /**
     * Posts the post id, user id, country and, for index 0, the state, then acts on the reply:
     * status "success" with response "1" opens the confirmation dialog, any other success response
     * does nothing, "exception" with "0" shows the cannot-buy popup, other "exception" or
     * "failure" replies toast the server text, and a non-object body or bad JSON toasts a generic
     * message. The progress dialog shown here is hidden in both the success and error callbacks.
     */
    private void checkIfWeCanBuyThisPlan(final String countryStr,final String stateStr)
    {
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.marketplace.example/api/get/postPlanDetails",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>",response);
                        try
                        {
                            // nextValue returns whatever the top-level JSON value is, so a body
                            // that is an array or a bare string lands in the else branch instead
                            // of throwing.
                            Object jsonRootObject = new JSONTokener(response).nextValue();
                            if (jsonRootObject instanceof JSONObject)
                            {
                                JSONObject jsonObject = (JSONObject) jsonRootObject;
                                // Both default to empty, so a reply missing either key matches no
                                // branch below; for example {"status":"success"} without
                                // "response" leaves the screen unchanged.
                                String status = "",respoStr = "";
                                if (jsonObject.has("status"))
                                    status = jsonObject.getString("status");
                                if (jsonObject.has("response"))
                                    respoStr = jsonObject.getString("response");

                                if (status.equals("success")) {
                                    if (respoStr.equals("1"))
                                    {
                                        buyPlan(index,countryStr,stateStr);
                                    }
                                }
                                else if (status.equals("exception")) {
                                    if (respoStr.equals("0"))
                                    {
                                        openCantBuyPopup();
                                    }
                                    else
                                    {
                                        Toast.makeText(getApplicationContext(),respoStr,Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(),respoStr,Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hidden here as well, otherwise a network or HTTP error would leave the progress
                // dialog on screen.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("post_id", responseData.getPost().getId()+"");
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                params.put("country", countryStr);
                // Only the state-level plan sends a state; for index 1 the body carries is_state=0
                // and no state key, e.g. post_id, userId, country and is_state only.
                if (index == 0)
                {
                    params.put("is_state", "1");
                    params.put("state", stateStr);
                }
                else
                {
                    params.put("is_state", "0");
                }
                Log.d("MAP ????",params.toString());
                return params;
            }
        };

        // Sent through the app-wide request queue; Volley delivers both callbacks on the main
        // thread, which lets them touch views and show toasts directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void openCantBuyPopup()
    {
        // Not cancelable, so the only way out is the Ok button, whose null listener just lets the
        // dialog close itself.
        AlertDialog.Builder alertBox =  new AlertDialog.Builder(this);
        alertBox.setTitle(R.string.message);
        alertBox.setMessage(R.string.cant_buy_plan);
        alertBox.setCancelable(false);
        alertBox.setNegativeButton("Ok",null).show();
    }

    /**
     * The parameter index shadows the field of the same name. The post, country and state are
     * always attached; the plan object and event constant are added only for 0 or 1, taken from
     * the matching position of arrayList.
     */
    private void openPaymentScreen(int index, String countryStr, String stateStr)
    {
        Intent intent = new Intent(getApplicationContext(), PaymentTimelinePlanActivity.class);
        intent.putExtra("postData",responseData);
        intent.putExtra("country",countryStr);
        intent.putExtra("state",stateStr);
        if (index == 0) {
            intent.putExtra("bannerEventSubs",VALUE_EVENT_STATE);
            intent.putExtra("planDataObj",arrayList.get(0));
        } else if (index == 1) {
            intent.putExtra("bannerEventSubs",VALUE_EVENT_COUNTRY);
            intent.putExtra("planDataObj",arrayList.get(1));
        }
        startActivity(intent);
    }

    /**
     * Public and taking a View so a layout's onClick attribute can bind to it; the server check
     * runs only after isValidate passes, using the trimmed picker texts.
     */
    public void doneButton(View view)
    {
        if (!isValidate())
            return;

        checkIfWeCanBuyThisPlan(bannerCountry.getText().toString().trim(),bannerState.getText().toString().trim());
    }

    private boolean isValidate()
    {
        // Compares with the placeholder text, so any picked country passes while the untouched
        // placeholder fails.
        if (bannerCountry.getText().toString().trim().equals("Select Country"))
        {
            Toast.makeText(this,"Select Country first",Toast.LENGTH_SHORT).show();
            return false;
        }
        // The state is required only while its parent row is visible; setViewsVisibleAccordingly
        // hides that row for index 1, so country-level plans skip this check.
        if (((LinearLayout) bannerState.getParent()).getVisibility() == View.VISIBLE)
        {
            if (bannerState.getText().toString().trim().equals("Select State")) {
                Toast.makeText(this, "Select State first", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Picks the preview for the post type and fills it; a type other than text, image or video
     * leaves all four layouts as the layout file set them. Video posts use the H layout only when
     * both title and description are non-blank after trimming, e.g. title "Sale" with an empty
     * description falls to the V layout.
     */
    private void setViewsVisibleAccordingly()
    {
        Post post = responseData.getPost();
        if (post.getPostType().equals("text")) {
            textPostView.setVisibility(View.VISIBLE);

            setCommonData(textPostView);
        }
        else if (post.getPostType().equals("image")) {
            imagePostView.setVisibility(View.VISIBLE);

            setCommonData(imagePostView);
            setImages(imagePostView);
        }
        else if (post.getPostType().equals("video")) {
            if (!post.getTitle().trim().isEmpty() && !post.getDescription().trim().isEmpty()) {
                videoPostHView.setVisibility(View.VISIBLE);

                setCommonData(videoPostHView);
                setVideoThumb(videoPostHView);
            }
            else {
                videoPostVView.setVisibility(View.VISIBLE);

                setCommonData(videoPostVView);
                setVideoThumb(videoPostVView);
            }
        }

        // Hiding the state row both removes the state picker from view and, through isValidate,
        // drops the requirement to choose a state.
        if (index == 1)
        {
            ((LinearLayout) bannerState.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the post's video thumbnail URL into the layout's thumbnail view with Picasso,
     * whichever video type the post has.
     */
    private void setVideoThumb(View vw)
    {
        ImageView videoThumbIView = (ImageView) vw.findViewById(R.id.videoThumbIView);
        if (responseData.getPost().getVideoType().equals("uploaded"))
        {
            Picasso.with(this).load(responseData.getPost().getVideoThumbnail()).into(videoThumbIView);
        }
        else
        {
            Picasso.with(this).load(responseData.getPost().getVideoThumbnail()).into(videoThumbIView);
        }
    }

    /**
     * Shows the images as a grid rather than the slider, clearing the grid first so a repeated
     * call does not stack duplicate images; each image from Utils.getListOfImagesTL gets its own
     * inflated view loaded with Picasso.
     */
    private void setImages(View vw)
    {
        GridViewImages gridView = (GridViewImages) vw.findViewById(R.id.imageGridView);
        SliderLayout slider = (SliderLayout) vw.findViewById(R.id.imageSlider);
        slider.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        gridView.removeAllViews();
        for (SingleProductImage  spi : Utils.getListOfImagesTL(responseData.getPost().getImages())) {
            View singleImageView = LayoutInflater.from(this).inflate(R.layout.layout_single_image,null);
            // Inflating with a null parent yields a view without layout params, so they are set
            // explicitly before the view is added to the grid.
            singleImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView singleImageIView = (ImageView) singleImageView.findViewById(R.id.singleImageView);
            Picasso.with(this).load(spi.getImageURL()).into(singleImageIView);
            gridView.addView(singleImageView);
        }
    }

    /**
     * Fills the header and text fields every preview layout shares; the logo URL is a fixed upload
     * path plus the post's logo file name, loaded at a 50dp square with centre cropping.
     */
    private void setCommonData(View root)
    {
        ImageView businessLogoIView = (ImageView) root.findViewById(R.id.businessLogoIView);
        TextView postTitleTView = (TextView) root.findViewById(R.id.postTitleTView);
        TextView postTime = (TextView) root.findViewById(R.id.postTime);
        TextView title = (TextView) root.findViewById(R.id.titleTView);
        TextView description = (TextView) root.findViewById(R.id.descriptionTView);

        String logoUrl = "https://www.marketplace.example/uploads/images/logo/"+responseData.getActivityBusinessLogo();
        Picasso.with(this).load(logoUrl).resize(Utils.dpToPx(this,50),Utils.dpToPx(this,50)).centerCrop().into(businessLogoIView);

        postTitleTView.setText(responseData.getPost().getBusinessTitle());
        postTime.setText(responseData.getActivityDateTime());

        title.setText(responseData.getPost().getTitle());
        description.setText(responseData.getPost().getDescription());
    }

    private void init()
    {
        // The three extras are read before any view lookup; a missing "index" falls back to -1,
        // which matches neither plan branch.
        responseData = (Response) getIntent().getSerializableExtra("postData");
        arrayList = (ArrayList<DataObjectList>) getIntent().getSerializableExtra("planData");
        index = getIntent().getIntExtra("index",-1);
        bannerCountry = (TextView) findViewById(R.id.bannerCountry);
        bannerState = (TextView) findViewById(R.id.bannerState);

        // These lookups must succeed before hideExtraViews and setViewsVisibleAccordingly run,
        // since both call methods on all four views.
        textPostView = findViewById(R.id.textPost);
        imagePostView = findViewById(R.id.imagePost);
        videoPostHView = findViewById(R.id.videoPostH);
        videoPostVView = findViewById(R.id.videoPostV);

    }

    /**
     * Both pickers reuse the same popup layout with a different title, show it at once and then
     * fill it asynchronously from the server.
     */
    private void setClickListeners()
    {
        bannerCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertBox = new AlertDialog.Builder(TlPlanLocationActivity.this);

                View popup = LayoutInflater.from(TlPlanLocationActivity.this).inflate(R.layout.popup_choose_category_layout,null);
                TextView catTitle = (TextView) popup.findViewById(R.id.catTitle);
                catTitle.setText("Select Country");
                alertBox.setView(popup);

                // The dialog is shown before the list is fetched and then handed to the loader so
                // that a row click, or an "exception" reply, can close it.
                final AlertDialog dialog = alertBox.show();

                getCountryAndSetToView(popup,dialog);
            }
        });

        bannerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state list is requested for the currently shown country, so choosing a state
                // before a country is refused with a toast.
                if (bannerCountry.getText().toString().trim().equals("Select Country")) {
                    Toast.makeText(TlPlanLocationActivity.this, R.string.select_country, Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder alertBox = new AlertDialog.Builder(TlPlanLocationActivity.this);

                View popup = LayoutInflater.from(TlPlanLocationActivity.this).inflate(R.layout.popup_choose_category_layout,null);
                TextView catTitle = (TextView) popup.findViewById(R.id.catTitle);
                catTitle.setText("Select State");
                alertBox.setView(popup);

                final AlertDialog dialog = alertBox.show();

                getStateAndSetToView(popup,dialog);
            }
        });
    }

    /**
     * GETs the country list; on "success" the "response" value must be a JSON array, otherwise
     * getJSONArray throws and the generic unable-to-fetch toast is shown. An "exception" reply
     * toasts and closes the popup, while "failure" toasts and leaves the popup open with no rows.
     */
    private void getCountryAndSetToView(final View mainCatView,final AlertDialog dialog)
    {
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.marketplace.example/api/get/subscription/country",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>",response);
                        try
                        {
                            Object jsonRootObject = new JSONTokener(response).nextValue();
                            if (jsonRootObject instanceof JSONObject)
                            {
                                JSONObject jsonObject = (JSONObject) jsonRootObject;
                                String status = "",respoStr = "";
                                if (jsonObject.has("status"))
                                    status = jsonObject.getString("status");
                                if (jsonObject.has("response"))
                                    respoStr = jsonObject.getString("response");

                                if (status.equals("success")) {
                                    JSONArray responseArr = jsonObject.getJSONArray("response");
                                    setDataToCountryView(responseArr,mainCatView,dialog);
                                }
                                else if (status.equals("exception")) {

                                    Toast.makeText(getApplicationContext(),respoStr,Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                                else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(),respoStr,Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Adds one row per array entry showing its "country" value, with the row's image area hidden.
     * Each row captures its own JSON object, so a click sets exactly that country; any missing
     * "country" key throws out to the caller's JSONException handler.
     */
    private void setDataToCountryView(JSONArray responseArr,View mainCatView,final AlertDialog dialog) throws JSONException
    {
        LinearLayout popupCatContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        for (int i = 0; i < responseArr.length(); i++) {
            final JSONObject dataObj = responseArr.getJSONObject(i);
            View singleItemView = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category,null);
            singleItemView.setClickable(true);
            ImageView popupCatImageView = (ImageView) singleItemView.findViewById(R.id.popupCatImageView);
            TextView popupCatTitle = (TextView) singleItemView.findViewById(R.id.popupCatTitle);

            ((View) popupCatImageView.getParent()).setVisibility(View.GONE);
            popupCatTitle.setText(dataObj.getString("country"));

            singleItemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    try {
                        bannerCountry.setText(dataObj.getString("country"));
                        // Resetting the state keeps it consistent with the new country: pick
                        // country A and state X, then country B, and the state reverts to the
                        // placeholder so isValidate demands a new pick.
                        bannerState.setText("Select State");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            popupCatContainer.addView(singleItemView);
        }
    }

    /**
     * POSTs the current country text and fills the popup with the returned states, handling
     * "success", "exception" and "failure" replies the same way as the country loader.
     */
    private void getStateAndSetToView(final View mainCatView,final AlertDialog dialog)
    {
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.marketplace.example/api/get/subscription/state",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>",response);
                        try
                        {
                            Object jsonRootObject = new JSONTokener(response).nextValue();
                            if (jsonRootObject instanceof JSONObject)
                            {
                                JSONObject jsonObject = (JSONObject) jsonRootObject;
                                String status = "",respoStr = "";
                                if (jsonObject.has("status"))
                                    status = jsonObject.getString("status");
                                if (jsonObject.has("response"))
                                    respoStr = jsonObject.getString("response");

                                if (status.equals("success")) {
                                    JSONArray responseArr = jsonObject.getJSONArray("response");
                                    setDataToStateView(responseArr,mainCatView,dialog);
                                }
                                else if (status.equals("exception")) {

                                    Toast.makeText(getApplicationContext(),respoStr,Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                                else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(),respoStr,Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                // The trimmed country text is read when the request is sent, matching what the
                // popup was opened for.
                params.put("country", bannerCountry.getText().toString().trim());
                Log.d("MAP ???",params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Mirrors setDataToCountryView but reads each entry's "state" value; a click sets only the
     * state text and leaves the country unchanged.
     */
    private void setDataToStateView(JSONArray responseArr,View mainCatView,final AlertDialog dialog) throws JSONException
    {
        LinearLayout popupCatContainer = (LinearLayout) mainCatView.findViewById(R.id.popupCatContainer);
        for (int i = 0; i < responseArr.length(); i++) {
            final JSONObject dataObj = responseArr.getJSONObject(i);
            View singleItemView = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category,null);
            singleItemView.setClickable(true);
            ImageView popupCatImageView = (ImageView) singleItemView.findViewById(R.id.popupCatImageView);
            TextView popupCatTitle = (TextView) singleItemView.findViewById(R.id.popupCatTitle);

            ((View) popupCatImageView.getParent()).setVisibility(View.GONE);
            popupCatTitle.setText(dataObj.getString("state"));

            singleItemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    try {
                        bannerState.setText(dataObj.getString("state"));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            popupCatContainer.addView(singleItemView);
        }
    }

    /**
     * Bound from the layout like doneButton; finishing simply returns to the previous screen
     * without keeping any selection.
     */
    public void backButton(View view)
    {
        finish();
    }
}
