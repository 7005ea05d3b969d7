/*
 * Lets the user pick an image from the device, crop it to a fixed 2:1 shape, shrink it to the
 * screen width and post it Base64-encoded along with the stored business id. Control runs from
 * chooseImageButton through a storage-permission check to the gallery picker, then through
 * onActivityResult twice: once for the picked image, which starts the cropper, and once for the
 * crop result, which decodes the bitmap into selectedThumbBitmap. uploadButton and skipButton
 * branch on that bitmap together with isForEdit. On success they move on to either the products or
 * the services screen, or simply finish when the "isDirectLink" extra is set. screenWidth is read
 * in onCreate before anything else uses it, because the banner container, the Picasso resize and
 * the decode target are all derived from it.
 */
package com.lanvitra.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.MarshMallowPermissionUtils;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Constants, and GALLERY_REQUEST_CODE is used here without qualification; the layout's
 * click handlers call the public methods that take a View.
 */
public class UploadBannerActivity extends AppCompatActivity implements Constants {

    /**
     * Stays null until a crop result decodes successfully; uploadButton and skipButton use null to
     * mean "no new banner chosen".
     */
    private Bitmap selectedThumbBitmap = null;
    private ImageView bannerImageView = null;
    private TextView addBannerTView = null;
    /**
     * Filled once in onCreate from the display metrics and never updated afterwards.
     */
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Taken from the "isUpdateBusiness" extra; when true, upload and skip may go ahead without a
     * newly picked image, and the flag is passed on to the next screen.
     */
    private boolean isForEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_banner);

        //Get screen metrics
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The metrics are in pixels for the default display, and these widths feed the 2:1 banner
        // sizes used below.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        bannerImageView = (ImageView) findViewById(R.id.bannerImageView);
        RelativeLayout rlImgView = (RelativeLayout) bannerImageView.getParent();
        // The container height is 0.47 of the screen width, truncated; for example, 1080 px gives
        // 507.6, stored as 507. The params are LinearLayout type because the RelativeLayout sits
        // inside a LinearLayout.
        LinearLayout.LayoutParams paramsRL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.47f * screenWidth));
        rlImgView.setLayoutParams(paramsRL);

        // This placeholder stays visible until setPreviousData or a crop result replaces it.
        bannerImageView.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.home_header_bg_croped));
        addBannerTView = (TextView) findViewById(R.id.ubAddLogoTView);

        isForEdit = getIntent().getBooleanExtra("isUpdateBusiness", false);
        // This must come after screenWidth, bannerImageView and addBannerTView are assigned,
        // because setPreviousData uses all three.
        if(isForEdit) {
            setPreviousData();
        }
        boolean isDirectLink = getIntent().getBooleanExtra("isDirectLink", false);
        // This only relabels the button; uploadButton reads the same extra again to decide between
        // finish() and going on to the next screen.
        if (isDirectLink) {
            TextView doneButtn = (TextView) findViewById(R.id.uploadButton);
            doneButtn.setText("Done");
        }


        // The no-network dialog is only a warning, and the screen stays usable.
        if (!Utils.isConnectedToNetwork(UploadBannerActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(UploadBannerActivity.this);
        }
    }

    public void homeButton(View view) {
        Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so the home screen
        // becomes the task's only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void setPreviousData() {
        // Expects a serialized BusinessDetailClass under "businessObj" whenever "isUpdateBusiness"
        // is true.
        BusinessDetailClass businessData = (BusinessDetailClass) getIntent().getSerializableExtra("businessObj");
        if (businessData.getBusinessBannerUrl() != null) {
            // Picasso loads the image asynchronously and resizes it to width by width/2, for
            // example 1080×540, which matches the 2:1 crop. If the URL is null, the placeholder
            // and the original label stay.
            Picasso.with(this).load(businessData.getBusinessBannerUrl())
                    .resize(screenWidth, screenWidth / 2)
                    .centerCrop()
                    .into(bannerImageView);
            addBannerTView.setText("Change\nBanner");
        }
    }

    public void chooseImageButton(View view) {
        pickImageFromGallery();
    }

    private void pickImageFromGallery() {
        // If permission is missing, the request's answer arrives in onRequestPermissionsResult,
        // which calls this method again on a grant.
        if (MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(this)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        } else {
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 4 is handled. An empty result array counts as a denial, and a
            // denial shows the explanation dialog instead of retrying.
            case 4:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else {
                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
                break;
        }
    }

    private void openAlertDialog(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadBannerActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog can only be closed with its Ok button; the null listener just dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // First of two steps: a picked image goes straight to the cropper. A cancelled pick (not
        // RESULT_OK) falls through both branches and does nothing.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                return;
            }
            Uri targetUri = data.getData();
            // The ratio is locked at 2:1 so the result fits the width by width/2 size used for
            // display and decoding.
            CropImage.activity(targetUri)
                    .setActivityTitle(getResources().getString(R.string.crop_image))
                    .setFixAspectRatio(true)
                    .setAspectRatio(2, 1)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Any result code other than OK or the crop error code, such as a cancel, is ignored.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                //Scale down bitmap and set in imageview
                try {
                    InputStream selectedImage = getContentResolver().openInputStream(resultUri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first pass reads only the image dimensions into options without
                    // allocating pixels. It consumes the stream, which is why the URI is opened a
                    // second time below.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(selectedImage, null, options);
                    Utils.closeQuietly(selectedImage);
                    Log.d("Actual size", options.outWidth + "   " + options.outHeight);

                    // The decoder leaves the dimensions at -1 when it cannot read the image
                    // header, so the method stops before dividing or decoding.
                    if (options.outWidth == -1 || options.outHeight == -1) {
                        Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int reqWidth = screenWidth;
                    // The target is half as tall as it is wide, matching the crop; for example, a
                    // 1080 px screen asks for 1080×540.
                    int reqHeight = screenWidth / 2;

                    Log.d("requiredSize", reqWidth + "   " + reqHeight);

                    // The decoder keeps one pixel out of every inSampleSize in each direction; for
                    // example, a 4320×2160 crop with a factor of 4 decodes to 1080×540.
                    options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options, reqWidth, reqHeight);

                    Log.d("inSampleSize", "" + options.inSampleSize);

                    options.inJustDecodeBounds = false;
                    // Second pass with inJustDecodeBounds off, so the pixels are actually decoded
                    // at the reduced size.
                    InputStream fullImage = getContentResolver().openInputStream(resultUri);
                    selectedThumbBitmap = BitmapFactory.decodeStream(fullImage, null, options);
                    Utils.closeQuietly(fullImage);

                    bannerImageView.setImageBitmap(selectedThumbBitmap);
                    Log.d("After scaling", selectedThumbBitmap.getWidth() + "   " + selectedThumbBitmap.getHeight());
                    // The "add banner" label is hidden once a real image fills the view.
                    addBannerTView.setVisibility(View.GONE);
                } catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.d("exception >>", error.toString());
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void uploadButton(View view) {
        // Three cases: a new entry with no image is blocked; an edit with no new image skips the
        // network; anything with a bitmap is uploaded.
        if (!isForEdit && selectedThumbBitmap == null) {
            Toast.makeText(this, R.string.select_image_first, Toast.LENGTH_SHORT).show();
        }
        else if(isForEdit && selectedThumbBitmap == null) {
            boolean isDirectLink = getIntent().getBooleanExtra("isDirectLink", false);
            // Direct-link callers get back to the screen that opened this one; otherwise the
            // "isProductsAvailable" extra, true by default, picks the next screen.
            if (isDirectLink) {
                finish();
            } else {
                boolean isProductsAvailable = getIntent().getBooleanExtra("isProductsAvailable", true);
                if (isProductsAvailable) {
                    Intent intent = new Intent(getApplicationContext(), BusinessProductsActivity.class);
                    intent.putExtra("isUpdateBusiness", isForEdit);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), BusinessServicesActivity.class);
                    intent.putExtra("isUpdateBusiness", isForEdit);
                    startActivity(intent);
                }
            }
        }
        else {
            // The progress dialog is hidden in both the success and the error listener, so every
            // finished request clears it.
            MyProgressDialog.showPDialog(UploadBannerActivity.this);
            // Volley sends the map from getParams as a form-encoded POST body and calls both
            // listeners on the main thread.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.marketplace.example/api/upload/business/banner",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            MyProgressDialog.hidePDialog();
                            Log.d("Response data >>>", response);
                            try {
                                // nextValue returns whatever JSON value comes first, so arrays or
                                // bare strings reach the "Not Json" branch instead of throwing;
                                // unparseable text throws JSONException instead.
                                Object json = new JSONTokener(response).nextValue();
                                if (json instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) json;

                                    // Both fields default to empty strings, so a reply without
                                    // "status" matches none of the branches and shows nothing.
                                    String status = "";
                                    if (jsonObject.has("status")) {
                                        status = jsonObject.getString("status");
                                    }
                                    String responseMsg = "";
                                    if (jsonObject.has("response")) {
                                        responseMsg = jsonObject.getString("response");
                                    }
                                    // Success leads to the same navigation as an edit without a
                                    // new image, after showing the server's message.
                                    if (status.equals("success")) {
                                        Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                                        boolean isDirectLink = getIntent().getBooleanExtra("isDirectLink", false);
                                        if (isDirectLink) {
                                            finish();
                                        } else {
                                            boolean isProductsAvailable = getIntent().getBooleanExtra("isProductsAvailable", true);
                                            if (isProductsAvailable) {
                                                Intent intent = new Intent(getApplicationContext(), BusinessProductsActivity.class);
                                                intent.putExtra("isUpdateBusiness", isForEdit);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(getApplicationContext(), BusinessServicesActivity.class);
                                                intent.putExtra("isUpdateBusiness", isForEdit);
                                                startActivity(intent);
                                            }
                                        }
                                    } else if (status.equals("exception")){
                                        Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                                    } else if (status.equals("failure")){
                                        Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    //Not Json
                                    Toast.makeText(getApplicationContext(), R.string.unable_to_upload_banner,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed body ends up here and shows the same upload-failed
                                // message as a non-object reply.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.unable_to_upload_banner,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            MyProgressDialog.hidePDialog();
                            Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                            Log.d("Volley..,.", "ErrorListener: " + error.getLocalizedMessage());
                            Log.d("Volley..,.", "ErrorListener: " + error.getStackTrace());
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Hashtable rejects null keys and values; the bitmap is non-null here because
                    // only the third branch of uploadButton builds this request.
                    Map<String, String> mapData = new Hashtable<>();
                    mapData.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                    mapData.put("banner", getStringImage(selectedThumbBitmap));
                    String user = mapData.toString();
                    int maxLogSize = 300;
                    // The dump is logged in 300-character pieces; for example, 650 characters log
                    // as 0–300, 300–600 and 600–650. A length of exactly 600 also logs a final
                    // empty piece.
                    for (int i = 0; i <= user.length() / maxLogSize; i++) {
                        int start = i * maxLogSize;
                        int end = (i + 1) * maxLogSize;
                        end = end > user.length() ? user.length() : end;
                        Log.d("mapData >>>", user.substring(start, end));
                    }
                    return mapData;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        }
    }
    // Convert img to String
    public String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect and the bytes can be large
        // for a full-width image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // With Base64.DEFAULT the encoded text contains line breaks, and this string is sent
        // unchanged as the "banner" value.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    public void skipButton(View view) {
        // Uses the same gate as uploadButton but never uploads. It ignores "isDirectLink" and
        // always opens the products or services screen, even when a new image is waiting.
        if (!isForEdit && selectedThumbBitmap == null) {
            Toast.makeText(this, R.string.select_banner_first, Toast.LENGTH_SHORT).show();
        } else {
            boolean isProductsAvailable = getIntent().getBooleanExtra("isProductsAvailable", true);
            if (isProductsAvailable) {
                Intent intent = new Intent(getApplicationContext(), BusinessProductsActivity.class);
                intent.putExtra("isUpdateBusiness", isForEdit);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), BusinessServicesActivity.class);
                intent.putExtra("isUpdateBusiness", isForEdit);
                startActivity(intent);
            }
        }
    }

    public void backButton(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through backButton, so both ways of leaving just finish this
        // screen.
        backButton(null);
    }
}
