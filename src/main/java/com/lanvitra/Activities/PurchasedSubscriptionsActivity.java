/*
 * Shows the logged-in user's purchased subscriptions in four tabs of a radio group: business,
 * event, sponsor and timeline. Picking a tab checks that tab's cached list. If the list is null,
 * the matching get method POSTs the user id to an endpoint, stores the returned JSON objects in
 * that tab's field and renders them through setDataToView. If the list is set, it is redrawn with
 * no request. Each rendered row opens an editing screen chosen by its plan id and passes the row's
 * fields as intent extras. All four fetch methods share the row container and the progress dialog:
 * the dialog is shown before queueing and hidden in both the success and the error callback.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.lanvitra.Models.DataObjectList;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implementing Constants lets the click handler use the VALUE_ constants without qualifying them.
 */
public class PurchasedSubscriptionsActivity extends AppCompatActivity implements Constants {

    /**
     * Holds one inflated row per subscription of the current tab; setDataToView and the success
     * callbacks clear it before each redraw.
     */
    private LinearLayout subscriptionContainer = null;
    private RadioGroup subscriptionRGroup = null;
    /**
     * Per-tab caches; null means the tab has no list yet and triggers a fetch on selection. A list
     * is assigned only when the server reports success, so a failure status leaves it null and the
     * next selection of that tab requests again.
     */
    private ArrayList<JSONObject> businessSubAList = null, eventSubAList = null, sponsorSubAList = null, timelineSubAList = null;
    /**
     * Two density-independent pixels converted to pixels once here, and used as the top padding of
     * the date row for timeline plans.
     */
    private int padding2dp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_subscriptions);

        subscriptionContainer = (LinearLayout) findViewById(R.id.subscriptionContainer);
        subscriptionRGroup = (RadioGroup) findViewById(R.id.subscriptionRGroup);
        padding2dp = Utils.dpToPx(this, 2);

        // This must come after the findViewById calls, because manageRGroup uses
        // subscriptionRGroup and its initial check can reach setDataToView, which fills
        // subscriptionContainer.
        manageRGroup();

        // The dialog only informs the user; it does not cancel a request that manageRGroup may
        // already have queued.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    /**
     * The listener is attached before the initial check, so the programmatic selection at the end
     * goes through the same path as a user tap.
     */
    private void manageRGroup() {
        subscriptionRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // Each branch follows one pattern: a null cache starts the network fetch, and a
                // filled cache is redrawn at once with no request.
                if (checkedId == R.id.businessBRButton) {
                    if (businessSubAList == null) {
                        getBusinessSubscriptions();
                    } else {
                        // setDataToView throws JSONException when a row lacks a required key; the
                        // exception is only printed, so the rows built before the bad one stay on
                        // screen.
                        try {
                            setDataToView(businessSubAList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (checkedId == R.id.eventBRButton) {
                    if (eventSubAList == null) {
                        getEventSubscriptions();
                    } else {
                        try {
                            setDataToView(eventSubAList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (checkedId == R.id.sponsorBRButton) {
                    if (sponsorSubAList == null) {
                        getSponsorSubscriptions();
                    } else {
                        try {
                            setDataToView(sponsorSubAList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (checkedId == R.id.timelineBRButton) {
                    if (timelineSubAList == null) {
                        getTimelineSubscriptions();
                    } else {
                        try {
                            setDataToView(timelineSubAList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

        // Selects the business tab, which opens the screen on business subscriptions through the
        // listener above.
        subscriptionRGroup.check(R.id.businessBRButton);
    }

    /**
     * Fetches timeline subscriptions into timelineSubAList; the sponsor, event and business
     * methods below differ only in endpoint, target cache and log tag.
     */
    private void getTimelineSubscriptions() {
        // Shown before queueing; both callbacks below hide it, so any completed request closes it.
        MyProgressDialog.showPDialog(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.portal.example/api/get/subscription/timeLinePostList",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        // Clearing here means a failure status or an unparsable body leaves an
                        // empty list rather than the previous tab's rows.
                        subscriptionContainer.removeAllViews();
                        Log.d("Response data >>>", response);

                        try {
                            // nextValue returns whatever JSON value the body starts with, so an
                            // array or bare string reaches the else branch instead of failing a
                            // cast.
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                // Empty defaults mean a body without status matches none of the
                                // three branches, and only the cleared container remains.
                                String status = "", responseVal = "";

                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                if (jObj.has("response")) {
                                    // Android's getString turns any non-null value into text, so
                                    // this also works when response is the success array; the text
                                    // is used only by the toasts below.
                                    responseVal = jObj.getString("response");
                                }

                                if (status.equals("success")) {
                                    // The cache is assigned before getJSONArray runs. If response
                                    // is not an array, the exception lands in the catch below and
                                    // leaves an empty, non-null list, which later selections
                                    // redraw without fetching.
                                    timelineSubAList = new ArrayList<>();
                                    JSONArray jArr = jObj.getJSONArray("response");
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject objAt = jArr.getJSONObject(i);
                                        timelineSubAList.add(objAt);
                                    }

                                    setDataToView(timelineSubAList);
                                } else if (status.equals("exception")) {
                                    // The exception and failure statuses show the server's
                                    // response text as the message; any other status produces no
                                    // message.
                                    Toast.makeText(getApplicationContext(), responseVal, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), responseVal, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // The top-level value was valid JSON but not an object.
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Reached from a malformed body, a non-array success response or a row
                            // missing a required key in setDataToView; the user sees one generic
                            // message in every case.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors do not clear the container, so rows from the
                        // previously shown tab stay visible under the toast.
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting the logged-in user's id
                Map<String, String> params = new Hashtable<>();
                // Volley calls getParams when it builds the POST body; the stored integer id is
                // concatenated into a string because form parameters are strings.
                params.put("userId", "" + PreferenceStore.getPreference(PurchasedSubscriptionsActivity.this.getApplicationContext()).getInt("id"));
                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        // Requests go to the app-wide Volley queue; Volley posts both callbacks to the main
        // thread, which is why they can touch views directly.
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Same flow as the timeline fetch, but for the sponsor endpoint, and the result fills
     * sponsorSubAList.
     */
    private void getSponsorSubscriptions() {
        MyProgressDialog.showPDialog(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.portal.example/api/get/subscription/homePageBanners",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        subscriptionContainer.removeAllViews();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                String status = "", responseVal = "";

                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                if (jObj.has("response")) {
                                    responseVal = jObj.getString("response");
                                }

                                if (status.equals("success")) {
                                    sponsorSubAList = new ArrayList<>();
                                    JSONArray jArr = jObj.getJSONArray("response");
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject objAt = jArr.getJSONObject(i);
                                        sponsorSubAList.add(objAt);
                                    }

                                    setDataToView(sponsorSubAList);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), responseVal, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), responseVal, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting the logged-in user's id
                Map<String, String> params = new Hashtable<>();
                params.put("userId", "" + PreferenceStore.getPreference(PurchasedSubscriptionsActivity.this.getApplicationContext()).getInt("id"));
                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Rebuilds the container from a cached list, one inflated row per object, in list order. Keys
     * read with getInt or getString are required and throw on absence; keys read with optString or
     * guarded by has fall back to an empty string or -1. An empty list leaves the container empty.
     */
    private void setDataToView(ArrayList<JSONObject> subAList) throws JSONException {
        subscriptionContainer.removeAllViews();
        for (int i = 0; i < subAList.size(); i++) {
            JSONObject jObjAt = subAList.get(i);
            // optString returns an empty string when the key is missing, so rows without a post
            // still render.
            final String postId = jObjAt.optString("post_id");
            final String postTitleStr = jObjAt.optString("title");
            // id, user_subscription_plan_id, subscription_plan, subscription_plan_id,
            // subscription_date and expired are all required; a missing one ends the loop at this
            // row.
            final int id = jObjAt.getInt("id");
            final int subsPlanId = jObjAt.getInt("user_subscription_plan_id");
            final String planName = jObjAt.getString("subscription_plan");
            final int subsPlanIdCompare = jObjAt.getInt("subscription_plan_id");
            String bannerImage = jObjAt.optString("img");
            String bannerDate = jObjAt.getString("subscription_date");
            // Compared with 0 for the label and with 1 in the click handler, so any other value
            // shows the label but does not block clicks.
            final int expired = jObjAt.getInt("expired");
            String categoryValue = jObjAt.has("category") ? jObjAt.getString("category") : "";
            String subCategoryValue = jObjAt.has("subcategory") ? jObjAt.getString("subcategory") : "";
            String countryValue = jObjAt.has("country") ? jObjAt.getString("country") : "";
            String stateValue = jObjAt.has("state") ? jObjAt.getString("state") : "";
            String cityValue = jObjAt.has("city") ? jObjAt.getString("city") : "";
            // -1 marks the key as absent; the value is passed to the edit screen unchanged.
            final int isSelected = jObjAt.has("is_selected") ? jObjAt.getInt("is_selected") : -1;
            final String eventName = jObjAt.has("event_name") ? jObjAt.getString("event_name") : "";
            final String eventId = jObjAt.has("business_event_id") ? jObjAt.getString("business_event_id") : "";

            LayoutInflater inflater = LayoutInflater.from(this);
            // Final copies let the anonymous click listener below capture these values.
            final String countryStr = countryValue, stateStr = stateValue, cityStr = cityValue, subCategoryStr = subCategoryValue, categoryStr = categoryValue;
            final String bannerStr = bannerImage;
            // Inflating with a null parent means the root's layout_ attributes are not applied;
            // the view gets the container's default layout params when it is added.
            View subscriptionView = inflater.inflate(R.layout.layout_single_purchased_subscription, null);
            final ImageView imageView = (ImageView) subscriptionView.findViewById(R.id.bannerImage);
            TextView planNameText = (TextView) subscriptionView.findViewById(R.id.bannerName);
            TextView dateText = (TextView) subscriptionView.findViewById(R.id.bannerDate);
            TextView expiredText = (TextView) subscriptionView.findViewById(R.id.expiredTView);
            final TextView postTitleView = (TextView) subscriptionView.findViewById(R.id.postTitle);
            // Timeline plans show the post title instead of a banner image
            if (subsPlanIdCompare == 12 || subsPlanIdCompare == 13) {
                ((View) postTitleView.getParent()).setVisibility(View.VISIBLE);
                ((View) dateText.getParent()).setPadding(0, padding2dp, 0, 0);
                // With the image gone and the title row visible, the 2dp top padding separates the
                // date row from the title.
                imageView.setVisibility(View.GONE);
                expiredText.setText("Expired");
            }

            // The title is set for every row, but the code above makes its parent visible only for
            // plans 12 and 13.
            postTitleView.setText(postTitleStr);

            // expired_date is also required; dateConverterHistory formats it the same way as the
            // subscription date.
            String dateExpiryStr = jObjAt.getString("expired_date");
            TextView validUpTo = (TextView) subscriptionView.findViewById(R.id.bannerDateExpiry);
            validUpTo.setText(Utils.dateConverterHistory(dateExpiryStr));

            // Skips loading when there is no image, including the literal text "null", which
            // Android's optString returns for a JSON null value.
            if (!(bannerImage.trim().isEmpty() || bannerImage.trim().equals("null"))) {
                // The image is resized to an 80dp square and center-cropped, so banners of any
                // aspect ratio fill the same square.
                Picasso.with(this).load(bannerImage)
                        .resize(Utils.dpToPx(getApplicationContext(), 80), Utils.dpToPx(getApplicationContext(), 80))
                        .centerCrop()
                        .into(imageView);
            }
            planNameText.setText(planName);
            dateText.setText(Utils.dateConverterHistory(bannerDate));
            if (expired == 0) {
                // INVISIBLE keeps the label's space, so active and expired rows line up.
                expiredText.setVisibility(View.INVISIBLE);
            }

            // The handler picks a target screen and an extra key from the plan id; after the
            // switch, each opened screen gets the same set of row fields.
            subscriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;

                    // Plans 1 to 10 ignore the click once expired; plans 12 and 13 open even when
                    // expired and pass the flag on. Plan 11 and any unlisted id fall to default
                    // and do nothing.
                    switch (subsPlanIdCompare) {
                        case 1:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), SponsorBannerActivity.class);
                            intent.putExtra("sponsorBannerKey", VALUE_SPONSOR_COUNTRY);
                            break;
                        case 2:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), SponsorBannerActivity.class);
                            intent.putExtra("sponsorBannerKey", VALUE_SPONSOR_STATE);
                            break;
                        case 3:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), BusinessBannerActivity.class);
                            intent.putExtra("businessBanner", VALUE_BUSINESS_COUNTRY);
                            break;
                        case 4:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), BusinessBannerActivity.class);
                            intent.putExtra("businessBanner", VALUE_BUSINESS_STATE);
                            break;
                        case 5:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), BusinessBannerActivity.class);
                            intent.putExtra("businessBanner", VALUE_BUSINESS_CITY);
                            break;
                        case 6:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), SearchBusinessPlanActivity.class);
                            intent.putExtra("businessEventSearchKey", VALUE_BUSINESS_SEARCH);
                            break;
                        case 7:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), EventBannerActivity.class);
                            intent.putExtra("bannerEventSubs", VALUE_EVENT_COUNTRY);
                            break;
                        case 8:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), EventBannerActivity.class);
                            intent.putExtra("bannerEventSubs", VALUE_EVENT_STATE);
                            break;
                        case 9:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), EventBannerActivity.class);
                            intent.putExtra("bannerEventSubs", VALUE_EVENT_CITY);
                            break;
                        case 10:
                            if(expired==1) {
                                return;
                            }
                            intent = new Intent(getApplicationContext(), SearchEventPlanActivity.class);
                            intent.putExtra("businessEventSearchKey", VALUE_EVENT_SEARCH);
                            break;
                        case 12:
                            intent = new Intent(getApplicationContext(), TlPlanLocationEditActivity.class);
                            // 301 and 302 are passed under the same key used by the search plans,
                            // so the timeline edit screen can tell its two plans apart.
                            intent.putExtra("businessEventSearchKey", 301);
                            intent.putExtra("postId", postId);
                            intent.putExtra("expired", expired);
                            break;
                        case 13:
                            intent = new Intent(getApplicationContext(), TlPlanLocationEditActivity.class);
                            intent.putExtra("businessEventSearchKey", 302);
                            intent.putExtra("postId", postId);
                            intent.putExtra("expired", expired);
                            break;
                        default:
                            intent = null;
                            break;
                    }
                    // Only the default branch leaves intent null, because the expired cases return
                    // before this point.
                    if (intent == null) {
                        return;
                    }
                    // The edit screen gets a plan object built from the plan name, with the other
                    // fields set to -1 or empty.
                    intent.putExtra("planDataObj", new DataObjectList(-1, "-1", planName, "-1", ""));
                    intent.putExtra("id", "" + id);
                    // Both ids are sent as strings, while is_selected and eventId are sent as
                    // ints, so receivers must read each with the matching getter.
                    intent.putExtra("user_subscription_plan_id", "" + subsPlanId);
                    intent.putExtra("isForEditKey", true); //subscription page used for editing subscription.
                    intent.putExtra("category", categoryStr);
                    intent.putExtra("subcategory", subCategoryStr);
                    intent.putExtra("country", countryStr);
                    intent.putExtra("state", stateStr);
                    intent.putExtra("city", cityStr);
                    intent.putExtra("banner", bannerStr);
                    intent.putExtra("is_selected", isSelected);
                    intent.putExtra("eventName", eventName);
                    try {
                        // The text is trimmed before parsing, so " 42 " gives 42. An empty string,
                        // which is the default when business_event_id is absent, or any
                        // non-numeric text gives -1.
                        intent.putExtra("eventId", Integer.parseInt(eventId.trim()));
                    } catch (Exception ex) {
                        intent.putExtra("eventId", -1);
                    }

                    startActivity(intent);
                }
            });
            // Rows are appended in list order, so the server's array order is the display order.
            subscriptionContainer.addView(subscriptionView);
        }
    }

    /**
     * Same flow as the timeline fetch, but it targets the event endpoint and fills eventSubAList;
     * its parameter log uses its own tag.
     */
    private void getEventSubscriptions() {
        MyProgressDialog.showPDialog(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.portal.example/api/get/subscription/eventBanners",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        subscriptionContainer.removeAllViews();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                String status = "", responseVal = "";

                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                if (jObj.has("response")) {
                                    responseVal = jObj.getString("response");
                                }

                                if (status.equals("success")) {
                                    eventSubAList = new ArrayList<>();
                                    JSONArray jArr = jObj.getJSONArray("response");
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject objAt = jArr.getJSONObject(i);
                                        eventSubAList.add(objAt);
                                    }

                                    setDataToView(eventSubAList);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), responseVal, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), responseVal, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting the logged-in user's id
                Map<String, String> params = new Hashtable<>();
                params.put("userId", "" + PreferenceStore.getPreference(PurchasedSubscriptionsActivity.this.getApplicationContext()).getInt("id"));
                Log.d("MAP_eve???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Same flow as the timeline fetch, for the business endpoint. This is the first fetch on
     * launch, since the business tab is checked at startup.
     */
    private void getBusinessSubscriptions() {
        MyProgressDialog.showPDialog(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.portal.example/api/get/subscription/businessBanner",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        subscriptionContainer.removeAllViews();
                        Log.d("Response data >>>", response);

                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jObj = (JSONObject) json;

                                String status = "", responseVal = "";

                                if (jObj.has("status")) {
                                    status = jObj.getString("status");
                                }

                                if (jObj.has("response")) {
                                    responseVal = jObj.getString("response");
                                }

                                if (status.equals("success")) {
                                    businessSubAList = new ArrayList<>();
                                    JSONArray jArr = jObj.getJSONArray("response");
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject objAt = jArr.getJSONObject(i);
                                        businessSubAList.add(objAt);
                                    }

                                    setDataToView(businessSubAList);
                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), responseVal, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), responseVal, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting the logged-in user's id
                Map<String, String> params = new Hashtable<>();
                params.put("userId", "" + PreferenceStore.getPreference(PurchasedSubscriptionsActivity.this.getApplicationContext()).getInt("id"));
                Log.d("MAP ???", params.toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * The public void signature with a View parameter is the form Android needs for an
     * android:onClick handler declared in a layout; finish closes the screen.
     */
    public void backButton(View view) {
        finish();
    }
}
