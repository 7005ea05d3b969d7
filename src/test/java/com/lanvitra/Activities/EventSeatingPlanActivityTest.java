/*
 * Tests paid seating end to end. An organiser creating an event picks paid seats, is sent to save
 * a bank account first, and then sets 50 seats at 2000 each. A second user logs in, books one
 * seat, pays by card with Paystack answering paid, and the booking appears in their transaction
 * history.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import co.paystack.android.PaystackSdk;
import standin.BackendServer;
import standin.Db;

public class EventSeatingPlanActivityTest extends EventsTestBase {

    @Test
    public void paidSeatsNeedTheBankAccountAndABookingOfThemShowsInTheBuyersHistory() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        BackendServer.call("api/v2/create/event-password", "userId", "" + ada[0], "eventPassword", "tickets1");
        newUser("Ben", "ben@example.com", "secret1");
        loginToHome("ada@example.com");
        createEventThroughApp("Afrobeat Night");
        device.activity(EventSeatingPlanActivity.class);

        // Two confirmations lead from the paid choice to the bank account screen.
        device.tap("planTypePaid").press("positive");
        device.press("positive");
        device.activity(BankAccountActivity.class);
        device.tap("bankNameTView");
        // The bank picker is a dialog, so its first item is clicked through the list view of the
        // latest dialog shown.
        AlertDialog banks = (AlertDialog) ShadowDialog.getLatestDialog();
        banks.getListView().performItemClick(null, 0, 0);
        device.settle();
        device.type("accountNumberEText", "0123456789").type("accountNameEText", "Ada Shows").tap("saveButton");
        device.activity(EventSeatingPlanActivity.class);
        // Checkbox 0 is ticked before the available seats and price are filled in.
        device.type("totalSeatEText", "50").tap("seatingCheckBox", 0);
        device.type("availableSeatsEText", "50").type("pricePerSeatEText", "2000").tap("submitButton");
        device.press("positive");
        JSONObject plan = Db.table("event_seating_plans").rows.get(0);
        assertEquals(2000.0, plan.getDouble("per_ticket_price"), 0.001);
        assertEquals("0123456789", Db.table("bank_accounts").rows.get(0).getString("account_number"));

        // Logging out and back in as the second user makes the buyer a different account from the
        // organiser.
        drawer("drawerLogOut");
        device.press("positive");
        loginToHome("ben@example.com");
        openEventFromHome("Concerts", "Afrobeat Night");
        // One tap on plusSeats at index 0 books one seat, so the expected amount is a single 2000
        // seat.
        device.tap("attendingButton").tap("plusSeats", 0);
        device.tap("buySeatsTView").tap("proceedButton");
        device.activity(PaymentEventSeatBookingActivity.class);
        // Set before the card details so that makePayment is answered as paid.
        PaystackSdk.answerPaidInTests(true);
        device.tap("termsCheckBox");
        // Expiry month 12 and year 30 are picked from popups rather than typed.
        device.type("cardNumber", "4084084084084081").tap("expireMonth").tapText("popupCatTitle", "12");
        device.tap("expireYear").tapText("popupCatTitle", "30");
        device.type("cardCVC", "408").tap("makePayment").tap("okButton");
        device.activity(TransactionHistoryActivity.class);
        assertEquals("Afrobeat Night", text("transactionTitle"));
        // The amount is shown as the double 2000.0 followed by NGN.
        assertEquals("2000.0 NGN", text("transactionAmount"));
    }
}
