// Stand-in for co.paystack.android.Paystack: holds the charge callback interface callers implement
// (the card payment service and its SDK are not reachable here).
package co.paystack.android;

public class Paystack {

    private Paystack() {
    }

    /** Outcome of PaystackSdk.chargeCard, delivered on the main looper. */
    public interface TransactionCallback {
        void onSuccess(Transaction transaction);

        void beforeValidate(Transaction transaction);

        void onError(Throwable error, Transaction transaction);
    }
}
