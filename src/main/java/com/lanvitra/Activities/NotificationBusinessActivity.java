/*
 * Shows the signed-in user's business notifications in a paged list and lets the user select and
 * delete some of them. onCreate posts the first page request with offset zero. Its reply fills
 * notifArrayList and builds the adapter and an endless-scroll listener, which later asks for more
 * rows using the list's current size as the offset. The Edit label also serves as a mode flag: the
 * first tap turns on the adapter's selection buttons and relabels it Delete, the second tap
 * confirms and posts the selected ids, and a successful delete clears the list and reloads from
 * offset zero. Tapping a business name fetches that business's full details and opens
 * BusinessDetailsActivity with them.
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
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.CustomAdaptors.NotificationBusinessPagerAdapter;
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

/**
 * Main responsibility is to show business notifications and also allowing
 * them to delete selected notifications.
 */
public class NotificationBusinessActivity extends AppCompatActivity implements Constants, View.OnClickListener {

    /**
     * Vertical list of notifications; its layout manager, adapter and scroll listener are set only
     * once a first page with at least one row has arrived.
     */
    private RecyclerView recNotifList;
    private ImageView imgBack;
    /**
     * Label that acts as the Edit/Delete toggle; onClick reads its text to decide which step to
     * take, so the literal strings it is set to must match the ones compared there.
     */
    private TextView tvEdit;
    /**
     * Holds the label text read on the last Edit/Delete tap; only onClick reads it.
     */
    private String strEdit = "";
    /**
     * Rebuilt together with the adapter each time setAdapter runs.
     */
    private EndlessRecyclerOnScrollListener endlessScrollListener;
    /**
     * Null until the first non-empty page arrives; onClick only touches it after checking that the
     * list is non-empty, and the list can only hold rows after setAdapter has created it.
     */
    private NotificationBusinessPagerAdapter notifPagerAdapter;
    /**
     * Single backing list shared with the adapter: pages are appended here, the adapter reads it
     * by position, its size is the offset for the next page, and the selected flags on its items
     * decide what gets deleted.
     */
    private ArrayList<FollowingNotifModel> notifArrayList = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_business);

        //getting ids of view
        getIds();
        //setting listener
        handleListener();

        // First page: the stored user id, offset "0" so that the progress dialog is shown and the
        // adapter is built, and the default page size; the request is queued before the
        // connectivity check below, which only adds an error dialog.
        notifApiCall( String.valueOf(PreferenceStore.getPreference(getApplicationContext()).getInt("id")),"0",PAGE_LIMIT_DEFAULT);

        if (!Utils.isConnectedToNetwork(this)) {
            final AppCompatActivity compatActivity = NotificationBusinessActivity.this;
            NoNetworkConnDialog.showErrorDialog(compatActivity);
        }
    }

    /**
     * Getting ids of view
     */
    private void getIds() {
        tvEdit = findViewById(R.id.tv_edit);
        imgBack = findViewById(R.id.img_back);
        recNotifList = findViewById(R.id.followers_list);
    }

    /**
     * setting listener
     */
    private void handleListener() {
        tvEdit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * set adapter on recycler view
     */
    private void setAdapter() {

        // With no rows nothing is attached, so an empty first page leaves the list without an
        // adapter or scroll listener.
        if (notifArrayList != null && notifArrayList.size() > 0) {
            final LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recNotifList.setLayoutManager(manager);

            // Anonymous subclass so that a tap on a row's business name resolves that row's
            // business id from the shared list and opens its details.
            notifPagerAdapter = new NotificationBusinessPagerAdapter(this, notifArrayList) {
                @Override
                protected void onClickOnBusinessName(final int pos) {
                    getBusinessDetailsAndGo(notifArrayList.get(pos).getBusinessId());
                }
            };
            recNotifList.setAdapter(notifPagerAdapter);
            recNotifList.setItemAnimator(new DefaultItemAnimator());
            // Asks for the next page when scrolling nears the end; the offset is the number of
            // rows already held rather than current_page, so with 20 rows loaded it requests index
            // "20".
            endlessScrollListener = new EndlessRecyclerOnScrollListener(manager) {
                @Override
                public void onLoadMore(int current_page) {
                    final int id = PreferenceStore.getPreference(getApplicationContext()).getInt("id");
                    notifApiCall(String.valueOf(id), String.valueOf(notifArrayList.size()), PAGE_LIMIT_DEFAULT);
                }
            };
            // setAdapter runs again after each reload from offset zero, so the old listeners are
            // dropped first; without this each reload would stack another listener, and each
            // listener would fire its own page request.
            recNotifList.clearOnScrollListeners();
            recNotifList.addOnScrollListener(endlessScrollListener);
        }
    }

    /**
     * get business details and pass full data to the next activity.
     *
     * @param businessId id
     */
    private void getBusinessDetailsAndGo(final int businessId) {
        // Shown here and hidden in both the success and the error callbacks.
        MyProgressDialog.showPDialog(this);

        // Posts businessId as a form parameter; the reply carries status and response keys like
        // the other calls in this activity.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.app.example/api/get/user/business/details",
                response -> {
                    // Do something with the response
                    MyProgressDialog.hidePDialog();
                    Log.d("Response data >>>", response);
                    try {
                        // nextValue lets a non-object reply, such as a bare string or an array,
                        // fall through to the else branch instead of throwing.
                        final Object jsonObject = new JSONTokener(response).nextValue();
                        if (jsonObject instanceof JSONObject) {
                            final JSONObject jsonObj = (JSONObject) jsonObject;

                            // A missing key leaves the value empty, so a reply without a status
                            // matches none of the branches below and is ignored.
                            String status = "";
                            if (jsonObj.has("status"))
                                status = jsonObj.getString("status");

                            // On failure or exception the server's text under response becomes the
                            // toast; on success the same key holds an object, which is read again
                            // below.
                            String message = "";
                            if (jsonObj.has("response"))
                                message = jsonObj.getString("response");

                            if (status.equals("success")) {
                                // Every getString and getInt below needs its key; a single missing
                                // field throws JSONException, which is caught at the end, and the
                                // user sees the unable-to-fetch toast instead of the details
                                // screen.
                                final JSONObject response1 = jsonObj.getJSONObject("response");
                                final JSONObject businessObject = response1.getJSONObject("businessDetails");

                                final int id = businessObject.getInt("id");
                                final int userId = businessObject.getInt("user_id");
                                final String businessId1 = businessObject.getString("business_id");
                                final String title = businessObject.getString("title");
                                final String keywords = businessObject.getString("keywords");
                                final String aboutUs = businessObject.getString("about_us");
                                final String address = businessObject.getString("address");
                                final String city = businessObject.getString("city");
                                final String state = businessObject.getString("state");
                                final String country = businessObject.getString("country");
                                final String pinCode = businessObject.getString("pin_code");
                                final String mobileNumber = businessObject.getString("mobile_number");
                                final String email = businessObject.getString("email");
                                final String website = businessObject.getString("website");
                                final String workingHours = businessObject.getString("working_hours");
                                final String banner = businessObject.getString("banner");
                                final String businessLogo = businessObject.getString("business_logo");
                                final String identityProof = businessObject.getString("identity_proof");
                                final String businessProof = businessObject.getString("business_proof");
                                final int identityProofValidate = businessObject.getInt("is_identity_proof_validate");
                                final int businessProofValidate = businessObject.getInt("is_business_proof_validate");
                                // distance_in_km is the only optional field here and stays null
                                // when absent.
                                String distance = null;
                                if (businessObject.has("distance_in_km")) {
                                    distance = businessObject.getString("distance_in_km");
                                }
                                final String currency = businessObject.getString("currency");
                                final String countryCode = businessObject.getString("country_code");
                                final int categoryId = businessObject.getInt("bussiness_category_id");
                                final String latitude = businessObject.getString("latitude");
                                final String longitude = businessObject.getString("longitude");
                                final String portfolioId = businessObject.getString("portfolio_id");

                                // The rating sits beside businessDetails inside response, not
                                // within it, and is set separately because the constructor takes
                                // no rating.
                                final String ratingCount = response1.getString("rating");

                                final BusinessDetailClass businessObj = new BusinessDetailClass(id, userId, businessId1, title, keywords, aboutUs, address, city, state, country,
                                        pinCode, mobileNumber, email, website, workingHours, banner, businessLogo, identityProof, businessProof,
                                        identityProofValidate, businessProofValidate, distance, categoryId, latitude, longitude, currency,
                                        countryCode, portfolioId);
                                businessObj.setRating(ratingCount);

                                final Intent intent = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                                // The whole object travels as an extra under the key businessObj,
                                // so BusinessDetailsActivity must read it with that key.
                                intent.putExtra("businessObj", businessObj);
                                startActivity(intent);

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
                },
                error -> {
                    // Handle error
                    MyProgressDialog.hidePDialog();
                    Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                // The int id is sent as its decimal string, so 42 becomes "42".
                params.put("businessId", "" + businessId);
                Log.d("map>>", params.toString());
                return params;
            }
        };

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Handling all the click listener
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_edit:

                // The current label is the mode: Edit means selection is off, Delete means it is
                // on.
                strEdit = tvEdit.getText().toString();
                // Entering select mode needs a non-empty list, which also guarantees that
                // setAdapter has already created notifPagerAdapter.
                if (strEdit.equals("Edit")) {
                    //to check list is empty or not
                    if (notifArrayList.size() != 0) {
                        //activating button
                        notifPagerAdapter.activateButtons(true);
                        tvEdit.setText("Delete");
                    } else {
                        Toast.makeText(this, "List is empty", Toast.LENGTH_SHORT).show();
                    }

                } else if (strEdit.equals("Delete")) {
                    // In select mode a second tap leads to the confirmation dialog or, if nothing
                    // is ticked, back to Edit.
                    deleteSelected();
                }

                break;

            case R.id.img_back:
                // Closes this screen, the same as backButton.
                finish();
                break;
        }
    }

    /**
     * Delete selected items
     */
    private void deleteSelected() {

        //to check any item is checked or not
        boolean isSaved = false;
        // Stops at the first selected row, since one is enough to offer deletion.
        for (final FollowingNotifModel bean : notifArrayList) {
            if (bean.isSelected()) {
                isSaved = true;
                break;
            }
        }

        //if not checked and also could not delete anything
        if (!isSaved) {
            // With nothing ticked the screen leaves select mode rather than staying in Delete.
            tvEdit.setText("Edit");
            notifPagerAdapter.activateButtons(false);

            Toast.makeText(this, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
        } else {
            //To show confirm dialog permission to send request
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_notif);
            builder.setMessage(R.string.delete_selected_notif);
            // Only the positive button sends the delete request; the negative button has no
            // listener, so cancelling leaves the screen in Delete mode with the selections kept.
            builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //Now Deleting items
                    delete();
                }
            });
            builder.setNegativeButton(R.string.confirm_no, null);
            builder.show();

        }
    }

    /**
     * Generating string of id's which is selected.
     *
     * @return return id's for delete dialog
     */
    private String getArrangedString() {
        // Builds a comma-separated id list of the ticked rows: with ids 4 and 9 ticked it builds
        // "4,9," and trims it to "4,9". With none ticked it returns the empty string.
        final StringBuilder sb = new StringBuilder();

        //adding all the id without last comma
        for (int i = 0; i < notifArrayList.size(); i++) {
            if (notifArrayList.get(i).isSelected()) {
                sb.append(notifArrayList.get(i).getId()).append(",");
            }
        }
        String allIds = sb.toString();
        // The guard matters because on an empty string lastIndexOf returns -1, which would make
        // substring throw.
        if (!allIds.isEmpty()) {
            allIds = allIds.substring(0, allIds.lastIndexOf(","));
        }
        return allIds;
    }


    /**
     * Get all latest business notifications
     *
     * @param userId user id
     */
    private void notifApiCall(final String userId, final String index, final String limit) {
        // Only the first page shows the blocking dialog, and later pages load quietly while the
        // user scrolls, but every reply still calls hidePDialog.
        if (index.trim().equals("0")) {
            MyProgressDialog.showPDialog(this);
        }
        // Posts userId, index and limit as form fields; index is the row offset and limit is the
        // page size.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.app.example/api/v2/business-notification",
                response -> {
                    // Do something with the response
                    Log.d("Response data >>>", response);
                    MyProgressDialog.hidePDialog();

                    try {
                        final Object jsonObject = new JSONTokener(response).nextValue();
                        if (jsonObject instanceof JSONObject) {
                            final JSONObject jsonObj = (JSONObject) jsonObject;

                            String status = "";
                            if (jsonObj.has("status"))
                                status = jsonObj.getString("status");

                            String message = "";
                            if (jsonObj.has("response"))
                                message = jsonObj.getString("response");

                            if (status.equals("success")) {

                                // optJSONArray gives null when response is not an array, so an
                                // empty or non-array success reply adds nothing and leaves the
                                // list as it was.
                                JSONArray jsonArray = jsonObj.optJSONArray("response");
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    int length = jsonArray.length();

                                    for (int i = 0; i < length; i++) {
                                        // Non-object entries are skipped. Within an object,
                                        // business_id is optional and defaults to 0, while the
                                        // other fields and the nested time object are required. A
                                        // missing one jumps to the catch below: rows already added
                                        // stay in the list, but the adapter is not refreshed.
                                        final JSONObject singleFollowerObj = jsonArray.optJSONObject(i);

                                        if (singleFollowerObj != null) {
                                            final FollowingNotifModel model = new FollowingNotifModel();

                                            final int id = singleFollowerObj.getInt("notification_id");
                                            final int businessId = singleFollowerObj.optInt("business_id");
                                            final String businessName = singleFollowerObj.getString("business_name");
                                            final String businessLogo = singleFollowerObj.getString("business_logo");
                                            final String businessDisplayId = singleFollowerObj.getString("business_display_id");
                                            final JSONObject timeObject = singleFollowerObj.getJSONObject("time");
                                            final String createdAt = timeObject.getString("date");
                                            model.setId(id);
                                            model.setBusinessId(businessId);
                                            model.setTitle(businessName);
                                            model.setBusinessLogo(businessLogo);
                                            model.setBusinessDisplayId(businessDisplayId);
                                            // New rows start unticked so they are never part of a
                                            // pending delete.
                                            model.setSelected(false);
                                            model.setCreatedAt(createdAt);
                                            notifArrayList.add(model);
                                        }
                                    }
                                    // Offset "0" means a fresh list, so the adapter and scroll
                                    // listener are rebuilt; any other offset appended rows to the
                                    // list the existing adapter already reads, which only needs a
                                    // refresh.
                                    if (index.equals("0")) {
                                        setAdapter();
                                    } else {
                                        if (notifPagerAdapter != null)
                                            notifPagerAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else if (status.equals("exception")) {

                                // An exception reply on an empty list hides both the list and the
                                // Edit label; if rows are already shown, for example on a later
                                // page, nothing changes.
                                if (notifArrayList != null && notifArrayList.size() == 0) {
                                    recNotifList.setVisibility(View.GONE);
                                    tvEdit.setVisibility(View.GONE);
                                }

                            } else if (status.equals("failure")) {
                                // failure is silently ignored
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Handle error
                    Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    MyProgressDialog.hidePDialog();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("index", "" + index);
                params.put("limit", "" + limit);
                Log.d("MAP ????", params.toString());
                return params;
            }
        };

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * delete notification api call
     */
    private void delete() {

        MyProgressDialog.showPDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.app.example/api/v2/delete/business-notification",
                response -> {
                    // Do something with the response
                    MyProgressDialog.hidePDialog();
                    Log.d("Response data >>>", response);

                    try {
                        final Object jsonObject = new JSONTokener(response).nextValue();
                        if (jsonObject instanceof JSONObject) {
                            final JSONObject jsonObj = (JSONObject) jsonObject;

                            String status = "";
                            if (jsonObj.has("status"))
                                status = jsonObj.getString("status");

                            String message = "";
                            if (jsonObj.has("response"))
                                message = jsonObj.getString("response");

                            if (status.equals("success")) {
                                Toast.makeText(NotificationBusinessActivity.this, "Notifications deleted successfully", Toast.LENGTH_SHORT).show();
                                // The list is cleared before refetching from offset zero, so the
                                // reload rebuilds it from scratch instead of appending to the
                                // deleted rows.
                                notifArrayList.clear();
                                notifApiCall( String.valueOf(PreferenceStore.getPreference(getApplicationContext()).getInt("id")),"0",PAGE_LIMIT_DEFAULT);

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
                    // Runs after every reply that reaches this callback, parsed or not and
                    // successful or not, so select mode ends; the network error path below skips
                    // this and leaves the screen in Delete mode.
                    tvEdit.setText("Edit");
                    notifPagerAdapter.activateButtons(false);

                },
                error -> {
                    // Handle error
                    MyProgressDialog.hidePDialog();
                    Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // getParams runs when Volley builds the request body, so the ids reflect the
                // selections at that moment; getArrangedString never returns null, which matters
                // because Hashtable rejects null values.
                final Map<String, String> params = new Hashtable<>();
                params.put("notificationIds", getArrangedString());
                Log.d("mapData >>>", params.toString());
                return params;
            }
        };

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * To go on back activity user used this function
     *
     * @param view View
     */
    public void backButton(View view) {
        // Public with a View parameter so it can serve as a click handler; it closes the screen
        // just as tapping the back image does.
        finish();
    }
}
