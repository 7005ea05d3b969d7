package com.lanvitra.Activities;

import com.lanvitra.JobTestBase;

import org.json.JSONObject;

import standin.BackendServer;

/** Helpers for the home, notification, following and chat jobs: people, a business and follows made through the stand-in. */
public abstract class SocialTestBase extends JobTestBase {

    /** Signs a user up and returns their id. */
    protected static int user(String name, String email) throws Exception {
        return newUser(name, email, "secret1").getInt("user_id");
    }

    /** Registers the owner's business in Ikeja through the business handler; returns the business id. */
    protected static int business(int ownerId, String title) throws Exception {
        return BackendServer.call("api/post/user/business", "userId", "" + ownerId, "categoryId", "3", "title", title,
                "keywords", "shop", "mobileNumber", "8031234567", "aboutUs", "A shop", "address", "1 Allen Avenue",
                "city", "Ikeja", "state", "Lagos", "country", "Nigeria", "pinCode", "100001", "email", "shop@example.com",
                "currency", "NGN", "country_code", "234", "website", "", "latitude", "6.6018", "longitude", "3.3515",
                "workingHours", "9-5", "securityQuestionId", "1", "securityQuestionAns", "blue")
                .getJSONObject("response").getInt("id");
    }

    /** The user follows the business, as the follow button on its page does. */
    protected static JSONObject follow(int userId, int businessId) throws Exception {
        return BackendServer.call("api/post/business/followers", "userId", "" + userId, "businessId", "" + businessId);
    }

    /** From the app's start to Home, logged in, past the first-run overlay and the missing-Play-services notice. */
    protected void home(String email) {
        prefs().putInt("overlayDisplayCount", 1);
        loginThroughApp(email, "secret1");
        device.waitSeconds(3);
        shows(HomeScreenActivity.class);
        // The device has no Google Play services: the user presses OK on the framework's notice about it.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.AlertDialog && d.isShowing()) {
                ((android.app.AlertDialog) d).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
            }
        }
        device.settle();
    }

    /** Lets the device run until the screen shown is of this class (the backend answers in real time). */
    protected <T extends android.app.Activity> T shows(Class<T> type) {
        for (int i = 0; i < 40 && !type.isInstance(device.activity()); i++) {
            device.settle();
        }
        org.junit.Assert.assertTrue(device.describe(), type.isInstance(device.activity()));
        return device.activity(type);
    }

    /** Lets the device run until the screen shows this text; returns the screen as text. */
    protected String sees(String text) {
        for (int i = 0; i < 40 && !device.describe().contains(text); i++) {
            device.settle();
        }
        String screen = device.describe();
        org.junit.Assert.assertTrue(screen, screen.contains(text));
        return screen;
    }

    /** Lets the device run until the condition holds (e.g. the backend has stored what the screen sent). */
    protected void until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            device.settle();
        }
        org.junit.Assert.assertTrue(device.describe(), condition.getAsBoolean());
    }

    /** Opens Home's drawer by its menu button; Robolectric draws no frames, so the slide is completed at once. */
    protected void drawer() {
        device.tap("menuButton");
        ((android.support.v4.widget.DrawerLayout) device.find("drawer_layout", 0))
                .openDrawer(android.view.Gravity.LEFT, false);
        device.settle();
    }
}
