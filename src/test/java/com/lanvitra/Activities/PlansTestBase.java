package com.lanvitra.Activities;

import android.view.ViewGroup;

import com.lanvitra.JobTestBase;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import co.paystack.android.PaystackSdk;
import standin.BackendServer;
import standin.Db;

/** The plans screens' tests: a business owner at Home, and the card form of the payment screens. */
public abstract class PlansTestBase extends JobTestBase {
    /** A Luhn-valid test card. */
    protected static final String CARD = "4084084084084081";

    protected int userId;
    protected int businessId;

    /**
     * Signs up an owner, registers their business through the business handler (the administrator has verified
     * it: only verified businesses may buy plans) and logs in through the app to Home.
     */
    protected void ownerAtHome() throws Exception {
        userId = newUser("Ada", "ada@example.com", "secret1").getInt("user_id");
        businessId = BackendServer.call("api/post/user/business", "userId", "" + userId, "title", "Ada's Kitchen",
                "categoryId", "4", "country", "Nigeria", "state", "Lagos", "city", "Ikeja")
                .getJSONObject("response").getInt("id");
        business().put("is_verified", 1);
        loginThroughApp("ada@example.com", "secret1");
        device.waitSeconds(5);
        device.activity(HomeScreenActivity.class);
    }

    protected static String text(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    protected JSONObject business() {
        return Db.table("businesses").byId(businessId);
    }

    /** Opens the first plan of a tab of Purchased Subscriptions (the side menu's subscription history) to edit it. */
    protected void editFirstPlan(String tab) {
        drawer("drawerSubcriptionHistory");
        device.tap(tab);
        ((ViewGroup) device.find("subscriptionContainer", 0)).getChildAt(0).performClick();
        device.settle();
    }

    /** The owner at Home buys the premium plan from the side menu with the card stand-in's paid answer. */
    protected void ownerPaidPremiumThroughApp() throws Exception {
        ownerAtHome();
        PaystackSdk.answerPaidInTests(true);
        drawer("drawerPremiumPlan");
        device.tap("tv_update_now").tap("proceedButton");
        payWithCard(CARD);
        device.tap("okButton");
    }

    /** Fills the card form (card, expiry 12/32, CVC, terms) and pays. */
    protected void payWithCard(String card) {
        device.type("cardNumber", card)
                .tap("expireMonth");
        device.tap("popupCatTitle", 11);
        device.tap("expireYear");
        device.tap("popupCatTitle", 15);
        device.type("cardCVC", "408").tap("termsCheckBox").tap("makePayment");
    }
}
