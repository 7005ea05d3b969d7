/*
 * Lets a user add or edit a service with a name and a description, then posts it to the server. It
 * reuses the product form layout, hiding the image and price areas and relabeling the title and
 * name caption. In edit mode the service object comes from the intent and prefills the fields, and
 * its id is sent with the request. addButton validates both fields, shows a progress dialog and
 * queues a Volley form POST; on a "success" status it returns RESULT_OK and closes.
 */
package com.lanvitra.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.Models.BusinessServiceClass;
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

public class AddServiceActivity extends AppCompatActivity implements Constants {

    private EditText serviceNameEText = null;
    private EditText serviceDescriptionEText = null;
    private TextView addTView = null;
    private TextView addProductServiceTitle = null;
    private RelativeLayout productImageLLayout = null;
    private TextView productServiceNameTView = null;
    private LinearLayout priceContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service);

        // The view ids are the product ones, since this screen inflates a layout that shares the
        // product form's ids.
        serviceNameEText = (EditText) findViewById(R.id.productNameEText);
        serviceDescriptionEText = (EditText) findViewById(R.id.productDescriptionEText);
        addTView = (TextView) findViewById(R.id.addTView);

        //change UI for service instead of Product
        productImageLLayout = (RelativeLayout) findViewById(R.id.productImageLLayout);
        productImageLLayout.setVisibility(View.GONE);
        addProductServiceTitle = (TextView) findViewById(R.id.addProductServiceTitle);
        addProductServiceTitle.setText("Add Service");
        productServiceNameTView = (TextView) findViewById(R.id.productServiceNameTView);
        productServiceNameTView.setText("Service Name");

        //priceContainer handling
        priceContainer = (LinearLayout) findViewById(R.id.priceContainer);
        priceContainer.setVisibility(View.GONE);


        // The edit flag and object key use the product names; the extra under "businessProductObj"
        // is cast to BusinessServiceClass here and again in getParams.
        if(getIntent().getBooleanExtra("isProductForEdit", false)){
            TextView addProductServiceTitle = (TextView) findViewById(R.id.addProductServiceTitle);
            addProductServiceTitle.setText(R.string.update_service);

            BusinessServiceClass serviceClass = (BusinessServiceClass) getIntent().getSerializableExtra("businessProductObj");

            serviceNameEText.setText(serviceClass.getServiceName());
            serviceDescriptionEText.setText(serviceClass.getServiceDescription());

            addTView.setText("Update");
        }

        //Check Internet connection
        boolean isNetworkConnected = Utils.isConnectedToNetwork(AddServiceActivity.this);
        if(!isNetworkConnected){
            NoNetworkConnDialog.showErrorDialog(AddServiceActivity.this);
        }
    }


    /**
     * Validate data and call method to save Service to server
     */
    public void addButton(View view){
        //get service text
        final String serviceName = serviceNameEText.getText().toString().trim();
        final String serviceDescription = serviceDescriptionEText.getText().toString().trim();

        boolean allFieldIsGood = true;
        //check service name
        if (serviceName.isEmpty()) {
            serviceNameEText.setError(getResources().getString(R.string.enter_service_name));
            allFieldIsGood = false;
        }

        //check service description
        if (serviceDescription.isEmpty()) {
            serviceDescriptionEText.setError(getResources().getString(R.string.enter_service_description));
            allFieldIsGood = false;
        }

        if (!allFieldIsGood){
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
            return;
        }


        MyProgressDialog.showPDialog(AddServiceActivity.this);
        // The progress dialog shown above is hidden at the start of both listeners.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.shopdirectory.example/api/post/user/service", new Response.Listener<String>() {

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

                        // Any "success" status returns RESULT_OK and closes the screen; the
                        // "service added" toast appears only when the response text itself parses
                        // as a JSON object, and a blank one is skipped before parsing.
                        if(status.equals("success")){

                            //check response message is a JSON object
                            Object result = resposeMessage.trim().isEmpty() ? null : new JSONTokener(resposeMessage).nextValue();
                            if(result instanceof JSONObject) {
                                Toast.makeText(getApplicationContext(), R.string.service_added, Toast.LENGTH_LONG).show();
                            }
                            setResult(RESULT_OK);
                            finish();

                        }else if(status.equals("exception")){
                            Toast.makeText(getApplicationContext(), resposeMessage, Toast.LENGTH_SHORT).show();

                        }else if(status.equals("failure")){
                            Toast.makeText(getApplicationContext(), resposeMessage, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.unable_to_add_service, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_add_service, Toast.LENGTH_SHORT).show();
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
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                params.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") + "");
                params.put("title", serviceName);
                params.put("description", serviceDescription);

                if(getIntent().getBooleanExtra("isProductForEdit", false)){
                    BusinessServiceClass serviceClass = (BusinessServiceClass) getIntent().getSerializableExtra("businessProductObj");
                    // The service id is sent only in edit mode, so the same endpoint either adds
                    // or updates.
                    params.put("serviceId", serviceClass.getServiceId());
                }

                String str = params.toString();
                // Logs the parameter map in 500-character slices; for a 1200-character string, i
                // runs 0 to 2 and logs 0-500, 500-1000 and 1000-1200, the last slice cut at the
                // string end.
                for (int i = 0; i <= str.length()/500; i++) {
                    int max = 500 * (i + 1);
                    if (max >= str.length()) {
                        Log.d("mapData >>>", str.substring(500 * i, str.length()));
                    } else {
                        Log.d("mapData >>>", str.substring(500 * i, max));
                    }
                }

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Takes a View so it can serve as a click handler; closes without setting a result.
     */
    public void backButton(View view){
        finish();
    }
}
