/*
 * Shows the premium plan offer. Users who are not yet premium have the plan fetched by POST,
 * stored as one DataObjectList and shown in the upgrade label; premium users skip the fetch and
 * see "Manage Premium". Tapping that label either opens plan management, or shows a confirmation
 * dialog built from the stored plan that leads to the payment screen. Two links open web pages
 * through ACTION_VIEW, and the back image closes the screen.
 */
package com.lanvitra.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.Models.DataObjectList;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.PreferenceStore;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PremiumPlanActivity extends AppCompatActivity implements View.OnClickListener, Constants{


    private TextView tvFindOutMore, tvUpdateNow, tvSite;
    private ImageView imgBack;
    /**
     * Filled only by a successful plan fetch. It stays null for premium users and after any failed
     * fetch, which checkPremiumAndContinue checks before using it.
     */
    private DataObjectList dataObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_plan);
        
        // Views must be looked up before handleListener attaches click listeners and before the
        // label is set below.
        getIds();
        
        handleListener();
        // Premium users never fetch the plan, so dataObj stays null for them; their path never
        // reads it.
        if(PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")){
            tvUpdateNow.setText("Manage Premium");

        }else{
            getPremiumPlanDetails();

        }

        // Only shows a dialog; for non-premium users the plan request is already queued.
        if(!Utils.isConnectedToNetwork(this))
        {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    /**
     * Fetches the plan for the stored user id; only the first element of each returned array is
     * used.
     */
    private void getPremiumPlanDetails() {
        MyProgressDialog.showPDialog(PremiumPlanActivity.this);

        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.biz-portal.example/api/v2/premiumPlan",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hidePDialog();
                        Log.d("Response data >>>", response);
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject)json;
                                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                                String msg = jsonObject.has("response") ? jsonObject.getString("response") : "";

                                if (status.equals("success")) {
                                    JSONArray dataAarray = jsonObject.getJSONArray("response");

                                    // getJSONObject(0) throws JSONException on an empty array; the
                                    // catch below turns that into the unable-to-fetch toast and
                                    // leaves dataObj null.
                                    int id = dataAarray.getJSONObject(0).getInt("id");
                                    String price = dataAarray.getJSONObject(0).getString("price");
                                    String currency = dataAarray.getJSONObject(0).getString("currency");

                                    JSONArray dataPlan = jsonObject.getJSONArray("plan");
                                    String planPrice = dataPlan.getJSONObject(0).getString("plan_price");

                                    // Combines the user's price and currency from "response" with
                                    // the plan price from "plan"; the plan name is fixed as
                                    // "Premium".
                                    dataObj = new DataObjectList(id, planPrice, "Premium", price, currency);

                                    // For example, a price of 9 and a currency of USD give
                                    // "Upgrade Now 9 USD/Month".
                                    tvUpdateNow.setText("Upgrade Now "+price+" "+currency+"/Month");

                                } else if (status.equals("exception")) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                } else if (status.equals("failure")) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hidePDialog();
                Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("userId", ""+PreferenceStore.getPreference(
                        getApplicationContext()).getInt("id"));

                Log.d("MAP>>>", ""+params.toString());

                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(sr);
    }


    private void getIds() {
        tvFindOutMore = (TextView)findViewById(R.id.tv_find_out_more);
        tvUpdateNow = (TextView)findViewById(R.id.tv_update_now);
        tvSite = (TextView)findViewById(R.id.tv_site);
        imgBack = (ImageView)findViewById(R.id.img_back);

        
    }
    
    private void handleListener() {
        tvFindOutMore.setOnClickListener(this);
        tvUpdateNow.setOnClickListener(this);
        tvSite.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        
    }

    /**
     * Dispatches by view id; handleListener attached this activity as the listener for all four
     * views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		
		case R.id.tv_site:
			site();
			break;
			
		case R.id.tv_find_out_more:
			findOutMore();
			break;

        case R.id.tv_update_now:
            checkPremiumAndContinue();
            break;
                
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
    }

	/**
	 * Checks premium status first, so the null dataObj of premium users is never reached. A
	 * non-premium user whose fetch failed or is still pending gets a toast instead.
	 */
	private void checkPremiumAndContinue() {
    	if(PreferenceStore.getPreference(getApplicationContext()).getBooleanBusinessStatus("isBusinessPremium")){
    		startActivity(new Intent(getApplicationContext(), ManagePremiumPlanActivity.class));
    	}else if (dataObj == null) {
    		// Plan details not loaded yet
    		Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
    	}else{
    		// Full-screen translucent dialog without a title; the animation style is set on its
    		// window attributes before show, so it applies when the dialog appears.
    		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    		dialog.setContentView(R.layout.layout_confirm_subscription_payment);
    		dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

    	    ImageView btnBack = (ImageView) dialog.findViewById(R.id.backButton);
    	    TextView tvName = (TextView) dialog.findViewById(R.id.planName);
    	    TextView tvPrice = (TextView) dialog.findViewById(R.id.planPrice);
    	    TextView btnNext = (TextView) dialog.findViewById(R.id.proceedButton);

            TextView amount = (TextView) dialog.findViewById(R.id.tv_amount);
            // The amount, total and price lines all show the same stored price and currency;
            // nothing is added to the total here.
            amount.setText(dataObj.getUserPrice()+" "+dataObj.getUserCurr());

            TextView totalPrice = (TextView) dialog.findViewById(R.id.planTotalPrice);
            totalPrice.setText(dataObj.getUserPrice()+" "+dataObj.getUserCurr());
    	    
    	    tvName.setText("Premium");
            tvPrice.setText(dataObj.getUserPrice()+" "+dataObj.getUserCurr());

            TextView tvNote = (TextView) dialog.findViewById(R.id.note);
            tvNote.setText(R.string.note_premium);
    	    
    	    btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
    	    
    	    btnNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is closed first, then the stored plan is passed to the payment
					// screen as the "planDataObj" extra.
					dialog.dismiss();
					
					Intent paymentPlan = new Intent(getApplicationContext(), PaymentPremiumPlanActivity.class);
					paymentPlan.putExtra("planDataObj", dataObj);
					startActivity(paymentPlan);
					
				}
			});
    	    
    	    dialog.show();	
    	}
	}
	
	/**
	 * Opens the site in whichever app handles ACTION_VIEW for web links.
	 */
	private void site() {
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.biz-portal.example")));	
	}
	
	/**
	 * Works like site, but opens the premium plans page.
	 */
	private void findOutMore() {
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.biz-portal.example/business-premium-membership-plans")));	
	}

}
