/*
 * Runs a live event search: each edit of the search bar posts the trimmed term to the search
 * endpoint and shows the parsed events in a vertical list. The request also carries the user's
 * stored id, city, state and country, an optional category from the launching intent and the
 * device time zone. The first page asks for index 0 and 10 events. When the adapter asks for more
 * and at least 10 events are listed, a second request sends the list size as index and appends the
 * results. Both requests share one Volley tag, so each new edit cancels whatever is still in
 * flight, and name sorts reorder the same list in place.
 */
package com.lanvitra.Activities;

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
import com.lanvitra.CustomAdaptors.EventListRecyclerAdaptor;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.Models.OnLoadMoreListener;
import com.lanvitra.Models.SeatingPlan;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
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
 * Screen that owns the search state: the event list, the last first-page request and the views the
 * network callbacks update.
 */
public class SearchEventsActivity extends AppCompatActivity implements Constants {

    private RecyclerView eListRecyclerView = null;
    /**
     * Display size in pixels, measured once in onCreate and passed to each new list adapter.
     */
    private int screenWidth = 0, screenHeight = 0;
    private EditText searchBarEText = null;

    /**
     * Events currently listed, in display order. A successful first page clears and refills it,
     * each later page appends to it, the sorts reorder it in place, and its size is the index sent
     * for the next page.
     */
    private ArrayList<EventDetailClass> eventListDataAList = new ArrayList<EventDetailClass>();

    /**
     * Volley tag on both the first-page and load-more requests, so a single cancelPendingRequests
     * call drops both kinds.
     */
    private final String TAG_SEARCH_REQ = "searchRequestTag";
    /**
     * Apart from being queued, this is only read by a null check: once the first search sets it,
     * it stays non-null, so every later edit cancels pending requests under the tag first.
     */
    private StringRequest searchBusinessRequest = null;

    /**
     * Measures the screen, wires the search bar and the list, then checks connectivity. With no
     * network it shows an error dialog, but the screen is already fully set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_events);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        searchBarEText = (EditText) findViewById(R.id.searchBarEText);
        setSearchTextListener();

        eListRecyclerView = (RecyclerView) findViewById(R.id.eventListRecyclerView);
        // Vertical, non-reversed layout; it stays in place while adapters are swapped on each new
        // search.
        LinearLayoutManager categoryListLayoutManager = new LinearLayoutManager(SearchEventsActivity.this, LinearLayoutManager.VERTICAL, false);
        eListRecyclerView.setLayoutManager(categoryListLayoutManager);

        if (!Utils.isConnectedToNetwork(SearchEventsActivity.this)) {
            NoNetworkConnDialog.showErrorDialog(SearchEventsActivity.this);
        }
    }

    /**
     * Every finished edit triggers a search, including the empty text set by the clear button. A
     * search therefore runs per keystroke, and each one cancels the one before.
     */
    private void setSearchTextListener() {
        searchBarEText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed term, so an all-blank input becomes empty and clears the list instead of
                // searching.
                String srchTerm = s.toString().trim();
                searchEventsAndDisplay(srchTerm);
            }
        });
    }

    /**
     * Starts a first-page search for the term. Pending requests under the tag are cancelled before
     * anything else, so a reply to an older term that is still in flight is dropped rather than
     * overwriting the list for the newer term.
     */
    private void searchEventsAndDisplay(final String searchTerm) {

        if (searchBusinessRequest != null) {
            AppController.getInstance().cancelPendingRequests(TAG_SEARCH_REQ);
            // A cancelled load-more page never reaches its listeners, so the bar is enabled here.
            searchBarEText.setEnabled(true);
        }

        // Blank term: empty the list and detach the adapter without sending a request. The
        // visibility of the list's parent is left as it was.
        if (searchTerm.trim().isEmpty()) {
            try {
                eventListDataAList.clear();
                eListRecyclerView.setAdapter(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

        // POST whose form body comes from getParams below. Volley delivers both listeners on the
        // main thread, so they touch views directly.
        searchBusinessRequest = new StringRequest(Request.Method.POST, "https://api.eventsapp.example/api/get/searchEvents",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response data >>>", response);

                        String respStatus, respResponse;

                        try {
                            // The reply is tokenized first, so a top-level array or plain value is
                            // caught by the instanceof check and reported with a toast instead of
                            // throwing.
                            JSONTokener tokener = new JSONTokener(response);
                            Object object = tokener.nextValue();
                            if (object instanceof JSONObject) {
                                JSONObject jsonResponseObject = (JSONObject) object;
                                // A missing status becomes an empty string, which matches no
                                // branch below, so such a reply changes nothing on screen.
                                respStatus = (jsonResponseObject.has("status")) ? jsonResponseObject.getString("status") : "";
                                respResponse = (jsonResponseObject.has("response")) ? jsonResponseObject.getString("response") : "";

                                // Success: show the list's parent, which an exception reply may
                                // have hidden, then drop the old rows and rebuild from the
                                // response array.
                                if (respStatus.equals("success")) {
                                    ((View) eListRecyclerView.getParent()).setVisibility(View.VISIBLE);
                                    eventListDataAList.clear();
                                    // If response is not an array, getJSONArray throws; the catch
                                    // shows a toast, and the list has already been cleared.
                                    JSONArray jsonArray = jsonResponseObject.getJSONArray("response");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject eventObject = (JSONObject) jsonArray.get(i);

                                        // Every field read with getInt or getString is required. A
                                        // missing key throws JSONException, which abandons the
                                        // rest of the reply and skips building the adapter.
                                        int eventId = eventObject.getInt("id");
                                        int userId = eventObject.getInt("user_id");
                                        String name = eventObject.getString("name");
                                        String keywords = eventObject.getString("keywords");
                                        String organizerName = eventObject.getString("organizer_name");
                                        String startDateTime = eventObject.getString("start_date_time");
                                        String endDateTime = eventObject.getString("end_date_time");
                                        String banner = eventObject.getString("banner");
                                        String description = eventObject.getString("description");
                                        String address = eventObject.getString("address");
                                        String city = eventObject.getString("city");
                                        String state = eventObject.getString("state");
                                        String country = eventObject.getString("country");
                                        String pinCode = eventObject.getString("pin_code");
                                        // isNull is true for both a missing key and a JSON null,
                                        // so either case stores a null distance.
                                        String distance = (!eventObject.isNull("distance_in_km")) ? eventObject.getString("distance_in_km") : null;
                                        int eventCategoryId = eventObject.getInt("event_category_id");
                                        String latitude = eventObject.getString("latitude");
                                        String longitude = eventObject.getString("longitude");
                                        String mobileNumber = eventObject.getString("mobile_number");
                                        int businessId = eventObject.getInt("business_id");
                                        // Only the integer 1 marks a top event; 0 or any other
                                        // value gives false.
                                        boolean eventTop = ((eventObject.getInt("is_top") == 1) ? true : false);
                                        // A JSON null reads back through getString as the text
                                        // "null" and maps to 0 seats. Any other value must parse
                                        // as an int, so "120" gives 120.
                                        int totalSeats = (!eventObject.getString("total_seats").trim().equals("null")) ? eventObject.getInt("total_seats") : 0;

                                        // Each seating plan becomes a SeatingPlan built from its
                                        // plan id and alias, with an empty string and true as the
                                        // other arguments. It is then filled with seats left,
                                        // ticket price and its own id.
                                        JSONArray seatingPlansJSONArray = eventObject.getJSONArray("seating_plans");
                                        ArrayList<SeatingPlan> arrayList = new ArrayList<>();
                                        for (int k = 0; k < seatingPlansJSONArray.length(); k++) {
                                            JSONObject seatingPlanObj = seatingPlansJSONArray.getJSONObject(k);
                                            String last_insert_id = seatingPlanObj.getString("event_seating_plan_id");
                                            String seatAlias = seatingPlanObj.getString("seating_plan_alias");
                                            SeatingPlan seatingPlan = new SeatingPlan(last_insert_id, seatAlias, "", true);

                                            int availableSeats = seatingPlanObj.getInt("seat_left");
                                            seatingPlan.setAvailableSeats(availableSeats);

                                            float pricePerSeat = (float) seatingPlanObj.getDouble("per_ticket_price");
                                            seatingPlan.setPricePerSeat(pricePerSeat);

                                            String id = seatingPlanObj.getString("id");
                                            seatingPlan.setSeatingPlanId(id);
                                            // The per-user price and currency are optional: absent
                                            // keys give 0.0f and an empty string.
                                            float pricePerSeatUser = (seatingPlanObj.has("user_per_ticket_price")) ? (float) seatingPlanObj.getDouble("user_per_ticket_price") : 0.0f;
                                            seatingPlan.setPricePerSeatUser(pricePerSeatUser);
                                            String currUser = (seatingPlanObj.has("user_currency")) ? seatingPlanObj.getString("user_currency") : "";
                                            seatingPlan.setCurrUser(currUser);
                                            arrayList.add(seatingPlan);
                                        }

                                        // Arguments are positional, and the organizer name comes
                                        // before the event name.
                                        EventDetailClass eventDetailData = new EventDetailClass(eventId, userId, organizerName, name, keywords,
                                                description, startDateTime, endDateTime, banner, address, city, state, country, pinCode, distance, eventCategoryId,
                                                latitude, longitude, mobileNumber, arrayList, businessId);
                                        eventDetailData.setTotalEventSeats(totalSeats);
                                        eventDetailData.setTop(eventTop);
                                        // event_log_id is required too and becomes the display id.
                                        eventDetailData.setEventDisplayId(eventObject.getString("event_log_id"));

                                        eventListDataAList.add(eventDetailData);
                                    }
                                    // A fresh adapter is made for every successful first page and
                                    // carries this term, so its load-more requests search the same
                                    // text.
                                    setDataToEventListAdaptor(searchTerm);
                                } else if (respStatus.equals("exception")) {
                                    eventListDataAList.clear();
                                    eListRecyclerView.setAdapter(null);
                                    ((View) eListRecyclerView.getParent()).setVisibility(View.GONE);
                                } else if (respStatus.equals("failure")) {
                                    // Failure status: the response text is shown as a toast, and
                                    // the current list is left untouched.
                                    Toast.makeText(getApplicationContext(), respResponse, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Reached when the reply is valid JSON but not an object.
                                Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network or server errors only show a toast; the list from the previous search stays
            // on screen.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                int userId = PreferenceStore.getPreference(getApplicationContext()).getInt("id");
                map.put("userId", "" + userId);
                map.put("index", "" + 0);
                map.put("limit", "" + 10);
                String state = PreferenceStore.getPreference(getApplicationContext()).getString("state");
                String country = PreferenceStore.getPreference(getApplicationContext()).getString("country");
                String city = PreferenceStore.getPreference(getApplicationContext()).getString("city");
                map.put("state", state);
                map.put("country", country);
                map.put("term", searchTerm);
                map.put("city", city);

                Intent intent = getIntent();
                // -1 means the screen was opened without a category, and then no categoryId is
                // sent; any other value is sent as categoryId.
                int categoryId = intent.getIntExtra("categoryId", -1);
                if (categoryId != -1) {
                    map.put("categoryId", "" + categoryId);
                }

                // Id of the device's default time zone, for example "Europe/Paris".
                map.put("timezone", Calendar.getInstance().getTimeZone().getID());
                Log.d("map data >>>", map.toString());
                return map;
            }
        };

        // Queued under the shared tag, so the next edit or a clear can cancel it.
        AppController.getInstance().addToRequestQueue(searchBusinessRequest, TAG_SEARCH_REQ);
    }


    /**
     * Opens the detail screen and passes the event id as a String extra named id.
     */
    private void openEventDetails(String eventId) {
        Intent intent = new Intent(getApplicationContext(), EventDetailsActivity.class);
        intent.putExtra("id", eventId);
        startActivity(intent);
    }

    /**
     * Builds the list adapter with the screen size, then installs the row-tap and load-more hooks.
     */
    private void setDataToEventListAdaptor(final String searchTerm) {
        final EventListRecyclerAdaptor eListAdaptor = new EventListRecyclerAdaptor(getApplicationContext(), eListRecyclerView, eventListDataAList, screenWidth,
                screenHeight) {
            @Override
            protected void onTouchOnEvent(int position) {
                // The tapped position is looked up in the event list field, so the id comes from
                // whatever entry sits there now, including after a sort.
                openEventDetails("" + eventListDataAList.get(position).getEventId());
            }
        };
        eListAdaptor.setOnLoadMoreListner(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only a list of at least 10 events asks for more, so a first page of 7 events
                // never triggers a second request. Once 10 or more are listed, every later
                // load-more call sends a request.
                if (eventListDataAList.size() >= 10) {
                    getMoreListDataRefreshAdaptor(eListAdaptor, searchTerm);
                }
            }
        });
        // Replacing the adapter discards the previous one along with its load-more state.
        eListRecyclerView.setAdapter(eListAdaptor);
    }

    /**
     * Fetches the next page for the same term and appends it. The search bar is disabled first so
     * that typing cannot start a new search while the page loads.
     */
    private void getMoreListDataRefreshAdaptor(final EventListRecyclerAdaptor eListAdaptor, final String searchTerm) {
        searchBarEText.setEnabled(false);
        StringRequest newBusinessRequest = new StringRequest(Request.Method.POST, "https://api.eventsapp.example/api/get/searchEvents",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Re-enabled before parsing, so even an unparseable reply unlocks the bar.
                        searchBarEText.setEnabled(true);
                        Log.d("Response data >>>", response);

                        String respStatus;

                        try {
                            JSONTokener tokener = new JSONTokener(response);
                            Object object = tokener.nextValue();
                            if (object instanceof JSONObject) {
                                JSONObject jsonResponseObject = (JSONObject) object;
                                // Only the status is read here. Failure and exception replies add
                                // nothing, and the list stays as it was.
                                respStatus = (jsonResponseObject.has("status")) ? jsonResponseObject.getString("status") : "";

                                if (respStatus.equals("success")) {
                                    // Unlike the first page, the list is not cleared; new events
                                    // go after the existing ones.
                                    JSONArray jsonArray = jsonResponseObject.getJSONArray("response");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // The per-event parsing matches the first-page request, so
                                        // any change to the event format has to be made in both
                                        // places.
                                        JSONObject eventObject = (JSONObject) jsonArray.get(i);

                                        int eventId = eventObject.getInt("id");
                                        int userId = eventObject.getInt("user_id");
                                        String name = eventObject.getString("name");
                                        String keywords = eventObject.getString("keywords");
                                        String organizerName = eventObject.getString("organizer_name");
                                        String startDateTime = eventObject.getString("start_date_time");
                                        String endDateTime = eventObject.getString("end_date_time");
                                        String banner = eventObject.getString("banner");
                                        String description = eventObject.getString("description");
                                        String address = eventObject.getString("address");
                                        String city = eventObject.getString("city");
                                        String state = eventObject.getString("state");
                                        String country = eventObject.getString("country");
                                        String pinCode = eventObject.getString("pin_code");
                                        String distance = (!eventObject.isNull("distance_in_km")) ? eventObject.getString("distance_in_km") : null;
                                        int eventCategoryId = eventObject.getInt("event_category_id");
                                        String latitude = eventObject.getString("latitude");
                                        String longitude = eventObject.getString("longitude");
                                        String mobileNumber = eventObject.getString("mobile_number");
                                        int businessId = eventObject.getInt("business_id");
                                        boolean eventTop = ((eventObject.getInt("is_top") == 1) ? true : false);
                                        int totalSeats = (!eventObject.getString("total_seats").trim().equals("null")) ? eventObject.getInt("total_seats") : 0;

                                        JSONArray seatingPlansJSONArray = eventObject.getJSONArray("seating_plans");
                                        ArrayList<SeatingPlan> arrayList = new ArrayList<SeatingPlan>();
                                        for (int k = 0; k < seatingPlansJSONArray.length(); k++) {
                                            JSONObject seatingPlanObj = seatingPlansJSONArray.getJSONObject(k);
                                            String last_insert_id = seatingPlanObj.getString("event_seating_plan_id");
                                            String seatAlias = seatingPlanObj.getString("seating_plan_alias");
                                            SeatingPlan seatingPlan = new SeatingPlan(last_insert_id, seatAlias, "", true);
                                            int availableSeats = seatingPlanObj.getInt("seat_left");
                                            seatingPlan.setAvailableSeats(availableSeats);
                                            float pricePerSeat = (float) seatingPlanObj.getDouble("per_ticket_price");
                                            seatingPlan.setPricePerSeat(pricePerSeat);
                                            String id = seatingPlanObj.getString("id");
                                            seatingPlan.setSeatingPlanId(id);
                                            float pricePerSeatUser = (seatingPlanObj.has("user_per_ticket_price")) ? (float) seatingPlanObj.getDouble("user_per_ticket_price") : 0.0f;
                                            seatingPlan.setPricePerSeatUser(pricePerSeatUser);
                                            String currUser = (seatingPlanObj.has("user_currency")) ? seatingPlanObj.getString("user_currency") : "";
                                            seatingPlan.setCurrUser(currUser);
                                            arrayList.add(seatingPlan);
                                        }

                                        EventDetailClass eventDetailData = new EventDetailClass(eventId, userId, organizerName, name, keywords,
                                                description, startDateTime, endDateTime, banner, address, city, state, country, pinCode, distance, eventCategoryId,
                                                latitude, longitude, mobileNumber, arrayList, businessId);
                                        eventDetailData.setTotalEventSeats(totalSeats);
                                        eventDetailData.setTop(eventTop);
                                        eventDetailData.setEventDisplayId(eventObject.getString("event_log_id"));

                                        // Appended in reply order, so the new rows occupy the last
                                        // jsonArray.length() positions, which is the range
                                        // reported below. With 10 shown and 10 new, the size is 20
                                        // and positions 10 to 19 are inserted.
                                        eventListDataAList.add(eventDetailData);
                                    }
                                    // setLoaded runs for a success status and after a JSON or
                                    // network error. It lets the adapter fire onLoadMore again.
                                    eListAdaptor.notifyItemRangeInserted(eventListDataAList.size() - jsonArray.length(), jsonArray.length());
                                    eListAdaptor.setLoaded();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure still releases the adapter's loading state, so
                            // scrolling can ask for more again.
                            eListAdaptor.setLoaded();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                searchBarEText.setEnabled(true);
                // Network error: unlock the bar and release the loading state; nothing is
                // appended.
                eListAdaptor.setLoaded();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                int userId = PreferenceStore.getPreference(getApplicationContext()).getInt("id");
                map.put("userId", "" + userId);
                // Next page starts after the events already loaded
                map.put("index", "" + eventListDataAList.size());
                map.put("limit", "" + 10);
                String state = PreferenceStore.getPreference(getApplicationContext()).getString("state");
                String country = PreferenceStore.getPreference(getApplicationContext()).getString("country");
                String city = PreferenceStore.getPreference(getApplicationContext()).getString("city");
                map.put("state", state);
                map.put("country", country);
                map.put("term", searchTerm);
                map.put("city", city);

                Intent intent = getIntent();
                int categoryId = intent.getIntExtra("categoryId", -1);
                if (categoryId != -1) {
                    map.put("categoryId", "" + categoryId);
                }

                map.put("timezone", Calendar.getInstance().getTimeZone().getID());
                return map;
            }
        };

        // This request is queued with TAG_SEARCH_REQ, so a new search's cancelPendingRequests
        // cancels it.
        AppController.getInstance().addToRequestQueue(newBusinessRequest, TAG_SEARCH_REQ);
    }

    /**
     * Click handler wired from the layout. With fewer than 2 events there is nothing to order, so
     * only a toast is shown. Otherwise a popup offers sort options, and its distance options are
     * hidden, leaving only A to Z and Z to A.
     */
    public void sortButton(View v) {
        if (eventListDataAList.size() < 2) {
            Toast.makeText(getApplicationContext(), R.string.not_required, Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(SearchEventsActivity.this);
        LayoutInflater inflater = LayoutInflater.from(SearchEventsActivity.this);
        View sortingView = inflater.inflate(R.layout.popup_sort_businesses_events, null);
        builder.setView(sortingView);
        // show() returns the dialog, so each option can dismiss it after sorting.
        final AlertDialog dialog = builder.show();

        sortingView.findViewById(R.id.distanceIncreasing).setVisibility(View.GONE);
        sortingView.findViewById(R.id.distanceDecreasing).setVisibility(View.GONE);

        (sortingView.findViewById(R.id.nameA2Z)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByNameA2Z();
                dialog.dismiss();
            }
        });

        (sortingView.findViewById(R.id.nameZ2A)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByNameZ2A();
                dialog.dismiss();
            }
        });
    }

    /**
     * Orders events by ascending distance with an exchange sort: for each position i, any later
     * entry j whose distance is smaller than the one now at i is swapped into i. A pair with a
     * null distance is skipped, so an event with no distance is never moved. Distances 5, 2, 9
     * become 2, 5, 9 after one swap at i=0, j=1.
     */
    private void sortByDistanceIncreasing() {
        for (int i = 0; i < (eventListDataAList.size() - 1); i++) {
            for (int j = (i + 1); j < eventListDataAList.size(); j++) {
                EventDetailClass evt1 = eventListDataAList.get(i);
                EventDetailClass evt2 = eventListDataAList.get(j);
                if (evt1.getEventDistance() != null && evt2.getEventDistance() != null) {
                    if (Float.parseFloat(evt2.getEventDistance()) < Float.parseFloat(evt1.getEventDistance())) {
                        // Remove followed by add at the same index replaces that entry. Because i
                        // < j, removing at i shifts j left and the add at i shifts it back, so the
                        // four steps amount to a swap of the two entries.
                        eventListDataAList.remove(i);
                        eventListDataAList.add(i, evt2);
                        eventListDataAList.remove(j);
                        eventListDataAList.add(j, evt1);
                    }
                }
            }
        }
        // The whole list is reported as changed, since any row may have moved.
        eListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Same exchange sort with the comparison reversed: a later entry with a larger distance moves
     * forward. Null distances are again never swapped.
     */
    private void sortByDistanceDecreasing() {
        for (int i = 0; i < (eventListDataAList.size() - 1); i++) {
            for (int j = (i + 1); j < eventListDataAList.size(); j++) {
                EventDetailClass evt1 = eventListDataAList.get(i);
                EventDetailClass evt2 = eventListDataAList.get(j);
                if (evt1.getEventDistance() != null && evt2.getEventDistance() != null) {
                    if (Float.parseFloat(evt2.getEventDistance()) > Float.parseFloat(evt1.getEventDistance())) {
                        eventListDataAList.remove(i);
                        eventListDataAList.add(i, evt2);
                        eventListDataAList.remove(j);
                        eventListDataAList.add(j, evt1);
                    }
                }
            }
        }
        eListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Case-insensitive exchange sort on titles. For example, Cello, apple, Banjo: i=0, j=1 swaps
     * to apple, Cello, Banjo; j=2 keeps it; i=1, j=2 swaps to apple, Banjo, Cello.
     */
    private void sortByNameA2Z() {
        for (int i = 0; i < (eventListDataAList.size() - 1); i++) {
            for (int j = (i + 1); j < eventListDataAList.size(); j++) {
                EventDetailClass evt1 = eventListDataAList.get(i);
                EventDetailClass evt2 = eventListDataAList.get(j);
                if (evt2.getEventTitle().compareToIgnoreCase(evt1.getEventTitle()) < 0) {
                    eventListDataAList.remove(i);
                    eventListDataAList.add(i, evt2);
                    eventListDataAList.remove(j);
                    eventListDataAList.add(j, evt1);
                }
            }
        }
        eListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Reverse of the A to Z sort: a later title that compares greater, ignoring case, moves
     * forward. Titles equal apart from case are never swapped.
     */
    private void sortByNameZ2A() {
        for (int i = 0; i < (eventListDataAList.size() - 1); i++) {
            for (int j = (i + 1); j < eventListDataAList.size(); j++) {
                EventDetailClass evt1 = eventListDataAList.get(i);
                EventDetailClass evt2 = eventListDataAList.get(j);
                if (evt2.getEventTitle().compareToIgnoreCase(evt1.getEventTitle()) > 0) {
                    eventListDataAList.remove(i);
                    eventListDataAList.add(i, evt2);
                    eventListDataAList.remove(j);
                    eventListDataAList.add(j, evt1);
                }
            }
        }
        eListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The empty text fires afterTextChanged, which cancels pending requests and clears the list.
     */
    public void clearSearchButton(View v) {
        searchBarEText.setText("");
    }

    /**
     * Closes the screen; both the layout's back control and the system back key end here.
     */
    public void backButton(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        backButton(null);
    }
}
