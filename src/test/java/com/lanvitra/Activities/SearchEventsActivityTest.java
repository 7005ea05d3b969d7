/*
 * Tests the event search screen by counting what its recycler view holds: one test searches three
 * events by a word and opens the match, the other checks a word with no match and clearing the
 * bar. The shown helper reads the count from the adapter, so the checks don't depend on how many
 * rows are drawn.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class SearchEventsActivityTest extends EventsTestBase {

    /**
     * Returns 0 when the list has no adapter yet or is not shown, otherwise the adapter's item
     * count; a hidden list counts as empty even if its adapter still holds items.
     */
    private int shown() {
        RecyclerView list = (RecyclerView) device.activity().findViewById(com.lanvitra.R.id.eventListRecyclerView);
        return list.getAdapter() == null || !list.isShown() ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void aUserSearchesEventsByWordAndOpensOne() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        event(ada, "Afrobeat Night", 1, inDays(1), inDays(1.2));
        event(ada, "Jazz Evening", 1, inDays(2), inDays(2.2));
        event(ada, "Lagos Derby", 4, inDays(1), inDays(1.2));
        newUser("Ben", "ben@example.com", "secret1");
        loginToHome("ben@example.com");

        device.tap("eventTView").tap("searchButton");
        device.activity(SearchEventsActivity.class);
        device.type("searchBarEText", "jazz");
        device.settle();
        // Out of three events, the lower-case word jazz must match only Jazz Evening.
        assertEquals(1, shown());
        device.tapText("eventTitle", "Jazz Evening");
        device.settle();
        device.activity(EventDetailsActivity.class);
        assertEquals("Jazz Evening", text("eventTitle"));
    }

    @Test
    public void aSearchWithNoMatchShowsNothingAndClearingEmptiesTheList() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        event(ada, "Jazz Evening", 1, inDays(2), inDays(2.2));
        newUser("Ben", "ben@example.com", "secret1");
        loginToHome("ben@example.com");
        device.tap("eventTView").tap("searchButton");

        device.type("searchBarEText", "opera");
        device.settle();
        // No event matches opera, so the list must be empty or hidden.
        assertEquals(0, shown());
        device.type("searchBarEText", "jazz");
        device.settle();
        assertEquals(1, shown());
        device.tap("clearSearchButton");
        device.settle();
        // After clearing, the list must be empty or hidden, not back to every event.
        assertEquals(0, shown());
        assertFalse(device.describe().contains("Jazz Evening"));
    }
}
