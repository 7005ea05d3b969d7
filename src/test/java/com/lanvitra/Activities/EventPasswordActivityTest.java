/*
 * Tests creating the event password from the drawer. A valid matching pair is saved to the users
 * row and flagged in preferences, while a short or unmatched pair shows a field error and stores
 * nothing.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import standin.Db;

public class EventPasswordActivityTest extends EventsTestBase {

    @Test
    public void anOrganiserCreatesTheEventPasswordFromTheDrawer() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        loginToHome("ada@example.com");

        drawer("drawerEventPassword");
        device.activity(EventPasswordActivity.class);
        assertEquals("Create a password for your events", text("eventPasswordHeader"));
        device.type("newEventPassword", "tickets1").type("confirmEventPassword", "tickets1").tap("doneTView");
        device.settle();
        device.waitSeconds(1);
        // Success is checked in four places: the toast, the users row, the isEventPasswordCreated
        // preference, and the return to home.
        assertEquals("Event password saved", device.toast());
        assertEquals("tickets1", Db.table("users").byId(ada[0]).getString("event_password"));
        assertTrue(prefs().getBooleanBusinessStatus("isEventPasswordCreated"));
        device.activity(HomeScreenActivity.class);
    }

    @Test
    public void aShortOrUnmatchedPasswordIsRefused() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        loginToHome("ada@example.com");
        drawer("drawerEventPassword");

        device.type("newEventPassword", "abc").type("confirmEventPassword", "abc").tap("doneTView");
        // Three characters is under the six-character minimum, so the error sits on the
        // new-password field. A mismatch puts the error on the confirm field instead.
        assertEquals("Password must be at least 6 characters long",
                ((EditText) device.find("newEventPassword", 0)).getError().toString());
        device.type("newEventPassword", "tickets1").type("confirmEventPassword", "tickets2").tap("doneTView");
        assertEquals("Passwords do not match", ((EditText) device.find("confirmEventPassword", 0)).getError().toString());
        // Neither refusal wrote event_password to the users row.
        assertFalse(Db.table("users").byId(ada[0]).has("event_password"));
    }
}
