package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanvitra.R;
import com.lanvitra.Utils.Constants;

/**
 * Menu of the plans a business can buy: the sponsor (home page) banner, business ads and event
 * ads. Each entry opens the matching plan list, which needs no extras.
 */
public class BuySubcriptionActivity extends AppCompatActivity implements Constants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_subcription);
    }

    public void sponsorPlanButton(View view) {
        startActivity(new Intent(getApplicationContext(), SponsorPlansActivity.class));
    }

    public void businessPlanButton(View view) {
        startActivity(new Intent(getApplicationContext(), BusinessPlansActivity.class));
    }

    public void eventPlanButton(View view) {
        startActivity(new Intent(getApplicationContext(), EventPlansActivity.class));
    }

    public void backButton(View view) {
        finish();
    }
}
