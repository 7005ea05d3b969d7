/*
 * Lists the signed-in user's events and lets the user open, delete or create events. Each onResume
 * posts the stored user id to the events endpoint, parses the JSON reply into EventDetailClass
 * objects with their seating plans, and setDataToView rebuilds the list from scratch. Tapping a
 * row opens MyEventDetailsActivity with editing enabled. The delete icon asks for confirmation,
 * posts the event id, and on success fetches the list again. Creating an event needs a registered
 * business and an event password; a user without the password is first sent to set one.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.Models.SeatingPlan;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyEventsActivity extends AppCompatActivity implements Constants {

    /**
     * Holds one inflated row per event. Its parent is hidden when the list is empty and made
     * visible again before each fetch.
     */
    private LinearLayout myEventsScrollContainer = null;
    private int screenWidth = 0;
    /**
     * Makes the blocking progress dialog appear only on the first list load. Later refreshes, from
     * onResume or after a delete, update the list without it.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_events);

        myEventsScrollContainer = (LinearLayout) findViewById(R.id.myEventsScrollContainer);
        screenWidth = Utils.getDisplayMetrics(this).widthPixels;


        // This only warns; onResume still sends the request, and a failure is then handled by the
        // error listener.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate refreshes the list every time the user comes back,
        // e.g. after creating or editing an event in another screen.
        getMyEventListAccording();
    }

    /**
     * Posts the user id and rebuilds the list from the reply. Status "success" parses the events,
     * "exception" empties the list, and "failure" shows the server's message.
     */
    private void getMyEventListAccording() {

        ((View) myEventsScrollContainer.getParent()).setVisibility(View.VISIBLE);

        // The flag is cleared right away, so only the first call shows the dialog. Both listeners
        // still call hidePDialog on every reply.
        if (isFirstTime) {

            MyProgressDialog.showPDialog(this);
            isFirstTime = false;
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.app-host.example/api/get/user/business-events",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {

                            // nextValue lets the top-level value be checked before casting;
                            // anything other than an object gives the generic fetch error toast.
                            Object json = new JSONTokener(response).nextValue();

                            if (json instanceof JSONObject) {

                                JSONObject jobj = (JSONObject) json;
                                // Both default to empty, so a reply missing "status" matches no
                                // branch below and the screen stays unchanged.
                                String status = "", responseS = "";

                                if (jobj.has("status"))
                                    status = jobj.getString("status");
                                if (jobj.has("response"))
                                    responseS = jobj.getString("response");

                                if (status.equals("success")) {

                                    ArrayList<EventDetailClass> upcomingEventsArrayList = new ArrayList<>();
                                    // In the success case "response" is read as an array.
                                    // responseS, its string form, is used only in the failure
                                    // branch.
                                    JSONArray responseObj = jobj.getJSONArray("response");

                                    for (int i = 0; i < responseObj.length(); i++) {

                                        JSONObject obj = (JSONObject) responseObj.get(i);

                                        // Each getInt or getString throws JSONException when its
                                        // key is missing, which drops the whole list and shows the
                                        // fetch error toast. Only the seat counts read with optInt
                                        // fall back to 0 instead.
                                        int eventId = obj.getInt("id");
                                        int organizerId = obj.getInt("user_id");
                                        String eventTitle = obj.getString("name");
                                        String eventKeywords = obj.getString("keywords");
                                        String organizerName = obj.getString("organizer_name");
                                        String startDateTime = obj.getString("start_date_time");
                                        String endDateTime = obj.getString("end_date_time");
                                        String eventBanner = obj.getString("banner");
                                        String description = obj.getString("description");
                                        String address = obj.getString("address");
                                        String city = obj.getString("city");
                                        String state = obj.getString("state");
                                        String country = obj.getString("country");
                                        String pinCode = obj.getString("pin_code");
                                        // Stays null when the key is missing or JSON null, and
                                        // setDataToView then shows only city and country.
                                        String distanceInKm = null;

                                        if (!obj.isNull("distance_in_km")) {
                                            distanceInKm = obj.getString("distance_in_km");
                                        }

                                        // The approved flag comes from is_published: 1 counts as
                                        // approved, any other number does not.
                                        boolean isTicketed = false;
                                        int j = obj.getInt("is_published");

                                        if (j == 1)
                                            isTicketed = true;

                                        int categoryId = obj.getInt("event_category_id");
                                        String latitude = obj.getString("latitude");
                                        String longitude = obj.getString("longitude");
                                        int businesssId = obj.getInt("business_id");
                                        String eventCategoryTitle = obj.getString("event_category");

                                        // total_seats can be JSON null. Its string form is
                                        // compared with "null" first, so null becomes 0 instead of
                                        // making getInt throw.
                                        int totalSeats = !(obj.getString("total_seats").trim().equals("null")) ?
                                                obj.getInt("total_seats") : 0;

                                        int totalBoughtSeats = obj.optInt("total_seats_bought");
                                        int totalLeftSeats = obj.optInt("total_seats_left");


                                        JSONArray jSeatingPlanArray = obj.getJSONArray("seating_plans");

                                        ArrayList<SeatingPlan> listSeatingPlan = new ArrayList<>();
                                        for (int k = 0; k < jSeatingPlanArray.length(); k++) {

                                            JSONObject seatPlobj = jSeatingPlanArray.getJSONObject(k);
                                            // Each plan is built from event_seating_plan_id and
                                            // seating_plan_alias, with "" and true as the last two
                                            // arguments. The plan's own "id" is set separately
                                            // below.
                                            SeatingPlan objPlan = new SeatingPlan(seatPlobj.getString("event_seating_plan_id"),
                                                    seatPlobj.getString("seating_plan_alias"), "", true);

                                            objPlan.setAvailableSeats(seatPlobj.getInt("total_seat_available"));
                                            // The price is read as a double and narrowed to float
                                            // for SeatingPlan.
                                            objPlan.setPricePerSeat((float) seatPlobj.getDouble("per_ticket_price"));
                                            objPlan.setSeatingPlanId(seatPlobj.getString("id"));
                                            objPlan.setBoughtSeats(seatPlobj.optInt("seat_buyed"));

                                            listSeatingPlan.add(objPlan);
                                        }

                                        // Argument order matters: organizer id and name come
                                        // before the title, and "" fills the slot between
                                        // longitude and the plan list.
                                        EventDetailClass eventObj = new EventDetailClass(eventId, organizerId, organizerName,
                                                eventTitle, eventKeywords, description, startDateTime, endDateTime,
                                                eventBanner, address, city, state, country, pinCode, distanceInKm,
                                                categoryId, latitude, longitude, "", listSeatingPlan, businesssId);

                                        // Category title, approval and the three seat totals are
                                        // not constructor arguments, so they are set afterwards.
                                        eventObj.setCatTitle(eventCategoryTitle);
                                        eventObj.setApproved(isTicketed);
                                        eventObj.setTotalEventSeats(totalSeats);
                                        eventObj.setTotalSeatsBought(totalBoughtSeats);
                                        eventObj.setTotalSeatsLeft(totalLeftSeats);

                                        upcomingEventsArrayList.add(eventObj);
                                    }

                                    // Volley calls listeners on the main thread by default, so the
                                    // views can be rebuilt directly from here.
                                    setDataToView(upcomingEventsArrayList);

                                } else if (status.equals("exception")) {

                                    // An "exception" status counts as having no events: the list
                                    // is cleared and its container hidden.
                                    setDataToView(new ArrayList<EventDetailClass>());

                                } else if (status.equals("failure")) {

                                    // On failure, the rows already on screen stay, and only the
                                    // server's message is shown.
                                    Toast.makeText(getApplicationContext(), responseS, Toast.LENGTH_SHORT).show();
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
            // Volley sends these as form fields of the POST body. The user id is read from stored
            // preferences under "id".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");

                Log.d("map data >>>", params.toString());
                return params;
            }
        };

        // The request goes on the app-wide Volley queue and runs asynchronously; the listeners
        // above fire later.
        AppController.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Clears the container and inflates one row per event, then fills the row and wires its click
     * handlers. At the end it hides the container's parent when there are no events.
     */
    private void setDataToView(ArrayList<EventDetailClass> myEventsArrayList) {

        RelativeLayout mainContainer;
        ImageView deleteEvent;
        TextView eventTitleTView, eventDistanceTView, eventValidTillTView, eventUserName;
        ImageView eventBannerIView;


        CheckBox expiredEvent, approvedEvent, unapprovedEvent;
        // Old rows are removed first, so each fetch or reload replaces the list instead of adding
        // to it.
        myEventsScrollContainer.removeAllViews();
        View myEventView;

        // End times are parsed as year-month-day hours:minutes:seconds in the device's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The current time is taken once, so every row is compared against the same moment.
        Date todaysDate = Calendar.getInstance().getTime();

        for (int i = 0; i < myEventsArrayList.size(); i++) {

            // Declared final so the anonymous click listeners below can capture this row's event.
            final EventDetailClass eventObj = myEventsArrayList.get(i);
            myEventView = LayoutInflater.from(this).inflate(R.layout.layout_single_my_event_list, null);

            eventTitleTView = (TextView) myEventView.findViewById(R.id.eventTitle);
            eventDistanceTView = (TextView) myEventView.findViewById(R.id.eventDistanceLocation);
            eventValidTillTView = (TextView) myEventView.findViewById(R.id.eventValidTill);
            deleteEvent = (ImageView) myEventView.findViewById(R.id.deleteEventIView);
            mainContainer = (RelativeLayout) myEventView.findViewById(R.id.mainContainer);
            eventUserName = (TextView) myEventView.findViewById(R.id.eventUserName);
            expiredEvent = (CheckBox) myEventView.findViewById(R.id.eveExpired);
            approvedEvent = (CheckBox) myEventView.findViewById(R.id.eveApproved);
            unapprovedEvent = (CheckBox) myEventView.findViewById(R.id.eveUnapproved);
            eventBannerIView = (ImageView) myEventView.findViewById(R.id.eventBannerImageView);

            // The row banner height is 35% of the screen width, e.g. a 1080 px width gives 378 px.
            eventBannerIView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.35f)));

            deleteEvent.setVisibility(View.VISIBLE);

            eventTitleTView.setText(eventObj.getEventTitle());

            try {

                // If the end time does not match the pattern, ParseException skips the whole
                // block. The three boxes keep their layout state and the row is still added.
                Date end = sdf.parse(eventObj.getEventEndTime());

                // Expired events are marked as such; otherwise the approval state is shown
                if (todaysDate.after(end)) {
                    // Exactly one box ends up checked, and expiry takes precedence over approval,
                    // e.g. an approved event that has already ended shows only "expired".
                    expiredEvent.setChecked(true);
                    approvedEvent.setChecked(false);
                    unapprovedEvent.setChecked(false);
                } else {
                    expiredEvent.setChecked(false);
                    if (eventObj.isApproved()) {
                        approvedEvent.setChecked(true);
                        unapprovedEvent.setChecked(false);
                    } else {
                        approvedEvent.setChecked(false);
                        unapprovedEvent.setChecked(true);
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With no distance from the server, the row shows only city and country.
            if (eventObj.getEventDistance() == null){

                eventDistanceTView.setText(eventObj.getEventCity() + "  |  " + eventObj.getEventCountry());
            }else {

                // The distance string is parsed and printed with at most two decimals in the
                // default locale, e.g. "3.14159" shows as "3.14 km".
                double distance = Double.parseDouble(eventObj.getEventDistance());

                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(2);

                eventDistanceTView.setText(nf.format(distance) + " km  |  " + eventObj.getEventCity() + "  |  " + eventObj.getEventCountry());
            }

            // This view shows the event's start time, formatted by Utils.dateConverterEvents.
            eventValidTillTView.setText(Utils.dateConverterEvents(eventObj.getEventStartTime()));

            eventUserName.setText(eventObj.getOrganizerName());

            // The placeholder is set first and Picasso replaces it once the banner downloads, as
            // on the details screen.
            eventBannerIView.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.home_header_bg_croped));

            if (eventObj.getEventBannerUrl() != null) {

                Picasso.with(this).load(eventObj.getEventBannerUrl()).resize(screenWidth, screenWidth / 2).centerCrop().into(eventBannerIView);
            }

            // Tapping the row opens the details screen with editing enabled. The event is passed
            // under "categoryId", the key MyEventDetailsActivity reads.
            mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(), MyEventDetailsActivity.class);
                    intent.putExtra("isUpdateEvent", true);
                    intent.putExtra("categoryId", eventObj);
                    startActivity(intent);
                }
            });

            // Deleting needs confirmation. The negative button has a null listener, so it only
            // dismisses the dialog.
            deleteEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MyEventsActivity.this);
                    builder.setTitle(R.string.delete_event);
                    builder.setMessage(R.string.sure_to_delete_event);
                    builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            deleteEventMethod(eventObj.getEventId());
                        }
                    });
                    builder.setNegativeButton(R.string.confirm_no, null);

                    builder.show();
                }
            });

            myEventsScrollContainer.addView(myEventView);
        }

        // With no events, the container's parent is hidden; getMyEventListAccording makes it
        // visible again at the start of the next fetch.
        if (myEventsArrayList.size() == 0) {

            ((View) myEventsScrollContainer.getParent()).setVisibility(View.GONE);
        }
    }


    /**
     * Posts the user id and event id. On success it shows a toast and reloads the list, which no
     * longer shows a progress dialog after the first load.
     */
    private void deleteEventMethod(final int eventId) {

        // Unlike the list fetch, this dialog is shown on every delete, and either listener hides
        // it.
        MyProgressDialog.showPDialog(this);

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.app-host.example/api/post/user/delete/event",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);

                        try {

                            Object json = new JSONTokener(response).nextValue();

                            if (json instanceof JSONObject) {

                                JSONObject jobj = (JSONObject) json;
                                String status = "", responseS = "";

                                if (jobj.has("status"))
                                    status = jobj.getString("status");
                                if (jobj.has("response"))
                                    responseS = jobj.getString("response");

                                // Only success reloads the list. "exception" and "failure" both
                                // show the server's message, the first one as a long toast.
                                if (status.equals("success")) {

                                    Toast.makeText(MyEventsActivity.this, R.string.event_deleted, Toast.LENGTH_SHORT).show();
                                    getMyEventListAccording();

                                } else if (status.equals("exception")) {

                                    Toast.makeText(getApplicationContext(), responseS, Toast.LENGTH_LONG).show();

                                } else if (status.equals("failure")) {

                                    Toast.makeText(getApplicationContext(), responseS, Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                // A reply that is not a JSON object, or a parse error, shows the
                                // delete-specific error instead of the server text.
                                Toast.makeText(getApplicationContext(), R.string.unable_to_delete_event, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.unable_to_delete_event, Toast.LENGTH_SHORT).show();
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

                // eventId is a final parameter, so this anonymous subclass can still read it when
                // Volley builds the request body.
                Map<String, String> params = new HashMap<>();
                params.put("userId", PreferenceStore.getPreference(getApplicationContext()).getInt("id") + "");
                params.put("eventId", eventId + "");

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Two checks in order: a businessId of -1 gives the register-business-first message.
     * Otherwise, without an event password the user is sent to create one, and only when both hold
     * does CreateEventActivity open in create mode.
     */
    public void createEvent(View v) {

        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") != -1) {

            if (PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isEventPasswordCreated")) {
                Intent intent = new Intent(getApplicationContext(), CreateEventActivity.class);
                intent.putExtra("isUpdateEvent", false);
                startActivity(intent);
            } else {
                openCreateEventPasswordDialog();
            }
        } else {
            Toast.makeText(this, R.string.register_business_first, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-cancelable prompt. "Create" opens EventPasswordActivity; "Cancel" leaves the user on the
     * list without starting an event.
     */
    private void openCreateEventPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyEventsActivity.this);
        builder.setTitle(R.string.event_password);
        builder.setMessage(R.string.set_event_password);
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getApplicationContext(), EventPasswordActivity.class));
            }
        });
        builder.show();
    }

    public void backButton(View v) {

        finish();
    }

    /**
     * Back is routed through backButton, which only finishes.
     */
    @Override
    public void onBackPressed() {

        backButton(null);
    }
}
