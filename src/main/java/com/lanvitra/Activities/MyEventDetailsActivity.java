/*
 * Shows the full details of one of the user's own events, received as a serialized
 * EventDetailClass under the "categoryId" intent extra. onCreate reads that object in init, then
 * hides the seat sections when there are no seating plans, fills the text fields, sizes and loads
 * the banner, and adds one row per seating plan. Every display step reads the event object, and
 * the two button handlers pass it on unchanged to the bought-tickets and edit screens. The edit
 * control stays visible only when the caller sets isUpdateEvent to true.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.Models.SeatingPlan;
import com.lanvitra.R;
import com.lanvitra.Utils.ImageFactory;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.Utils;

import java.util.ArrayList;

public class MyEventDetailsActivity extends AppCompatActivity {

    private ImageView bannerIView = null;
    /**
     * Device width in pixels, set in init; the banner height and the Picasso resize target are
     * both derived from it.
     */
    private int screenWidth = 0;
    /**
     * Event handed in by the caller; this screen never fetches it again, so it shows the object as
     * it was at launch.
     */
    private EventDetailClass eventDetailsObj;
    private TextView editTView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_event_details);

        // This only warns. The rest of onCreate still runs, because the details come from the
        // intent rather than the network.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }

        // init must run first: every later step reads eventDetailsObj, and manageThumbImageCode
        // also needs screenWidth and bannerIView.
        init();
        manageViewsAccToEventType();
        displayEventDetails();
        manageThumbImageCode();
        displayEventSeatPlan();

        // The extra defaults to false, so a caller that omits it gets a read-only view with the
        // edit control removed.
        if (!getIntent().getBooleanExtra("isUpdateEvent", false)) {
            editTView.setVisibility(View.GONE);
        }
    }


    /**
     * When the plan list is null or has no entries, both the per-plan seat section and the
     * bought-tickets section are hidden.
     */
    private void manageViewsAccToEventType() {

        if (eventDetailsObj.getSeatingPlensAList() == null || eventDetailsObj.getSeatingPlensAList().size() == 0) {

            findViewById(R.id.eventSeatsContainer).setVisibility(View.GONE);
            findViewById(R.id.boughtTicketsContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the overall seat totals, then appends one inflated row per seating plan to
     * eventSeatContainer, in list order.
     */
    private void displayEventSeatPlan() {

        LinearLayout seatContainer = (LinearLayout) findViewById(R.id.eventSeatContainer);
        TextView planNameTView, totalSeatsTView, pricePerTicketPTView, seatsLeftTView;
        TextView totalSeatsTView2, seatsBoughtTView, seatLeftTView2;

        totalSeatsTView2 = (TextView) findViewById(R.id.totalSeatsTView);
        seatsBoughtTView = (TextView) findViewById(R.id.seatsBoughtTView);
        seatLeftTView2 = (TextView) findViewById(R.id.seatLeftTView);

        // Appending "" turns the int into text. setText given a bare int would treat it as a
        // string resource id.
        totalSeatsTView2.setText(eventDetailsObj.getTotalEventSeats() + "");
        seatsBoughtTView.setText(eventDetailsObj.getTotalSeatsBought() + "");
        seatLeftTView2.setText(eventDetailsObj.getTotalSeatsLeft() + "");

        ArrayList<SeatingPlan> seatingArray = eventDetailsObj.getSeatingPlensAList();

        for (int i = 0; i < seatingArray.size(); i++) {

            SeatingPlan seatPlanObj = seatingArray.get(i);

            View seatPlanView = LayoutInflater.from(this).inflate(R.layout.layout_event_seat_plan, null);

            planNameTView = (TextView) seatPlanView.findViewById(R.id.planNameTView);
            totalSeatsTView = (TextView) seatPlanView.findViewById(R.id.totalSeatsTView);
            pricePerTicketPTView = (TextView) seatPlanView.findViewById(R.id.pricePerTicketPTView);
            seatsLeftTView = (TextView) seatPlanView.findViewById(R.id.seatLeftTView);

            planNameTView.setText(seatPlanObj.getPlanName() + " Seats");
            // In each row, the "total seats" field shows the plan's available seat count.
            totalSeatsTView.setText(seatPlanObj.getAvailableSeats() + "");
            // The price follows a fixed currency prefix and is formatted to two decimals in the
            // default locale, e.g. 1500.5 becomes "1500.50".
            pricePerTicketPTView.setText("\u20a6 " + String.format("%.2f",
                    seatPlanObj.getPricePerSeat()));
            // Seats left is worked out per plan, e.g. 100 available and 37 bought gives 63.
            seatsLeftTView.setText((seatPlanObj.getAvailableSeats() - seatPlanObj
                    .getBoughtSeats()) + "");
            // Rows are added after whatever the container already holds; onCreate calls this
            // method once.
            seatContainer.addView(seatPlanView);
        }
    }


    /**
     * Copies the event's text fields into the detail views, and capitalises the first letter of
     * the title and of the organizer name.
     */
    private void displayEventDetails() {

        TextView eventNameTView, organizerNameTView, categoryTView, keywordsTView, descriptionTView;
        TextView eventStartTimeTView, eventEndTimeTView, addressTView, cityTView, stateTView,
                countryTView, pinTView;

        eventNameTView = (TextView) findViewById(R.id.eventNameTView);
        organizerNameTView = (TextView) findViewById(R.id.organizerNameTView);
        categoryTView = (TextView) findViewById(R.id.categoryTView);
        keywordsTView = (TextView) findViewById(R.id.keywordsTView);
        descriptionTView = (TextView) findViewById(R.id.descriptionTView);

        eventStartTimeTView = (TextView) findViewById(R.id.eventStartTimeTView);
        eventEndTimeTView = (TextView) findViewById(R.id.eventEndTimeTView);
        addressTView = (TextView) findViewById(R.id.addressTView);
        cityTView = (TextView) findViewById(R.id.cityTView);
        stateTView = (TextView) findViewById(R.id.stateTView);
        countryTView = (TextView) findViewById(R.id.countryTView);
        pinTView = (TextView) findViewById(R.id.pinTView);

        String evtTitle = eventDetailsObj.getEventTitle();

        // Only the first character is uppercased, e.g. "jazz night" becomes "Jazz night". An empty
        // string is left as is, and a one-character string is uppercased whole.
        if (evtTitle.length() == 1) {

            evtTitle = evtTitle.toUpperCase();

        } else if (evtTitle.length() > 1) {

            evtTitle = evtTitle.substring(0, 1).toUpperCase() + evtTitle.substring(1);
        }

        String organizerNameValue = eventDetailsObj.getOrganizerName();

        if (organizerNameValue.length() == 1) {

            organizerNameValue = organizerNameValue.toUpperCase();
        } else if (organizerNameValue.length() > 1) {

            organizerNameValue = organizerNameValue.substring(0, 1).toUpperCase() +
                    organizerNameValue.substring(1);
        }

        eventNameTView.setText(evtTitle);
        organizerNameTView.setText(organizerNameValue);
        categoryTView.setText(eventDetailsObj.getCatTitle());
        keywordsTView.setText(eventDetailsObj.getEventKeywords());
        descriptionTView.setText(eventDetailsObj.getEventDescription());
        // Start and end times are shown through Utils.dateConverter rather than as raw server
        // strings.
        eventStartTimeTView.setText(Utils.dateConverter(eventDetailsObj.getEventStartTime()));
        eventEndTimeTView.setText(Utils.dateConverter(eventDetailsObj.getEventEndTime()));
        addressTView.setText(eventDetailsObj.getEventAddress1());
        cityTView.setText(eventDetailsObj.getEventCity());
        stateTView.setText(eventDetailsObj.getEventState());
        countryTView.setText(eventDetailsObj.getEventCountry());
        pinTView.setText(eventDetailsObj.getEventPinCode());
    }

    /**
     * Reads the screen width, looks up the banner and edit views, and deserializes the event from
     * the intent.
     */
    private void init() {
        DisplayMetrics metrics = Utils.getDisplayMetrics(this);
        screenWidth = metrics.widthPixels;

        bannerIView =
                (ImageView) findViewById(R.id.rbThumbImageView);

        // The event arrives under the key "categoryId", the same key that MyEventsActivity and
        // both button handlers below use.
        eventDetailsObj = (EventDetailClass) getIntent().getSerializableExtra("categoryId");

        editTView = (TextView) findViewById(R.id.edit);
    }

    private void manageThumbImageCode() {

        // The banner height is 46% of the screen width, e.g. a 1080 px width gives 496 px (496.8
        // truncated by the int cast).
        bannerIView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (screenWidth * 0.46f)));

        // A local placeholder is set first, so the view is not empty while the image loads or when
        // the event has no banner URL.
        bannerIView.setImageBitmap(ImageFactory.getBitmapFromFactory(getApplicationContext(), R.drawable.home_header_bg_croped));

        if (eventDetailsObj.getEventBannerUrl() != null) {

            // Picasso replaces the placeholder once the download is ready, resized to full width
            // by half width and center-cropped.
            Picasso.with(this).load(eventDetailsObj.getEventBannerUrl()).resize(screenWidth, screenWidth / 2).centerCrop().into(bannerIView);
        }
    }

    /**
     * Opens the bought-tickets screen with the same event and isUpdateEvent set to true; this
     * screen stays on the back stack.
     */
    public void BoughtTicketsButton(View v) {

        Intent intent = new Intent(getApplicationContext(), BoughtEventTicketsActivity.class);
        intent.putExtra("isUpdateEvent", true);
        intent.putExtra("categoryId", eventDetailsObj);
        startActivity(intent);
    }

    /**
     * Opens CreateEventActivity in update mode with this event, then finishes, so pressing back in
     * the editor does not return here.
     */
    public void editButton(View v) {

        Intent intent = new Intent(getApplicationContext(), CreateEventActivity.class);
        intent.putExtra("isUpdateEvent", true);
        intent.putExtra("categoryId", eventDetailsObj);
        startActivity(intent);
        finish();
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
