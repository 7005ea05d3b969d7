package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import standin.BackendServer;
import standin.Db;

public class CreateEventActivityTest extends EventsTestBase {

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

    @Test
    public void anOrganiserCreatesAnEventWithBannerCategoryPinAndDatesThenChoosesFreeSeating() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        BackendServer.call("api/v2/create/event-password", "userId", "" + ada[0], "eventPassword", "tickets1");
        loginToHome("ada@example.com");
        createEventFromHome();
        device.settle();
        device.activity(CreateEventActivity.class);

        device.tap("rbThumbImageView");
        pickPictureFromGallery();
        device.tap("button1");
        device.activity(CreateEventActivity.class);
        device.type("rbBusinessNameEText", "Afrobeat Night").type("rbBusinessKWordsEText", "music live")
                .type("rbAboutUsEText", "Live afrobeat").type("reBusinessOrganizer", "Ada Shows");
        device.tap("rbChooseCatTView");
        device.settle();
        device.tapText("popupCatTitle", "Concerts");
        device.press("positive");
        device.tap("rbMapLatLongTView").tap("doneButton");
        assertEquals("Ikeja", text("rbCityEText"));
        device.type("rbAddLine1EText", "12 Allen Avenue").type("rbPinEText", "100271");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate("eventStartDate", tomorrow);
        pickTime("eventStartTime", 18);
        pickDate("eventEndDate", tomorrow);
        pickTime("eventEndTime", 23);
        device.tap("rbTermsCBox").tap("createButton");
        device.settle();

        device.activity(EventSeatingPlanActivity.class);
        JSONObject event = Db.table("business_events").rows.get(0);
        assertEquals("Afrobeat Night", event.getString("name"));
        assertEquals(1, event.getInt("event_category_id"));
        assertEquals(ada[1], event.getInt("business_id"));
        assertEquals("Ikeja", event.getString("city"));
        assertTrue(event.getString("start_date_time").endsWith(" 18:30:00"));
        assertTrue(event.getString("banner").endsWith(".jpg"));

        device.tap("planTypeFree").tap("submitButton");
        device.press("positive");
        assertTrue(Db.table("event_seating_plans").rows.isEmpty());
        device.activity(HomeScreenActivity.class);
    }

    @Test
    public void creatingAnEventNeedsABusinessAPasswordAndEveryField() throws Exception {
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
        device.press("positive");
        device.activity(EventPasswordActivity.class);
        device.type("newEventPassword", "tickets1").type("confirmEventPassword", "tickets1").tap("doneTView");
        device.settle();
        device.waitSeconds(1);
        device.tap("homeListFooterButtonTxt", 1);
        device.settle();
        device.tap("createButton");
        assertEquals("Please fill in all required fields.", device.toast());
        assertTrue(Db.table("business_events").rows.isEmpty());
    }
}
