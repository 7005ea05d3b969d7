/*
 * Tests seat booking from an event's page: choosing seats of the first plan, the pre-booking made
 * on the way to payment, a failed then a paid card payment, and the form's refusals. payByCard
 * fills the card form, picking month and year by their shown text, and submits it, but leaves the
 * terms box to the caller, so one test ticks it first and the other uses the missing tick as a
 * refusal.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import co.paystack.android.PaystackSdk;
import standin.Db;

public class SelectEventSeatsActivityTest extends EventsTestBase {

    private void payByCard() {
        device.type("cardNumber", "4084084084084081");
        device.tap("expireMonth");
        device.tapText("popupCatTitle", "12");
        device.tap("expireYear");
        device.tapText("popupCatTitle", "30");
        device.type("cardCVC", "408");
        device.tap("makePayment");
        device.settle();
    }

    @Test
    public void aUserPreBooksTwoSeatsPaysAndTheBookingIsRecorded() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        int eventId = event(ada, "Afrobeat Night", 1, inDays(1), inDays(1.2));
        // The Regular plan is made first; the plusSeats taps at index 0 below act on it, and the
        // booking must name it.
        int regular = paidPlan(eventId, "Regular", 50, 2000);
        paidPlan(eventId, "VIP", 10, 10000);
        int ben = newUser("Ben", "ben@example.com", "secret1").getInt("user_id");
        loginToHome("ben@example.com");
        openEventFromHome("Concerts", "Afrobeat Night");

        device.tap("attendingButton");
        device.settle();
        device.activity(SelectEventSeatsActivity.class);
        // Two taps give 2 seats of Regular, and 2 × 2000 gives the 4000.00 total shown and later
        // stored.
        device.tap("plusSeats", 0).tap("plusSeats", 0);
        assertEquals("4000.00", text("totalAmountEText"));
        device.tap("buySeatsTView").tap("proceedButton");
        device.settle();
        device.activity(PaymentEventSeatBookingActivity.class);
        assertEquals("4000.00 NGN", text("totalAmnt"));
        // A pre-booking row is written before any payment is made.
        assertEquals(1, Db.table("seat_prebookings").rows.size());

        device.tap("termsCheckBox");
        // Payments are not answered as paid yet, so this first attempt must fail and leave no
        // booking.
        payByCard();
        assertEquals("The payment service is not reachable; the card was not charged.", device.toast());
        assertTrue(Db.table("bookings").rows.isEmpty());

        PaystackSdk.answerPaidInTests(true);
        // From here the SDK answers payments as paid, and the same filled form is submitted again.
        device.tap("makePayment");
        device.settle();
        assertTrue(text("referenceId").startsWith("Reference Id:  T"));
        JSONObject booking = Db.table("bookings").rows.get(0);
        assertEquals(ben, booking.getInt("user_id"));
        assertEquals(eventId, booking.getInt("event_id"));
        assertEquals(regular, booking.getInt("plan_id"));
        assertEquals(2, booking.getInt("seats"));
        assertEquals(4000.0, booking.getDouble("amount"), 0.001);
        device.tap("okButton");
        device.settle();
        device.activity(TransactionHistoryActivity.class);
    }

    @Test
    public void seatsMustBeOneToTenAndThePaymentFormComplete() throws Exception {
        int[] ada = organiser("Ada", "ada@example.com");
        int eventId = event(ada, "Afrobeat Night", 1, inDays(1), inDays(1.2));
        paidPlan(eventId, "Regular", 50, 2000);
        paidPlan(eventId, "VIP", 10, 10000);
        newUser("Ben", "ben@example.com", "secret1");
        loginToHome("ben@example.com");
        openEventFromHome("Concerts", "Afrobeat Night");
        device.tap("attendingButton");
        device.settle();

        device.tap("buySeatsTView");
        // With no seats chosen, buying is refused.
        assertEquals("Please enter the number of seats.", device.toast());
        device.type("inputSeatsEText", "8");
        ((android.widget.TextView) device.find("inputSeatsEText", 1)).setText("8");
        device.tap("buySeatsTView");
        assertEquals("You cannot book more than 10 seats at a time.", device.toast());

        ((android.widget.TextView) device.find("inputSeatsEText", 1)).setText("0");
        device.tap("buySeatsTView").tap("proceedButton");
        device.settle();
        device.tap("makePayment");
        // The empty card form is refused first for the card number; once the card is filled, the
        // unticked terms are refused and still no booking is stored.
        assertEquals("Please enter the card number.", device.toast());
        payByCard();
        assertEquals("Please accept the terms and conditions.", device.toast());
        assertTrue(Db.table("bookings").rows.isEmpty());
    }
}
