/*
 * Covers the login screen: email login storing the session in preferences, refused and malformed
 * credentials, the forgot-password mail, Facebook and Google sign-in failures and account merging,
 * logout from Home's drawer, and offline behaviour. Tests that launch directly first set
 * tutorialDisplayCount to 1 so the launch opens on the login screen, and a missing session reads
 * as an id of -1 in preferences.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.SignIn;

public class LoginScreenActivityTest extends AccountTestBase {

    @Test
    public void aUserLogsInByEmailAndLandsOnHomeWithTheDetectedLocation() throws Exception {
        int id = newUser("Ada", "ada@example.com", "secret1").getInt("user_id");
        loginThroughApp("ada@example.com", "secret1");
        device.activity(HomeScreenActivity.class);
        assertEquals(id, prefs().getInt("id"));
        assertEquals("ada@example.com", prefs().getString("email"));
        assertEquals("Ada", prefs().getString("userName"));
        // The city is never typed on the login screen, so Ikeja must come from the location
        // detected after login.
        assertEquals("Ikeja", prefs().getString("city"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndEmptyOrInvalidFieldsAreMarked() throws Exception {
        newUser("Ada", "ada@example.com", "secret1");
        loginThroughApp("ada@example.com", "wrong-one");
        device.activity(LoginScreenActivity.class);
        assertEquals("Invalid email or password", device.toast());
        // A refused password leaves no id saved.
        assertEquals(-1, prefs().getInt("id"));

        // The email lacks a domain and the password is empty, so both fields must get errors; only
        // the email's text is compared exactly.
        device.type("loginEmailEText", "ada@").type("loginPasswordEText", "").tap("loginButton");
        LoginScreenActivity login = device.activity(LoginScreenActivity.class);
        assertEquals("Please enter a valid email", errorOf(login, com.lanvitra.R.id.loginEmailEText));
        // errorOf returns null when a field has no error, so a non-null value means the password
        // field was marked.
        assertTrue(errorOf(login, com.lanvitra.R.id.loginPasswordEText) != null);
    }

    @Test
    public void forgotPasswordMailsTheResetLinkToAKnownEmailOnly() throws Exception {
        newUser("Ada", "ada@example.com", "secret1");
        prefs().putInt("tutorialDisplayCount", 1);
        device.launch().waitSeconds(3);
        // The reset request uses whatever email is in the login field at the time of the tap.
        device.type("loginEmailEText", "ada@example.com").tap("forgotPasswordTView");
        assertEquals("We have e-mailed your password reset link!", device.toast());
        // The stored reset link must carry type=changepassword.
        assertTrue(storedUser("ada@example.com").getString("password_reset_link").contains("type=changepassword"));

        // An email with no account gets a refusal toast instead of a mail.
        device.type("loginEmailEText", "nobody@example.com").tap("forgotPasswordTView");
        assertEquals("We can't find a user with that email address", device.toast());
    }

    @Test
    public void facebookAndGoogleSignInFailWithoutACrash() {
        // No SignIn.account is set up in this test, so Facebook reports a cancel and Google a
        // failure, and the app must stay on login with no id saved.
        prefs().putInt("tutorialDisplayCount", 1);
        device.launch().waitSeconds(3);
        device.tap("facebookLoginButton");
        device.activity(LoginScreenActivity.class);
        assertEquals("Facebook login cancelled", device.toast());
        device.tap("googleLoginButton").waitSeconds(1);
        device.activity(LoginScreenActivity.class);
        assertEquals("Google sign in failed", device.toast());
        assertEquals(-1, prefs().getInt("id"));
    }

    @Test
    public void aFacebookAndAGoogleSignInWithTheSameEmailLogIntoOneUser() throws Exception {
        // One account, Ada Obi with this email, answers both the Facebook and the Google sign-ins.
        SignIn.account("Ada Obi", "ada@example.com");
        prefs().putInt("tutorialDisplayCount", 1);
        device.launch().waitSeconds(3);
        device.tap("facebookLoginButton");
        device.until(() -> device.activity() instanceof HomeScreenActivity);
        int id = prefs().getInt("id");
        assertEquals("Ada Obi", prefs().getString("userName"));
        assertEquals("ada@example.com", prefs().getString("email"));

        // Two rounds of logout and Google sign-in must each return the id the Facebook sign-in
        // got, so the same email never yields a second user.
        for (int i = 0; i < 2; i++) {
            device.tap("menuButton").tap("drawerLogOut").press("positive").waitSeconds(3);
            device.tap("googleLoginButton");
            device.activity(HomeScreenActivity.class);
            assertEquals(id, prefs().getInt("id"));
        }
        // The single stored user ends up holding both provider ids.
        assertTrue(storedUser("ada@example.com").has("facebook_id"));
        assertTrue(storedUser("ada@example.com").has("google_id"));
    }

    @Test
    public void aUserLogsOutFromHomesDrawerBackToTheLogin() throws Exception {
        loggedInOnHome();
        // The push token that the device registered for this user.
        BackendServer.call("api/post/fcm/id", "userId", "" + prefs().getInt("id"), "fcmRegId", "token-1");
        // Logging out must clear the fcm_id registered just above, as the last assertion checks.
        device.tap("menuButton").tap("drawerLogOut").press("positive").waitSeconds(3);
        device.activity(LoginScreenActivity.class);
        assertEquals("You have been logged out.", device.toast());
        assertEquals(-1, prefs().getInt("id"));
        assertFalse(storedUser("ada@example.com").has("fcm_id"));
    }

    @Test
    public void offlineTheLoginWarnsAndALoginAttemptEndsInAMessage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection, and stopping BackendServer
        // makes any request fail as well.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BackendServer.stop();
        prefs().putInt("tutorialDisplayCount", 1);
        device.launch().waitSeconds(3);
        // The offline warning is looked for in the screen's text right after launch.
        assertTrue(device.describe().contains("No internet connection"));
        device.type("loginEmailEText", "ada@example.com").type("loginPasswordEText", "secret1").tap("loginButton");
        device.activity(LoginScreenActivity.class);
        // A login attempt while offline must end in the generic message toast and leave the login
        // screen up.
        assertEquals("Something went wrong. Please try again.", device.toast());
    }

    /**
     * Returns the field's error as a String, or null when it has none, so callers can use
     * assertEquals.
     */
    private static String errorOf(LoginScreenActivity login, int id) {
        CharSequence error = ((EditText) login.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
