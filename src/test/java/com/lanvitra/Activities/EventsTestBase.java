package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lanvitra.JobTestBase;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.Db;

/** The events' tests: an organiser with a business in Ikeja, and their events. */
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
                name + " Events", "categoryId", "4", "mobileNumber", "8030000000", "city", "Ikeja", "state", "Lagos",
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

    /** The device's gallery: answers the app's pick with a picture (the device has no gallery app of its own). */
    private void pickPictureFromGallery() throws Exception {
        File picture = File.createTempFile("banner", ".png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent pick = device.outside.remove(device.outside.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(device.activity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        device.settle();
    }

    private void pickDate(String id, Calendar day) {
        device.tap(id);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        device.press("positive");
    }

    private void pickTime(String id, int hour) {
        device.tap(id);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 30);
        device.press("positive");
    }

    /**
     * From Home, the create screen filled as an organiser does (banner from the gallery, Concerts, the map's pin in
     * Ikeja, tomorrow 18:30 to 23:30) and sent; the app then asks for the seating plan.
     */
    protected void createEventThroughApp(String name) throws Exception {
        createEventFromHome();
        device.settle();
        device.activity(CreateEventActivity.class);

        device.tap("rbThumbImageView");
        pickPictureFromGallery();
        device.tap("button1");
        device.activity(CreateEventActivity.class);
        device.type("rbBusinessNameEText", name).type("rbBusinessKWordsEText", "music live")
                .type("rbAboutUsEText", "Live afrobeat").type("reBusinessOrganizer", "Ada Shows");
        device.tap("rbChooseCatTView");
        device.settle();
        device.tapText("popupCatTitle", "Concerts");
        device.press("positive");
        device.tap("rbMapLatLongTView").tap("doneButton");
        device.type("rbAddLine1EText", "12 Allen Avenue").type("rbPinEText", "100271");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate("eventStartDate", tomorrow);
        pickTime("eventStartTime", 18);
        pickDate("eventEndDate", tomorrow);
        pickTime("eventEndTime", 23);
        device.tap("rbTermsCBox").tap("createButton");
        device.settle();

    }

    /** Home's Events page, then its "Create Event" footer. */
    protected void createEventFromHome() {
        device.tap("eventTView").tap("homeListFooterButtonTxt", 1);
    }

    protected String text(String id) {
        return ((TextView) device.find(id, 0)).getText().toString();
    }
}
