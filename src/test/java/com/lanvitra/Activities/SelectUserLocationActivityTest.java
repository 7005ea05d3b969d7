/*
 * Tests choosing the user's location by hand from Home and going back to the detected one.
 * pickAbujaFromHome types country, state and city and saves, and the tests read Home's location
 * label, the app's preferences and the stored user.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

public class SelectUserLocationActivityTest extends AccountTestBase {

    private String homeLocationLabel() {
        HomeScreenActivity home = device.activity(HomeScreenActivity.class);
        return ((TextView) home.findViewById(com.lanvitra.R.id.locationTView)).getText().toString();
    }

    private void pickAbujaFromHome() {
        device.tap("changeLocationButton");
        device.activity(SelectUserLocationActivity.class);
        device.type("countryEText", "Nigeria").type("stateEText", "Federal Capital Territory")
                .type("cityEText", "Abuja").tap("saveLocationButton");
    }

    @Test
    public void aCityChosenByHandIsKeptOnHomeAfterTheAppStartsAgain() throws Exception {
        loggedInOnHome();
        pickAbujaFromHome();
        assertEquals("Abuja", homeLocationLabel());
        // menuallocation is 1 after a choice by hand and 0 after the current-location button.
        assertEquals("1", prefs().getString("menuallocation"));
        assertEquals("9.0765", prefs().getString("latitude"));
        assertEquals("Abuja", storedUser("ada@example.com").getString("city"));

        // The app starts again in a new process, where Home's static flag starts over.
        HomeScreenActivity.isSelectCurrentLocation = 0;
        // Two backs leave the app before it is launched again, so Home is built afresh and must
        // show Abuja from what was saved.
        device.back().back();
        device.launch().waitSeconds(3);
        assertEquals("Abuja", homeLocationLabel());
        assertEquals("Abuja", prefs().getString("city"));
        assertEquals("Abuja", storedUser("ada@example.com").getString("city"));
    }

    @Test
    public void theCurrentLocationButtonReturnsToTheDetectedCity() throws Exception {
        loggedInOnHome();
        pickAbujaFromHome();
        device.tap("changeLocationButton").tap("currentLocationButton");
        // Back on the detected location, the label reads 30 km radius rather than a city, and the
        // saved city returns to Ikeja.
        assertEquals("30 km radius", homeLocationLabel());
        assertEquals("Ikeja", prefs().getString("city"));
        assertEquals("0", prefs().getString("menuallocation"));
    }

    @Test
    public void anEmptyCityIsMarked() throws Exception {
        loggedInOnHome();
        // Saving an empty city keeps the screen open and puts an error on the city field.
        device.tap("changeLocationButton").type("cityEText", "").tap("saveLocationButton");
        SelectUserLocationActivity screen = device.activity(SelectUserLocationActivity.class);
        assertEquals("Please enter the city",
                ((EditText) screen.findViewById(com.lanvitra.R.id.cityEText)).getError().toString());
    }
}
