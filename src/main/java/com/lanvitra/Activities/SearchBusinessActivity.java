/*
 * Searches businesses as the user types and lists the results in a RecyclerView, ten at a time.
 * Each text change cancels any pending search request and posts the trimmed term, the user's
 * stored id and location, the device timezone and an optional category id to the search endpoint.
 * A successful response is parsed into BusinessDetailClass entries in one shared list, and an
 * adapter is built over that list. Scrolling asks for the next page, which is appended to the same
 * list, and the sort dialog reorders that list in place. The first-page and next-page requests
 * share one queue tag, so a new keystroke cancels both.
 */
package com.lanvitra.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.CustomAdaptors.BusinessListRecyclerAdaptor;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchBusinessActivity extends AppCompatActivity implements Constants {

    private RecyclerView bListRecyclerView = null;
    /**
     * Measured once in onCreate from the default display and passed to every adapter this activity
     * builds, so the rows can size themselves to the screen.
     */
    private int screenWidth = 0, screenHeight = 0;
    private EditText searchBarEText = null;

    /**
     * The one list behind the whole screen. Each adapter is given this same object, so pages
     * appended here and in-place sorts show after notifyDataSetChanged without a new adapter. A
     * new first page clears it, and so do an empty term and an "exception" status.
     */
    private ArrayList<BusinessDetailClass> businessListDataAList = new ArrayList<>();

    /**
     * Both the first-page search and the load-more request are queued under this tag, so a single
     * cancelPendingRequests call drops whichever of them is still in flight.
     */
    private final String TAG_SEARCH_REQ = "searchRequestTag";
    /**
     * Holds the most recent first-page request. It is only tested against null, so from the second
     * keystroke on, every search cancels tagged requests before it starts.
     */
    private StringRequest searchBusinessRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_business);

        // Reads the default display's pixel size in real pixels, not dp, before any view is
        // measured.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // init searchBar
        searchBarEText = (EditText) findViewById(R.id.searchBarEText);

        // to detect when user type or remove text from search bar.
        setSearchTextListener();

        bListRecyclerView = (RecyclerView) findViewById(R.id.bListRecyclerView);
        // Results are a plain vertical list. No adapter is attached here: one is set only once a
        // search returns results.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        bListRecyclerView.setLayoutManager(llm);

        // if no connection, than show errorDialog
        if (!Utils.isConnectedToNetwork(this)) {
            // Only shows the dialog. onCreate goes on, and the text listener is already attached,
            // so typing still fires search requests.
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    /*
    // to detect when user type or remove text from search bar.
    */
    private void setSearchTextListener() {
        // Only afterTextChanged does work, so every edit, including a programmatic setText, starts
        // a new search with the trimmed text.
        searchBarEText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // if something changed on search bar..
                searchBusinessAndDisplay(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void searchBusinessAndDisplay(final String searchTerm) {

        // remove previous calls of req.
        if (searchBusinessRequest != null) {
            // Cancels every request under the shared tag, both a pending first page and a pending
            // load-more page, so a late response for an older term can't overwrite the results for
            // the new one.
            AppController.getInstance().cancelPendingRequests(TAG_SEARCH_REQ);
            // A cancelled load-more page never reaches its listeners, so the bar is enabled here.
            searchBarEText.setEnabled(true);
        }

        // if searchBar is empty
        if (searchTerm.trim().isEmpty()) {

            try {

                // clear the business arr list
                businessListDataAList.clear();
                // A null adapter drops the old rows. Clearing the list alone would leave the old
                // adapter's view unrefreshed.
                bListRecyclerView.setAdapter(null);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning here means an empty or whitespace-only term never reaches the server, and
            // searchBusinessRequest keeps its previous value.
            return;
        }

        // A POST with form parameters built lazily by getParams below. Volley delivers both
        // listeners on the main thread, so they can touch views and the list directly.
        searchBusinessRequest = new StringRequest(Request.Method.POST, "https://www.listings.example/api/get/searchBusinesses",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);
                        try {
                            // nextValue returns whatever the body starts with: an object, an
                            // array, a string or a number. Anything other than a JSON object goes
                            // to the generic toast in the else branch.
                            Object obj = new JSONTokener(response).nextValue();
                            if (obj instanceof JSONObject) {
                                JSONObject jb = (JSONObject) obj;

                                // Missing keys default to an empty string, so a body without
                                // "status" matches none of the three branches and leaves the
                                // screen unchanged.
                                String status = "";
                                if (jb.has("status")) {
                                    status = jb.getString("status");
                                }

                                String errorMsg = "";
                                if (jb.has("response")) {
                                    // On success "response" holds the result array, and this
                                    // string form of it is never shown. Only the "failure" branch
                                    // uses errorMsg as a message.
                                    errorMsg = jb.getString("response");
                                }

                                // "success" clears the list before parsing, so this first page
                                // replaces any earlier results and never merges with them.
                                if (status.equals("success")) {
                                    // show Result Found container
                                    (((View) bListRecyclerView.getParent())).setVisibility(View.VISIBLE);

                                    // remove previous data
                                    businessListDataAList.clear();

                                    // A required key that is missing or of the wrong type throws
                                    // JSONException, which aborts the whole loop and ends in the
                                    // catch below with the "unable to fetch" toast.
                                    JSONArray jArr = jb.getJSONArray("response");
                                    for (int i = 0; i < jArr.length(); i++) {

                                        // Each array element is assumed to be a JSON object. The
                                        // cast fails for any other element type.
                                        JSONObject businessObj = (JSONObject) jArr.get(i);

                                        int id = businessObj.getInt("id");

                                        int userId = businessObj.getInt("user_id");
                                        String businessId = businessObj.getString("business_id");
                                        String title = businessObj.getString("title");
                                        String keywords = businessObj.getString("keywords");
                                        String about_us = businessObj.getString("about_us");
                                        String address = businessObj.getString("address");
                                        String city = businessObj.getString("city");
                                        String state = businessObj.getString("state");
                                        String country = businessObj.getString("country");
                                        String pin_code = businessObj.getString("pin_code");
                                        String mobile_number = businessObj.getString("mobile_number");
                                        String email = businessObj.getString("email");
                                        String website = (businessObj.getString("website"));
                                        String working_hours = businessObj.getString("working_hours");

                                        String banner = businessObj.getString("banner");
                                        String business_logo = businessObj.getString("business_logo");
                                        String identity_proof = businessObj.getString("identity_proof");
                                        String business_proof = businessObj.getString("business_proof");

                                        int isIdentityProofValidate = businessObj.getInt("is_identity_proof_validate");
                                        int isBusinessProofValidate = businessObj.getInt("is_business_proof_validate");

                                        // isNull is true both for a JSON null and for an absent
                                        // key, so in either case the distance stays a Java null,
                                        // which the distance sorts treat as "no comparison".
                                        String distance_in_km = null;
                                        if (!businessObj.isNull("distance_in_km")) {
                                            distance_in_km = businessObj.getString("distance_in_km");
                                        }

                                        String currency = businessObj.getString("currency");
                                        String countryCode = businessObj.getString("country_code");
                                        int businessCategoryId = businessObj.getInt("bussiness_category_id");
                                        String latitude = businessObj.getString("latitude");
                                        String longitude = businessObj.getString("longitude");
                                        String portfolioId = businessObj.getString("portfolio_id");
                                        String products = businessObj.getString("products");
                                        String ratings = businessObj.getString("ratings");
                                        // is_top and is_open count as true only for exactly 1. Any
                                        // other integer, such as 0 or 2, gives false.
                                        String isTop = businessObj.getInt("is_top") == 1 ? "true" : "false";
                                        String isOpen = businessObj.getInt("is_open") == 1 ? "true" : "false";

                                        // is_premium is read as text and parsed, so the server may
                                        // send "1" or 1. getString turns either into a string
                                        // first.
                                        int isPremium = Integer.parseInt(businessObj.getString("is_premium"));

                                        BusinessDetailClass bdc = new BusinessDetailClass(id, userId, businessId, title,
                                                keywords, about_us, address, city, state, country, pin_code, mobile_number,
                                                email, website, working_hours, banner, business_logo, identity_proof,
                                                business_proof, isIdentityProofValidate, isBusinessProofValidate, distance_in_km,
                                                businessCategoryId, latitude, longitude, currency, countryCode, portfolioId);
                                        //products, portfolios are total count here...
                                        bdc.setProductsCount(products);
                                        bdc.setPortfolioCount(businessObj.getString("portfolios"));
                                        bdc.setRating(ratings);
                                        bdc.setTop(isTop.equals("true"));
                                        bdc.setOpen(isOpen.equals("true"));
                                        bdc.setPremiumStatus(isPremium);

                                        businessListDataAList.add(bdc);
                                    }

                                    // Called only after the list has been refilled, so the new
                                    // adapter starts with this term's first page and its load-more
                                    // listener is bound to the same term.
                                    setDataToBusinessListAdaptor(searchTerm);


                                } else if (status.equals("exception")) {

                                    // clear the business arr list
                                    businessListDataAList.clear();
                                    // "exception" is treated as no results: data and adapter are
                                    // both cleared and the results container is hidden.
                                    bListRecyclerView.setAdapter(null);
                                    // show No Result Found container
                                    (((View) bListRecyclerView.getParent())).setVisibility(View.GONE);

                                } else if (status.equals("failure")) {
                                    // Unlike "exception", "failure" leaves the current list and
                                    // adapter as they were and only shows the server's message.
                                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // Reached when the body is valid JSON but not an object, for
                                // example a bare array.
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The generic toast is shown for any parse failure, including a
                            // missing required field in any single entry.
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network errors, timeouts and non-2xx replies. Requests cancelled through
                // the tag never reach this listener.
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the stored user id and
                // location are read at send time, not when the request object is created.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                // The first page always starts at offset 0 and asks for 10 results. onLoadMore
                // relies on this size: a first page shorter than 10 means there is nothing more to
                // fetch.
                map.put("index", "0");
                map.put("limit", "10");
                map.put("state", PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                map.put("term", searchTerm);
                map.put("country", PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                map.put("city", PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                // Setting user timezone & time
                Calendar cal = Calendar.getInstance();
                TimeZone tz = cal.getTimeZone();
                map.put("timezone", tz.getID());
                // Whole seconds since the epoch, truncated. For example 12,345,678 ms becomes
                // "12345".
                map.put("timestamp", (cal.getTimeInMillis() / 1000) + "");

                // if category id is not -1 than add in params
                int categoryId = getIntent().getIntExtra("categoryId", -1);
                // -1 is the default for a missing extra, so screens opened without a category
                // search every category and send no categoryId key.
                if (categoryId != -1) {
                    map.put("categoryId", categoryId + "");
                }

                Log.d("map>>>", map.toString());
                return map;
            }
        };

        // Tagging with TAG_SEARCH_REQ is what lets the next keystroke cancel this request.
        AppController.getInstance().addToRequestQueue(searchBusinessRequest, TAG_SEARCH_REQ);

    }

    public void clearSearchButton(View view) {
        // Emptying the field fires afterTextChanged with "", which cancels pending requests and
        // clears the list and adapter through the empty-term path.
        searchBarEText.setText("");
    }

    /*
    //// called internally..
    // after loading data from server..
    */
    private void setDataToBusinessListAdaptor(final String searchTerm) {

        // Each adaptor adds its own load-more listener: drop the previous term's first
        bListRecyclerView.clearOnScrollListeners();
        // A new adapter for every successful first page. It wraps the shared list and the screen
        // size, and overrides the open-button callback so a tapped row opens its details.
        final BusinessListRecyclerAdaptor adaptor = new BusinessListRecyclerAdaptor(getApplicationContext(),
                bListRecyclerView, businessListDataAList, screenWidth, screenHeight) {
            @Override
            protected void onTouchOnOpenButton(int position) {

                Intent intent = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                // The position indexes the shared list, so after a sort it refers to the reordered
                // entry the user sees. The cast requires the entry to be Serializable for the
                // extra.
                intent.putExtra("businessObj", (Serializable) businessListDataAList.get(position));
                startActivity(intent);
            }
        };

        //set load more listener for the recycler adapter
        adaptor.setOnLoadMoreListner(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Fewer than 10 entries means the first page was not full, so no further page is
                // requested. Once 10 or more are loaded, every load-more trigger asks for another
                // page.
                if (businessListDataAList.size() < 10)
                    return;

                //Load more posts
                getMoreListDataRefreshAdaptor(adaptor, searchTerm);

            }
        });

        // Replacing the adapter makes the list show the new term's first page and detaches the
        // previous adapter.
        bListRecyclerView.setAdapter(adaptor);
    }

    private void getMoreListDataRefreshAdaptor(final BusinessListRecyclerAdaptor adaptor, final String searchTerm) {

        // The term stays fixed while this page loads. This request is queued with
        // TAG_SEARCH_REQ, so a new search's cancelPendingRequests cancels it.
        searchBarEText.setEnabled(false);

        // Same endpoint and parameters as the first page, except that index is the current list
        // size, so the server returns the next slice for the same term.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.listings.example/api/get/searchBusinesses",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);

                        // Re-enables the bar as soon as any response arrives, before parsing, so a
                        // parse failure can't leave the field locked.
                        searchBarEText.setEnabled(true);

                        try {
                            Object obj = new JSONTokener(response).nextValue();
                            if (obj instanceof JSONObject) {
                                JSONObject jb = (JSONObject) obj;

                                String status = "";
                                if (jb.has("status")) {
                                    status = jb.getString("status");
                                }

                                // Only "success" appends. Any other status, or a body that isn't
                                // an object, leaves the list unchanged.
                                if (status.equals("success")) {

                                    // parse data, create a business object for each entry and add to business list arr.

                                    JSONArray jArr = jb.getJSONArray("response");
                                    for (int i = 0; i < jArr.length(); i++) {

                                        JSONObject businessObj = (JSONObject) jArr.get(i);

                                        int id = businessObj.getInt("id");

                                        int userId = businessObj.getInt("user_id");
                                        String businessId = businessObj.getString("business_id");
                                        String title = businessObj.getString("title");
                                        String keywords = businessObj.getString("keywords");
                                        String about_us = businessObj.getString("about_us");
                                        String address = businessObj.getString("address");
                                        String city = businessObj.getString("city");
                                        String state = businessObj.getString("state");
                                        String country = businessObj.getString("country");
                                        String pin_code = businessObj.getString("pin_code");
                                        String mobile_number = businessObj.getString("mobile_number");
                                        String email = businessObj.getString("email");
                                        String website = (businessObj.getString("website"));
                                        String working_hours = businessObj.getString("working_hours");

                                        String banner = businessObj.getString("banner");
                                        String business_logo = businessObj.getString("business_logo");
                                        String identity_proof = businessObj.getString("identity_proof");
                                        String business_proof = businessObj.getString("business_proof");

                                        int isIdentityProofValidate = businessObj.getInt("is_identity_proof_validate");
                                        int isBusinessProofValidate = businessObj.getInt("is_business_proof_validate");

                                        String distance_in_km = null;
                                        if (!businessObj.isNull("distance_in_km")) {
                                            distance_in_km = businessObj.getString("distance_in_km");
                                        }

                                        String currency = businessObj.getString("currency");
                                        String countryCode = businessObj.getString("country_code");
                                        int businessCategoryId = businessObj.getInt("bussiness_category_id");
                                        String latitude = businessObj.getString("latitude");
                                        String longitude = businessObj.getString("longitude");
                                        String portfolioId = businessObj.getString("portfolio_id");
                                        String products = businessObj.getString("products");
                                        String ratings = businessObj.getString("ratings");
                                        // Unlike the first-page parser, the flags here go straight
                                        // to booleans, with the same rule: only 1 is true.
                                        boolean isTop = businessObj.getInt("is_top") == 1 ? true : false;
                                        boolean isOpen = businessObj.getInt("is_open") == 1 ? true : false;
                                        int isPremium = Integer.parseInt(businessObj.getString("is_premium"));

                                        BusinessDetailClass bdc = new BusinessDetailClass(id, userId, businessId, title,
                                                keywords, about_us, address, city, state, country, pin_code, mobile_number,
                                                email, website, working_hours, banner, business_logo, identity_proof,
                                                business_proof, isIdentityProofValidate, isBusinessProofValidate, distance_in_km,
                                                businessCategoryId, latitude, longitude, currency, countryCode, portfolioId);
                                        //products, portfolios are total count here...
                                        bdc.setProductsCount(products);
                                        bdc.setPortfolioCount(businessObj.getString("portfolios"));
                                        bdc.setRating(ratings);
                                        bdc.setTop(isTop);
                                        bdc.setOpen(isOpen);
                                        bdc.setPremiumStatus(isPremium);

                                        // Appends without clearing, so the new page follows the
                                        // existing entries in the shared list that the adapter
                                        // displays.
                                        businessListDataAList.add(bdc);
                                    }

                                    // Notify..
                                    adaptor.notifyDataSetChanged();

                                    // loading finished
                                    adaptor.setLoaded();

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Clears the adapter's loading state even when parsing fails, so a
                            // later scroll can trigger another attempt.
                            adaptor.setLoaded();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                // Both the search bar and the adapter's loading state are restored on error.
                // Otherwise the field would stay disabled and load-more would stay blocked.
                searchBarEText.setEnabled(true);
                adaptor.setLoaded();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                // The offset is the number of entries already held. For example, after a full
                // first page and one more full page, the list holds 20, so the next request asks
                // for index 20 with limit 10.
                map.put("index", businessListDataAList.size() + "");
                map.put("limit", "10");
                map.put("state", PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                map.put("term", searchTerm);
                map.put("country", PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                map.put("city", PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                // Setting user timezone & time
                Calendar cal = Calendar.getInstance();
                TimeZone tz = cal.getTimeZone();
                map.put("timezone", tz.getID());
                map.put("timestamp", (cal.getTimeInMillis() / 1000) + "");

                // if category id is not -1 than add in params
                int categoryId = getIntent().getIntExtra("categoryId", -1);
                if (categoryId != -1) {
                    map.put("categoryId", categoryId + "");
                }

                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(request, TAG_SEARCH_REQ);

    }

    /**
     * Sorting works only on the entries already loaded, on the device, and sends no request.
     */
    public void sortButton(View view) {

        // if list has lesser than 2 elements, tha no need to sort
        if (businessListDataAList.size() < 2) {
            Toast.makeText(getApplicationContext(), R.string.not_required, Toast.LENGTH_SHORT).show();
            return;
        }

        final AlertDialog.Builder d = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.popup_sort_businesses_events, null);
        d.setView(dialogView);
        // show() both builds and displays the dialog. The returned instance is kept so each option
        // can dismiss it after sorting.
        final AlertDialog dialog = d.show();

        // The layout also offers distance options, and they are hidden here, so only the two name
        // orders can be chosen from this screen.
        dialogView.findViewById(R.id.distanceIncreasing).setVisibility(View.GONE);
        dialogView.findViewById(R.id.distanceDecreasing).setVisibility(View.GONE);

        dialogView.findViewById(R.id.nameA2Z).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sort business data by name A to Z with out requesting server
                sortByNameA2Z();
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.nameZ2A).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sort business data by name Z to A with out requesting server
                sortByNameZ2A();
                dialog.dismiss();
            }
        });

    }

    /**
     * Exchange sort in ascending distance: every pair (i, j) with j after i is compared, and the
     * two are swapped when the later one is closer. Distances are parsed from strings with
     * Float.parseFloat on each comparison.
     */
    private void sortByDistanceIncreasing() {

        for (int i = 0; i < businessListDataAList.size() - 1; i++) {
            for (int j = i + 1; j < businessListDataAList.size(); j++) {
                BusinessDetailClass obj1 = businessListDataAList.get(i);
                BusinessDetailClass obj2 = businessListDataAList.get(j);
                // A pair in which either distance is null is never swapped, so entries without a
                // distance keep their positions relative to the pair being checked.
                if (obj1.getBusinessDistance() != null && obj2.getBusinessDistance() != null) {
                    if (Float.parseFloat(obj2.getBusinessDistance()) < Float.parseFloat(obj1.getBusinessDistance())) {
                        // Swaps positions i and j. After remove(i) and add(i, obj2), obj2 sits at
                        // both i and j, and remove(j) followed by add(j, obj1) puts obj1 in j's
                        // place. The list size never changes.
                        businessListDataAList.remove(i);
                        businessListDataAList.add(i, obj2);
                        businessListDataAList.remove(j);
                        businessListDataAList.add(j, obj1);
                    }
                }
            }
        }

        // notify to adaptor
        bListRecyclerView.getAdapter().notifyDataSetChanged();

    }

    /**
     * Same pairwise exchange as the increasing version with the comparison reversed, so the
     * farthest entries move to the front.
     */
    private void sortByDistanceDecreasing() {

        for (int i = 0; i < businessListDataAList.size() - 1; i++) {
            for (int j = i + 1; j < businessListDataAList.size(); j++) {
                BusinessDetailClass obj1 = businessListDataAList.get(i);
                BusinessDetailClass obj2 = businessListDataAList.get(j);
                if (obj1.getBusinessDistance() != null && obj2.getBusinessDistance() != null) {
                    if (Float.parseFloat(obj2.getBusinessDistance()) > Float.parseFloat(obj1.getBusinessDistance())) {
                        businessListDataAList.remove(i);
                        businessListDataAList.add(i, obj2);
                        businessListDataAList.remove(j);
                        businessListDataAList.add(j, obj1);
                    }
                }
            }
        }

        // notify to adaptor
        bListRecyclerView.getAdapter().notifyDataSetChanged();

    }

    /**
     * Case-insensitive ascending exchange sort on titles. For example, "c","a","b": with i=0, "a"
     * is swapped in to give "a","c","b"; with i=1, "b" is swapped in to give "a","b","c".
     */
    private void sortByNameA2Z() {

        for (int i = 0; i < businessListDataAList.size() - 1; i++) {
            for (int j = i + 1; j < businessListDataAList.size(); j++) {
                BusinessDetailClass obj1 = businessListDataAList.get(i);
                BusinessDetailClass obj2 = businessListDataAList.get(j);
                // compareToIgnoreCase makes "apple" and "Apple" equal, so such a pair is never
                // swapped and keeps its current order.
                if (obj2.getBusinessTitle().compareToIgnoreCase(obj1.getBusinessTitle()) < 0) {
                    businessListDataAList.remove(i);
                    businessListDataAList.add(i, obj2);
                    businessListDataAList.remove(j);
                    businessListDataAList.add(j, obj1);
                }
            }
        }

        // notify to adaptor
        bListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Mirror of the A-to-Z sort: the later entry is swapped forward when its title sorts after the
     * current one, which gives descending order.
     */
    private void sortByNameZ2A() {

        for (int i = 0; i < businessListDataAList.size() - 1; i++) {
            for (int j = i + 1; j < businessListDataAList.size(); j++) {
                BusinessDetailClass obj1 = businessListDataAList.get(i);
                BusinessDetailClass obj2 = businessListDataAList.get(j);
                // getAdapter() is reached only after a successful search, because sortButton needs
                // at least two entries, and the list is filled only by a success response that
                // also sets an adapter.
                if (obj2.getBusinessTitle().compareToIgnoreCase(obj1.getBusinessTitle()) > 0) {
                    businessListDataAList.remove(i);
                    businessListDataAList.add(i, obj2);
                    businessListDataAList.remove(j);
                    businessListDataAList.add(j, obj1);
                }
            }
        }

        // notify to adaptor
        bListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void filterButton(View view) {

    }

    /**
     * The view argument is never read, so onBackPressed can pass null.
     */
    public void backButton(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same finish() path as the on-screen back button
        // instead of the default back behaviour.
        backButton(null);
    }
}
