/*
 * Tests an organiser's My Events screens: the list with approval and expiry flags, an event's seat
 * counts and buyers, deleting a past event, editing an event, and the empty states. Events, plans
 * and bookings are stored before login through EventsTestBase and Db, and each screen is reached
 * from Home's drawer.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.Test;

import standin.Db;

public class MyEventsActivityTest extends EventsTestBase {

    /**
     * Reads the checked state of the n-th CheckBox with this view id, so status flags can be
     * compared row by row.
     */
    private boolean checked(String id, int n) {
        return ((CheckBox) device.find(id, n)).isChecked();
    }

    @Test
    public void anOrganiserSeesTheirEventsStatusesSeatSalesAndBuyersAndDeletesAPastEvent() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        // inDays(1) to inDays(1.2) runs from tomorrow for 0.2 days, about 4.8 hours, so the event
        // is not expired.
        int night = event(ada, "Afrobeat Night", 1, inDays(1), inDays(1.2));
        // paidPlan adds its seats to the event's total_seats, so Regular's 50 and VIP's 10 make
        // 60.
        int regular = paidPlan(night, "Regular", 50, 2000);
        paidPlan(night, "VIP", 10, 10000);
        int past = event(ada, "Past Gig", 1, inDays(-2), inDays(-1.9));
        int ben = newUser("Ben", "ben@example.com", "secret1").getInt("user_id");
        // A booking by Ben of 2 Regular seats at 2000 each, 4000 in all.
        Db.table("bookings").insert(new JSONObject().put("user_id", ben).put("event_id", night).put("plan_id", regular)
                .put("seats", 2).put("amount", 4000.0).put("reference", "T1").put("created_at", Db.now()));
        loginToHome("ada@example.com");

        drawer("drawerMyEvents");
        device.settle();
        device.activity(MyEventsActivity.class);
        assertEquals("Afrobeat Night", text("eventTitle"));
        // Row 0 is the coming event; row 1 is Past Gig, which ended 1.9 days ago and so must show
        // as expired.
        assertTrue(checked("eveApproved", 0));
        assertFalse(checked("eveExpired", 0));
        assertTrue(checked("eveExpired", 1));

        device.tapText("eventTitle", "Afrobeat Night");
        device.activity(MyEventDetailsActivity.class);
        assertEquals("60", text("totalSeatsTView"));
        assertEquals("2", text("seatsBoughtTView"));
        // Seats left is the total minus those bought: 60 − 2 = 58.
        assertEquals("58", text("seatLeftTView"));
        device.tap("BoughtTicketsButton");
        device.settle();
        device.activity(BoughtEventTicketsActivity.class);
        assertEquals("Ben", text("ticketUserTView").trim());
        // Bought seats are listed per plan as alias:count.
        assertEquals("Regular:2", text("ticketCountsTView"));
        device.back().back();

        device.activity(MyEventsActivity.class);
        // Index 1 deletes Past Gig, the second row; its row must then be gone from business_events
        // while the coming event stays listed.
        device.tap("deleteEventIView", 1).press("positive");
        device.settle();
        assertEquals("Event deleted.", device.toast());
        assertNull(Db.table("business_events").byId(past));
        assertEquals("Afrobeat Night", text("eventTitle"));
    }

    @Test
    public void anOrganiserEditsTheAddressOfAFreeEvent() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        int night = event(ada, "Afrobeat Night", 1, inDays(1), inDays(1.2));
        loginToHome("ada@example.com");
        drawer("drawerMyEvents");
        device.settle();
        device.tapText("eventTitle", "Afrobeat Night");

        device.tap("edit");
        device.activity(CreateEventActivity.class);
        // Only the pin code is changed; the stored pin_code is checked after saving, and the
        // confirm dialog then leads back to My Events.
        device.type("rbPinEText", "100282").tap("createButton");
        device.settle();
        assertEquals("100282", Db.table("business_events").byId(night).getString("pin_code"));
        device.press("positive");
        device.activity(MyEventsActivity.class);
    }

    @Test
    public void anOrganiserWithNoEventsSeesAnEmptyListAndABuyerlessEventShowsNoBuyers() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        loginToHome("ada@example.com");
        drawer("drawerMyEvents");
        device.settle();
        // With no events, the id eventTitle appears nowhere in the screen's description.
        assertTrue(device.describe().indexOf("eventTitle") < 0);

        int night = event(ada, "Afrobeat Night", 1, inDays(1), inDays(1.2));
        paidPlan(night, "Regular", 50, 2000);
        // The event is made while the list is open, so the test backs out and reopens My Events to
        // load it.
        device.back();
        drawer("drawerMyEvents");
        device.settle();
        device.tapText("eventTitle", "Afrobeat Night");
        device.tap("BoughtTicketsButton");
        device.settle();
        // The event has a plan but no bookings, so the buyers screen must show its no-tickets
        // text.
        assertTrue(device.find("noTicketsTView", 0).isShown());
    }
}
