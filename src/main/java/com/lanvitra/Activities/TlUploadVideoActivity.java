/*
 * Lets a user attach a video to a post, either as a YouTube or Vimeo link or as a clip recorded
 * with the camera or picked from the gallery. In link mode, previewButton validates the link and
 * resolves a thumbnail: YouTube thumbnails are built from the video id, and Vimeo ones are fetched
 * from the public oEmbed endpoint. It then opens TlPreviewVideoActivity for a result and closes
 * itself when that screen reports RESULT_OK. In edit mode, the Response passed in the intent
 * pre-fills the fields, and an already uploaded video is posted straight back to the backend by
 * saveVideoDetails. Camera and gallery picks go through premium and permission checks, and the
 * chosen file path is handed to VideoViewActivity.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jmolsmobile.landscapevideocapture.configuration.CaptureConfiguration;
import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureQuality;
import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Picasso;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Response;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TlUploadVideoActivity extends AppCompatActivity implements Constants, View.OnClickListener {

    /**
     * Request code for multiple permissions; this class itself never checks it, since permission
     * requests go through the Permissions library.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;
    private static final String VIDEO_DIRECTORY = "/demonuts";
    private Button btn;
    private VideoView videoView;
    private EditText titleEText = null;
    private EditText descriptionEText = null;
    private EditText linkEText = null;
    private TextView youtubeVimeo;
    private TextView cameraGallery;
    private TextView selectVideo;
    private TextView tvPreview;
    private TextView tvUrl;
    private TextView remarkVideo;
    private LinearLayout llVideo;
    private RelativeLayout rlThumbnail;
    /**
     * Request codes for the gallery and camera flows. Camera recording is actually launched with
     * code 101, so its result reaches the last branch of onActivityResult rather than the CAMERA
     * branch.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * Set only in onCreate when isForEdit is true, so previewButton treats a non-null value as
     * meaning "editing an existing post".
     */
    private Response dataObj;
    /**
     * Read from the "isForEditKey" intent extra in init; it decides whether the backend call
     * includes a postId and how a successful save is announced.
     */
    private boolean isForEdit;
    private ImageView videoThumbIView;

    /**
     * The Permissions library requests all four of these together, and onGranted fires only when
     * none are denied.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    String rationale = "Please provide permission so that you can ...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_upload_video);
        // The offline dialog is only informational; setup continues and later network calls report
        // their own errors.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
        // init must run first, because setTitleAndDescription and the edit branch use the views it
        // looks up and the isForEdit flag it reads.
        init();
        handleListeners();
        setTitleAndDescription();

        // In edit mode the stored post's title and description overwrite the values just copied
        // from the "title"/"description" extras.
        if (isForEdit) {
            dataObj = (Response) getIntent().getSerializableExtra("dataObj");
            checkForUploadedVideoEdit(dataObj);
            titleEText.setText(dataObj.getPost().getTitle());
            descriptionEText.setText(dataObj.getPost().getDescription());
            linkEText.setText(dataObj.getPost().getVideoUrl());
        }
    }

    private void handleListeners() {
        selectVideo.setOnClickListener(this);
        cameraGallery.setOnClickListener(this);
        youtubeVimeo.setOnClickListener(this);
    }

    public void backButton(View v) {
        finish();
    }

    /**
     * Missing extras yield null, which setText shows as empty text.
     */
    private void setTitleAndDescription() {
        titleEText.setText(getIntent().getStringExtra("title"));
        descriptionEText.setText(getIntent().getStringExtra("description"));
    }

    /**
     * Link-mode entry point. An empty link stops here with a field error, a link matching the
     * YouTube pattern gets a locally built thumbnail, and anything else is sent to Vimeo's oEmbed
     * service to be checked.
     */
    private void checkAllValidations() {
        if (!isValidate()) return;

        String link = linkEText.getText().toString().trim();
        String title = titleEText.getText().toString().trim();
        String description = descriptionEText.getText().toString().trim();

        // Any non-YouTube text, even one that is not a URL, goes to the Vimeo branch; a failed
        // oEmbed lookup is what rejects it.
        if (isYoutubeLink(link)) {
            fetchYoutubeThumbAndGo(linkEText, link, title, description);
        } else {
            checkForVimeoLinkAndGo(linkEText, link, title, description);
        }
    }

    /**
     * Shows a progress dialog, then asks Vimeo oEmbed for metadata about linkStr; both the success
     * and error callbacks hide the dialog before doing anything else.
     */
    private void checkForVimeoLinkAndGo(final EditText linkEText, final String linkStr, final String titleStr, final String descriptionStr) {
        MyProgressDialog.showPDialog(this);
        // The link is appended as-is after "url=" in the oEmbed query string.
        StringRequest strReq = new StringRequest(Request.Method.GET, "https://vimeo.com/api/oembed.json?url=" + linkStr, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    JSONObject object = (JSONObject) new JSONTokener(response).nextValue();
                    // A missing "thumbnail_url" key throws JSONException, which falls through to
                    // the same "enter valid link" error as a network failure.
                    String thumbnesilUrl = object.getString("thumbnail_url");
                    previewVideo("vimeo", thumbnesilUrl, linkStr, titleStr, descriptionStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    linkEText.setError(getResources().getString(R.string.enter_valid_video_link));
                }
            }
        },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        // HTTP errors, timeouts and unreachable hosts all land here and are shown
                        // as an invalid link on the field.
                        linkEText.setError(getResources().getString(R.string.enter_valid_video_link));
                    }
                });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Common exit of both link paths: bundles the form values plus the resolved type ("youtube" or
     * "vimeo") and thumbnail into the preview screen.
     */
    private void previewVideo(String videoType, String thumbnesilUrl, String linkStr, String titleStr, String descriptionStr) {
        Intent intent = new Intent(getApplicationContext(), TlPreviewVideoActivity.class);
        intent.putExtra("title", titleStr);
        intent.putExtra("description", descriptionStr);
        intent.putExtra("videoUrl", linkStr);
        intent.putExtra("videoType", videoType);
        intent.putExtra("videoThumbnail", thumbnesilUrl);
        intent.putExtra("isForEditKey", isForEdit);
        // The edit-mode post is forwarded so the preview screen can update it rather than create a
        // new one.
        if (isForEdit)
            intent.putExtra("dataObj", (Response) getIntent().getSerializableExtra("dataObj"));

        // Started for a result so that a successful save in the preview screen can be detected in
        // onActivityResult and closes this screen as well.
        startActivityForResult(intent, REQUEST_CODE_UPDATE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preview succeeded: propagate RESULT_OK to whoever opened this screen and close it.
        if (requestCode == REQUEST_CODE_UPDATE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        // A cancelled pick, recording or preview returns here without touching the form.
        if (resultCode == RESULT_CANCELED) {
            Log.d("what", "cancle");
            return;
        }

        // Gallery pick: the content URI is converted to a file path by getPath before being handed
        // on.
        if (requestCode == GALLERY) {
            Log.d("what", "gale");
            if (data != null) {
                String path = getPath(data.getData());
                Log.d("path", path);
                startActivityVideo(path);
            }

        } else if (requestCode == CAMERA) {
            String path = getPath(data.getData());
            Log.d("frrr", path);
            startActivityVideo(path);

        } else if (resultCode == Activity.RESULT_OK && data != null) {
            String path = data.getStringExtra(com.jmolsmobile.landscapevideocapture.VideoCaptureActivity.EXTRA_OUTPUT_FILENAME);
            startActivityVideo(path);
        }
    }

    /**
     * Any exception from Utils.extractYoutubeId is shown as an invalid link and stops the flow
     * before the preview opens.
     */
    private void fetchYoutubeThumbAndGo(EditText linkEText, String linkStr, String titleStr, String descriptionStr) {
        String youtubeId;
        try {
            youtubeId = Utils.extractYoutubeId(linkStr);
        } catch (Exception e) {
            e.printStackTrace();
            linkEText.setError(getResources().getString(R.string.enter_valid_video_link));
            return;
        }
        String thumbnesilUrl = "https://img.youtube.com/vi/" + youtubeId + "/0.jpg";
        previewVideo("youtube", thumbnesilUrl, linkStr, titleStr, descriptionStr);
    }

    private boolean isYoutubeLink(String link) {
        String regExp = "^((?:https?:)?//)?((?:www|m)\\.)?((?:youtube\\.com|youtu.be))(/(?:[\\w\\-]+\\?v=|embed/|v/)?)([\\w\\-]+)(\\S+)?$";
        Pattern pattern = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(link);
        return matcher.matches();
    }


    /**
     * Only checks that the link is non-blank after trimming; title and description may be empty.
     */
    private boolean isValidate() {
        if (linkEText.getText().toString().trim().isEmpty()) {
            linkEText.requestFocus();
            linkEText.setError(getResources().getString(R.string.enter_video_link));
            return false;
        }
        return true;
    }

    /**
     * For a post whose video type is "uploaded", hides the link and picker controls, shows the
     * stored thumbnail through Picasso, and relabels the action button to "update", since the link
     * cannot be edited.
     */
    private void checkForUploadedVideoEdit(Response response) {
        if (response != null && response.getPost().getVideoType().equals("uploaded")) {
            llVideo.setVisibility(View.GONE);
            tvUrl.setVisibility(View.GONE);
            linkEText.setVisibility(View.GONE);
            rlThumbnail.setVisibility(View.VISIBLE);
            Picasso.with(this).load(response.getPost().getVideoThumbnail()).into(videoThumbIView);
            tvPreview.setText(getResources().getString(R.string.update));
        }
    }


    /**
     * Looks up every view the listeners and validation use, and reads isForEdit, which later steps
     * rely on.
     */
    private void init() {
        titleEText = findViewById(R.id.titleEText);
        descriptionEText = findViewById(R.id.descriptionEText);
        linkEText = findViewById(R.id.linkEText);

        videoThumbIView = findViewById(R.id.videoThumbIView);
        rlThumbnail = findViewById(R.id.rl_thumbnail);

        isForEdit = getIntent().getBooleanExtra("isForEditKey", false);

        cameraGallery = findViewById(R.id.cameraGallery);
        youtubeVimeo = findViewById(R.id.youtube_vimeo);
        selectVideo = findViewById(R.id.selectVideo);
        tvPreview = findViewById(R.id.tv_preview);
        tvUrl = findViewById(R.id.tvUrl);
        remarkVideo = findViewById(R.id.remarkVideo);
        llVideo = findViewById(R.id.ll_video);
    }

    /**
     * Click handler of the preview/update button. Editing an uploaded video skips link validation
     * and saves immediately, reusing the stored thumbnail and URL with the current title and
     * description text; every other case goes through link validation and the preview screen.
     */
    public void previewButton(View v) {

        if (dataObj != null) {
            if (dataObj.getPost().getVideoType().equals("uploaded")) {
                saveVideoDetails("uploaded", dataObj.getPost().getVideoThumbnail(), dataObj.getPost().getVideoUrl(), titleEText.getText().toString(), descriptionEText.getText().toString());
            } else {
                checkAllValidations();
            }
        } else {
            checkAllValidations();
        }
    }

    /**
     * POSTs the post fields built in getParams to the backend. The JSON reply's "status" selects
     * the outcome: "success" closes the screen with RESULT_OK, "exception" shows a limit message,
     * and "failure" shows the reply text. Any other status, including a missing one, which becomes
     * "", shows nothing.
     */
    private void saveVideoDetails(final String s, final String thumbnesilUrl, final String linkStr, final String titleStr, final String descriptionStr) {
        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.app-backend.example/api/v3/add/video-post", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                        String msg = jsonObject.has("response") ? jsonObject.getString("response") : "";

                        // Edit mode shows the reply text as a toast and finishes after 200 ms; a
                        // new post instead waits for the user to acknowledge a non-cancelable
                        // dialog before finishing.
                        if (status.equals("success")) {
                            if (getIntent().getBooleanExtra("isForEditKey", false)) {
                                Toast.makeText(TlUploadVideoActivity.this, msg, Toast.LENGTH_LONG).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }, 200);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(TlUploadVideoActivity.this);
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
                            }
                        } else if (status.equals("exception")) {
                            // In the exception case the "response" field may itself hold JSON. If
                            // it is an object, its "message" is shown in the upgrade dialog;
                            // otherwise the raw text is toasted.
                            Object msgObj = new JSONTokener(msg).nextValue();
                            if (msgObj instanceof JSONObject) {
                                JSONObject jsonObjec = (JSONObject) msgObj;
                                msg = jsonObjec.optString("message");
                                openLimitedPostDialog(msg);
                            } else {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A reply that is not a JSON object, for example a bare string or array,
                        // counts as a failed save.
                        Toast.makeText(getApplicationContext(), R.string.unable_to_save_data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_save_data, Toast.LENGTH_SHORT).show();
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
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                if (getIntent().getBooleanExtra("isForEditKey", false))
                    params.put("postId", ((Response) getIntent().getSerializableExtra("dataObj")).getPost().getId() + "");

                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                params.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") + "");
                params.put("title", titleStr);
                params.put("description", descriptionStr);
                params.put("videoUrl", linkStr);
                params.put("videoType", s);
                params.put("videoThumbnail", thumbnesilUrl);
                params.put("postDateTime", Utils.getCurrentTimeString());

                Log.d("MAP ????", new JSONObject(params).toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Shown when the backend reports a posting limit. The dialog cannot be dismissed by tapping
     * outside, and "Upgrade Now" runs the same subscribed-or-not check as the premium popup.
     */
    private void openLimitedPostDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.limited_post_title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A business that is not subscribed is shown the not-verified notice instead of
                // the premium plan screen.
                if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed"))
                    openNotVerifiedPopup();
                else
                    startActivity(new Intent(getApplicationContext(), PremiumPlanActivity.class));
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // The two tabs switch between link mode and camera/gallery mode by swapping visibility and
        // the highlighted background and text colours. The preview button exists only in link
        // mode.
        switch (v.getId()) {
            case R.id.youtube_vimeo:
                tvUrl.setVisibility(View.VISIBLE);
                linkEText.setVisibility(View.VISIBLE);
                selectVideo.setVisibility(View.GONE);
                remarkVideo.setVisibility(View.GONE);
                youtubeVimeo.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_shape_left_side_inner_primery));
                cameraGallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_shape_right_side_inner_white));
                youtubeVimeo.setTextColor(getResources().getColor(R.color.colorWhite));
                cameraGallery.setTextColor(getResources().getColor(R.color.navy_blue));
                tvPreview.setVisibility(View.VISIBLE);
                break;
            case R.id.cameraGallery:
                tvUrl.setVisibility(View.GONE);
                linkEText.setVisibility(View.GONE);
                selectVideo.setVisibility(View.VISIBLE);
                remarkVideo.setVisibility(View.VISIBLE);
                youtubeVimeo.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_shape_left_inner_white));
                cameraGallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_shape_right_side_inner_primery));
                youtubeVimeo.setTextColor(getResources().getColor(R.color.navy_blue));
                cameraGallery.setTextColor(getResources().getColor(R.color.colorWhite));
                tvPreview.setVisibility(View.GONE);
                break;
            case R.id.selectVideo:
                // Camera and gallery uploads require a premium business; everyone else gets the
                // upgrade popup and no permission request.
                if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium"))
                    checkPermissionForCameraAndGallery();
                else {
                    openPremiumPopup();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cancelable upgrade prompt: subscribed businesses go to PremiumPlanActivity, and the rest see
     * the not-verified notice.
     */
    private void openPremiumPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.upgradeToPremium);
        builder.setMessage(R.string.purchasePremium);
        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessSubscribed"))
                    openNotVerifiedPopup();
                else
                    startActivity(new Intent(getApplicationContext(), PremiumPlanActivity.class));
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    private void openNotVerifiedPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.not_verified);
        builder.setMessage(R.string.business_not_verified);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }


    /**
     * Passes the whole permissions array along with the rationale text; the source picker opens
     * only after all four are granted.
     */
    private void checkPermissionForCameraAndGallery() {
        Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning");
        Permissions.check(this, permissions, rationale, options, new PermissionHandler() {
            @Override
            public void onGranted() {
                showPictureDialog();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                Toast.makeText(context, "Please give permission", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog is shown before the listeners are attached so that each button can dismiss it
     * after launching its intent.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialogBuilder = new AlertDialog.Builder(this);
        View pictureDialogView = LayoutInflater.from(this).inflate(R.layout.popup_select_thumb_layout, null);
        pictureDialogBuilder.setView(pictureDialogView);

        final AlertDialog pictureDialog = pictureDialogBuilder.show();

        pictureDialogView.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeVideoFromCamera();
                pictureDialog.dismiss();
            }
        });
        pictureDialogView.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chooseVideoFromGallary();
                pictureDialog.dismiss();

            }
        });
    }

    /**
     * The picked video returns to onActivityResult under request code GALLERY as a content URI.
     */
    public void chooseVideoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * The output file path is generated before launch and passed in the intent; request code 101
     * routes the result to the generic RESULT_OK branch of onActivityResult.
     */
    private void takeVideoFromCamera() {

        CaptureConfiguration config = createCaptureConfiguration();
        Intent intent = new Intent(this, com.jmolsmobile.landscapevideocapture.VideoCaptureActivity.class);
        intent.putExtra(com.jmolsmobile.landscapevideocapture.VideoCaptureActivity.EXTRA_CAPTURE_CONFIGURATION, config);
        intent.putExtra(com.jmolsmobile.landscapevideocapture.VideoCaptureActivity.EXTRA_OUTPUT_FILENAME, getFileDestinationPath());
        startActivityForResult(intent, 101);

    }

    /**
     * Recording settings are 720p and low quality from the lookup tables below, with a 60-second
     * cap, a file size value of -1, 30 fps and an on-screen timer.
     */
    private CaptureConfiguration createCaptureConfiguration() {
        int resolutionPos = 1; // 720P
        CaptureResolution resolution = getResolution(resolutionPos);
        int qualityPos = 2; //Low
        CaptureQuality quality = getQuality(qualityPos);
        int maxDuration = 60;// In Seconds
        int maxFileSize = -1;
        CaptureConfiguration.Builder builder = new CaptureConfiguration.Builder(resolution, quality);
        // maxDuration is fixed at 60, so this check always passes here; it only matters if the
        // value is changed to -1.
        if (maxDuration != -1) {
            builder.maxDuration(maxDuration);
        }
        builder.maxFileSize(maxFileSize);
        builder.frameRate(30);
        builder.showRecordingTime();
        return builder.build();
    }

    /**
     * Index 0, 1 and 2 map to HIGH, MEDIUM and LOW, so qualityPos 2 gives LOW; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private CaptureQuality getQuality(int qualityPos) {
        CaptureQuality[] qualities = new CaptureQuality[]{CaptureQuality.HIGH, CaptureQuality.MEDIUM, CaptureQuality.LOW};
        return qualities[qualityPos];
    }

    /**
     * Index 1 maps to RES_720P, matching the "720P" note at the call site.
     */
    private CaptureResolution getResolution(int resolutionPos) {
        CaptureResolution[] resolutions = new CaptureResolution[]{CaptureResolution.RES_1080P, CaptureResolution.RES_720P, CaptureResolution.RES_480P};
        return resolutions[resolutionPos];
    }


    /**
     * Hands off to VideoViewActivity without waiting for a result, passing the file path as "uri"
     * and the current title and description under "title" and "dec".
     */
    private void startActivityVideo(String path) {
        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("uri", path);
        intent.putExtra("title", titleEText.getText().toString());
        intent.putExtra("dec", descriptionEText.getText().toString());
        startActivity(intent);
    }


    /**
     * Resolves a media content URI to a filesystem path by reading the DATA column of the first
     * row. A null cursor from the resolver returns null.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        } else
            return null;
    }

    /**
     * Builds a unique output name from the current millisecond clock inside Downloads/video,
     * creating that folder if absent; for example, a clock value of 12345 gives
     * ".../video/12345.mp4".
     */
    private String getFileDestinationPath() {
        String fileName = String.valueOf(System.currentTimeMillis());
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String fullPath = directory.getAbsolutePath() + "/video/";
        File dir = new File(fullPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        Log.d("devuser", "Full path " + directory.getAbsolutePath() + "/video/" + fileName + ".mp4");
        return directory.getAbsolutePath() + "/video/" + fileName + ".mp4";
    }

}
