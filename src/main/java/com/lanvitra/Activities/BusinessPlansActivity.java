/*
 * Shows four business ad plans and starts the purchase of one. onCreate binds the price labels,
 * bolds the leading text of the feature labels and posts a request whose response fills arrayList
 * and then the price labels. The example buttons open a popup with bolded character ranges. Each
 * buy button opens a confirmation dialog for the plan at index 0 to 3, and proceeding passes that
 * plan object and an index-specific extra to PaymentBusinessPlanActivity. arrayList is the only
 * shared state: the response adds to it in server order, and buyPlan and setPricesForPlans read it
 * by position.
 */
package com.lanvitra.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BusinessPlansActivity extends AppCompatActivity implements Constants{

    /**
     * Empty until the plan request succeeds. Index order follows the server's response array, and
     * the buy buttons rely on that order.
     */
    private List<DataObjectList> arrayList = new ArrayList<>();

    private TextView priceBElite=null;
    private TextView priceBPro=null;
    private TextView priceBStd=null;
    private TextView priceBTop=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_plans);

        init();
        setSpannableEffects();

        // The request is queued before the network check, so without a connection the error
        // listener's toast may appear along with the no-network dialog.
        getDataForBusinessPlan();

        if(!Utils.isConnectedToNetwork(BusinessPlansActivity.this)){
            NoNetworkConnDialog.showErrorDialog(BusinessPlansActivity.this);
        }
    }

    private void init(){
        priceBElite = (TextView) findViewById(R.id.priceBElite);
        priceBPro = (TextView) findViewById(R.id.priceBPro);
        priceBStd = (TextView) findViewById(R.id.priceBStd);
        priceBTop = (TextView) findViewById(R.id.priceBTop);

    }

    private void setSpannableEffects(){
        TextView eliteDisplay1 = (TextView)findViewById(R.id.ev_elite_display_1);
        TextView eliteDisplay2 = (TextView)findViewById(R.id.ev_elite_display_2);
        TextView eliteLoc = (TextView)findViewById(R.id.ev_elite_display_loc);

        TextView proDisplay1 = (TextView)findViewById(R.id.ev_pro_display_1);
        TextView proDisplay2 = (TextView)findViewById(R.id.ev_pro_display_2);
        TextView proLoc = (TextView)findViewById(R.id.ev_pro_display_loc);

        TextView stdDisplay1 = (TextView)findViewById(R.id.ev_std_display_1);
        TextView stdDisplay2 = (TextView)findViewById(R.id.ev_std_display_2);
        TextView stdLoc = (TextView)findViewById(R.id.ev_std_display_loc);

        TextView topDisplay1 = (TextView)findViewById(R.id.ev_top_display_1);
        TextView topDisplay2 = (TextView)findViewById(R.id.ev_top_display_2);





        // Each span bolds a fixed prefix: the first 11 characters for display labels and the first
        // 21 for location labels. A span end past the text length makes setSpan throw
        // IndexOutOfBoundsException, so each label's text must be at least that long.
        SpannableString ss1=  new SpannableString(eliteDisplay1.getText());
        ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        eliteDisplay1.setText(ss1);

        SpannableString ss2=  new SpannableString(eliteDisplay2.getText());
        ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        eliteDisplay2.setText(ss2);

        SpannableString ss3=  new SpannableString(eliteLoc.getText());
        ss3.setSpan(new StyleSpan(Typeface.BOLD), 0, 21, 0);
        eliteLoc.setText(ss3);


        SpannableString ss4=  new SpannableString(proDisplay1.getText());
        ss4.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        proDisplay1.setText(ss4);

        SpannableString ss5=  new SpannableString(proDisplay2.getText());
        ss5.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        proDisplay2.setText(ss5);

        SpannableString ss6=  new SpannableString(proLoc.getText());
        ss6.setSpan(new StyleSpan(Typeface.BOLD), 0, 21, 0);
        proLoc.setText(ss6);



        SpannableString ss7=  new SpannableString(stdDisplay1.getText());
        ss7.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        stdDisplay1.setText(ss7);

        SpannableString ss8=  new SpannableString(stdDisplay2.getText());
        ss8.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        stdDisplay2.setText(ss8);

        SpannableString ss9=  new SpannableString(stdLoc.getText());
        ss9.setSpan(new StyleSpan(Typeface.BOLD), 0, 21, 0);
        stdLoc.setText(ss9);


        SpannableString ss10=  new SpannableString(topDisplay1.getText());
        ss10.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        topDisplay1.setText(ss10);

        SpannableString ss11=  new SpannableString(topDisplay2.getText());
        ss11.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        topDisplay2.setText(ss11);

    }


    /**
     * st and en are paired by index as start (inclusive) and end (exclusive) character offsets
     * into the popup's description string. They have to stay in step with that string resource's
     * text.
     */
    public void exampleButton(View view){

        if(view.getId()==R.id.eliteEx){
            Integer[] st ={37,74,107,177,209};
            Integer[] en ={44,87,116,202,216};
            openExPopup(R.string.b_ads_elite,R.string.b_pop_elite,R.drawable.rounded_top_corners_b_inner_nb, st, en);
        }else if(view.getId()==R.id.proEx){
            Integer[] st ={37,64,99,132,202,234};
            Integer[] en ={44,69,113,142,227,270};
            openExPopup(R.string.b_ads_professional,R.string.b_pop_pro,R.drawable.rounded_top_corners_ev_inner_g, st, en);
        }else if(view.getId()==R.id.stdEx){
            Integer[] st ={37,64,88,122,156,226,258};
            Integer[] en ={44,69,93,136,165,250,263};
            openExPopup(R.string.b_ads_standard,R.string.b_pop_std,R.drawable.rounded_top_corners_ads_inner_b, st, en);
        }
    }




    /**
     * header_s and ads_pop_s are string resource ids, headerBG is a drawable resource id, and
     * start/end are the bold ranges passed to the loop below.
     */
    private void openExPopup(int header_s, int ads_pop_s, int headerBG, Integer[] start, Integer[] end){
        AlertDialog.Builder builder = new AlertDialog.Builder(BusinessPlansActivity.this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.popup_ads_ex, null);

        builder.setView(dialogView);
        // show() both creates and displays the dialog. The returned instance is kept so the close
        // button can dismiss it.
        final AlertDialog dialog = builder.show();

        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView btn_close = (TextView)dialogView.findViewById(R.id.closeButton);
        TextView bold = (TextView)dialogView.findViewById(R.id.sx_pop_txt);
        TextView popHeader = (TextView)dialogView.findViewById(R.id.exPopHeader);


        String description=getResources().getString(ads_pop_s);
        SpannableString spannableString=  new SpannableString(description);

        // make parts of the string bold
        for(int i=0; i<start.length; i++){
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start[i], end[i], 0);
        }
        bold.setText(spannableString);


        // Line breaks in the header resource are replaced with spaces, so the popup header shows
        // the text on one line.
        popHeader.setText(getResources().getString(header_s).replaceAll("\n"," "));
        popHeader.setBackgroundResource(headerBG);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Both this handler and siteButton send the same web page to an external viewer through
     * ACTION_VIEW.
     */
    public void findOutMoreButton(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop-portal.example/business-ads-packages"));
        startActivity(intent);
    }


    public void siteButton(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop-portal.example/business-ads-packages"));
        startActivity(intent);
    }

    /**
     * The buttons map to fixed indices: elite 0, pro 1, standard 2, top 3.
     */
    public void buyEliteButton(View view){
        buyPlan(0);
    }
    public void buyProButton(View view){
        buyPlan(1);
    }
    public void buyStdButton(View view){
        buyPlan(2);
    }
    public void buyTopButton(View view){
        buyPlan(3);
    }

    public void buyPlan (final int indexValue){
        // This covers a tap before the plan response arrives, or a response with fewer plans. A
        // toast is shown instead of the dialog.
        if (indexValue >= arrayList.size()) {
            Toast.makeText(getApplicationContext(), R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            return;
        }

        // A translucent, title-less dialog that fills the screen, with a custom window animation.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.layout_confirm_subscription_payment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        ImageView backButton = (ImageView) dialog.findViewById(R.id.backButton);
        TextView planNameView = (TextView) dialog.findViewById(R.id.planName);
        TextView planPriceView = (TextView) dialog.findViewById(R.id.planPrice);


        TextView totalPriceTView = (TextView) dialog.findViewById(R.id.tv_amount);
        // The amount, total and price views all show the same text, for example "25 USD" when
        // getUserPrice gives 25 and getUserCurr gives USD.
        totalPriceTView.setText(arrayList.get(indexValue).getUserPrice()+" "+ arrayList.get(indexValue).getUserCurr());

        TextView planTotalPrice = (TextView) dialog.findViewById(R.id.planTotalPrice);
        planTotalPrice.setText(arrayList.get(indexValue).getUserPrice()+" "+ arrayList.get(indexValue).getUserCurr());

        TextView proceedButton = (TextView) dialog.findViewById(R.id.proceedButton);


        //set content of plan on its view
        planNameView.setText(arrayList.get(indexValue).getTitlename());
        planPriceView.setText(arrayList.get(indexValue).getUserPrice() + " " + arrayList.get(indexValue).getUserCurr());


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //calling navigation method
                Intent intent = new Intent(getApplicationContext(), PaymentBusinessPlanActivity.class);

                // Indices 0 to 2 add a businessBanner extra holding the country, state or city
                // constant. Index 3 adds businessEventSearchKey instead. The Serializable cast
                // needs DataObjectList to implement Serializable, or it throws at runtime.
                if(indexValue == 0){
                    intent.putExtra("businessBanner", VALUE_BUSINESS_COUNTRY);
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(0));
                }
                else if(indexValue == 1){
                    intent.putExtra("businessBanner", VALUE_BUSINESS_STATE);
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(1));
                }
                else if(indexValue == 2){
                    intent.putExtra("businessBanner", VALUE_BUSINESS_CITY);
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(2));
                }
                else if(indexValue == 3){
                    intent.putExtra("planDataObj", (Serializable) arrayList.get(3));
                    intent.putExtra("businessEventSearchKey", VALUE_BUSINESS_SEARCH);
                }

                startActivity(intent);
            }
        });
        dialog.show();
    }









    /**
     * Posts only the stored user id. On success it builds one DataObjectList per plan and then
     * fills the price labels.
     */
    private void getDataForBusinessPlan (){

        MyProgressDialog.showPDialog(BusinessPlansActivity.this);
        StringRequest volleyGsonRequest = new StringRequest(Request.Method.POST, "https://www.shop-portal.example/api/v2/businessPlan", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                MyProgressDialog.hidePDialog();
                Log.d("Response data >>>", json);
                try {
                    String status = "";
                    String response = "";

                    Object json1 = new JSONTokener(json).nextValue();
                    if (json1 instanceof JSONObject) {
                        JSONObject jObj = new JSONObject(json);
                        if (jObj.has("status")) {
                            status = jObj.getString("status");
                        }
                        if (jObj.has("response")) {
                            response = jObj.getString("response");
                        }
                        if (status.equals("success")) {
                            // The same "response" key read as a string above is read here as an
                            // array. A non-array value throws JSONException, which the catch below
                            // handles with a toast.
                            JSONArray respArray = jObj.getJSONArray("response");
                            JSONArray planArray = jObj.getJSONArray("plan");

                            // Element i of "response" is paired with element i of "plan", so
                            // "plan" must be at least as long. Otherwise getJSONObject throws, the
                            // catch shows unable_to_fetch_data, and any plans already added stay
                            // in arrayList.
                            for (int i = 0; i < respArray.length(); i++) {
                                JSONObject singleObj = respArray.getJSONObject(i);
                                JSONObject sObj = planArray.getJSONObject(i);

                                int singlePlanId = singleObj.getInt("id");
                                String singlePlanTitle = singleObj.getString("title");
                                String singlePlanCurr = singleObj.getString("currency");
                                String singlePlanPrice = singleObj.getString("price");

                                String singlePlanPlanPrice = sObj.getString("plan_price");

                                // The constructor arguments are, in order: the id, the plan_price
                                // value, the title, the price and the currency.
                                DataObjectList dataObjectList = new DataObjectList(singlePlanId, singlePlanPlanPrice, singlePlanTitle, singlePlanPrice, singlePlanCurr);
                                arrayList.add(dataObjectList);

                            }

                            // Runs only after the whole loop succeeds, and expects at least four
                            // entries.
                            setPricesForPlans();

                        } else if (status.equals("exception")) {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("failure")) {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        }
                    }else{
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
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", ""+PreferenceStore.getPreference(getApplicationContext()).getInt("id"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(volleyGsonRequest);
    }


    /**
     * Each label reads "Buy for " followed by getUserPrice, a space, getUserCurr and "/Month", for
     * example "Buy for 25 USD/Month". Indices 0 to 3 match the order of the buy buttons.
     */
    private void setPricesForPlans(){
        priceBElite.setText("Buy for "+arrayList.get(0).getUserPrice()+" "+ arrayList.get(0).getUserCurr()+"/Month");
        priceBPro.setText("Buy for "+arrayList.get(1).getUserPrice()+" "+ arrayList.get(1).getUserCurr()+"/Month");
        priceBStd.setText("Buy for "+arrayList.get(2).getUserPrice()+" "+ arrayList.get(2).getUserCurr()+"/Month");
        priceBTop.setText("Buy for "+arrayList.get(3).getUserPrice()+" "+ arrayList.get(3).getUserCurr()+"/Month");
    }

    /**
     * Closes this screen and returns to the one that started it.
     */
    public void backButton(View view){
        finish();
    }
}
