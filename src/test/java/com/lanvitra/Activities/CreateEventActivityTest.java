/*
 * Tests event creation from the organiser side. Organisers with a business come from base-class
 * helpers, sometimes get an event password through a direct backend call, and then drive login and
 * the create-event form, after which the stored business_events row is checked field by field.
 * Gating is covered as well: a user with no business is told to register one, and an organiser
 * without an event password is sent to create it before an empty form is refused.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import standin.BackendServer;
import standin.Db;

public class CreateEventActivityTest extends EventsTestBase {

    @Test
    public void anOrganiserCreatesAnEventWithBannerCategoryPinAndDatesThenChoosesFreeSeating() throws Exception {
        // organiser returns the user id at index 0 and the business id at index 1, as the asserts
        // below use.
        int[] ada = organiser("Ada", "ada@example.com");
        // Creating the event password up front keeps creation from detouring to the password
        // screen, unlike the third test.
        BackendServer.call("api/v2/create/event-password", "userId", "" + ada[0], "eventPassword", "tickets1");
        loginToHome("ada@example.com");
        createEventThroughApp("Afrobeat Night");

        device.activity(EventSeatingPlanActivity.class);
        JSONObject event = Db.table("business_events").rows.get(0);
        assertEquals("Afrobeat Night", event.getString("name"));
        assertEquals(1, event.getInt("event_category_id"));
        assertEquals(ada[1], event.getInt("business_id"));
        assertEquals("Ikeja", event.getString("city"));
        // Only the time of day of the start and the file suffix of the banner are compared, not
        // the full values.
        assertTrue(event.getString("start_date_time").endsWith(" 18:30:00"));
        assertTrue(event.getString("banner").endsWith(".jpg"));

        // Choosing free seating and confirming must store no seating plan and return home.
        device.tap("planTypeFree").tap("submitButton");
        device.press("positive");
        assertTrue(Db.table("event_seating_plans").rows.isEmpty());
        device.activity(HomeScreenActivity.class);
    }

    @Test
    public void creatingAnEventNeedsABusinessAPasswordAndEveryField() throws Exception {
        // The logged-in user owns no business, so the create action is refused with a toast and
        // home stays in front.
        newUser("Ben", "ben@example.com", "secret1");
        organiser("Ada", "ada@example.com");
        loginToHome("ben@example.com");
        createEventFromHome();
        assertEquals("Please register your business first.", device.toast());
        device.activity(HomeScreenActivity.class);
    }

    @Test
    public void anOrganiserWithoutAnEventPasswordIsSentToCreateOneAndAnEmptyFormIsRefused() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        loginToHome("ada@example.com");
        createEventFromHome();
        // Confirming the prompt leads to the event-password screen, where a matching pair is
        // saved.
        device.press("positive");
        device.activity(EventPasswordActivity.class);
        device.type("newEventPassword", "tickets1").type("confirmEventPassword", "tickets1").tap("doneTView");
        device.settle();
        device.waitSeconds(1);
        // The second footer button on home leads to the form, whose create button is then pressed
        // with every field empty.
        device.tap("homeListFooterButtonTxt", 1);
        device.settle();
        device.tap("createButton");
        assertEquals("Please fill in all required fields.", device.toast());
        assertTrue(Db.table("business_events").rows.isEmpty());
    }
}
