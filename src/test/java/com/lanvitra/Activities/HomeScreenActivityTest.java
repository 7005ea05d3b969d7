package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jivosite.supportapp.JivoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Db;

public class HomeScreenActivityTest extends SocialTestBase {

    @Test
    public void aUserBrowsesACategoryIntoItsSubCategories() throws Exception {
        user("Ada", "ada@example.com");
        home("ada@example.com");
        assertTrue(device.describe().contains("Restaurants"));
        device.tap("homeCatTitle", 0);
        device.activity(BusinessSubCategoryActivity.class);
        assertTrue(device.describe(), device.describe().contains("Fast Food"));
    }

    @Test
    public void theDrawerSendsFeedbackSharesRatesAndOpensHelp() throws Exception {
        int id = user("Ada", "ada@example.com");
        home("ada@example.com");
        drawer();
        device.tap("drawerSendFeedback").tap("okButton");
        assertEquals(0, Db.table("feedback").rows.size());
        device.type("reviewEText", "Lovely app").tap("okButton");
        assertEquals(id, Db.table("feedback").rows.get(0).getInt("user_id"));
        assertEquals("Lovely app", Db.table("feedback").rows.get(0).getString("feedback"));

        drawer();
        device.tap("drawerShareApp");
        Intent share = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        drawer();
        device.tap("drawerRateApp");
        assertTrue(device.outside.get(device.outside.size() - 1).getData().toString().contains("id=com.lanvitra"));
        device.tap("helpButton");
        device.activity(JivoActivity.class);
    }

    @Test
    public void anOwnersHomeWarnsOfABlockedBusinessAndOfARemovedOne() throws Exception {
        int owner = user("Obi", "obi@example.com");
        int businessId = business(owner, "Obi Stores");
        Db.table("businesses").byId(businessId).put("is_blocked", 1);
        home("obi@example.com");
        assertTrue(device.describe(), device.describe().contains(device.activity().getString(com.lanvitra.R.string.business_blocked)));
        device.press("positive");

        Db.table("businesses").delete(b -> b.optInt("id") == businessId);
        device.tap("chatButton").back();
        assertTrue(device.describe().contains(device.activity().getString(com.lanvitra.R.string.unapproved_body)));
        device.press("positive");
        device.activity(HomeScreenActivity.class);
        assertEquals(-1, prefs().getInt("businessId"));
        assertTrue(HomeScreenActivity.isRunning);
    }
}
