/*
 * Lets the user pick an identity document and a business document, reads each chosen file, encodes
 * it as Base64 and posts it with its extension and the stored business id to an upload endpoint.
 * onCreate marks documents already on record from intent extras and wires the two selector views;
 * a click stores the wanted slot in selectedDoc and opens a file chooser. onActivityResult turns
 * the returned Uri into a path, checks the extension, fills that slot's fields and at once calls
 * the matching upload method. Each upload shows a progress dialog, queues a Volley POST through
 * AppController, and on a "success" status turns the selector green and labels it "Uploaded".
 * selectedDoc is the only link between a click and its chooser result, so it must be set before
 * the chooser starts.
 */
package com.lanvitra.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.Models.FilePath;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadDocumentsActivity extends AppCompatActivity implements Constants {

    private TextView userDocumentSelect, businessDocumentSelect;
    /**
     * Slot codes stored in selectedDoc to tell onActivityResult which document the chosen file
     * belongs to.
     */
    private final int DOC_USER = 1, DOC_BUSINESS = 2;
    /**
     * -1 means no selector has been clicked, so a chooser result matches neither slot and nothing
     * is encoded or uploaded.
     */
    private int selectedDoc = -1;
    /**
     * Base64 content and extension for each slot, null until a file has been read; the upload
     * methods refuse to send while either value of their slot is null.
     */
    private String userIdProof = null, businessIdProof = null, userIdProof_ext = null, businessIdProof_ext = null;
    private Uri uri;
    private TextView userDocName = null, businessDocName = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_documents);
        // The permission is asked for at creation, before any file is picked, because the chosen
        // file is later opened by filesystem path rather than through the Uri.
        AllowRunTimePermission();
        userDocumentSelect = (TextView) findViewById(R.id.userDocumentSelect);
        businessDocumentSelect = (TextView) findViewById(R.id.businessDocumentSelect);
        userDocName = (TextView) findViewById(R.id.userDocumentName);
        businessDocName = (TextView) findViewById(R.id.businessDocumentName);

        // Both "identity_proof" and "business_proof" extras must be supplied: getStringExtra
        // returns null for a missing one and trim() would then throw. A non-blank value is shown
        // as the name of a document already uploaded.
        if (!getIntent().getStringExtra("identity_proof").trim().isEmpty()) {
            userDocumentSelect.setText("Uploaded");
            userDocumentSelect.setBackgroundResource(R.drawable.shape_bg_green_verify_button);
            userDocName.setText(getIntent().getStringExtra("identity_proof").trim());
        }
        if(!getIntent().getStringExtra("business_proof").trim().isEmpty()){
            businessDocumentSelect.setText("Uploaded");
            businessDocumentSelect.setBackgroundResource(R.drawable.shape_bg_green_verify_button);
            businessDocName.setText(getIntent().getStringExtra("business_proof").trim());
        }


        setClickListeners();

        // A missing connection only shows a dialog; the screen stays usable and later uploads fail
        // through the Volley error listener.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }

    }

    private void setClickListeners() {
        userDocumentSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is recorded before the chooser opens because the result arrives in a
                // separate callback that only sees this field.
                selectedDoc = DOC_USER;
                selectFileButton();
            }
        });

        businessDocumentSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDoc = DOC_BUSINESS;
                selectFileButton();
            }
        });
    }

    /**
     * The whole file is loaded into memory before encoding, so memory use grows with file size; a
     * 3000-byte file becomes 4000 Base64 characters, plus the line breaks that Base64.DEFAULT
     * inserts. The finally block closes the stream even when reading fails.
     */
    private String getBase64String(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            String base64 = Base64.encodeToString(IOUtils.toByteArray(in)
                    , Base64.DEFAULT);
            Log.d("BASE64>>", "BASE64 length " + base64.length());
            return base64;
        } finally {
            in.close();
        }
    }



    //After clicking on select file button
    public void selectFileButton() {
        Intent getContentIntent = new Intent();
        getContentIntent.setType("*/*");
        getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(getContentIntent, "Select file"), 101);
    }

    //When the user selects a file
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser or a result without a Uri is ignored, leaving earlier selections
        // untouched.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null && data.getData() != null) {

            uri = data.getData();
            // A null path means the Uri could not be mapped to a readable file path, so nothing is
            // read and the user is asked to move the file.
            String filePath = FilePath.getPath(this, uri);
            if (filePath == null)
                Toast.makeText(this, "Please move your PDF file to internal storage & try again.", Toast.LENGTH_LONG).show();
            else {
                // The extension test below is case-sensitive: "scan.pdf" passes, while "SCAN.PDF"
                // is rejected.
                File file = new File(filePath);

                //If the file is not of valid format
                if (!(file.getName().endsWith(".txt")
                        || file.getName().endsWith(".pdf")
                        || file.getName().endsWith(".docx")
                        || file.getName().endsWith(".jpeg")
                        || file.getName().endsWith(".jpg")
                        || file.getName().endsWith(".png"))) {
                    Toast.makeText(this, "Only txt, pdf and docx allowed !", Toast.LENGTH_LONG).show();
                    return;
                }

                Toast.makeText(this, "File selected !", Toast.LENGTH_SHORT).show();

                try {
                    if (selectedDoc == DOC_USER) {
                        userIdProof = getBase64String(file);
                        // The extension is the text after the last dot, so "id.scan.jpeg" gives
                        // "jpeg"; the earlier check guarantees a dot exists, so lastIndexOf never
                        // returns -1 here.
                        userIdProof_ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                        userDocName.setText(file.getName());
                        // Upload starts right after encoding; there is no separate submit step.
                        uploadUserIdProof();
                    } else if (selectedDoc == DOC_BUSINESS) {
                        businessIdProof = getBase64String(file);
                        businessIdProof_ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                        businessDocName.setText(file.getName());
                        uploadBusinessProof();
                    }
                } catch (IOException e) {
                    // If reading fails, the assignment above never happens, so the slot keeps any
                    // earlier content and the shown file name is not changed.
                    e.printStackTrace();
                    Toast.makeText(this, "Could not read the selected file !", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //========= Run Time permission ========
    public void AllowRunTimePermission() {
        // When a rationale is due, only a toast appears and no request is made; otherwise the
        // request uses code 1, which onRequestPermissionsResult checks.
        if (ActivityCompat.shouldShowRequestPermissionRationale(UploadDocumentsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(UploadDocumentsActivity.this, "READ_EXTERNAL_STORAGE permission Access Dialog", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(UploadDocumentsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int RC, @NonNull String[] per, @NonNull int[] PResult) {

        switch (RC) {
            case 1:
                // A grant needs no action; a denial only shows a toast and does not block file
                // selection.
                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(UploadDocumentsActivity.this, "Permission Canceled", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //Api to upload User id proof
    private void uploadUserIdProof(){

        // This guard repeats the check because the method could be called before a file has been
        // read; onActivityResult always fills both fields first.
        if (userIdProof == null || userIdProof_ext == null) {
            Toast.makeText(this, "Select User Identity proof first !", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog shown here is hidden in both the success and error listeners, so every
        // finished request dismisses it.
        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://uploads.example/api/post/upload/documents", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>", response); //Log data

                try {
                    // nextValue lets a reply that is not a JSON object, such as an array or bare
                    // string, fall to the generic error toast instead of throwing.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        // Missing keys leave these as empty strings, so a reply without "status"
                        // matches no branch and shows nothing beyond hiding the dialog.
                        String status = "", data = "";
                        JSONObject jsonObject = (JSONObject) json;

                        //Getting response objects
                        if (jsonObject.has("status"))
                            status = jsonObject.getString("status");

                        if (jsonObject.has("response"))
                            data = jsonObject.getString("response");


                        if (status.equals("success")) {
                            Toast.makeText(getApplicationContext(), "Document uploaded successfully", Toast.LENGTH_LONG).show();
                            userDocumentSelect.setText("Uploaded");
                            userDocumentSelect.setBackgroundResource(R.drawable.shape_bg_green_verify_button);
                        } else if (status.equals("exception")) {
                            // Both "exception" and "failure" show the server's "response" text as
                            // given.
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError Vrerror) {
                MyProgressDialog.hidePDialog();
                // Covers network failures, timeouts and non-success HTTP replies, all reported
                // with the same generic message.
                Log.d("Volley..,.", "ErrorListener: " + Vrerror.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values with a NullPointerException, which is why the
                // upload method checks both fields before queueing. The business id is read as an
                // int from preferences and sent as text.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                params.put("identity_proof_ext", userIdProof_ext);
                params.put("identityProof", userIdProof);

                // Logcat cuts long entries, so the map's keys are logged in 300-character slices. A length
                // of 650 gives slices 0-300, 300-600 and 600-650; an exact multiple of 300 ends
                // with an empty slice.
                String mapData = params.keySet().toString();
                int maxLogSize = 300;
                for (int i = 0; i <= mapData.length() / maxLogSize; i++) {
                    int start = i * maxLogSize;
                    int end = (i + 1) * maxLogSize;
                    end = end > mapData.length() ? mapData.length() : end;
                    Log.d("mapData >>>", mapData.substring(start, end));
                }

                return params;
            }

        };
        // The request runs asynchronously; this method returns at once and the listeners run later
        // on the main thread, where they can update views.
        AppController.getInstance().addToRequestQueue(strReq);
    }


    //Api to upload Business Proof
    private void uploadBusinessProof(){

        // Same guard as the identity upload, applied to the business slot's fields.
        if (businessIdProof == null || businessIdProof_ext == null) {
            Toast.makeText(this, "Select Business Identity proof first !", Toast.LENGTH_SHORT).show();
            return;
        }

        MyProgressDialog.showPDialog(this);
        // Same endpoint as the identity upload; only the parameter names tell the server which
        // document is being sent.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://uploads.example/api/post/upload/documents", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();

                Log.d("Response data >>>", response.toString()); //Log data

                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        String status = "", data = "";
                        JSONObject jsonObject = (JSONObject) json;

                        //Getting response objects
                        if (jsonObject.has("status"))
                            status = jsonObject.getString("status");

                        if (jsonObject.has("response"))
                            data = jsonObject.getString("response");


                        if (status.equals("success")) {
                            Toast.makeText(getApplicationContext(), "Document uploaded successfully", Toast.LENGTH_LONG).show();
                            businessDocumentSelect.setText("Uploaded");
                            businessDocumentSelect.setBackgroundResource(R.drawable.shape_bg_green_verify_button);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError Vrerror) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + Vrerror.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
                // These keys differ from the identity upload's "identity_proof_ext" and
                // "identityProof", and the server tells the two documents apart by them.
                params.put("business_proof_ext", businessIdProof_ext);
                params.put("businessProof", businessIdProof);

                // Only the key names are logged, in the same 300-character slices as the identity
                // upload, so the Base64 content never reaches the log.
                String mapData = params.keySet().toString();
                int maxLogSize = 300;
                for (int i = 0; i <= mapData.length() / maxLogSize; i++) {
                    int start = i * maxLogSize;
                    int end = (i + 1) * maxLogSize;
                    end = end > mapData.length() ? mapData.length() : end;
                    Log.d("mapData >>>", mapData.substring(start, end));
                }

                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(strReq);
    }


    //=== Back button press listener ===
    public void backButton(View view) {
        // Closes this screen. The public method taking a View is the form Android requires for a
        // handler named in a layout's onClick attribute.
        finish();
    }

}
