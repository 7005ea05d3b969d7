/*
 * Walks an owner from Home through buying a sponsor plan, paying by card and designing a banner,
 * then checks both Home's carousel and the rows the backend stored. The ownerAtHome, drawer,
 * payWithCard and CARD helpers come from PlansTestBase. The stored rows are read back through Db.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.json.JSONObject;
import org.junit.Test;

import co.paystack.android.PaystackSdk;
import standin.Db;

public class SponsorBannerActivityTest extends PlansTestBase {

    @Test
    public void anOwnerBuysASponsorPlanDesignsTheBannerAndItShowsInHomesCarousel() throws Exception {
        ownerAtHome();
        // The paid answer is set before the card form is sent, so the payment SDK reports the
        // charge as paid.
        PaystackSdk.answerPaidInTests(true);
        drawer("drawerBuySubcription");
        device.tap("sponsorPlanButton");
        device.activity(SponsorPlansActivity.class);
        device.tap("priceBElite").tap("proceedButton");
        device.activity(PaymentSponsorPlanActivity.class);
        payWithCard(CARD);
        device.tap("okButton");
        device.activity(SponsorBannerActivity.class);

        device.tap("bannerCountry");
        // Picks the first entry in the country popup, which the assertions below expect to be
        // Nigeria.
        device.tap("popupCatTitle", 0);
        device.tap("doneButton").press("positive");
        device.activity(HomeScreenActivity.class);
        device.waitSeconds(3);

        // After the purchase, Home's carousel holds exactly one banner.
        assertEquals(1, ((ViewPager) device.find("bannerViewPager", 0)).getAdapter().getCount());
        JSONObject banner = Db.table("banners").first(b -> "sponsor".equals(b.optString("kind")));
        assertEquals("Nigeria", banner.getString("country"));
        assertEquals(1, banner.getInt("is_selected"));
        // The banner row points to its purchase through user_subscription_plan_id. That purchase
        // must hold plan id 1 and a payment reference starting with T.
        JSONObject purchase = Db.table("user_subscription_plans").byId(banner.getInt("user_subscription_plan_id"));
        assertEquals(1, purchase.getInt("subscription_plan_id"));
        assertTrue(purchase.getString("reference_id").startsWith("T"));
    }
}
