/*
 * Buys the business search plan from the side menu with payments answered as paid, then places it
 * by taking the first entry of each popup: category, subcategory, country, state and city. The
 * banner row read back is the one with subscription_plan_id 6, which must be configured and tied
 * to the owner's business.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import co.paystack.android.PaystackSdk;
import standin.Db;

public class SearchBusinessPlanActivityTest extends PlansTestBase {

    @Test
    public void anOwnerBuysTheBusinessSearchPlanAndPlacesItByCategoryAndCity() throws Exception {
        ownerAtHome();
        // Makes the payment SDK answer card payments as paid for the rest of this test.
        PaystackSdk.answerPaidInTests(true);
        drawer("drawerBuySubcription");
        device.tap("businessPlanButton").tap("priceBTop").tap("proceedButton");
        device.activity(PaymentBusinessPlanActivity.class);
        payWithCard(CARD);
        device.tap("okButton");
        device.activity(SearchBusinessPlanActivity.class);

        // Each popup's first entry is taken in turn; the stored result must be category 4,
        // subcategory 1 and the city Ikeja.
        device.tap("bannerCategory");
        device.tap("popupCatTitle", 0);
        device.tap("bannerSubCategory");
        device.tap("popupCatTitle", 0);
        device.tap("bannerCountry");
        device.tap("popupCatTitle", 0);
        device.tap("bannerState");
        device.tap("popupCatTitle", 0);
        device.tap("bannerCity");
        device.tap("popupCatTitle", 0);
        device.tap("doneButton");
        device.activity(HomeScreenActivity.class);

        JSONObject plan = Db.table("banners").first(b -> b.optInt("subscription_plan_id") == 6);
        assertEquals(1, plan.getInt("configured"));
        assertEquals(4, plan.getInt("category_id"));
        assertEquals(1, plan.getInt("subcategory_id"));
        assertEquals("Ikeja", plan.getString("city"));
        assertEquals(businessId, plan.getInt("business_id"));
    }
}
