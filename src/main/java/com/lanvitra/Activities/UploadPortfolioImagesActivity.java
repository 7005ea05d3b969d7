/*
 * Lets a business manage its portfolio images in a two-column grid, with a trailing add tile shown
 * while a premium business has fewer than five images or a basic one has none. The starting list
 * comes from the launching intent. New images are taken from the camera or gallery, cropped to
 * 3:4, downscaled and uploaded, and the URL the server returns is appended to the shared list.
 * Deletes, featured taps and uploads all edit that one list, and each server reply calls
 * checkForPremiumOrBasicUser so the add tile matches the new count. Leaving through done marks
 * every image done and returns the list; leaving through back first deletes the not-done images on
 * the server.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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

/**
 * Implements Constants so its request codes, such as CAMERA_REQUEST_CODE and GALLERY_REQUEST_CODE,
 * can be used unqualified.
 */
public class UploadPortfolioImagesActivity extends AppCompatActivity implements Constants {

    private RecyclerView uploadImagesRView = null;

    /**
     * The single list backing the grid: it is edited in place by uploads, deletes and featured
     * taps, and is returned to the caller as the result. Adapter positions index straight into it.
     */
    private ArrayList<SingleProductImage> productImagesAList = null;
    /**
     * Read once in onCreate; the screen width sets the tile height, the Picasso resize size and
     * the target size for decoding cropped images.
     */
    private DisplayMetrics metrics = null;
    /**
     * Replaced in setPreviousImagesData by the object passed in the intent; its product id is sent
     * with single-image deletes.
     */
    private PortfolioImageDetails productClass = new PortfolioImageDetails();
    /**
     * Content URI of the file the camera app writes to. It is kept in a field because
     * onActivityResult reads the photo from here rather than from the returned intent.
     */
    private Uri camImageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_product_images);
        // Must be set before the adapter creates holders, since tile heights use
        // metrics.widthPixels.
        metrics = Utils.getDisplayMetrics(this);
        // for recycler view
        uploadImagesRView = (RecyclerView) findViewById(R.id.uploadImagesRView);
        uploadImagesRView.setHasFixedSize(true);
        // Two columns; each tile's height is half the screen width, so tiles come out about
        // square.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        uploadImagesRView.setLayoutManager(layoutManager);

        ((TextView) findViewById(R.id.uploadImage)).setText("Upload Portfolio Images");

        // Runs before the network check, so the grid is filled with the existing images even when
        // offline.
        setPreviousImagesData();
        if (!Utils.isConnectedToNetwork(this))
            NoNetworkConnDialog.showErrorDialog(this);
    }

    // added previous image data to display
    private void setPreviousImagesData() {
        // The caller must put a PortfolioImageDetails under this key; a missing extra leaves
        // productClass null and the next line throws.
        productClass = (PortfolioImageDetails) getIntent().getSerializableExtra("businessProductObj");
        productImagesAList = productClass.getImagesAList();

        //basic user keeps only the featured image
        if (!PreferenceStore.getPreference(getApplicationContext())
                .getBooleanBusinessStatus("isBusinessPremium")) {
            // Removing shifts later items left, so i is stepped back to recheck the same index.
            // For example, [featured, plain, plain] removes index 1 twice and leaves only the
            // featured image.
            for (int i = 0; i < productImagesAList.size(); i++) {
                if (!productImagesAList.get(i).isFeatured()) {
                    productImagesAList.remove(i);
                    i--;
                }
            }
        }
        // The adapter reads productImagesAList directly, so later list edits only need a
        // notifyDataSetChanged, which setAddMore performs.
        UploadImageRAdaptor adaptor = new UploadImageRAdaptor();
        uploadImagesRView.setAdapter(adaptor);
        // Called after setAdapter because it returns early while the RecyclerView has no adapter.
        checkForPremiumOrBasicUser();
    }

    /**
     * For premium user just below 5 pictures --> displays image with add more button
     * premium 5 or more pictures --> display images without add more image button
     * basic user --> below 1 picture --> displays image with add more button
     * basic 1 or more --> displays images without add more image button
     */
    private void checkForPremiumOrBasicUser() {
        UploadImageRAdaptor adapter = (UploadImageRAdaptor) uploadImagesRView.getAdapter();
        if (adapter == null) return;
        // For example, premium with 4 images gives 5 grid cells including the add tile, while 5
        // images give no add tile. Basic with 0 images shows only the add tile.
        int sizeOfImages = productImagesAList.size();
        boolean isPremium = PreferenceStore.getPreference(getApplicationContext())
                .getBooleanBusinessStatus("isBusinessPremium");
        // Premium status is re-read from preferences on each call, so a change there takes effect
        // on the next refresh.
        if (isPremium) {
            if (sizeOfImages < 5)
                adapter.setAddMore(true);// premium --> sets add more to true
            else adapter.setAddMore(false);
        } else {
            if (sizeOfImages < 1)
                adapter.setAddMore(true);// basic --> sets add more to true
            else adapter.setAddMore(false);
        }
    }

    // deletes the image at pos from the server and the list
    private void deleteImageFromServer(final int pos) {
        // The progress dialog stays up until one of the two listeners hides it.
        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.portfolio-service.example/api/v2/remove/portfolio/image",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // nextValue lets a reply that is not a JSON object, such as an array,
                            // fall through to the generic error toast.
                            Object jsonObject = new JSONTokener(response).nextValue();
                            if (jsonObject instanceof JSONObject) {
                                JSONObject responseObject = (JSONObject) jsonObject;
                                // These defaults mean a reply without a status matches none of the
                                // branches below, and nothing is shown.
                                String status = "";
                                String message = "";
                                if (responseObject.has("status"))
                                    status = responseObject.getString("status");
                                if (responseObject.has("response"))
                                    message = responseObject.getString("response");
                                if (status.equals("success")) {
                                    Toast.makeText(getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                    // The local item is removed only after the server reports
                                    // success; pos is the adapter position captured when the tile
                                    // was bound.
                                    productImagesAList.remove(pos);
                                    // Redraws the grid through setAddMore and may bring back the
                                    // add tile, for example when a premium list drops from 5 to 4.
                                    checkForPremiumOrBasicUser();
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                // getParams runs when Volley builds the request body, so the image name is read
                // from the list at send time. Hashtable throws on null values, so the name must
                // not be null.
                params.put("deleteImage", productImagesAList.get(pos).getImageName());
                // portfolioId is sent only when the trimmed id is non-empty.
                if (!productClass.getProductId().trim().isEmpty()) {
                    params.put("portfolioId", productClass.getProductId().trim());
                }
                Log.d("Map???????????", params.toString());
                return params;
            }
        };
        // Sent asynchronously through the app's shared queue; Volley delivers the listeners later
        // on the main thread.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    // refreshes the grid after the featured image changed
    private void onClickToSetFeatured() {
        // Rebinds every tile so each checkbox re-reads isFeatured after the list was changed.
        uploadImagesRView.getAdapter().notifyDataSetChanged();
    }

    // lets the user choose camera or gallery as image source
    private void openChooseImageDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.popup_select_thumb_layout, null);
        builder.setView(dialogView);
        // show returns the dialog, which lets both button handlers dismiss it after starting their
        // flow.
        final AlertDialog dialog = builder.show();
        dialogView.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open camera
                checkPermissionToCreateTempFile();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open gallery
                pickImageFromGallery();
                dialog.dismiss();
            }
        });
    }

    // transfer to check permission to write external storage
    private void checkPermissionToCreateTempFile() {
        // The camera flow first needs write access for the temp file, then camera access. Each
        // grant handled in onRequestPermissionsResult re-enters takeImageFromCamera.
        if (MarshMallowPermissionUtils.checkPermissionToWriteExternalStorage(this))
            takeImageFromCamera();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE);
    }

    // transfers to take image from camera
    private void takeImageFromCamera() {
        // Without camera permission, request code 3 is used, which case 3 in
        // onRequestPermissionsResult matches.
        if (MarshMallowPermissionUtils.checkPermissionForCamera(this)) {
            // camera intent code
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // Any failure while creating the file or URI, such as unavailable external
                // storage, ends in the catch with a toast.
                File photoFile = createTemporaryFile("picture", ".jpg");
                // createTempFile reserves a unique name; the empty file is then deleted, and only
                // its path is passed on for the camera app to write.
                photoFile.delete();
                // The authority is the package name plus this suffix and must match a FileProvider
                // declared for the app, or the call throws into the catch below.
                camImageUri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider.GenericFileProvider",
                        photoFile);
                // With EXTRA_OUTPUT, the full-size photo goes to camImageUri, and onActivityResult
                // reads it from there.
                cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, camImageUri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.unable_to_take_picture, Toast.LENGTH_SHORT).show();
            }
        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    3);
    }

    private File createTemporaryFile(String part, String ext) throws Exception {
        // Photos go in a hidden .temp folder at the root of external storage, created on demand;
        // the mkdirs result is only logged.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            boolean isDirCreated = tempDir.mkdirs();
            Log.d("isDirCreated >>", isDirCreated + "");
        }
        // createTempFile inserts a generated part between prefix and suffix, so repeated captures
        // get distinct names.
        return File.createTempFile(part, ext, tempDir);
    }

    // transfers to pick image from gallery
    private void pickImageFromGallery() {
        // The gallery needs read access; request code 4 maps to case 4 below, which retries this
        // method when permission is granted.
        if (MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(this)) {
            // pick from gallery intent code
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any image MIME type is accepted; the result arrives under GALLERY_REQUEST_CODE.
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case checks only the first grant result. An empty array, as when the request is
        // interrupted, counts as a denial and shows the alert.
        switch (requestCode) {
            // Granting storage continues to takeImageFromCamera, which then checks camera
            // permission itself.
            case EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeImageFromCamera();
                } else {
                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
                return;
            }
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeImageFromCamera();
                } else {
                    openAlertDialog(R.string.camera_access_denied, R.string.camera_denied_marsh);
                }
                return;
            }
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results both go to the cropper with a locked 3:4 ratio. The cropper's
        // result comes back to this method under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The photo is taken from the stored URI, not from data; a null URI ends in the toast.
            if (camImageUri != null) {
                CropImage.activity(camImageUri)
                        .setActivityTitle(getResources().getString(R.string.crop_image))
                        .setFixAspectRatio(true)
                        .setAspectRatio(3, 4)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            } else
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
        } else if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // For gallery picks, data.getData() holds the chosen image's URI.
            if (data != null) {
                CropImage.activity(data.getData())
                        .setActivityTitle(getResources().getString(R.string.crop_image))
                        .setFixAspectRatio(true)
                        .setAspectRatio(3, 4)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            } else
                Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before checking resultCode because both branches below use it. A cancelled crop
            // matches neither branch and does nothing.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    InputStream is = getContentResolver().openInputStream(resultUri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the size into outWidth and outHeight without
                    // allocating pixels. That stream is then used up, so a second stream is opened
                    // for the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    Utils.closeQuietly(is);
                    Log.d("Actual size", options.outWidth + "   " + options.outHeight);
                    // outWidth and outHeight stay -1 when the data could not be decoded as an
                    // image.
                    if (options.outWidth != -1 && options.outHeight != -1) {
                        int requiredWidth = metrics.widthPixels;
                        // The target keeps the 3:4 crop ratio at full screen width; for example, a
                        // 1080-pixel-wide screen gives 1080 by 1440.
                        int requiredHeight = (int) (requiredWidth * (4f / 3f));
                        Log.d("requiredSize", requiredWidth + "   " + requiredHeight);
                        // calculate in scale size
                        options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options,
                                requiredWidth, requiredHeight);
                        Log.d("inSampleSize", options.inSampleSize + "");

                        // The second pass decodes the real pixels, reduced by inSampleSize; for
                        // example, a sample size of 2 halves both sides of the cropped image.
                        options.inJustDecodeBounds = false;
                        InputStream input = getContentResolver().openInputStream(resultUri);
                        Bitmap unscaledBitmap = BitmapFactory.decodeStream(input, null, options);
                        Utils.closeQuietly(input);


                        Log.d("After scaling", unscaledBitmap.getWidth() + "   " + unscaledBitmap.getHeight());
                        // saving image
                        saveImageToServer(unscaledBitmap);
                    } else {
                        Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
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

    // uploads the cropped bitmap and adds the returned image to the list
    private void saveImageToServer(final Bitmap selectedBitmap) {
        // Uses the same reply handling as deleteImageFromServer, but success adds an image instead
        // of removing one.
        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.portfolio-service.example/api/post/business/productImage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object jsonObject = new JSONTokener(response).nextValue();
                            if (jsonObject instanceof JSONObject) {
                                JSONObject responseObject = (JSONObject) jsonObject;
                                String status = "";
                                String message = "";
                                if (responseObject.has("status"))
                                    status = responseObject.getString("status");
                                if (responseObject.has("response"))
                                    message = responseObject.getString("response");
                                if (status.equals("success")) {
                                    String imgURL = message.trim();
                                    // The reply message is the new image URL, and its name is the
                                    // part after the last slash. For example, a/b/img1.jpg gives
                                    // img1.jpg; a URL without a slash is taken whole because
                                    // lastIndexOf gives -1.
                                    String imageName = imgURL.substring(imgURL.lastIndexOf("/") + 1);
                                    // The image is appended with both boolean arguments false.
                                    // backButton deletes from the server every image whose isDone
                                    // is false, and only done sets it true.
                                    SingleProductImage singlePImage = new SingleProductImage
                                            (imageName, imgURL, false, false);
                                    // The new image lands at the end, just before the add tile,
                                    // whose position equals the list size.
                                    productImagesAList.add(singlePImage);
                                    checkForPremiumOrBasicUser();
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The server answers this request with the stored image's URL, which onResponse
                // above parses.
                Map<String, String> params = new Hashtable<>();
                // encoded image
                params.put("image", Utils.getStringImage(selectedBitmap));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    // alert dialog for denying permissions
    private void openAlertDialog(int titleResId, int msgResId) {
        // Used only for permission denials. Ok runs no action, so the user must start the flow
        // again to be asked again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleResId);
        builder.setMessage(msgResId);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Checks run in order: first at least one image, then at least one featured image. Each
     * failure shows a toast and keeps the screen open.
     */
    public void done(View view) {
        if (productImagesAList.size() == 0) {
            Toast.makeText(getApplicationContext(),
                    R.string.please_add_min_1, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean featuredExist = false;
        for (int i = 0; i < productImagesAList.size(); i++) {
            if (productImagesAList.get(i).isFeatured()) {
                featuredExist = true;
                break;
            }
        }
        if (!featuredExist) {
            Toast.makeText(getApplicationContext(), R.string.set_featured,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // finally update the done value
        for (int i = 0; i < productImagesAList.size(); i++) {
            // Marking every image done means a later backButton call finds nothing new and
            // finishes without a server delete.
            productImagesAList.get(i).setDone(true);
        }
        Log.d("onDone>>", productImagesAList.size() + "  " + productImagesAList.toString());
        // Ends with RESULT_OK and the edited list.
        finishWithResults();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the on-screen back button, so new uploads are cleaned
        // up before leaving.
        backButton(null);
    }

    public void backButton(View view) {
        boolean isNewImageAdded = false;
        //checking for newly added images that are not in done state
        for (int i = 0; i < productImagesAList.size(); i++) {
            // Stops at the first image whose isDone is false; one is enough to send the batch
            // delete.
            if (!productImagesAList.get(i).isDone()) {
                isNewImageAdded = true;
                break;
            }
        }
        // With no unfinished images, the activity finishes at once with the list as it stands,
        // including deletions already confirmed by the server.
        if (isNewImageAdded) {
            // remove those images
            removeNewImagesFromServerAndList();
        } else {
            finishWithResults();
        }
    }

    private void finishWithResults() {
        // Reuses the launching intent, so the returned data still holds the businessProductObj
        // extra alongside the list.
        Intent data = getIntent();
        data.putExtra("singleProductImages", productImagesAList);
        setResult(RESULT_OK, data);
        finish();
    }

    private void removeNewImagesFromServerAndList() {
        // Computed once before the request, so the names sent are those not done at the moment
        // back was pressed.
        final String imageString = getArrangedString();
        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.portfolio-service.example/api/v2/remove/portfolio/image",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object jsonObject = new JSONTokener(response).nextValue();
                            if (jsonObject instanceof JSONObject) {
                                JSONObject responseObject = (JSONObject) jsonObject;
                                String status = "";
                                String message = "";
                                if (responseObject.has("status"))
                                    status = responseObject.getString("status");
                                if (responseObject.has("response"))
                                    message = responseObject.getString("response");
                                // The not-done images are dropped locally only on success, with
                                // the same step-back loop as setPreviousImagesData, and then the
                                // activity finishes. On any other reply or error, the user stays
                                // on the screen and can press back or done again.
                                if (status.equals("success")) {
                                    for (int i = 0; i < productImagesAList.size(); i++) {
                                        if (!productImagesAList.get(i).isDone()) {
                                            productImagesAList.remove(i);
                                            i--;
                                        }
                                    }
                                    finishWithResults();
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // All not-done image names travel in one deleteImage value joined by bars. Unlike
                // the single delete, no portfolioId is added.
                Map<String, String> params = new Hashtable<>();
                params.put("deleteImage", imageString);
                Log.d("MAP>>", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    // names of images not yet in done state, separated by "|"
    private String getArrangedString() {
        // For example, not-done images a.jpg and b.jpg build a.jpg|b.jpg|, and cutting the
        // trailing bar gives a.jpg|b.jpg. With none, the result stays empty.
        String imageName = "";
        for (int i = 0; i < productImagesAList.size(); i++) {
            if (!productImagesAList.get(i).isDone())
                imageName += productImagesAList.get(i).getImageName() + "|";
        }
        if (!imageName.isEmpty())
            imageName = imageName.substring(0, imageName.lastIndexOf("|"));
        return imageName;
    }

    /**
     * Grid adapter over productImagesAList with two view types: image tiles and a trailing add
     * tile whose presence setAddMore controls.
     */
    private class UploadImageRAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private boolean isAddMore = true;
        /**
         * The two type values are only compared against each other in onCreateViewHolder.
         */
        private final int VIEW_IMAGE = 1;
        private final int VIEW_ADD_IMAGE = 0;

        private UploadImageRAdaptor() {
        }

        /**
         * Callers rely on the notifyDataSetChanged here to redraw after they change the list.
         */
        public void setAddMore(boolean b) {
            this.isAddMore = b;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == VIEW_IMAGE) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_single_product_image, parent, false);
                // Both tile types use half the screen width as their height, matching the square
                // Picasso resize in onBindData.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        metrics.widthPixels / 2));
                holder = new ImageViewHolder(view);
            } else {
                View addView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_single_add_product_image, parent, false);
                addView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        metrics.widthPixels / 2));
                holder = new AddImageViewHolder(addView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).onBindData(position);
            } else {
                ((AddImageViewHolder) holder).onBindData(position);
            }
        }

        /**
         * For example, three images give four items when the add tile is shown and three
         * otherwise.
         */
        @Override
        public int getItemCount() {
            // if add-more button is to be shown
            if (isAddMore)
                return productImagesAList.size() + 1;
            else // only images
                return productImagesAList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position == size is the add tile. When isAddMore is false, the count equals the
            // size, so that position is never requested.
            if (position == productImagesAList.size())// it is the last item
                return VIEW_ADD_IMAGE;
            else return VIEW_IMAGE;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView = null;
            private ImageView deleteImageView = null;
            private CheckBox featuredCBox = null;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.productImageView);
                deleteImageView = (ImageView) itemView.findViewById(R.id.imageDeleteIView);
                featuredCBox = (CheckBox) itemView.findViewById(R.id.featuredCBox);
            }

            /**
             * The listeners below capture position as it was at bind time; each list change is
             * followed by notifyDataSetChanged, which rebinds the tiles with current positions.
             */
            public void onBindData(final int position) {
                // Loads the image URL as a square of half the screen width, center-cropped to fill
                // the tile.
                Picasso.with(getApplicationContext())
                        .load(productImagesAList.get(position).getImageURL())
                        .resize(metrics.widthPixels / 2, metrics.widthPixels / 2)
                        .centerCrop().into(imageView);
                // The checkbox only mirrors the model and has no listener here; the featured
                // choice is made by tapping the image.
                featuredCBox.setChecked(productImagesAList.get(position).isFeatured());

                // tapping an image makes it the only featured one
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets this image featured and clears all the others, so one image is
                        // featured afterwards; done requires such an image.
                        for (int i = 0; i < productImagesAList.size(); i++) {
                            if (i == position)
                                productImagesAList.get(i).setFeatured(true);
                            else
                                productImagesAList.get(i).setFeatured(false);
                        }
                        onClickToSetFeatured();
                    }
                });
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("currentPos??", position + "");
                        Log.d("totalSize??", productImagesAList.size() + "");
                        AlertDialog.Builder builder = new AlertDialog.Builder(UploadPortfolioImagesActivity.this);
                        builder.setTitle(R.string.delete_picture);
                        builder.setMessage(R.string.sure_to_delete_picture);
                        builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete runs only after the user confirms; the negative
                                // button just closes the dialog.
                                deleteImageFromServer(position);
                            }
                        });
                        builder.setNegativeButton(R.string.confirm_no, null);
                        builder.show();
                    }
                });
            }

            /**
             * Called from onViewRecycled so that a load still running for an old position does not
             * land in a reused ImageView.
             */
            public void cancelImageLoading() {
                Picasso.with(getApplicationContext()).cancelRequest(imageView);
            }
        }

        public class AddImageViewHolder extends RecyclerView.ViewHolder {

            private ImageView addReelIView = null;

            public AddImageViewHolder(View itemView) {
                super(itemView);
                addReelIView = (ImageView) itemView.findViewById(R.id.addReelIView);
            }

            /**
             * The position is unused; the tile always opens the camera or gallery chooser.
             */
            public void onBindData(int position) {
                addReelIView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChooseImageDialog();
                    }
                });
            }
        }

        /**
         * Only image tiles have a Picasso load to cancel; add tiles go straight to the superclass.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).cancelImageLoading();
            }
            super.onViewRecycled(holder);
        }
    }
}
