/*
 * Tests the event details screen from both the attendee and the organiser side. The first test
 * attends a free event, sees a repeat tap reported as already attending, then shares the link,
 * calls the organiser and opens chat. The second test checks that an organiser cannot call their
 * own event, that a past event cannot be attended, and that a deleted event shows a toast and adds
 * no participants.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import standin.BackendServer;
import standin.Db;

public class EventDetailsActivityTest extends EventsTestBase {

    @Test
    public void aUserAttendsAFreeEventSharesItsLinkAndCallsAndChatsWithTheOrganiser() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        // inDays values are offsets from now, so this event starts in one day and ends 0.2 days,
        // about 4.8 hours, later.
        int eventId = event(ada, "Afrobeat Night", 1, inDays(1), inDays(1.2));
        int ben = newUser("Ben", "ben@example.com", "secret1").getInt("user_id");
        loginToHome("ben@example.com");
        openEventFromHome("Concerts", "Afrobeat Night");
        assertEquals("Ada Shows", text("organizerName"));

        device.tap("attendingButton");
        device.settle();
        assertEquals("You are now attending this event.", device.toast());
        // Exactly one participant row for this event and user is expected after the first tap.
        assertEquals(1, Db.table("event_participants").where(p -> p.optInt("event_id") == eventId
                && p.optInt("user_id") == ben).size());
        // A second tap only reports the existing attendance.
        device.tap("attendingButton");
        assertEquals("You are attending this event.", device.toast());

        device.tap("shareButton");
        // device.outside collects intents sent out of the app. The last one wraps the share intent
        // in EXTRA_INTENT, whose text must end with this event's link.
        Intent shared = device.outside.get(device.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://www.events-app.example/applinks?type=event&id=" + eventId));

        device.tap("callButton").press("positive");
        // Confirming the call dialog sends a tel: intent carrying the organiser's number.
        assertEquals("tel:8030000000", device.outside.get(device.outside.size() - 1).getDataString());

        device.tap("chatIView");
        device.activity(ChatScreenActivity.class);
    }

    @Test
    public void theOrganiserMayNotCallTheirOwnEventAndExpiredOrRemovedEventsCannotBeAttended() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        // This event ended 1.9 days ago, so attending it must be refused as expired.
        int past = event(ada, "Past Gig", 1, inDays(-2), inDays(-1.9));
        int gone = event(ada, "Cancelled Gig", 1, inDays(1), inDays(1.2));
        loginToHome("ada@example.com");

        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.events-app.example/applinks?type=event&id=" + past)));
        device.settle();
        device.activity(EventDetailsActivity.class);
        // The organiser is viewing their own event, so calling is refused.
        device.tap("callButton");
        assertEquals("This is not allowed for this event.", device.toast());
        device.tap("attendingButton");
        assertEquals("Event already expired!", device.toast());
        device.back();

        // The event is deleted through the backend before its link is opened.
        BackendServer.call("api/post/user/delete/event", "userId", "" + ada[0], "eventId", "" + gone);
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.events-app.example/applinks?type=event&id=" + gone)));
        device.settle();
        assertEquals("This event is no longer available", device.toast());
        // After the unavailable toast, attend and share leave the screen in place and store no
        // participant.
        device.tap("attendingButton").tap("shareButton");
        device.activity(EventDetailsActivity.class);
        assertTrue(Db.table("event_participants").rows.isEmpty());
    }
}
