/*
 * Shows the signed-in user's notifications in a paged vertical list and lets the user select and
 * delete them, or open the linked business or event. onCreate requests the first page with index
 * 0. That response fills notifArrayList and builds the adapter, and the endless scroll listener
 * then asks for further pages using the current list size as the offset. The edit label doubles as
 * a two-step mode switch: the first tap turns on the adapter's selection buttons, and the second
 * sends the selected ids for deletion after a confirmation dialog. A successful delete clears the
 * list and reloads from index 0. Every network call is a Volley POST form request added to the
 * app-wide queue, with the user id read from stored preferences under "id".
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
import com.lanvitra.CustomAdaptors.NotificationPagerAdapter;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own click listener for the edit label and the back arrow; onClick dispatches on the
 * view id.
 */
public class NotificationListActivity extends AppCompatActivity implements Constants, View.OnClickListener{


    private RecyclerView recNotifList;
    private TextView tvEdit;
    private ImageView imgBack;
    /**
     * Holds the edit label's text, read on each tap; only the literal "Edit" or "Delete" selects a
     * step in onClick, so the label texts set in this class and the compared strings must stay
     * identical.
     */
    private String strEdit = "";
    /**
     * Created only by setAdapter, so it stays null until a first page with at least one item has
     * arrived; onClick and the delete response both call into it.
     */
    private NotificationPagerAdapter notifPagerAdapter;
    /**
     * Replaced each time setAdapter runs; setAdapter removes earlier listeners first so only the
     * newest one triggers page loads.
     */
    private EndlessRecyclerOnScrollListener endlessScrollListener;
    /**
     * All loaded notifications in server order; its size is the offset for the next page, and the
     * adapter and its row callbacks index into this same instance by position.
     */
    private ArrayList<FollowingNotifModel> notifArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        getIds();
        handleListener();
        // Requests the first page: index "0" makes notifApiCall show the progress dialog and later
        // build the adapter. The request is queued before the connectivity check, so the
        // no-network dialog does not prevent it.
        notifApiCall(String.valueOf(PreferenceStore.getPreference(getApplicationContext()).getInt("id")), "0", PAGE_LIMIT_DEFAULT);
        if (!Utils.isConnectedToNetwork(this))
            NoNetworkConnDialog.showErrorDialog(this);
    }

    /**
     * Looks up the views the other methods use; it must run before handleListener and before any
     * response handler touches these fields.
     */
    private void getIds() {
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        imgBack = (ImageView) findViewById(R.id.img_back);
        recNotifList = (RecyclerView) findViewById(R.id.followers_list);
    }

    private void handleListener() {
        tvEdit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * Builds the list UI from notifArrayList and does nothing when the list is empty, which leaves
     * any earlier adapter and listener in place.
     */
    private void setAdapter() {
        //set Adapter for the list of notifications
        if (notifArrayList != null && notifArrayList.size() > 0) {
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recNotifList.setLayoutManager(llm);
            // The anonymous subclass wires the adapter's row callbacks: the tapped position is
            // looked up in notifArrayList to get the business id or the event id.
            notifPagerAdapter = new NotificationPagerAdapter(this, notifArrayList) {
                @Override
                protected void onClickOnBusinessName(int pos) {
                    getBusinessDetailsAndGo(notifArrayList.get(pos).getBusinessId());
                }

                @Override
                protected void onClickOnEvent(int pos) {
                    // Appending "" turns the int event id into the String extra; a notification
                    // without event_id was parsed with optInt and so sends "0".
                    openEventDetails(notifArrayList.get(pos).getEventId() + "");
                }
            };
            recNotifList.setAdapter(notifPagerAdapter);
            recNotifList.setItemAnimator(new DefaultItemAnimator());
            // set scroll listener
            endlessScrollListener = new EndlessRecyclerOnScrollListener(llm) {
                @Override
                public void onLoadMore(int current_page) {
                    notifApiCall(String.valueOf(PreferenceStore.getPreference(getApplicationContext()).getInt("id")), String.valueOf(notifArrayList.size()), PAGE_LIMIT_DEFAULT);
                }
            };
            // Removes the listener from a previous setAdapter call, such as the reload after a
            // delete, so two listeners don't both fire load requests for one scroll.
            recNotifList.clearOnScrollListeners();
            recNotifList.addOnScrollListener(endlessScrollListener);
        }
    }

    /**
     * Starts the event screen with the id as a String extra under "id", so the receiving screen
     * must read it as a String.
     */
    private void openEventDetails(String strEventId) {
        Intent it = new Intent(getApplicationContext(), EventDetailsActivity.class);
        it.putExtra("id", strEventId);
        startActivity(it);
    }

    /**
     * Fetches the full record of one business and, on success, opens the business screen with it;
     * the progress dialog shown here is hidden first thing in both listeners.
     */
    private void getBusinessDetailsAndGo(final int businessId) {
        MyProgressDialog.showPDialog(NotificationListActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.mobileapp.example/api/get/user/business/details",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            // Check that the response is a JSON object
                            Object json = new JSONTokener(response).nextValue();
                            // nextValue only peeks at the top-level JSON type, so a bare array or
                            // string reply lands in the else branch with the generic toast instead
                            // of failing in the JSONObject constructor.
                            if (json instanceof JSONObject) {
                                JSONObject jsonObj = new JSONObject(response);
                                String strStatus = "", strResponse = "";
                                // status and response are both optional; a missing status stays ""
                                // and matches no branch, so nothing is shown.
                                if (jsonObj.has("status")) {
                                    strStatus = jsonObj.getString("status");
                                }

                                if (jsonObj.has("response")) {
                                    // getString also returns a nested object as its JSON text, so
                                    // strResponse only serves the exception and failure toasts.
                                    strResponse = jsonObj.getString("response");
                                }

                                if (strStatus.equals("success")) {

                                    // On success, response must be an object holding
                                    // businessDetails and rating. Every getString or getInt below
                                    // throws JSONException when its key is absent, which abandons
                                    // navigation and shows the fetch-error toast.
                                    JSONObject innerObject = jsonObj.getJSONObject("response");
                                    JSONObject businessDetails = innerObject.getJSONObject("businessDetails");

                                    // This businessId shadows the method parameter inside the
                                    // listener; it comes from the reply, while getParams below
                                    // still sends the parameter.
                                    int businessId = businessDetails.getInt("id");
                                    int userId = businessDetails.getInt("user_id");
                                    // The business_id string goes into the constructor's third
                                    // argument. The argument order must match BusinessDetailClass
                                    // exactly, because most arguments are Strings and a swap would
                                    // still compile.
                                    String businessName = businessDetails.getString("business_id");
                                    String strBusinessTitle = businessDetails.getString("title");
                                    String strKeywords = businessDetails.getString("keywords");
                                    String strAboutUs = businessDetails.getString("about_us");
                                    String strAddress = businessDetails.getString("address");
                                    String city = businessDetails.getString("city");
                                    String state = businessDetails.getString("state");
                                    String country = businessDetails.getString("country");
                                    String pinCode = businessDetails.getString("pin_code");
                                    String mobileNumber = businessDetails.getString("mobile_number");
                                    String businessEmail = businessDetails.getString("email");
                                    String businessWebsite = businessDetails.getString("website");
                                    String workingHours = businessDetails.getString("working_hours");
                                    String strHeaderBack = businessDetails.getString("banner");
                                    String strBusinessLogo = businessDetails.getString("business_logo");
                                    String strIdentityProof = businessDetails.getString("identity_proof");
                                    String strBusinessProof = businessDetails.getString("business_proof");
                                    int isIdentityValidated = businessDetails.getInt("is_identity_proof_validate");
                                    int isBusinessValidated = businessDetails.getInt("is_business_proof_validate");
                                    // distance_in_km is the only optional field here and stays
                                    // null when absent.
                                    String distInKm = null;
                                    if (businessDetails.has("distance_in_km"))
                                        distInKm = businessDetails.getString("distance_in_km");
                                    String currencyPreferred = businessDetails.getString("currency");
                                    String countryCode = businessDetails.getString("country_code");
                                    int businessCategoryId = businessDetails.getInt("bussiness_category_id");
                                    String latitude = businessDetails.getString("latitude");
                                    String longitude = businessDetails.getString("longitude");
                                    String portfolioId = businessDetails.getString("portfolio_id");
                                    // rating is read from the response object rather than from
                                    // businessDetails, and it is set separately because the
                                    // constructor takes no rating.
                                    String strRating = innerObject.getString("rating");

                                    BusinessDetailClass businessObj = new BusinessDetailClass(businessId, userId, businessName, strBusinessTitle,
                                            strKeywords, strAboutUs, strAddress, city, state, country, pinCode, mobileNumber, businessEmail,
                                            businessWebsite, workingHours, strHeaderBack, strBusinessLogo, strIdentityProof, strBusinessProof,
                                            isIdentityValidated, isBusinessValidated, distInKm, businessCategoryId, latitude, longitude, currencyPreferred, countryCode, portfolioId);
                                    businessObj.setRating(strRating);

                                    Intent intent = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                                    // putExtra with a custom object compiles only if
                                    // BusinessDetailClass is Serializable or Parcelable; the
                                    // business screen must read it back under "businessObj".
                                    intent.putExtra("businessObj", businessObj);
                                    startActivity(intent);
                                } else if (strStatus.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_SHORT).show();
                                } else if (strStatus.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_SHORT).show();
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

            /**
             * Passing the request params
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it encodes the body, so this reads the method
                // parameter, not the id parsed in the listener.
                params.put("businessId", businessId + "");
                Log.d("map>>", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onClick(View view) {
        // Only the two ids registered in handleListener reach this switch; any other view falls
        // through without effect.
        switch (view.getId()) {
            case R.id.tv_edit:
                strEdit = tvEdit.getText().toString();
                // The label text is the mode: "Edit" enters selection mode and "Delete" acts on
                // the selection.
                if (strEdit.equals("Edit")) {
                    // An empty list means setAdapter never built an adapter, so this size check
                    // keeps activateButtons off a null notifPagerAdapter.
                    if (notifArrayList.size() != 0) {
                        notifPagerAdapter.activateButtons(true);
                        tvEdit.setText("Delete");
                    } else {
                        Toast.makeText(this, "List is empty", Toast.LENGTH_SHORT).show();
                    }
                } else if (strEdit.equals("Delete")) {
                    // Selection state lives on each FollowingNotifModel and is set through the
                    // adapter while its buttons are active.
                    deleteSelected();
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Leaves selection mode when nothing is ticked; otherwise asks for confirmation before
     * deleting.
     */
    private void deleteSelected() {
        boolean isSelected = false;
        // Stops at the first selected model, because only whether any exists matters here; the ids
        // are gathered later by getArrangedString.
        for (FollowingNotifModel model : notifArrayList) {
            if (model.isSelected()) {
                isSelected = true;
                break;
            }
        }
        if (isSelected == false) {
            tvEdit.setText("Edit");
            notifPagerAdapter.activateButtons(false);
            Toast.makeText(this, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_notif);
            builder.setMessage(R.string.delete_selected_notif);
            builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    delete();
                }
            });
            // No closes the dialog but leaves the label at "Delete" and the selection intact, so
            // the next tap on the label asks again.
            builder.setNegativeButton(R.string.confirm_no, null);
            builder.show();
        }
    }

    /**
     * Joins the ids of selected models with commas in list order: selected ids 5 and 9 build
     * "5,9," and the trailing comma is cut to give "5,9". With nothing selected the result is "",
     * never null, which the Hashtable in delete requires.
     */
    private String getArrangedString() {
        String strValues = "";
        for (int i = 0; i < notifArrayList.size(); i++) {
            if (notifArrayList.get(i).isSelected()) {
                strValues += notifArrayList.get(i).getId() + ",";
            }
        }
        if (!strValues.isEmpty()) {
            strValues = strValues.substring(0, strValues.lastIndexOf(","));
        }
        return strValues;
    }

    /**
     * Loads one page of notifications for the user; index is the item offset and limit the page
     * size, both sent as strings. Only index "0" shows the progress dialog, but every response
     * hides it.
     */
    private void notifApiCall(final String strAuthKey, final String index, final String limit) {
        if (index.trim().equals("0"))
            MyProgressDialog.showPDialog(this);
        StringRequest followingApi = new StringRequest(Request.Method.POST,
                "https://api.mobileapp.example/api/get/user/notificationList", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response data >>>", response);
                MyProgressDialog.hidePDialog();
                // Check that the response is a JSON object
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObj = new JSONObject(response);
                        String strStatus = "", strResponse = "";
                        if (jsonObj.has("status")) {
                            strStatus = jsonObj.getString("status");
                        }
                        if (jsonObj.has("response")) {
                            strResponse = jsonObj.getString("response");
                        }
                        // check for success api responce
                        if (strStatus.equals("success")) {
                            // optJSONArray returns null when response is missing or not an array,
                            // so a success reply carrying a message string adds nothing.
                            JSONArray arrayNotif = jsonObj.optJSONArray("response");
                            if (arrayNotif != null && arrayNotif.length() != 0) {
                                // Entries that are not objects are skipped. id, title, message,
                                // image, created_at and url are required, and a missing one
                                // throws, leaving the models already added from this page in the
                                // list without the adapter being built or notified.
                                for (int i = 0, size = arrayNotif.length(); i < size; i++) {
                                    JSONObject objNotifs = arrayNotif.optJSONObject(i);
                                    if (objNotifs != null) {
                                        FollowingNotifModel notifModel = new FollowingNotifModel();
                                        int id = objNotifs.getInt("id");
                                        // business_id, event_id and source are optional and fall
                                        // back to 0, 0 and "" through optInt and optString.
                                        int business = objNotifs.optInt("business_id");
                                        String title = objNotifs.getString("title");
                                        String message = objNotifs.getString("message");
                                        // The image field is stored as the business logo, and the
                                        // url field further down is stored as the image url.
                                        String url = objNotifs.getString("image");
                                        String createdAt = objNotifs.getString("created_at");
                                        String imgUrl = objNotifs.getString("url");
                                        String source = objNotifs.optString("source");
                                        int eventId = objNotifs.optInt("event_id");
                                        notifModel.setId(id);
                                        notifModel.setBusinessId(business);
                                        notifModel.setTitle(title);
                                        notifModel.setDescription(message);
                                        notifModel.setBusinessLogo(url);
                                        notifModel.setCreatedAt(createdAt);
                                        // Every new model starts unselected, including those on
                                        // pages appended while selection mode is on.
                                        notifModel.setSelected(false);
                                        notifModel.setImageUrl(imgUrl);
                                        notifModel.setSource(source);
                                        notifModel.setEventId(eventId);
                                        notifArrayList.add(notifModel);
                                    }
                                }
                                // The first page builds the adapter and scroll listener, and later
                                // pages only notify the adapter, which is still null if the first
                                // page never produced items. An empty array skips both.
                                if (index.equals("0"))
                                    setAdapter();
                                else {
                                    if (notifPagerAdapter != null)
                                        notifPagerAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (strStatus.equals("exception")) {
                            // An exception status hides the list and edit label only when nothing
                            // is loaded yet; with items already shown, for instance on a later
                            // page, the current list stays visible.
                            if (notifArrayList != null && notifArrayList.size() == 0) {
                                recNotifList.setVisibility(View.GONE);
                                tvEdit.setVisibility(View.GONE);
                            }
                        } else if (strStatus.equals("failure")) {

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
             * Passing the request params
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", strAuthKey);
                params.put("index", index + "");
                params.put("limit", limit + "");
                // Sends the device's time zone id, such as "Europe/Berlin", with every page
                // request.
                params.put("timezone", Calendar.getInstance().getTimeZone().getID());
                Log.d("MAP ????", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(followingApi);

    }

    /**
     * Sends the selected ids to the delete endpoint. On success the list is cleared and index 0 is
     * requested again, which rebuilds the adapter and scroll listener through setAdapter.
     */
    private void delete() {
        MyProgressDialog.showPDialog(NotificationListActivity.this);
        StringRequest strRegister = new StringRequest(Request.Method.POST,
                "https://api.mobileapp.example/api/delete/user/notification", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                // Check that the response is a JSON object
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObj = new JSONObject(response);
                        String strStatus = "", strResponse = "";
                        if (jsonObj.has("status")) {
                            strStatus = jsonObj.getString("status");
                        }
                        if (jsonObj.has("response")) {
                            strResponse = jsonObj.getString("response");
                        }
                        if (strStatus.equals("success")) {

                            Toast.makeText(NotificationListActivity.this, "Notifications deleted successfully", Toast.LENGTH_SHORT).show();
                            // Clearing before the reload keeps the offsets right: the new first
                            // page lands in an empty list instead of after the deleted items.
                            notifArrayList.clear();
                            notifApiCall(String.valueOf(PreferenceStore.getPreference(getApplicationContext()).getInt("id")), "0", PAGE_LIMIT_DEFAULT);
                        } else if (strStatus.equals("exception")) {
                            Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_SHORT).show();
                        } else if (strStatus.equals("failure")) {
                            Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                }
                // Runs after every reply that reaches this listener, parsed or not, so selection
                // mode ends even when the server refuses; the network-error path skips this and
                // leaves the label at "Delete".
                tvEdit.setText("Edit");
                notifPagerAdapter.activateButtons(false);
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
             * Passing the request params
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable throws on a null key or value, so both entries are built as non-null
                // strings.
                Map<String, String> params = new Hashtable<>();
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                // The id list is built from the selection at the moment Volley asks for the body,
                // not when the dialog was confirmed.
                params.put("notificationId", getArrangedString());
                Log.d("mapData >>>", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strRegister);
    }

    /**
     * Has the same effect as the img_back case in onClick; it is public with a single View
     * parameter, the signature a layout onClick attribute requires.
     */
    public void backButton(View v) {
        finish();
    }

}
