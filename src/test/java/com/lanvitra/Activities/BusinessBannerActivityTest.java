/*
 * Checks the business banner plan after it is bought: setting a banner up, seeing it in its
 * category's list and editing it again. It also checks that changing the country clears the state
 * and city picked before. Both tests start with ownerBoughtBannerPlan, which pays for the plan by
 * card and ends on BusinessBannerActivity.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;

import co.paystack.android.PaystackSdk;
import standin.Db;

public class BusinessBannerActivityTest extends PlansTestBase {

    /** The owner at Home buys a business banner plan with the card stand-in's paid answer and reaches its banner's setup. */
    private void ownerBoughtBannerPlan(String priceButton) throws Exception {
        ownerAtHome();
        // Set before payWithCard so the card charge answers as paid and the success screen's
        // okButton appears.
        PaystackSdk.answerPaidInTests(true);
        drawer("drawerBuySubcription");
        device.tap("businessPlanButton").tap(priceButton).tap("proceedButton");
        device.activity(PaymentBusinessPlanActivity.class);
        payWithCard(CARD);
        device.tap("okButton");
        device.activity(BusinessBannerActivity.class);
    }

    @Test
    public void aBannerSetUpWithNoSourceTouchedIsTheBusinesssOwnShowsInItsCategoryAndReopensForEditing() throws Exception {
        ownerBoughtBannerPlan("priceBElite");

        // Only category and country are picked. A business banner with no state, city or image is
        // still expected to save.
        device.tap("bannerCategory").tapText("popupCatTitle", "Shopping");
        device.tap("bannerCountry").tapText("popupCatTitle", "Nigeria");
        device.tap("doneButton").press("positive");
        device.activity(HomeScreenActivity.class);
        // The first banner row of kind business must have is_selected 1 after the confirmation
        // dialog's positive press.
        assertEquals(1, Db.table("banners").first(b -> "business".equals(b.optString("kind"))).getInt("is_selected"));

        device.tapText("homeCatTitle", "Shopping");
        device.until(() -> device.activity() instanceof BusinessListActivity);
        ViewPager banners = (ViewPager) device.find("bannerViewPager", 0);
        // The pager fills in after the list loads, so the test waits until its adapter holds the
        // one banner.
        device.until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1);
        device.back();
        editFirstPlan("businessBRButton");
        device.activity(BusinessBannerActivity.class);
        device.tap("doneButton");
        device.activity(HomeScreenActivity.class);
        assertEquals("Your plan has been updated successfully", device.toast());
    }

    @Test
    public void anotherCountryAsksForTheStateAndCityAgain() throws Exception {
        ownerBoughtBannerPlan("priceBStd");

        device.tap("bannerCategory").tapText("popupCatTitle", "Shopping");
        device.tap("bannerCountry").tapText("popupCatTitle", "Nigeria");
        device.tap("bannerState").tapText("popupCatTitle", "Lagos");
        device.tap("bannerCity").tapText("popupCatTitle", "Ikeja");
        // Picking Ghana after Lagos and Ikeja should drop both choices, so Done stops at the state
        // check and the screen stays open.
        device.tap("bannerCountry").tapText("popupCatTitle", "Ghana");
        device.tap("doneButton");
        assertEquals("Select State first", device.toast());
        device.activity(BusinessBannerActivity.class);
    }
}
