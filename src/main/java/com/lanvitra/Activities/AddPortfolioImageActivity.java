/*
 * Lets a user add or edit a portfolio entry made of a title, a description and an image, then
 * posts it to a server. onCreate builds the form and, when launched with isProductForEdit, fills
 * it from the passed PortfolioImageDetails and shows its featured image. Tapping the thumbnail
 * sends premium businesses to UploadPortfolioImagesActivity to manage a list of images. Other
 * users pick one picture from the camera or gallery, which passes through runtime permission
 * checks, a 3:4 crop and a downsampled decode into productImage. addButton validates the form and
 * sends a POST whose endpoint and parameters depend on the premium flag and on edit mode.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.lanvitra.Models.PortfolioImageDetails;
import com.lanvitra.Models.SingleProductImage;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.MarshMallowPermissionUtils;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddPortfolioImageActivity extends AppCompatActivity implements Constants {

    private ImageView productThumb = null;
    private TextView productLogoTView = null;
    private EditText productNameEText = null;
    private EditText productDescriptionEText = null;
    private TextView addTView = null;

    /**
     * Empty instance used in add mode. In edit mode it is replaced by the serialized extra, and
     * its image list is replaced when UploadPortfolioImagesActivity returns; addButton reads its
     * images and id when building the request.
     */
    private PortfolioImageDetails productClass = new PortfolioImageDetails();

    /**
     * Content URI given to the camera app as its output target; onActivityResult reads it back to
     * start cropping, so it is set before the camera activity starts.
     */
    private Uri camImageUri = null;
    /**
     * Cropped, downsampled bitmap for the non-premium path; it stays null until a crop succeeds,
     * and addButton requires it only when adding, not when editing.
     */
    private Bitmap productImage = null;
    /**
     * Screen metrics used both to size the thumbnail box and as the target size when downsampling
     * the cropped image.
     */
    private DisplayMetrics metrics = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_portfolio);

        productThumb = (ImageView) findViewById(R.id.productThumb);
        // The thumbnail's parent is then given full width and a height of width × 4/3, matching
        // the 3:4 crop ratio; for example, a 1080 px wide screen gives a 1440 px tall box.
        metrics = Utils.getDisplayMetrics(this);
        ((RelativeLayout) productThumb.getParent()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (metrics.widthPixels * (4f/3f))));
        productLogoTView = (TextView) findViewById(R.id.productLogoTView);
        productNameEText = (EditText) findViewById(R.id.productNameEText);
        productDescriptionEText = (EditText) findViewById(R.id.productDescriptionEText);
        addTView = (TextView) findViewById(R.id.addTView);

        ((TextView) findViewById(R.id.addProductServiceTitle)).setText("Add Portfolio Image");

        // Sets the placeholder image and click handler first, so in edit mode Picasso then
        // replaces the placeholder with the featured image.
        manageThumbImageCode();

        if (getIntent().getBooleanExtra("isProductForEdit", false)) {
            ((TextView) findViewById(R.id.addProductServiceTitle)).setText(R.string.update_portfolio_img);

            productClass = (PortfolioImageDetails) getIntent().getSerializableExtra("businessProductObj");
            // Only the first image flagged as featured is shown; if none is flagged, the
            // placeholder and its label stay visible.
            for (int i=0; i<productClass.getImagesAList().size(); i++) {
                if (productClass.getImagesAList().get(i).isFeatured()) {
                    Picasso.with(this).load(productClass.getImagesAList().get(i).getImageURL()).into(productThumb);
                    productLogoTView.setVisibility(View.GONE);
                    break;
                }
            }
            productNameEText.setText(productClass.getProductName());
            productDescriptionEText.setText(productClass.getProductDescription());

            addTView.setText("Update");
        }

        // Checked after the form is built, so the screen is still usable offline and the dialog
        // only warns.
        if (!Utils.isConnectedToNetwork(this)) NoNetworkConnDialog.showErrorDialog(this);
    }

    /**
     * Installs the placeholder and the thumbnail tap handler, which picks the premium or
     * non-premium image flow.
     */
    private void manageThumbImageCode() {
        productThumb.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.rb_add_logo));

        productThumb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.d("onClick>>", productClass.getImagesAList().size() + "  " + productClass.getImagesAList().toString());

                // The premium flag is read from preferences on each tap, so the flow follows the
                // value stored at the time of the click.
                if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")) {
                    //For Premium
                    Intent intent = new Intent(getApplicationContext(), UploadPortfolioImagesActivity.class);
                    intent.putExtra("isProductForEdit", true);
                    // Passes the current productClass so the image screen starts from the images
                    // already chosen; its result comes back under REQUEST_CODE_PRODUCT_IMAGES.
                    intent.putExtra("businessProductObj", productClass);
                    startActivityForResult(intent, REQUEST_CODE_PRODUCT_IMAGES);
                } else {
                    //For Non-Premium
                    openChooseImageDialog();
                }
            }
        });
    }

    /**
     * Shows the camera/gallery chooser. Each button starts its action and then dismisses the
     * dialog.
     */
    private void openChooseImageDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View v = LayoutInflater.from(this).inflate(R.layout.popup_select_thumb_layout, null);
        builder.setView(v);

        final AlertDialog dialog = builder.show();

        v.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                checkPermissionToCreateTempFile();
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pickImageFromGallery();
                dialog.dismiss();
            }
        });
    }


    /**
     * Storage write permission is checked first because the camera output goes to a file on
     * external storage. Once it is granted, takeImageFromCamera checks the camera permission, so
     * first use can show two prompts in a row.
     */
    private void checkPermissionToCreateTempFile() {
        if (MarshMallowPermissionUtils.checkPermissionToWriteExternalStorage(this)) {  //if permission granted
            takeImageFromCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE);
        }
    }


    private void takeImageFromCamera() {
        if (MarshMallowPermissionUtils.checkPermissionForCamera(this)) {  //if permission granted
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // createTempFile reserves a unique name; the empty file is then deleted so only
                // its path is kept for the camera app to write to.
                File file = createTemporaryFile("picture", ".jpg");
                file.delete();
                // The authority must match a FileProvider declared for the app, otherwise
                // getUriForFile throws and the catch below shows a toast.
                camImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider.GenericFileProvider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, camImageUri);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.unable_to_take_picture, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Request code 3 is matched in onRequestPermissionsResult, which retries this method
            // once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
        }
    }

    /**
     * Creates a uniquely named file in a hidden .temp folder at the external storage root, making
     * the folder first if needed. A failed mkdirs is only logged; createTempFile then throws, and
     * the caller catches it.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            boolean isDirCreated = tempDir.mkdirs();
            Log.d("isDirCreated >>", isDirCreated + "");
        }
        return File.createTempFile(part, ext, tempDir);
    }

    private void pickImageFromGallery() {
        if (MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(this)) {  //if permission granted
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        } else {
            // Request code 4 is matched in onRequestPermissionsResult, which retries the gallery
            // pick once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        }
    }

    /**
     * Each request code re-runs the action that asked for permission when it is granted, so the
     * user need not tap again. A denial, or an empty result array as happens when the request is
     * interrupted, shows an explanatory dialog instead.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE: //for writing
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {   //OK Clicked
                    takeImageFromCamera();
                } else {   //Denied

                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
            }
            break;




            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {   //OK Clicked
                    takeImageFromCamera();
                } else {  //Denied

                    openAlertDialog(R.string.camera_access_denied, R.string.camera_denied_marsh);
                }
            }
            break;




            case 4: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //OK Clicked
                    pickImageFromGallery();
                } else {   // Denied

                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
            }
            break;
        }
    }

    /**
     * Non-cancelable, so only the Ok button closes it; that button has no listener, so tapping it
     * just dismisses the dialog.
     */
    private void openAlertDialog(int titleResId, int msgResId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(titleResId);
        alertDialog.setMessage(msgResId);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.show();
    }


    /**
     * Handles the premium image list, camera capture, gallery pick and crop results. Camera and
     * gallery both feed the same 3:4 cropper, whose output returns here under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE and is decoded into productImage.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replaces the image list with the one returned under singleProductImages and shows its
        // first featured image, as onCreate does in edit mode.
        if (requestCode == REQUEST_CODE_PRODUCT_IMAGES) {
            productClass.setImagesAList((ArrayList<SingleProductImage>) data.getSerializableExtra("singleProductImages"));
            for (int i=0; i<productClass.getImagesAList().size(); i++) {
                if (productClass.getImagesAList().get(i).isFeatured()) {
                    Picasso.with(this).load(productClass.getImagesAList().get(i).getImageURL()).into(productThumb);
                    productLogoTView.setVisibility(View.GONE);
                    break;
                }
            }

        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {

            // camImageUri keeps the URI set before the camera started; the photo was written
            // there, so it is passed straight to the cropper.
            if (camImageUri != null) {
                CropImage.activity(camImageUri)
                        .setActivityTitle(getResources().getString(R.string.crop_image))
                        .setFixAspectRatio(true)
                        .setAspectRatio(3, 4)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            } else {
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            // A gallery result can arrive without an intent, in which case there is no URI to
            // crop.
            if (data == null) {
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                return;
            }

            CropImage.activity(data.getData())
                    .setActivityTitle(getResources().getString(R.string.crop_image))
                    .setFixAspectRatio(true)
                    .setAspectRatio(3, 4)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Holds the cropped file's URI on success or the error on failure; it is read
            // according to resultCode.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();


                try {
                    InputStream inputStream = getContentResolver().openInputStream(resultUri);

                    // First pass only reads the image bounds
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    // The stream is closed here and reopened below because the bounds pass has
                    // consumed it.
                    Utils.closeQuietly(inputStream);

                    Log.d("Actual size", "" + options.outWidth + "   " + options.outHeight);

                    // Dimensions of -1 mean the decoder could not read an image header from the
                    // stream.
                    if (options.outWidth == -1 || options.outHeight == -1) {
                        Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The target is screen width by width × 4/3, the same box as the thumbnail;
                    // for example, 1080 px wide gives 1080 × 1440.
                    int requiredWidth = metrics.widthPixels;
                    int requiredHeight = (int) (metrics.widthPixels * (4f/3f));


                    Log.d("requiredSize", "" + requiredWidth + "   " + requiredHeight);


                    // Utils picks a sample factor from the real size and the target. Decoding with
                    // inSampleSize n yields roughly 1/n of each dimension, so a 4320 × 5760 crop
                    // decoded at 4 becomes about 1080 × 1440.
                    options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options, requiredWidth, requiredHeight);


                    Log.d("inSampleSize", "" + options.inSampleSize);
                    // Switches from the bounds-only pass to a full pixel decode using the sample
                    // size chosen above.
                    options.inJustDecodeBounds = false;

                    inputStream = getContentResolver().openInputStream(resultUri);
                    // Kept in the field so addButton can encode it into the image parameter later.
                    productImage = BitmapFactory.decodeStream(inputStream, null, options);
                    Utils.closeQuietly(inputStream);

                    Log.d("After scaling", "" + productImage.getWidth() + "   " + productImage.getHeight());

                    productThumb.setImageBitmap(productImage);

                    productLogoTView.setVisibility(View.GONE);

                } catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.d("exception >>", result.getError().toString());
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks both fields before returning, so each empty one shows its own error. Then it checks
     * for an image: premium needs at least one in the list, non-premium adding needs a cropped
     * bitmap, and non-premium editing may keep the existing image.
     */
    public void addButton(View view) {
        final String productName = productNameEText.getText().toString().trim();
        final String productDescription = productDescriptionEText.getText().toString().trim();

        boolean isDataFilled = true;

        if (productName.isEmpty()) {
            productNameEText.setError(getResources().getString(R.string.enter_portfolio_name));
            isDataFilled = false;
        }


        if (productDescription.isEmpty()) {
            productDescriptionEText.setError(getResources().getString(R.string.enter_portfolio_description));
            isDataFilled = false;
        }

        if (!isDataFilled) {
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
            return;
        }

        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")) {
            if (productClass.getImagesAList().size() == 0) {
                Toast.makeText(getApplicationContext(), R.string.please_add_min_1, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!getIntent().getBooleanExtra("isProductForEdit", false)) {
            if (productImage == null) {
                Toast.makeText(getApplicationContext(), R.string.please_choose_port_image, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Premium and non-premium submissions go to different endpoints that expect different
        // image parameters.
        String url = (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")) ? "https://www.portfolio-service.example/api/post/user/portfolioDetails" : "https://www.portfolio-service.example/api/v2/add/portfolio";
        // The progress dialog is hidden in both the success and error listeners.
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    // nextValue accepts any JSON value, so a reply such as an array or bare string
                    // is rejected here before it is read as an object.
                    Object objData = new JSONTokener(response).nextValue();

                    if (!(objData instanceof JSONObject)){
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    JSONObject jsonObject = (JSONObject)objData;

                    // Missing keys default to empty strings so the status comparisons below never
                    // see null.
                    String status = (jsonObject.has("status")) ? jsonObject.getString("status") : "";
                    String msgValue = (jsonObject.has("response")) ? jsonObject.getString("response") : "";

                    if (status.equals("success")) {

                        // An object response gets the standard added message; otherwise the
                        // response text is shown as is. If response is absent, get throws and the
                        // catch shows the generic error.
                        if (jsonObject.get("response") instanceof JSONObject) {
                            Toast.makeText(getApplicationContext(), R.string.pf_added, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), msgValue, Toast.LENGTH_LONG).show();
                        }

                        // RESULT_OK tells the caller the entry was saved; any other status,
                        // including an empty one, leaves the activity open.
                        setResult(RESULT_OK);
                        finish();
                    } else if (status.equals("exception")) {
                        Toast.makeText(getApplicationContext(), msgValue, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("failure")) {
                        Toast.makeText(getApplicationContext(), msgValue, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls this when it builds the POST body, so preferences and productClass are
            // read at send time. The title and description are the trimmed values captured when
            // the button was clicked.
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();


                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                params.put("title", productName);
                params.put("description", productDescription);

                if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")) {

                    for (int i=0; i<productClass.getImagesAList().size(); i++) {
                        if (productClass.getImagesAList().get(i).isFeatured()) {
                            // Only the first featured image's name is sent; if none is flagged,
                            // featuredImage is omitted.
                            params.put("featuredImage", productClass.getImagesAList().get(i).getImageName());
                            break;
                        }
                    }

                    // Sends every image name joined by "|", as built by getArrangedString.
                    params.put("addedImage", getArrangedString());
                } else {
                    // In non-premium edit mode without a new crop, no image parameter is sent, so
                    // the existing image is left as it is.
                    if (productImage != null) {
                        // Utils.getStringImage turns the bitmap into a string so it can travel as
                        // a form field.
                        params.put("image", Utils.getStringImage(productImage));
                    }
                }

                params.put("portfolioId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("portfolioId"));

                if (getIntent().getBooleanExtra("isProductForEdit", false)) {
                    // Sent only in edit mode so the server updates this entry; Hashtable rejects
                    // null values, so the product id must be set.
                    params.put("portfolioImageId", productClass.getProductId());
                }

                Log.d("mapData >>>", params.toString());

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Joins image names with "|" and strips the trailing separator; for example, names a and b
     * build "a|b|" and return "a|b". An empty list returns an empty string.
     */
    private String getArrangedString() {
        String addedSeats = "";
        for (int i=0; i<productClass.getImagesAList().size(); i++) {
            addedSeats += productClass.getImagesAList().get(i).getImageName() + "|";
        }

        if (!addedSeats.isEmpty()) {
            addedSeats = addedSeats.substring(0, addedSeats.lastIndexOf("|"));
        }
        return addedSeats;
    }

    /**
     * Also routes through backButton, which sets RESULT_CANCELED before finishing.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        backButton(null);
    }

    /**
     * RESULT_CANCELED tells the caller nothing was saved.
     */
    public void backButton(View view) {  //Event on Back button click
        setResult(RESULT_CANCELED);
        finish();
    }
}
