/*
 * Lets the user pick followers from a paged list and returns their ids to the calling activity.
 * onCreate posts the first page request, and the response handler builds the RecyclerView adapter
 * and an endless-scroll listener. Each later scroll-triggered request uses the current list size
 * as its offset and appends to the same followingArrayList that the adapter displays. Tapping the
 * edit view gathers the selected rows into a RESULT_OK intent under "data", while back and the
 * back image both return RESULT_CANCELED. Paging can only start once the first page arrives
 * non-empty, since that is the only point where the scroll listener is attached.
 */
package com.lanvitra.Activities;

import android.os.Bundle;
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
import com.lanvitra.CustomAdaptors.FollowersPagerAdapter;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SelectFollowersActivity extends AppCompatActivity implements View.OnClickListener, Constants {

    private TextView tvEdit;
    private ImageView imgBack;
    private RecyclerView recFollowersList;
    private EndlessRecyclerOnScrollListener endlessScrollListener;
    private FollowersPagerAdapter followersPagerAdapter;
    /**
     * Single backing list shared by the adapter, the paging offset and the selection step;
     * responses append to it, never replace it.
     */
    private ArrayList<FollowingNotifModel> followingArrayList = new ArrayList<>();

    private String strEdit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_followers);
        // getIds must run before handleListener, which dereferences the views it looks up.
        getIds();
        handleListener();
        // Call following API
        followingApiCall(String.valueOf(PreferenceStore
                        .getPreference(getApplicationContext()).getInt("id")), "0",
                PAGE_LIMIT_DEFAULT);

        // The request is queued before the connectivity check, so being offline only adds the
        // error dialog; the queued request is not withdrawn, and its failure reaches
        // onErrorResponse.
        if (!Utils.isConnectedToNetwork(SelectFollowersActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(SelectFollowersActivity.this);
        }
    }

    private void getIds() {
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        imgBack = (ImageView) findViewById(R.id.img_back);
        recFollowersList = (RecyclerView) findViewById(R.id.followers_list);

    }

    private void handleListener() {
        tvEdit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * Called only for the first page; with an empty first page nothing is attached, so there is no
     * adapter, no scroll listener and no further paging.
     */
    private void setAdapter() {

        if (followingArrayList != null && followingArrayList.size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recFollowersList.setLayoutManager(linearLayoutManager);
            // The anonymous subclass leaves onClickOnBusinessName empty, so tapping a business
            // name in this picker does nothing.
            followersPagerAdapter = new FollowersPagerAdapter(this, followingArrayList) {
                @Override
                protected void onClickOnBusinessName(int position) {
                }
            };
            recFollowersList.setAdapter(followersPagerAdapter);
            recFollowersList.setItemAnimator(new DefaultItemAnimator());

            endlessScrollListener = new EndlessRecyclerOnScrollListener(
                    linearLayoutManager) {

                @Override
                public void onLoadMore(int current_page) {
                    // The offset is the number of rows already held: with 20 rows loaded, the next
                    // request sends index "20" with limit PAGE_LIMIT_DEFAULT, and the response is
                    // appended after them.
                    followingApiCall(String.valueOf(PreferenceStore.getPreference(getApplicationContext()).getInt("id")), String.valueOf(followingArrayList.size()), PAGE_LIMIT_DEFAULT);
                }
            };
            recFollowersList.addOnScrollListener(endlessScrollListener);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit: {
                getSelectedIdsAndFinish();
                break;
            }
            case R.id.img_back: {
                // Both exits hand the launching intent back with RESULT_CANCELED, which
                // SendNotificationActivity treats as dropping the selection and falling back to
                // sending to all.
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        }
    }

    // Override onBackPressed to handle this explicitly
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Blocks an empty submission with a toast and keeps the screen open; otherwise it collects ids
     * in list order. For example, rows with ids 7, 9 and 12 where 9 and 12 are ticked yield ["9",
     * "12"], returned as a Serializable ArrayList under "data".
     */
    private void getSelectedIdsAndFinish() {

        boolean isSomethingSelected = false;
        for (FollowingNotifModel fnModel : followingArrayList) {
            if (fnModel.isSelected()) {
                isSomethingSelected = true;
                break;
            }
        }

        if (!isSomethingSelected) {
            Toast.makeText(this, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<String> selectedIds = new ArrayList<>();
        for (int i = 0; i < followingArrayList.size(); i++) {
            if (followingArrayList.get(i).isSelected()) {
                selectedIds.add(followingArrayList.get(i).getId() + "");
            }
        }

        // putExtra on getIntent() reuses the launching intent as the result carrier, so any extras
        // it arrived with are returned as well.
        setResult(RESULT_OK, getIntent().putExtra("data", selectedIds));
        finish();
    }


    // Hit following api
    private void followingApiCall(final String str_userId, final String index, final String count) {

        // The blocking progress dialog only covers the first page; later pages load silently while
        // scrolling, though every response and error still calls hidePDialog.
        if (index.trim().equals("0")) {
            MyProgressDialog.showPDialog(this);
        }
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://app-backend.example/api/v2/business/follower",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        MyProgressDialog.hidePDialog();
                        try {
                            // nextValue accepts any JSON value; anything other than an object,
                            // such as an array, bare string or number, gets the unable-to-fetch
                            // toast.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {

                                JSONObject obj = (JSONObject) json;
                                String status = "";
                                String resp = "";

                                if (obj.has("status")) {
                                    status = obj.getString("status");
                                }
                                if (obj.has("response")) {
                                    resp = obj.getString("response");
                                }
                                // Only "success" with an array under "response" adds rows; a
                                // success whose "response" is not an array is ignored, and
                                // "failure" or unknown statuses change nothing.
                                if (status.equals("success")) {
                                    JSONArray dataArray = obj.optJSONArray("response");
                                    if (dataArray != null) {
                                        // Non-object entries are skipped. A missing "first_name"
                                        // reads as empty, a missing "image" as no logo.
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject articleObj = dataArray.optJSONObject(i);
                                            if (articleObj != null) {
                                                FollowingNotifModel notificationModel = new FollowingNotifModel();
                                                // optInt gives 0 when "id" is missing or not
                                                // numeric, so such rows are kept with id 0 and would
                                                // be returned as "0" if selected.
                                                notificationModel.setId(articleObj.optInt("id"));
                                                notificationModel.setTitle(articleObj.optString("first_name"));
                                                notificationModel.setBusinessLogo(articleObj.optString("image", null));

                                                followingArrayList.add(notificationModel);
                                            }
                                        }
                                        // The index passed into this call, not the list size,
                                        // decides whether to build the adapter or only refresh it.
                                        if (index.equals("0")) {
                                            setAdapter();
                                        } else {
                                            // For later pages the adapter already wraps
                                            // followingArrayList, so notifying it is enough to
                                            // show the appended rows.
                                            if (followersPagerAdapter != null)
                                                followersPagerAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else if (status.equals("exception")) {
                                    // An "exception" status with nothing loaded hides both the
                                    // list and the edit view, leaving back as the only exit; once
                                    // rows exist, that status is ignored.
                                    if (followingArrayList != null && followingArrayList.size() == 0) {
                                        recFollowersList.setVisibility(View.GONE);
                                        tvEdit.setVisibility(View.GONE);
                                    }
                                } else if (status.equals("failure")) {
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                MyProgressDialog.hidePDialog();
                Toast.makeText(getApplicationContext(),
                        R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters
                Map<String, String> map = new HashMap<String, String>();
                // Volley reads these params when it builds the POST body; businessId comes from
                // stored preferences, and index and limit are sent as the strings given to this
                // call.
                map.put("businessId", PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") + "");
                map.put("index", index + "");
                map.put("limit", count + "");
                Log.d("MAP ????", map.toString());
                return map;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
       }
}
