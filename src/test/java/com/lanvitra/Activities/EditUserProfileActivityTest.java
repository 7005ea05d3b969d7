/*
 * Tests profile editing and phone verification. A user edits the name and phone in a popup, a
 * too-short number is refused, and the saved values reach both the users row and the stored
 * preferences. The phone is then verified with a four-digit code typed into four boxes, first
 * wrongly and then correctly.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import standin.Db;

public class EditUserProfileActivityTest extends SocialTestBase {

    @Test
    public void aUserEditsTheProfileThenVerifiesThePhoneByOtp() throws Exception {
        int id = user("Ada", "ada@example.com");
        home("ada@example.com");
        drawer();
        device.tap("profileEditDrawerLLayout");
        shows(EditUserProfileActivity.class);
        device.tap("editButton").type("epPopUpUNameNameEText", "Ada Obi").type("epPopUpCCodeEText", "234")
                .type("epPopUpPhoneEText", "803123").tap("okButton");
        // Six digits are refused with the enter_valid_phone string; the ten-digit retype below
        // passes.
        assertEquals(device.activity().getString(com.lanvitra.R.string.enter_valid_phone), device.toast());
        device.type("epPopUpPhoneEText", "8031234567").tap("okButton").tap("saveButton");
        shows(HomeScreenActivity.class);
        JSONObject user = Db.table("users").byId(id);
        assertEquals("Ada Obi", user.getString("first_name"));
        assertEquals("8031234567", user.getString("mobile_number"));
        assertEquals("Ada Obi", prefs().getString("userName"));

        drawer();
        device.tap("profileEditDrawerLLayout");
        // The country code 234 typed earlier is shown back with a leading plus.
        assertEquals("+234", ((android.widget.TextView) device.find("epCCodeTView", 0)).getText().toString());
        device.tap("epUserVerifyTView");
        shows(MobileVerificationActivity.class);
        // Zeros go in first as a guess meant to fail. The poll reads the row object fetched
        // earlier, so it expects the backend to write the code into that same object.
        device.type("otpEText1", "0").type("otpEText2", "0").type("otpEText3", "0").type("otpEText4", "0");
        until(() -> user.has("mobile_otp"));
        String otp = user.getString("mobile_otp");
        // If the real code happens to be 0000, the zero guess would pass. It is therefore replaced
        // by 1111 in the row so the wrong-code step still fails.
        if (otp.equals("0000")) {
            otp = "1111";
            user.put("mobile_otp", otp);
        }
        device.tap("submitButton");
        until(() -> "Invalid OTP".equals(device.toast()));
        // Digit i of the code goes into box i + 1; for example, code 4821 puts 4 in otpEText1 and
        // 1 in otpEText4.
        for (int i = 0; i < 4; i++) {
            device.type("otpEText" + (i + 1), otp.substring(i, i + 1));
        }
        device.tap("submitButton");
        until(() -> user.optInt("mobile_verified") == 1);
        shows(HomeScreenActivity.class);
    }
}
