/*
 * Shows one category's events for the user's saved location as a paged vertical list, with an
 * auto-advancing banner carousel above it. Both are filled by POST requests added to the app's
 * Volley queue. onCreate requests the first page of events and the first page of banners. The list
 * adapter asks for more pages, which are appended using the current list size as the server
 * offset. The carousel timer fetches the next ten banners once it reaches the last one, and keeps
 * that offset in preferences under eventBannerIndex. Sorting, the option popup and the chat button
 * work on the shared eventListDataAList and on notification flags in PreferenceStore; local
 * broadcasts and onStart turn those flags into indicator icons. The banner timer is started in
 * onResume and removed in onPause.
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
import com.lanvitra.CustomAdaptors.EventListRecyclerAdaptor;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.Models.SeatingPlan;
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
 * Implementing Constants lets REQUEST_CODE_SELECT_LOCATION and LOCATION_REQ_FROM_OTHER be used
 * without qualification in changeLocationButton and onActivityResult.
 */
public class EventListActivity extends AppCompatActivity implements Constants {

    /**
     * Static and public, so other classes can read it. It is set to true in onStart and back to
     * false in onStop, so it is true only while this screen is started.
     */
    public static boolean isRunning = false;
    private TextView locationTView = null;
    private RecyclerView eListRecyclerView = null;
    /**
     * Display size in pixels, measured in onCreate before setupBannerViewPager and the adapters
     * read it; both stay 0 until then.
     */
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Backing list for the event adapter. A successful first-page load clears and refills it, each
     * later page appends to it, and the sort methods reorder it in place.
     */
    private ArrayList<EventDetailClass> eventListDataAList = new ArrayList<>();
    /**
     * One receiver serves both the "notificationOthers" and "chatNotificationOthers" actions. It
     * only ever switches an icon to its indicator version; switching back to the plain icon
     * happens in onStart.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the isForChat extra defaults to true, so it lights the chat icon
            // rather than the option icon.
            boolean isForChat = intent.getBooleanExtra("isForChat",true);
            if(isForChat){
                chatIView.setImageResource(R.drawable.home_chat_ic_indic);
            }else{
                optionIView.setImageResource(R.drawable.home_option_menu_indic);
            }
        }
    };
    /**
     * Looked up in onCreate before the receiver is registered, because both the receiver and
     * onStart write to these views.
     */
    private ImageView chatIView = null;
    private ImageView optionIView = null;
    /**
     * Parallel lists: the banner image at position i belongs to the event id at position i. They
     * are cleared and refilled together so the pager position clicked can index bannerEventIds
     * directly.
     */
    private ArrayList<String> bannerUrls = new ArrayList<>();
    private ArrayList<String> bannerEventIds = new ArrayList<>();
    private ViewPager bannerViewPager = null;
    private TabLayout indicatorLayout = null;
    /**
     * Server offset of the next banner page. It starts from the stored eventBannerIndex, grows by
     * 10 after each successful load and is written back to preferences, so a new launch continues
     * from the page after the last one shown.
     */
    private int indexMain = 0;
    /**
     * Created while the activity is constructed on the main thread, so the runnable below runs on
     * the UI thread and may touch the pager.
     */
    private Handler handler = new Handler();
    /**
     * Advances the carousel by one page every 5 seconds. On the last page it does not re-post
     * itself; instead it fetches the next banner page, whose success path rebuilds the pager and
     * restarts the timer.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int currItem = bannerViewPager.getCurrentItem();
            // Example: with 10 banners, item 9 is the last, so the runnable requests the page at
            // indexMain, which the previous load already advanced, for example from 0 to 10.
            if(currItem==(bannerUrls.size()-1)){
                getBannerDataAnsSet(indexMain);
            }else {
                bannerViewPager.setCurrentItem(currItem + 1, true);
                // Re-posts itself so the carousel keeps moving; the first tick after
                // startPageChangeThread waits 6 seconds instead.
                handler.postDelayed(runnable,5000);
            }
        }
    };
    /**
     * Kept in a field so the click listeners created in optionButton can dismiss the popup that is
     * currently shown.
     */
    private PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBarColorBlack(this);
        setContentView(R.layout.activity_event_list);

        // The width must be known before setupBannerViewPager sizes the carousel and before the
        // adapters receive it.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        bannerViewPager = (ViewPager) EventListActivity.this.findViewById(R.id.bannerViewPager);
        indicatorLayout = (TabLayout) EventListActivity.this.findViewById(R.id.bannerViewPagerIndicator);
        locationTView = (TextView) EventListActivity.this.findViewById(R.id.locationTView);
        // A value of "1" under menuallocation shows the saved city name; anything else shows the
        // fixed radius text. onResume repeats this same rule.
        if (PreferenceStore.getPreference(getApplicationContext()).getString("menuallocation").equals("1")) {
            locationTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));
        } else {
            locationTView.setText("30 km radius");
        }
        eListRecyclerView = (RecyclerView) EventListActivity.this.findViewById(R.id.eventListRecyclerView);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of itself.
        eListRecyclerView.setHasFixedSize(true);
        LinearLayoutManager eListRecyclerLayoutManager = new LinearLayoutManager(EventListActivity.this, LinearLayoutManager.VERTICAL, false);
        eListRecyclerView.setLayoutManager(eListRecyclerLayoutManager);
        // Both requests below are asynchronous; their listeners run later on the main thread,
        // after onCreate has finished.
        getEventListAccordingToLocation();
        setupBannerViewPager();
        chatIView = (ImageView) EventListActivity.this.findViewById(R.id.chatIView);
        optionIView = (ImageView) EventListActivity.this.findViewById(R.id.optionIView);
        // The same receiver object is registered for two actions, so the single unregisterReceiver
        // call in onDestroy removes it from both.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("notificationOthers"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("chatNotificationOthers"));
        // Both requests have already been queued at this point; the dialog only tells the user
        // there is no connection.
        if(!Utils.isConnectedToNetwork(EventListActivity.this)){
            NoNetworkConnDialog.showErrorDialog(EventListActivity.this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the icons from the stored flags every time the screen starts. This clears any
        // indicator that the receiver set if the flag was reset elsewhere in the meantime.
        isRunning = true;
        // The option icon shows its indicator when either the normal or the business notification
        // flag is set, and the plain icon only when both are false.
        if(!PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewNormalNotification") && !PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewBusinessNotification")){
            optionIView.setImageResource(R.drawable.home_option_menu);
        }else{
            optionIView.setImageResource(R.drawable.home_option_menu_indic);
        }
        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewChatMessage")){
            chatIView.setImageResource(R.drawable.home_chat_ic_indic);
        }else{
            chatIView.setImageResource(R.drawable.home_chat_ic);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
    }

    private void setupBannerViewPager(){
        // The carousel container is half as tall as the screen is wide; for example, a 1080 px
        // wide screen gives a 540 px tall banner area.
        findViewById(R.id.pagerParentRL).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(screenWidth*0.5f)));
        // With autoRefresh set to true, the indicator tabs follow each new adapter that
        // refreshViewPagerAccordingly sets, so the dots always match the loaded banner count.
        indicatorLayout.setupWithViewPager(bannerViewPager,true);
        indexMain = PreferenceStore.getPreference(getApplicationContext()).getInt("eventBannerIndex");
        // A stored value of -1 is treated as the first page.
        if(indexMain == -1){
            indexMain = 0;
        }
        getBannerDataAnsSet(indexMain);
    }

    /**
     * Requests up to 10 banners starting at the given server offset. On success it replaces both
     * banner lists and rebuilds the pager; on an "exception" status it restarts from offset 0.
     */
    private void getBannerDataAnsSet(final int index) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.sample-events.example/api/get/business/eventBanner", new Response.Listener<String>() {
            @Override
            public void onResponse(String responsesStr) {
                Log.d("Response data >>>", responsesStr);
                try {
                    // nextValue returns whatever JSON value the body holds, so an array, a string
                    // or a number falls into the else branch below and shows the fetch error
                    // toast.
                    Object jsonObject = new JSONTokener(responsesStr).nextValue();
                    if (jsonObject instanceof JSONObject){
                        // A missing status becomes an empty string, which matches none of the
                        // branches, so nothing happens for such a response.
                        String statusMessage = ((JSONObject) jsonObject).has("status") ? ((JSONObject) jsonObject).getString("status") : "";
                        String msg = ((JSONObject) jsonObject).has("response") ? ((JSONObject) jsonObject).getString("response") : "";
                        if (statusMessage.equals("success")) {
                            // This delayed apply uses a separate Handler and its own Runnable.
                            // stopPageChangeThread only removes the page timer, so onPause does
                            // not cancel this 2.5 second step.
                            Handler handler = new Handler();
                            final JSONObject jsonObject1 = (JSONObject)jsonObject;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Both lists are cleared together so that banner i and
                                        // event id i stay aligned after the refill.
                                        bannerUrls.clear();
                                        bannerEventIds.clear();
                                        JSONArray jsonArray = jsonObject1.getJSONArray("response");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            bannerUrls.add(jsonArray.getJSONObject(i).getString("banner"));
                                            bannerEventIds.add(jsonArray.getJSONObject(i).getString("business_event_id"));
                                        }
                                        // Rebuilding the adapter shows the new page from its first
                                        // banner, and it restarts the timer if the activity is
                                        // resumed.
                                        refreshViewPagerAccordingly();
                                        // Advances by the page size used in getParams; for
                                        // example, offsets go 0, 10, 20 as pages load.
                                        indexMain = indexMain + 10;
                                        PreferenceStore.getPreference(getApplicationContext()).putInt("eventBannerIndex", indexMain);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 2500);

                        }else if(statusMessage.equals("exception")){
                            // no more banners past this index: start again from the first page
                            if (index != 0) {
                                // The index != 0 check keeps a first page that itself reports
                                // "exception" from being requested again and again.
                                indexMain = 0;
                                PreferenceStore.getPreference(getApplicationContext()).putInt("eventBannerIndex", indexMain);
                                getBannerDataAnsSet(indexMain);
                            }
                        }else if(statusMessage.equals("failure")){
                            // For a failure status, the server's response text is shown to the
                            // user as it is.
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }else{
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
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form parameters. The category comes from the launching intent, with -1
                // when the extra is absent, unlike the 0 default used by the event-list requests.
                Map<String, String> mapData = new HashMap<>();
                mapData.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                mapData.put("country", PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                mapData.put("state", PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                mapData.put("index", "" + index);
                mapData.put("limit", "" + 10);
                mapData.put("city", PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                mapData.put("categoryId", "" + getIntent().getIntExtra("categoryId",-1));
                Log.d("mapDataUserBasic>>>", mapData.toString());
                return mapData;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds a fresh pager adapter over the current banner lists. A click on a banner opens the
     * details screen for the event id at the same position.
     */
    private void refreshViewPagerAccordingly(){
        BannersPagerAdaptor eventBannerPagerAdaptor = new BannersPagerAdaptor(EventListActivity.this,bannerUrls,screenWidth) {
            @Override
            public void onBannerClick(int currViewPagerIndx) {
                openEventDetails(bannerEventIds.get(currViewPagerIndx));
            }
        };
        bannerViewPager.setAdapter(eventBannerPagerAdaptor);
        // The timer is started only when the activity is resumed; otherwise onResume starts it
        // later. This keeps the carousel from advancing while the screen is paused.
        if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
            startPageChangeThread();
        }
    }

    /**
     * Passes the event id as a String under the "id" extra, whether it came from a banner or from
     * the list.
     */
    private void openEventDetails(String eventID){
        Intent intent = new Intent(getApplicationContext(), EventDetailsActivity.class);
        intent.putExtra("id", eventID);
        startActivity(intent);
    }

    private void startPageChangeThread(){
        // Removing any pending tick first ensures at most one copy of the runnable is queued; two
        // copies would advance the pager twice per interval.
        stopPageChangeThread();
        handler.postDelayed(runnable,6000);
    }

    private void stopPageChangeThread(){
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPageChangeThread();
        // The location may have been changed on another screen, so the label is re-read on every
        // resume. The null check covers a resume before the view is found.
        if(locationTView != null){
            if (PreferenceStore.getPreference(getApplicationContext()).getString("menuallocation").equals("1")) {
                locationTView.setText(PreferenceStore.getPreference(getApplicationContext()).getString("city"));
            } else {
                locationTView.setText("30 km radius");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPageChangeThread();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass tears the activity down, so no broadcast reaches views
        // that are being destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void searchButton(View view) {
        Intent intent = new Intent(getApplicationContext(), SearchEventsActivity.class);
        // Forwards this screen's category to the search screen, with -1 when the launching intent
        // has none.
        intent.putExtra("categoryId",getIntent().getIntExtra("categoryId",-1));
        startActivity(intent);
    }

    /**
     * Loads the first page of events (offset 0, limit 10) and replaces the list and its adapter
     * with the result.
     */
    private void getEventListAccordingToLocation(){
        // The progress dialog is hidden in both the success and the error listener, so each path
        // that reaches a listener closes it.
        MyProgressDialog.showPDialog(EventListActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST,"https://www.sample-events.example/api/get/business-events", new Response.Listener<String>() {
            @Override
            public void onResponse(String responsesStr) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", responsesStr);
                try{
                    Object jsonObject = new JSONTokener(responsesStr).nextValue();
                    if (jsonObject instanceof JSONObject){
                        String statusMessage = ((JSONObject) jsonObject).has("status") ? ((JSONObject) jsonObject).getString("status") : "";
                        String msg = ((JSONObject) jsonObject).has("response") ? ((JSONObject) jsonObject).getString("response") : "";
                        if (statusMessage.equals("success")) {
                            // Clearing first makes a reload replace the list instead of appending
                            // to it.
                            eventListDataAList.clear();
                            JSONArray jsonArray = ((JSONObject) jsonObject).getJSONArray("response");
                            for(int i=0; i<jsonArray.length(); i++){
                                JSONObject locDataObj = (JSONObject) jsonArray.get(i);
                                int id = locDataObj.getInt("id");
                                int userId = locDataObj.getInt("user_id");
                                String eventTitle = locDataObj.getString("name");
                                String keywords = locDataObj.getString("keywords");
                                String organiserName = locDataObj.getString("organizer_name");
                                String stateTime = locDataObj.getString("start_date_time");
                                String endTime = locDataObj.getString("end_date_time");
                                String bannerUrl = locDataObj.getString("banner");
                                String description = locDataObj.getString("description");
                                String address = locDataObj.getString("address");
                                String city = locDataObj.getString("city");
                                String state = locDataObj.getString("state");
                                String country = locDataObj.getString("country");
                                String pinCode = locDataObj.getString("pin_code");
                                String eventDistance = null;
                                // A JSON null distance stays a Java null. The distance sorts skip
                                // any pair that involves such an event.
                                if(!locDataObj.isNull("distance_in_km")){
                                    eventDistance = locDataObj.getString("distance_in_km");
                                }
                                int eventCategoryId = locDataObj.getInt("event_category_id");
                                String latitude = locDataObj.getString("latitude");
                                String longitude = locDataObj.getString("longitude");
                                String organiserContactNo = locDataObj.getString("mobile_number");
                                int businessId = locDataObj.getInt("business_id");
                                boolean isTopEvent = locDataObj.getInt("is_top") == 1;
                                int totalSeatsForEvent = 0;
                                // org.json's getString turns a JSON null into the text "null", and
                                // getInt would throw on it, so a null seat count is stored as 0.
                                if(!locDataObj.getString("total_seats").trim().equals("null")){
                                    totalSeatsForEvent = locDataObj.getInt("total_seats");
                                }
                                JSONArray seatingPlans = locDataObj.getJSONArray("seating_plans");
                                ArrayList<SeatingPlan> seatingPlanAList = new ArrayList<>();
                                for(int j=0; j<seatingPlans.length(); j++){
                                    JSONObject seatingPlanObj = seatingPlans.getJSONObject(j);
                                    // Each seating plan is built from its own object. The
                                    // user-currency price and the currency code are optional and
                                    // fall back to 0 and an empty string.
                                    SeatingPlan seatingPlan = new SeatingPlan(seatingPlanObj.getString("event_seating_plan_id"),seatingPlanObj.getString("seating_plan_alias"),"",true);
                                    seatingPlan.setAvailableSeats(seatingPlanObj.getInt("seat_left"));
                                    seatingPlan.setPricePerSeat((float)seatingPlanObj.getDouble("per_ticket_price"));
                                    seatingPlan.setSeatingPlanId(seatingPlanObj.getString("id"));
                                    seatingPlan.setPricePerSeatUser(seatingPlanObj.has("user_per_ticket_price")?(float)seatingPlanObj.getDouble("user_per_ticket_price"):0);
                                    seatingPlan.setCurrUser(seatingPlanObj.has("user_currency")?seatingPlanObj.getString("user_currency"):"");
                                    seatingPlanAList.add(seatingPlan);
                                }
                                // Any required key missing from an event throws JSONException,
                                // which jumps to the catch below; in that case
                                // setDataToEventListAdaptor is not called for this response.
                                EventDetailClass eventDetailClass = new EventDetailClass(id,userId,organiserName,eventTitle,keywords,description,stateTime,endTime,bannerUrl,address,city,state,country,pinCode,eventDistance,eventCategoryId,latitude,longitude,organiserContactNo,seatingPlanAList,businessId);
                                eventDetailClass.setTotalEventSeats(totalSeatsForEvent);
                                eventDetailClass.setTop(isTopEvent);
                                eventDetailClass.setEventDisplayId(locDataObj.getString("event_log_id"));
                                eventListDataAList.add(eventDetailClass);
                            }
                            // A new adapter is created for every first-page load, so paging state
                            // restarts together with the list.
                            setDataToEventListAdaptor();
                        }else if(statusMessage.equals("exception")){
                            // For an "exception" status, the list's parent container is hidden
                            // while the list is empty and shown again when it already holds
                            // events.
                            if (eventListDataAList.size() == 0) {
                                ((View)eListRecyclerView.getParent()).setVisibility(View.GONE);
                            }else{
                                ((View)eListRecyclerView.getParent()).setVisibility(View.VISIBLE);
                            }
                        }else if(statusMessage.equals("failure")){
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                }catch(JSONException e){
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
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapData = new HashMap<>();
                mapData.put("userId",""+ PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                // Defaults to category 0 when the launching intent carries none.
                mapData.put("eventCategoryId",""+ getIntent().getIntExtra("categoryId",0));
                // The first page always starts at offset 0; later pages use the list size as their
                // offset.
                mapData.put("index","0");
                mapData.put("limit","10");
                mapData.put("state", PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                mapData.put("country", PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                mapData.put("city", PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                // City, state and country are always sent. Coordinates and a radius of 50 are
                // added only while isGetDataUsingLatLong is set.
                if(PreferenceStore.getPreference(getApplicationContext()).getBooleanLocation("isGetDataUsingLatLong")) {
                    mapData.put("latitude", PreferenceStore.getPreference(getApplicationContext()).getString("latitude"));
                    mapData.put("longitude", PreferenceStore.getPreference(getApplicationContext()).getString("longitude"));
                    mapData.put("radius", "50");
                }
                // Sends the device's time zone ID, such as "Europe/London", with the request.
                mapData.put("timezone", Calendar.getInstance().getTimeZone().getID());
                Log.d("map data >>>",mapData.toString());
                return mapData;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The adapter reports clicks as positions in eventListDataAList, and its load-more callback
     * appends the next page through getMoreListDataRefreshAdaptor.
     */
    private void setDataToEventListAdaptor(){
        final EventListRecyclerAdaptor eventListRecyclerAdaptor = new EventListRecyclerAdaptor(getApplicationContext(),eListRecyclerView,eventListDataAList,screenWidth,screenHeight) {
            @Override
            protected void onTouchOnEvent(int clickedEventId) {
                // Converts the event's numeric id into the String that openEventDetails expects.
                openEventDetails(""+eventListDataAList.get(clickedEventId).getEventId());
            }
        };
        eventListRecyclerAdaptor.setOnLoadMoreListner(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMoreListDataRefreshAdaptor(eventListRecyclerAdaptor);
            }
        });
        eListRecyclerView.setAdapter(eventListRecyclerAdaptor);
    }

    /**
     * Appends the next page of events to eventListDataAList and notifies the given adapter of the
     * inserted range. Each handled outcome calls setLoaded so the adapter can request another
     * page.
     */
    private void getMoreListDataRefreshAdaptor(final EventListRecyclerAdaptor eventListRecyclerAdaptor){
        StringRequest strReq = new StringRequest(Request.Method.POST,"https://www.sample-events.example/api/get/business-events", new Response.Listener<String>() {
            @Override
            public void onResponse(String responsesStr) {
                Log.d("Response data >>>", responsesStr);
                try{
                    Object jsonObject = new JSONTokener(responsesStr).nextValue();
                    if (jsonObject instanceof JSONObject){
                        String statusMessage = ((JSONObject) jsonObject).has("status") ? ((JSONObject) jsonObject).getString("status") : "";
                        if (statusMessage.equals("success")) {
                            JSONArray jsonArray = ((JSONObject) jsonObject).getJSONArray("response");
                            // The list size is recorded before appending; it is the position of
                            // the first new row.
                            final int startSize = eventListDataAList.size();
                            for(int i=0; i<jsonArray.length(); i++){
                                JSONObject locDataObj = (JSONObject) jsonArray.get(i);
                                int id = locDataObj.getInt("id");
                                int userId = locDataObj.getInt("user_id");
                                String eventTitle = locDataObj.getString("name");
                                String keywords = locDataObj.getString("keywords");
                                String organiserName = locDataObj.getString("organizer_name");
                                String stateTime = locDataObj.getString("start_date_time");
                                String endTime = locDataObj.getString("end_date_time");
                                String bannerUrl = locDataObj.getString("banner");
                                String description = locDataObj.getString("description");
                                String address = locDataObj.getString("address");
                                String city = locDataObj.getString("city");
                                String state = locDataObj.getString("state");
                                String country = locDataObj.getString("country");
                                String pinCode = locDataObj.getString("pin_code");
                                String eventDistance = null;
                                if(!locDataObj.isNull("distance_in_km")){
                                    eventDistance = locDataObj.getString("distance_in_km");
                                }
                                int eventCategoryId = locDataObj.getInt("event_category_id");
                                String latitude = locDataObj.getString("latitude");
                                String longitude = locDataObj.getString("longitude");
                                String organiserContactNo = locDataObj.getString("mobile_number");
                                int businessId = locDataObj.getInt("business_id");
                                boolean isTopEvent = locDataObj.getInt("is_top") == 1;
                                JSONArray seatingPlans = locDataObj.getJSONArray("seating_plans");
                                ArrayList<SeatingPlan> seatingPlanAList = new ArrayList<>();
                                int totalSeatsForEvent = 0;
                                if(!locDataObj.getString("total_seats").trim().equals("null")){
                                    totalSeatsForEvent = locDataObj.getInt("total_seats");
                                }
                                for(int j=0; j<seatingPlans.length(); j++){
                                    JSONObject seatingPlanObj = seatingPlans.getJSONObject(j);
                                    SeatingPlan seatingPlan = new SeatingPlan(seatingPlanObj.getString("event_seating_plan_id"),seatingPlanObj.getString("seating_plan_alias"),"",true);
                                    seatingPlan.setAvailableSeats(seatingPlanObj.getInt("seat_left"));
                                    seatingPlan.setPricePerSeat((float)seatingPlanObj.getDouble("per_ticket_price"));
                                    seatingPlan.setSeatingPlanId(seatingPlanObj.getString("id"));
                                    seatingPlan.setPricePerSeatUser(seatingPlanObj.has("user_per_ticket_price")?(float)seatingPlanObj.getDouble("user_per_ticket_price"):0);
                                    seatingPlan.setCurrUser(seatingPlanObj.has("user_currency")?seatingPlanObj.getString("user_currency"):"");
                                    seatingPlanAList.add(seatingPlan);
                                }
                                EventDetailClass eventDetailClass = new EventDetailClass(id,userId,organiserName,eventTitle,keywords,description,stateTime,endTime,bannerUrl,address,city,state,country,pinCode,eventDistance,eventCategoryId,latitude,longitude,organiserContactNo,seatingPlanAList,businessId);
                                eventDetailClass.setTotalEventSeats(totalSeatsForEvent);
                                eventDetailClass.setTop(isTopEvent);
                                eventDetailClass.setEventDisplayId(locDataObj.getString("event_log_id"));
                                eventListDataAList.add(eventDetailClass);
                            }
                            // Example: with 10 events already shown and 10 returned, rows 10 to 19
                            // are reported as inserted.
                            eventListRecyclerAdaptor.notifyItemRangeInserted(startSize, jsonArray.length());
                            // Clears the adapter's loading state so that scrolling to the end can
                            // trigger the next page.
                            eventListRecyclerAdaptor.setLoaded();
                        } else if (statusMessage.equals("failure")) {
                            // A failure status also clears the loading state, so a later scroll
                            // can retry.
                            eventListRecyclerAdaptor.setLoaded();
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    // A parse error also clears the loading state, so a later scroll can retry.
                    eventListRecyclerAdaptor.setLoaded();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                // A network error also clears the loading state, so a later scroll can retry.
                eventListRecyclerAdaptor.setLoaded();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapData = new HashMap<>();
                mapData.put("userId",""+ PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                mapData.put("eventCategoryId",""+ getIntent().getIntExtra("categoryId",0));
                // The offset is the number of events already loaded when Volley builds the request
                // body; for example, 20 loaded events ask for offset 20.
                mapData.put("index",""+eventListDataAList.size());
                mapData.put("limit","10");
                mapData.put("state", PreferenceStore.getPreference(getApplicationContext()).getString("state"));
                mapData.put("country", PreferenceStore.getPreference(getApplicationContext()).getString("country"));
                mapData.put("city", PreferenceStore.getPreference(getApplicationContext()).getString("city"));
                if(PreferenceStore.getPreference(getApplicationContext()).getBooleanLocation("isGetDataUsingLatLong")) {
                    mapData.put("latitude", PreferenceStore.getPreference(getApplicationContext()).getString("latitude"));
                    mapData.put("longitude", PreferenceStore.getPreference(getApplicationContext()).getString("longitude"));
                    mapData.put("radius", "50");
                }
                mapData.put("timezone", Calendar.getInstance().getTimeZone().getID());
                return mapData;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Opens the location picker; its result is handled in onActivityResult.
     */
    public void changeLocationButton(View view) {
        Intent intent = new Intent(getApplicationContext(), SelectUserLocationActivity.class);
        intent.putExtra("extraLocationRequest", LOCATION_REQ_FROM_OTHER);
        startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a new location is picked, the activity relaunches with its own intent and
        // finishes. onCreate then reloads everything with the new preferences, while the stored
        // banner offset is kept.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_LOCATION){
            startActivity(getIntent());
            finish();
        }
    }

    public void sortButton(View view) {
        // With fewer than two events there is nothing to reorder, so only a toast is shown.
        if(eventListDataAList.size()<2) {
            Toast.makeText(getApplicationContext(), R.string.not_required, Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(EventListActivity.this);
        View view1 = LayoutInflater.from(EventListActivity.this).inflate(R.layout.popup_sort_businesses_events,null);
        builder.setView(view1);
        // builder.show returns the dialog, which each option's listener dismisses after sorting.
        final AlertDialog dialog = builder.show();
        view1.findViewById(R.id.distanceIncreasing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByDistanceIncreasing();
                dialog.dismiss();
            }
        });
        view1.findViewById(R.id.distanceDecreasing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByDistanceDecreasing();
                dialog.dismiss();
            }
        });
        // The distance options are removed from the dialog when results are not fetched by
        // coordinates; only the name sorts remain.
        if(!PreferenceStore.getPreference(getApplicationContext()).getBooleanLocation("isGetDataUsingLatLong")){
            view1.findViewById(R.id.distanceIncreasing).setVisibility(View.GONE);
            view1.findViewById(R.id.distanceDecreasing).setVisibility(View.GONE);
        }
        view1.findViewById(R.id.nameA2Z).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameA2Z();
                dialog.dismiss();
            }
        });
        view1.findViewById(R.id.nameZ2A).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByNameZ2A();
                dialog.dismiss();
            }
        });
    }

    /**
     * Compares position i with every later position j and swaps them whenever j is closer, so
     * after the pass for i, position i holds the smallest distance among the compared entries.
     * Example: distances 5, 2, 8 become 2, 5, 8.
     */
    private void sortByDistanceIncreasing(){
        for (int i = 0; i < eventListDataAList.size() - 1; i++) {
            for (int j = (i + 1); j < eventListDataAList.size(); j++) {
                EventDetailClass event1 = eventListDataAList.get(i);
                EventDetailClass event2 = eventListDataAList.get(j);
                // A pair in which either event has no distance is not compared and is never
                // swapped. Float.parseFloat throws NumberFormatException on a distance that is not
                // a number.
                if(event1.getEventDistance()!=null && event2.getEventDistance()!=null) {
                    if (Float.parseFloat(event2.getEventDistance()) < (Float.parseFloat(event1.getEventDistance()))) {
                        // Swaps the two entries by removing and re-inserting at i, then at j. The
                        // list size never changes, so index j still points at the same slot.
                        eventListDataAList.remove(i);
                        eventListDataAList.add(i, event2);
                        eventListDataAList.remove(j);
                        eventListDataAList.add(j, event1);
                    }
                }
            }
        }
        // Positions can change anywhere in the list, so the whole adapter is refreshed.
        eListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Same pairwise swap pass as sortByDistanceIncreasing, but a later event is moved forward when
     * it is farther away; for example, 5, 2, 8 become 8, 5, 2.
     */
    private void sortByDistanceDecreasing(){
        for (int i = 0; i < eventListDataAList.size() - 1; i++) {
            for (int j = (i + 1); j < eventListDataAList.size(); j++) {
                EventDetailClass event1 = eventListDataAList.get(i);
                EventDetailClass event2 = eventListDataAList.get(j);
                if(event1.getEventDistance()!=null && event2.getEventDistance()!=null) {
                    if (Float.parseFloat(event2.getEventDistance()) > (Float.parseFloat(event1.getEventDistance()))) {
                        eventListDataAList.remove(i);
                        eventListDataAList.add(i, event2);
                        eventListDataAList.remove(j);
                        eventListDataAList.add(j, event1);
                    }
                }
            }
        }
        eListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Pairwise swap pass on event titles, moving a later title forward when it sorts before the
     * earlier one.
     */
    private void sortByNameA2Z(){
        for (int i = 0; i < eventListDataAList.size()-1; i++) {
            for (int j = (i + 1); j < eventListDataAList.size(); j++) {
                EventDetailClass event1 = eventListDataAList.get(i);
                EventDetailClass event2 = eventListDataAList.get(j);
                // compareToIgnoreCase ignores letter case, so "apple" sorts before "Banana".
                if (event2.getEventTitle().compareToIgnoreCase(event1.getEventTitle()) < 0) {
                    eventListDataAList.remove(i);
                    eventListDataAList.add(i, event2);
                    eventListDataAList.remove(j);
                    eventListDataAList.add(j, event1);
                }
            }
        }
        eListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Same pass as sortByNameA2Z with the comparison reversed, so titles end up from Z to A.
     */
    private void sortByNameZ2A(){
        for (int i = 0; i < eventListDataAList.size() - 1; i++) {
            for (int j = (i + 1); j < eventListDataAList.size(); j++) {
                EventDetailClass event1 = eventListDataAList.get(i);
                EventDetailClass event2 = eventListDataAList.get(j);
                if (event2.getEventTitle().compareToIgnoreCase(event1.getEventTitle()) > 0) {
                    eventListDataAList.remove(i);
                    eventListDataAList.add(i, event2);
                    eventListDataAList.remove(j);
                    eventListDataAList.add(j, event1);
                }
            }
        }
        eListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void optionButton(View view) {
        // Each tap builds a new popup and stores it in the field, so the listeners below dismiss
        // this particular instance.
        popupWindow = new PopupWindow(EventListActivity.this);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View viewPopupOption = LayoutInflater.from(EventListActivity.this).inflate(R.layout.popup_option_layout,null);
        popupWindow.setContentView(viewPopupOption);
        popupWindow.setFocusable(true);
        // Being focusable and outside-touchable, the popup closes on a tap outside it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        // A star icon marks each popup entry that has unseen notifications, based on the same
        // flags onStart reads.
        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewNormalNotification")){
            ((TextView)viewPopupOption.findViewById(R.id.notificationButton)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);
        }
        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanNotificationChat("isNewBusinessNotification")){
            ((TextView)viewPopupOption.findViewById(R.id.newBusinessButton)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.rb_star_ic, 0, 0, 0);
        }
        viewPopupOption.findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home dismisses the popup and finishes this screen, returning to whatever
                // launched it.
                popupWindow.dismiss();
                finish();
            }
        });
        viewPopupOption.findViewById(R.id.notificationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The flag is cleared before the notification screen opens, so onStart shows the
                // plain option icon when the user returns, unless the business flag is still set.
                PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewNormalNotification",false);
                startActivity(new Intent(getApplicationContext(), NotificationListActivity.class));
            }
        });
        viewPopupOption.findViewById(R.id.newBusinessButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewBusinessNotification",false);
                startActivity(new Intent(getApplicationContext(), NotificationBusinessActivity.class));
            }
        });
    }

    public void chatButton(View view) {
        // Clears the chat flag so onStart shows the plain chat icon on return.
        PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewChatMessage",false);
        startActivity(new Intent(getApplicationContext(),ChatListActivity.class));
    }

    public void backButton(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through backButton, which finishes this activity instead of calling the
        // superclass handler.
        backButton(null);
    }
}
