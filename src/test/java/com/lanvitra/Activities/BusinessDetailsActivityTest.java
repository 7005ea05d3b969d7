package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.json.JSONObject;
import org.junit.Test;

import standin.BackendServer;
import standin.Db;

public class BusinessDetailsActivityTest extends BusinessJobTestBase {

    private void showTab(int index) {
        ((TabLayout) device.find("bdTabView", 0)).getTabAt(index).select();
        device.settle();
    }

    @Test
    public void aVisitorFindsAShopByTextThenLikesFollowsRatesReviewsCallsAndSharesIt() throws Exception {
        int ownerId = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        JSONObject shop = newBusiness(ownerId, "Bola Shoes", 3, "Ikeja", 6.60, 3.35);
        BackendServer.call("api/post/user/service", "userId", "" + ownerId, "businessId", shop.getString("id"),
                "title", "Repairs", "description", "Soles and heels");
        int visitorId = newUser("Chidi", "chidi@example.com", "secret2").getInt("user_id");
        loginToHome("chidi@example.com", "secret2");

        device.tap("searchButton");
        device.until(() -> device.activity() instanceof SearchBusinessActivity);
        device.type("searchBarEText", "shoes");
        device.waitSeconds(1);
        assertTrue(device.describe().contains("Bola Shoes"));
        device.tap("businessTitle", 0);
        device.until(() -> device.activity() instanceof BusinessDetailsActivity);
        assertTrue(device.describe().contains("Soles"));

        device.tap("likeCheckBox").tap("followButton").waitSeconds(0.5);
        assertEquals(1, Db.table("follows").where("business_id", shop.getInt("id")).size());
        assertEquals("like", Db.table("business_likes").first(l -> l.optInt("user_id") == visitorId).getString("type"));
        assertTrue(device.describe().contains("businessFollowers [AppCompatTextView]: 1")
                || device.describe().contains("businessFollowers [TextView]: 1"));

        showTab(5);
        device.tap("addReviewTView");
        ((android.widget.RatingBar) device.find("bRatingBar", 0)).setRating(4);
        device.type("reviewEText", "Great shoes").tap("okButton");
        device.waitSeconds(1);
        JSONObject review = Db.table("reviews").first(r -> r.optInt("user_id") == visitorId);
        assertEquals(4, review.getInt("rating"));
        assertEquals("Great shoes", review.getString("review"));

        device.tap("callButton").press("positive");
        Intent call = device.outside.get(device.outside.size() - 1);
        assertEquals("tel:+2348031234567", call.getData().toString());
        device.tap("shareButton");
        Intent share = device.outside.get(device.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("type=business&id=" + shop.getInt("id")));
        device.tap("messageButton");
        device.until(() -> device.activity() instanceof ChatScreenActivity);
    }
}
