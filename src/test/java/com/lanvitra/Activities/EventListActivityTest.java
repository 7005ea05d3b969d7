/*
 * Tests the event list for one category. Of four seeded events only the two upcoming concerts
 * show; they are then sorted by name and one is opened into details.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class EventListActivityTest extends EventsTestBase {

    @Test
    public void aUserBrowsesTheConcertsNearbySortsThemAndOpensOne() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        event(ada, "Afrobeat Night", 1, inDays(1), inDays(1.2));
        event(ada, "Jazz Evening", 1, inDays(2), inDays(2.2));
        // Category 4 and the past concert are seeded so that the count of 2 proves both are
        // filtered out.
        event(ada, "Lagos Derby", 4, inDays(1), inDays(1.2));
        event(ada, "Past Gig", 1, inDays(-2), inDays(-1.9));
        newUser("Ben", "ben@example.com", "secret1");
        loginToHome("ben@example.com");

        device.tap("eventTView");
        device.tapText("homeCatTitle", "Concerts");
        device.settle();
        device.activity(EventListActivity.class);
        // Before sorting the first row is Afrobeat Night; after sorting name Z to A it is Jazz
        // Evening.
        assertEquals("Afrobeat Night", text("eventTitle"));
        assertEquals(2, ((RecyclerView) device.find("eventListRecyclerView", 0)).getAdapter().getItemCount());

        device.tap("sortButton").tap("nameZ2A");
        assertEquals("Jazz Evening", text("eventTitle"));

        // Row 0 after the sort opens Jazz Evening, so the tap follows the sorted order.
        device.tap("singleEventParent", 0);
        device.settle();
        device.activity(EventDetailsActivity.class);
        assertEquals("Jazz Evening", text("eventTitle"));
    }
}
