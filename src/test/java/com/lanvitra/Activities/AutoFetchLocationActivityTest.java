/*
 * Checks where a user's location comes from after login. It is either the device position matched
 * to a known city, or a location typed in by hand when no city is near. Both cases are checked in
 * the saved preferences and in the stored user row.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import standin.Device;

public class AutoFetchLocationActivityTest extends AccountTestBase {

    @Test
    public void theDeviceLocationIsDetectedStoredAndSavedAfterLogin() throws Exception {
        loggedInOnHome();
        assertEquals("6.6018", prefs().getString("latitude"));
        assertEquals("3.3515", prefs().getString("longitude"));
        assertEquals("Lagos", prefs().getString("state"));
        JSONObject user = storedUser("ada@example.com");
        assertEquals("Ikeja", user.getString("city"));
        assertEquals("Ikeja, Lagos, Nigeria", user.getString("address"));
    }

    @Test
    public void farFromAnyKnownCityTheUserPicksTheLocationByHand() throws Exception {
        // The device is replaced before newUser and login, so login runs at 0, -30. The test
        // expects no city to match there, so the app stays on AutoFetchLocationActivity with a
        // toast.
        device = new Device(0.0, -30.0);
        newUser("Ada", "ada@example.com", "secret1");
        loginThroughApp("ada@example.com", "secret1");
        device.activity(AutoFetchLocationActivity.class);
        assertEquals("Unable to find your city. Please select your location manually.", device.toast());

        device.tap("selectManuallyButton");
        device.type("countryEText", "Nigeria").type("stateEText", "Federal Capital Territory")
                .type("cityEText", "Abuja").tap("saveLocationButton");
        HomeScreenActivity home = device.activity(HomeScreenActivity.class);
        assertEquals("Abuja", ((TextView) home.findViewById(com.lanvitra.R.id.locationTView)).getText().toString());
        // The saved latitude is Abuja's, 9.0765, not the device's 0.0, so it comes with the chosen
        // city.
        assertEquals("9.0765", prefs().getString("latitude"));
        assertEquals("Abuja", storedUser("ada@example.com").getString("city"));
    }
}
