/*
 * Takes card details for a subscription plan, charges the card through the Paystack SDK, then
 * records the outcome on the backend and opens the screen that follows. The plan arrives as a
 * serialized DataObjectList in the launching intent, which supplies the NGN amount to charge and
 * the user-facing price to display and report. Control flows from makePayment through two
 * validation passes into performCharge, whose callbacks fill the shared transactionReference field
 * and hand it to saveTransactionToServer. The server's status picks a success dialog, a failure
 * dialog or a toast. A progress dialog is shown before each network step and hidden in every
 * callback that ends it.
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

public class PaymentEventPlanActivity extends AppCompatActivity implements Constants {
    private EditText cardNumberEText = null;
    private EditText cardCVCEText = null;
    private TextView expireMonthTView = null;
    private TextView expireYearTView = null;
    /**
     * Read once in onCreate and used afterwards for the displayed total, the charge amount and the
     * purchase record.
     */
    private DataObjectList planData = null;
    /**
     * Reset to null before each charge and then filled by whichever SDK callback first exposes a
     * reference, so a failure after OTP can still report the reference saved in beforeValidate.
     */
    private String transactionReference = null;

    /**
     * Requires the launching intent to carry a DataObjectList under "planDataObj", because
     * planData is dereferenced right away for the total. With no network it only shows a dialog
     * and does not close the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_screen);
        cardNumberEText = (EditText) findViewById(R.id.cardNumber);
        cardCVCEText = (EditText) findViewById(R.id.cardCVC);
        expireMonthTView = (TextView) findViewById(R.id.expireMonth);
        expireYearTView = (TextView) findViewById(R.id.expireYear);

        planData = (DataObjectList) getIntent().getSerializableExtra("planDataObj");
        TextView totalAmnt = (TextView) findViewById(R.id.totalAmnt);
        // Shows the user's own price and currency, for example "12.50 USD", while the card is
        // charged the NGN price in makePayment.
        totalAmnt.setText(planData.getUserPrice() +" "+ planData.getUserCurr());

        //Set all the drop down values of expiry field..
        manageExpiryDropDowns();

        // Checked once at start-up; a payment attempted later still goes to the SDK and to Volley
        // whatever the connection state.
        if(!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    public void tAndCButton(View v) {
        startActivity(new Intent(getApplicationContext(), TermAndConditionActivity.class));
    }

    /**
     * Both expiry fields open the same picker and differ only in their value array and title, and
     * the chosen value is written back into the clicked TextView.
     */
    private void manageExpiryDropDowns() {
        expireMonthTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openValuePickerDialog(view, EXPIRY_MONTH_ARR, "Month");
            }
        });

        expireYearTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openValuePickerDialog(view, EXPIRY_YEAR_ARR, "Year");
            }
        });
    }

    /**
     * The dialog is shown before it is filled so that the AlertDialog returned by show() can be
     * passed on, letting each row dismiss it.
     */
    private void openValuePickerDialog(View view, String[] dataObjsArr, String titleStr) {
        final AlertDialog.Builder chooseCtgDailog = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View ctgView = layoutInflater.inflate(R.layout.popup_choose_category_layout, null);

        chooseCtgDailog.setView(ctgView);
        TextView titleTView = (TextView) ctgView.findViewById(R.id.catTitle);
        titleTView.setText(titleStr);
        final AlertDialog actshowCtgDialog = chooseCtgDailog.show();
        setDataToCatView(view, ctgView, dataObjsArr, actshowCtgDialog);
    }

    /**
     * Rows are rebuilt from scratch on each call, one per array entry and in array order, and any
     * earlier children of the container are removed first.
     */
    private void setDataToCatView(final View view, View ctgView, final String[] dataObjsArr, final AlertDialog actshowCtgDialog) {   //Populates the picker with the given values.
        LinearLayout ctgHLayout = (LinearLayout) ctgView.findViewById(R.id.popupCatContainer);
        ctgHLayout.removeAllViews();
        for (int i = 0; i < dataObjsArr.length; i++) {
            View hLView = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            hLView.setClickable(true);
            ImageView hLImgView = (ImageView) hLView.findViewById(R.id.popupCatImageView);
            TextView hLTitleTView = (TextView) hLView.findViewById(R.id.popupCatTitle);
            // The parent of the image is hidden, so each row shows only its text label.
            View vLBg = (View) hLImgView.getParent();
            vLBg.setVisibility(View.GONE);
            hLTitleTView.setText(dataObjsArr[i]);
            final int pos = i;
            // The outer view is the expiry TextView that opened the picker, so a tap copies the
            // chosen string into it, where isValidateSelf and makePayment later read it.
            hLView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    //Item Click Listener.
                    ((TextView)view).setText(dataObjsArr[pos]);
                    actshowCtgDialog.dismiss();
                }
            });
            ctgHLayout.addView(hLView);
        }
        ctgHLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs three checks before charging: screen-level checks on the raw text, the SDK's per-field
     * Card validators, and card.isValid(). The first check that fails shows a toast and ends the
     * attempt without charging.
     */
    public void makePayment(View view) {
        if(!isValidateSelf()) {
            return;
        }
        String cardNumber = cardNumberEText.getText().toString().trim();
        // Parsing runs only after isValidateSelf has rejected the "Month" and "Year" texts, so at
        // this point the fields hold values picked from the expiry arrays.
        int expMonth = Integer.parseInt(expireMonthTView.getText().toString().trim());
        int expYear = Integer.parseInt(expireYearTView.getText().toString().trim());
        String cvc = cardCVCEText.getText().toString().trim();

        final Card card = new Card(cardNumber, expMonth, expYear, cvc);
        if( !isValidate(card) ) {
            return;
        }
        if(!card.isValid() ) {
            Toast.makeText(this, R.string.invalid_card, Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            final Charge charge = new Charge();
            charge.setCard(card);

            // Paystack takes the amount in the currency's smallest unit, so the NGN price is
            // multiplied by 100 and rounded, e.g. "1500.50" becomes 150050 and "2500" becomes 250000.
            charge.setAmount((int) Math.round(Double.parseDouble(planData.getPriceNgn().trim())*100));
            // The receipt email is the one held in PreferenceStore under "email".
            charge.setEmail(PreferenceStore.getPreference(getApplicationContext())
                    .getString("email"));

            // Clears any reference left from an earlier attempt so that a new failure cannot
            // report a stale one.
            transactionReference = null;
            MyProgressDialog.showPDialog(this);
            performCharge(charge);
        }
    }

    /**
     * Callbacks may arrive in the order beforeValidate, then onSuccess or onError, and all of them
     * write to the same transactionReference field. Only onSuccess and onError hide the progress
     * dialog shown in makePayment.
     */
    public void performCharge(Charge charge) {
        PaystackSdk.chargeCard(PaymentEventPlanActivity.this, charge, new Paystack.TransactionCallback() {
            // This is called only after transaction is deemed successful.
            // Retrieve the transaction, and send its reference to your server
            // for verification.
            @Override
            public void onSuccess(Transaction transaction) {
                MyProgressDialog.hidePDialog();
                Log.d("PAYMENT", "Success");
                if(transaction!=null && transaction.getReference()!=null) {
                    transactionReference = transaction.getReference();
                }
                // Always sends the purchase record after success, even when no reference was
                // captured.
                saveTransactionToServer(transactionReference);
            }

            @Override
            public void beforeValidate(Transaction transaction) {
                // This is called only before requesting OTP.
                // Save reference so you may send to server. If
                // error occurs with OTP, you should still verify on server.
                Log.d("PAYMENT", "beforeOTP");
                if(transaction!=null && transaction.getReference()!=null) {
                    transactionReference = transaction.getReference();
                }
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {
                MyProgressDialog.hidePDialog();
                Log.d("PAYMENT", "Error");
                error.printStackTrace();
                // Falls back from getMessage to getLocalizedMessage to the generic
                // payment_unsuccessful string, so the toast always has text.
                String msg = error.getMessage();
                if(msg==null) {
                    msg = error.getLocalizedMessage();
                }
                if(msg==null) {
                    msg =  getResources().getString(R.string.payment_unsuccessful);
                }
                Toast.makeText(PaymentEventPlanActivity.this, msg, Toast.LENGTH_LONG).show();

                // A reference given with the error replaces one saved in beforeValidate. If
                // neither callback supplied one, nothing is sent to the server.
                if(transaction!=null && transaction.getReference()!=null) {
                    transactionReference = transaction.getReference();
                }

                if(transactionReference!=null) {
                    //If failed transaction also send its reference to server to keep history..
                    saveTransactionToServer(transactionReference);
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so the request and the dialogs use the
     * value passed in. User and business ids are read as ints from preferences and sent as strings
     * by appending "".
     */
    private void saveTransactionToServer(final String transactionReference) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subscriptionPlanId", planData.getId());
            jsonObject.put("userId", PreferenceStore.getPreference(getApplicationContext())
                    .getInt("id") + "");
            jsonObject.put("businessId", (PreferenceStore.getPreference(getApplicationContext())
                    .getInt("businessId") + ""));
            // If the reference is null, JSONObject.put removes the key, so the request goes out
            // without a reference_id.
            jsonObject.put("reference_id", transactionReference);
            // Both prices are sent: the NGN amount that was actually charged and the user's own
            // price and currency, all sent as trimmed strings.
            jsonObject.put("amount", planData.getPriceNgn().trim());
            jsonObject.put("userAmount", planData.getUserPrice().trim());
            jsonObject.put("userCurrency", planData.getUserCurr().trim());
            jsonObject.put("isPremium", "0");
            jsonObject.put("transactionDate", Utils.getCurrentTimeString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("JO>>", jsonObject.toString());
        // The progress dialog reappears here because the SDK callbacks have already hidden the one
        // shown for the charge.
        MyProgressDialog.showPDialog(this);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, "https://www.app-backend.example/api/get/subscription/planPurchase", jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response.toString());
                        try {
                            String status = "";
                            String respMessage = "";
                            // Missing keys leave status and message empty. An empty or
                            // unrecognised status matches no branch, so after the progress dialog
                            // closes the user sees nothing further.
                            if(response.has("status"))
                                status = response.getString("status");
                            if(response.has("response"))
                                respMessage = response.getString("response");

                            if(status.equals("success")) {
                                openTransactionSuccessDialog(transactionReference, response);
                            }
                            else if(status.equals("exception")) {
                                Toast.makeText(getApplicationContext(), respMessage, Toast.LENGTH_SHORT).show();
                            }
                            else if(status.equals("failure")) { //Not successfull transaction
                                openTransactionNotSuccessDialog(transactionReference, respMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
        // The request goes on the app-wide Volley queue, and the listeners above run once it
        // completes.
        AppController.getInstance().addToRequestQueue(jsonObjRequest);

    }

    /**
     * The dialog cannot be cancelled by back or an outside tap; only its OK button closes it, and
     * the user stays on the payment screen.
     */
    private void openTransactionNotSuccessDialog(String txnRefId, String msgStr) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View alertContentView = layoutInflater.inflate(R.layout.layout_transaction_not_success, null);
        TextView refIdTView = (TextView) alertContentView.findViewById(R.id.referenceId);

        refIdTView.setText("Reference Id:  " + txnRefId);
        alertBuilder.setView(alertContentView);
        final AlertDialog alertD = alertBuilder.show();
        alertContentView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
            }
        });
    }

    /**
     * A success response must contain response.banner with "id" and "user_subscription_plan_id".
     * These are read only when OK is pressed, not when the dialog opens.
     */
    private void openTransactionSuccessDialog(String txnRefId, final JSONObject response) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View alertContentView = layoutInflater.inflate(R.layout.layout_transaction_success, null);
        TextView refIdTView = (TextView) alertContentView.findViewById(R.id.referenceId);

        refIdTView.setText("Reference Id:  " + txnRefId);
        alertContentView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The incoming intent is reused, so planDataObj and every other extra it carried
                // pass on to the next screen together with the two new ids.
                Intent intent = getIntent();
                try {
                    intent.putExtra("id", response.getJSONObject(("response")).getJSONObject("banner").getString("id"));
                    intent.putExtra("user_subscription_plan_id", response.getJSONObject(("response")).getJSONObject("banner").getString("user_subscription_plan_id"));
                    // Whether the incoming intent carried a "businessEventSearchKey" extra decides
                    // between the search-plan screen and the event-banner screen.
                    if(intent.hasExtra("businessEventSearchKey")){
                        Toast.makeText(PaymentEventPlanActivity.this, "Your Event Search Plan created successfully", Toast.LENGTH_LONG).show();
                        intent.setClass(getApplicationContext(), SearchEventPlanActivity.class);
                    }else {
                        Toast.makeText(PaymentEventPlanActivity.this, "Your Event banner has been created successfully", Toast.LENGTH_LONG).show();
                        intent.setClass(getApplicationContext(), EventBannerActivity.class);
                    }
                    startActivity(intent);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                }

            }
        });
        alertBuilder.setView(alertContentView);
        alertBuilder.show();
    }

    /**
     * Checks run in a fixed order and the first failure returns, so only one toast is shown at a
     * time: card number, then expiry, then CVC, then the terms checkbox.
     */
    private boolean isValidateSelf() {
        String cardNumber = cardNumberEText.getText().toString().trim();
        String expMonth = expireMonthTView.getText().toString().trim();
        String expYear = expireYearTView.getText().toString().trim();
        String cvc = cardCVCEText.getText().toString().trim();

        // A trimmed number shorter than eight characters is rejected; "1234 5678" passes here
        // because the inner space is kept, and is left for the SDK check. Expiry counts as
        // unpicked while either view still reads "Month" or "Year".
        if (cardNumber.isEmpty() || cardNumber.length() < 8) {
            Toast.makeText(this, R.string.enter_card_no, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if( expMonth.equals("Month") || expYear.equals("Year")) {
            Toast.makeText(this, R.string.enter_expiry, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (cvc.isEmpty()) {
            Toast.makeText(this, R.string.enter_cvc, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The checkbox is looked up on each call rather than kept in a field.
        CheckBox termsCheckBox = (CheckBox) findViewById(R.id.termsCheckBox);
        if(!termsCheckBox.isChecked()) {
            Toast.makeText(getApplicationContext(), R.string.please_accept_terms, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The SDK's own validators run in the order number, expiry, CVC, and each failure has its own
     * toast.
     */
    private boolean isValidate(Card card) {
        if (!card.validNumber()) {
            Toast.makeText(this, R.string.enter_valid_card, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!card.validExpiryDate()) {
            Toast.makeText(this, R.string.enter_valid_expiry_date, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!card.validCVC()) {
            Toast.makeText(this, R.string.enter_valid_cvc, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Ends this activity without touching any charge or request still running.
     */
    public void backButton(View view) {
        finish();
    }

}
