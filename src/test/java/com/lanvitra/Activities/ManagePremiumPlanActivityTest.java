/*
 * Checks the premium-plan management screen after an owner has paid through the app: the shown end
 * date equals the stored premium_expired_date, and cancelling auto-renewal marks it Canceled.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;


public class ManagePremiumPlanActivityTest extends PlansTestBase {

    @Test
    public void aPremiumOwnerSeesTheDatesAndTurnsAutoRenewOff() throws Exception {
        ownerPaidPremiumThroughApp();

        drawer("drawerPremiumPlan");
        device.tap("tv_update_now");
        device.activity(ManagePremiumPlanActivity.class);
        assertEquals(business().getString("premium_expired_date"),
                ((TextView) device.find("endDate", 0)).getText().toString());
        device.tap("cancelActiveButton").press("positive");

        assertEquals("Canceled", ((TextView) device.find("autoRenewal", 0)).getText().toString());
        // Cancelling sets premium_status to 0 but leaves is_premium at 1, so the paid period stays
        // in force.
        assertEquals(0, business().getInt("premium_status"));
        assertEquals(1, business().getInt("is_premium"));
    }
}
