/*
 * Covers the mailed password-reset flow. A helper creates an account, requests a reset from the
 * login screen and reads back the link stored on the user row; each test then opens that link as a
 * view intent. The tests check that a valid new password is saved and can log in, that a short or
 * mismatched pair is refused, and that a link already used once is rejected as expired.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class ChangePasswordScreenActivityTest extends AccountTestBase {

    /** Asks for the reset mail on the login screen; returns the link that the stand-in mailed. */
    private String mailedResetLink() throws Exception {
        newUser("Ada", "ada@example.com", "secret1");
        prefs().putInt("tutorialDisplayCount", 1);
        device.launch().waitSeconds(3);
        // Only the email is typed before the forgot-password tap; the reset link is then read from
        // that account's row.
        device.type("loginEmailEText", "ada@example.com").tap("forgotPasswordTView");
        return storedUser("ada@example.com").getString("password_reset_link");
    }

    @Test
    public void theMailedLinkResetsThePasswordAndTheNewOneLogsIn() throws Exception {
        String link = mailedResetLink();
        // Opening the link as an ACTION_VIEW intent is what the next line expects to land on the
        // change-password screen.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        device.activity(ChangePasswordScreenActivity.class);
        device.type("newPasswordEText", "newpass1").type("confirmPasswordEText", "newpass1").tap("changePasswordButton");
        device.activity(LoginScreenActivity.class);
        assertEquals("newpass1", storedUser("ada@example.com").getString("password"));

        device.type("loginEmailEText", "ada@example.com").type("loginPasswordEText", "newpass1").tap("loginButton");
        device.activity(HomeScreenActivity.class);
    }

    @Test
    public void aShortOrUnconfirmedPasswordAndAUsedLinkAreRefused() throws Exception {
        String link = mailedResetLink();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Three characters is refused: the screen stays in front rather than moving to login.
        device.type("newPasswordEText", "abc").type("confirmPasswordEText", "abc").tap("changePasswordButton");
        device.activity(ChangePasswordScreenActivity.class);
        device.type("newPasswordEText", "newpass1").type("confirmPasswordEText", "newpass2").tap("changePasswordButton");
        device.activity(ChangePasswordScreenActivity.class);
        // Neither refused attempt touched the stored password.
        assertEquals("secret1", storedUser("ada@example.com").getString("password"));

        // Only the confirm field is retyped, so it now matches the newpass1 still in the new field
        // and this attempt succeeds.
        device.type("confirmPasswordEText", "newpass1").tap("changePasswordButton");
        // Reusing the same link after a successful reset must show the expired toast and leave the
        // password at newpass1.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        device.type("newPasswordEText", "other12").type("confirmPasswordEText", "other12").tap("changePasswordButton");
        device.activity(ChangePasswordScreenActivity.class);
        assertEquals("This reset link has expired", device.toast());
        assertEquals("newpass1", storedUser("ada@example.com").getString("password"));
    }
}
