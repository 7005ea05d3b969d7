/*
 * Tests the entry point for buying an event plan. With no upcoming events the owner is led to
 * create one; with an event but no event plans on offer, a toast appears and the plans screen
 * stays in front.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import standin.Db;

public class EventPlansActivityTest extends PlansTestBase {

    @Test
    public void anOwnerWithoutUpcomingEventsIsLedToCreateOne() throws Exception {
        ownerAtHome();
        drawer("drawerBuySubcription");
        device.tap("eventPlanButton").tap("priceBElite").press("positive");
        device.activity(CreateEventActivity.class);
    }

    @Test
    public void aPlanTappedWhenNoEventPlansAreOfferedShowsAMessage() throws Exception {
        ownerAtHome();
        // An event ending far in the future is inserted directly so the owner has an upcoming
        // event, and every plan of type event is removed.
        Db.table("business_events").insert(new JSONObject().put("user_id", userId).put("business_id", businessId)
                .put("name", "Jazz night").put("end_date_time", "2999-01-01 00:00:00"));
        Db.table("subscription_plans").delete(p -> "event".equals(p.optString("type")));
        drawer("drawerBuySubcription");
        device.tap("eventPlanButton").tap("priceBElite");
        // The toast must equal the unable_to_fetch_data string resource.
        assertEquals(text(com.lanvitra.R.string.unable_to_fetch_data), device.toast());
        device.activity(EventPlansActivity.class);
    }
}
