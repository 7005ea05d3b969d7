/*
 * Lets the user assemble an image post: it reads an ImagePost from the launching intent, shows its
 * images in a two-column grid with a trailing add tile, and lets the user take or pick a picture,
 * crop it, upload it to Firebase Storage and append the returned download URL to the list.
 * Download URLs uploaded during this visit are also kept in a separate list, so that backing out
 * deletes them from storage, drops images not marked done and finishes with RESULT_CANCELED.
 * Preview marks every image done, copies title and description into the post and opens the preview
 * screen; an OK result from it closes this screen with RESULT_OK. The add tile is offered only
 * while fewer than five images are present.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.lanvitra.Models.ImagePost;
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
 * Implementing Constants lets the request codes such as CAMERA_REQUEST_CODE, GALLERY_REQUEST_CODE
 * and REQUEST_CODE_UPDATE be used unqualified in startActivityForResult and the result handlers.
 */
public class TlUploadImagesActivity extends AppCompatActivity implements Constants {

    private RecyclerView uploadImagesRView=null;
    /**
     * Images shown in the grid, taken from the post in setPreviousImagesData; adapter positions
     * below its size index straight into it, and uploads, deletes and the back-out path all change
     * it.
     */
    private ArrayList<SingleProductImage> productImagesAList=null;
    private DisplayMetrics metrics=null;
    /**
     * Replaced in setPreviousImagesData by the object passed in the intent, so this first instance
     * is only a placeholder until onCreate finishes.
     */
    private ImagePost productClass =new ImagePost();
    private EditText titleEText =null;
    private EditText descriptionEText =null;
    /**
     * Download URLs of files uploaded during this visit; when it is non-empty on back, those files
     * are deleted from storage before the screen closes.
     */
    private ArrayList<String> uploadedproductImagesAList=new ArrayList<>();
    /**
     * Output URI handed to the camera app; onActivityResult reads it back because the camera
     * result intent is not used to locate the picture.
     */
    private Uri camImageUri=null;
    /**
     * Kept in a field so the upload success, failure and progress listeners can update and dismiss
     * the same dialog.
     */
    private ProgressDialog progressDoalog;
    /**
     * Root storage reference set in initializations; saveImageToFireBase places each upload under
     * its images folder.
     */
    private StorageReference mStorageRef;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_upload_images);

        // Only warns about a missing connection; setup continues, and later uploads report their
        // own failures.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }

        titleEText =findViewById(R.id.titleEText);
        descriptionEText =findViewById(R.id.descriptionEText);

        // Screen metrics must be read before the adapter is created, since view holders size their
        // cells and image requests from the screen width.
        metrics= Utils.getDisplayMetrics(TlUploadImagesActivity.this);
        uploadImagesRView=findViewById(R.id.uploadImagesRView);

        // Sets up the storage reference before any upload can be started from the grid.
        initializations();

        uploadImagesRView.setHasFixedSize(true);
        // Two columns, so each cell is about half the screen wide.
        GridLayoutManager manager=new GridLayoutManager(this,2);
        uploadImagesRView.setLayoutManager(manager);

        setBusinessThumbAndTitle();

        // Reads the post from the intent and attaches the adapter; the launching intent must carry
        // an ImagePost under "businessProductObj" or the later reads of its list fail.
        setPreviousImagesData();

    }

    private void initializations() {
        mStorageRef = FirebaseStorage.getInstance().getReference();

    }

    /**
     * set business thumb and title..
     */
    private void setBusinessThumbAndTitle() {
        ImageView businessLogoIView=findViewById(R.id.businessThumbIView);
        TextView businessTitleTView=findViewById(R.id.businessTitleTView);

        // The logo is requested only when the stored preference is not blank; its value is a file
        // name appended to a fixed logo path.
        if(!PreferenceStore.getPreference(getApplicationContext()).getString("businessLogoPref").trim().isEmpty()){
            Picasso.with(TlUploadImagesActivity.this)
                    .load("https://www.app-backend.example/uploads/images/logo/"+ PreferenceStore.getPreference(getApplicationContext()).getString("businessLogoPref").trim())
                    .into(businessLogoIView);
        }

        // The title view keeps its layout text when no business title is stored.
        if(!PreferenceStore.getPreference(getApplicationContext()).getString("businessTitle").trim().isEmpty()){
            businessTitleTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("businessTitle").trim());
        }

    }


    /**
     * onclick preview button...
     */
    public void previewButton(View view) {

        // At least one image is required before preview; with an empty list only a message is
        // shown.
        if (productImagesAList.size()==0){
            Toast.makeText(getApplicationContext(),R.string.please_add_min_1,Toast.LENGTH_SHORT).show();
            return;
        }

        // Marking every image done means the back-out path in removeNewImagesFromServerAndList,
        // which removes only entries whose flag is false, keeps all of them.
        for (int k=0;k<productImagesAList.size();k++){
            productImagesAList.get(k).setDone(true);
        }

        Log.d("onDone>>",productImagesAList.size()+"  "+productImagesAList.toString());

        productClass.setPostTitle(titleEText.getText().toString().trim());
        productClass.setPostDescription(descriptionEText.getText().toString().trim());

        Intent intent=new Intent(getApplicationContext(),TlPreviewImageActivity.class);
        intent.putExtra("businessProductObj",productClass);
        // An OK result from the preview screen arrives in onActivityResult under
        // REQUEST_CODE_UPDATE and closes this screen with RESULT_OK.
        startActivityForResult(intent,REQUEST_CODE_UPDATE);

    }

    /**
     * set previous images data...
     */
    private void setPreviousImagesData() {

        // Replaces the placeholder post, so title, description and images all come from the
        // caller.
        productClass =(ImagePost)getIntent().getSerializableExtra("businessProductObj");

        productImagesAList= productClass.getImagesAList();

        titleEText.setText(productClass.getPostTitle());
        descriptionEText.setText(productClass.getPostDescription());

        // The adapter must be attached before checkForPremiumOrBasicUser, which fetches it from
        // the RecyclerView and returns early when none is set.
        UploadImageRAdaptor rAdaptor=new UploadImageRAdaptor();
        uploadImagesRView.setAdapter(rAdaptor);

        checkForPremiumOrBasicUser();
    }

    /**
     * Allow adding more images while fewer than five are present...
     */
    private void checkForPremiumOrBasicUser() {
        // Also serves as the grid refresh after any list change, because setAddMore always calls
        // notifyDataSetChanged.
        UploadImageRAdaptor rAdaptor=(UploadImageRAdaptor)uploadImagesRView.getAdapter();
        if(rAdaptor==null){
            return;
        }
        // With four images the grid shows five cells, the last being the add tile; with five
        // images it shows five cells and no tile.
        if(productImagesAList.size()<5){
            rAdaptor.setAddMore(true);
        }else{
            rAdaptor.setAddMore(false);
        }
    }


    /**
     * delete product image from firebase server and local array...
     */
    private void deleteImageFromServer(int pos) {
        // Resolves the stored object from the image's download URL; only after storage confirms
        // the delete are the local lists changed, so a failure leaves the grid as it was.
        MyProgressDialog.showPDialog(this);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        StorageReference storageRef = storage.getReferenceFromUrl(productImagesAList.get(pos).getImageURL());

        // Delete the file
        storageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
                MyProgressDialog.hidePDialog();

                //Then remove from array list...
                if(uploadedproductImagesAList!=null&&uploadedproductImagesAList.size()>0){
                    // Only the first matching URL is removed, so a deleted upload is not deleted a
                    // second time when the user backs out.
                    for (int k=0;k<uploadedproductImagesAList.size();k++){
                        if(uploadedproductImagesAList.get(k).equals(productImagesAList.get(pos).getImageURL())){
                            uploadedproductImagesAList.remove(k);
                            break;
                        }
                    }
                }
                productImagesAList.remove(pos);
                // Refreshes the grid and shows the add tile again once the count drops below five.
                checkForPremiumOrBasicUser();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                MyProgressDialog.hidePDialog();
                Toast.makeText(TlUploadImagesActivity.this, "Uh-oh, an error occurred!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * refresh the image list...
     */
    private void onClickToSetFeatured() {

        // Forces a full rebind of every grid cell from the current list.
        uploadImagesRView.getAdapter().notifyDataSetChanged();

    }

    /**
     * open dialog to choose image from either camera or gallery...
     */
    private void openChooseImageDialog() {
        // Custom dialog with camera and gallery buttons; each button starts its flow and then
        // dismisses the dialog.
        final AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this);
        LayoutInflater inflater=LayoutInflater.from(this);
        View inflatedLayout=inflater.inflate(R.layout.popup_select_thumb_layout, null);

        alertBuilder.setView(inflatedLayout);

        final AlertDialog dialog=alertBuilder.show();

        inflatedLayout.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionToCreateTempFile();
                dialog.dismiss();
            }
        });
        inflatedLayout.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
                dialog.dismiss();
            }
        });
    }


    /**
     * check to have permission to create a temp file..
     */
    private void checkPermissionToCreateTempFile() {
        // Storage write access is needed because the camera output file is created under the
        // external storage directory; if it is missing, the permission callback resumes at
        // takeImageFromCamera once granted.
        if(MarshMallowPermissionUtils.checkPermissionToWriteExternalStorage(this)){
            //Create Temp file to open camera for capturing the picture...
            takeImageFromCamera();
        }else{
            ActivityCompat.requestPermissions(TlUploadImagesActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * open camera to take image
     */
    private void takeImageFromCamera() {
        // Camera permission is checked after storage permission; a missing grant is requested with
        // code 3, which onRequestPermissionsResult maps back to this method.
        if(MarshMallowPermissionUtils.checkPermissionForCamera(this)){

            Intent imageCapture=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                //Create a temp file first and start the camera ...

                File tempImg=createTemporaryFile("picture", ".jpg");
                // The temporary file is used only for its unique name; the camera app writes the
                // picture to that path through camImageUri.
                tempImg.delete();

                // A content URI is built through FileProvider so the camera app can write to the
                // file; the authority is the package name plus a fixed suffix and must match a
                // provider registered under it.
                camImageUri= FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+".provider.GenericFileProvider",tempImg);
                imageCapture.putExtra(MediaStore.EXTRA_OUTPUT,camImageUri);

                startActivityForResult(imageCapture,CAMERA_REQUEST_CODE);

            }catch (Exception e){
                // Any failure creating the file or resolving the URI ends the flow with a message
                // instead of opening the camera.
                e.printStackTrace();
                Toast.makeText(this,R.string.unable_to_take_picture,Toast.LENGTH_SHORT).show();
            }
        }else{
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},3);
        }
    }

    /**
     * create a temporary file to capture the picture from camera...
     */
    private File createTemporaryFile(String part, String ext) throws Exception
    {
        // Files go into a hidden ".temp" folder at the root of external storage; the mkdirs result
        // is only logged, and an unusable folder makes createTempFile throw to the caller.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if(!tempDir.exists())
        {
            boolean isDirCreated=tempDir.mkdirs();
            Log.d("isDirCreated >>",isDirCreated+"");
        }
        return File.createTempFile(part, ext, tempDir);
    }


    /**
     * pick image from gallery..
     */
    private void pickImageFromGallery(){
        // ACTION_GET_CONTENT with an image type lets any image source return a content URI; a
        // missing read permission is requested with code 4.
        if(MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(this)){
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        }else{
            ActivityCompat.requestPermissions(TlUploadImagesActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},4);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Each request code resumes the flow that asked for it: the write code and code 3 go to
        // the camera, code 4 to the gallery; a denial shows an explanatory dialog instead.
        switch (requestCode){

            case EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE:
                // An empty grant array, which Android returns for an interrupted request, is
                // treated as a denial.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    takeImageFromCamera();
                }else {
                    openAlertDialog(R.string.storage_access_denied,R.string.storage_denied_marsh);
                }
                break;

            case 3:
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    takeImageFromCamera();
                }else {
                    openAlertDialog(R.string.camera_access_denied,R.string.camera_denied_marsh);
                }
                break;

            case 4:
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    pickImageFromGallery();
                }else {
                    openAlertDialog(R.string.storage_access_denied,R.string.storage_denied_marsh);
                }
                break;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery results both pass through the same crop screen, whose result returns
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if(requestCode==CAMERA_REQUEST_CODE&&resultCode== RESULT_OK){

            if(camImageUri!=null){
                CropImage.activity(camImageUri)
                        .setActivityTitle(getResources().getString(R.string.crop_image))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }else{
                Toast.makeText(TlUploadImagesActivity.this,R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
            }

        }else if(requestCode==GALLERY_REQUEST_CODE&&resultCode== RESULT_OK){

            // A gallery result without data gives no URI to crop, so the flow stops with a
            // message.
            if(data==null){
                Toast.makeText(TlUploadImagesActivity.this,R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                return;
            }
            // start cropping activity for pre-acquired image saved on the device
            CropImage.activity(data.getData())
                    .setActivityTitle(getResources().getString(R.string.crop_image))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);


        }else if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){

            // The cropped image is first decoded with inJustDecodeBounds so only its dimensions
            // are read, without allocating pixels.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();

                try {
                    InputStream in = getContentResolver().openInputStream(resultUri);
                    //decode image to get width and height..
                    BitmapFactory.Options options=new BitmapFactory.Options();
                    options.inJustDecodeBounds=true;
                    BitmapFactory.decodeStream(in,null,options);
                    Utils.closeQuietly(in);

                    //have width and height of image here...
                    Log.d("Actual size",options.outWidth+"   "+options.outHeight);
                    // Dimensions of -1 mean the stream could not be decoded as an image.
                    if(options.outWidth==-1||options.outHeight==-1){
                        Toast.makeText(TlUploadImagesActivity.this,R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int requiredWidth=0,requiredHeight=0;
                    // Landscape or square images target the screen width with height 0; portrait
                    // images target a height of width times 4/3 with width 0, e.g. a 1080 pixel
                    // wide screen gives 1440.
                    if(options.outWidth>=options.outHeight){
                        requiredWidth=metrics.widthPixels;
                    }else{
                        requiredHeight=(int)(metrics.widthPixels*1.3333334f);
                    }

                    Log.d("requiredSize",requiredWidth+"   "+requiredHeight);
                    //calculate inSampleSize to scale down bitmap according to the screen size...
                    options.inSampleSize = Utils.calculateInSampleSizeForSmallImg(options,requiredWidth,requiredHeight);
                    Log.d("inSampleSize",options.inSampleSize+"");
                    options.inJustDecodeBounds=false;

                    // The stream is reopened because the bounds-only decode consumed the first
                    // one.
                    in=getContentResolver().openInputStream(resultUri);
                    Bitmap selectedBitmap= BitmapFactory.decodeStream(in,null,options);
                    Utils.closeQuietly(in);
                    Log.d("After scaling",selectedBitmap.getWidth()+"   "+selectedBitmap.getHeight());

                    // The scaled bitmap is only logged; the cropped file itself, via its URI, is
                    // what gets uploaded.
                    if (resultUri != null) {
                        //upload the cropped image to Firebase storage
                        saveImageToFireBase(resultUri);
                    }
                } catch (FileNotFoundException e) {
                    Toast.makeText(TlUploadImagesActivity.this,R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error only logs the exception and shows a message; cancelling the crop
                // does nothing.
                Exception error = result.getError();
                Log.d("exception >>", error.toString());
                Toast.makeText(TlUploadImagesActivity.this,R.string.unable_to_fetch_data,Toast.LENGTH_SHORT).show();
            }

        }else if(requestCode==REQUEST_CODE_UPDATE&&resultCode==RESULT_OK){

            // Passes the preview screen's OK result on to this screen's caller.
            setResult(RESULT_OK);
            finish();

        }

    }

    private void saveImageToFireBase(Uri resultUri) {

        // The URI's path is used directly as a local file path, so this expects a URI that points
        // to a file on disk.
        File file = new File( resultUri.getPath());

        //progres bar
        progressDoalog = new ProgressDialog(TlUploadImagesActivity.this);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Its uploading....");
        progressDoalog.setTitle("Please Wait");
        progressDoalog.setCancelable(false);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDoalog.show();


        // The object is named after the local file inside the images folder of the storage bucket.
        final StorageReference imageRef = mStorageRef.child("images/"+file.getName());
        imageRef.putFile(Uri.fromFile(file))
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        progressDoalog.dismiss();
                        Uri downloadUrl = taskSnapshot.getUploadSessionUri();

                         // The download URL needs a second request after the upload; only when it
                         // arrives is the image added to both lists and the grid refreshed.
                         imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                             @Override
                             public void onSuccess(Uri uri) {
                                 String imgURL=uri.toString().trim();
                                 // The image name is the text after the last slash, e.g.
                                 // "a/b/c.jpg" gives "c.jpg".
                                 String imageName= imgURL.substring(imgURL.lastIndexOf("/") + 1);
                                 SingleProductImage productImage =new SingleProductImage(imageName, imgURL, false,false);
                                 uploadedproductImagesAList.add(imgURL);
                                 productImagesAList.add(productImage);

                                 checkForPremiumOrBasicUser();
                             }
                         });

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        progressDoalog.dismiss();
                        Toast.makeText(TlUploadImagesActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percentage of bytes sent, e.g. 512 of 2048 bytes gives 25; a total of
                        // zero produces NaN, which the int cast turns into 0.
                        int progress = (int)( (taskSnapshot.getBytesTransferred()*100.0/taskSnapshot.getTotalByteCount()) );
                        progressDoalog.setProgress(progress);
                    }
                });
    }

    /**
     * save image to server...
     */
    private void saveImageToServer(final Bitmap selectedBitmap) {
        // Posts the bitmap, encoded by Utils.getStringImage, as an "image" form field and, on a
        // success status, appends an image whose URL is the response text.
        final ProgressDialog progressDoalog = new ProgressDialog(TlUploadImagesActivity.this);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Its uploading....");
        progressDoalog.setTitle("Please Wait");
        progressDoalog.setCancelable(false);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDoalog.show();

        StringRequest request=new StringRequest(Request.Method.POST, "https://www.app-backend.example/api/v3/add/post/image", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                // The bar is filled to 100 and the response is handled two seconds later, so the
                // completed bar stays visible before the dialog closes.
                progressDoalog.setProgress(100);
                Handler handler   = new Handler();
                handler.postDelayed(new Runnable(){

                    public void run(){
                        progressDoalog.dismiss();//dismiss dialog
                        Log.d("Response data >>>", response);
                        try{


                            // JSONTokener accepts any JSON value; anything other than an object,
                            // such as an array or plain string, falls to the generic error
                            // message.
                            Object json = new JSONTokener(response).nextValue();
                            if(json instanceof JSONObject){

                                JSONObject object=(JSONObject)json;

                                // Missing keys leave empty strings, so a response without "status"
                                // matches no branch and shows nothing.
                                String status="";
                                if(object.has("status"))
                                    status=object.getString("status");

                                String responseMsg="";
                                if(object.has("response"))
                                    responseMsg=object.getString("response");

                                if(status.equals("success")){

                                    // The response text is taken as the new image URL; its name is
                                    // the part after the last slash.
                                    String imgURL=responseMsg.trim();
                                    String imageName= imgURL.substring(imgURL.lastIndexOf("/") + 1);
                                    SingleProductImage productImage =new SingleProductImage(imageName, imgURL, false,false);
                                    productImagesAList.add(productImage);
                                    checkForPremiumOrBasicUser();

                                }else if(status.equals("exception")){
                                    Toast.makeText(getApplicationContext(),responseMsg,Toast.LENGTH_SHORT).show();
                                }else if(status.equals("failure")){
                                    Toast.makeText(getApplicationContext(),responseMsg,Toast.LENGTH_SHORT).show();
                                }

                            }else{
                                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
                        }

                    }

                }, 2000);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDoalog.dismiss();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(),R.string.someting_went_wrong,Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley sends these entries as form parameters of the POST body.
                Map<String,String> map=new Hashtable<>();

                map.put("image", Utils.getStringImage(selectedBitmap));

                Log.d("map>>>>>",new JSONObject(map).toString());

                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Open alert dialog when user denied an access permission
     */
    private void openAlertDialog(int resTitle,int resMsg) {
        // Not cancelable, so the user must press Ok, which only closes the dialog.
        final AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
        alertDialog.setTitle(resTitle);
        alertDialog.setMessage(resMsg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok",null);
        alertDialog.show();
    }


    @Override
    public void onBackPressed() {
        // The hardware back key follows the same cleanup path as the on-screen back button.
        backButton(null);
    }

    /**
     * onclick back button...
     */
    public void backButton(View view) {

        Boolean isAllDone=true;
        for (int k=0;k<productImagesAList.size();k++){
            if(!productImagesAList.get(k).isDone()){
                isAllDone=false;
                break;
            }
        }

        // If anything was uploaded during this visit, the files are deleted first and the screen
        // finishes from the deletion callback; otherwise it finishes at once.
        if(uploadedproductImagesAList!=null&&uploadedproductImagesAList.size()>0){
            removeNewImagesFromServerAndList();
        }else{
            finishWithResults();
        }
    }

    private void finishWithResults() {
        // Returns the launching intent with RESULT_CANCELED, so the caller gets back the extras it
        // passed in.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }



    /**
     * Adapter over productImagesAList plus, when isAddMore is set, one extra add tile after the
     * last image.
     */
    private class UploadImageRAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * Set through setAddMore by checkForPremiumOrBasicUser after each list change.
         */
        private boolean isAddMore=true;

        private final  int VIEW_IMAGE=1;
        private final  int VIEW_ADD_IMAGE=0;
        public void setAddMore(boolean addMore) {

            isAddMore = addMore;
            notifyDataSetChanged();

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder=null;
            if(viewType==VIEW_IMAGE){
                View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_product_image,parent,false);
                // Cell height is the screen width divided by 2.2, e.g. 1080 pixels gives 490, a
                // little under the half-screen column width.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(metrics.widthPixels/2.2f)));

                viewHolder=new ImageViewHolder(view);
            }else{
                View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_add_tl_image,parent,false);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(metrics.widthPixels/2.2f)));

                viewHolder=new AddImageViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           if(holder instanceof  ImageViewHolder){
               ImageViewHolder imageViewHolder=(ImageViewHolder)holder;

               imageViewHolder.onBindData(position);

           }else{
               AddImageViewHolder addImageViewHolder=(AddImageViewHolder)holder;
               addImageViewHolder.onBindData(position);
           }
        }

        @Override
        public int getItemCount() {
            if(isAddMore){
                // The add tile takes one position beyond the images, e.g. three images give four
                // items.
                return productImagesAList.size()+1;
            }
            return productImagesAList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The position equal to the list size is the add tile; it exists only when isAddMore
            // adds that extra item.
            if(position==productImagesAList.size()){
                return VIEW_ADD_IMAGE;
            }
            return VIEW_IMAGE;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Cancelling the pending Picasso request stops a recycled cell from later receiving an
            // image meant for its previous position.
            if(holder instanceof ImageViewHolder){
                ((ImageViewHolder) holder).cancelImageLoading();
            }
            super.onViewRecycled(holder);
        }

        public class AddImageViewHolder extends RecyclerView.ViewHolder{
            private ImageView addReelIView=null;

            public AddImageViewHolder(View itemView) {
                super(itemView);
                addReelIView=itemView.findViewById(R.id.addReelIView);
            }

            public void onBindData(final int position) {

                // The add tile opens the camera or gallery chooser, which feeds the crop and
                // upload flow.
                addReelIView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChooseImageDialog();
                    }
                });

            }
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder{
            private ImageView imageView=null;
            private ImageView deleteImageView=null;
            private CheckBox featuredCBox=null;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView=(ImageView) itemView.findViewById(R.id.productImageView);
                deleteImageView=(ImageView)itemView.findViewById(R.id.imageDeleteIView);
                featuredCBox=(CheckBox)itemView.findViewById(R.id.featuredCBox);
            }

            public void onBindData(final int position) {

                // Each cell loads a square of half the screen width, e.g. 540 by 540 on a 1080
                // pixel screen, center-cropped, with a placeholder until loaded.
                Picasso.with(getApplicationContext())
                        .load(productImagesAList.get(position).getImageURL())
                        .resize(metrics.widthPixels/2,metrics.widthPixels/2)
                        .centerCrop()
                        .placeholder(R.drawable.image_placeholder)
                        .into(imageView);


                // The checkbox only shows the stored featured flag.
                featuredCBox.setChecked(productImagesAList.get(position).isFeatured());

                // Deletion asks for confirmation first; only the positive button calls
                // deleteImageFromServer with the position captured at bind time.
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.d("currentPos??",position+"");
                        Log.d("totalSize??",productImagesAList.size()+"");
                        final AlertDialog.Builder alertDialog=new AlertDialog.Builder(TlUploadImagesActivity.this);
                        alertDialog.setTitle(R.string.delete_picture);
                        alertDialog.setMessage(R.string.sure_to_delete_picture);
                        alertDialog.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteImageFromServer(position);
                            }
                        });
                        alertDialog.setNegativeButton(R.string.confirm_no,null);
                        alertDialog.show();
                    }
                });
            }

            public void cancelImageLoading() {
                Picasso.with(getApplicationContext())
                        .cancelRequest(imageView);
            }
        }
    }


    /**
     * when user cancel the selection of image, all newly added image URLs should be deleted from
     * server before leaving the activity..
     */
    private void removeNewImagesFromServerAndList() {

        // Starts one delete per uploaded URL, all running at once; completion is taken to be the
        // success callback of the last index, which then closes the dialog, drops unfinished
        // images and finishes.
        MyProgressDialog.showPDialog(this);
        FirebaseStorage storage = FirebaseStorage.getInstance();

        for (int i=0;i<uploadedproductImagesAList.size();i++){
            final int finalI = i;
            // Create a storage reference from our app
            StorageReference storageRef = storage.getReferenceFromUrl(uploadedproductImagesAList.get(i));
            storageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // File deleted successfully
                    if(finalI ==uploadedproductImagesAList.size()-1){
                        MyProgressDialog.hidePDialog();
                        //remove uploadUrl from list...
                        for (int k=0;k<productImagesAList.size();k++){

                            // Stepping k back after a removal rechecks the element that shifted
                            // into that index, e.g. with [A not done, B not done, C done] both A
                            // and B are removed and C stays.
                            if(!productImagesAList.get(k).isDone()){
                                productImagesAList.remove(k);
                                k--;
                            }
                        }
                        finishWithResults();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // On failure the dialog is closed and a message shown; the screen stays open
                    // and the lists are not changed.
                    MyProgressDialog.hidePDialog();
                    Toast.makeText(TlUploadImagesActivity.this, "Uh-oh, an error occurred!", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * get the names of images not yet marked done, joined with "|"...
     */
    private String getArrangedString() {

        // Names of images not marked done are joined with "|", e.g. two such images give
        // "a.jpg|b.jpg"; the result is empty when every image is done or the list is empty.
        String str="";

        for (int k=0;k<productImagesAList.size();k++){
            if(!productImagesAList.get(k).isDone())
            str+=productImagesAList.get(k).getImageName()+"|";
        }

        if(!str.isEmpty()){
            // Drops the trailing separator added after the last name.
            str= str.substring(0,str.lastIndexOf("|"));
        }

        return str;
    }
}
