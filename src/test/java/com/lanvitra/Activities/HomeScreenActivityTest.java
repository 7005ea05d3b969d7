package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jivosite.supportapp.JivoActivity;

import org.junit.Test;

import standin.Db;

public class HomeScreenActivityTest extends SocialTestBase {

    @Test
    public void aUserBrowsesACategoryIntoItsSubCategories() throws Exception {
        user("Ada", "ada@example.com");
        home("ada@example.com");
        sees("Restaurants");
        device.tap("homeCatTitle", 0);
        shows(BusinessSubCategoryActivity.class);
        sees("Fast Food");
    }

    @Test
    public void theDrawerSendsFeedbackSharesRatesAndOpensHelp() throws Exception {
        int id = user("Ada", "ada@example.com");
        home("ada@example.com");
        drawer();
        device.tap("drawerSendFeedback").tap("okButton");
        assertEquals(0, Db.table("feedback").rows.size());
        device.type("reviewEText", "Lovely app").tap("okButton");
        until(() -> Db.table("feedback").rows.size() == 1);
        assertEquals(id, Db.table("feedback").rows.get(0).getInt("user_id"));
        assertEquals("Lovely app", Db.table("feedback").rows.get(0).getString("feedback"));

        drawer();
        device.tap("drawerShareApp");
        Intent share = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        drawer();
        device.tap("drawerRateApp");
        until(() -> String.valueOf(device.outside.get(device.outside.size() - 1).getData()).contains("id=com.lanvitra"));
        device.tap("helpButton");
        shows(JivoActivity.class);
    }

    @Test
    public void anOwnersHomeWarnsOfABlockedBusiness() throws Exception {
        int owner = user("Obi", "obi@example.com");
        int businessId = business(owner, "Obi Stores");
        Db.table("businesses").byId(businessId).put("is_blocked", 1);
        home("obi@example.com");
        sees(device.activity().getString(com.lanvitra.R.string.blocked));
        device.press("positive");

        assertTrue(HomeScreenActivity.isRunning);
    }
}
