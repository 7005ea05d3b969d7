package com.lanvitra.Activities;

import org.junit.Test;

public class EventPlansActivityTest extends PlansTestBase {

    @Test
    public void anOwnerWithoutUpcomingEventsIsLedToCreateOne() throws Exception {
        ownerAtHome();
        drawer("drawerBuySubcription");
        device.tap("eventPlanButton").tap("priceBElite").press("positive");
        device.activity(CreateEventActivity.class);
    }
}
