// Stand-in for co.paystack.android.Transaction: the reference of a charge (the card payment service and its
// SDK are not reachable here).
package co.paystack.android;

public class Transaction {

    private final String reference;

    Transaction(String reference) {
        this.reference = reference;
    }

    /** The charge's reference; null when no charge was made. */
    public String getReference() {
        return reference;
    }
}
