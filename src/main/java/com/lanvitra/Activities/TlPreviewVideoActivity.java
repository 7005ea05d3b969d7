/*
 * Previews a video post assembled by an earlier screen and submits it to the backend. The title,
 * description, video URL, video type and thumbnail arrive as Intent extras. The business logo and
 * name come from PreferenceStore. Tapping the thumbnail wraps the video in an HTML iframe (YouTube
 * or Vimeo) and passes it to VideoPlayerActivity. postButton sends the same extras, plus the
 * stored user and business ids, as a Volley POST, and the JSON reply decides whether to finish
 * with RESULT_OK, show a post-limit dialog or show a toast.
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
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Only view references and display metrics are kept in fields; the Intent extras are re-read from
 * getIntent() wherever they are needed.
 */
public class TlPreviewVideoActivity extends AppCompatActivity implements Constants {

    private TextView videoTitleTView = null;
    private TextView videoDescriptionTView = null;
    private ImageView videoThumbIView = null;
    /**
     * Assigned in init and read later inside the thumbnail click handler to size the embedded
     * player frame.
     */
    private DisplayMetrics metrics = null;
    private TextView postTime = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_preview_video);

        // The dialog is only shown; setup continues either way, so the preview still renders from
        // the Intent data when offline.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }

        // init must run first, because setPreviewData and the click handler dereference the view
        // fields and metrics it assigns, and those start out null.
        init();
        setBusinessThumbAndTitle();
        setPreviewData();
    }

    /**
     * Each preference value is trimmed and applied only when non-blank; otherwise the layout's own
     * image and text stay in place.
     */
    private void setBusinessThumbAndTitle() {
        ImageView businessThumbView = (ImageView) findViewById(R.id.businessThumbIView);
        TextView businessNameView = (TextView) findViewById(R.id.businessNameTView);

        // The logo preference holds a file name that is appended to the backend's logo upload
        // path; Picasso loads it asynchronously into the header view.
        if (!PreferenceStore.getPreference(getApplicationContext()).getString("businessLogoPref").trim().isEmpty()){
            Picasso.with(this)
                    .load("https://www.app-backend.example/uploads/images/logo/" + PreferenceStore
                            .getPreference(getApplicationContext()).getString("businessLogoPref").trim())
                    .into(businessThumbView);
        }

        if (!PreferenceStore.getPreference(getApplicationContext()).getString("businessTitle").trim().isEmpty()) {
            businessNameView.setText(PreferenceStore.getPreference(getApplicationContext())
                    .getString("businessTitle").trim());
        }
    }


    public void backButton(View view) {
        finish();
    }

    /**
     * The texts are shown exactly as passed, while the two URLs feed the thumbnail image and the
     * play handler.
     */
    private void setPreviewData() {
        final String title = getIntent().getStringExtra("title");
        final String description = getIntent().getStringExtra("description");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        String videoType = getIntent().getStringExtra("videoType");
        String videoThumbnail = getIntent().getStringExtra("videoThumbnail");

        // This shows the time at preview; saveVideoDetails calls the same helper again, so the
        // postDateTime that is sent reflects the moment of submission.
        postTime.setText(Utils.getCurrentTimeString());

        // A whitespace-only title hides the view with GONE so it takes no layout space; the text
        // is still set below but stays invisible.
        if (title.trim().isEmpty()) {
            videoTitleTView.setVisibility(View.GONE);
        }

        if (description.trim().isEmpty()) {
            videoDescriptionTView.setVisibility(View.GONE);
        }

        videoTitleTView.setText(title);
        videoDescriptionTView.setText(description);
        Picasso.with(this).load(videoThumbnail).into(videoThumbIView);

        setClickToPlayVideo(videoType, videoUrl);
    }


    /**
     * The type string picks the player: only an exact "youtube" gets the YouTube embed, and every
     * other value, including "YouTube", falls through to the Vimeo branch.
     */
    private void setClickToPlayVideo(final String type, final String linkStr) {
        videoThumbIView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("youtube")) {
                    String id = "";
                    try {
                        // If parsing throws MalformedURLException, the trace is printed, id keeps
                        // its initial value, and the frame is still built and launched.
                        id = Utils.extractYoutubeId(linkStr);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    Log.d("id>>>>>>>>>>>>", id);
                    // The iframe width is set from metrics.heightPixels and its height from
                    // metrics.widthPixels. The finished HTML page is handed to VideoPlayerActivity
                    // under the "data" key.
                    String FrameVideo = "<html><body style=\"margin:0 0 0 0; padding:0 0 0 45;\"><br>" +
                            "<iframe width=\"" + metrics.heightPixels + "\" " + "height=\""
                            + metrics.widthPixels + "\" " + "src=\"https://www.youtube.com/embed/" + id + "?\" frameborder=\"0\" allowfullscreen></iframe>" +
                            "</body></html>";
                    Log.d("FramStr>>>>>>>>>>>>", FrameVideo);
                    Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    intent.putExtra("data", FrameVideo);
                    startActivity(intent);
                } else {
                    String id = "";
                    try {
                        id = Utils.extractVimeoId(linkStr);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    Log.d("id>>>>>>>>>>>>", id);
                    // Same page shape as the YouTube branch; only the player URL and the extra
                    // fullscreen attributes differ.
                    String FrameVideo = "<html><body style=\"margin:0 0 0 0; padding:0 0 0 45;\"><br>" +
                            "<iframe src=\"https://player.vimeo.com/video/" + id + "\" " +
                            "width=\"" + metrics.heightPixels + "\" " +
                            "height=\"" + metrics.widthPixels + "\" " +
                            "frameborder=\"0\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>" +
                            "</body></html>";
                    Log.d("FramStr>>>>>>>>>>>>", FrameVideo);
                    Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    intent.putExtra("data", FrameVideo);
                    startActivity(intent);
                }
            }
        });
    }

    private void init() {
        metrics = Utils.getDisplayMetrics(this);
        videoTitleTView = (TextView) findViewById(R.id.videoTitleTView);
        postTime = (TextView) findViewById(R.id.postTime);
        videoDescriptionTView = (TextView) findViewById(R.id.videoDescriptionTView);
        videoThumbIView = (ImageView) findViewById(R.id.videoThumbIView);
    }


    /**
     * The values are taken from the Intent again rather than from the text views, so exactly what
     * the previous screen supplied is posted.
     */
    public void postButton(View view) {
        String title = getIntent().getStringExtra("title");
        String description = getIntent().getStringExtra("description");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        String videoType = getIntent().getStringExtra("videoType");
        String videoThumbnail = getIntent().getStringExtra("videoThumbnail");

        saveVideoDetails(videoType, videoThumbnail, videoUrl, title, description);
    }


    private void saveVideoDetails(final String type, final String thumbUrl, final String linkStr,
                                  final String titleStr, final String descriptionStr) {
        // The progress dialog is shown before the request is queued, and both the success and the
        // error listener hide it as their first step.
        MyProgressDialog.showPDialog(TlPreviewVideoActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.app-backend.example/api/v3/add/video-post",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {
                            // nextValue accepts any JSON value, but only an object is inspected;
                            // an array or bare string gives the unable_to_save_data toast. A
                            // missing status key matches none of the three branches below, so
                            // nothing further is shown.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject obj = (JSONObject) json;
                                String status = "";
                                if (obj.has("status")) {
                                    status = obj.getString("status");
                                }
                                String resonse = "";
                                if (obj.has("response")) {
                                    resonse = obj.getString("response");
                                }
                                if (status.equals("success")) {
                                    // Edit mode shows the server's message as a toast, then sets
                                    // RESULT_OK and finishes 200 ms later through a Handler on the
                                    // current (main) thread.
                                    if (getIntent().getBooleanExtra("isForEditKey", false)) {
                                        Toast.makeText(TlPreviewVideoActivity.this, resonse, Toast.LENGTH_LONG).show();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }, 200);
                                    } else {
                                        // For a new post, the dialog is not cancelable, so OK is
                                        // the only way out, and it sets RESULT_OK and finishes.
                                        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(TlPreviewVideoActivity.this);
                                        alertDialog.setTitle(R.string.message);
                                        alertDialog.setMessage(R.string.post_created);
                                        alertDialog.setCancelable(false);
                                        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } else if (status.equals("exception")) {
                                    // For "exception", the response field itself holds JSON. If it
                                    // parses to an object, its message (optString yields an empty
                                    // string when absent) goes to the post-limit dialog; otherwise
                                    // the raw text is toasted. A parse error here reaches the
                                    // catch below.
                                    Object json1 = new JSONTokener(resonse).nextValue();
                                    if (json1 instanceof JSONObject) {
                                        JSONObject obj1 = (JSONObject) json1;
                                        String message = obj1.optString("message");
                                        openLimitedPostDialog(message);
                                    } else {
                                        Toast.makeText(getApplicationContext(), resonse, Toast.LENGTH_LONG).show();
                                    }
                                } else if (status.equals("failure")) {
                                    // On "failure", the server's response text is shown as a short
                                    // toast and the activity stays open.
                                    Toast.makeText(getApplicationContext(), resonse, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_save_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Any malformed JSON in the handler, at either parse level, ends here
                            // with a generic toast.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_save_data, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network errors, timeouts and non-success HTTP statuses reported by
                // Volley; the activity stays open so the user can press post again.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                if (getIntent().getBooleanExtra("isForEditKey", false)) {
                    params.put("postId", "" + ((com.lanvitra.TimelineClasses.Response)
                            getIntent().getSerializableExtra("dataObj")).getPost().getId());
                }
                // Integer preferences become strings by concatenation; for example, an id of 42 is
                // sent as "42".
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                params.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") + "");
                params.put("title", titleStr);
                params.put("description", descriptionStr);
                params.put("videoUrl", linkStr);
                params.put("videoType", type);
                params.put("videoThumbnail", thumbUrl);
                params.put("postDateTime", Utils.getCurrentTimeString());

                // The parameter map is logged as a JSON object purely for debugging; the returned
                // map is what is actually sent.
                Log.d("MAP ????", new JSONObject(params).toString());
                return params;
            }
        };
        // The request goes onto the shared application queue, so this method returns immediately
        // and the listeners run later.
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Upgrade Now checks the isBusinessSubscribed flag: false opens the not-verified popup, true
     * opens PremiumPlanActivity. In both cases this activity stays open. Cancel sets RESULT_OK and
     * finishes, and the dialog cannot be dismissed by back or an outside tap.
     */
    private void openLimitedPostDialog(String message) {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.limited_post_title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed")){
                    openNotVerifiedPopup();
                }else {
                    startActivity(new Intent(getApplicationContext(), PremiumPlanActivity.class));
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * An informational dialog only; the null listener on Ok simply lets the button dismiss it.
     */
    private void openNotVerifiedPopup(){
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.not_verified);
        alertDialog.setMessage(R.string.business_not_verified);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.show();
    }

    private void openBlockedPopup(){
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.blocked);
        alertDialog.setMessage(R.string.business_blocked);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.show();
    }
}
