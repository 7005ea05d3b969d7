/*
 * Covers buying premium by card from the drawer's premium-plan entry: an approved payment makes
 * the business premium and records a subscription, while an empty, invalid or declined card
 * changes nothing. toPremiumPayment is the shared route to the payment screen.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvitra.R;

import org.junit.Test;

import co.paystack.android.PaystackSdk;
import standin.Db;

public class PaymentPremiumPlanActivityTest extends PlansTestBase {

    private void toPremiumPayment() {
        drawer("drawerPremiumPlan");
        device.tap("tv_update_now").tap("proceedButton");
        device.activity(PaymentPremiumPlanActivity.class);
    }

    @Test
    public void anOwnerBuysPremiumAndTheBusinessBecomesPremium() throws Exception {
        ownerAtHome();
        // PaystackSdk is set to answer paid before paying; the second test leaves this out, and
        // its charge of CARD is declined.
        PaystackSdk.answerPaidInTests(true);
        toPremiumPayment();
        payWithCard(CARD);
        device.tap("okButton");
        device.activity(HomeScreenActivity.class);

        assertEquals(1, business().getInt("is_premium"));
        assertEquals(1, business().getInt("premium_status"));
        assertTrue(prefs().getBooleanBusinessStatus("isBusinessPremium"));
        // The subscription row written for this purchase must carry plan id 11.
        assertEquals(11, Db.table("user_subscription_plans").rows.get(0).getInt("subscription_plan_id"));
    }

    @Test
    public void theCardFormIsCheckedAndADeclinedCardGrantsNothing() throws Exception {
        ownerAtHome();
        toPremiumPayment();
        device.tap("makePayment");
        assertEquals(text(R.string.enter_card_no), device.toast());
        // A number that fails the card check is refused with a toast before any charge.
        payWithCard("4084084084084082");
        assertEquals(text(R.string.enter_valid_card), device.toast());

        device.type("cardNumber", CARD).tap("makePayment");
        assertTrue(device.toast().contains("not charged"));
        device.activity(PaymentPremiumPlanActivity.class);
        // After the decline the business stays non-premium and no subscription row is written.
        assertEquals(0, business().getInt("is_premium"));
        assertTrue(Db.table("user_subscription_plans").rows.isEmpty());
    }
}
