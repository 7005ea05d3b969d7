package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FbIdEmailActivityTest extends AccountTestBase {

    /** The sign-in result that LoginScreen hands over when Facebook gives no email. */
    private void openWithFacebookResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FbIdEmailActivity.class);
        intent.putExtra("name", "Chidi Okafor");
        intent.putExtra("fbId", "1029384756");
        intent.putExtra("token", "fb-token");
        intent.putExtra("image", "");
        device.start(intent);
    }

    @Test
    public void aFacebookUserWithoutEmailGivesOneVerifiesItAndIsLoggedIn() throws Exception {
        openWithFacebookResult();
        device.type("emailEText", "chidi@example.com").tap("continueButton");
        device.activity(VerificationScreenActivity.class);
        JSONObject user = storedUser("chidi@example.com");
        assertEquals("1029384756", user.getString("facebook_id"));
        assertEquals("Chidi Okafor", user.getString("first_name"));

        String otp = user.getString("otp");
        for (int i = 0; i < 4; i++) {
            device.type("otpEText" + (i + 1), otp.substring(i, i + 1));
        }
        device.tap("submitButton");
        device.activity(HomeScreenActivity.class);
        assertTrue(storedUser("chidi@example.com").optBoolean("verified"));
        assertEquals(user.getInt("id"), prefs().getInt("id"));
    }

    @Test
    public void anInvalidOrTakenEmailIsRefused() throws Exception {
        newUser("Ada", "ada@example.com", "secret1");
        openWithFacebookResult();
        device.type("emailEText", "chidi@").tap("continueButton");
        FbIdEmailActivity screen = device.activity(FbIdEmailActivity.class);
        assertEquals("Please enter a valid email",
                ((EditText) screen.findViewById(com.lanvitra.R.id.emailEText)).getError().toString());

        device.type("emailEText", "ada@example.com").tap("continueButton");
        device.activity(FbIdEmailActivity.class);
        assertEquals("This email is already registered", device.toast());
    }
}
