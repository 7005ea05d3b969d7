/*
 * Checks that an owner who has bought and set up a sponsor plan sees it under Purchased
 * Subscriptions, can open it in the sponsor banner editor, and can save it only with a usable
 * image choice. The plan is made by two backend calls in the order the app makes them: a purchase
 * that returns the banner row, then the banner setup that needs that row's ids.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import standin.BackendServer;
import standin.Db;

public class PurchasedSubscriptionsActivityTest extends PlansTestBase {

    /** A sponsor plan bought and set up (country Nigeria) through the plan handlers, as the app does. */
    private JSONObject boughtSponsorPlan() throws Exception {
        // The purchase answer carries the new banner's id and its user_subscription_plan_id; the
        // setup call below needs both.
        JSONObject banner = BackendServer.call("api/get/subscription/planPurchase", "subscriptionPlanId", "2",
                "userId", "" + userId, "businessId", "" + businessId, "reference_id", "T123", "amount", "15000",
                "userAmount", "15000", "userCurrency", "NGN", "isPremium", "0")
                .getJSONObject("response").getJSONObject("banner");
        BackendServer.call("api/post/subscription/sponsorBanner", "userId", "" + userId,
                "bannerId", banner.getString("id"), "user_subscription_plan_id", banner.getString("user_subscription_plan_id"),
                "is_selected", "1", "is_blocked", "0", "country", "Nigeria", "state", "Lagos");
        return banner;
    }

    @Test
    public void anOwnerSeesTheirSponsorPlanAndEditsItsBanner() throws Exception {
        ownerAtHome();
        JSONObject banner = boughtSponsorPlan();
        drawer("drawerSubcriptionHistory");
        device.tap("sponsorBRButton");
        // The sponsor tab's first entry must be the banner just set up for the state Lagos.
        assertEquals("Pro Sponsor Banner (State)", ((TextView) device.find("bannerName", 0)).getText().toString());
        ((ViewGroup) device.find("subscriptionContainer", 0)).getChildAt(0).performClick();
        device.settle();
        device.activity(SponsorBannerActivity.class);
        assertEquals("Lagos", ((TextView) device.find("bannerState", 0)).getText().toString());

        // the business's own banner can't become a new image without one
        device.tap("NewBRButton").tap("doneButton");
        assertEquals("Add Banner first", device.toast());
        device.activity(SponsorBannerActivity.class);
        // Choosing the business's own banner instead lets the save go through, and the stored
        // banner keeps the state Lagos.
        device.tap("businessBRButton").tap("doneButton");
        device.activity(HomeScreenActivity.class);
        assertEquals("Your plan has been updated successfully", device.toast());
        assertEquals("Lagos", Db.table("banners").byId(banner.getInt("id")).getString("state"));
    }
}
