/*
 * Lets the user create a business password or change an existing one. onCreate warns when there is
 * no network, binds the views and then uses the stored isBusinessPassCreated flag to pick a mode.
 * In change mode the old-password row is shown, checked and sent with the request; in create mode
 * it is hidden and only the new password is posted. A successful response sets that flag, so the
 * next visit opens in change mode, and the screen closes shortly after.
 */
package com.lanvitra.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BusinessPasswordActivity extends AppCompatActivity implements Constants {
    private EditText oldEventPassword=null, newEventPassword=null;
    private TextView eventPasswordHeader=null, doneTView=null;
    private EditText confirmEventPassword=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_password);
        // The no-network dialog only informs the user; setup still runs and the save button stays
        // usable.
        if(!Utils.isConnectedToNetwork(BusinessPasswordActivity.this)){
            NoNetworkConnDialog.showErrorDialog(BusinessPasswordActivity.this);
        }

        init();
        checkEventPassword();

    }


    private void checkEventPassword(){

        // The flag picks the header text and hides or shows the old-password row, the field's
        // LinearLayout parent. isValidate later reads this row's visibility to decide whether an
        // old password is required.
        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPassCreated")){
            eventPasswordHeader.setText(R.string.ubp_header_txt);
            ((LinearLayout)(oldEventPassword.getParent())).setVisibility(View.VISIBLE);
        }else{
            eventPasswordHeader.setText(R.string.cbp_header_txt);
            ((LinearLayout)(oldEventPassword.getParent())).setVisibility(View.GONE);
        }

    }

    private void init(){

        oldEventPassword = (EditText) findViewById(R.id.oldEventPassword);
        newEventPassword = (EditText) findViewById(R.id.newEventPassword);
        confirmEventPassword = (EditText) findViewById(R.id.confirmEventPassword);
        eventPasswordHeader=(TextView)findViewById(R.id.eventPasswordHeader);
        doneTView = (TextView) findViewById(R.id.doneTView);

    }

    //save and next button click
    public void saveAndNextButton(View view){
        // isValidate has already marked each bad field and shown a toast, so nothing is sent.
        if(isValidate()==false){
            return;
        }
        // Both values are trimmed and final so the anonymous request's getParams can read them
        // when Volley builds the body.
        final String currentPasswordStr = oldEventPassword.getText().toString().trim();
        final  String newPasswordStr = newEventPassword.getText().toString().trim();

        MyProgressDialog.showPDialog(BusinessPasswordActivity.this);
        StringRequest volleyGsonRequest = new StringRequest(Request.Method.POST,"https://www.shop-portal.example/api/v2/update/business-password", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", json);
                try {
                    String status = "";
                    String response = "";

                    // nextValue only peeks at the top-level type. A JSON array, a bare string or a
                    // number all fall to the generic error toast.
                    Object json1 = new JSONTokener(json).nextValue();
                    if(json1 instanceof JSONObject){
                        JSONObject jObj = new JSONObject(json);

                        if (jObj.has("status")) {
                            status = jObj.getString("status");
                        }
                        if (jObj.has("response")) {
                            response = jObj.getString("response");

                        }
                        // status stays empty when the key is missing, so no branch matches and no
                        // toast shows, though the progress dialog is already hidden.
                        if (status.equals("success")) {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();

                            //set isBusinessPassCreated true/will not require old password
                            PreferenceStore.getPreference(getApplicationContext()).putBoolean("isBusinessPassCreated", true);
                            // finish is posted to run 200 ms later on the main thread, after the
                            // toast has been queued.
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    finish();
                                }
                            }, 200L);
                        }
                        else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        }
                    }else{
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
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                // The stored integer user id is turned into a string by concatenating it with "".
                params.put("userId", "" + (PreferenceStore.getPreference(getApplicationContext()).getInt("id")));
                // The flag is read again when Volley builds the body, not at click time, so
                // oldPassword is only sent in change mode.
                if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPassCreated")) {
                    params.put("oldPassword", currentPasswordStr);
                    params.put("newPassword", newPasswordStr);
                } else {
                    params.put("newPassword", newPasswordStr);
                }

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(volleyGsonRequest);

    }



    //validation
    private boolean isValidate(){
        String currentPassword = oldEventPassword.getText().toString().trim();
        String newPasswordStr = newEventPassword.getText().toString().trim();
        String confirmPasswordStr = confirmEventPassword.getText().toString().trim();

        boolean validate = true;
        // In create mode the row is hidden, so an empty old-password field passes.
        if (((LinearLayout)(oldEventPassword.getParent())).getVisibility()==View.VISIBLE && currentPassword.length()==0) {
            oldEventPassword.setError(getResources().getString(R.string.enter_current_password));
            validate = false;
        }
        // The else-if means only one error applies to the new field. For example, an empty value
        // shows enter_new_password and never the length error; a non-empty value shorter than
        // MIN_PASSWORD_LENGTH shows password_length_error.
        if (newPasswordStr.length()==0){
            newEventPassword.setError(getResources().getString(R.string.enter_new_password));
            validate = false;
        }else if(newPasswordStr.length()<MIN_PASSWORD_LENGTH){
            newEventPassword.setError(getResources().getString(R.string.password_length_error));
            validate = false;
        }

        // Both values are compared after trimming, so "abc " and "abc" count as a match.
        if (!newPasswordStr.equals(confirmPasswordStr)) {
            confirmEventPassword.setError(getResources().getString(R.string.password_did_not_match));
            validate = false;
        }
        // Every check runs before this point, so all field errors appear together and only one
        // toast is shown.
        if (validate == false) {
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
        }

        return validate;
    }

    //onBackButton click
    public void backButton(View view){
        finish();
    }

}
