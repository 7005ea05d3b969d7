/*
 * Fetches the sub-categories for the "categoryId" intent extra from the server and shows them in a
 * vertical list, or shows a message in place of the list. onCreate captures the screen size for
 * the adapter and starts the fetch only when a network is available; without one the no-network
 * dialog appears and the list stays empty. getSubCategoriesAndDisplay parses the Volley reply and
 * hands either the built list to setDataToSubCatView or a server message to showEmptyText. Tapping
 * a row forwards both the category id and the tapped sub-category id to BusinessListActivity.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.CustomAdaptors.SubCategoryRecyclerAdaptor;
import com.lanvitra.Models.BusinessAndEventCategoryClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/**
 * Lists the sub-categories of the business category passed as "categoryId". Tapping one opens
 * the business list for that category and sub-category.
 */
public class BusinessSubCategoryActivity extends AppCompatActivity implements Constants {

    private RecyclerView subCategoryRView = null;
    /**
     * Screen width and height in pixels, read once in onCreate before any fetch and passed
     * unchanged to the adapter when the list is built.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_sub_category);

        DisplayMetrics displayMetrics = Utils.getDisplayMetrics(this);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        subCategoryRView = (RecyclerView) findViewById(R.id.subCategoryRView);

        // Without a network the fetch is skipped entirely, so the progress dialog never appears
        // and the RecyclerView never gets an adapter.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
            return;
        }
        getSubCategoriesAndDisplay();
    }

    private void getSubCategoriesAndDisplay() {
        MyProgressDialog.showPDialog(this);
        // The category id is appended straight to the URL constant from Constants; a missing extra
        // gives -1, so the request asks for category -1. The progress dialog shown above is hidden
        // in both the success listener and the error listener.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_BUSINESS_SUB_CATEGORIES + getIntent().getIntExtra("categoryId", -1), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    // nextValue yields whatever top-level value the body holds; only an object
                    // counts as a reply, and an array, string or number ends in the
                    // unable-to-fetch toast.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "", responseStr = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("response")) {
                            // getString also returns an array value as its JSON text, so this read
                            // does not throw on a success reply; the text is only used as the
                            // message for the exception and failure statuses.
                            responseStr = jsonObject.getString("response");
                        }

                        if (status.equals("success")) {
                            ArrayList<BusinessAndEventCategoryClass> subCatDataAList = new ArrayList<>();
                            // On success "response" must be an array of objects, each with id,
                            // title, image and description; one missing key or non-object element
                            // throws JSONException, which drops the whole list and shows the
                            // unable-to-fetch toast instead.
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objects = (JSONObject) jsonArray.get(i);
                                int id = objects.getInt("id");
                                String title = objects.getString("title");
                                String imageUrl = objects.getString("image");
                                String description = objects.getString("description");
                                BusinessAndEventCategoryClass baecc = new BusinessAndEventCategoryClass(id, title, imageUrl);
                                baecc.setDescription(description);
                                subCatDataAList.add(baecc);
                            }
                            setDataToSubCatView(subCatDataAList);
                        } else if (status.equals("exception")) {
                            showEmptyText(responseStr);
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseStr, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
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
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void setDataToSubCatView(ArrayList<BusinessAndEventCategoryClass> subCatDataAList) {
        // An empty success array shows the not-available message rather than an empty list.
        if (subCatDataAList.size() == 0) {
            showEmptyText(getResources().getString(R.string.sub_cat_not_available));
            return;
        }
        // The layout manager, animator and adapter are set only once data arrives, so until then
        // the RecyclerView has none.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        subCategoryRView.setLayoutManager(linearLayoutManager);
        subCategoryRView.setItemAnimator(new DefaultItemAnimator());
        subCategoryRView.setAdapter(new SubCategoryRecyclerAdaptor(this, subCatDataAList, screenWidth, screenHeight) {
            @Override
            public void onSubCatTouch(BusinessAndEventCategoryClass subCategory) {
                Intent intent = new Intent(getApplicationContext(), BusinessListActivity.class);
                // The category id is read again from this activity's intent, so
                // BusinessListActivity receives the same value used for the fetch, -1 included.
                intent.putExtra("categoryId", getIntent().getIntExtra("categoryId", -1));
                intent.putExtra("subCatIdBusiness", subCategory.getId());
                startActivity(intent);
            }
        });
    }

    private void showEmptyText(String message) {
        // Used for both the server's "exception" message and an empty result; the list is hidden
        // and the empty-state TextView shown with the given text.
        subCategoryRView.setVisibility(View.GONE);
        TextView emptyTView = (TextView) findViewById(R.id.emptyTView);
        emptyTView.setText(message);
        emptyTView.setVisibility(View.VISIBLE);
    }

    public void backButton(View view) {
        finish();
    }
}
