/*
 * Loads one timeline post from the server, using the id in the launching intent, and fills a
 * detail screen with it. onCreate binds views and click listeners in init, then getFullPostDetails
 * posts a Volley request. On success the response is parsed with Gson into responseData, and
 * setPostData renders it. responseData is the state that later actions read: the video and comment
 * taps do nothing until it is set. Returning from the comments screen with RESULT_OK marks this
 * screen's own result OK and repeats the request, so the counts refresh in place.
 */
package com.lanvitra.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.lanvitra.CustomViews.GridViewImages;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.PostDetailClasses.PostDetailData;
import com.lanvitra.PostDetailClasses.Response;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Post;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one timeline post in full: business, text, images or video, like and comment counts.
 * Started with the String extra "postId". Returns RESULT_OK when a comment was added or deleted.
 */
public class TlFullPostDetailsActivity extends AppCompatActivity implements Constants {

    /**
     * Views bound once in init; setPostData and setImages rewrite them on every successful load.
     */
    private ImageView businessLogoIView, videoThumbIView, likeThumbIView;

    private TextView postTitleTView, postTime, titleTView, descriptionTView, likeCountTView, commentCountTView;

    private GridViewImages imageGridView;

    private View videoLayout;

    /**
     * Filled once the detail request succeeds.
     */
    private Response responseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_full_post_details);
        // Without a connection the error dialog is shown, but init and the request still run.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(TlFullPostDetailsActivity.this);
        }

        // init must run before getFullPostDetails, since the response handler writes into the
        // views that init binds.
        init();
        getFullPostDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comments screen returns RESULT_OK when a comment was added or deleted. The counts are
        // reloaded and the caller is told to reload its list too.
        if (requestCode == REQUEST_CODE_UPDATE && resultCode == Activity.RESULT_OK) {
            // The result stays set until the screen finishes, so a later backButton returns it to
            // the caller.
            setResult(Activity.RESULT_OK);
            getFullPostDetails();
        }
    }

    private void init() {
        businessLogoIView = (ImageView) findViewById(R.id.businessLogoIView);
        postTitleTView = (TextView) findViewById(R.id.postTitleTView);
        postTime = (TextView) findViewById(R.id.postTime);
        titleTView = (TextView) findViewById(R.id.titleTView);
        descriptionTView = (TextView) findViewById(R.id.descriptionTView);
        imageGridView = (GridViewImages) findViewById(R.id.imageGridView);
        videoLayout = findViewById(R.id.videoLayout);
        videoThumbIView = (ImageView) findViewById(R.id.videoThumbIView);
        likeThumbIView = (ImageView) findViewById(R.id.likeThumbIView);
        likeCountTView = (TextView) findViewById(R.id.likeCountTView);
        commentCountTView = (TextView) findViewById(R.id.commentCountTView);

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners check responseData, so a tap before the first successful response
                // does nothing.
                if (responseData != null) {
                    playVideo(responseData.getPost());
                }
            }
        });

        findViewById(R.id.commentLLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseData != null) {
                    openComments();
                }
            }
        });
    }

    private void getFullPostDetails() {
        // Each path out of the request hides this dialog: the success listener does so before
        // parsing, and the error listener does so too.
        MyProgressDialog.showPDialog(TlFullPostDetailsActivity.this);

        StringRequest request = new StringRequest(Request.Method.POST, URL_GET_POST_DETAILS,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // "status" picks the branch and "response" holds the message shown for
                            // failure and exception. A missing key throws JSONException and lands
                            // in the catch below; any other status value shows nothing.
                            String status = new JSONObject(response).getString("status");
                            String statusMessage = new JSONObject(response).getString("response");

                            if (status.equals("success")) {
                                // On success the whole body is mapped with Gson and only its
                                // response part is kept, replacing any earlier data.
                                PostDetailData postDetailData = new Gson().fromJson(response, PostDetailData.class);
                                responseData = postDetailData.getResponse();
                                setPostData();

                            } else if (status.equals("failure")) {
                                // The server's own text is shown as it is, and the screen keeps
                                // whatever it showed before.
                                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();

                            } else if (status.equals("exception")) {
                                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The catch covers a body that is not JSON or that lacks a key; the
                            // raw body was already logged above.
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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
                // Volley calls getParams when it builds the form body. The post id comes straight
                // from the launch extra. The user id is an int turned into text, so 42 is sent as
                // "42".
                params.put("postId", getIntent().getStringExtra("postId"));
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                Log.d("MAP ????", params.toString());
                return params;
            }
        };
        // The queue is app-wide, held by AppController; Volley delivers both listeners back on the
        // main thread, so they may touch views.
        AppController.getInstance().addToRequestQueue(request);
    }

    private void setPostData() {
        // Called only after a successful parse; post is used without null checks, so the response
        // must carry one.
        Post post = responseData.getPost();

        // The logo arrives as a full URL, as TlPlanLocationEditActivity loads it from the same call.
        if (responseData.getBusinessLogo() != null && !responseData.getBusinessLogo().trim().isEmpty()) {
            Picasso.with(TlFullPostDetailsActivity.this).load(responseData.getBusinessLogo())
                    .resize(Utils.dpToPx(TlFullPostDetailsActivity.this, 50), Utils.dpToPx(TlFullPostDetailsActivity.this, 50))
                    .centerCrop().into(businessLogoIView);
        }
        postTitleTView.setText(responseData.getBusinessName());
        postTime.setText(post.getPostDateTime());

        // Title and description are hidden when null or blank, so a title of "  " takes no space.
        // Each is set VISIBLE again in the other branch, because a reload may follow an earlier
        // hide.
        if (post.getTitle() == null || post.getTitle().trim().isEmpty()) {
            titleTView.setVisibility(View.GONE);
        } else {
            titleTView.setVisibility(View.VISIBLE);
            titleTView.setText(post.getTitle());
        }

        if (post.getDescription() == null || post.getDescription().trim().isEmpty()) {
            descriptionTView.setVisibility(View.GONE);
        } else {
            descriptionTView.setVisibility(View.VISIBLE);
            descriptionTView.setText(post.getDescription());
        }

        // The type is compared with the literal first, so a null type simply matches neither case.
        // Any type other than "image" or "video" hides both the grid and the video block, leaving
        // only the text.
        if ("image".equals(post.getPostType())) {
            imageGridView.setVisibility(View.VISIBLE);
            setImages(post);
        } else {
            imageGridView.setVisibility(View.GONE);
        }

        if ("video".equals(post.getPostType())) {
            videoLayout.setVisibility(View.VISIBLE);
            // With no thumbnail URL, the image view keeps whatever it showed before.
            if (post.getVideoThumbnail() != null && !post.getVideoThumbnail().trim().isEmpty()) {
                Picasso.with(TlFullPostDetailsActivity.this).load(post.getVideoThumbnail())
                        .placeholder(R.drawable.image_placeholder).into(videoThumbIView);
            }
        } else {
            videoLayout.setVisibility(View.GONE);
        }

        // Concatenating with "" turns each count into text, so a count of 12 shows as "12".
        likeCountTView.setText("" + responseData.getLikeCount());
        commentCountTView.setText("" + responseData.getCommentCount());
        // isLike is checked for null before the comparison, so a missing value shows the not-liked
        // icon. Only 1 shows the liked icon; 0 or 2 show not-liked.
        if (responseData.getIsLike() != null && responseData.getIsLike() == 1) {
            likeThumbIView.setImageResource(R.drawable.p_timeline_liked);
        } else {
            likeThumbIView.setImageResource(R.drawable.p_timeline_liked_not);
        }
    }

    private void setImages(Post post) {
        // Cleared first so a reload after a comment does not add the images a second time.
        imageGridView.removeAllViews();
        // Utils.getListOfImagesTL turns the post's images field into the list. Each entry becomes
        // one inflated cell, added to the grid in order.
        List<SingleProductImage> singleProductImages = Utils.getListOfImagesTL(post.getImages());

        for (SingleProductImage singleImage : singleProductImages) {
            // Inflated with a null parent, so the layout's own root params are not applied;
            // match-parent params are set by hand on the next line.
            View v = LayoutInflater.from(this).inflate(R.layout.layout_single_image, null);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView singleImageView = (ImageView) v.findViewById(R.id.singleImageView);
            Picasso.with(TlFullPostDetailsActivity.this).load(singleImage.getImageURL())
                    .placeholder(R.drawable.image_placeholder).into(singleImageView);

            imageGridView.addView(v);
        }
    }

    /**
     * A YouTube or Vimeo link plays in VideoPlayerActivity as an embed iframe, the same HTML the
     * preview screen builds. An uploaded video file plays in PlayVideo.
     */
    private void playVideo(Post post) {
        // The choice is made on the video type, not on the URL: "youtube" and "vimeo" build embed
        // HTML, and anything else falls to the file player.
        String linkStr = post.getVideoUrl();
        DisplayMetrics metrics = Utils.getDisplayMetrics(this);

        if ("youtube".equals(post.getVideoType())) {
            // If the id cannot be extracted, the exception is logged and id stays empty, so the
            // src ends in "/embed/?" and the player still opens.
            String id = "";
            try {
                id = Utils.extractYoutubeId(linkStr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            String frameVideo = "<html><body style=\"margin:0 0 0 0; padding:0 0 0 45;\"><br>" +
                    "<iframe width=\"" + metrics.heightPixels + "\" " + "height=\""
                    + metrics.widthPixels + "\" " + "src=\"https://www.youtube.com/embed/" + id + "?\" frameborder=\"0\" allowfullscreen></iframe>" +
                    "</body></html>";
            Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
            // VideoPlayerActivity receives the finished HTML under "data"; PlayVideo below
            // receives the raw URL under "str".
            intent.putExtra("data", frameVideo);
            startActivity(intent);

        } else if ("vimeo".equals(post.getVideoType())) {
            String id = "";
            try {
                id = Utils.extractVimeoId(linkStr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            String frameVideo = "<html><body style=\"margin:0 0 0 0; padding:0 0 0 45;\"><br>" +
                    "<iframe src=\"https://player.vimeo.com/video/" + id + "\" " +
                    "width=\"" + metrics.heightPixels + "\" " +
                    "height=\"" + metrics.widthPixels + "\" " +
                    "frameborder=\"0\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>" +
                    "</body></html>";
            Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
            intent.putExtra("data", frameVideo);
            startActivity(intent);

        } else if (linkStr != null && !linkStr.trim().isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), PlayVideo.class);
            intent.putExtra("str", linkStr);
            startActivity(intent);
        }
    }

    private void openComments() {
        // Commenting only needs an unblocked business, as on the timeline.
        boolean isBusinessBlocked = PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessBlocked");
        if (isBusinessBlocked) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TlFullPostDetailsActivity.this);
            alertDialog.setTitle(R.string.blocked);
            alertDialog.setMessage(R.string.business_blocked);
            alertDialog.setCancelable(false);
            // A null listener means Ok only closes the dialog; setCancelable(false) leaves that
            // button as the only way out.
            alertDialog.setPositiveButton("Ok", null);
            alertDialog.show();
        } else {
            // TlCommentsActivity reads "postId" with getLongExtra, so the id goes as a Long.
            Intent intent = new Intent(getApplicationContext(), TlCommentsActivity.class);
            intent.putExtra("postId", responseData.getPost().getId());
            // Started for a result with REQUEST_CODE_UPDATE, so onActivityResult can tell this
            // return apart and reload.
            startActivityForResult(intent, REQUEST_CODE_UPDATE);
        }
    }

    /**
     * Takes a View so it can serve as a click handler. Finishing returns RESULT_OK if a comment
     * change was reported, and otherwise the default cancelled result.
     */
    public void backButton(View v) {
        finish();
    }
}
