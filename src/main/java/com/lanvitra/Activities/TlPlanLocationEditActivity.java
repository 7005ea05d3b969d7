/*
 * Shows one existing post in a read-only card under a country and state banner, and lets the user
 * open it in full or edit it. onCreate binds the views in init, strips the action and comment
 * areas, requests the post details from the server, fills the banner and attaches listeners. The
 * details reply is copied into the shared responseData, and the type of its Post picks which of
 * the text, image or two video cards is shown. A text post is edited in a dialog that sends the
 * new title and description and then refreshes the text card locally. Image and video edits start
 * other activities for a result, and an OK result reloads the details from the server.
 */
package com.lanvitra.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.lanvitra.CustomViews.GridViewImages;
import com.lanvitra.Models.ImagePost;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.PostDetailClasses.PostDetailData;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Post;
import com.lanvitra.TimelineClasses.Response;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TlPlanLocationEditActivity extends AppCompatActivity implements Constants{

    /**
     * Banner fields. init disables them so they only display text, and setDataCountryState hides a
     * banner's parent row when its intent extra is absent or blank.
     */
    private TextView bannerCountry = null,
            bannerState = null,
            submitButton, editButton;

    /**
     * Tapping anywhere on this container opens the full post details screen once a post has been
     * loaded.
     */
    private LinearLayout postContainerLayout;

    /**
     * Text and image card views, bound once in init. Their action and comment areas are hidden in
     * hideExtraViews.
     */
    private View textPostView, imagePostView;

    /**
     * Two video card variants. The V card is used when the title or description is blank, and the
     * H card when both have text.
     */
    private View videoPostHView, videoPostVView;

    /**
     * Holds the loaded post plus the business logo and time shown in the card header. Listeners
     * treat a null post as nothing loaded and do nothing.
     */
    private Response responseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_plan_location);
        // This only shows a dialog. Execution continues, and the details request below is still
        // queued.
        if(!Utils.isConnectedToNetwork(this)){
            NoNetworkConnDialog.showErrorDialog(TlPlanLocationEditActivity.this);
        }

        // init must run first because every later step dereferences the views it assigns.
        // getFullPostDetails is asynchronous, so the banner and listeners are set up before the
        // post data arrives.
        init();
        hideExtraViews();
        getFullPostDetails();
        setDataCountryState();
        setClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the server after an image or video edit returns RESULT_OK. A cancelled edit
        // leaves the card unchanged.
        if(requestCode == REQUEST_CODE_UPDATE && resultCode == Activity.RESULT_OK){
            getFullPostDetails();
        }
    }

    /**
     * Both listeners read responseData at click time, so they always act on the most recently
     * loaded post.
     */
    private void setClickListeners() {
        postContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open new activity and show full post details
                if (responseData.getPost() == null) {
                    return;
                }
                Intent detailsIntent = new Intent(getApplicationContext(), TlFullPostDetailsActivity.class);
                // The numeric id is turned into a string by concatenation. For example, id 42 is
                // sent as "42".
                detailsIntent.putExtra("postId", "" + responseData.getPost().getId());
                startActivity(detailsIntent);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Post post = responseData.getPost();
                if (post == null) {
                    return;
                }

                // The post type string picks the editor. A type other than text, image or video
                // does nothing.
                if (post.getPostType().equals("text")) {
                    editTextPost(responseData);
                } else if (post.getPostType().equals("image")) {
                    editImagePost(responseData);
                } else if (post.getPostType().equals("video")) {
                    editVideoPost(responseData);
                }
            }
        });
    }

    /**
     * Passes the current title and description, an edit flag set to true, and the whole Response.
     * Response must be Serializable or Parcelable for this putExtra overload to compile.
     */
    private void editVideoPost(Response response) {
        Intent uploadIntent = new Intent(getApplicationContext(), TlUploadVideoActivity.class);
        uploadIntent.putExtra("title", response.getPost().getTitle());
        uploadIntent.putExtra("description", response.getPost().getDescription());
        uploadIntent.putExtra("isForEditKey", true);
        uploadIntent.putExtra("dataObj", response);
        startActivityForResult(uploadIntent, REQUEST_CODE_UPDATE);
    }

    /**
     * Packs the post id as a string, together with title, description, post time and images, into
     * one ImagePost for the image editor.
     */
    private void editImagePost(Response response) {
        Intent imagePostIntent = new Intent(getApplicationContext(), TlUploadImagesActivity.class);
        ImagePost imagePost = new ImagePost(
                "" + response.getPost().getId(),
                response.getPost().getTitle(),
                response.getPost().getDescription(),
                response.getPost().getPostDateTime(),
                response.getPost().getImages()
        );
        imagePostIntent.putExtra("businessProductObj", imagePost);

        startActivityForResult(imagePostIntent, REQUEST_CODE_UPDATE);
    }

    /**
     * Builds the text edit dialog from the same layout used for new text posts. The create row is
     * hidden and the user row gets 15 dp side and 10 dp vertical padding. The fields are prefilled
     * with the current title and description.
     */
    private void editTextPost(final Response responseTl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View textPostLayout = LayoutInflater.from(this).inflate(R.layout.layout_text_post, null);

        final EditText titleEText = (EditText) textPostLayout.findViewById(R.id.textPostTitle);
        final EditText descriptionEText = (EditText) textPostLayout.findViewById(R.id.textPostDescription);
        LinearLayout layout = (LinearLayout) textPostLayout.findViewById(R.id.createLayout);
        final TextView postButton = (TextView) textPostLayout.findViewById(R.id.textPostTView);
        TextView userNameView = (TextView) textPostLayout.findViewById(R.id.helloNameTView);
        ImageView userImageView = (ImageView) textPostLayout.findViewById(R.id.userImageIView);

        builder.setView(textPostLayout);
        descriptionEText.setLines(12);
        ((LinearLayout) userImageView.getParent()).setPadding(
                Utils.dpToPx(getApplicationContext(), 15),
                Utils.dpToPx(getApplicationContext(), 10),
                Utils.dpToPx(getApplicationContext(), 15),
                Utils.dpToPx(getApplicationContext(), 10)
        );
        layout.setVisibility(View.GONE);

        // get user image and name from preference
        String userImageUrl = PreferenceStore.getPreference(getApplicationContext()).getString("keyUserImageName");
        // The user picture is loaded only when the stored image name is not blank. Otherwise the
        // ImageView keeps whatever its layout gives it.
        if(!userImageUrl.trim().isEmpty()){
            String imageURL = "https://www.portal.example/uploads/images/user_images/" + userImageUrl;
            Picasso.with(getApplicationContext()).load(imageURL).into(userImageView);
        }

        userNameView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("userName"));

        titleEText.setText(responseTl.getPost().getTitle());
        descriptionEText.setText(responseTl.getPost().getDescription());

        // show() returns the dialog so the post button can dismiss it later. The dialog stays open
        // until the server reports success.
        final AlertDialog dialog = builder.show();

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTextOnly(dialog, responseTl, titleEText, descriptionEText);
            }
        });
    }

    /**
     * Only the description is required; a blank title is allowed. Both values are trimmed, and
     * those trimmed strings are both sent and kept locally.
     */
    private void postTextOnly(final AlertDialog dialog, final Response responseTl, final EditText titleEText, final EditText descriptionEText) {
        final String title = titleEText.getText().toString().trim();
        final String description = descriptionEText.getText().toString().trim();

        if(description.isEmpty()){
            descriptionEText.requestFocus();
            descriptionEText.setError(getResources().getString(R.string.field_can_t_blank));
            return;
        }

        MyProgressDialog.showPDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.portal.example/api/v3/add/text-post",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data>>>", response);
                        try {
                            // JSONTokener reports what kind of value the body holds instead of
                            // assuming an object. An array or a bare string goes to the generic
                            // error toast rather than throwing.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;
                                // Missing keys leave empty strings. A reply with no status key
                                // matches no branch, so nothing is shown, although the progress
                                // dialog is already hidden.
                                String status = "", message = "";
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getString("status");
                                }
                                if (jsonObject.has("response")) {
                                    message = jsonObject.getString("response");
                                }

                                // On success the post is updated in memory instead of being
                                // fetched again. responseTl is the same object as responseData,
                                // passed from the edit listener, so setCommonData re-reads the new
                                // title and description from it.
                                if (status.equals("success")) {
                                    dialog.dismiss();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    // set new Title Description Data
                                    responseTl.getPost().setTitle(title);
                                    responseTl.getPost().setDescription(description);
                                    setCommonData(textPostView);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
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
                Map<String, String> params = new HashMap<>();
                params.put("postId", "" + responseTl.getPost().getId());
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                params.put("title", title);
                params.put("description", description);
                params.put("postDateTime", Utils.getCurrentTimeString());
                Log.d("MAP_text >>>", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Concatenating with an empty string turns a missing extra into the text "null", which is why
     * that word is checked. For example, no state extra gives "null", and the state banner row is
     * hidden.
     */
    private void setDataCountryState() {
        String country = "" + getIntent().getStringExtra("country");
        String state = "" + getIntent().getStringExtra("state");

        if (country.trim().isEmpty() || country.trim().equals("null")) {
            ((LinearLayout) bannerCountry.getParent()).setVisibility(View.GONE);
        } else {
            // Uses the original extra rather than the concatenated copy. Both are the same text
            // here, because the extra is known to be non-null and non-blank.
            bannerCountry.setText(getIntent().getStringExtra("country"));
        }

        if (state.trim().isEmpty() || state.trim().equals("null")) {
            ((LinearLayout) bannerState.getParent()).setVisibility(View.GONE);
        } else {
            bannerState.setText(getIntent().getStringExtra("state"));
        }
    }

    /**
     * Fetches the post named by the intent's postId. The progress dialog shown here is hidden in
     * both the success and error listeners.
     */
    private void getFullPostDetails() {
        MyProgressDialog.showPDialog(TlPlanLocationEditActivity.this);

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.portal.example/api/v3/get/post-details",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // The body is parsed twice, once for each key. A missing status or
                            // response key throws, and that exception is only logged, so no card
                            // is shown.
                            String status = new JSONObject(response).getString("status");
                            String statusMessage = new JSONObject(response).getString("response");

                            if (status.equals("success")) {
                                // Gson maps the whole body onto PostDetailData, but only after the
                                // status has been confirmed as success.
                                PostDetailData postDetailData = new Gson().fromJson(response, PostDetailData.class);
                                copyDataToGlobleVar(postDetailData);

                            } else if (status.equals("failure")) {
                                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();

                            } else if (status.equals("exception")) {
                                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        MyProgressDialog.hidePDialog();
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The postId extra is sent exactly as the caller supplied it, together with the
                // stored user id.
                params.put("postId", getIntent().getStringExtra("postId"));
                params.put("userId", ""+PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds a fresh Post from the reply, replacing any earlier one, and stores it in the shared
     * responseData. The business name goes into the Post, while the logo and post time go into the
     * Response header fields. The matching card is then shown.
     */
    private void copyDataToGlobleVar(PostDetailData postDetailData) {
        // activity for posted on time stamp
        responseData.setActivityDateTime( postDetailData.getResponse().getPost().getPostDateTime() );
        responseData.setActivityBusinessLogo( postDetailData.getResponse().getBusinessLogo() );

        Post post = new Post();
        post.setId( postDetailData.getResponse().getPost().getId() );
        post.setPostType( postDetailData.getResponse().getPost().getPostType() );
        post.setTitle( postDetailData.getResponse().getPost().getTitle() );
        post.setDescription( postDetailData.getResponse().getPost().getDescription() );
        post.setVideoThumbnail( postDetailData.getResponse().getPost().getVideoThumbnail() );
        post.setVideoUrl( postDetailData.getResponse().getPost().getVideoUrl() );
        post.setImages( postDetailData.getResponse().getPost().getImages() );
        post.setBusinessTitle( postDetailData.getResponse().getBusinessName() );
        responseData.setPost(post);

        setViewsVisibleAccordingly();
    }

    /**
     * All four cards share these child ids, so the same three areas are removed from each. Each
     * card also gets 15 dp of bottom padding.
     */
    private void hideExtraViews() {
        // hide all post-actions
        textPostView.findViewById(R.id.postActionLayout).setVisibility(View.GONE);
        imagePostView.findViewById(R.id.postActionLayout).setVisibility(View.GONE);
        videoPostHView.findViewById(R.id.postActionLayout).setVisibility(View.GONE);
        videoPostVView.findViewById(R.id.postActionLayout).setVisibility(View.GONE);

        // hide all comment boxes
        textPostView.findViewById(R.id.commentBoxLLayout).setVisibility(View.GONE);
        imagePostView.findViewById(R.id.commentBoxLLayout).setVisibility(View.GONE);
        videoPostHView.findViewById(R.id.commentBoxLLayout).setVisibility(View.GONE);
        videoPostVView.findViewById(R.id.commentBoxLLayout).setVisibility(View.GONE);

        // hide all direct comment views
        textPostView.findViewById(R.id.directCommentLLayout).setVisibility(View.GONE);
        imagePostView.findViewById(R.id.directCommentLLayout).setVisibility(View.GONE);
        videoPostHView.findViewById(R.id.directCommentLLayout).setVisibility(View.GONE);
        videoPostVView.findViewById(R.id.directCommentLLayout).setVisibility(View.GONE);

        // add padding to end of layouts
        textPostView.setPadding(0, 0, 0, Utils.dpToPx(this, 15));
        imagePostView.setPadding(0, 0, 0, Utils.dpToPx(this, 15));
        videoPostHView.setPadding(0, 0, 0, Utils.dpToPx(this, 15));
        videoPostVView.setPadding(0, 0, 0, Utils.dpToPx(this, 15));
    }

    /**
     * Picks the card from the post type and fills it. Only image cards get the grid, and only
     * video cards get a thumbnail.
     */
    private void setViewsVisibleAccordingly() {
        Post post = responseData.getPost();

        if (post.getPostType().equals("text")) {
            textPostView.setVisibility(View.VISIBLE);
            setCommonData(textPostView);

        } else if (post.getPostType().equals("image")) {
            imagePostView.setVisibility(View.VISIBLE);
            setCommonData(imagePostView);
            setImages(imagePostView);

        } else if (post.getPostType().equals("video")) {
            String videoTitle = post.getTitle().trim();
            String videoDesc = post.getDescription().trim();

            // Example: the title "Tour" with an empty description uses the V card; both fields
            // filled uses the H card. Each branch hides the other video variant, so only one video
            // card shows after a reload.
            if (videoTitle.isEmpty() || videoDesc.isEmpty()) {
                videoPostHView.setVisibility(View.GONE);
                videoPostVView.setVisibility(View.VISIBLE);
                setCommonData(videoPostVView);
                setVideoData(videoPostVView);

            } else {
                videoPostVView.setVisibility(View.GONE);
                videoPostHView.setVisibility(View.VISIBLE);
                setCommonData(videoPostHView);
                setVideoData(videoPostHView);
            }
        }
    }

    /**
     * Loads the post's thumbnail URL into the card's videoThumbIView.
     */
    private void setVideoData(View postView) {
        ImageView videoThumb = (ImageView) postView.findViewById(R.id.videoThumbIView);
        String videoThumbImage = responseData.getPost().getVideoThumbnail();
        Picasso.with(TlPlanLocationEditActivity.this).load(videoThumbImage).into(videoThumb);
    }

    /**
     * Shows the grid and hides the slider. removeAllViews keeps tiles from piling up when the card
     * is filled again after an edit. Each image gets its own inflated tile sized match_parent,
     * with a placeholder shown while it loads.
     */
    private void setImages(View postView) {
        final GridViewImages gridView = (GridViewImages) postView.findViewById(R.id.imageGridView);
        gridView.setVisibility(View.VISIBLE);
        SliderLayout sliderLayout = (SliderLayout) postView.findViewById(R.id.imageSlider);
        sliderLayout.setVisibility(View.GONE);

        gridView.removeAllViews();
        List<SingleProductImage> singleProductImages = Utils.getListOfImagesTL(responseData.getPost().getImages());

        for (SingleProductImage singleImage : singleProductImages) {
            View v = LayoutInflater.from(this).inflate(R.layout.layout_single_image, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView singleImageView = (ImageView) v.findViewById(R.id.singleImageView);
            Picasso.with(TlPlanLocationEditActivity.this).load(singleImage.getImageURL())
                    .placeholder(R.drawable.image_placeholder).into(singleImageView);

            gridView.addView(v);
        }
    }

    /**
     * Fills the header and text shared by every card type from responseData. The logo is resized
     * to 50×50 dp and then center-cropped.
     */
    private void setCommonData(View postView) {
        ImageView businessLogo = (ImageView) postView.findViewById(R.id.businessLogoIView);
        TextView businessTitle = (TextView) postView.findViewById(R.id.postTitleTView);
        TextView postOnTime = (TextView) postView.findViewById(R.id.postTime);
        TextView postTitle = (TextView) postView.findViewById(R.id.titleTView);
        TextView postDescription = (TextView) postView.findViewById(R.id.descriptionTView);

        Picasso.with(TlPlanLocationEditActivity.this).load(responseData.getActivityBusinessLogo())
                .resize(Utils.dpToPx(TlPlanLocationEditActivity.this, 50), Utils.dpToPx(TlPlanLocationEditActivity.this, 50))
                .centerCrop().into(businessLogo);

        businessTitle.setText(responseData.getPost().getBusinessTitle());
        postOnTime.setText(responseData.getActivityDateTime());
        postTitle.setText(responseData.getPost().getTitle());
        postDescription.setText(responseData.getPost().getDescription());
    }

    /**
     * Creates the empty responseData and binds all views. This must run before any method that
     * reads these fields.
     */
    private void init() {
        responseData = new Response();
        bannerCountry = (TextView) findViewById(R.id.bannerCountry);
        bannerState = (TextView) findViewById(R.id.bannerState);
        textPostView = findViewById(R.id.textPost);
        imagePostView = findViewById(R.id.imagePost);
        videoPostHView = findViewById(R.id.videoPostH);
        videoPostVView = findViewById(R.id.videoPostV);
        submitButton = (TextView) findViewById(R.id.submitButton);
        postContainerLayout = (LinearLayout) findViewById(R.id.postContainerLayout);
        editButton = (TextView) findViewById(R.id.editButton);

        // check if post expired
        if(getIntent().getIntExtra("expired", 0) == 0){
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        // The banners are made display-only. The submit button is hidden, and this class gives it
        // no listener.
        bannerCountry.setEnabled(false);
        bannerState.setEnabled(false);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Closes the screen. The public method taking a View matches the form a layout onClick
     * attribute requires.
     */
    public void backButton(View v) {
        finish();
    }
}
