/*
 * Shows the businesses the signed-in user follows as a paged list and lets the user unfollow a
 * selection of them. followingApiCall posts the user id with an index and limit and appends the
 * parsed rows to followingArrayList; index "0" builds the adapter and endless-scroll listener,
 * while later pages only notify the adapter. The tvEdit label works as a two-state switch: "Edit"
 * turns on selection in the adapter, "Unfollow" confirms and posts the selected ids, after which
 * the list is cleared and reloaded from index 0. Tapping a business name fetches that business's
 * full details and opens BusinessDetailsActivity with them.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.CustomAdaptors.FollowingPagerAdapter;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.Models.FollowingNotifModel;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.EndlessRecyclerOnScrollListener;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FollowingActivity extends AppCompatActivity implements View.OnClickListener, Constants {
    private RecyclerView recFollowersList;
    private FollowingPagerAdapter followersPagerAdapter;
    private TextView tvEdit;
    private String strEdit = "";
    private ImageView imgBack;
    /**
     * Shared by the adapter, the paging listener and the unfollow code; its size is the index of
     * the next page, and it is cleared only after a successful unfollow.
     */
    private ArrayList<FollowingNotifModel> followingArrayList = new ArrayList<>();
    private EndlessRecyclerOnScrollListener endlessScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);
        getIds();
        handleListener();
        // The first page is requested at index "0" before the network check runs; the user id
        // comes from the stored "id" preference.
        followingApiCall(String.valueOf(PreferenceStore.getPreference(getApplicationContext()).getInt("id")), "0", PAGE_LIMIT_DEFAULT);
        if (!Utils.isConnectedToNetwork(this)) {
           NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    private void getIds() {
        tvEdit = findViewById(R.id.tv_edit);
        imgBack = findViewById(R.id.img_back);
        recFollowersList = findViewById(R.id.followers_list);
    }

    private void handleListener() {
        tvEdit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    private void setAdapter() {
        // If the first page yields no rows, no adapter or scroll listener is created and
        // followersPagerAdapter stays null; the Edit branch of onClick checks the list size before
        // touching it.
        if (followingArrayList != null && followingArrayList.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recFollowersList.setLayoutManager(layoutManager);
            followersPagerAdapter = new FollowingPagerAdapter(this, followingArrayList){
                @Override
                protected void onClickOnBusinessName(int pos) {
                    // pos is an adapter position and is used directly as an index into
                    // followingArrayList to pick the business id.
                    getBusinessDetailsAndGo(followingArrayList.get(pos).getBusinessId());
                }
            };
            recFollowersList.setAdapter(followersPagerAdapter);
            recFollowersList.setItemAnimator(new DefaultItemAnimator());

            // The page number passed in is not used; the offset is the current row count. Example:
            // after a first page of 10 rows the next request sends index "10".
            endlessScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    followingApiCall(String.valueOf(PreferenceStore.getPreference(getApplicationContext()).getInt("id")), String.valueOf(followingArrayList.size()), PAGE_LIMIT_DEFAULT);
                }
            };
            // setAdapter runs again after every reload from index 0, so old listeners are removed
            // first to keep only one paging listener on the list.
            recFollowersList.clearOnScrollListeners();
            recFollowersList.addOnScrollListener(endlessScrollListener);
        }
    }

    /**
     * Posts the business id and, on success, maps the businessDetails object into a
     * BusinessDetailClass and starts BusinessDetailsActivity with it under the "businessObj"
     * extra.
     */
    private void getBusinessDetailsAndGo(final int id) {
        MyProgressDialog.showPDialog(this);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.service-host.example/api/get/user/business/details", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "";
                        String message = "";
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("response")) {
                            message = jsonObject.getString("response");
                        }
                        if (status.equals("success")) {
                            // On success "response" must be an object holding businessDetails; any
                            // required key that is absent makes getString or getInt throw, which
                            // lands in the catch below and shows unable_to_fetch_data.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                            JSONObject busObj = jsonObject1.getJSONObject("businessDetails");
                            int bDId = busObj.getInt("id");
                            int userId = busObj.getInt("user_id");
                            String businessId = busObj.getString("business_id");
                            String title = busObj.getString("title");
                            String keywords = busObj.getString("keywords");
                            String aboutUs = busObj.getString("about_us");
                            String address = busObj.getString("address");
                            String city = busObj.getString("city");
                            String state = busObj.getString("state");
                            String country = busObj.getString("country");
                            String pinCode = busObj.getString("pin_code");
                            String mobileNumber = busObj.getString("mobile_number");
                            String email = busObj.getString("email");
                            String website = busObj.getString("website");
                            String workingHours = busObj.getString("working_hours");
                            String banner = busObj.getString("banner");
                            String businessLogo = busObj.getString("business_logo");
                            String identityProof = busObj.getString("identity_proof");
                            String businessProof = busObj.getString("business_proof");
                            int isIdentityProofValidate = busObj.getInt("is_identity_proof_validate");
                            int isBusinessProofValidate = busObj.getInt("is_business_proof_validate");
                            // distance_in_km is the only optional field; when absent the value
                            // stays null.
                            String getKmRange = null;
                            if (busObj.has("distance_in_km")) {
                                getKmRange = busObj.getString("distance_in_km");
                            }
                            String currency = busObj.getString("currency");
                            String country_code = busObj.getString("country_code");
                            int bussinessCategoryId = busObj.getInt("bussiness_category_id");
                            String latitude = busObj.getString("latitude");
                            String longitude = busObj.getString("longitude");
                            String portfolioId = busObj.getString("portfolio_id");

                            // The rating is read from the outer response object, not from
                            // businessDetails, and is set after construction.
                            String rating = jsonObject1.getString("rating");

                            BusinessDetailClass bDC = new BusinessDetailClass(bDId, userId, businessId, title, keywords, aboutUs, address, city, state, country, pinCode, mobileNumber, email, website, workingHours, banner, businessLogo, identityProof, businessProof, isIdentityProofValidate, isBusinessProofValidate, getKmRange, bussinessCategoryId, latitude, longitude, currency, country_code, portfolioId);
                            bDC.setRating(rating);

                            Intent startBusiness = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                            startBusiness.putExtra("businessObj", bDC);
                            startActivity(startBusiness);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to the business details url
                Map<String, String> params = new HashMap<>();
                // The int id is sent as its decimal string.
                params.put("businessId", "" + id);

                Log.d("map>>", params.toString());

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_edit:
                // The toggle is driven by comparing the visible label to the literals "Edit" and
                // "Unfollow", which are also the only texts this class sets.
                strEdit = tvEdit.getText().toString();
                if (strEdit.equals("Edit")) {
                    // followersPagerAdapter exists only once a non-empty page has been shown, so
                    // this size check is what keeps the call below from hitting a null adapter.
                    if (followingArrayList.size() != 0) {
                        followersPagerAdapter.activateButtons(true);
                        tvEdit.setText("Unfollow");
                    } else {
                        Toast.makeText(this, "List is empty", Toast.LENGTH_SHORT).show();
                    }
                } else if (strEdit.equals("Unfollow")) {
                    unfollowSelectedBusinesses();
                }
                break;
        }
    }

    private void unfollowSelectedBusinesses() {
        // Looks for at least one selected row; the first hit ends the scan.
        boolean isSomeThingSelected = false;
        for (FollowingNotifModel f : followingArrayList) {
            if (f.isSelected()) {
                isSomeThingSelected = true;
                break;
            }
        }
        // With nothing selected the screen returns to normal mode instead of asking for
        // confirmation.
        if (!isSomeThingSelected) {
            tvEdit.setText("Edit");
            followersPagerAdapter.activateButtons(false);
            Toast.makeText(this, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_following);
            builder.setMessage(R.string.delete_selected_following);
            builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The unfollow request starts only from the positive button; the negative
                    // button has no listener and just dismisses the dialog.
                    unfollow();
                }
            });
            builder.setNegativeButton(R.string.confirm_no, null);
            builder.show();
        }
    }

    /**
     * Posts the selected ids and, on success, clears the list and reloads it from index 0; the
     * label and adapter buttons are reset after any parsed or unparsed response.
     */
    private void unfollow() {

        MyProgressDialog.showPDialog(this);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.service-host.example/api/v2/business/delete/following", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "";
                        String message = "";
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("response")) {
                            message = jsonObject.getString("response");
                        }
                        if (status.equals("success")) {
                            // The server's response text is replaced with a fixed success message.
                            message = "Deleted from list successfully";
                            Toast.makeText(FollowingActivity.this, message, Toast.LENGTH_SHORT).show();
                            // Clearing before the reload makes the fresh page-0 response rebuild
                            // the adapter through setAdapter instead of appending to stale rows.
                            followingArrayList.clear();
                            followingApiCall(String.valueOf(PreferenceStore.getPreference(getApplicationContext()).getInt("id")), "0", PAGE_LIMIT_DEFAULT);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                }
                // This reset runs after every response the listener receives, success or not; the
                // error listener does not reset it, so a network error leaves the screen in
                // Unfollow mode with the selection intact.
                tvEdit.setText("Edit");
                followersPagerAdapter.activateButtons(false);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }

        }) {

            /**
             * Passing the user id and the comma-separated ids to unfollow
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapData = new Hashtable<>();
                mapData.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                // getParams runs when the request is sent, so the selection is read at that moment
                // rather than when the dialog was confirmed.
                mapData.put("id", getArrangedString());
                Log.d("mapData >>>", mapData.toString());
                return mapData;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Joins the ids of the selected rows with commas and drops the trailing comma. Example:
     * selected ids 4 and 9 give "4,9," and then "4,9"; with no selection the result is "".
     */
    private String getArrangedString() {
        String arrangedStr = "";
        for (int i = 0; i < followingArrayList.size(); i++) {
            if (followingArrayList.get(i).isSelected()) {
                arrangedStr += followingArrayList.get(i).getId() + ",";
            }
        }
        if (!arrangedStr.isEmpty()) {
            int lastIndex = arrangedStr.lastIndexOf(",");
            arrangedStr = arrangedStr.substring(0, lastIndex);
        }
        return arrangedStr;
    }

    /**
     * index is a row offset sent as a string; "0" means a fresh load that shows the progress
     * dialog and builds the adapter, any other value appends to the existing list.
     */
    private void followingApiCall(final String userId, final String index, final String limit) {

        // Later pages load without the dialog, though hidePDialog is still called on every
        // response.
        if (index.trim().equals("0")) {
            MyProgressDialog.showPDialog(this);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.service-host.example/api/v2/business/following", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>", response);
                MyProgressDialog.hidePDialog();
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        String status = "";
                        String message = "";
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("response")) {
                            message = jsonObject.getString("response");
                        }
                        if (status.equals("success")) {
                            // optJSONArray yields null when "response" is not an array; then
                            // nothing is added and, on a first load, no adapter is built.
                            JSONArray jsonArray = jsonObject.optJSONArray("response");
                            if (jsonArray != null) {
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    // Entries that are not objects are skipped, and missing fields
                                    // fall back to 0 or "" through the opt getters.
                                    JSONObject item = jsonArray.optJSONObject(i);
                                    if (item != null) {
                                        FollowingNotifModel followingNotifModel = new FollowingNotifModel();
                                        followingNotifModel.setId(item.optInt("id"));
                                        followingNotifModel.setUserId(item.optInt("user_id"));
                                        followingNotifModel.setBusinessId(item.optInt("business_id"));
                                        followingNotifModel.setTitle(item.optString("title"));
                                        followingNotifModel.setBussinessCategoryId(item.optInt("bussiness_category_id"));
                                        followingNotifModel.setBussinessSubcategoryId(item.optInt("bussiness_subcategory_id"));
                                        followingNotifModel.setBusinessLogo(item.optString("business_logo"));
                                        // New rows always start unselected, so a reload after
                                        // unfollowing shows no leftover selection.
                                        followingNotifModel.setSelected(false);
                                        followingArrayList.add(followingNotifModel);
                                    }
                                }
                                // A first page with rows calls setAdapter; a later page only
                                // refreshes the adapter, if one exists.
                                if (index.equals("0")) {
                                    setAdapter();
                                } else {
                                    if (followersPagerAdapter != null) {
                                        followersPagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else if (status.equals("exception")) {
                            // An "exception" status hides the list and the Edit control only when
                            // no rows are loaded yet; a "failure" status is ignored.
                            if (followingArrayList != null && followingArrayList.size() == 0) {
                                recFollowersList.setVisibility(View.GONE);
                                tvEdit.setVisibility(View.GONE);
                            }
                        } else if (status.equals("failure")) {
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
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                MyProgressDialog.hidePDialog();
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }

        }) {

            /**
             * Passing the user id and the paging parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapData = new HashMap<>();
                mapData.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                // index and limit are sent exactly as passed; the limit comes from
                // PAGE_LIMIT_DEFAULT in Constants.
                mapData.put("index", index + "");
                mapData.put("limit", limit + "");
                Log.d("MAP ????", mapData.toString());
                return mapData;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
