/*
 * Takes card details for a timeline subscription plan, charges the plan's price through the
 * Paystack SDK, and then reports the charge to the backend. makePayment runs the on-screen checks
 * and the Card checks before performCharge hands the Charge to PaystackSdk.chargeCard. The SDK
 * callbacks store the transaction reference in a shared field and pass it to
 * saveTransactionToServer. A server reply with status "success" opens a success dialog and then an
 * activation dialog, whose button relaunches TimelinePublicActivity with this activity's own
 * intent. The plan and post objects must arrive as serializable extras before onCreate reads them.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvitra.Models.DataObjectList;
import com.lanvitra.R;
import com.lanvitra.TimelineClasses.Response;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTimelinePlanActivity extends AppCompatActivity implements Constants{

    private EditText cardNumberEText = null, cardCVCEText = null;
    private TextView expireMonthTView = null, expireYearTView = null;
    /**
     * Plan chosen on the previous screen: its user price and currency are displayed, its naira
     * price is charged, and its id is sent to the server.
     */
    private DataObjectList planData = null;
    /**
     * Reference of the current charge attempt. The SDK callbacks write it, and onError reads it to
     * decide whether the failed attempt is reported to the server.
     */
    private String transactionReference = null;
    /**
     * Carries the post whose id is sent with the purchase record.
     */
    private Response responseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_screen);
        cardNumberEText = (EditText) findViewById(R.id.cardNumber);
        cardCVCEText = (EditText) findViewById(R.id.cardCVC);

        expireMonthTView = (TextView) findViewById(R.id.expireMonth);
        expireYearTView = (TextView) findViewById(R.id.expireYear);
        planData = (DataObjectList) getIntent().getSerializableExtra("planDataObj");
        responseData = (Response) getIntent().getSerializableExtra("postData");
        // Throws a NullPointerException if the "planDataObj" extra is missing, so callers must
        // always supply it. For example, a user price "10" with currency "USD" displays as "10
        // USD".
        String totalPayableAmt = planData.getUserPrice()+" "+planData.getUserCurr();
        ((TextView)findViewById(R.id.totalAmnt)).setText(totalPayableAmt);
        manageExpiryDropDowns();
        // The warning dialog does not block the screen, so the form stays usable while offline.
        if (!Utils.isConnectedToNetwork(this))
            NoNetworkConnDialog.showErrorDialog(this);
    }

    public void tAndCButton(View v)
    {
        Intent myIntent = new Intent(getApplicationContext(), TermAndConditionActivity.class);
        startActivity(myIntent);
    }

    /**
     * Both expiry fields are TextViews filled only through the picker, so a picked value is always
     * one of the entries of the constant arrays.
     */
    private void manageExpiryDropDowns() {
        expireMonthTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, EXPIRY_MONTH_ARR, "Month");
            }
        });

        expireYearTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePickerDialog(v, EXPIRY_YEAR_ARR, "Year");
            }
        });
    }

    /**
     * Shows the dialog first and then fills its rows, passing the dialog on so that a row tap can
     * close it.
     */
    private void openValuePickerDialog(View view, String[] data, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.popup_choose_category_layout, null);
        builder.setView(dialogView);
        TextView catTitle = (TextView) dialogView.findViewById(R.id.catTitle);
        catTitle.setText(title);

        AlertDialog dialog = builder.show();
        setDataToCatView(view, dialogView, data, dialog);
    }

    private void setDataToCatView(View view, View dialogView, String[] valuesStr, AlertDialog dialog) {

        // Emptied before filling so that only this call's values appear.
        final View container = dialogView.findViewById(R.id.popupCatContainer);
        ((LinearLayout) container).removeAllViews();
        // add a row for each value
        for (int i = 0; i < valuesStr.length; i++) {
            View singleCatView = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            singleCatView.setClickable(true);
            final ImageView catImageView = (ImageView) singleCatView.findViewById(R.id.popupCatImageView);
            final TextView catTitleTView = (TextView) singleCatView.findViewById(R.id.popupCatTitle);
            ((View) catImageView.getParent()).setVisibility(View.GONE);
            catTitleTView.setText(valuesStr[i]);

            // Copies the loop index into a final local so that each click listener keeps its own
            // row position.
            final int pos = i;
            singleCatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView)view).setText(valuesStr[pos]);
                    dialog.dismiss();
                }
            });

            ((LinearLayout) container).addView(singleCatView);
        }

        container.setVisibility(View.VISIBLE);
    }

    /**
     * The checks run cheapest first: field presence and the terms box, then the Card's own number,
     * expiry and CVC checks, then card.isValid as a final gate. Each failure shows a toast and
     * stops before any charge is made.
     */
    public void makePayment(View view) {

        if (!isValidateSelf()) return;
        String cardNumberStr = cardNumberEText.getText().toString().trim();
        // Relies on the picker having replaced the "Month" and "Year" placeholders with numeric
        // values, which isValidateSelf enforces.
        int expMonth = Integer.parseInt(expireMonthTView.getText().toString().trim());
        int expYear = Integer.parseInt(expireYearTView.getText().toString().trim());
        String cvc = cardCVCEText.getText().toString().trim();
        Card card = new Card(cardNumberStr, expMonth, expYear, cvc);
        if (!isValidate(card)) return;

        if (!card.isValid()) {
            Toast.makeText(this, R.string.invalid_card, Toast.LENGTH_SHORT).show();
            return;
        }

        Charge charge = new Charge();
        charge.setCard(card);
        // Converts the naira price into hundredths and rounds away floating-point error. For
        // example, "19.99" gives 1998.9999999999998, which rounds to 1999.
        long amount = Math.round(Double.parseDouble(planData.getPriceNgn().trim()) * 100.0);
        charge.setAmount((int)amount);
        // The receipt e-mail comes from the stored login preferences, not from this form.
        String mail = PreferenceStore.getPreference(getApplicationContext()).getString("email");
        charge.setEmail(mail);
        // Cleared so that a reference left from an earlier failed attempt cannot be reported for
        // this charge.
        transactionReference = null;
        // The progress dialog stays up until one of the charge callbacks hides it.
        MyProgressDialog.showPDialog(this);
        performCharge(charge);
    }

    public void performCharge(Charge charge) {

        // Either onSuccess or onError ends the charge. beforeValidate may run earlier when the
        // card needs an extra validation step.
        PaystackSdk.chargeCard(PaymentTimelinePlanActivity.this, charge, new Paystack.TransactionCallback()
        {
            @Override
            public void onSuccess(Transaction transaction) {

                MyProgressDialog.hidePDialog();
                Log.d("PAYMENT","Success");
                if(transaction != null)
                if(transaction.getReference() != null) {
                    transactionReference = transaction.getReference();
                }
                // Called even when no reference was obtained, in which case the server receives a
                // null reference_id.
                saveTransactionToServer(transactionReference);
            }

            @Override
            public void beforeValidate(Transaction transaction) {
                // Records the reference before the validation step so that a later onError can
                // still report it to the server.
                Log.d("PAYMENT","beforeOTP");
                if (transaction != null)
                if (transaction.getReference() != null) {
                    transactionReference = transaction.getReference();
                }

            }

            @Override
            public void onError(Throwable error, Transaction transaction) {

                MyProgressDialog.hidePDialog();
                Log.d("PAYMENT","Error");
                // An error occured while charging the card or while trying to verify the transaction

                error.printStackTrace();
                // Falls back from the message to the localized message and finally to a fixed
                // string, so the toast never shows null.
                String errorMsg = error.getMessage();
                if(errorMsg == null) errorMsg = error.getLocalizedMessage();
                if(errorMsg == null) errorMsg = getResources().getString(R.string.payment_unsuccessful);
                Toast.makeText(PaymentTimelinePlanActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                if(transaction != null)
                if(transaction.getReference() != null) {
                    transactionReference = transaction.getReference();
                }

                // The failed attempt is sent to the server only when some callback produced a
                // reference; otherwise only the toast is shown.
                if(transactionReference != null) {
                    saveTransactionToServer(transactionReference);
                }
            }
        });
    }

    private void saveTransactionToServer(final String transactionReference)
    {
        // Ids are sent as strings by prefixing an empty string. Prices and currency are trimmed,
        // the same way makePayment trims the price it charges, and isPremium is always "0" in this
        // flow.
        JSONObject jo = new JSONObject();
        try {
            jo.put("subscriptionPlanId", planData.getId());
            jo.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
            jo.put("businessId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("businessId"));
            jo.put("reference_id", transactionReference);
            jo.put("amount", planData.getPriceNgn().trim());
            jo.put("userAmount", planData.getUserPrice().trim());
            jo.put("userCurrency", planData.getUserCurr().trim());
            jo.put("isPremium", "0");
            jo.put("transactionDate", Utils.getCurrentTimeString());
            jo.put("post_id", ""+responseData.getPost().getId());
            jo.put("country", getIntent().getStringExtra("country"));
            // "state" is added only when the caller marked the subscription as a state-level
            // event. A missing extra defaults to -1 and leaves it out.
            if(getIntent().getIntExtra("bannerEventSubs", -1) == VALUE_EVENT_STATE)
                jo.put("state", getIntent().getStringExtra("state"));
        } catch (JSONException e) {
            // A JSONException is only logged, so the request still goes out with whatever fields
            // were added before the failure.
            e.printStackTrace();
        }
        Log.d("JO>>", jo.toString());

        // Shown again because onSuccess or onError has already hidden the charge's progress
        // dialog.
        MyProgressDialog.showPDialog(this);
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/get/subscription/planPurchaseTimeLine", jo,
                new com.android.volley.Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject responseData) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", responseData.toString());
                        try {
                            // Missing keys leave status and message empty. A reply without
                            // "status" therefore matches no branch, and only the progress dialog
                            // is closed.
                            String status = "", msg = "";
                            if (responseData.has("status"))
                                status = responseData.getString("status");
                            if (responseData.has("response"))
                                msg = responseData.getString("response");
                            if (status.equals("success"))
                                openTransactionSuccessDialog(transactionReference, responseData);
                            else if (status.equals("exception")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                            else if (status.equals("failure"))
                                openTransactionNotSuccessDialog(transactionReference, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                        // Network or HTTP errors only produce a generic toast.
                        Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
        AppController.getInstance().addToRequestQueue(jor);
    }

    private void openTransactionNotSuccessDialog(String referenceId, String errorMsg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must press OK to close it.
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_transaction_not_success, null);

        TextView refId = (TextView) dialogView.findViewById(R.id.referenceId);
        refId.setText("Reference Id: "+" "+referenceId);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.show();

        dialogView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void openTransactionSuccessDialog(String referenceId, JSONObject jo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_transaction_success, null);

        TextView refId = (TextView) dialogView.findViewById(R.id.referenceId);
        // Shows the reference that was passed in, which is the same value posted to the server.
        refId.setText("Reference Id: "+" "+referenceId);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.show();

        dialogView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Opens the activation dialog only after the success dialog has been closed.
                openTimelinePlanActivateedDialog();
            }
        });
    }

    private void openTimelinePlanActivateedDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        String title = getResources().getString(R.string.banner_created_title);
        dialog.setTitle(title);
        // Chooses the state or country wording with the same "bannerEventSubs" test that decided
        // whether "state" was posted.
        if(getIntent().getIntExtra("bannerEventSubs", -1) == VALUE_EVENT_STATE)
            dialog.setMessage(R.string.plan_activated_timeline_state);
        else
            dialog.setMessage(R.string.plan_activated_timeline_country);
        dialog.setCancelable(false);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog1, int which) {

                // Reuses this activity's intent so that every extra it arrived with travels on to
                // the timeline screen. "fromTlPayment" is added to mark the return from payment.
                Intent toTimelineActivity = getIntent();
                toTimelineActivity.putExtra("fromTlPayment", true);
                Toast.makeText(PaymentTimelinePlanActivity.this, "Your Timeline plan has been created successfully", Toast.LENGTH_LONG).show();
                toTimelineActivity.setClass(getApplicationContext(), TimelinePublicActivity.class);
                // Clearing the task removes this payment screen and the earlier screens from the
                // back stack, so Back cannot return to the paid form.
                toTimelineActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(toTimelineActivity);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Checks only the presence and length of the raw inputs. Whether the card itself is valid is
     * left to isValidate and card.isValid.
     */
    private boolean isValidateSelf() {
        String cardNumberStr = cardNumberEText.getText().toString().trim();
        String expireMonthStr = expireMonthTView.getText().toString().trim();
        String expireYearStr = expireYearTView.getText().toString().trim();
        String cardCVCStr = cardCVCEText.getText().toString().trim();
        // Requires at least eight characters; the length test already covers the isEmpty test.
        if (cardNumberStr.isEmpty() || cardNumberStr.length() < 8) {
            Toast.makeText(this, R.string.enter_card_no, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The literal texts "Month" and "Year" mean that nothing was picked.
        if (expireMonthStr.equals("Month") || expireYearStr.equals("Year")) {
            Toast.makeText(this, R.string.enter_expiry, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (cardCVCStr.isEmpty()) {
            Toast.makeText(this, R.string.enter_cvc, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The terms box is checked only after all the card fields pass.
        CheckBox termsCheckBox = (CheckBox) findViewById(R.id.termsCheckBox);
        if (!termsCheckBox.isChecked()) {
            Toast.makeText(getApplicationContext(), R.string.please_accept_terms, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Runs the Card's own number, expiry and CVC checks in that order and shows a toast for the
     * first one that fails.
     */
    private boolean isValidate(Card card) {
        if (!card.validNumber()) { Toast.makeText(this, R.string.enter_valid_card, Toast.LENGTH_SHORT).show(); return false;}
        if (!card.validExpiryDate()) { Toast.makeText(this, R.string.enter_valid_expiry_date, Toast.LENGTH_SHORT).show(); return false;}
        if (!card.validCVC()) { Toast.makeText(this, R.string.enter_valid_cvc, Toast.LENGTH_SHORT).show(); return false;}
        return true;
    }

    /**
     * Closes the screen without starting any payment step.
     */
    public void backButton(View v) { finish(); }
}
