/*
 * Tests how shared links are routed. A business link opens that business for a logged-in user, and
 * an unknown id produces a toast. An event link on a second host opens the event, and a business
 * link opened while logged out lands on login.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class DeepLinkRouterActivityTest extends SocialTestBase {

    /**
     * Wraps the query in a view intent on the portal host's applinks path, for example
     * type=business&id=7.
     */
    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal-host.example/applinks?" + query));
    }

    @Test
    public void aSharedBusinessLinkOpensTheBusinessForALoggedInUser() throws Exception {
        int businessId = business(user("Obi", "obi@example.com"), "Obi Stores");
        user("Ada", "ada@example.com");
        home("ada@example.com");
        device.start(link("type=business&id=" + businessId)).waitSeconds(1);
        shows(BusinessDetailsActivity.class);
        assertTrue(device.describe().contains("Obi Stores"));

        // Id 999 is expected to be absent from the fresh tables. The assert message prints the
        // actual toast if the text differs.
        device.start(link("type=business&id=999")).waitSeconds(1);
        assertTrue(device.toast(), device.toast().contains("no longer available"));
    }

    @Test
    public void aSharedEventLinkOpensTheEvent() throws Exception {
        // The fixture event starts one day from now and ends 0.2 days later, built through the
        // EventsTestBase static helpers.
        int eventId = EventsTestBase.event(EventsTestBase.organiser("Obi", "obi@example.com"), "Afrobeat Night", 1,
                EventsTestBase.inDays(1), EventsTestBase.inDays(1.2));
        user("Ada", "ada@example.com");
        home("ada@example.com");
        device.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.events-app.example/applinks?type=event&id=" + eventId))).waitSeconds(1);
        shows(EventDetailsActivity.class);
        assertTrue(device.describe().contains("Afrobeat Night"));
    }

    @Test
    public void aLinkOpenedLoggedOutLeadsToLogin() throws Exception {
        int businessId = business(user("Obi", "obi@example.com"), "Obi Stores");
        // No login precedes this start, so the link must route to the login screen.
        device.start(link("type=business&id=" + businessId));
        shows(LoginScreenActivity.class);
    }
}
