/*
 * Lets a user create or edit a product with a name, a description, an optional price and images,
 * then posts it to the server. onCreate sizes a 3:4 thumbnail, fills the fields in edit mode and
 * wires the thumbnail tap. Premium businesses go to a multi-image screen whose result replaces the
 * product's image list. Other users pick one image by camera or gallery, passing through
 * permission checks, a 3:4 crop and a downscaled decode into productImage. addButton validates,
 * picks an endpoint by premium status and sends a form POST built from productClass and
 * productImage, returning RESULT_OK on success.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvitra.Models.BusinessProductClass;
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

public class AddProductActivity extends AppCompatActivity implements Constants {

    private ImageView productThumb = null;
    private TextView productLogoTView = null;
    private EditText productNameEText = null;
    private EditText productDescriptionEText = null;
    private EditText productPriceEText = null;
    private TextView addTView = null;

    /**
     * Starts as an empty product for a new entry and is replaced by the intent's object in edit
     * mode; its image list is what the featured-image loops, the premium validation and the
     * request parameters all read.
     */
    private BusinessProductClass productClass = new BusinessProductClass();
    /**
     * Set just before the camera is launched and read back when the camera result arrives, because
     * the captured photo is written to this URI rather than returned in the result intent.
     */
    private Uri camImageUri = null;
    /**
     * Holds the cropped, downscaled image for non-premium users; it stays null until a crop
     * succeeds, which is how addButton tells a new product has no image yet.
     */
    private Bitmap productImage = null;
    /**
     * Screen size kept for two uses: the thumbnail box height and the target size when decoding
     * the cropped image.
     */
    private DisplayMetrics metrics = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);

        productThumb = (ImageView) findViewById(R.id.productThumb);

        metrics = Utils.getDisplayMetrics(this);

        RelativeLayout thumbContainer = (RelativeLayout) productThumb.getParent();
        // Height is width times 4/3, giving the same 3:4 portrait shape the crop step enforces;
        // for example a 1080 px wide screen gives a 1440 px tall box.
        thumbContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (metrics.widthPixels * 1.3333333f)));

        productLogoTView = (TextView) findViewById(R.id.productLogoTView);
        productNameEText = (EditText) findViewById(R.id.productNameEText);
        productDescriptionEText = (EditText) findViewById(R.id.productDescriptionEText);
        productPriceEText = (EditText) findViewById(R.id.productPriceEText);
        addTView = (TextView) findViewById(R.id.addTView);

        manageThumbImageCode();

        if(getIntent().getBooleanExtra("isProductForEdit", false)){
            TextView addProductServiceTitle = (TextView) findViewById(R.id.addProductServiceTitle);
            addProductServiceTitle.setText(R.string.update_product);

            // In edit mode the whole product object, including its image list, comes from the
            // caller and replaces the empty default.
            productClass = (BusinessProductClass) getIntent().getSerializableExtra("businessProductObj");

            //set featured image
            for (int i = 0; i < productClass.getImagesAList().size(); i++) {
                if(productClass.getImagesAList().get(i).isFeatured()){
                    Picasso.with(AddProductActivity.this)
                            .load(productClass.getImagesAList().get(i).getImageURL())
                            .into(productThumb);

                    productLogoTView.setVisibility(View.GONE);
                    break;
                }
            }

            productNameEText.setText(productClass.getProductName());
            productDescriptionEText.setText(productClass.getProductDescription());

            // A stored price of "0" means no price, so the field is left blank; addButton sends
            // "0" again when the field is empty, keeping the round trip consistent.
            if(!productClass.getProductPrice().trim().equals("0")) {
                productPriceEText.setText(productClass.getProductPrice());
            }

            addTView.setText("Update");
        }

        //Check Internet connection
        boolean isNetworkConnected = Utils.isConnectedToNetwork(AddProductActivity.this);
        // Only warns with a dialog; the screen stays usable and later requests go through the
        // Volley error listener if still offline.
        if(!isNetworkConnected){
            NoNetworkConnDialog.showErrorDialog(AddProductActivity.this);
        }
    }


    /**
     * Set and manage ThumbImage code
     */
    private void manageThumbImageCode(){
        //set add logo
        Bitmap bitmap = ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.rb_add_logo);
        // Placeholder image shown until a real product image is loaded or chosen.
        productThumb.setImageBitmap(bitmap);

        productThumb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.d("onClick>>", productClass.getImagesAList().size() + "  " + productClass.getImagesAList().toString());

                //if user is Premium only then show select no of image popup otherwise show Camera/Gallery popup to select one image only
                if(PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")){
                    Intent i = new Intent(getApplicationContext(), UploadProductImagesActivity.class);
                    i.putExtra("isProductForEdit", true);
                    i.putExtra("businessProductObj", productClass);
                    // The current product and its images are passed along; the returned list is
                    // handled under REQUEST_CODE_PRODUCT_IMAGES in onActivityResult.
                    startActivityForResult(i, REQUEST_CODE_PRODUCT_IMAGES);

                }else{
                    openChooseImageDialog();
                }
            }
        });
    }

    /**
     * Open Dialog to choose Camera or Gallery
     */
    private void openChooseImageDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.popup_select_thumb_layout, null);
        builder.setView(dialogView);

        // show() returns the dialog so both button handlers can dismiss it after starting their
        // flow.
        final AlertDialog dialog = builder.show();
        dialogView.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkPermissionToCreateTempFile();
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickImageFromGallery();
                dialog.dismiss();
            }
        });
    }

    /**
     * Check for permission to create temporary file in sdcard
     */
    private void checkPermissionToCreateTempFile(){
        boolean isGrantedWrite = MarshMallowPermissionUtils.checkPermissionToWriteExternalStorage(AddProductActivity.this);
        if (isGrantedWrite){
            takeImageFromCamera();
        } else {
            ActivityCompat.requestPermissions(AddProductActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Check for permission and then take image from camera
     */
    private void takeImageFromCamera(){
        // Camera permission is checked separately, so the camera path can ask twice: write
        // storage, then camera under request code 3.
        boolean isGrantedCamera = MarshMallowPermissionUtils.checkPermissionForCamera(AddProductActivity.this);
        if (isGrantedCamera){
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File tempFile = null;
            try {
                tempFile = createTemporaryFile("picture", ".jpg");
                // createTempFile reserves a unique name in the temp folder; deleting the empty
                // file leaves that path free for the camera app to write the photo into.
                tempFile.delete();

                // The file is exposed through a FileProvider content URI, whose authority is the
                // package name plus a fixed suffix, so the external camera app can write to it.
                camImageUri = FileProvider.getUriForFile(AddProductActivity.this, getApplicationContext().getPackageName() + ".provider.GenericFileProvider", tempFile);

                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, camImageUri);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(AddProductActivity.this, R.string.unable_to_take_picture, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Request code 3 is matched by the first case in onRequestPermissionsResult, which
            // retries this method on grant.
            ActivityCompat.requestPermissions(AddProductActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
        }
    }

    /**
     * Create a temporary Image File in Device before taking image from Camera
     */
    private File createTemporaryFile(String part, String ext) throws Exception{
        // Files go into a hidden ".temp" folder under external storage; mkdirs runs only when it
        // is missing and its result is just logged, so a failure shows up as an exception from
        // createTempFile.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            boolean isDirCreated = tempDir.mkdirs();
            Log.d("isDirCreated >>", isDirCreated + "");
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Check for permission exist or not then pick Image from gallery
     */
    private void pickImageFromGallery(){
        boolean isGrantedCamera = MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(AddProductActivity.this);
        if (isGrantedCamera){
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        } else {
            // Request code 4 is matched by onRequestPermissionsResult, which calls this method
            // again when read access is granted.
            ActivityCompat.requestPermissions(AddProductActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        switch (requestCode) {
            case 3:
                //granted camera permission
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    takeImageFromCamera();
                }else{
                    openAlertDialog(R.string.camera_access_denied, R.string.camera_denied_marsh);
                }
                break;

            case EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE:
                //granted Write permission
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // After write access is granted the flow continues to the camera step, which
                    // may still ask for camera permission.
                    takeImageFromCamera();
                }else{
                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
                break;

            case 4:
                //granted Read external storage permission
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    pickImageFromGallery();
                }else{
                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
                break;
        }
    }


    /**
     * Open Alert to show the message of denied permission
     */
    private void openAlertDialog(int title, int message){
        AlertDialog.Builder builder = new AlertDialog.Builder(AddProductActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the user must press Ok; the button has no listener and only closes
        // the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the premium multi-image screen: the returned list replaces productClass's
        // images regardless of resultCode, then the first featured image is shown.
        if (requestCode == REQUEST_CODE_PRODUCT_IMAGES) {
            productClass.setImagesAList((ArrayList<SingleProductImage>) data.getSerializableExtra("singleProductImages"));

            //set featured image
            for (int i = 0; i < productClass.getImagesAList().size(); i++) {
                if(productClass.getImagesAList().get(i).isFeatured()){
                    Picasso.with(AddProductActivity.this)
                            .load(productClass.getImagesAList().get(i).getImageURL())
                            .into(productThumb);

                    productLogoTView.setVisibility(View.GONE);
                    return;
                }
            }
            // Returning here keeps this result from reaching the camera, gallery and crop branches
            // below.
            return;
        }

        if(requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK){
            if (camImageUri != null) {
                // The raw photo goes to the crop screen locked to 3:4, matching the thumbnail box;
                // its result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(camImageUri)
                        .setActivityTitle(getResources().getString(R.string.crop_image))
                        .setFixAspectRatio(true)
                        .setAspectRatio(3,4)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(AddProductActivity.this);

            }else{
                Toast.makeText(AddProductActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }

        } else if(requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK){
            if (data != null){
                //Single select
                CropImage.activity(data.getData())
                        .setActivityTitle(getResources().getString(R.string.crop_image))
                        .setFixAspectRatio(true)
                        .setAspectRatio(3,4)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(AddProductActivity.this);
            }else{
                Toast.makeText(AddProductActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                try {
                    // Open input streams
                    InputStream inputStream = getContentResolver().openInputStream(resultUri);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass reads only the image dimensions without allocating pixels, so a
                    // sample size can be chosen before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    Utils.closeQuietly(inputStream);
                    Log.d("Actual size", options.outWidth + "   " + options.outHeight);

                    // BitmapFactory reports -1 dimensions when the stream cannot be decoded as an
                    // image, so the flow stops with a toast.
                    if(options.outWidth == -1 || options.outHeight == -1){
                        Toast.makeText(AddProductActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int requiredWidth = metrics.widthPixels;
                    // The target is the thumbnail box: screen width by width times 4/3, e.g. 720
                    // by 960 on a 720 px wide screen.
                    int requiredHeight = (int) (requiredWidth * 1.3333333f);

                    Log.d("requiredSize", requiredWidth + "   " + requiredHeight);

                    options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options, requiredWidth, requiredHeight);
                    Log.d("inSampleSize", options.inSampleSize + "");

                    options.inJustDecodeBounds = false;
                    // The bounds pass consumed the stream, so it is opened again for the full
                    // decode with the chosen sample size.
                    inputStream = getContentResolver().openInputStream(resultUri);
                    productImage = BitmapFactory.decodeStream(inputStream, null, options);
                    Utils.closeQuietly(inputStream);
                    Log.d("After scaling", productImage.getWidth() + "   " + productImage.getHeight());

                    // The decoded bitmap is both shown and kept in productImage for validation and
                    // upload.
                    productThumb.setImageBitmap(productImage);
                    productLogoTView.setVisibility(View.GONE);

                } catch (FileNotFoundException e) {
                    Toast.makeText(AddProductActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.d("exception >>", result.getError().toString());
                Toast.makeText(AddProductActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    }




    /**
     * Validate data and call method to make request to save Product on server
     */
    public void addButton(View view){

        //get product text
        final String productName = productNameEText.getText().toString().trim();
        final String productDescription = productDescriptionEText.getText().toString().trim();
        final String productPrice = productPriceEText.getText().toString().trim();

        boolean allFieldIsGood = true;
        //check product name
        if (productName.isEmpty()) {
            productNameEText.setError(getResources().getString(R.string.enter_product_name));
            allFieldIsGood = false;
        }

        //check product description
        if (productDescription.isEmpty()) {
            productDescriptionEText.setError(getResources().getString(R.string.enter_product_description));
            allFieldIsGood = false;
        }

        if (!allFieldIsGood){
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
            return;
        }

        // Premium products need at least one image in the list; free products need a picked image
        // only when creating, so an edit may keep its current image.
        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")){
            //For Premium user
            if(productClass.getImagesAList().size() == 0){
                Toast.makeText(getApplicationContext(), R.string.please_add_min_1, Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            //For Free user
            if(!getIntent().getBooleanExtra("isProductForEdit", false)){
                if(productImage == null){
                    Toast.makeText(getApplicationContext(), R.string.please_choose_product_image, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        
        
        //Check for Post type either premium or free
        String BASE_URL = "https://www.shopdirectory.example/api/v2/add/product";
        // Premium posts go to a different endpoint; the parameters built in getParams also differ
        // by the same flag.
        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")){
            //Post for Premium user
            BASE_URL = "https://www.shopdirectory.example/api/post/user/product";
        }

        MyProgressDialog.showPDialog(AddProductActivity.this);
        // The progress dialog shown above is hidden at the start of both the success and error
        // listeners.
        StringRequest strReq = new StringRequest(Request.Method.POST, BASE_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);

                try {
                    //check String is JSON OBJECT
                    Object json = new JSONTokener(response).nextValue();
                    if(json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;

                        String status = "";
                        if(jsonObject.has("status")){
                            status = jsonObject.getString("status");
                        }

                        String resposeMessage = "";
                        if(jsonObject.has("response")){
                            resposeMessage = jsonObject.getString("response");
                        }

                        // Only "success" sends RESULT_OK and closes the screen; "exception" and
                        // "failure" show the server message, and any other status only clears the
                        // progress dialog.
                        if(status.equals("success")){

                            Toast.makeText(getApplicationContext(), resposeMessage, Toast.LENGTH_LONG).show();
                            setResult(RESULT_OK);
                            finish();

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(), resposeMessage, Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(), resposeMessage, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // A reply that parses but is not a JSON object, such as an array or plain
                        // text, is reported as a failed add.
                        Toast.makeText(getApplicationContext(), R.string.unable_to_add_product, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_add_product, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();

                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // User and business ids are stored ints turned into strings for the form body.
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                params.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") + "");
                params.put("title", productName);
                params.put("description", productDescription);
                // A blank price is sent as "0", the same value onCreate treats as no price.
                if(productPrice.equals("")){
                    params.put("price", "0");

                }else {
                    params.put("price", productPrice);
                }

                //Send get group images params only for premium request
                if(PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")){
                    //set featured image
                    for (int i = 0; i < productClass.getImagesAList().size(); i++) {
                        if(productClass.getImagesAList().get(i).isFeatured()){
                            params.put("is_featured", productClass.getImagesAList().get(i).getImageName());
                            break;
                        }
                    }
                    params.put("addedImage", getArrangedString());

                }else{
                    //For normal post
                    if(productImage != null){
                        // Free requests send the picked bitmap encoded as a string by
                        // Utils.getStringImage; an edit without a newly picked image sends no
                        // image parameter.
                        params.put("image", Utils.getStringImage(productImage));
                    }
                }

                if(getIntent().getBooleanExtra("isProductForEdit", false)){
                    // The product id is sent only in edit mode, letting the same endpoint update
                    // an existing product rather than add one.
                    params.put("productId", productClass.getProductId());
                }

                Log.d("mapData >>>", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Get all Image separated by pipe delimiter
     */
    private String getArrangedString() {
        String imageName = "";
        for (int i = 0; i < productClass.getImagesAList().size(); i++) {
            imageName += productClass.getImagesAList().get(i).getImageName() + "|";
        }

        if(!imageName.isEmpty()){
            //remove last pipe
            imageName = imageName.substring(0, imageName.lastIndexOf("|"));
        }
        return imageName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_CANCELED to the caller through backButton.
        backButton(null);
    }

    /**
     * Takes a View so it can serve as a click handler; onBackPressed passes null, which the method
     * never reads.
     */
    public void backButton(View view){
        setResult(RESULT_CANCELED);
        finish();
    }
}
