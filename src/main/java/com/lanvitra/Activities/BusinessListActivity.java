/*
 * Shows a list of businesses for the category and optional subcategory given in the launching
 * intent, with a rotating banner strip above it. Both come from the server through Volley POST
 * requests built from stored user and location preferences. The first list page is requested at
 * index 0 with limit 10, and later pages are appended using the current list size as the next
 * index whenever the adaptor asks for more. Banners arrive in batches of ten; their starting
 * offset is kept in preferences and advanced after each batch, and a main-thread handler moves the
 * pager forward and fetches the next batch at the last page. Tapping a banner or a list item
 * fetches that business's full details and opens the detail screen, while local broadcasts and
 * preference flags drive the chat and menu indicator icons.
 */
package com.lanvitra.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.CustomAdaptors.BannersPagerAdaptor;
import com.lanvitra.CustomAdaptors.BusinessListRecyclerAdaptor;
import com.lanvitra.Models.BusinessDetailClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Constants so that LOCATION_REQ_FROM_OTHER and REQUEST_CODE_SELECT_LOCATION can be
 * used unqualified in the location-change flow.
 */
public class BusinessListActivity extends AppCompatActivity implements Constants{

    private TextView locationTView = null;
    private RecyclerView bListRecyclerView = null;

    /**
     * Set once in onCreate from the display metrics. The width sets the banner strip's height, and
     * both values are passed to the adaptors, so they must be filled before setupBannerViewPager
     * runs and before any adaptor is built.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Holds every business loaded so far: the first page plus any appended pages. Its size is sent
     * as the next page index. Sorting reorders it in place without changing its size, so paging
     * still continues from the right count.
     */
    private ArrayList<BusinessDetailClass> businessListDataAList = new ArrayList<>();

    /**
     * Public static flag that is true from onStart until onStop. This class only writes it; other
     * code can read it to tell whether the screen is visible.
     */
    public static boolean isRunning = false;

    /**
     * Registered in onCreate for both the "notificationOthers" and "chatNotificationOthers"
     * actions. Which icon it changes depends only on the "isForChat" extra, not on the action, and
     * a missing extra counts as chat. It only ever switches an icon to its indicator form; onStart
     * switches icons back to plain once the stored flags are cleared.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isForChat = intent.getBooleanExtra("isForChat", true);

            if(isForChat)
            {
                chatIView.setImageResource(R.drawable.home_chat_ic_indic);
            }
            else
            {
                optionIView.setImageResource(R.drawable.home_option_menu_indic);
            }
        }
    };

    private ImageView chatIView = null;
    private ImageView optionIView = null;

    /**
     * Parallel lists: entry i of bannerUrls is shown on pager page i, and entry i of
     * bannerBusinessIds is the business opened when that page is tapped. Both are cleared and
     * refilled together so their indexes stay aligned.
     */
    private ArrayList<String> bannerUrls = new ArrayList<>();
    private ArrayList<Integer> bannerBusinessIds = new ArrayList<>();
    private ViewPager bannerViewPager = null;
    private TabLayout indicatorLayout = null;
    /**
     * Offset of the banner batch to request next. It is loaded from preferences, raised by 10
     * after each successful batch and stored back, and reset to 0 when the server answers
     * "exception" for a nonzero offset.
     */
    private int indexMain = 0;
    /**
     * Created together with the activity on the main thread, so the runnable posted to it also
     * runs on the main thread and can touch the pager directly.
     */
    private Handler handler = new Handler();
    /**
     * Moves the banner pager forward one page per run and reposts itself 5 s later. On the last
     * page it does not repost; it requests the next batch instead, and refreshViewPagerAccordingly
     * restarts the cycle once that batch is shown. With three banners and the 6 s first delay from
     * startPageChangeThread, the pager goes 0→1 at 6 s and 1→2 at 11 s; at 16 s page 2 equals
     * size−1, so the next batch is fetched. While bannerUrls is empty, size−1 is −1, so the else
     * branch runs and keeps rescheduling.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int index = bannerViewPager.getCurrentItem();

            if(index == bannerUrls.size() - 1)
            {
                // Uses indexMain, which the previous successful batch has already advanced by 10,
                // so this asks for the batch after the one on screen.
                getBannerDataAnsSet(indexMain);
            }
            else
            {
                bannerViewPager.setCurrentItem(index + 1, true);

                handler.postDelayed(runnable, 5000);
            }
        }
    };

    //menu items
    private PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBarColorBlack(this);
        setContentView(R.layout.activity_business_list);

        // The full screen size in pixels is read before any view setup because both the banner
        // strip and the list adaptor depend on it.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        bannerViewPager = (ViewPager) findViewById(R.id.bannerViewPager);
        indicatorLayout = (TabLayout) findViewById(R.id.bannerViewPagerIndicator);

        locationTView = (TextView) findViewById(R.id.locationTView);

        // Shows the stored city when "menuallocation" is "1", and the fixed radius text otherwise.
        // onResume repeats this check so a change made on another screen appears on return.
        if(PreferenceStore.getPreference(getApplicationContext()).getString("menuallocation").equals("1"))
            locationTView.setText(PreferenceStore.getPreference(getApplicationContext()).
                    getString("city"));
        else
            locationTView.setText("30 km radius");

        bListRecyclerView = (RecyclerView) findViewById(R.id.bListRecyclerView);
        bListRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bListRecyclerView.setLayoutManager(linearLayoutManager);

        // The list request and the banner request are both queued here and answer asynchronously.
        // Only the list request shows a progress dialog, which its listeners hide.
        getBusinessListAccordingToLocation();
        setupBannerViewPager();

        chatIView = (ImageView) findViewById(R.id.chatIView);
        optionIView = (ImageView) findViewById(R.id.optionIView);

        // Registration comes after chatIView and optionIView are looked up, because the receiver
        // sets their images. One receiver object serves both filters, and the single
        // unregisterReceiver call in onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("notificationOthers"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("chatNotificationOthers"));

        // The no-network dialog appears after both requests are already queued; it does not cancel
        // them.
        if(!Utils.isConnectedToNetwork(this))
        {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        isRunning = true;

        // Icons are recomputed from stored flags on every start. The menu icon carries the
        // indicator when either normal or business notifications are new, and the chat icon when a
        // chat message is new. This is how the icons return to plain after chatButton or the menu
        // entries clear their flags and the user comes back.
        if(PreferenceStore.getPreference(getApplicationContext()).
                getBooleanNotificationChat("isNewNormalNotification") ||
                PreferenceStore.getPreference(getApplicationContext()).
                        getBooleanNotificationChat("isNewBusinessNotification"))
        {
            optionIView.setImageResource(R.drawable.home_option_menu_indic);
        }
        else
        {
            optionIView.setImageResource(R.drawable.home_option_menu);
        }

        if(PreferenceStore.getPreference(getApplicationContext()).
                getBooleanNotificationChat("isNewChatMessage"))
        {
            chatIView.setImageResource(R.drawable.home_chat_ic_indic);
        }
        else
        {
            chatIView.setImageResource(R.drawable.home_chat_ic);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops later broadcasts from reaching this activity's views once it is
        // destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private void setupBannerViewPager()
    {
        // Sets the banner strip's height to half the screen width, giving a 2:1 box. For a
        // 1080-pixel-wide screen the height is 540 pixels.
        findViewById(R.id.pagerParentRL).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.5f)));

        // With autoRefresh set to true, the TabLayout follows adapter changes, so its dots are
        // rebuilt each time refreshViewPagerAccordingly installs a new adapter.
        indicatorLayout.setupWithViewPager(bannerViewPager, true);

        // The stored offset survives across visits, so reopening the screen continues with the
        // next banner batch instead of repeating the first one. A stored −1 is treated as the
        // start. For example, a first visit loads offsets 0–9 and stores 10, and the next visit
        // requests offset 10.
        indexMain = PreferenceStore.getPreference(getApplicationContext()).getInt("businessBannerIndex");
        if(indexMain == -1) {indexMain = 0;}

        getBannerDataAnsSet(indexMain);
    }

    /**
     * Requests up to 10 banners starting at index, filtered by the current category, subcategory
     * and stored location. A "success" status replaces the banners, "exception" restarts from
     * offset 0 unless index is already 0, and "failure" shows the server's message. A body that is
     * not a JSON object, or a JSON error, shows the generic fetch-error toast; a network error
     * shows the generic failure toast.
     */
    private void getBannerDataAnsSet(final int index)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.directory-app.example/api/get/business/businessBanner", new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                Log.d("Response data >>>", jsonString);

                try {
                    Object jsonTokener = new JSONTokener(jsonString).nextValue();

                    if (jsonTokener instanceof JSONObject) {
                        final JSONObject jsonObject = (JSONObject) jsonTokener;

                        // Both strings default to empty, so a response without "status" matches no
                        // branch and nothing happens. responseM holds the "response" value as text
                        // for the failure toast; on success the same key is read again as an
                        // array.
                        String status = "", responseM = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }

                        if (jsonObject.has("response")) {
                            responseM = jsonObject.getString("response");
                        }

                        if (status.equals("success")) {
                            // The new banners are applied 2.5 s after the response arrives,
                            // through a handler created in this main-thread callback. Clearing
                            // both lists before refilling them keeps the lists the same length and
                            // aligned by index.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        bannerUrls.clear();
                                        bannerBusinessIds.clear();

                                        JSONArray jsonArray = jsonObject.getJSONArray("response");

                                        // Each entry needs both "banner" and "business_id". A
                                        // missing key jumps to the catch below, which shows the
                                        // fetch error and skips both the pager refresh and the
                                        // offset update.
                                        for(int ii=0; ii < jsonArray.length(); ii++)
                                        {
                                            bannerUrls.add(jsonArray.getJSONObject(ii).getString("banner"));
                                            bannerBusinessIds.add(jsonArray.getJSONObject(ii).
                                                    getInt("business_id"));
                                        }

                                        refreshViewPagerAccordingly();

                                        // Advances by 10, matching the "limit" sent in getParams,
                                        // so the next request starts just past this batch: 0
                                        // becomes 10, then 20.
                                        indexMain = indexMain + 10;
                                        PreferenceStore.getPreference(getApplicationContext()).
                                                putInt("businessBannerIndex", indexMain);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(),
                                                R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 2500);
                        }
                        else if (status.equals("exception")) {
                            // no more banners past this index: restart from the first page
                            if(index != 0)
                            {
                                // When index is already 0 nothing is requested here, which ends
                                // the request chain when there are no banners at all. In either
                                // case the rotation runnable is not posted again until a later
                                // batch succeeds.
                                indexMain = 0;
                                PreferenceStore.getPreference(getApplicationContext()).
                                        putInt("businessBannerIndex", indexMain);

                                getBannerDataAnsSet(indexMain);
                            }
                        } else if (status.equals("failure")) {
                            // Shows the server's own message for a "failure" status.
                            Toast.makeText(getApplicationContext(), responseM, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Volley..,.", "ErrorListener: " + volleyError.getMessage());

                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {
            // Volley calls this while building the request body, so the values are read from
            // preferences and the intent at send time, while index is the captured argument.
            // "subcategoryId" is added only when the launching intent carries one, and a missing
            // "categoryId" extra is sent as "-1".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                map.put("country", PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                map.put("state", PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                map.put("index", index + "");
                map.put("limit", "10");
                map.put("city", PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                map.put("categoryId", getIntent().getIntExtra("categoryId", -1)+"");

                if(getIntent().getIntExtra("subCatIdBusiness", -1) != -1)
                    map.put("subcategoryId", getIntent().getIntExtra("subCatIdBusiness", -1)+"");

                Log.d("mapDataUserBasic>>>", map.toString());

                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a new adaptor for every batch, which puts the pager back on its first page. A banner
     * tap looks up the business id at the same position and opens that business's details.
     * Rotation restarts here only when the activity is at least RESUMED; otherwise onResume starts
     * it later, so banners do not rotate while the screen is paused.
     */
    private void refreshViewPagerAccordingly()
    {
        BannersPagerAdaptor bannersPagerAdaptor = new BannersPagerAdaptor(this, bannerUrls, screenWidth) {
            @Override
            public void onBannerClick(int pos) {
                getBusinessDetailsAndGo(bannerBusinessIds.get(pos));
            }
        };

        bannerViewPager.setAdapter(bannersPagerAdaptor);

        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
            startPageChangeThread();
        }
    }

    /**
     * Used by both banner taps and list item taps. It shows a progress dialog, posts the business
     * id, and on "success" builds a BusinessDetailClass from "response.businessDetails" plus the
     * "rating" beside it. It then opens BusinessDetailsActivity with that object under the
     * "businessObj" extra. Both listeners hide the dialog first, so it closes on any answer or
     * error.
     */
    private void getBusinessDetailsAndGo(final int businessId)
    {
        MyProgressDialog.showPDialog(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.directory-app.example/api/get/user/business/details", new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", jsonString);

                try {
                    Object jsonTokener = new JSONTokener(jsonString).nextValue();

                    if (jsonTokener instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) jsonTokener;

                        String status = "", responseM = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }

                        if (jsonObject.has("response")) {
                            responseM = jsonObject.getString("response");
                        }

                        // Every key read below is required, and a missing one throws JSONException
                        // and ends in the fetch-error toast instead of opening the detail screen.
                        // Only "distance_in_km" may be JSON null, which gives the object a null
                        // distance.
                        if (status.equals("success")) {
                            JSONObject objRes = jsonObject.getJSONObject("response");
                            JSONObject jsonObjectBusinessDetails = objRes.getJSONObject("businessDetails");

                            int id = jsonObjectBusinessDetails.getInt("id");
                            int user_id = jsonObjectBusinessDetails.getInt("user_id");
                            String business_id = jsonObjectBusinessDetails.getString("business_id");
                            String title = jsonObjectBusinessDetails.getString("title");
                            String keywords = jsonObjectBusinessDetails.getString("keywords");
                            String about_us = jsonObjectBusinessDetails.getString("about_us");
                            String address = jsonObjectBusinessDetails.getString("address");
                            String city = jsonObjectBusinessDetails.getString("city");
                            String state = jsonObjectBusinessDetails.getString("state");
                            String country = jsonObjectBusinessDetails.getString("country");
                            String pin_code = jsonObjectBusinessDetails.getString("pin_code");
                            String mobile_number = jsonObjectBusinessDetails.getString("mobile_number");
                            String email = jsonObjectBusinessDetails.getString("email");
                            String website = jsonObjectBusinessDetails.getString("website");
                            String working_hours = jsonObjectBusinessDetails.getString("working_hours");
                            String banner = jsonObjectBusinessDetails.getString("banner");
                            String business_logo = jsonObjectBusinessDetails.getString("business_logo");
                            String identityProof = jsonObjectBusinessDetails.getString("identity_proof");
                            String businessProof = jsonObjectBusinessDetails.getString("business_proof");
                            int isIdentityProofValidated = jsonObjectBusinessDetails.getInt("is_identity_proof_validate");
                            int isBusinessProofValidated = jsonObjectBusinessDetails.getInt("is_business_proof_validate");
                            String distance_in_km;
                            if(!jsonObjectBusinessDetails.isNull("distance_in_km"))
                            {
                                distance_in_km = jsonObjectBusinessDetails.getString("distance_in_km");
                            }
                            else
                                distance_in_km = null;

                            String currency = jsonObjectBusinessDetails.getString("currency");
                            String countryCode = jsonObjectBusinessDetails.getString("country_code");
                            int bussiness_category_id = jsonObjectBusinessDetails.getInt("bussiness_category_id");
                            String latitude = jsonObjectBusinessDetails.getString("latitude");
                            String longitude = jsonObjectBusinessDetails.getString("longitude");
                            String portfolio_id = jsonObjectBusinessDetails.getString("portfolio_id");
                            // Here the rating comes from the response object next to
                            // "businessDetails", under "rating". The list requests instead read
                            // "ratings" from each business entry.
                            String rating = objRes.getString("rating");

                            BusinessDetailClass businessDetailClass =
                                    new BusinessDetailClass(id, user_id, business_id, title, keywords, about_us,
                                            address, city, state, country, pin_code, mobile_number,
                                            email, website, working_hours, banner, business_logo,
                                            identityProof, businessProof, isIdentityProofValidated, isBusinessProofValidated,
                                            distance_in_km, bussiness_category_id, latitude, longitude,
                                            currency, countryCode, portfolio_id);
                            businessDetailClass.setRating(rating);

                            Intent intent = new Intent(getApplicationContext(), BusinessDetailsActivity.class);
                            intent.putExtra("businessObj", businessDetailClass);
                            startActivity(intent);
                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), responseM, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseM, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError volleyError) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + volleyError.getMessage());

                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("businessId", businessId + "");

                Log.d("map>>", map.toString());

                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Removes any pending run before posting, so at most one rotation runnable is queued even when
     * onResume and refreshViewPagerAccordingly both call this. The first move comes after 6 s, and
     * later moves follow every 5 s from the runnable itself.
     */
    private void startPageChangeThread()
    {
        stopPageChangeThread();

        handler.postDelayed(runnable, 6000);
    }

    /**
     * Removes only queued runs of the runnable. A banner request already in flight still
     * completes, and refreshViewPagerAccordingly restarts rotation only if the activity is resumed
     * by then.
     */
    private void stopPageChangeThread()
    {
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rotation starts on every resume, including the first one after onCreate, before any
        // banners have arrived.
        startPageChangeThread();

        // Refreshes the location label in case the location preference changed while this screen
        // was in the background.
        if(locationTView != null) {
            if (PreferenceStore.getPreference(getApplicationContext()).getString("menuallocation").equals("1"))
                locationTView.setText(PreferenceStore.getPreference(getApplicationContext())
                        .getString("city"));
            else
                locationTView.setText("30 km radius");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops rotation while the screen is paused; onResume starts it again.
        stopPageChangeThread();
    }

    /**
     * Opens the search screen for the same category, passing −1 when this screen was opened
     * without one. The subcategory is not passed on.
     */
    public void searchButton(View view) {
        Intent intent = new Intent(getApplicationContext(), SearchBusinessActivity.class);
        intent.putExtra("categoryId", getIntent().getIntExtra("categoryId", -1));
        startActivity(intent);
    }

    /**
     * Loads the first page (index 0, limit 10). On "success" the list is cleared, rebuilt from the
     * response array and given to a fresh adaptor. On "exception" the RecyclerView's parent is
     * hidden if nothing has been loaded and shown otherwise. On "failure" the server's message is
     * shown as a toast.
     */
    private void getBusinessListAccordingToLocation() {
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.directory-app.example/api/get/category/businesses", new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", jsonString);

                try {
                    Object jsonTokener = new JSONTokener(jsonString).nextValue();

                    if (jsonTokener instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) jsonTokener;

                        String status = "", responseM = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }

                        if (jsonObject.has("response")) {
                            responseM = jsonObject.getString("response");
                        }

                        if (status.equals("success")) {
                            // Clearing before parsing makes a reload replace the list instead of
                            // appending to it.
                            businessListDataAList.clear();

                            JSONArray jsonArray = jsonObject.getJSONArray("response");

                            for (int ii = 0; ii < jsonArray.length(); ii++) {
                                JSONObject jsonObjectBusinessDetails = (JSONObject) jsonArray.get(ii);

                                int id = jsonObjectBusinessDetails.getInt("id");
                                int user_id = jsonObjectBusinessDetails.getInt("user_id");
                                String business_id = jsonObjectBusinessDetails.getString("business_id");
                                String title = jsonObjectBusinessDetails.getString("title");
                                String keywords = jsonObjectBusinessDetails.getString("keywords");
                                String about_us = jsonObjectBusinessDetails.getString("about_us");
                                String address = jsonObjectBusinessDetails.getString("address");
                                String city = jsonObjectBusinessDetails.getString("city");
                                String state = jsonObjectBusinessDetails.getString("state");
                                String country = jsonObjectBusinessDetails.getString("country");
                                String pin_code = jsonObjectBusinessDetails.getString("pin_code");
                                String mobile_number = jsonObjectBusinessDetails.getString("mobile_number");
                                String email = jsonObjectBusinessDetails.getString("email");
                                String website = jsonObjectBusinessDetails.getString("website");
                                String working_hours = jsonObjectBusinessDetails.getString("working_hours");
                                String banner = jsonObjectBusinessDetails.getString("banner");
                                String business_logo = jsonObjectBusinessDetails.getString("business_logo");
                                String identityProof = jsonObjectBusinessDetails.getString("identity_proof");
                                String businessProof = jsonObjectBusinessDetails.getString("business_proof");
                                int isIdentityPr = jsonObjectBusinessDetails.getInt("is_identity_proof_validate");
                                int isBusinessPr = jsonObjectBusinessDetails.getInt("is_business_proof_validate");
                                String distance_in_km;
                                if (!jsonObjectBusinessDetails.isNull("distance_in_km")) {
                                    distance_in_km = jsonObjectBusinessDetails.getString("distance_in_km");
                                } else
                                    distance_in_km = null;
                                String currency = jsonObjectBusinessDetails.getString("currency");
                                String countryCode = jsonObjectBusinessDetails.getString("country_code");
                                int bussiness_category_id = jsonObjectBusinessDetails.getInt("bussiness_category_id");
                                String latitude = jsonObjectBusinessDetails.getString("latitude");
                                String longitude = jsonObjectBusinessDetails.getString("longitude");
                                String portfolio_id = jsonObjectBusinessDetails.getString("portfolio_id");
                                // Besides the detail fields, each list item supplies counts
                                // ("products", "portfolios"), "ratings" and flags. "is_top" and
                                // "is_open" become true only when they equal 1, so both 0 and 2
                                // give false. "is_premium" is read as text and parsed to an int,
                                // so "2" becomes 2.
                                String products = jsonObjectBusinessDetails.getString("products");
                                String rating = jsonObjectBusinessDetails.getString("ratings");
                                boolean top = (jsonObjectBusinessDetails.getInt("is_top") == 1);
                                boolean open = (jsonObjectBusinessDetails.getInt("is_open") == 1);
                                int premiumStatus = Integer.parseInt(jsonObjectBusinessDetails.getString("is_premium"));

                                BusinessDetailClass businessDetailClass =
                                        new BusinessDetailClass(id, user_id, business_id, title, keywords, about_us,
                                                address, city, state, country, pin_code, mobile_number,
                                                email, website, working_hours, banner, business_logo,
                                                identityProof, businessProof, isIdentityPr, isBusinessPr,
                                                distance_in_km, bussiness_category_id, latitude, longitude, currency, countryCode, portfolio_id);
                                businessDetailClass.setProductsCount(products);
                                businessDetailClass.setPortfolioCount(jsonObjectBusinessDetails.getString("portfolios"));
                                businessDetailClass.setRating(rating);
                                businessDetailClass.setTop(top);
                                businessDetailClass.setOpen(open);
                                businessDetailClass.setPremiumStatus(premiumStatus);

                                businessListDataAList.add(businessDetailClass);
                            }

                            setDataToBusinessListAdaptor();

                        } else if (status.equals("exception")) {
                            // The "exception" status shows or hides the whole list container
                            // depending on whether any businesses are already held.
                            if (businessListDataAList.size() == 0) {
                                ((View) bListRecyclerView.getParent()).setVisibility(View.GONE);
                            } else {
                                ((View) bListRecyclerView.getParent()).setVisibility(View.VISIBLE);
                            }
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), responseM, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError volleyError) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + volleyError.getMessage());

                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                map.put("categoryId", getIntent().getIntExtra("categoryId", -1) + "");

                if (getIntent().getIntExtra("subCatIdBusiness", -1) != -1)
                    map.put("subcategoryId", getIntent().getIntExtra("subCatIdBusiness", -1) + "");

                // This request always asks for the first page; later pages come from
                // getMoreListDataRefreshAdaptor, which uses the list size as the index.
                map.put("index", 0 + "");
                map.put("limit", "10");
                map.put("country", PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                map.put("state", PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                map.put("city", PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                // Sends the device's time-zone id together with the current time in whole seconds;
                // for example, 1,234,567 ms becomes "1234".
                Calendar c = Calendar.getInstance();
                map.put("timezone", c.getTimeZone().getID());
                map.put("timestamp", (c.getTimeInMillis() / 1000) + "");

                // Coordinates and a 30 km radius (as the location label says) are sent only when the lat/long flag is set;
                // otherwise the server gets only country, state and city.
                if(PreferenceStore.getPreference(getApplicationContext()).getBooleanLocation("isGetDataUsingLatLong"))
                {
                    map.put("latitude", PreferenceStore.getPreference(getApplicationContext()).getString("latitude"));
                    map.put("longitude", PreferenceStore.getPreference(getApplicationContext()).getString("longitude"));
                    map.put("radius", "30");
                }

                Log.d("MAP ????", map.toString());
                return map;

            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Builds a new adaptor over the loaded list each time the first page arrives, replacing any
     * earlier adaptor. The open-button callback passes the item's business id to
     * getBusinessDetailsAndGo. The load-more callback requests the next page for this same
     * adaptor, so later pages go through the adaptor that asked for them.
     */
    private void setDataToBusinessListAdaptor()
    {
        final BusinessListRecyclerAdaptor businessListRecyclerAdaptor =
                new BusinessListRecyclerAdaptor(getApplicationContext(), bListRecyclerView, businessListDataAList, screenWidth, screenHeight) {
                    @Override
                    protected void onTouchOnOpenButton(int pos) {
                        // The position is looked up in businessListDataAList at tap time, so after
                        // a sort the tap matches the entry drawn at that row once the adaptor has
                        // been notified.
                        getBusinessDetailsAndGo(businessListDataAList.get(pos).getBusinessId());
                    }
                };

        businessListRecyclerAdaptor.setOnLoadMoreListner(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMoreListDataRefreshAdaptor(businessListRecyclerAdaptor);
            }
        });

        bListRecyclerView.setAdapter(businessListRecyclerAdaptor);
    }

    /**
     * Fetches the next page with the same filters as the first load, but without a progress dialog
     * and without clearing the list. New entries are appended to businessListDataAList and the
     * adaptor is notified. setLoaded tells the adaptor the load-more request has finished.
     */
    private void getMoreListDataRefreshAdaptor(final BusinessListRecyclerAdaptor businessListRecyclerAdaptor)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.directory-app.example/api/get/category/businesses", new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                Log.d("Response data >>>", jsonString);

                try {
                    Object jsonTokener = new JSONTokener(jsonString).nextValue();

                    if(jsonTokener instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) jsonTokener;

                        // Only "success" is acted on here, so the "response" text is not kept; no
                        // message is shown for any other status.
                        String status = "";

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }

                        if (status.equals("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("response");

                            for (int ii = 0; ii < jsonArray.length(); ii++) {
                                JSONObject jsonObjectBusinessDetails = (JSONObject) jsonArray.get(ii);

                                int id = jsonObjectBusinessDetails.getInt("id");
                                int user_id = jsonObjectBusinessDetails.getInt("user_id");
                                String business_id = jsonObjectBusinessDetails.getString("business_id");
                                String title = jsonObjectBusinessDetails.getString("title");
                                String keywords = jsonObjectBusinessDetails.getString("keywords");
                                String about_us = jsonObjectBusinessDetails.getString("about_us");
                                String address = jsonObjectBusinessDetails.getString("address");
                                String city = jsonObjectBusinessDetails.getString("city");
                                String state = jsonObjectBusinessDetails.getString("state");
                                String country = jsonObjectBusinessDetails.getString("country");
                                String pin_code = jsonObjectBusinessDetails.getString("pin_code");
                                String mobile_number = jsonObjectBusinessDetails.getString("mobile_number");
                                String email = jsonObjectBusinessDetails.getString("email");
                                String website = jsonObjectBusinessDetails.getString("website");
                                String working_hours = jsonObjectBusinessDetails.getString("working_hours");
                                String banner = jsonObjectBusinessDetails.getString("banner");
                                String business_logo = jsonObjectBusinessDetails.getString("business_logo");
                                String identityProof = jsonObjectBusinessDetails.getString("identity_proof");
                                String businessProof = jsonObjectBusinessDetails.getString("business_proof");
                                int isIdentityPr = jsonObjectBusinessDetails.getInt("is_identity_proof_validate");
                                int isBusinessPr = jsonObjectBusinessDetails.getInt("is_business_proof_validate");
                                String distance_in_km;
                                if(!jsonObjectBusinessDetails.isNull("distance_in_km"))
                                {
                                    distance_in_km = jsonObjectBusinessDetails.getString("distance_in_km");
                                }
                                else
                                    distance_in_km = null;
                                String currency = jsonObjectBusinessDetails.getString("currency");
                                String countryCode = jsonObjectBusinessDetails.getString("country_code");
                                int bussiness_category_id = jsonObjectBusinessDetails.getInt("bussiness_category_id");
                                String latitude = jsonObjectBusinessDetails.getString("latitude");
                                String longitude = jsonObjectBusinessDetails.getString("longitude");
                                String portfolio_id = jsonObjectBusinessDetails.getString("portfolio_id");
                                String products = jsonObjectBusinessDetails.getString("products");
                                String rating = jsonObjectBusinessDetails.getString("ratings");
                                boolean top = (jsonObjectBusinessDetails.getInt("is_top") == 1);
                                boolean open = (jsonObjectBusinessDetails.getInt("is_open") == 1);
                                int premiumStatus = Integer.parseInt(jsonObjectBusinessDetails.getString("is_premium"));

                                BusinessDetailClass businessDetailClass =
                                        new BusinessDetailClass(id, user_id, business_id, title, keywords, about_us,
                                                address, city, state, country, pin_code, mobile_number,
                                                email, website, working_hours, banner, business_logo,
                                                identityProof, businessProof, isIdentityPr, isBusinessPr,
                                                distance_in_km, bussiness_category_id, latitude, longitude, currency, countryCode, portfolio_id);
                                businessDetailClass.setProductsCount(products);
                                businessDetailClass.setPortfolioCount(jsonObjectBusinessDetails.getString("portfolios"));
                                businessDetailClass.setRating(rating);
                                businessDetailClass.setTop(top);
                                businessDetailClass.setOpen(open);
                                businessDetailClass.setPremiumStatus(premiumStatus);

                                businessListDataAList.add(businessDetailClass);
                            }

                            // setLoaded is reached after a "success" response parses fully, and after
                            // JSON or network errors. On other statuses, JSON errors or network errors,
                            // this method only logs and shows no toast.
                            businessListRecyclerAdaptor.notifyDataSetChanged();
                            businessListRecyclerAdaptor.setLoaded();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    businessListRecyclerAdaptor.setLoaded();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Volley..,.", "ErrorListener: " + volleyError.getMessage());
                businessListRecyclerAdaptor.setLoaded();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id")+"");
                // Here the categoryId fallback is -1, as in the other requests.
                map.put("categoryId", getIntent().getIntExtra("categoryId", -1)+"");

                if(getIntent().getIntExtra("subCatIdBusiness", -1) != -1)
                    map.put("subcategoryId", getIntent().getIntExtra("subCatIdBusiness", -1)+"");

                // The offset equals the number of businesses already held. After a full first page
                // of 10 the next request uses index 10, and if that page returns 7 the one after
                // uses 17.
                map.put("index", businessListDataAList.size()+"");
                map.put("limit", "10");
                map.put("country", PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                map.put("state", PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                map.put("city", PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                Calendar c = Calendar.getInstance();
                map.put("timezone", c.getTimeZone().getID());
                map.put("timestamp", (c.getTimeInMillis()/1000)+"");

                // Applies the same lat/long rule as the first-page request, so later pages keep
                // the same radius filter.
                if(PreferenceStore.getPreference(getApplicationContext()).getBooleanLocation("isGetDataUsingLatLong"))
                {
                    map.put("latitude", PreferenceStore.getPreference(getApplicationContext()).getString("latitude"));
                    map.put("longitude", PreferenceStore.getPreference(getApplicationContext()).getString("longitude"));
                    map.put("radius", "30");
                }

                Log.d("MAP >>>>>>", map.toString());
                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Opens the location picker for a result, tagged with LOCATION_REQ_FROM_OTHER. The answer
     * comes back in onActivityResult under REQUEST_CODE_SELECT_LOCATION.
     */
    public void changeLocationButton(View view) {
        Intent intent = new Intent(getApplicationContext(), SelectUserLocationActivity.class);
        intent.putExtra("extraLocationRequest", LOCATION_REQ_FROM_OTHER);
        startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a confirmed location change, the screen restarts itself with the same intent,
        // keeping its category and subcategory extras, so onCreate reloads the list, banners and
        // label from the new location. A cancelled result or any other request code leaves the
        // screen as it is.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_LOCATION)
        {
            startActivity(getIntent());
            finish();
        }

    }

    /**
     * With fewer than two businesses there is nothing to order, so only a toast appears. Otherwise
     * a dialog offers four sort orders; each choice reorders businessListDataAList in place,
     * refreshes the adaptor and closes the dialog.
     */
    public void sortButton(View view) {

        //showSortPopup

        if(businessListDataAList.size() < 2)
        {
            Toast.makeText(getApplicationContext(), R.string.not_required, Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View vv = LayoutInflater.from(this).inflate(R.layout.popup_sort_businesses_events, null);
            builder.setView(vv);

            // builder.show() creates and displays the dialog; the returned instance is kept final
            // so the option listeners can dismiss it.
            final AlertDialog dialog = builder.show();


            vv.findViewById(R.id.distanceIncreasing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortByDistanceIncreasing();
                    dialog.dismiss();
                }
            });

            vv.findViewById(R.id.distanceDecreasing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortByDistanceDecreasing();
                    dialog.dismiss();
                }
            });

            // Distance orders are offered only in lat/long mode, the same flag that makes the list
            // requests send coordinates and a radius.
            if (!PreferenceStore.getPreference(getApplicationContext()).getBooleanLocation("isGetDataUsingLatLong")) {
                vv.findViewById(R.id.distanceIncreasing).setVisibility(View.GONE);
                vv.findViewById(R.id.distanceDecreasing).setVisibility(View.GONE);
            }


            vv.findViewById(R.id.nameA2Z).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortByNameA2Z();
                    dialog.dismiss();
                }
            });

            vv.findViewById(R.id.nameZ2A).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortByNameZ2A();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * An exchange sort: for each position ii, every later item jj is compared with it, and the two
     * swap when the later one is nearer, so after pass ii the nearest remaining item sits at ii.
     * Each remove/add pair at the same index replaces one entry, so two pairs swap them. With
     * distances 5, 2, 8, pass ii=0 swaps 5 and 2 to give 2, 5, 8, and no later comparison finds a
     * smaller value.
     */
    private void sortByDistanceIncreasing() {
        for (int ii = 0; ii < businessListDataAList.size() - 1; ii++) {
            for (int jj = ii + 1; jj < businessListDataAList.size(); jj++) {
                BusinessDetailClass obj1 = businessListDataAList.get(ii);
                BusinessDetailClass obj2 = businessListDataAList.get(jj);

                // A pair is compared only when both distances are non-null; otherwise neither
                // entry moves in that step. Distances are parsed from text as floats, so "3.5"
                // becomes 3.5.
                if(obj1.getBusinessDistance() != null && obj2.getBusinessDistance() != null) {
                    float distance1 = Float.parseFloat(obj2.getBusinessDistance());
                    float distance2 = Float.parseFloat(obj1.getBusinessDistance());

                    if (distance1 < distance2) {
                        businessListDataAList.remove(ii);
                        businessListDataAList.add(ii, obj2);

                        businessListDataAList.remove(jj);
                        businessListDataAList.add(jj, obj1);
                    }
                }
            }
        }

        // The adaptor exists at this point: the sort runs only when the list holds at least two
        // entries, which happens only after setDataToBusinessListAdaptor has run.
        bListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The same exchange sort with the comparison reversed, so the farthest remaining business
     * moves to each position. With 5, 2, 8 the passes give 8, 2, 5 and then 8, 5, 2.
     */
    private void sortByDistanceDecreasing() {
        for (int ii = 0; ii < businessListDataAList.size() - 1; ii++) {
            for (int jj = ii + 1; jj < businessListDataAList.size(); jj++) {
                BusinessDetailClass obj1 = businessListDataAList.get(ii);
                BusinessDetailClass obj2 = businessListDataAList.get(jj);

                if(obj1.getBusinessDistance() != null && obj2.getBusinessDistance() != null) {
                    float distance1 = Float.parseFloat(obj2.getBusinessDistance());
                    float distance2 = Float.parseFloat(obj1.getBusinessDistance());

                    if (distance1 > distance2) {
                        businessListDataAList.remove(ii);
                        businessListDataAList.add(ii, obj2);

                        businessListDataAList.remove(jj);
                        businessListDataAList.add(jj, obj1);
                    }
                }
            }
        }

        bListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The same exchange sort on titles, using compareToIgnoreCase so letter case does not affect
     * the order: "apple" comes before "Banana". Here distance1 and distance2 hold titles, with
     * distance1 belonging to the later item.
     */
    private void sortByNameA2Z() {
        for (int ii = 0; ii < businessListDataAList.size() - 1; ii++) {
            for (int jj = ii + 1; jj < businessListDataAList.size(); jj++) {
                BusinessDetailClass obj1 = businessListDataAList.get(ii);
                BusinessDetailClass obj2 = businessListDataAList.get(jj);

                String distance1 = obj2.getBusinessTitle();
                String distance2 = obj1.getBusinessTitle();

                if (distance1.compareToIgnoreCase(distance2) < 0) {
                    businessListDataAList.remove(ii);
                    businessListDataAList.add(ii, obj2);

                    businessListDataAList.remove(jj);
                    businessListDataAList.add(jj, obj1);
                }

            }
        }

        bListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Reverses the title comparison to give Z to A order. With "Cafe", "bakery", "Deli" the passes
     * give "Deli", "bakery", "Cafe" and then "Deli", "Cafe", "bakery".
     */
    private void sortByNameZ2A() {
        for (int ii = 0; ii < businessListDataAList.size() - 1; ii++) {
            for (int jj = ii + 1; jj < businessListDataAList.size(); jj++) {
                BusinessDetailClass obj1 = businessListDataAList.get(ii);
                BusinessDetailClass obj2 = businessListDataAList.get(jj);

                String distance1 = obj2.getBusinessTitle();
                String distance2 = obj1.getBusinessTitle();

                if (distance1.compareToIgnoreCase(distance2) > 0) {
                    businessListDataAList.remove(ii);
                    businessListDataAList.add(ii, obj2);

                    businessListDataAList.remove(jj);
                    businessListDataAList.add(jj, obj1);
                }

            }
        }

        bListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds a fresh popup below the tapped view on each tap and keeps it in popupWindow so the
     * item listeners can close it. The normal and business notification entries get a star icon
     * while their flags are set. Choosing one clears its flag before opening its screen, so
     * onStart shows the plain menu icon on return unless the other flag is still set.
     */
    public void optionButton(View view) {
        //preparing popup...
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background combined with focusable and outside-touchable settings
        // lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        View vv = LayoutInflater.from(this).inflate(R.layout.popup_option_layout, null);
        popupWindow.setContentView(vv);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);

        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewNormalNotification"))
        {
            TextView tv = (TextView) vv.findViewById(R.id.notificationButton);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);
        }

        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewBusinessNotification"))
        {
            TextView tv = (TextView) vv.findViewById(R.id.newBusinessButton);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);
        }

        vv.findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Home only finishes this screen, returning to whatever activity launched it.
                finish();
            }
        });

        vv.findViewById(R.id.notificationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewNormalNotification", false);

                Intent intent = new Intent(getApplicationContext(), NotificationListActivity.class);
                startActivity(intent);
            }
        });

        vv.findViewById(R.id.newBusinessButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewBusinessNotification", false);

                Intent intent = new Intent(getApplicationContext(), NotificationBusinessActivity.class);
                startActivity(intent);
            }
        });
    }

    public void chatButton(View view) {
        // Clears the chat flag before opening the chat list, so onStart shows the plain chat icon
        // on return.
        PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewChatMessage", false);

        Intent intent = new Intent(getApplicationContext(), ChatListActivity.class);
        startActivity(intent);
    }

    /**
     * Ignores its view argument, which lets onBackPressed call it with null.
     */
    public void backButton(View view) {
        finish();
    }

    /**
     * System Back goes through backButton, so both exits behave the same way and only finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        backButton(null);
    }
}
