package com.lanvitra.Activities;

import com.lanvitra.JobTestBase;

/** The account jobs' tests: a logged-in user on Home. */
public abstract class AccountTestBase extends JobTestBase {

    /** A signed-up user logs in from the app's start and lands on Home at the device's location. */
    protected void loggedInOnHome() throws Exception {
        newUser("Ada", "ada@example.com", "secret1");
        loginThroughApp("ada@example.com", "secret1");
        device.activity(HomeScreenActivity.class);
    }
}
