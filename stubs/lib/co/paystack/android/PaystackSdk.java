// Stand-in for co.paystack.android.PaystackSdk (billing service: the card payment service and its SDK are
// not reachable here). A charge always answers unpaid through onError, asynchronously on the main looper.
// Only a test may make it answer paid, with answerPaidInTests(true).
package co.paystack.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import co.paystack.android.model.Charge;

public final class PaystackSdk {

    private static volatile boolean answerPaid = false;
    private static String publicKey;

    private PaystackSdk() {
    }

    public static void initialize(Context context) {
    }

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    /**
     * FOR TESTS ONLY: true makes every following chargeCard answer paid (onSuccess with a fresh
     * reference); false (the default) restores the unpaid answer.
     */
    public static void answerPaidInTests(boolean paid) {
        answerPaid = paid;
    }

    /** Charges the card; the answer comes later on the main looper. */
    public static void chargeCard(Activity activity, Charge charge, final Paystack.TransactionCallback callback) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess(new Transaction("T" + UUID.randomUUID().toString().replace("-", "")));
                } else {
                    callback.onError(new Exception("The payment service is not reachable; the card was not charged."),
                            new Transaction(null));
                }
            }
        });
    }
}
