/*
 * Drives the screen that asks for an email when a Facebook sign-in shares none, through to
 * verification and a second Facebook sign-in. openWithFacebookResult sets up a Facebook account
 * with an empty email, skips the tutorial, and taps the Facebook button until that screen is up,
 * so each test starts there. The first test follows the accepted path and the second checks the
 * screen's two refusals.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;

import standin.SignIn;

public class FbIdEmailActivityTest extends AccountTestBase {

    /** A Facebook account that shares no email signs in from the login screen: the app asks for one. */
    private void openWithFacebookResult() {
        // The empty second argument is the email the Facebook account returns, which sends the app
        // to the email screen instead of straight to Home.
        SignIn.account("Chidi Okafor", "");
        // A count of 1 is set before launch so the tutorial is skipped and the launch lands on the
        // login screen.
        prefs().putInt("tutorialDisplayCount", 1);
        device.launch().waitSeconds(3);
        device.tap("facebookLoginButton");
        // until polls instead of asserting at once, since the screen appears only after the
        // sign-in result comes back.
        device.until(() -> device.activity() instanceof FbIdEmailActivity);
    }

    @Test
    public void aFacebookUserWithoutEmailGivesOneVerifiesItAndSignsInAgainByFacebook() throws Exception {
        openWithFacebookResult();
        device.type("emailEText", "chidi@example.com").tap("continueButton");
        device.activity(VerificationScreenActivity.class);
        JSONObject user = storedUser("chidi@example.com");
        assertTrue(!user.getString("facebook_id").isEmpty());
        assertEquals("Chidi Okafor", user.getString("first_name"));

        // The stored OTP is typed one character per box, otpEText1 to otpEText4, so the loop
        // expects a four-character code: for "4821", "4" goes into otpEText1 and "1" into
        // otpEText4.
        String otp = user.getString("otp");
        for (int i = 0; i < 4; i++) {
            device.type("otpEText" + (i + 1), otp.substring(i, i + 1));
        }
        device.tap("submitButton");
        device.activity(HomeScreenActivity.class);
        assertTrue(storedUser("chidi@example.com").optBoolean("verified"));
        // The id saved in preferences must equal the stored user's id, so the session belongs to
        // that account.
        assertEquals(user.getInt("id"), prefs().getInt("id"));

        // Signing in again with Facebook: the account is found by its Facebook id.
        device.tap("menuButton").tap("drawerLogOut").press("positive").waitSeconds(3);
        // No email is typed here, so reaching Home with the same id shows the account was found by
        // the Facebook id saved earlier.
        device.tap("facebookLoginButton");
        device.until(() -> device.activity() instanceof HomeScreenActivity);
        assertEquals(user.getInt("id"), prefs().getInt("id"));
    }

    @Test
    public void anInvalidOrTakenEmailIsRefused() throws Exception {
        // Ada's account is made first so that her email counts as taken in the second half.
        newUser("Ada", "ada@example.com", "secret1");
        openWithFacebookResult();
        // "chidi@" has no domain, so the field shows its own error and the screen stays.
        device.type("emailEText", "chidi@").tap("continueButton");
        FbIdEmailActivity screen = device.activity(FbIdEmailActivity.class);
        assertEquals("Please enter a valid email",
                ((EditText) screen.findViewById(com.lanvitra.R.id.emailEText)).getError().toString());

        device.type("emailEText", "ada@example.com").tap("continueButton");
        device.activity(FbIdEmailActivity.class);
        // A well-formed but registered email is refused by toast instead of by a field error.
        assertEquals("This email is already registered", device.toast());
    }
}
