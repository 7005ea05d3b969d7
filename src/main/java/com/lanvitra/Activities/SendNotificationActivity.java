/*
 * Composes and posts a follower notification made of required text, an optional cropped image and
 * an audience of either all followers or a chosen subset. init must run before manageImageCode,
 * which sizes the image container from screenWidth and wires notifImageView. Choosing the subset
 * radio starts SelectFollowersActivity, whose result fills or clears selectedIds. Picking an image
 * goes from the gallery to the cropper, then through a two-pass decode into selectedBitmap.
 * sendButton reads the text at tap time, while the request's params read the radio state,
 * selectedIds and selectedBitmap when Volley builds the body.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.MarshMallowPermissionUtils;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SendNotificationActivity extends AppCompatActivity implements Constants {

    private EditText notifTextEText;
    private ImageView notifImageView;
    private RadioGroup sendToRGroup;

    /**
     * Ids returned by SelectFollowersActivity as strings; replaced wholesale on a positive result
     * and cleared on cancel.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private TextView notifChooseImage;

    /**
     * Screen width in pixels, set in init, used both to size the image container and as the decode
     * target.
     */
    private int screenWidth;
    /**
     * Cropped and downsampled image; stays null until a crop succeeds, and while null no image is
     * sent.
     */
    private Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notification);
        if (!Utils.isConnectedToNetwork(SendNotificationActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(SendNotificationActivity.this);
        }
        init();
        manageImageCode();
        manageRGroup();
    }

    /**
     * Empty or whitespace-only text marks the field with an error and sends nothing; otherwise the
     * progress dialog stays up until the response or error handler hides it.
     */
    public void sendButton(View view) {

        // Get text data
        final String notifText = notifTextEText.getText().toString().trim();

        // Check either text data is found or not
        if (notifText.isEmpty()) {
            notifTextEText.setError(getResources().getString(R.string.enter_notif_text));
            return;
        }

        MyProgressDialog.showPDialog(this);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://app-backend.example/api/v2/send-notification",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {

                                JSONObject obj = (JSONObject) json;
                                String status = "";
                                String resp = "";

                                if (obj.has("status")) {
                                    status = obj.getString("status");
                                }
                                if (obj.has("response")) {
                                    resp = obj.getString("response");
                                }

                                // On success the server's "response" text is shown as a long toast
                                // and the screen closes 200 ms later; the toast uses the
                                // application context, so it stays visible after finish.
                                if (status.equals("success")) {
                                    Toast.makeText(getApplicationContext(), resp, Toast.LENGTH_LONG).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 200);
                                } else if (status.equals("exception")) {
                                    // "exception" and "failure" both show the server text in a
                                    // dialog and keep the screen open for another try; other
                                    // statuses only hide the progress dialog.
                                    aplertMessage(resp);
                                } else if (status.equals("failure")) {
                                    aplertMessage(resp);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters
                Map<String, String> map = new Hashtable<>();
                map.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                map.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") + "");
                map.put("source", "followers");
                map.put("message", notifText);

                // Recipient ids are added only for the subset option; otherwise the request
                // carries source "followers" and the message alone, plus the image when one is
                // set.
                if (sendToRGroup.getCheckedRadioButtonId() == R.id.sendToSelected) {
                    map.put("notificationsUserId", getArrangedString());
                }

                if (selectedBitmap != null) {
                    map.put("image", Utils.getStringImage(selectedBitmap));
                }

                String mapData = map.toString();

                // Logs the map text in 500-character slices: a 1200-character text gives i = 0 to
                // 2 and slices 0-500, 500-1000 and 1000-1200, while an exact multiple such as 1000
                // ends with an empty slice.
                for (int i = 0; i <= mapData.length() / 500; i++) {
                    int start = i * 500;
                    int end = ((i + 1) * 500);
                    if (end > mapData.length())
                        end = mapData.length();
                    Log.d("mapData >>>", mapData.substring(start, end));
                }
                return map;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Joins ids with commas and drops the trailing one, e.g. ["9", "12"] becomes "9,12"; an empty
     * list yields "".
     */
    private String getArrangedString() {
        String strToReturn = "";
        for (int i = 0; i < selectedIds.size(); i++) {
            strToReturn += selectedIds.get(i) + ",";
        }
        if (!strToReturn.isEmpty()) {
            strToReturn = strToReturn.substring(0, strToReturn.lastIndexOf(","));
        }
        return strToReturn;
    }

    private void manageRGroup() {
        // Every switch to the subset option reopens the picker; the cancel path re-checks
        // sendToAll, which fires this listener again but does nothing, since that id is not
        // sendToSelected.
        sendToRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.sendToSelected) {
                    Intent selectFollowersIntent = new Intent(getApplicationContext(), SelectFollowersActivity.class);
                    startActivityForResult(selectFollowersIntent, KEY_SELECTED_FOLLOWERS);
                }
            }
        });
    }

    /**
     * The container height is 46% of screen width, e.g. 1080 px gives (int) 496.8 = 496; the cast
     * expects the image's parent to be a RelativeLayout placed in a LinearLayout.
     */
    private void manageImageCode() {

        // SET DYNAMIC WIDTH HEIGHT TO IMAGE CONTAINER
        LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.46f));
        ((RelativeLayout) notifImageView.getParent()).setLayoutParams(headerParam);

        // SET SAMPLE HOMESCREEN HEADER
        notifImageView.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.home_header_bg_croped));
        // PICK IMAGE FROM GALLERY
        notifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });
    }

    /**
     * Without storage permission this only requests it; a grant arrives through
     * onRequestPermissionsResult, which calls back here to open the picker.
     */
    private void pickImageFromGallery() {

        // CHECK STORAGE PERMISSION
        if (MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(this)) {
            Intent getImgIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getImgIntent.setType("image/*");
            startActivityForResult(getImgIntent, GALLERY_REQUEST_CODE);
        } else {
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(this);
        }
    }

    // MARSHMALLOW PERMISSIONS CALLBACK AFTER USER ACTION ON THAT
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 4 is handled here; an empty grantResults counts as a denial and shows
        // the explanatory dialog.
        switch (requestCode) {
            case 4: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else {
                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
            }
        }
    }

    // OPEN ALERT DIALOG ON MARSHMALLOW PERMISSION DENIED
    private void openAlertDialog(int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setCancelable(false);
        // The OK button has no listener, so it only dismisses this non-cancelable dialog.
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick, crop result and follower selection all arrive here and are told apart by
        // request code; gallery results other than RESULT_OK are dropped.
        if (requestCode == GALLERY_REQUEST_CODE
                && resultCode == RESULT_OK) {
            if (data == null) {
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                return;
            }
            // START CROPPING INTENT
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(2, 1)
                    .start(this);

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    // The first pass decodes bounds only, so no pixels are allocated; that stream
                    // is then closed and a fresh one opened for the real decode, since the first
                    // has been consumed.
                    InputStream imageIStream = getContentResolver().openInputStream(resultUri);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeStream(imageIStream, null, options);
                    Utils.closeQuietly(imageIStream);
                    Log.d("Actual size", options.outWidth + "   " + options.outHeight);

                    // BitmapFactory leaves the bounds at -1 when the data cannot be decoded, which
                    // ends the flow with a toast and keeps the previous image.
                    if (options.outWidth == -1 || options.outHeight == -1) {
                        Toast.makeText(this,
                                R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The target is the 2:1 crop shape at screen width, e.g. 1080 × 540 on a 1080
                    // px screen; Utils picks inSampleSize from these bounds and the measured ones.
                    int requiredWidth = screenWidth;
                    int requiredHeight = screenWidth / 2;

                    Log.d("requiredSize", requiredWidth + "   " + requiredHeight);

                    options.inSampleSize =
                            Utils.calculateInSampleSizeForSmallImg(options, requiredWidth, requiredHeight);

                    Log.d("inSampleSize", options.inSampleSize + "");
                    options.inJustDecodeBounds = false;

                    InputStream fullIStream = getContentResolver().openInputStream(resultUri);
                    // When inSampleSize is above 1 the decoder skips pixels, so the bitmap held
                    // and later sent is smaller than the crop output.
                    selectedBitmap = BitmapFactory.decodeStream(fullIStream, null, options);
                    Utils.closeQuietly(fullIStream);

                    Log.d("After scaling", selectedBitmap.getWidth() + "   "
                            + selectedBitmap.getHeight());

                    notifImageView.setImageBitmap(selectedBitmap);
                    // Hides the choose-image hint once a real image replaces the sample header.
                    notifChooseImage.setVisibility(View.GONE);

                } catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error logs the cropper's exception and keeps the previous image; a
                // cancelled crop matches neither branch and changes nothing.
                Log.d("exception >>", result.getError().toString());
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == KEY_SELECTED_FOLLOWERS) {
            // A positive result replaces selectedIds with the list SelectFollowersActivity put
            // under "data"; a cancel clears it and checks sendToAll, so the radio state matches
            // the empty selection.
            if (resultCode == RESULT_OK) {
                if (data != null)
                    selectedIds = (ArrayList<String>) data.getSerializableExtra("data");
            } else if (resultCode == RESULT_CANCELED) {
                selectedIds.clear();
                ((RadioButton) findViewById(R.id.sendToAll)).setChecked(true);
            }
            Log.d("size......", selectedIds.size() + "");
        }
    }

    private void init() {
        // Read first because manageImageCode and the crop decode both size themselves from this
        // width.
        screenWidth = Utils.getDisplayMetrics(this).widthPixels;

        notifTextEText = (EditText) findViewById(R.id.notifTextEText);
        notifImageView = (ImageView) findViewById(R.id.notifImageView);
        notifChooseImage = (TextView) findViewById(R.id.notifChooseImage);
        sendToRGroup = (RadioGroup) findViewById(R.id.sendToRGroup);
    }

    public void backButton(View view) {
        finish();
    }

    // Alert message
    private void aplertMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
