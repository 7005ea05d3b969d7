/*
 * Collects card details for a chosen subscription plan, charges the card through the Paystack SDK
 * and then records the purchase on the app's server. The plan arrives as a serialized intent
 * extra, and the expiry fields are filled from pop-up pickers. makePayment runs the form checks
 * and the card checks, builds a Charge and hands it to performCharge. The SDK callbacks keep the
 * Paystack reference in a shared field and pass it to saveTransactionToServer. The server's JSON
 * reply chooses between a success dialog that moves on to the next activity and a failure dialog
 * that keeps the user on this screen.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvitra.Models.DataObjectList;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this activity is using for PAYYY.
 *
 */

public class PaymentBusinessPlanActivity extends AppCompatActivity implements Constants {

    /**
     * Input views for the card; they are read only when makePayment runs, so the same values go
     * through both validation passes and into the Card.
     */
    private EditText cardNumberEText = null;
    private EditText cardCVCEText = null;
    private TextView expireMonthTView = null;
    private TextView expireYearTView = null;
    /**
     * Plan chosen on the previous screen. Its user price and currency are shown on screen, while
     * its NGN price is the amount actually charged and posted to the server.
     */
    private DataObjectList planData = null;
    /**
     * Paystack reference shared by the SDK callbacks. It is reset for each payment attempt so that
     * an error can report the reference of the current attempt only.
     */
    private String transactionReference = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_screen);
        cardNumberEText = (EditText) findViewById(R.id.cardNumber);
        cardCVCEText = (EditText) findViewById(R.id.cardCVC);
        expireMonthTView = (TextView) findViewById(R.id.expireMonth);
        expireYearTView = (TextView) findViewById(R.id.expireYear);
        // The extra must be present, because planData is dereferenced right below and again in
        // makePayment and saveTransactionToServer.
        planData = (DataObjectList) getIntent().getSerializableExtra("planDataObj");

        TextView totalAmount = (TextView) findViewById(R.id.totalAmnt);
        totalAmount.setText(planData.getUserPrice()+" "+planData.getUserCurr());

        // Registers the click listeners that open the month and year pickers; until one is used,
        // the fields keep their layout text.
        manageExpiryDropDowns();

        //check internet is on or not
        if (!Utils.isConnectedToNetwork(PaymentBusinessPlanActivity.this)) {
            // This only shows a dialog; the screen still loads, and later requests simply go to
            // their error callbacks if the network stays down.
            NoNetworkConnDialog.showErrorDialog(PaymentBusinessPlanActivity.this);
        }
    }

    /**
     * Click handler bound to a view in the layout; it opens the terms screen on top of this one,
     * so returning keeps the entered card data.
     */
    public void tAndCButton(View view) {
        // intent  activity to check terms and condition
        Intent intent = new Intent(getApplicationContext(), TermAndConditionActivity.class);
        startActivity(intent);
    }

    /**
     * Manage expiry Month and year picker
     */
    private void manageExpiryDropDowns() {
        // Both pickers share openValuePickerDialog and differ only in the value array and the
        // dialog title.
        expireMonthTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = Constants.EXPIRY_MONTH_ARR;
                openValuePickerDialog(v, str, "Month");
            }
        });

        expireYearTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = Constants.EXPIRY_YEAR_ARR;
                openValuePickerDialog(v, str, "Year");
            }
        });
    }

    /**
     * Open Packer dialog
     *
     * @param view view
     * @param str  String to show
     */
    private void openValuePickerDialog(View view, String[] str, String title) {
        // The same category pop-up layout is reused as a plain list of values; setDataToCatView
        // fills it after the dialog is shown.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.popup_choose_category_layout, null);
        dialogBuilder.setView(dialogView);
        TextView heading = (TextView) dialogView.findViewById(R.id.catTitle);
        heading.setText(title);
        // show() returns the dialog itself, which each row's click listener needs so it can
        // dismiss the dialog once a value is picked.
        AlertDialog alertDialog = dialogBuilder.show();
        setDataToCatView(view, dialogView, str, alertDialog);
    }

    /**
     * Set dropdown data into view
     *
     * @param view         View
     * @param dialogView   dialog Layout
     * @param valuesStr    String to show
     * @param alertDialog  dialog
     */
    private void setDataToCatView(final View view, final View dialogView,
                                  final String[] valuesStr, final AlertDialog alertDialog) {
        // Builds one clickable row per value. Tapping a row writes that value into the TextView
        // that opened the picker and closes the dialog.
        LinearLayout containerLL = (LinearLayout) dialogView.findViewById(R.id.popupCatContainer);
        // Clears any rows already in the container so a value appears only once in the list.
        containerLL.removeAllViews();
        for (int i = 0; i < valuesStr.length; i++) {
            View singleCat = LayoutInflater.from(this).inflate(
                    R.layout.layout_single_popup_category, null);
            singleCat.setClickable(true);
            ImageView catIcon = (ImageView) singleCat.findViewById(R.id.popupCatImageView);
            TextView catTitle = (TextView) singleCat.findViewById(R.id.popupCatTitle);
            ((View) catIcon.getParent()).setVisibility(View.GONE);
            catTitle.setText(valuesStr[i]);
            // Copies the loop index into a final local so each anonymous listener captures its own
            // position.
            final int index = i;
            singleCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) view).setText(valuesStr[index]);
                    alertDialog.dismiss();
                }
            });
            // An empty array adds no rows, leaving a dialog with only the title.
            containerLL.addView(singleCat);
        }
        containerLL.setVisibility(View.VISIBLE);
    }

    /**
     * Make Payment
     *
     * @param view View
     */
    public void makePayment(View view) {
        // Form checks run first, so the expiry texts below have already been checked against the
        // "Month" and "Year" placeholders. The parse then relies on the picked values being
        // numeric strings.
        if (!isValidateSelf()) {
            return;
        }
        String cardNum = cardNumberEText.getText().toString().trim();
        int month = Integer.parseInt(expireMonthTView.getText().toString().trim());
        int year = Integer.parseInt(expireYearTView.getText().toString().trim());
        String cvc = cardCVCEText.getText().toString().trim();

        // Create a new card instance with the input data.
        Card card = new Card(cardNum, month, year, cvc);

        // Field-level SDK checks give a specific message for the number, expiry or CVC.
        // card.isValid() is then a final overall check with a generic message.
        if (!isValidate(card)) {
            return;
        }

        if (!card.isValid()) {
            Toast.makeText(PaymentBusinessPlanActivity.this,
                    R.string.invalid_card, Toast.LENGTH_SHORT).show();
            return;
        }

        // The charge uses the card and an email only; there is no reference or metadata on it, so
        // the server later links the payment through the Paystack reference.
        Charge charge = new Charge();
        charge.setCard(card);

        //amount should be in kobo
        int priceInKobo = (int) Math.round(Double.parseDouble(planData.getPriceNgn().trim())*100);
        // The NGN price string is scaled to the minor unit and rounded. For example, "1500.50"
        // becomes 150050.0 and is sent as 150050.
        charge.setAmount(priceInKobo);
        // The payer email comes from the stored user preferences rather than from this form.
        charge.setEmail(PreferenceStore.getPreference(getApplicationContext())
                .getString("email"));

        // Clears the reference from any earlier attempt before the new charge starts.
        transactionReference = null;
        // The progress dialog stays up through the OTP step; onSuccess and onError hide it, but
        // beforeValidate does not.
        MyProgressDialog.showPDialog(PaymentBusinessPlanActivity.this);
        performCharge(charge);
    }

    public void performCharge(Charge charge) {
        // The SDK calls back on one of three paths: beforeValidate before OTP, then either
        // onSuccess or onError. Both of the last two end by posting the reference to the server.
        PaystackSdk.chargeCard(PaymentBusinessPlanActivity.this, charge, new Paystack.TransactionCallback() {
            @Override
            public void onSuccess(Transaction transaction) {
                MyProgressDialog.hidePDialog();
                Log.d("PAYMENT", "Success");
                // This is called only after transaction is deemed successful.
                // Retrieve the transaction, and send its reference to your server
                // for verification.
                if (transaction != null && transaction.getReference() != null) {
                    // Overwrites the field only when the SDK supplies a reference; otherwise the
                    // value saved in beforeValidate, if any, is kept.
                    transactionReference = transaction.getReference();
                }
                // On success the purchase is always posted, whichever reference the field holds at
                // this point.
                saveTransactionToServer(transactionReference);
            }

            @Override
            public void beforeValidate(Transaction transaction) {
                Log.d("PAYMENT", "beforeOTP");
                // This is called only before requesting OTP.
                // Save reference so you may send to server if
                // error occurs with OTP.
                // No need to dismiss dialog
                if (transaction != null && transaction.getReference() != null) {
                    // Saving the reference here lets onError still report a charge that fails
                    // during OTP.
                    transactionReference = transaction.getReference();
                }
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {
                MyProgressDialog.hidePDialog();
                Log.d("PAYMENT", "Error");
                error.printStackTrace();
                String message = error.getMessage();
                // The message falls back from getMessage to getLocalizedMessage, and then to the
                // payment_unsuccessful string if both are null.
                if (message == null)
                    message = error.getLocalizedMessage();
                if (message == null)
                    message = getResources().getString(R.string.payment_unsuccessful);
                Toast.makeText(PaymentBusinessPlanActivity.this, message, Toast.LENGTH_LONG).show();

                if (transaction != null && transaction.getReference() != null) {
                    transactionReference = transaction.getReference();
                }

                // A failed charge is posted only when some reference is known, whether it came
                // with the error or was saved earlier in beforeValidate; otherwise there is
                // nothing to post.
                if (transactionReference != null) {
                    saveTransactionToServer(transactionReference);
                }
            }

        });
    }

    /**
     * transaction details store on the server
     *
     * @param transactionReference reference id
     */

    private void saveTransactionToServer(String transactionReference) {
        // The request body mixes values from the plan with ids from the stored preferences.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("subscriptionPlanId", planData.getId());
            // The int ids are concatenated with an empty string so they are sent as JSON strings,
            // for example 42 becomes "42".
            jObj.put("userId", PreferenceStore.getPreference(getApplicationContext())
                    .getInt("id")+"");
            jObj.put("businessId", PreferenceStore.getPreference(getApplicationContext())
                    .getInt("businessId")+"");
            jObj.put("reference_id", transactionReference);
            jObj.put("amount", planData.getPriceNgn().trim());
            jObj.put("userAmount", planData.getUserPrice().trim());
            jObj.put("userCurrency", planData.getUserCurr().trim());
            jObj.put("isPremium", "0");
            // isPremium is always "0" for purchases made through this screen.
            jObj.put("transactionDate", Utils.getCurrentTimeString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("JO>>", jObj.toString());
        // Shown again because the payment callbacks hid it; both Volley listeners hide it.
        MyProgressDialog.showPDialog(PaymentBusinessPlanActivity.this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.payments.example/api/get/subscription/planPurchase", jObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response.toString());
                        // Missing keys leave status empty, so a reply with no status, or an
                        // unknown one, just hides the progress dialog and shows nothing else.
                        String status = "", responseMsg = "";
                        try {
                            if(response.has("status")) {
                                status = response.getString("status");
                            }
                            if(response.has("response")) {
                                responseMsg = response.getString("response");
                            }
                            // The reference passed here is the method parameter, captured by the
                            // listener, not the activity field.
                            if (status.equals("success")) {
                                openTransactionSuccessDialog(transactionReference, response);
                            } else if (status.equals("exception")) {
                                Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_SHORT).show();
                            } else if (status.equals("failure")) {
                                // The failure dialog shows only the reference; responseMsg is
                                // passed along but not displayed by that dialog.
                                openTransactionNotSuccessDialog(transactionReference, responseMsg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors end with a generic toast, and the user stays on the
                // payment screen.
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
        );
        // The request is sent through the app-wide Volley queue.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Open Transaction is unsuccessful dialog
     *
     * @param transactionReference reference id
     */
    private void openTransactionNotSuccessDialog(String transactionReference, String responseMsg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog can be closed only with its OK button, which just
        // dismisses it and leaves the form ready for another attempt.
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.layout_transaction_not_success, null);

        TextView refIDTView = (TextView) dialogView.findViewById(R.id.referenceId);
        String str = "Reference Id:  " + transactionReference;
        refIDTView.setText(str);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.show();
        dialogView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Open Transaction is also successful
     *
     * @param transactionReference reference id
     */
    private void openTransactionSuccessDialog(final String transactionReference,
                                              final JSONObject response) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must press OK, and that is the only path that leaves this
        // screen after a recorded purchase.
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.layout_transaction_success, null);
        TextView refIDTView = (TextView) dialogView.findViewById(R.id.referenceId);
        String str = "Reference Id:  " + transactionReference;
        refIDTView.setText(str);

        dialogView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses this activity's own intent, so every extra it came with is forwarded
                // along with the new ids, and setClass only retargets it. The ids are read from
                // response.banner.id and response.banner.user_subscription_plan_id.
                Intent i = getIntent();
                try {
                    //send data to next activity to save user data
                    i.putExtra("id", response.getJSONObject("response")
                            .getJSONObject("banner").getString("id"));
                    i.putExtra("user_subscription_plan_id", response.getJSONObject("response")
                            .getJSONObject("banner").getString("user_subscription_plan_id"));

                    // The presence of the businessEventSearchKey extra, forwarded from the caller,
                    // selects the search plan screen; without it the banner screen opens.
                    if(i.hasExtra("businessEventSearchKey")) {
                        Toast.makeText(PaymentBusinessPlanActivity.this,
                                "Your Business Search Plan created successfully",
                                Toast.LENGTH_LONG).show();
                        i.setClass(getApplicationContext(), SearchBusinessPlanActivity.class);
                    }
                    else {
                        Toast.makeText(PaymentBusinessPlanActivity.this,
                                "Your Business banner has been created successfully",
                                Toast.LENGTH_LONG).show();
                        i.setClass(getApplicationContext(), BusinessBannerActivity.class);
                    }
                    startActivity(i);

                    finish();     //finish current activity
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    /**
     * Check validation of form filled by user.
     *
     * @return true or false
     */
    private boolean isValidateSelf() {
        // Checks run in order and stop at the first failure, so only one toast appears per tap.
        String cardNum = cardNumberEText.getText().toString().trim();
        String monthSelected = expireMonthTView.getText().toString().trim();
        String yearSelected = expireYearTView.getText().toString().trim();
        String cvc = cardCVCEText.getText().toString().trim();

        // Anything shorter than 8 characters, including an empty field, is rejected before the SDK
        // checks run.
        if (cardNum.isEmpty() || cardNum.length() < 8) {
            Toast.makeText(PaymentBusinessPlanActivity.this,
                    R.string.enter_card_no, Toast.LENGTH_SHORT).show();
            return false;
        }
        // "Month" and "Year" are the same strings used as the picker titles, and they are treated
        // here as "not chosen yet".
        if (monthSelected.equals("Month") || yearSelected.equals("Year")) {
            Toast.makeText(PaymentBusinessPlanActivity.this,
                    R.string.enter_expiry, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cvc.isEmpty()) {
            Toast.makeText(PaymentBusinessPlanActivity.this,
                    R.string.enter_cvc, Toast.LENGTH_SHORT).show();
            return false;
        }

        // check term and condition checked or not
        CheckBox termCB = (CheckBox) findViewById(R.id.termsCheckBox);
        // Looks up the checkbox on every call instead of keeping it in a field; payment cannot
        // start until the terms are accepted.
        if (!termCB.isChecked()) {
            Toast.makeText(getApplicationContext(),
                    R.string.please_accept_terms, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Runs the Paystack Card checks in the order number, expiry, CVC and reports only the first
     * one that fails.
     */
    private boolean isValidate(Card card) {
        if (!card.validNumber()) {
            Toast.makeText(PaymentBusinessPlanActivity.this,
                    R.string.enter_valid_card, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!card.validExpiryDate()) {
            Toast.makeText(PaymentBusinessPlanActivity.this,
                    R.string.enter_valid_expiry_date, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!card.validCVC()) {
            Toast.makeText(PaymentBusinessPlanActivity.this,
                    R.string.enter_valid_cvc, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Click handler from the layout; closing the screen drops any entered card data.
     */
    public void backButton(View view) {
        finish();
    }
}
