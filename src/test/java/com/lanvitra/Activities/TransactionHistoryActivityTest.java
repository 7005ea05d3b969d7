/*
 * Checks the transaction history screen opened from the drawer. A premium plan paid through the
 * app shows as a row with its title, amount and status. An owner without payments sees the empty
 * message.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lanvitra.R;

import org.junit.Test;


public class TransactionHistoryActivityTest extends PlansTestBase {

    @Test
    public void anOwnersPlanPaymentShowsInTheTransactionHistory() throws Exception {
        ownerPaidPremiumThroughApp();

        drawer("drawerTransationHistory");
        device.activity(TransactionHistoryActivity.class);
        assertEquals("Premium", ((TextView) device.find("transactionTitle", 0)).getText().toString());
        // The amount reads 5000 NGN for the premium payment made in ownerPaidPremiumThroughApp.
        assertEquals("Amount: 5000 NGN", ((TextView) device.find("transactionAmount", 0)).getText().toString());
        assertEquals("success", ((TextView) device.find("transactionStatus", 0)).getText().toString());
    }

    @Test
    public void anOwnerWithoutPaymentsSeesAnEmptyHistory() throws Exception {
        ownerAtHome();
        drawer("drawerTransationHistory");
        // The empty message is compared with the app's own string resource, read through text.
        assertEquals(text(R.string.empty_subs), ((TextView) device.find("emptyTView", 0)).getText().toString());
    }
}
