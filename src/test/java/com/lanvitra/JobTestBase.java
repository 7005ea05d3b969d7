package com.lanvitra;

import com.lanvitra.Utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.json.JSONObject;

import java.lang.reflect.Field;

import co.paystack.android.PaystackSdk;
import standin.BackendServer;
import standin.Db;
import standin.Device;
import standin.DeviceGeocoder;

/** Each job's test starts from a fresh store, a fresh backend stand-in and the app's launcher, as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public abstract class JobTestBase {
    /** The test device stands in Ikeja, Lagos, one of the cities of stubs/backend-data.json. */
    protected static final double IKEJA_LATITUDE = 6.6018;
    protected static final double IKEJA_LONGITUDE = 3.3515;
    protected Device device;

    @Before
    public void startBackendAndFreshPreferences() throws Exception {
        for (String name : new String[]{"preferences", "preferenceStore"}) {
            Field field = PreferenceStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        PaystackSdk.answerPaidInTests(false);
        BackendServer.start();
        device = new Device(IKEJA_LATITUDE, IKEJA_LONGITUDE);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** Signs a user up through the backend stand-in's handlers, as the sign-up screens do; returns the session. */
    protected static JSONObject newUser(String name, String email, String password) throws Exception {
        BackendServer.call("api/v3/signup", "name", name, "email", email, "password", password);
        String otp = storedUser(email).getString("otp");
        return BackendServer.call("api/v3/check/otp", "email", email, "otp", otp, "name", name, "password", password)
                .getJSONObject("response");
    }

    /** The stand-in's users row for this email (its OTP, its mailed reset link, its saved address...). */
    protected static JSONObject storedUser(String email) {
        return Db.table("users").first(u -> u.optString("email").equals(email));
    }

    /** Logs in through the login screen, from the app's start; the device's location then leads to Home. */
    protected void loginThroughApp(String email, String password) {
        prefs().putInt("tutorialDisplayCount", 1);
        device.launch().waitSeconds(3);
        device.type("loginEmailEText", email).type("loginPasswordEText", password).tap("loginButton");
    }

    /** Logs in through the login screen and waits for Home. */
    protected void loginToHome(String email, String password) {
        loginThroughApp(email, password);
        device.until(() -> device.activity() instanceof com.lanvitra.Activities.HomeScreenActivity);
    }

    /** Opens Home's side menu and taps one of its items. */
    protected void drawer(String item) {
        device.tap("menuButton").tap(item);
    }

    /** Premium, as paying for the premium plan makes it: only a test's own call. */
    protected static void makePremium(int businessId) throws Exception {
        standin.Db.table("businesses").byId(businessId).put("is_premium", 1).put("premium_status", 1);
    }

    protected PreferenceStore prefs() {
        return PreferenceStore.getPreference(RuntimeEnvironment.getApplication());
    }
}
