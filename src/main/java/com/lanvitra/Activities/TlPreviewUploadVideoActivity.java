/*
 * Previews a timeline video post built from the intent's title, description and local video path,
 * then publishes it in three chained steps. postButton reads the extras into fields,
 * saveThumbnailtoFirebase uploads a JPEG frame of the video, uploadVideoToServer uploads the video
 * file itself, and saveVideoDetails posts both download URLs with the text fields to the app
 * server. Each step starts only inside the success callback of the one before, so a failure at any
 * stage stops the chain. The server's reply either finishes the activity (edit mode), offers a
 * route back to the public timeline, or opens an upgrade dialog.
 */
package com.lanvitra.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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
import com.apis.UploadFileTask;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.ProgressRequestBody;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Besides the Firebase path, the UploadFileTask and ProgressRequestBody callbacks below can also
 * drive the progress bar and the final saveVideoDetails call.
 */
public class TlPreviewUploadVideoActivity extends AppCompatActivity implements Constants,
        UploadFileTask.FileUploadListener, ProgressRequestBody.UploadCallbacks {

    private TextView videoTitleTView = null, videoDescriptionTView = null, postTime = null;
    private ImageView videoThumbIView = null;
    private DisplayMetrics metrics = null;
    /**
     * Filled from the intent in postButton and read later inside Firebase callbacks;
     * videoThumbnailUrl stays "" until the thumbnail's download URL arrives.
     */
    private String type = "", titleStr = "", descriptionStr = "", linkStr = "", thumbUrl = "", videoThumbnailUrl = "";
    /**
     * Horizontal upload bar created in uploadVideoToServer and updated both by Firebase progress
     * events and by onProgressUpdate.
     */
    private ProgressDialog progressDoalog;
    /**
     * Spinner dialog built only by showDailog.
     */
    private ProgressDialog progressBar;
    /**
     * Root of the default Firebase Storage bucket; thumbnails/ and videos/ children are created
     * under it.
     */
    private StorageReference mStorageRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_preview_video);

        // Only shows an error dialog; setup continues even without a connection.
        if(!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
        // getIds must run before setPreviewData, which writes into the views it looks up.
        getIds();
        initializations();
        setBusinessThumbAndTitle();
        setPreviewData();
    }

    private void getIds() {
        metrics = Utils.getDisplayMetrics(this);
        videoTitleTView = (TextView) findViewById(R.id.videoTitleTView);
        postTime = (TextView) findViewById(R.id.postTime);
        videoDescriptionTView = (TextView) findViewById(R.id.videoDescriptionTView);
        videoThumbIView =  (ImageView) findViewById(R.id.videoThumbIView);
    }

    private void initializations() {
        mStorageRef = FirebaseStorage.getInstance().getReference();
    }

    private void setBusinessThumbAndTitle() {
        ImageView businessThumbIView = (ImageView) findViewById(R.id.businessThumbIView);
        TextView businessNameTView = (TextView) findViewById(R.id.businessNameTView);

        // The stored logo file name is appended to the server's logo folder path; an empty
        // preference leaves the layout's default image.
        if(!PreferenceStore.getPreference(getApplicationContext()).getString("businessLogoPref").trim().isEmpty()) {
            Picasso.with(this).load("https://www.app-server.example/uploads/images/logo/"+PreferenceStore.getPreference(getApplicationContext()).getString("businessLogoPref").trim()).into(businessThumbIView);
        }

        if(!PreferenceStore.getPreference(getApplicationContext()).getString("businessTitle").trim().isEmpty()) {
            businessNameTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("businessTitle").trim());
        }
    }

    public void backButton(View view) {
        finish();
    }

    //setting the data passed from previous activity for preview
    private void setPreviewData() {
        String title = getIntent().getStringExtra("title");
        String description = getIntent().getStringExtra("description");
        // The video URL and type are read but not kept here; postButton reads them again.
        getIntent().getStringExtra("videoUrl");
        getIntent().getStringExtra("videoType");
        String thumbNail = getIntent().getStringExtra("videoThumbnail");
        // The displayed time is the current time, not a value from the intent.
        postTime.setText(Utils.getCurrentTimeString());

        // An empty title only hides the view; its text is still set below.
        if (title.trim().isEmpty()) {
            videoTitleTView.setVisibility(View.GONE);
        }

        if (description.trim().isEmpty()) {
            videoDescriptionTView.setVisibility(View.GONE);
        }

        videoTitleTView.setText(title);
        videoDescriptionTView.setText(description);

        // The videoThumbnail extra is treated as a local video file path; a frame is extracted
        // from it, and a null result leaves the thumbnail view empty.
        Bitmap bp = ThumbnailUtils.createVideoThumbnail(thumbNail, MediaStore.Images.Thumbnails.MINI_KIND);
        videoThumbIView.setImageBitmap(bp);
    }

    /**
     * Progress and max are set, but the spinner style does not display them.
     */
    public void showDailog(Context context) {
        progressBar = new ProgressDialog(context);
        progressBar.setMessage("Posting video to timeline...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setCancelable(false);
        progressBar.setMax(100);
        progressBar.setCanceledOnTouchOutside(false);

        progressBar.show();
    }

    //post button method is used to upload data to the server
    public void postButton(View view) {

        // Kept in fields because the Firebase success callbacks read them long after this method
        // returns.
        titleStr = getIntent().getStringExtra("title");
        descriptionStr = getIntent().getStringExtra("description");
        linkStr = getIntent().getStringExtra("videoUrl");
        type = getIntent().getStringExtra("videoType");
        thumbUrl = getIntent().getStringExtra("videoThumbnail");
        // No frame can be taken when the path does not point to a decodable video, so nothing is
        // posted in that case.
        Bitmap bp = ThumbnailUtils.createVideoThumbnail(thumbUrl, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bp == null) {
            Toast.makeText(getApplicationContext(), "Unable to read the video", Toast.LENGTH_SHORT).show();
            return;
        }

        // The video upload starts once the thumbnail's download URL is known, since
        // saveVideoDetails sends videoThumbnailUrl.
        saveThumbnailtoFirebase(bp);
    }

    private void saveThumbnailtoFirebase(Bitmap resourceBmap) {

        // Names the object thumb_ followed by yyyyMMdd digits, an underscore, the epoch
        // milliseconds and .jpeg, so two uploads collide only within the same millisecond.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        final long current_milli = Calendar.getInstance().getTimeInMillis();
        final StorageReference thumbRef = mStorageRef.child("thumbnails/thumb_"+date+"_"+current_milli+".jpeg");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes at full JPEG quality, and the whole encoded image is held in memory as the byte
        // array passed to putBytes.
        resourceBmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        UploadTask uploadTask = thumbRef.putBytes(stream.toByteArray());
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure only the message is shown; the video upload never starts.
                Toast.makeText(TlPreviewUploadVideoActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // This return value is unused. The URL is requested from thumbRef below instead.
                taskSnapshot.getDownloadUrl();
                thumbRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        String imageURL = uri.toString();
                        // Stored in a field because uploadVideoToServer does not take it as a
                        // parameter, while its callback passes it to saveVideoDetails.
                        videoThumbnailUrl = imageURL;
                        // thumbUrl here is the local video path, which becomes the file uploaded
                        // to Storage.
                        uploadVideoToServer(type, thumbUrl, linkStr, titleStr, descriptionStr);
                    }
                });
            }
        });
    }

    private void uploadVideoToServer(final String type, final String thumbUrl, final String linkStr, final String titleStr, final String descriptionStr) {

        File file = new File(thumbUrl);
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Its uploading....");
        progressDoalog.setTitle("Please Wait");
        progressDoalog.setCancelable(false);

        // The horizontal style makes the percentages written by the progress listener visible.
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progressDoalog.show();

        // The video is stored under a random prefix followed by its local file name, so files
        // sharing a name do not replace each other under videos/.
        final StorageReference videoRef = mStorageRef.child("videos/"+UUID.randomUUID()+"_"+file.getName());

        Uri uri = Uri.fromFile(file);

        videoRef.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                // Dismissed before the download URL is fetched; saveVideoDetails shows its own
                // progress dialog.
                progressDoalog.dismiss();

                taskSnapshot.getUploadSessionUri();

                videoRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        String imageURL = uri.toString();

                        // Despite its name, imageURL is the video's download URL, so the server
                        // receives the video URL as videoUrl and the thumbnail URL as
                        // videoThumbnail.
                        saveVideoDetails(type, videoThumbnailUrl, imageURL, titleStr, descriptionStr);
                    }
                });

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                progressDoalog.dismiss();
                Toast.makeText(TlPreviewUploadVideoActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // Percent of bytes sent, for example 2500000 of 10000000 gives 25.0, and the cast
                // truncates, so 999 of 1000 shows 99, not 100.
                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();

                int currentprogress = (int) progress;
                progressDoalog.setProgress(currentprogress);
            }
        });
    }

    @Override
    public void onProgressUpdate(int percentage) {

        // Forwards the percentage from the ProgressRequestBody callback to the same horizontal
        // dialog the Firebase listener updates.
        progressDoalog.setProgress(percentage);
    }

    @Override
    public void onFinish() {


    }

    @Override
    public void onComplete(String result) {
        // Handles the UploadFileTask reply, a JSON object with optional status and response keys;
        // missing keys leave them "", which matches neither branch.
        Log.d("response",result);

        if(result!=null){
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = "", response = "";

                if(jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }

                if(jsonObject.has("response")) {
                    response = jsonObject.getString("response");
                }

                if(status.equals("success")) {

                    // Keeps the text after the last slash, so a/b/clip.mp4 gives clip.mp4; with no
                    // slash, lastIndexOf returns -1, and the whole string is kept.
                    String fileName = response.substring(response.lastIndexOf('/')+1);
                    Log.d("fileName",fileName);

                    // Passes the field thumbUrl, which holds the local video path, as the
                    // thumbnail value.
                    saveVideoDetails(type, thumbUrl, fileName, titleStr, descriptionStr);

                } else if(status.equals("failure")) {
                    Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onError() {
    }

    //method used for uploading data to the server
    private void saveVideoDetails(final String type, final String thumbUrl, final String videoUrl, final String title, final String description) {

        // Both the response and error listeners hide this dialog, so it is closed however the
        // request ends.
        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.app-server.example/api/v3/add/video-post", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);

                // Parse json object
                try {
                    // nextValue lets a reply that is not a JSON object, such as an array or bare
                    // string, fall through to the generic failure toast instead of throwing.
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject jsonObj = (JSONObject) json;

                        String status = "", response_json = "";

                        if(jsonObj.has("status")) {
                            status = jsonObj.getString("status");
                        }

                        if(jsonObj.has("response")) {
                            response_json = jsonObj.getString("response");
                        }


                        // Replies with status success, exception or failure are handled; any other
                        // status string produces no visible reaction after the dialog closes.
                        if (status.equals("success")) {

                            // In edit mode the server message is shown, and after 200 ms the
                            // activity returns RESULT_OK to its caller and closes.
                            if (getIntent().getBooleanExtra("isForEditKey", false)) {
                                Toast.makeText(TlPreviewUploadVideoActivity.this, response_json, Toast.LENGTH_LONG).show();

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, 200);

                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TlPreviewUploadVideoActivity.this);
                                alertDialogBuilder.setTitle(R.string.message);
                                alertDialogBuilder.setMessage(R.string.post_created);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // CLEAR_TOP with NEW_TASK returns to an existing timeline
                                        // screen, removing the activities above it, rather than
                                        // stacking a new one.
                                        Intent intent = new Intent(TlPreviewUploadVideoActivity.this, TimelinePublicActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                                alertDialogBuilder.show();
                            }
                        } else if(status.equals("exception")) {
                            // For exception, the response field itself carries JSON text; if it
                            // parses to an object, its message drives the upgrade dialog, and
                            // otherwise the raw text is shown.
                            Object json_obj = new JSONTokener(response_json).nextValue();

                            if (json_obj instanceof JSONObject) {
                                String message = ((JSONObject)json_obj).optString("message");
                                openLimitedPostDialog(message);
                            } else {
                                Toast.makeText(getApplicationContext(), response_json, Toast.LENGTH_LONG).show();
                            }
                        } else if(status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), response_json, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(),R.string.unable_to_save_data, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_save_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                // volley error
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // fields sent in the post request body
                Map<String, String> map = new HashMap<String, String>();


                if (getIntent().getBooleanExtra("isForEditKey", false)) {
                    // postId is sent only in edit mode. It requires the "dataObj" extra to be a
                    // serialized com.lanvitra.TimelineClasses.Response.
                    map.put("postId", "" + ((com.lanvitra.TimelineClasses.Response) getIntent().getSerializableExtra("dataObj")).getPost().getId());
                }

                // Numeric ids are stored as ints in preferences and turned into strings by
                // concatenation with "".
                map.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                map.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                map.put("title", title);
                map.put("description", description);
                map.put("videoUrl", videoUrl);
                map.put("videoType", type);
                map.put("videoThumbnail", thumbUrl);
                // Stamped when the body is built, so it can differ from the time shown on the
                // preview.
                map.put("postDateTime", Utils.getCurrentTimeString());

                Log.d("MAP ????", new JSONObject(map).toString());
                return map;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * show dialog to upgrade
     *
     * @param message message shown in the dialog
     */
    private void openLimitedPostDialog(String message) {

        // The dialog cannot be dismissed by back or outside taps; the user must choose Upgrade Now
        // or Cancel.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TlPreviewUploadVideoActivity.this);
        alertDialog.setTitle(R.string.limited_post_title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // A business without the subscribed flag gets the not-verified notice instead of
                // the premium plan screen.
                if(!PreferenceStore.getPreference(getApplicationContext())
                        .getBooleanBusinessStatus("isBusinessSubscribed")) {
                    openNotVerifiedPopup();
                } else {
                    startActivity(new Intent(getApplicationContext(), PremiumPlanActivity.class));
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel also closes this screen and reports RESULT_OK, even though the post was
                // not created.
                setResult(RESULT_OK);
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Informational only; the Ok button's null listener just dismisses the dialog and leaves the
     * activity open.
     */
    private void openNotVerifiedPopup() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TlPreviewUploadVideoActivity.this);
        alertDialog.setTitle(R.string.not_verified);
        alertDialog.setMessage(R.string.business_not_verified);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.show();
    }
}
