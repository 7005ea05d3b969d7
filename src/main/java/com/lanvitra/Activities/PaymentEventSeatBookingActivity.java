/*
 * Collects card details for a seat booking, charges the card through the Paystack SDK, and then
 * records the booking on the server. onCreate reads the amount, seat count, event and chosen
 * seating plans from the launching Intent, shows the totals, and starts a POST that looks up the
 * event owner's subaccount code. makePayment validates the form and then the card, builds a Charge
 * and passes it to performCharge. The callbacks of performCharge keep the transaction reference
 * and hand it to saveTransactionToServer, whose response leads to a success dialog, a failure
 * dialog or a toast. A progress dialog is shown before each network or charge step and hidden in
 * its success and error callbacks.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.Models.BuySeatingPlan;
import com.lanvitra.Models.EventDetailClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PaymentEventSeatBookingActivity extends AppCompatActivity implements Constants {

    private EditText cardNumberEText = null, cardCVCEText = null;
    private TextView expireMonthTView = null, expireYearTView = null;
    /**
     * totalAmount is the NGN total that is charged; totalAmountUser is the same total in the
     * user's currency, used only for display and for the booking record. Both stay 0 if the
     * launching Intent lacks the extras.
     */
    private float totalAmount = 0f, totalAmountUser = 0f;
    private int totalSeats = 0;
    private EventDetailClass eventDetail = null;
    /**
     * Seating plans chosen on the previous screen; only entries with a non-zero entered seat count
     * are sent with the booking.
     */
    private ArrayList<BuySeatingPlan> buySeatingPlenAList = null;
    /**
     * subAccountId stays null until the subaccount lookup succeeds. transactionReference holds the
     * latest reference the SDK reported for the current charge attempt.
     */
    private String subAccountId = null, transactionReference = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_screen);

        this.cardNumberEText = (EditText) findViewById(R.id.cardNumber);
        this.cardCVCEText = (EditText) findViewById(R.id.cardCVC);
        this.expireMonthTView = (TextView) findViewById(R.id.expireMonth);
        this.expireYearTView = (TextView) findViewById(R.id.expireYear);

        totalAmount = getIntent().getFloatExtra("amount", 0f);
        totalSeats = getIntent().getIntExtra("seats", 0);
        // eventDetail is dereferenced later in onCreate, in the lookup request and in the booking
        // body, so the caller must supply the "eventObj" extra.
        eventDetail = (EventDetailClass) getIntent().getSerializableExtra("eventObj");
        buySeatingPlenAList = (ArrayList<BuySeatingPlan>) getIntent().getSerializableExtra("seatsAList");
        totalAmountUser = getIntent().getFloatExtra("amountUser", 0f);

        /*Set total amount with sign*/
        ((TextView) findViewById(R.id.totalAmnt)).setText(String.format("%.2f", totalAmount) + " NGN");

        ((LinearLayout) ((TextView) findViewById(R.id.totalAmntUser)).getParent()).setVisibility(View.VISIBLE);
        /*Set total amount with user currency sign when user currency is different to NGN*/
        if (PreferenceStore.getPreference(getApplicationContext()).getInt("businessId") == -1) {
            ((LinearLayout) ((TextView) findViewById(R.id.totalAmntUser)).getParent()).setVisibility(View.GONE);
        } else if (eventDetail.getSeatingPlensAList().get(0).getCurrUser().trim().equalsIgnoreCase("NGN")) {
            ((LinearLayout) ((TextView) findViewById(R.id.totalAmntUser)).getParent()).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.totalAmntUser)).setText(String.format("%.2f", totalAmountUser) + " " + eventDetail.getSeatingPlensAList().get(0).getCurrUser());
        }

        // The user-currency row above is visible by default. It is hidden when the stored
        // businessId is -1 or when the first seating plan's currency is NGN; otherwise it shows,
        // for example, 3.5 as "3.50 USD".
        manageExpiryDropDowns();
        // get Sub Account id
        getSubAccountOfBusinessUser();

        // This check runs after the lookup request is already queued; it only shows a dialog and
        // does not stop the screen.
        if (Utils.isConnectedToNetwork(this) == false) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    public void tAndCButton(View view) {
        startActivity(new Intent(getApplicationContext(), TermAndConditionActivity.class));
    }

    /**
     * Posts the event owner's user id and keeps the returned "subaccount_code", so that the charge
     * is attached to that business's subaccount.
     */
    private void getSubAccountOfBusinessUser() {

        MyProgressDialog.showPDialog(this);
        String url = "https://www.ticketing.example/api/v2/get/user-account/details";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response){
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try{

                    // nextValue lets a body that is not a JSON object, such as an array or a bare
                    // string, be caught by the else branch below instead of throwing.
                    Object json = new JSONTokener(response).nextValue();
                    String status = "", strResponse = "";
                    if (json instanceof JSONObject){
                        if (((JSONObject)json).has("status"))
                            status = ((JSONObject)json).getString("status");
                        if (((JSONObject)json).has("response"))
                            strResponse = ((JSONObject)json).getString("response");
                        // A missing "status" leaves it as "", which matches neither branch, so
                        // nothing is stored and no message is shown.
                        if (status.equals("success")) {

                            // For Success
                            JSONObject object = ((JSONObject)json).getJSONObject("response");
                            // If the user pays before this response arrives, makePayment sends the
                            // charge without a subaccount.
                            subAccountId = object.getString("subaccount_code");

                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d( "Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + eventDetail.getEventUserId());    //BUSINESS USER ID
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Both expiry fields are plain TextViews that open the same list picker, with the month or
     * year array and a title.
     */
    private void manageExpiryDropDowns() {
        expireMonthTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openValuePickerDialog(view, Constants.EXPIRY_MONTH_ARR, "Month");
            }
        });

        expireYearTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openValuePickerDialog(view, Constants.EXPIRY_YEAR_ARR, "Year");
            }
        });
    }

    /**
     * The dialog is shown before its rows are filled, because each row's click handler needs the
     * shown AlertDialog so it can dismiss it.
     */
    private void openValuePickerDialog(final View anchorView, final String[] valuesStr, String title) {
        AlertDialog.Builder popupOneDialog = new AlertDialog.Builder(this);
        View popupOneView = LayoutInflater.from(PaymentEventSeatBookingActivity.this).inflate(R.layout.popup_choose_category_layout, null);
        popupOneDialog.setView(popupOneView);

        ((TextView) popupOneView.findViewById(R.id.catTitle)).setText(title);
        AlertDialog popupDialog = popupOneDialog.show();
        setDataToCatView(anchorView, popupOneView, valuesStr, popupDialog);
    }

    /**
     * Rebuilds the list with one inflated row per value and hides each row's image container.
     * Tapping a row copies its text into anchorView, for example "07" into the month field, and
     * closes the dialog.
     */
    private void setDataToCatView(final View anchorView, View popUpView, final String[] valuesStrArrTemp, final AlertDialog popupDialog) {
        final LinearLayout popupContainerLo = (LinearLayout) popUpView.findViewById(R.id.popupCatContainer);
        popupContainerLo.removeAllViews();

        for (int i = 0; i < valuesStrArrTemp.length; i++) {
            final View singleRowView = LayoutInflater.from(PaymentEventSeatBookingActivity.this).inflate(R.layout.layout_single_popup_category, null);
            singleRowView.setClickable(true);
            final ImageView popCatImageView = (ImageView) singleRowView.findViewById(R.id.popupCatImageView);
            final TextView popCatTitle = (TextView) singleRowView.findViewById(R.id.popupCatTitle);

            ((View) popCatImageView.getParent()).setVisibility(View.GONE);
            popCatTitle.setText(valuesStrArrTemp[i]);

            // The loop variable cannot be captured by the anonymous listener, so a final copy of
            // it is taken.
            final int index = i;
            singleRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) anchorView).setText(valuesStrArrTemp[index]);
                    popupDialog.dismiss();
                }
            });
            popupContainerLo.addView(singleRowView);
        }
        popupContainerLo.setVisibility(View.VISIBLE);
    }

    /**
     * Bound from the layout. The order of checks is: fields filled and terms accepted, then each
     * card field checked by the SDK, then the whole card. Only after all of them pass is the
     * progress dialog shown and the charge started.
     */
    public void makePayment(View view) {

        if (!isValidateSelf())
            return;

        String cardNumber = cardNumberEText.getText().toString().trim();
        // parseInt relies on isValidateSelf having already rejected the "Month" and "Year"
        // placeholder text, so only a picked value reaches this line.
        int expMonth = Integer.parseInt(expireMonthTView.getText().toString().trim());
        int expYear = Integer.parseInt(expireYearTView.getText().toString().trim());
        String cvc = cardCVCEText.getText().toString().trim();

        Card card = new Card(cardNumber, expMonth, expYear, cvc);

        // isValidate gives a separate message for a bad number, expiry or CVC. card.isValid below
        // is the final combined check.
        if (!isValidate(card))
            return;

        if (!card.isValid()) {
            Toast.makeText(this, R.string.invalid_card, Toast.LENGTH_SHORT).show();
            return;
        }

        Charge charge = new Charge();
        charge.setCard(card);
        // Paystack takes the amount in the smallest currency unit, so NGN 1250.50 becomes 125050.
        // Math.round(float) returns an int.
        charge.setAmount(Math.round(totalAmount * 100));
        charge.setEmail(PreferenceStore.getPreference(getApplicationContext()).getString("email"));
        // The subaccount is attached only when the lookup has already succeeded.
        if (subAccountId != null)
            charge.setSubaccount(subAccountId);

        MyProgressDialog.showPDialog(PaymentEventSeatBookingActivity.this);
        performCharge(charge);

    }

    public void performCharge(Charge charge) {
        // Cleared so that a reference from an earlier failed attempt cannot be posted for this
        // charge.
        transactionReference = null;
        //create a Transaction Callback

        PaystackSdk.chargeCard(this, charge, new Paystack.TransactionCallback() {
            @Override
            public void onSuccess(Transaction transaction) {

                MyProgressDialog.hidePDialog();
                // This is called only after transaction is successful
                Log.d("PAYMENT", "Success");
                // If the SDK gives no reference here, the value saved by beforeValidate, or null,
                // is what gets posted.
                if (transaction != null && transaction.getReference() != null)
                    transactionReference = transaction.getReference();
                saveTransactionToServer(transactionReference);


            }

            @Override
            public void beforeValidate(Transaction transaction) {
                // This is called only before requesting OTP
                // Save reference so you may send to server. If
                // error occurs with OTP, you should still verify on server
                Log.d("PAYMENT", "beforeOTP");
                // Saved before OTP so that, if the OTP step later fails, onError still has a
                // reference to send to the server.
                if (transaction != null && transaction.getReference() != null)
                    transactionReference = transaction.getReference();
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {
                // handle error here
                MyProgressDialog.hidePDialog();
                Log.d("PAYMENT", "Error");
                error.printStackTrace();
                String msg = error.getMessage();
                if (msg == null) msg = error.getLocalizedMessage();
                if (msg == null) msg = getResources().getString(R.string.payment_unsuccessful);

                Toast.makeText(PaymentEventSeatBookingActivity.this, msg, Toast.LENGTH_LONG).show();

                // A reference from the failed transaction replaces any reference saved during
                // beforeValidate.
                if (transaction != null && transaction.getReference() != null)
                    transactionReference = transaction.getReference();

                // When any reference is known, the attempt is still posted so the server can
                // decide its outcome. With no reference, only the error toast is shown.
                if(transactionReference != null)
                    saveTransactionToServer(transactionReference);

            }

        });
    }


    /**
     * Turns each plan with seats entered into a JSON object built from its plan map. For example,
     * plans with 2, 0 and 1 seats yield an array of two objects.
     */
    private JSONArray getArrengedPlan(){

        JSONArray array = new JSONArray();
        for (BuySeatingPlan object: buySeatingPlenAList){
            if (object.getEnteredSeats() != 0)
                array.put(new JSONObject(object.getPlanHashMap()));
        }
        return array;
    }

    /**
     * Builds the booking body and posts it as JSON. Every scalar value is sent as a string by
     * concatenating it with "", so totalAmount 1250.5 becomes "1250.5". The status in the response
     * chooses the dialog that follows.
     */
    private void saveTransactionToServer(final String transactionRef) {
        JSONObject buyObject = new JSONObject();
        try {
            // This is the paying user's own id, read from preferences, not the event owner's id
            // used in the subaccount lookup.
            buyObject.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
            buyObject.put("reference_id", transactionRef);
            buyObject.put("businessId", "" + eventDetail.getBusinessId());
            buyObject.put("businessEventId", "" + eventDetail.getEventId());
            buyObject.put("total_seats", "" + totalSeats);
            buyObject.put("total_price", "" + totalAmount);
            buyObject.put("user_amount", "" + totalAmountUser);
            // The user currency comes from the first seating plan, as in onCreate.
            buyObject.put("user_currency", ""+eventDetail.getSeatingPlensAList().get(0).getCurrUser());
            buyObject.put("seatsBooked", getArrengedPlan());
            buyObject.put("transactionDate", Utils.getCurrentTimeString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("JO>>", buyObject.toString());

        MyProgressDialog.showPDialog(this);
        String url = "https://www.ticketing.example/api/post/event/bookingTickets";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, buyObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response.toString());
                try {
                    String status = "", strResponse = "";
                    if (response.has("status"))
                        status = response.getString("status");
                    if (response.has("response"))
                        strResponse = response.getString("response");

                    // "success" leads to history, "exception" shows the server message, and
                    // "failure" shows the failure dialog with the reference. Any other status only
                    // hides the progress dialog.
                    if (status.equals("success")) {
                        openTransactionSuccessDialog(transactionRef, response);

                    } else if (status.equals("exception")) {
                        Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_SHORT).show();

                    } else if (status.equals("failure")) {
                        // Show payment not successfull card dialog
                        openTransactionNotSuccessDialog(transactionRef, strResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // hide the progress dialog
                MyProgressDialog.hidePDialog();
                Log.d( "Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();

            }
        });


        //Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * The dialog cannot be cancelled, so it stays until OK is pressed. OK only dismisses it, which
     * leaves the user on this screen with the form still filled in.
     */
    private void openTransactionNotSuccessDialog(String transactionRef, String strResponse) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        View transactionNotSuccessView = LayoutInflater.from(this).inflate(R.layout.layout_transaction_not_success, null);
        TextView referenceTView = (TextView) transactionNotSuccessView.findViewById(R.id.referenceId);
        referenceTView.setText("Reference Id:  " + transactionRef);
        alertDialogBuilder.setView(transactionNotSuccessView);
        final AlertDialog transactionSuccessDialog = alertDialogBuilder.show();

        transactionNotSuccessView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                transactionSuccessDialog.dismiss();
            }
        });
    }

    /**
     * The success dialog cannot be cancelled either, so OK is the only way forward from it.
     */
    private void openTransactionSuccessDialog(String transactionRef, JSONObject response) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        View transactionSuccessView = LayoutInflater.from(this).inflate(R.layout.layout_transaction_success, null);
        TextView referenceTView = (TextView) transactionSuccessView.findViewById(R.id.referenceId);
        referenceTView.setText("Reference Id:  " + transactionRef);
        transactionSuccessView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), TransactionHistoryActivity.class);
                // Clearing the task removes this screen and the booking screens behind it from the
                // back stack. The isFromBooking extra tells TransactionHistoryActivity where it
                // was opened from.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("isFromBooking", true);
                startActivity(intent);
                finish();
            }
        });
        alertDialogBuilder.setView(transactionSuccessView);
        alertDialogBuilder.show();
    }

    /**
     * Checks presence only and returns at the first problem, each with its own toast. The SDK
     * checks in isValidate run only after this one passes.
     */
    private boolean isValidateSelf() {

        String cardNumber = cardNumberEText.getText().toString().trim();
        String expMonth = expireMonthTView.getText().toString().trim();
        String expYear = expireYearTView.getText().toString().trim();
        String cvc = cardCVCEText.getText().toString().trim();

        // Fewer than 8 characters counts as not entered, so "1234" gives the enter-card-number
        // message rather than the invalid-card message.
        if (cardNumber.isEmpty() || cardNumber.length() < 8) {
            Toast.makeText(this, R.string.enter_card_no, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The pickers show "Month" and "Year" until a value is chosen, so either text still being
        // there means no expiry was selected.
        if (expMonth.equals("Month") || expYear.equals("Year")) {
            Toast.makeText(this, R.string.enter_expiry, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (cvc.isEmpty()) {
            Toast.makeText(this, R.string.enter_cvc, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The terms checkbox is read directly from the layout each time, so unticking it after a
        // failed attempt blocks the next one.
        if (!((CheckBox) findViewById(R.id.termsCheckBox)).isChecked()) {
            Toast.makeText(getApplicationContext(), R.string.please_accept_terms, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Checks number, expiry and CVC in that order using the SDK's Card, so only the first failing
     * field is reported.
     */
    private boolean isValidate(Card card) {

        if (!card.validNumber()) {
            Toast.makeText(this, R.string.enter_valid_card, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!card.validExpiryDate()) {
            Toast.makeText(this, R.string.enter_valid_expiry_date, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!card.validCVC()) {
            Toast.makeText(this, R.string.enter_valid_cvc, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Bound from the layout; it closes this screen without cancelling a request or charge already
     * in progress.
     */
    public void backButton(View view) {
        finish();
    }

}
