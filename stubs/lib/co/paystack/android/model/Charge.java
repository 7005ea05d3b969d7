// Stand-in for co.paystack.android.model.Charge: what a card charge carries (the card payment service and
// its SDK are not reachable here).
package co.paystack.android.model;

public class Charge {

    private Card card;
    private int amount;
    private String email;
    private String subaccount;

    public void setCard(Card card) {
        this.card = card;
    }

    /** Amount in the currency's smallest unit (kobo). */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubaccount(String subaccount) {
        this.subaccount = subaccount;
    }
}
