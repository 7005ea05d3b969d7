/*
 * Manages the images of one product passed in by the launching intent, showing them in a
 * two-column grid with an optional trailing add tile. Adding an image goes through a chooser
 * dialog, permission checks, the camera or gallery, a fixed 3:4 crop, a downscaled decode and an
 * upload POST; the URL the server returns is appended to productImagesAList. Deleting and choosing
 * the featured image also work on that same list, which the adapter reads directly by position,
 * and every size change must be followed by checkForPremiumOrBasicUser so the add tile and grid
 * refresh. Leaving through done marks every image done; leaving through back first asks the server
 * to remove images not yet done, then returns the list as the activity result.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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
import com.lanvitra.Utils.MarshMallowPermissionUtils;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The request codes used unqualified below, such as CAMERA_REQUEST_CODE and
 * EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE, come through the implemented Constants
 * interface.
 */
public class UploadProductImagesActivity extends AppCompatActivity implements Constants {

    private RecyclerView uploadImagesRView = null;

    /**
     * Taken from the product in the intent; the adapter indexes it directly, deletions and uploads
     * change it, and finishWithResults returns its final contents.
     */
    private ArrayList<SingleProductImage> productImagesAList = null;

    /**
     * Half of widthPixels sets each grid cell's height and the Picasso resize, and the full width
     * sets the decode target for cropped images.
     */
    private DisplayMetrics metrics = null;

    /**
     * Replaced in setPreviousImagesData by the intent's product; its product id is sent with
     * single-image deletions.
     */
    private BusinessProductClass productClass = new BusinessProductClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_product_images);

        metrics = Utils.getDisplayMetrics(UploadProductImagesActivity.this);

        uploadImagesRView = (RecyclerView) findViewById(R.id.uploadImagesRView);
        uploadImagesRView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(UploadProductImagesActivity.this, 2);
        uploadImagesRView.setLayoutManager(layoutManager);

        // Must run after the RecyclerView is set up, since it attaches the adapter and
        // checkForPremiumOrBasicUser returns early while none is attached.
        setPreviousImagesData();

        // Only shows an error dialog; the screen still loads and later requests go out and fail
        // through their error listeners.
        boolean isConnected = Utils.isConnectedToNetwork(UploadProductImagesActivity.this);
        if (!isConnected)
            NoNetworkConnDialog.showErrorDialog(UploadProductImagesActivity.this);
    }


    /**
     * Requires the launching intent to carry a BusinessProductClass under "businessProductObj";
     * the list is filtered before the adapter is created so the first layout already reflects the
     * filter.
     */
    private void setPreviousImagesData() {

        Intent intent = getIntent();
        Serializable extra = intent.getSerializableExtra("businessProductObj");
        productClass = (BusinessProductClass) extra;

        productImagesAList = productClass.getImagesAList();

        // Basic users keep only the featured image
        if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")) {

            // Removing at i shifts later items down, so i-- revisits the same index; e.g. [A
            // featured, B, C] removes B at 1, C moves to 1 and is removed too, leaving [A].
            for (int i = 0; i < productImagesAList.size(); i++) {
                if (!productImagesAList.get(i).isFeatured()) {
                    productImagesAList.remove(i);
                    i--;
                }
            }
        }

        UploadImageRAdaptor uploadImageRAdaptor = new UploadImageRAdaptor();
        uploadImagesRView.setAdapter(uploadImageRAdaptor);

        // Sets the add-tile flag for the filtered count and redraws the grid.
        checkForPremiumOrBasicUser();
    }

    /**
     * Premium users may hold up to 5 images and basic users 1; the add tile shows only while the
     * list is below that cap. E.g. premium with 4 images shows the tile (5 cells), with 5 hides
     * it; basic with 0 shows it, with 1 hides it. Because setAddMore calls notifyDataSetChanged,
     * this method also serves as the grid refresh after any list change.
     */
    private void checkForPremiumOrBasicUser() {
        UploadImageRAdaptor imageRAdaptor = (UploadImageRAdaptor) uploadImagesRView.getAdapter();

        // Guards calls made before setPreviousImagesData has attached the adapter.
        if (imageRAdaptor == null)
            return;

        if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium"))
            if (productImagesAList.size() < 5) {
                imageRAdaptor.setAddMore(true);
            } else {
                imageRAdaptor.setAddMore(false);
            }
        else if (productImagesAList.size() < 1) {
            imageRAdaptor.setAddMore(true);
        } else {
            imageRAdaptor.setAddMore(false);
        }
    }

    /**
     * Posts the name of the image at pos, plus the product id when it is non-blank, to the removal
     * endpoint; only a "success" status removes the item locally and refreshes the grid.
     * "exception" and "failure" show the server's response text, and any other status, including a
     * missing one, shows nothing.
     */
    private void deleteImageFromServer(final int pos) {

        // Hidden in both the response and error listeners, so the dialog closes whatever the
        // outcome.
        MyProgressDialog.showPDialog(UploadProductImagesActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.marketplace.example/api/remove/product/image", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>", response);

                try {
                    // nextValue lets a non-object reply, such as a plain string or an array, reach
                    // the else branch and a generic message instead of throwing.
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject obj = (JSONObject) json;

                        String status = "", dataStr = "";

                        if (obj.has("status")) {
                            status = obj.getString("status");
                        }

                        if (obj.has("response")) {
                            dataStr = obj.getString("response");
                        }

                        if (status.equals("success")) {

                            Toast.makeText(getApplicationContext(), dataStr, Toast.LENGTH_SHORT).show();
                            // The local entry is removed only after the server confirms;
                            // checkForPremiumOrBasicUser then may bring back the add tile and
                            // redraws every cell.
                            productImagesAList.remove(pos);
                            checkForPremiumOrBasicUser();
                        } else if (status.equals("exception")) {

                            Toast.makeText(getApplicationContext(), dataStr, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {

                            Toast.makeText(getApplicationContext(), dataStr, Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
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

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new Hashtable<>();
                // Volley calls getParams when it builds the request body, so this reads whatever
                // sits at pos at send time rather than when the method was called.
                map.put("deleteImage", productImagesAList.get(pos).getImageName());

                if (!productClass.getProductId().trim().isEmpty()) {
                    map.put("productId", productClass.getProductId().trim());
                }

                Log.d("Map???????????", map.toString());

                return map;
            }
        };

        // Volley delivers both listeners on the main thread, so they can touch the list and views
        // directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * A full redraw rebinds every checkbox from the just-updated featured flags, clearing the
     * previously featured one.
     */
    private void onClickToSetFeatured() {
        uploadImagesRView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Adapter over productImagesAList plus, when isAddMore is set, one extra trailing cell that
     * opens the image chooser.
     */
    private class UploadImageRAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_IMAGE = 1, VIEW_ADD_IMAGE = 0;

        /**
         * Starts true; checkForPremiumOrBasicUser sets the real value right after the adapter is
         * attached.
         */
        private boolean isAddMore = true;

        public void setAddMore(boolean addMore) {
            isAddMore = addMore;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            if (viewType == VIEW_IMAGE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.layout_single_product_image, parent, false);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (metrics.widthPixels / 2)));

                viewHolder = new ImageViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.layout_single_add_product_image, parent, false);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (metrics.widthPixels / 2)));

                viewHolder = new AddImageViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.onBindData(position);
            } else {
                AddImageViewHolder addImageViewHolder = (AddImageViewHolder) holder;
                addImageViewHolder.onBindData(position);
            }
        }

        @Override
        public int getItemCount() {
            // E.g. 3 images with adding allowed gives 4 cells: positions 0 to 2 are images and 3
            // is the add tile.
            if (isAddMore)
                return productImagesAList.size() + 1;
            else
                return productImagesAList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position equal to the list size is the add tile; when isAddMore is false
            // getItemCount never reaches that position.
            return position == productImagesAList.size() ? VIEW_ADD_IMAGE : VIEW_IMAGE;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.cancelImageLoading();
            }
            super.onViewRecycled(holder);
        }

        public class AddImageViewHolder extends RecyclerView.ViewHolder {

            private ImageView addReelIView = null;

            public AddImageViewHolder(View itemView) {

                super(itemView);

                addReelIView = (ImageView) itemView.findViewById(R.id.addReelIView);
            }

            /**
             * The position is not needed here; tapping the plus image always opens the camera or
             * gallery chooser.
             */
            public void onBindData(final int pos) {

                addReelIView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChooseImageDialog();
                    }
                });
            }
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
             * Loads the image at the cell size with centerCrop to fill the square, and wires
             * tap-to-feature and delete with the position captured at bind time.
             */
            public void onBindData(final int pos) {

                Picasso.with(getApplicationContext()).load(productImagesAList.get(pos).getImageURL())
                        .resize((metrics.widthPixels / 2), (metrics.widthPixels / 2)).centerCrop().into(imageView);

                // Shows the stored flag on each bind; the image tap handler below is what changes
                // the flags.
                featuredCBox.setChecked(productImagesAList.get(pos).isFeatured());

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Leaves exactly one image featured: the tapped one true, all others
                        // false; e.g. tapping the third of four gives [false, false, true, false].
                        for (int i = 0; i < productImagesAList.size(); i++) {
                            if (i == pos) {
                                productImagesAList.get(i).setFeatured(true);
                            } else {
                                productImagesAList.get(i).setFeatured(false);
                            }
                        }

                        onClickToSetFeatured();
                    }
                });

                // Asks for confirmation before any server call; "no" simply closes the dialog.
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.d("currentPos??", "" + pos);
                        Log.d("totalSize??", "" + productImagesAList.size());

                        AlertDialog.Builder builder = new AlertDialog.Builder(UploadProductImagesActivity.this);
                        builder.setTitle(R.string.delete_picture);
                        builder.setMessage(R.string.sure_to_delete_picture);
                        builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Starts only the server request; the list changes in its success
                                // callback, not here.
                                deleteImageFromServer(pos);
                            }
                        });
                        builder.setNegativeButton(R.string.confirm_no, null);
                        builder.show();
                    }
                });
            }

            public void cancelImageLoading() {
                Picasso.with(getApplicationContext()).cancelRequest(imageView);
            }
        }
    }


    /**
     * builder.show returns the dialog so each button handler can dismiss it after starting its
     * path.
     */
    private void openChooseImageDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(UploadProductImagesActivity.this);

        View layout = LayoutInflater.from(UploadProductImagesActivity.this)
                .inflate(R.layout.popup_select_thumb_layout, null);

        builder.setView(layout);
        final AlertDialog dialog = builder.show();

        layout.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionToCreateTempFile();
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
                dialog.dismiss();
            }
        });
    }

    /**
     * Storage write permission comes first because the camera output file is created on external
     * storage; if it must be requested, onRequestPermissionsResult resumes with
     * takeImageFromCamera once granted.
     */
    private void checkPermissionToCreateTempFile() {

        if (MarshMallowPermissionUtils.checkPermissionToWriteExternalStorage(UploadProductImagesActivity.this)) {
            takeImageFromCamera();
        } else {
            ActivityCompat.requestPermissions(UploadProductImagesActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Content URI handed to the camera as EXTRA_OUTPUT; onActivityResult crops from this URI
     * rather than from the returned intent, and shows an error if it is still null.
     */
    private Uri camImageUri = null;

    /**
     * Second gate in the chain storage, camera, capture; the camera permission request uses code
     * 3, which onRequestPermissionsResult matches to retry this method.
     */
    private void takeImageFromCamera() {

        if (MarshMallowPermissionUtils.checkPermissionForCamera(UploadProductImagesActivity.this)) {

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            try {
                // createTempFile reserves a unique name of the form prefix, random digits, suffix,
                // such as picture123.jpg, inside the .temp directory.
                File tempFile = createTemporaryFile("picture", ".jpg");

                // Only the unique path is kept; the empty placeholder file is removed before the
                // camera writes to that path.
                tempFile.delete();

                // The authority must match a FileProvider declared for the app and the directory
                // must be covered by its paths, otherwise getUriForFile throws and the catch below
                // shows an error toast.
                camImageUri = FileProvider.getUriForFile(UploadProductImagesActivity.this,
                        getApplicationContext().getPackageName() + ".provider.GenericFileProvider", tempFile);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, camImageUri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(UploadProductImagesActivity.this, R.string.unable_to_take_picture, Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions(UploadProductImagesActivity.this,
                    new String[]{Manifest.permission.CAMERA}, 3);
        }
    }

    /**
     * The mkdirs result is only logged; if the directory still does not exist, File.createTempFile
     * throws and takeImageFromCamera reports that the picture cannot be taken.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {

        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");

        if (!tempDir.exists()) {

            boolean isDirCreated = tempDir.mkdirs();
            Log.d("isDirCreated >>", "" + isDirCreated);
        }
        return File.createTempFile(part, ext, tempDir);
    }

    private void pickImageFromGallery() {

        if (MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(UploadProductImagesActivity.this)) {

            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(UploadProductImagesActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        }
    }

    /**
     * Each code re-enters the step that asked for the permission; an empty grantResults, as on a
     * cancelled request, is treated as a denial and explained in a dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeImageFromCamera();
                } else {
                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
                break;

            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeImageFromCamera();
                } else {
                    openAlertDialog(R.string.camera_access_denied, R.string.camera_denied_marsh);
                }
                break;

            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else {
                    openAlertDialog(R.string.storage_access_denied, R.string.storage_denied_marsh);
                }
                break;
        }
    }

    /**
     * Not cancelable, so the user must press Ok; nothing further runs after it.
     */
    private void openAlertDialog(int title, int message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(UploadProductImagesActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Camera and gallery results both feed the crop activity with a fixed 3:4 aspect; the crop
     * result is then decoded and uploaded. Camera or gallery results other than RESULT_OK fall
     * through with no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == CAMERA_REQUEST_CODE) && (resultCode == RESULT_OK)) {

            if (camImageUri != null)
                CropImage.activity(camImageUri)
                        .setActivityTitle(getResources().getString(R.string.crop_image))
                        .setFixAspectRatio(true)
                        .setAspectRatio(3, 4)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(UploadProductImagesActivity.this);
            else
                Toast.makeText(UploadProductImagesActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();

        } else if ((requestCode == GALLERY_REQUEST_CODE) && (resultCode == RESULT_OK)) {

            if (data == null) {

                Toast.makeText(UploadProductImagesActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                return;
            }

            CropImage.activity(data.getData())
                    .setActivityTitle(getResources().getString(R.string.crop_image))
                    .setFixAspectRatio(true)
                    .setAspectRatio(3, 4)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(UploadProductImagesActivity.this);

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before checking resultCode so the error branch can log the crop error.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();
                try {
                    InputStream ins = getContentResolver().openInputStream(resultUri);
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels;
                    // it consumes the stream, so a second stream is opened for the real decode.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(ins, null, options);
                    Utils.closeQuietly(ins);
                    Log.d("Actual size", options.outWidth + "   " + options.outHeight);

                    // -1 dimensions mean the decoder could not read the file as an image, so
                    // nothing is uploaded.
                    if (options.outWidth == -1 || options.outHeight == -1) {

                        Toast.makeText(UploadProductImagesActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The target keeps the 3:4 crop shape at screen width, e.g. a width of 1080
                    // gives a height of 1440.
                    int requiredWidth = metrics.widthPixels;
                    int requiredheight = (int) (requiredWidth * (4f / 3f));

                    Log.d("requiredSize", requiredWidth + "   " + requiredheight);

                    // A sample size above 1 makes the decoder return a smaller bitmap, reducing
                    // memory use and upload size.
                    options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options, requiredWidth, requiredheight);
                    Log.d("inSampleSize", "" + options.inSampleSize);
                    options.inJustDecodeBounds = false;

                    InputStream in = getContentResolver().openInputStream(resultUri);

                    Bitmap imgSelected = BitmapFactory.decodeStream(in, null, options);
                    Utils.closeQuietly(in);

                    Log.d("After scaling", imgSelected.getWidth() + "   " + imgSelected.getHeight());

                    // Uploads the decoded bitmap; the grid only changes once the server replies
                    // with success.
                    saveImageToServer(imgSelected);

                } catch (FileNotFoundException e) {
                    Toast.makeText(UploadProductImagesActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.d("exception >>", result.getError().toString());
                Toast.makeText(UploadProductImagesActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the bitmap to the upload endpoint; on a "success" status the response text is taken as
     * the new image's URL and its last path segment as its name, e.g. "a/b/c.jpg" gives "c.jpg".
     * The new entry is appended and checkForPremiumOrBasicUser may hide the add tile once the cap
     * is reached.
     */
    private void saveImageToServer(final Bitmap selectedBitmap) {

        MyProgressDialog.showPDialog(UploadProductImagesActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.marketplace.example/api/post/business/productImage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>", response);

                try {
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject obj = (JSONObject) json;

                        String status = "", dataStr = "";

                        if (obj.has("status")) {
                            status = obj.getString("status");
                        }

                        if (obj.has("response")) {
                            dataStr = obj.getString("response");
                        }

                        if (status.equals("success")) {

                            // Trimmed first so trailing whitespace or a newline does not end up in
                            // the stored URL or name.
                            dataStr = dataStr.trim();

                            SingleProductImage productImage = new SingleProductImage(
                                    dataStr.substring(dataStr.lastIndexOf("/") + 1),
                                    dataStr, false, false);

                            productImagesAList.add(productImage);
                            checkForPremiumOrBasicUser();

                        } else if (status.equals("exception")) {

                            Toast.makeText(getApplicationContext(), dataStr, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {

                            Toast.makeText(getApplicationContext(), dataStr, Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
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

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new Hashtable<>();
                // The bitmap is converted by Utils.getStringImage when Volley builds the body, so
                // it stays referenced until the request is sent.
                map.put("image", Utils.getStringImage(selectedBitmap));

                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Requires at least one image and one featured image; only then are all images marked done, so
     * a later back press finds nothing new to remove, and the list is returned.
     */
    public void done(View view) {

        if (productImagesAList.size() == 0)
            Toast.makeText(getApplicationContext(), R.string.please_add_min_1, Toast.LENGTH_SHORT).show();
        else {
            boolean isAnyFeatured = false;
            for (int i = 0; i < productImagesAList.size(); i++) {
                if (productImagesAList.get(i).isFeatured()) {
                    isAnyFeatured = true;
                    break;
                }
            }

            if (!isAnyFeatured)
                Toast.makeText(getApplicationContext(), R.string.set_featured, Toast.LENGTH_SHORT).show();
            else {
                for (int i = 0; i < productImagesAList.size(); i++)
                    productImagesAList.get(i).setDone(true);

                Log.d("onDone>>", productImagesAList.size() + "  " + productImagesAList.toString());
                finishWithResults();
            }
        }
    }

    /**
     * Routes the system back press through the same cleanup as the on-screen back button instead
     * of calling super, so only finishWithResults closes the screen.
     */
    @Override
    public void onBackPressed() {
        backButton(null);
    }

    /**
     * Any image not marked done counts as uploaded during this visit; those are removed from the
     * server before leaving, otherwise the screen finishes immediately.
     */
    public void backButton(View view) {

        boolean isNewImageAvailable = false;

        for (int i = 0; i < productImagesAList.size(); i++) {
            if (!productImagesAList.get(i).isDone()) {
                isNewImageAvailable = true;
                break;
            }
        }

        if (isNewImageAvailable) {
            removeNewImagesFromServerAndList();
        } else {
            finishWithResults();
        }
    }

    /**
     * Reuses the launching intent, so the result carries its original extras plus the list under
     * "singleProductImages"; it reports RESULT_OK on both the done and back paths.
     */
    private void finishWithResults() {
        Intent intent = getIntent();
        intent.putExtra("singleProductImages", productImagesAList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends one request naming every image not yet done; only a "success" reply strips them
     * locally and finishes, so on any failure the user stays on this screen with the list
     * unchanged.
     */
    private void removeNewImagesFromServerAndList() {

        // Built once before the request so getParams sends a fixed string even if the list changes
        // before Volley builds the body.
        final String deleteImages = getArrangedString();

        MyProgressDialog.showPDialog(UploadProductImagesActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.marketplace.example/api/remove/product/image", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>", response);

                try {
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject obj = (JSONObject) json;

                        String status = "", dataStr = "";

                        if (obj.has("status")) {
                            status = obj.getString("status");
                        }

                        if (obj.has("response")) {
                            dataStr = obj.getString("response");
                        }

                        if (status.equals("success")) {

                            // Same shifting removal as in setPreviousImagesData: i-- rechecks the
                            // index that a later item has just moved into.
                            for (int i = 0; i < productImagesAList.size(); i++) {
                                if (!productImagesAList.get(i).isDone()) {
                                    productImagesAList.remove(i);
                                    i--;
                                }
                            }

                            finishWithResults();

                        } else if (status.equals("exception")) {

                            Toast.makeText(getApplicationContext(), dataStr, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {

                            Toast.makeText(getApplicationContext(), dataStr, Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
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

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new Hashtable<>();
                map.put("deleteImage", deleteImages);

                Log.d("MAP>>", map.toString());

                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    // Joins the names of images not yet confirmed with "|"
    private String getArrangedString() {
        // Appends "|" after each name, then cuts at the last one; e.g. names a and b give "a|b|"
        // then "a|b", and no new images return the empty string unchanged.
        String result = "";

        for (int i = 0; i < productImagesAList.size(); i++) {
            if (!productImagesAList.get(i).isDone())
                result += productImagesAList.get(i).getImageName() + "|";
        }

        if (!result.isEmpty())
            return result.substring(0, result.lastIndexOf("|"));
        else
            return result;
    }

}
