/*
 * Collects card details for a sponsor plan, charges the card through the Paystack SDK, then
 * reports the payment reference to the app server and, when the server accepts it, moves on to
 * SponsorBannerActivity. Control starts in makePayment, which runs isValidateSelf on the raw
 * fields and isValidate on the built Card before performCharge hands the Charge to the SDK. The
 * SDK callbacks store the reference in the shared transactionReference field and call
 * saveTransactionToServer, whose Volley response picks the success or failure dialog. The plan
 * being bought arrives as the intent extra "planDataObj" and supplies the displayed price, the
 * charged amount and the plan id.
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
 * Implementing Constants is what makes EXPIRY_MONTH_ARR and EXPIRY_YEAR_ARR usable here without
 * qualification.
 */
public class PaymentSponsorPlanActivity extends AppCompatActivity implements Constants {

    private EditText cardNumberEText = null, cardCVCEText = null;
    /**
     * These hold the literal text "Month" and "Year" until a value is picked, and isValidateSelf
     * treats those exact strings as unselected.
     */
    private TextView expireMonthTView = null, expireYearTView = null;
    /**
     * Read once in onCreate; later used for the display price, the charged NGN amount and the
     * request body.
     */
    private DataObjectList planData = null;
    /**
     * Cleared at the start of each payment attempt and filled by the SDK callbacks, so onError can
     * still report a reference captured earlier by beforeValidate.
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
        // The launching intent must carry a DataObjectList under "planDataObj"; the next line
        // dereferences it immediately.
        planData = (DataObjectList) getIntent().getSerializableExtra("planDataObj");
        ((TextView) findViewById(R.id.totalAmnt)).setText(planData.getUserPrice()+" "+planData.getUserCurr());
        manageExpiryDropDowns();
        // The offline dialog is only a warning; the screen stays usable and the payment path does
        // not recheck connectivity.
        if(!Utils.isConnectedToNetwork(this))
            NoNetworkConnDialog.showErrorDialog(this);
    }

    public void tAndCButton(View view) {
        startActivity(new Intent(getApplicationContext(), TermAndConditionActivity.class));
    }

    /**
     * Both expiry fields open the same picker, differing only in the value array and the dialog
     * title.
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
     * The dialog is shown before its rows are built because each row needs the returned
     * AlertDialog to dismiss itself after a pick.
     */
    private void openValuePickerDialog(final View view, final String[] valuesStr, String displayTitle) {
        final AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        final View layView = LayoutInflater.from(this).inflate(R.layout.popup_choose_category_layout, null);
        aBuilder.setView(layView);
        ((TextView) layView.findViewById(R.id.catTitle)).setText(displayTitle);
        setDataToCatView(view, layView, valuesStr, aBuilder.show());
    }

    /**
     * Builds one tappable row per value; tapping a row writes that value into the TextView that
     * opened the picker and closes the dialog.
     */
    private void setDataToCatView(final View view, View layView, final String[] valuesStr, final AlertDialog dialog) {
        LinearLayout catCont = (LinearLayout) layView.findViewById(R.id.popupCatContainer);
        // Clears any rows already in the container so only this call's values are listed.
        catCont.removeAllViews();
        for (int i = 0; i < valuesStr.length; i++) {
            View clView = LayoutInflater.from(this).inflate(R.layout.layout_single_popup_category, null);
            clView.setClickable(true);
            ImageView catImgView = (ImageView) clView.findViewById(R.id.popupCatImageView);
            TextView catTextView = (TextView) clView.findViewById(R.id.popupCatTitle);
            ((View) catImgView.getParent()).setVisibility(View.GONE);
            catTextView.setText(valuesStr[i]);
            // A final copy of the loop index is captured by the listener so each row keeps its own
            // value.
            final int j = i;
            clView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    ((TextView) view).setText(valuesStr[j]);
                    dialog.dismiss();
                }
            });
            catCont.addView(clView);
        }
        catCont.setVisibility(View.VISIBLE);
    }

    /**
     * Bound as a click handler; nothing reaches the SDK unless both validation stages and
     * card.isValid() pass, and each failure shows its own toast.
     */
    public void makePayment(View view) {
        if (isValidateSelf()) {
            String cVal = cardNumberEText.getText().toString().trim();
            // Parsing only happens after isValidateSelf has ruled out the "Month"/"Year"
            // placeholders, so the text is a value picked from the Constants arrays.
            int expiryMonth = Integer.parseInt(expireMonthTView.getText().toString().trim());
            int expiryYear = Integer.parseInt(expireYearTView.getText().toString().trim());
            String cvcVal = cardCVCEText.getText().toString().trim();
            Card card = new Card(cVal, expiryMonth, expiryYear, cvcVal);
            if (isValidate(card)) {
                if (!card.isValid()) {
                    Toast.makeText(this, R.string.invalid_card, Toast.LENGTH_SHORT).show();
                } else {
                    Charge charge = new Charge();
                    charge.setCard(card);
                    // The NGN price is converted to the smallest currency unit and rounded, e.g.
                    // "1500.50" gives 150050.0 and then 150050.
                    charge.setAmount((int) Math.round(Double.parseDouble(planData.getPriceNgn().trim()) * 100));
                    charge.setEmail(PreferenceStore.getPreference(getApplicationContext()).getString("email"));
                    // Reset so a reference from an earlier attempt is never sent for this charge.
                    transactionReference = null;
                    // The progress dialog opened here is closed in onSuccess or onError;
                    // beforeValidate leaves it showing.
                    MyProgressDialog.showPDialog(this);
                    performCharge(charge);
                }
            }
        }
    }

    /**
     * Each SDK callback copies a non-null reference into transactionReference; onSuccess always
     * calls saveTransactionToServer, onError only when some reference is known.
     */
    public void performCharge(Charge charge){
        PaystackSdk.chargeCard(this, charge, new Paystack.TransactionCallback() {
            // This is called only after transaction is successful
            @Override
            public void onSuccess(Transaction transaction) {
                MyProgressDialog.hidePDialog();
                Log.d("PAYMENT", "Success");
                if (transaction == null || transaction.getReference() == null)
                    ;
                else
                    transactionReference = transaction.getReference();
                saveTransactionToServer(transactionReference);
            }

            // This is called only before requesting OTP
            // Save reference so you may send to server if
            // error occurs with OTP
            @Override
            public void beforeValidate(Transaction transaction) {
                Log.d("PAYMENT", "beforeOTP");
                if (transaction == null || transaction.getReference() == null)
                    ;
                else
                    transactionReference = transaction.getReference();
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {
                MyProgressDialog.hidePDialog();
                Log.d("PAYMENT", "Error");
                error.printStackTrace();
                // Falls back from the message to the localized message and finally to a generic
                // string resource, so the toast always has text.
                String errorMessage = error.getMessage();
                if (errorMessage == null)
                    errorMessage = error.getLocalizedMessage();
                if (errorMessage == null)
                    errorMessage = getResources().getString(R.string.payment_unsuccessful);
                Toast.makeText(PaymentSponsorPlanActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                if (transaction == null || transaction.getReference() == null)
                    ;
                else
                    transactionReference = transaction.getReference();
                // Save reference so you may send to server
                if (transactionReference != null) {
                    saveTransactionToServer(transactionReference);
                }
            }

        });
    }

    /**
     * Sends the plan, user, business, reference, both prices and the time to the server; the int
     * preferences are sent as strings by concatenating with "", and isPremium is always "0". A
     * JSONException is only logged, and the request still goes out with whatever fields were set.
     */
    private void saveTransactionToServer(final String transactionReference) {
        final JSONObject jo = new JSONObject();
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("JO>>", jo.toString());
        // Shown again for the network call; both Volley listeners hide it.
        MyProgressDialog.showPDialog(this);
        // Queued on the app-wide Volley queue held by AppController; Volley delivers both
        // listeners on the main thread, so they can touch views and dialogs.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://app-server.example/api/get/subscription/planPurchase", jo, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response.toString());
                try {
                    // Missing keys leave these as empty strings, so a reply without a known status
                    // matches no branch and only the progress dialog is closed.
                    String status = "";
                    String mResponse = "";
                    if (response.has("status")) {
                        status = response.getString("status");
                    }
                    if (response.has("response")) {
                        mResponse = response.getString("response");
                    }

                    // Only "success" passes the whole response on, because the next screen's ids
                    // are read from its nested "response" object.
                    if (status.equals("success")) {
                       openTransactionSuccessDialog(transactionReference,response);
                    } else if (status.equals("exception")) {
                        Toast.makeText(getApplicationContext(), mResponse, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("failure")) {
                        openTransactionNotSuccessDialog(transactionReference,mResponse);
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
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Not cancelable, so only the OK button closes it; the message argument is not shown in the
     * dialog.
     */
    private void openTransactionNotSuccessDialog(String transactionReference, String message) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_transaction_not_success, null);
        ((TextView) view.findViewById(R.id.referenceId)).setText("Reference Id:  " + transactionReference);
        aBuilder.setView(view);
        final AlertDialog dialog = aBuilder.show();
        (view.findViewById(R.id.okButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Not cancelable; its OK button is the way forward from this screen after a successful
     * purchase.
     */
    private void openTransactionSuccessDialog(String transactionReference, final JSONObject response) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_transaction_success, null);
        ((TextView) view.findViewById(R.id.referenceId)).setText("Reference Id:  " + transactionReference);
        (view.findViewById(R.id.okButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses this activity's own intent, keeping the extras it was launched with, then
                // adds the banner ids and redirects it to SponsorBannerActivity.
                Intent toSponsorBannerIntent = getIntent();
                try {
                    // The toast appears before parsing, so it shows even if the banner fields are
                    // missing and the catch branch runs.
                    Toast.makeText(PaymentSponsorPlanActivity.this,"Your Sponsor banner has been created successfully",Toast.LENGTH_LONG).show();
                    // Reads response.response.banner.id; if any level is absent, the JSONException
                    // branch keeps the user on this screen.
                    toSponsorBannerIntent.putExtra("id",response.getJSONObject("response").getJSONObject("banner").getString("id"));
                    toSponsorBannerIntent.putExtra("user_subscription_plan_id",response.getJSONObject("response").getJSONObject("banner").getString("user_subscription_plan_id"));
                    toSponsorBannerIntent.setClass(getApplicationContext(),SponsorBannerActivity.class);
                    startActivity(toSponsorBannerIntent);
                    // Finishing removes the payment screen, so going back from the banner screen
                    // does not return here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
        aBuilder.setView(view);
        aBuilder.show();
    }

    /**
     * Checks run in order and stop at the first failure, which gets its own toast. The length
     * check counts the trimmed raw text including inner spaces, so "1234 567" (8 characters)
     * passes here and is left to Card.validNumber.
     */
    private boolean isValidateSelf() {
        String cVal = cardNumberEText.getText().toString().trim();
        String expiryMonth = expireMonthTView.getText().toString().trim();
        String expiryYear = expireYearTView.getText().toString().trim();
        String cvcVal = cardCVCEText.getText().toString().trim();
        if ((cVal.isEmpty()) || cVal.length() < 8) {
            Toast.makeText(this, R.string.enter_card_no, Toast.LENGTH_SHORT).show();
            return false;
        } else if (expiryMonth.equals("Month") || expiryYear.equals("Year")) {
            Toast.makeText(this, R.string.enter_expiry, Toast.LENGTH_SHORT).show();
            return false;
        } else if (cvcVal.isEmpty()) {
            Toast.makeText(this, R.string.enter_cvc, Toast.LENGTH_SHORT).show();
            return false;
        } else if ((((CheckBox) findViewById(R.id.termsCheckBox)).isChecked()) == false) {
            Toast.makeText(getApplicationContext(), R.string.please_accept_terms, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Applies the SDK's own number, expiry and CVC checks in that order so the user sees which
     * part is wrong; makePayment still calls card.isValid() afterwards.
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
     * Closes the screen without any payment step.
     */
    public void backButton(View view){
        finish();
    }

}
