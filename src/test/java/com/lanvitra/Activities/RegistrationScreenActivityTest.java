/*
 * Tests email sign-up: helpers open the sign-up screen, fill its four fields and type a four-digit
 * code into four boxes, and the tests check the stored user, the saved preferences and the toasts.
 * The code is read from the stored user row, not the screen, because the code handed to the
 * verification screen must differ from the stored one.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class RegistrationScreenActivityTest extends AccountTestBase {

    private void openSignUp() {
        // The tutorial count is set before launch so that the launch reaches the screen where
        // signUpTView can be tapped.
        prefs().putInt("tutorialDisplayCount", 1);
        device.launch().waitSeconds(3);
        device.tap("signUpTView");
        device.activity(RegistrationScreenActivity.class);
    }

    private void fillSignUp(String name, String email, String password, String confirm) {
        device.type("registerName", name).type("registerEmail", email)
                .type("registerPassword", password).type("registerConfirmPassword", confirm);
    }

    private void typeOtp(String otp) {
        // Boxes otpEText1 to otpEText4 each take one character; for 1234, box 1 gets 1 and box 4
        // gets 4. A code shorter than four characters makes substring throw.
        for (int i = 0; i < 4; i++) {
            device.type("otpEText" + (i + 1), otp.substring(i, i + 1));
        }
        device.tap("submitButton");
    }

    @Test
    public void aNewUserSignsUpByEmailChecksTheResentOtpAndIsLoggedIn() throws Exception {
        openSignUp();
        fillSignUp("Bola", "bola@example.com", "secret1", "secret1");
        device.tap("termsCheckBox").tap("signUpButton");
        String mailedOtp = storedUser("bola@example.com").optString("otp");
        // The code stored for the user must not be the one passed to the verification screen in
        // its intent.
        assertNotEquals(mailedOtp, device.activity(VerificationScreenActivity.class).getIntent().getStringExtra("otp"));

        // Resend is tapped only after 61 seconds; the stored code is read again afterwards and
        // must not be empty.
        device.waitSeconds(61).tap("reseneTView");
        assertEquals("OTP has been sent to your email. Please verify OTP.", device.toast());
        JSONObject user = storedUser("bola@example.com");
        assertNotEquals("", user.optString("otp"));

        typeOtp(user.optString("otp"));
        device.activity(HomeScreenActivity.class);
        assertTrue(storedUser("bola@example.com").optBoolean("verified"));
        assertEquals(user.getInt("id"), prefs().getInt("id"));
        assertEquals("Bola", prefs().getString("userName"));
        // The stored city must be Ikeja even though sign-up never asks for one.
        assertEquals("Ikeja", storedUser("bola@example.com").optString("city"));
    }

    @Test
    public void aWrongOtpIsRefused() {
        openSignUp();
        fillSignUp("Bola", "bola@example.com", "secret1", "secret1");
        device.tap("termsCheckBox").tap("signUpButton");
        String otp = storedUser("bola@example.com").optString("otp");
        // Any code other than the stored one must fail; 1111 is used only when the stored code
        // happens to be 0000.
        typeOtp(otp.equals("0000") ? "1111" : "0000");
        device.activity(VerificationScreenActivity.class);
        assertEquals("Invalid OTP", device.toast());
        // The saved id stays -1, as no login took place.
        assertEquals(-1, prefs().getInt("id"));
    }

    @Test
    public void invalidFieldsUntickedTermsAndATakenEmailAreRefused() throws Exception {
        newUser("Ada", "ada@example.com", "secret1");
        openSignUp();
        // bola@ is not a full address, short and other don't match, and terms are unticked; the
        // refusal shown is the missing-fields one.
        fillSignUp("Bola", "bola@", "short", "other");
        device.tap("signUpButton");
        assertEquals("Please fill in all required fields.", device.toast());

        // Valid fields with the terms still unticked get past that check and are refused for the
        // terms.
        fillSignUp("Bola", "bola@example.com", "secret1", "secret1");
        device.tap("signUpButton");
        device.activity(RegistrationScreenActivity.class);
        assertEquals("Please accept the terms and conditions.", device.toast());

        // Ada was signed up at the test's start, so her email is refused as taken.
        fillSignUp("Ada", "ada@example.com", "secret1", "secret1");
        device.tap("termsCheckBox").tap("signUpButton");
        device.activity(RegistrationScreenActivity.class);
        assertEquals("This email is already registered", device.toast());
    }
}
