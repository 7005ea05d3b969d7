/*
 * Buys the event search plan for an owner's event and places it by picking popup entries by their
 * text, then checks the stored banner row with subscription_plan_id 10 and that the Concerts event
 * list shows a top button. The event is created before the purchase, so the placement screen's
 * event popup has it to offer.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import co.paystack.android.PaystackSdk;
import standin.Db;

public class SearchEventPlanActivityTest extends PlansTestBase {

    @Test
    public void anOwnerBuysTheEventSearchPlanAndTheirEventIsOnTopInItsCity() throws Exception {
        ownerAtHome();
        // The event belongs to the owner and their business and runs from three days ahead to 3.2
        // days ahead.
        int eventId = EventsTestBase.event(new int[]{userId, businessId}, "Lagos Jazz Night", 1,
                EventsTestBase.inDays(3), EventsTestBase.inDays(3.2));
        PaystackSdk.answerPaidInTests(true);
        drawer("drawerBuySubcription");
        device.tap("eventPlanButton").tap("priceBTop").tap("proceedButton");
        device.activity(PaymentEventPlanActivity.class);
        payWithCard(CARD);
        device.tap("okButton");
        device.activity(SearchEventPlanActivity.class);

        // Entries are chosen by their shown text, so the order of each popup list does not matter.
        device.tap("selectEventTView").tapText("popupCatTitle", "Lagos Jazz Night");
        device.tap("bannerCategory").tapText("popupCatTitle", "Concerts");
        device.tap("bannerCountry").tapText("popupCatTitle", "Nigeria");
        device.tap("bannerState").tapText("popupCatTitle", "Lagos");
        device.tap("bannerCity").tapText("popupCatTitle", "Ikeja");
        device.tap("doneButton");
        device.activity(HomeScreenActivity.class);

        JSONObject plan = Db.table("banners").first(b -> b.optInt("subscription_plan_id") == 10);
        assertEquals(eventId, plan.getInt("business_event_id"));
        assertEquals("Ikeja", plan.getString("city"));
        device.tap("eventTView").tapText("homeCatTitle", "Concerts");
        device.settle();
        device.activity(EventListActivity.class);
        // Finding an eventTopButton in the Concerts list is the last check, that the placed event
        // is shown on top.
        device.find("eventTopButton", 0);
    }
}
