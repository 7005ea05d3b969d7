package com.lanvitra.Activities;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitra.JobTestBase;
import com.lanvitra.app.AppController;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.Db;

/** The events' tests: an organiser with a business in Ikeja, their events, and waits for the app's requests. */
public abstract class EventsTestBase extends JobTestBase {
    /** A tiny PNG, as the app sends a banner (Base64). */
    protected static final String BANNER = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /** Logs in from the app's start and waits for Home. */
    protected void loginToHome(String email) {
        loginToHome(email, "secret1");
    }

    /** A user with a business in Ikeja (made through the business handler); returns {user_id, business_id}. */
    protected static int[] organiser(String name, String email) throws Exception {
        int userId = newUser(name, email, "secret1").getInt("user_id");
        JSONObject business = BackendServer.call("api/post/user/business", "userId", "" + userId, "title",
                name + " Events", "categoryId", "1", "mobileNumber", "8030000000", "city", "Ikeja", "state", "Lagos",
                "country", "Nigeria", "latitude", "" + IKEJA_LATITUDE, "longitude", "" + IKEJA_LONGITUDE)
                .getJSONObject("response");
        return new int[]{userId, business.getInt("id")};
    }

    protected static String inDays(double days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + (long) (days * 86400000L)));
    }

    /** An event in Ikeja made through the event handler, as the create screen sends it; returns its id. */
    protected static int event(int[] organiser, String name, int categoryId, String start, String end) throws Exception {
        return BackendServer.call("api/post/user/event", "userId", "" + organiser[0], "businessId", "" + organiser[1],
                "eventCategoryId", "" + categoryId, "name", name, "keywords", "music live", "description",
                "A night of " + name, "address", "12 Allen Avenue, ", "city", "Ikeja", "state", "Lagos", "country",
                "Nigeria", "pincode", "100271", "latitude", "" + (IKEJA_LATITUDE + 0.01), "longitude",
                "" + IKEJA_LONGITUDE, "eventBanner", BANNER, "organizerName", "Ada Shows", "startDateTime", start,
                "endDateTime", end).getJSONObject("response").getInt("id");
    }

    /** A paid seating plan of an event (stored as the seating-plan handler stores it); returns its id. */
    protected static int paidPlan(int eventId, String alias, int seats, double price) throws Exception {
        JSONObject event = Db.table("business_events").byId(eventId);
        event.put("total_seats", event.optInt("total_seats") + seats);
        return Db.table("event_seating_plans").insert(new JSONObject().put("business_event_id", eventId)
                .put("seating_plan_id", 1).put("seating_plan_alias", alias).put("seating_plan_seats", seats)
                .put("per_ticket_price", price)).getInt("id");
    }

    /** From Home: the Events page, a category's tile, then the event's row in the list. */
    protected void openEventFromHome(String category, String eventName) {
        device.tap("eventTView");
        device.tapText("homeCatTitle", category);
        device.settle();
        device.tapText("eventTitle", eventName);
        device.settle();
        device.activity(EventDetailsActivity.class);
    }

    /** Home's Events page, then its "Create Event" footer. */
    protected void createEventFromHome() {
        device.tap("eventTView").tap("homeListFooterButtonTxt", 1);
    }

    protected String text(String id) {
        return ((TextView) device.find(id, 0)).getText().toString();
    }
}
