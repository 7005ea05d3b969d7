/*
 * Tests buying an event banner plan. An owner with an upcoming event pays by card, with Paystack
 * set to answer paid, and fills in the banner form. The test then checks the stored banner row,
 * the carousel on the concerts list, and the edit path that reopens the existing plan.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import co.paystack.android.PaystackSdk;
import standin.Db;

public class EventBannerActivityTest extends PlansTestBase {

    @Test
    public void anOwnerBuysAnEventBannerForTheirEventItShowsInTheEventCarouselAndReopensForEditing() throws Exception {
        ownerAtHome();
        // The event starts three days from now and lasts 0.2 days, so it is still upcoming when
        // picked.
        int eventId = EventsTestBase.event(new int[]{userId, businessId}, "Lagos Jazz Night", 1,
                EventsTestBase.inDays(3), EventsTestBase.inDays(3.2));
        // Must be set before the card payment so that payment is answered as paid.
        PaystackSdk.answerPaidInTests(true);
        drawer("drawerBuySubcription");
        device.tap("eventPlanButton").tap("priceBElite").tap("proceedButton");
        device.activity(PaymentEventPlanActivity.class);
        payWithCard(CARD);
        device.tap("okButton");
        device.activity(EventBannerActivity.class);

        device.tap("selectEventTView").tapText("popupCatTitle", "Lagos Jazz Night");
        device.tap("bannerCategory").tapText("popupCatTitle", "Concerts");
        device.tap("bannerCountry").tapText("popupCatTitle", "Nigeria");
        device.tap("doneButton").press("positive");
        device.activity(HomeScreenActivity.class);

        // The first banners row whose kind is event is taken; banners of other kinds are skipped.
        JSONObject banner = Db.table("banners").first(b -> "event".equals(b.optString("kind")));
        assertEquals(eventId, banner.getInt("business_event_id"));
        assertEquals("Nigeria", banner.getString("country"));
        // Concerts matches the category chosen in the form, so the carousel there should hold
        // exactly this one banner.
        device.tap("eventTView").tapText("homeCatTitle", "Concerts");
        device.settle();
        device.activity(EventListActivity.class);
        // The fixed wait gives the carousel time to load before its page count is read.
        device.waitSeconds(3);
        assertEquals(1, ((ViewPager) device.find("bannerViewPager", 0)).getAdapter().getCount());

        device.back();
        // Editing the first plan must reopen the form with the event already selected. Saving it
        // unchanged gives the update toast.
        editFirstPlan("eventBRButton");
        device.activity(EventBannerActivity.class);
        assertEquals("Lagos Jazz Night", ((TextView) device.find("selectEventTView", 0)).getText().toString());
        device.tap("doneButton");
        device.activity(HomeScreenActivity.class);
        assertEquals("Your plan has been updated successfully", device.toast());
    }
}
