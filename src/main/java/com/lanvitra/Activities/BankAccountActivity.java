/*
 * Lets the user view and save one payout bank account. On open, the saved account is fetched, and
 * if it exists the form is filled and the button reads "Update". The bank is picked from a list
 * dialog that is loaded from the server on the first tap and then kept in two parallel lists of
 * names and codes. Saving checks that a bank, an account number and an account name are all set,
 * posts them with the user id, and on success returns RESULT_OK and closes. Every request shows
 * the shared progress dialog and hides it in both its success and error callbacks.
 */
package com.lanvitra.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows and saves the user's payout bank account (bank, account number, account name). A saved
 * account returns RESULT_OK to the caller.
 */
public class BankAccountActivity extends AppCompatActivity implements Constants {

    private TextView bankNameTView = null;
    private EditText accountNumberEText = null;
    private EditText accountNameEText = null;

    /**
     * The name and code lists are filled together in one loop, so index i in one matches index i
     * in the other, and the picker relies on that.
     */
    private ArrayList<String> bankNamesAList = new ArrayList<>();
    private ArrayList<String> bankCodesAList = new ArrayList<>();
    /**
     * Set either from the saved account or from a pick in the dialog. An empty code means no bank
     * has been chosen, which saveButton rejects.
     */
    private String selectedBankName = "";
    private String selectedBankCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account);

        bankNameTView = (TextView) findViewById(R.id.bankNameTView);
        accountNumberEText = (EditText) findViewById(R.id.accountNumberEText);
        accountNameEText = (EditText) findViewById(R.id.accountNameEText);

        // Returning here skips the account fetch while offline, so the form stays empty until the
        // screen is opened again.
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
            return;
        }
        getAccountDetails();
    }

    /**
     * "success" fills the form with the saved account; "exception" means none is saved yet.
     */
    private void getAccountDetails() {
        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_ACCOUNT_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    // nextValue tells a JSON object apart from other replies; anything that is not
                    // an object leads to the "unable to fetch" toast.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonO = (JSONObject) json;
                        String status = "";
                        if (jsonO.has("status"))
                            status = jsonO.getString("status");
                        String message = "";
                        // On success "response" holds an object; getString returns its JSON text,
                        // but message is only shown for "failure".
                        if (jsonO.has("response"))
                            message = jsonO.getString("response");

                        if (status.equals("success")) {
                            // Each getString here throws JSONException if a key is missing, which
                            // is caught below and shown as the "unable to fetch" toast.
                            JSONObject object = jsonO.getJSONObject("response");
                            selectedBankName = object.getString("bank_name");
                            selectedBankCode = object.getString("bank_code");
                            bankNameTView.setText(selectedBankName);
                            accountNumberEText.setText(object.getString("account_number"));
                            accountNameEText.setText(object.getString("account_name"));
                            ((TextView) findViewById(R.id.saveButton)).setText("Update");
                        } else if (status.equals("exception")) {
                            // No account saved yet: the empty form stays.
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The bank list is fetched on the first tap and then kept.
     */
    public void chooseBankButton(View view) {
        // The list is fetched only while it is empty. A failed fetch leaves it empty, so the next
        // tap tries again.
        if (bankNamesAList.size() > 0)
            openBankListPopup();
        else
            getBankList();
    }

    /**
     * The bank list replies {"status":true,"data":[{"name":..,"code":..},..]}.
     */
    private void getBankList() {
        MyProgressDialog.showPDialog(this);
        // A GET with no parameters, so the bank list does not depend on the user.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_GET_BANK_ACCOUNTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonO = (JSONObject) json;
                        String status = "";
                        if (jsonO.has("status"))
                            status = jsonO.getString("status");

                        // Status is compared as text. getString turns a JSON boolean true into
                        // "true", so both a boolean and a string pass this check.
                        if (status.equals("true")) {
                            JSONArray jsonArray = jsonO.getJSONArray("data");
                            // Both lists are cleared before refilling, so a second load does not
                            // add duplicates.
                            bankNamesAList.clear();
                            bankCodesAList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                bankNamesAList.add(object.getString("name"));
                                bankCodesAList.add(object.getString("code"));
                            }
                            // The picker opens straight away, so the first tap both loads the list
                            // and shows it.
                            openBankListPopup();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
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
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void openBankListPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Bank");
        builder.setItems(bankNamesAList.toArray(new String[bankNamesAList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index and is used in both lists. Because the lists are
                // parallel, the name and code stay paired.
                selectedBankName = bankNamesAList.get(which);
                selectedBankCode = bankCodesAList.get(which);
                bankNameTView.setText(selectedBankName);
            }
        });
        builder.show();
    }

    public void saveButton(View view) {
        // The values are trimmed and made final so the getParams override below sends exactly what
        // was checked.
        final String accountNumber = accountNumberEText.getText().toString().trim();
        final String accountName = accountNameEText.getText().toString().trim();

        // Any empty field stops the save before a request is made or the progress dialog is shown.
        if (selectedBankCode.isEmpty() || accountNumber.isEmpty() || accountName.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.please_fill_all_required_field, Toast.LENGTH_SHORT).show();
            return;
        }

        MyProgressDialog.showPDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ADD_ACCOUNT_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", response);
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonO = (JSONObject) json;
                        String status = "";
                        if (jsonO.has("status"))
                            status = jsonO.getString("status");
                        String message = "";
                        if (jsonO.has("response"))
                            message = jsonO.getString("response");

                        if (status.equals("success")) {
                            Toast.makeText(getApplicationContext(), "Bank account saved.", Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the caller that an account now exists. The screen
                            // closes only on success.
                            setResult(RESULT_OK);
                            finish();
                        } else if (status.equals("exception")) {
                            // Both "exception" and "failure" show the server's text and keep the
                            // form open for another try.
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_save_data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.unable_to_save_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                // The display name is sent along with the code, whether it came from the saved
                // account or from a fresh pick.
                params.put("bankName", selectedBankName);
                params.put("bankCode", selectedBankCode);
                params.put("accountNumber", accountNumber);
                params.put("accountName", accountName);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    public void backButton(View view) {
        finish();
    }
}
