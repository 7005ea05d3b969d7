package com.lanvitra.Activities;

import com.lanvitra.JobTestBase;

import org.json.JSONObject;

import standin.Db;

/** The account jobs' tests: what the stand-in stored for a user, and a logged-in user on Home. */
public abstract class AccountTestBase extends JobTestBase {

    /** The stand-in's users row for this email (its OTP, its mailed reset link, its saved address...). */
    protected static JSONObject storedUser(String email) {
        return Db.table("users").first(u -> u.optString("email").equals(email));
    }

    /** A signed-up user logs in from the app's start and lands on Home at the device's location. */
    protected void loggedInOnHome() throws Exception {
        newUser("Ada", "ada@example.com", "secret1");
        loginThroughApp("ada@example.com", "secret1");
        device.activity(HomeScreenActivity.class);
    }
}
