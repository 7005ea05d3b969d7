/*
 * Previews an image post passed in through the launching Intent, lets the user switch between a
 * stacked grid and an auto-playing slider, and submits the post to the server. onCreate binds the
 * views, reads the ImagePost extra, fills the business header and builds the grid. The
 * stack/slider toggle records image_type and rebuilds one of the two views. url_maps is filled
 * while the grid is built and is read by sliderView, so the grid must be built before the slider
 * can be shown. postButton sends the post as form fields and, depending on the JSON status in the
 * reply, closes the screen, shows a toast or opens the limited-post dialog.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.squareup.picasso.Picasso;
import com.lanvitra.CustomViews.GridViewImages;
import com.lanvitra.Models.ImagePost;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TlPreviewImageActivity extends AppCompatActivity implements Constants, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, View.OnClickListener {

    /**
     * The post being previewed, read once from the Intent extra in onCreate; displayImageData,
     * getParams and the response handler all dereference it without a null check.
     */
    private ImagePost productClass=null;
    private TextView titleTView = null;
    private TextView postTime = null;
    private TextView descriptionTView = null;
    private GridViewImages imageGridView=null;
    private SliderLayout imageSlider=null;

    private TextView stack=null;
    private TextView slider=null;
    /**
     * Maps decimal position strings ("0", "1", …) to image URLs in list order; rebuilt on every
     * call to displayImageData and only read by sliderView.
     */
    private HashMap<String,String> url_maps=null;

    private DisplayMetrics metrics=null;
    /**
     * Starts as "stack" to match the grid shown on creation, and is sent as the imageType form
     * field, so the mode selected when the request body is built is the one submitted.
     */
    private String image_type="stack";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_preview_image);

        // Only shows a dialog; creation continues and the later request will fail through the
        // Volley error listener if there is still no connection.
        if(!Utils.isConnectedToNetwork(TlPreviewImageActivity.this)){
            NoNetworkConnDialog.showErrorDialog(TlPreviewImageActivity.this);
        }

        metrics = Utils.getDisplayMetrics(this);

        titleTView = (TextView) findViewById(R.id.titleTView);
        postTime = (TextView)findViewById(R.id.postTime);
        descriptionTView = (TextView)findViewById(R.id.descriptionTView);
        imageGridView = (GridViewImages)findViewById(R.id.imageGridView);
        imageSlider = (SliderLayout)findViewById(R.id.imageSlider);
        stack = (TextView)findViewById(R.id.stack);
        slider = (TextView)findViewById(R.id.slider);
        stack.setOnClickListener(this);
        slider.setOnClickListener(this);

        // The launcher must supply the post under this key, because displayImageData reads its
        // title right after.
        productClass =(ImagePost)getIntent().getSerializableExtra("businessProductObj");

        setBusinessThumbAndTitle();

        displayImageData();
    }

    private void setBusinessThumbAndTitle(){
        ImageView businessThumbIView = (ImageView) findViewById(R.id.businessThumbIView);
        TextView businessTitleTView = (TextView) findViewById(R.id.businessTitleTView);
        // The logo is loaded only when the stored name is non-blank after trimming, and that
        // trimmed name is appended to the logo upload path.
        if (!PreferenceStore.getPreference(getApplicationContext()).getString("businessLogoPref").trim().isEmpty()) {

            Picasso.with(TlPreviewImageActivity.this)
                    .load("https://www.app-host.example/uploads/images/logo/" + PreferenceStore.getPreference(getApplicationContext()).getString("businessLogoPref").trim())
                    .into(businessThumbIView);
        }

        // When the stored title is blank the view keeps whatever text the layout gives it.
        if (!PreferenceStore.getPreference(getApplicationContext()).getString("businessTitle").trim().isEmpty())
            businessTitleTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("businessTitle").trim());
    }

    /**
     * Resets the screen to grid mode and fills the header and images; runs from onCreate and again
     * each time the stack tab is tapped.
     */
    private void displayImageData(){
        imageGridView.setVisibility(View.VISIBLE);
        imageSlider.setVisibility(View.GONE);
        // Each call adds every image again, so clearing first keeps a repeated stack tap from
        // duplicating the grid.
        imageGridView.removeAllViews();
        titleTView.setText(productClass.getPostTitle());
        // Shows the current time rather than a time stored in the post; the same helper supplies
        // postDateTime when the post is submitted.
        postTime.setText(Utils.getCurrentTimeString());
        descriptionTView.setText(productClass.getPostDescription());

        // Blank title or description only hides the view; nothing here makes it visible again.
        if(productClass.getPostTitle().trim().isEmpty()){
            titleTView.setVisibility(View.GONE);
        }

        if(productClass.getPostDescription().trim().isEmpty()){
            descriptionTView.setVisibility(View.GONE);
        }
        int i=0;
        url_maps = new HashMap<>();
        url_maps.clear();

        for(SingleProductImage image : productClass.getImagesAList()) {
            // Inflated with no parent, so layout params are set explicitly before adding the view
            // to the grid.
            View singleImageView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_single_image, null);
            singleImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView singleImageIView = (ImageView) singleImageView.findViewById(R.id.singleImageView);
            Picasso.with(TlPreviewImageActivity.this).load(image.getImageURL()).placeholder(R.drawable.image_placeholder).into(singleImageIView);

            imageGridView.addView(singleImageView);
            // Keys come from the loop counter, e.g. three images give "0", "1" and "2" pointing at
            // the first, second and third URL.
            url_maps.put(""+i, image.getImageURL());
            i++;
        }
    }

    /**
     * Removes old slides first so switching to the slider repeatedly does not stack duplicates;
     * slide order follows HashMap key iteration, which Java does not tie to insertion order.
     */
    private void sliderView() {
        imageSlider.removeAllSliders();
        imageGridView.setVisibility(View.GONE);
        imageSlider.setVisibility(View.VISIBLE);
        for(String name : url_maps.keySet()){
            TextSliderView textSliderView = new TextSliderView(TlPreviewImageActivity.this);
            textSliderView
                    .description("")
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // Stores the url_maps key under "extra" so a slide carries its image position.
            textSliderView.getBundle()
                    .putString("extra",name);

            imageSlider.addSlider(textSliderView);
        }
        imageSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        imageSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets the delay in milliseconds between automatic slide changes.
        imageSlider.setDuration(4000);
        imageSlider.addOnPageChangeListener(this);
    }

    /**
     * This and the three page callbacks below only satisfy the implemented listener interfaces and
     * take no action.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
     */
    public void backButton(View view){
        finish();
    }

    /**
     * Shows the progress dialog and queues a POST through the shared request queue; both the
     * success and error listeners hide the dialog before doing anything else.
     */
    public void postButton(View view){

        MyProgressDialog.showPDialog(TlPreviewImageActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-host.example/api/v3/add/image-post", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>",response);
                try {
                    // nextValue lets a reply that is not a JSON object fall through to the generic
                    // failure toast instead of failing the cast.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject){

                        JSONObject responseObj=(JSONObject) json;

                        // A missing status stays empty and matches no branch, so the user sees
                        // nothing beyond the progress dialog closing.
                        String status="";
                        if(responseObj.has("status"))
                            status=responseObj.getString("status");

                        String responseStr="";
                        if(responseObj.has("response"))
                            responseStr=responseObj.getString("response");

                        if(status.equals("success")){


                            // An empty postId means a new post, which waits for the user to
                            // confirm a modal dialog; otherwise it is an edit, confirmed by a
                            // toast of the server's message.
                            if(productClass.getPostId().trim().isEmpty()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(TlPreviewImageActivity.this);
                                builder.setTitle(R.string.message);
                                builder.setMessage(R.string.post_created);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        setResult(RESULT_OK);
                                        finish();

                                    }
                                });
                                builder.show();
                            }else{
                                Toast.makeText(TlPreviewImageActivity.this.getApplicationContext(), responseStr, Toast.LENGTH_LONG).show();
                                // The toast uses the application context so it stays visible after
                                // the activity finishes with RESULT_OK 200 ms later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, 200);
                            }
                        }else if(status.equals("exception")){

                            // For "exception" the response field itself holds JSON text; an object
                            // yields its message for the upgrade dialog, and optString gives an
                            // empty string when message is absent.
                            Object newJson = new JSONTokener(responseStr).nextValue();
                            if (newJson instanceof JSONObject) {
                                JSONObject errJsonObj = (JSONObject)newJson;
                                String msg = errJsonObj.optString("message");

                                openLimitedPostDialog(msg);
                            } else{
                                Toast.makeText(TlPreviewImageActivity.this.getApplicationContext(), responseStr, Toast.LENGTH_LONG).show();
                            }

                        }else if(status.equals("failure")){
                            Toast.makeText(TlPreviewImageActivity.this.getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                        }

                    }else{

                        Toast.makeText(TlPreviewImageActivity.this.getApplicationContext(), R.string.unable_to_add_product, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {

                    // Also catches failures from parsing the nested exception payload, so a
                    // malformed payload ends in the generic failure toast.
                    e.printStackTrace();
                    Toast.makeText(TlPreviewImageActivity.this.getApplicationContext(), R.string.unable_to_add_product, Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();

                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(TlPreviewImageActivity.this.getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }){
            // Volley calls this when it builds the request body, so values reflect state at send
            // time; a Hashtable throws NullPointerException if the title or description is null.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new Hashtable<String, String>();

                // Stored integer ids are sent as decimal strings by concatenation.
                map.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                map.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId")+"");
                map.put("title", productClass.getPostTitle());
                map.put("description", productClass.getPostDescription());
                map.put("addedImage", getArrangedString());
                map.put("postDateTime", Utils.getCurrentTimeString());
                map.put("imageType", image_type);

                // postId is sent only for an existing post, matching the create-or-edit check in
                // the response handler.
                if(!productClass.getPostId().trim().isEmpty()){
                    map.put("postId", productClass.getPostId().trim());
                }

                Log.d("mapData >>>",map.toString());

                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Joins all image URLs with "|" in list order, e.g. "a" and "b" build "a|b|" and the trailing
     * separator is cut to give "a|b"; an empty list yields an empty string.
     */
    private String getArrangedString(){

        productClass.getImagesAList();

        String imagesString="";


        for(int i=0; i< productClass.getImagesAList().size(); i++){

            imagesString+=productClass.getImagesAList().get(i).getImageURL()+"|";

        }


        // Guarding on non-empty avoids calling substring with lastIndexOf returning -1.
        if(!imagesString.isEmpty()){

            imagesString=imagesString.substring(0,imagesString.lastIndexOf("|"));
        }

        return  imagesString;
    }

    /**
     * Non-cancelable dialog; Upgrade keeps the activity open and branches on the subscription
     * flag, while Cancel closes the screen with RESULT_OK.
     */
    private void openLimitedPostDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(TlPreviewImageActivity.this);
        builder.setTitle(R.string.limited_post_title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Subscribed businesses go to the premium plan screen; others get an informational
                // popup instead.
                if(PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed")) {

                    startActivity(new Intent(getApplicationContext(), PremiumPlanActivity.class));
                }else {
                    openNotVerifiedPopup();
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                setResult(RESULT_OK);
                finish();

            }
        });
        builder.show();
    }

    /**
     * A null button listener means Ok only dismisses the popup.
     */
    private void openNotVerifiedPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(TlPreviewImageActivity.this);
        builder.setTitle(R.string.not_verified);
        builder.setMessage(R.string.business_not_verified);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }
    private void openBlockedPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(TlPreviewImageActivity.this);
        builder.setTitle(R.string.blocked);
        builder.setMessage(R.string.business_blocked);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Handles the two mode tabs: sets image_type first, swaps the rounded backgrounds and text
     * colors so the selected tab is highlighted, then rebuilds the matching view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stack:
                image_type="stack";
                stack.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_shape_left_side_inner_primery));
                slider.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_shape_right_side_inner_white));
                stack.setTextColor(getResources().getColor(R.color.colorWhite));
                slider.setTextColor(getResources().getColor(R.color.navy_blue));
                displayImageData();
                break;
            case R.id.slider:
                image_type="slider";
                stack.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_shape_left_inner_white));
                slider.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_shape_right_side_inner_primery));
                stack.setTextColor(getResources().getColor(R.color.navy_blue));
                slider.setTextColor(getResources().getColor(R.color.colorWhite));
                // Uses url_maps as last filled by displayImageData, which always ran in onCreate
                // before any tab tap.
                sliderView();
                break;
        }
    }
}
