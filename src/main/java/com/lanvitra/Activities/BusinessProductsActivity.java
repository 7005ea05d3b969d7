/*
 * Shows the signed-in user's business products in a paged vertical list fetched by POST, and lets
 * the user add, edit or delete them. Pages are requested by offset and limit, and each successful
 * response appends its items to businessProductsAList, which the list adapter and the click
 * handlers also use. Only a load at offset 0 builds the adapter and the scroll listener; later
 * pages just notify the adapter. A delete, or an OK result from the add or edit screen, clears the
 * list and reloads from offset 0. After every loaded page the add button's label is recomputed,
 * and that label decides whether a tap opens the add screen or the premium plan screen.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.CustomAdaptors.ProductsPagerAdapter;
import com.lanvitra.Models.BusinessProductClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.EndlessRecyclerOnScrollListener;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BusinessProductsActivity extends AppCompatActivity implements Constants {

    private LinearLayout productsContainer   = null;
    /**
     * Page size for the first load and for each scroll-triggered load; reloads after a delete or
     * an add or edit result request 10 instead.
     */
    private final int PAGE_LIMIT_DEFAULT   = 20;
    private RecyclerView recyclerView        = null;
    /**
     * Holds every product loaded so far; it is passed to the adapter, and the delete and edit
     * handlers look rows up in it by position, so it is cleared before each full reload.
     */
    private ArrayList<BusinessProductClass> businessProductsAList = new ArrayList<>();
    /**
     * Stays null until a first page with at least one product has been shown.
     */
    private ProductsPagerAdapter            productsPagerAdapter = null;
    private EndlessRecyclerOnScrollListener endlessScrollListener= null;
    /**
     * Its text also serves as a mode flag: addProductServiceButton compares it with the upgrade
     * string to choose which screen to open.
     */
    private TextView                        addProductServiceTView= null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_pf_products_services_list);

        recyclerView =  (RecyclerView) findViewById(R.id.businessProductsRView);
        addProductServiceTView = (TextView) findViewById(R.id.addProductServiceTView);

        productsContainer = (LinearLayout) findViewById(R.id.businessProductsContainerLayout);
        ((View)(productsContainer.getParent())).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        //If true then the screen was opened through a direct link...
        if(getIntent().getBooleanExtra("isDirectLink", false)) {
            // On a direct link the continue button is relabelled, and skipButton then only
            // finishes instead of moving on to the services screen.
            TextView saveTView = (TextView) findViewById(R.id.continueButton);
            saveTView.setText("Done");
        }

        // Starts at offset 0 with 20 items; the request is queued even when offline, and the
        // dialog below only informs the user.
        getAllProductsAndDisplay(0, PAGE_LIMIT_DEFAULT);

        if(!Utils.isConnectedToNetwork(this))
            NoNetworkConnDialog.showErrorDialog(this);
    }

    public void homeButton(View v)
    {
        Intent i =new Intent(getApplicationContext(),HomeScreenActivity.class);
        // Clearing the task leaves the home screen as the only activity, so Back cannot return
        // here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * The index is the number of products already held and the limit is the page size; for
     * example, after two pages of 20 the scroll listener asks for index 40, limit 20. Parsed items
     * are appended, and index 0 marks a fresh load that builds the adapter.
     */
    private void getAllProductsAndDisplay(final int index, final int limit) {
        if (index == 0)
            MyProgressDialog.showPDialog(this);

        MyProgressDialog.showPDialog(this);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.sample-host.example/api/get/user/business-products", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);

                try {
                    // nextValue lets a body that is not a JSON object, such as an array or a bare
                    // string, fall through to the error toast instead of failing on a cast.
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject jObj = (JSONObject) json;
                        // A missing status stays empty and matches none of the branches, so the
                        // response is dropped with only the progress dialog hidden.
                        String status = "";

                        if (jObj.has("status"))
                            status = jObj.getString("status");

                        String data   = "";
                        // Read as a string for the toast messages; on success the same key is read
                        // again below as an array.
                        if (jObj.has("response"))
                            data = jObj.getString("response");

                        if (status.equals("success"))
                        {
                            JSONArray jsonArray = jObj.getJSONArray("response");

                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject object = (JSONObject) jsonArray.get(i);

                                // getString throws JSONException when a field is absent; the catch
                                // shows an error, but products parsed before the bad one stay in
                                // the list.
                                String productId = object.getString("id");
                                String userId = object.getString("user_id");
                                String businessId = object.getString("business_id");
                                String title = object.getString("title");
                                String price = object.getString("price");
                                String description = object.getString("description");
                                String productImages = object.getString("product_images");
                                String featuredImages = object.getString("featured_images");
                                String currency = object.getString("currency");

                                BusinessProductClass bpc = new BusinessProductClass(productId, userId, 
                                        businessId,title, price, description, featuredImages, productImages);
                                bpc.setCurrStr(currency);
                                businessProductsAList.add(bpc);
                            }

                            // Only the first page builds the adapter. If that page is empty,
                            // setProductData does nothing and the adapter stays null, so later
                            // pages cannot refresh the view.
                            if(index == 0)
                                setProductData();
                            else if(productsPagerAdapter != null)
                                productsPagerAdapter.notifyDataSetChanged();

                            // Run after each page, because the basic-user limit depends on how
                            // many products have been loaded.
                            checkForPremiumOrBasicUser();
                        } else if (status.equals("exception")) {
                            // "exception" with nothing loaded is treated as having no products:
                            // the empty message is shown and the add screen opens with
                            // AUTO_ADD_PRO_PORT_REQ_CODE, and cancelling there finishes this
                            // activity in onActivityResult. When products are already loaded, the
                            // list is left as it is.
                            if(businessProductsAList.size() == 0) {
                                ((View) recyclerView.getParent()).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.emptyTView)).setText(R.string.empty_product);
                                findViewById(R.id.emptyTView).setVisibility(View.VISIBLE);

                                Intent i = new Intent(getApplicationContext(), AddProductActivity.class);
                                i.putExtra("isProductForEdit", false);
                                startActivityForResult(i,AUTO_ADD_PRO_PORT_REQ_CODE);
                            }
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
                // The stored integer user id is sent as a string, and so are the offset and the
                // page size.
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                params.put("index", index + "");
                params.put("limit", limit + "");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Premium users can always add a product. Others can add until they hold 5 loaded products;
     * for example, 4 products shows the add label and 5 shows the upgrade label.
     */
    private void checkForPremiumOrBasicUser() {
        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium"))
            addProductServiceTView.setText(R.string.add_product);
        else if(businessProductsAList.size() < 5)
            addProductServiceTView.setText(R.string.add_product);
        else
            addProductServiceTView.setText(R.string.upgrade_to_add_more);
    }

    private void setProductData() {
        // For an empty list nothing is set up, and the views keep their current visibility.
        if(businessProductsAList != null && businessProductsAList.size()> 0)
        {
            ((View) recyclerView.getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyTView).setVisibility(View.GONE);

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            // The adapter reports clicks by position, and the handlers resolve each position
            // against businessProductsAList.
            productsPagerAdapter = new ProductsPagerAdapter(this, businessProductsAList) {
                @Override
                protected void onClickOnDelete(int position) {
                    deleteProductPopup(position);
                }

                @Override
                protected void onClickOnProduct(int position) {
                    Intent i = new Intent(getApplicationContext(), AddProductActivity.class);
                    i.putExtra("isProductForEdit", true);
                    // The cast needs BusinessProductClass to implement Serializable; if it does
                    // not, this throws ClassCastException at runtime.
                    i.putExtra("businessProductObj", (Serializable) businessProductsAList.get(position));
                    startActivityForResult(i, ADD_PRODUCT_SERVICE_REQUEST_CODE);
                }
            };
            recyclerView.setAdapter(productsPagerAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            endlessScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    // current_page is ignored and the list size is used as the offset, so each
                    // request continues after the items actually received.
                    getAllProductsAndDisplay(businessProductsAList.size(), PAGE_LIMIT_DEFAULT);
                }
            };

            // A reload sets up a new listener: the previous one would load pages again
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(endlessScrollListener);
        }
    }

    private void deleteProductPopup(final int position ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_product);
        builder.setMessage(R.string.sure_to_delete_product);
        builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is resolved when Yes is pressed, against the list as it stands at
                // that moment.
                BusinessProductClass bpc = businessProductsAList.get(position);
                String bpc_id = bpc.getProductId();
                deleteProductMethod(bpc_id);
            }
        });
        builder.setNegativeButton(R.string.confirm_no, null);
        builder.show();
    }

    private void deleteProductMethod(final String productId) {
        MyProgressDialog.showPDialog(this);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.sample-host.example/api/post/user/delete/product", new Response.Listener<String>() {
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

                        String data   = "";
                        if (jObj.has("response"))
                            data = jObj.getString("response");

                        if (status.equals("success"))
                        {
                            Toast.makeText(BusinessProductsActivity.this, R.string.product_deleted, Toast.LENGTH_SHORT).show();
                            // The list is cleared before the index-0 reload, so the fresh results
                            // are not appended after stale ones and the adapter is rebuilt.
                            businessProductsAList.clear();
                            getAllProductsAndDisplay(0, 10);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), R.string.unable_to_delete_product, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_delete_product, Toast.LENGTH_SHORT).show();
                }

                // Runs after every parsed response, including failures; the adapter is non-null
                // here because deletes can only start from an adapter row.
                productsPagerAdapter.notifyDataSetChanged();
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
                params.put("productId", productId + "");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    public void skipButton(View view) {
        // Moving on requires at least one loaded product.
        if(businessProductsAList.size()==0){
            Toast.makeText(this, R.string.please_add_min_1_pro, Toast.LENGTH_SHORT).show();
            return;
        }
        if(getIntent().getBooleanExtra("isDirectLink", false)) {
            finish();
            return;
        }
        Intent i= new Intent(getApplicationContext(),BusinessServicesActivity.class);
        // Passes the caller's update flag through to the services screen, with false when it is
        // absent.
        i.putExtra("isUpdateBusiness", getIntent().getBooleanExtra("isUpdateBusiness", false));
        startActivity(i);
    }

    public void backButton(View view){
        finish();
    }

    public void addProductServiceButton(View view) {
        // Compares the label with the upgrade string set by checkForPremiumOrBasicUser; any other
        // label opens the add screen in create mode.
        if(addProductServiceTView.getText().toString().equals(getResources().getString(R.string.upgrade_to_add_more))) {
            Intent i = new Intent(getApplicationContext(), PremiumPlanActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(getApplicationContext(), AddProductActivity.class);
            i.putExtra("isProductForEdit", false);
            startActivityForResult(i, ADD_PRODUCT_SERVICE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            // Either an edit or a new product makes the loaded list stale, so it is cleared and
            // reloaded from offset 0.
            if(requestCode == ADD_PRODUCT_SERVICE_REQUEST_CODE || requestCode == AUTO_ADD_PRO_PORT_REQ_CODE) {
                businessProductsAList.clear();
                getAllProductsAndDisplay(0, 10);
            }
        } else if(resultCode == RESULT_CANCELED) {
            // Cancelling the add screen that opened automatically leaves this screen with no
            // products, so it closes as well.
            if(requestCode == AUTO_ADD_PRO_PORT_REQ_CODE) {
                finish();
            }
        }
    }
}
