/*
 * Manages the signed-in user's business services. It fetches them from the server and builds one
 * row view per service in a LinearLayout, using a screen layout shared with products. Tapping a
 * row opens AddServiceActivity to edit it, the add button opens it empty, and both use one request
 * code whose RESULT_OK triggers a full refetch. Delete asks for confirmation, posts the service
 * id, and refetches on success. The "isDirectLink" extra decides whether the continue button reads
 * "Done" and simply closes, or moves on to the business dashboard in a fresh task.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the signed-in user's business services and offers adding, editing and deleting them. It
 * is the last step of the business registration flow, or a direct link from the dashboard.
 */
public class BusinessServicesActivity extends AppCompatActivity implements Constants {

    private LinearLayout servicesContainer = null;
    /**
     * Rebuilt on each fetch. Row positions index into this list, so it must not change between
     * drawing the rows and a later tap.
     */
    private ArrayList<BusinessServiceClass> businessServicesAList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_pf_products_services_list);

        // The layout is shared with products: the RecyclerView's parent is hidden, and rows go
        // into this plain container instead.
        servicesContainer = (LinearLayout) findViewById(R.id.businessProductsContainerLayout);
        ((View) (findViewById(R.id.businessProductsRView).getParent())).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.productServiceTitle)).setText("Services");
        ((TextView) findViewById(R.id.addProductServiceTView)).setText("+ Add Service");

        //If true then the screen was opened through a direct link...
        if (getIntent().getBooleanExtra("isDirectLink", false)) {
            // Only the label changes here; the different behaviour is in skipButton.
            TextView saveTView = (TextView) findViewById(R.id.continueButton);
            saveTView.setText("Done");
        }

        // Returning here skips the fetch while offline, so the empty text view is never set up.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
            return;
        }
        getAllServicesAndDisplay();
    }

    public void homeButton(View v) {
        Intent i = new Intent(getApplicationContext(), HomeScreenActivity.class);
        // Clearing the task makes Home the only screen, so Back does not return through the
        // registration screens.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    private void getAllServicesAndDisplay() {
        MyProgressDialog.showPDialog(this);

        // This URL is built from BASE_URL plus a path, unlike the other requests here.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                BASE_URL + URL_GET_SERVICES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);

                try {
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject jObj = (JSONObject) json;
                        String status = "";

                        if (jObj.has("status"))
                            status = jObj.getString("status");

                        String data = "";
                        if (jObj.has("response"))
                            data = jObj.getString("response");

                        // The list is emptied before the status is checked, so both "success" and
                        // "exception" rebuild from fresh data, and "exception" shows the empty
                        // message.
                        businessServicesAList.clear();
                        if (status.equals("success")) {
                            // On success "response" must be an array; a string or object here
                            // throws JSONException and shows the fetch-error toast.
                            JSONArray jsonArray = jObj.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObj = (JSONObject) jsonArray.get(i);
                                String idM = innerObj.getString("id");
                                String userIdM = innerObj.getString("user_id");
                                String businessIdM = innerObj.getString("business_id");
                                String titleM = innerObj.getString("title");
                                String desriptionM = innerObj.getString("description");

                                businessServicesAList.add(new BusinessServiceClass(
                                        idM, userIdM, businessIdM, titleM, desriptionM));
                            }
                            setServiceData();
                        } else if (status.equals("exception")) {
                            // No services yet.
                            setServiceData();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void setServiceData() {
        // All rows are removed first, so each fetch replaces the container's contents instead of
        // adding to them.
        servicesContainer.removeAllViews();
        TextView emptyTView = (TextView) findViewById(R.id.emptyTView);
        // With no services, only the empty message is shown and no rows are built.
        if (businessServicesAList.size() == 0) {
            emptyTView.setText("No services added yet.");
            emptyTView.setVisibility(View.VISIBLE);
            return;
        }
        emptyTView.setVisibility(View.GONE);

        for (int i = 0; i < businessServicesAList.size(); i++) {
            // A final copy of the index is captured by the click listeners; each row keeps its own
            // position.
            final int position = i;
            BusinessServiceClass service = businessServicesAList.get(i);

            View serviceView = LayoutInflater.from(this).inflate(R.layout.layout_single_business_service_bd, null);
            ImageView deleteIView = (ImageView) serviceView.findViewById(R.id.deleteProductIView);
            TextView serviceName = (TextView) serviceView.findViewById(R.id.productName);
            TextView serviceDescription = (TextView) serviceView.findViewById(R.id.productKeywords);

            serviceName.setText(service.getServiceName());
            serviceDescription.setText(service.getServiceDescription());

            deleteIView.setVisibility(View.VISIBLE);
            deleteIView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteServicePopup(position);
                }
            });
            serviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), AddServiceActivity.class);
                    i.putExtra("isProductForEdit", true);
                    // The service object is cast to Serializable so it can travel in the intent
                    // for editing.
                    i.putExtra("businessProductObj", (Serializable) businessServicesAList.get(position));
                    // Add and edit share this request code, so onActivityResult refetches after
                    // either one.
                    startActivityForResult(i, ADD_PRODUCT_SERVICE_REQUEST_CODE);
                }
            });
            servicesContainer.addView(serviceView);
        }
    }

    private void deleteServicePopup(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Service");
        builder.setMessage("Are you sure you want to delete this service?");
        builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is read from the list when the user confirms, using the row's position
                // from when the rows were drawn.
                deleteServiceMethod(businessServicesAList.get(position).getServiceId());
            }
        });
        builder.setNegativeButton(R.string.confirm_no, null);
        builder.show();
    }

    private void deleteServiceMethod(final String serviceId) {
        MyProgressDialog.showPDialog(this);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                BASE_URL + URL_DELETE_SERVICE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);

                try {
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject jObj = (JSONObject) json;
                        String status = "";

                        if (jObj.has("status"))
                            status = jObj.getString("status");

                        String data = "";
                        if (jObj.has("response"))
                            data = jObj.getString("response");

                        if (status.equals("success")) {
                            Toast.makeText(BusinessServicesActivity.this, R.string.deleted_succeccfully, Toast.LENGTH_SHORT).show();
                            // After a successful delete the full list is fetched again rather than
                            // removing the row locally.
                            getAllServicesAndDisplay();
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                // serviceId is already a String; the concatenation with "" leaves it unchanged.
                params.put("serviceId", serviceId + "");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * A direct link returns to the dashboard. At the end of the registration flow the dashboard
     * is opened in a fresh task, and its back button then leads home.
     */
    public void skipButton(View view) {
        // Opened from the dashboard, this screen just closes and returns there.
        if (getIntent().getBooleanExtra("isDirectLink", false)) {
            finish();
            return;
        }
        Intent i = new Intent(getApplicationContext(), BusinessDashboardActivity.class);
        // isKeyToHome is passed so the dashboard's back button leads to Home, since this new task
        // has nothing behind it.
        i.putExtra("isKeyToHome", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    public void backButton(View view) {
        finish();
    }

    public void addProductServiceButton(View view) {
        Intent i = new Intent(getApplicationContext(), AddServiceActivity.class);
        i.putExtra("isProductForEdit", false);
        startActivityForResult(i, ADD_PRODUCT_SERVICE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed add or edit does not refresh; only RESULT_OK triggers a refetch.
        if (resultCode == RESULT_OK && requestCode == ADD_PRODUCT_SERVICE_REQUEST_CODE) {
            getAllServicesAndDisplay();
        }
    }
}
