package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import com.lanvitra.JobTestBase;

import org.junit.Test;

public class LoginScreenActivityTest extends JobTestBase {

    @Test
    public void aUserLogsInByEmailAndLandsOnHomeWithTheDetectedLocation() throws Exception {
        int id = newUser("Ada", "ada@example.com", "secret1").getInt("user_id");
        loginThroughApp("ada@example.com", "secret1");
        device.activity(HomeScreenActivity.class);
        assertEquals(id, prefs().getInt("id"));
        assertEquals("Ikeja", prefs().getString("city"));
    }
}
