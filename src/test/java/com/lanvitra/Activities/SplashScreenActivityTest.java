/*
 * Launches the app with different saved preferences and checks which screen the start screen
 * opens. A new user gets the tutorial, then the login. A user with a tutorial count of 1 goes
 * straight to the login. A user with a stored id, somewhere no city is known, gets the location
 * screen.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import com.lanvitra.JobTestBase;

import org.junit.Test;

import standin.Device;

public class SplashScreenActivityTest extends JobTestBase {

    @Test
    public void aNewUserSeesTheTutorialAndItsLastPageLeadsToTheLogin() {
        device.launch().waitSeconds(3);
        device.activity(TutorialScreenActivity.class);
        // Five swipes move the banner pager forward before the got-it button is tapped.
        for (int page = 0; page < 5; page++) {
            device.swipe("bannerViewPager");
        }
        device.tap("gotItButton");
        device.activity(LoginScreenActivity.class);
        // Finishing the tutorial stores a count of 1, the value the next test presets so the
        // tutorial is skipped.
        assertEquals(1, prefs().getInt("tutorialDisplayCount"));
    }

    @Test
    public void aLoggedOutUserWhoSawTheTutorialGoesToTheLogin() {
        prefs().putInt("tutorialDisplayCount", 1);
        device.launch().waitSeconds(3);
        device.activity(LoginScreenActivity.class);
    }

    @Test
    public void aLoggedInUserWithoutALocationIsAskedForIt() {
        // Far from any known city, so the location screen can't detect it and waits for the user.
        device = new Device(0.0, -30.0);
        // Only an id is stored, with no tutorial count, yet the launch passes both the tutorial
        // and the login and reaches the location screen.
        prefs().putInt("id", 1);
        device.launch().waitSeconds(3);
        device.activity(AutoFetchLocationActivity.class);
    }
}
