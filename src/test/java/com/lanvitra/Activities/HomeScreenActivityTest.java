/*
 * Exercises the home screen: category browsing into sub-categories and a business list, the
 * drawer's feedback, share, rate and help entries, and the dialogs an owner's home shows for a
 * blocked or removed business and for app updates. Several tests change stored rows and then open
 * the chat screen with chatIView and go back, so that Home runs its resume checks again against
 * the changed data.
 */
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
        int[] owners = {user("Obi", "obi@example.com"), user("Chi", "chi@example.com")};
        String[] titles = {"Mama Put Kitchen", "Grand Table"};
        for (int i = 0; i < 2; i++) {
            business(owners[i], titles[i]);
            // The second post through the business handler sends category 4 and sub-category i + 1
            // for each owner, 1 for Mama Put Kitchen and 2 for Grand Table, so only the first is
            // expected under Fast Food.
            standin.BackendServer.call("api/post/user/business", "userId", "" + owners[i], "categoryId", "4",
                    "subcategoryId", "" + (i + 1));
        }
        home("ada@example.com");
        sees("Restaurants");
        device.tap("homeCatTitle", 0);
        shows(BusinessSubCategoryActivity.class);
        sees("Fast Food");
        device.tapText("subCatTitleTView", "Fast Food");
        shows(BusinessListActivity.class);
        // sees returns the screen's text once it holds the title, so the same call checks that
        // Mama Put Kitchen is listed and Grand Table is not.
        assertTrue(!sees("Mama Put Kitchen").contains("Grand Table"));
    }

    @Test
    public void theDrawerSendsFeedbackSharesRatesAndOpensHelp() throws Exception {
        int id = user("Ada", "ada@example.com");
        home("ada@example.com");
        drawer();
        // Tapping ok with an empty review must store nothing, as the next assertion checks.
        device.tap("drawerSendFeedback").tap("okButton");
        assertEquals(0, Db.table("feedback").rows.size());
        device.type("reviewEText", "Lovely app").tap("okButton");
        until(() -> Db.table("feedback").rows.size() == 1);
        assertEquals(id, Db.table("feedback").rows.get(0).getInt("user_id"));
        assertEquals("Lovely app", Db.table("feedback").rows.get(0).getString("feedback"));

        drawer();
        device.tap("drawerShareApp");
        // The share tap leaves an outgoing intent in device.outside, and the latest one must be a
        // chooser.
        Intent share = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        drawer();
        device.tap("drawerRateApp");
        // The rate entry's intent data must name the app's package id; until waits for it to be
        // recorded.
        until(() -> String.valueOf(device.outside.get(device.outside.size() - 1).getData()).contains("id=com.lanvitra"));
        device.tap("helpButton");
        shows(JivoActivity.class);
    }

    @Test
    public void anOwnersHomeWarnsOfABlockedBusiness() throws Exception {
        int owner = user("Obi", "obi@example.com");
        int businessId = business(owner, "Obi Stores");
        // The row is flagged blocked in the table before login, so the first home screen shows the
        // blocked warning.
        Db.table("businesses").byId(businessId).put("is_blocked", 1);
        home("obi@example.com");
        sees(device.activity().getString(com.lanvitra.R.string.blocked));
        device.press("positive");

        // Confirming the warning must leave the home screen running.
        assertTrue(HomeScreenActivity.isRunning);
    }

    @Test
    public void anOwnersHomeOnResumeTellsOfARemovedBusiness() throws Exception {
        int owner = user("Obi", "obi@example.com");
        int businessId = business(owner, "Obi Stores");
        home("obi@example.com");
        assertEquals(businessId, prefs().getInt("businessId"));
        // The business row is deleted after login while preferences still hold its id, and leaving
        // and coming back makes Home notice the removal.
        Db.table("businesses").delete(b -> b.optInt("id") == businessId);
        device.tap("chatIView");
        device.back();
        sees(device.activity().getString(com.lanvitra.R.string.unapproved));
        device.press("positive");

        // Confirming the notice resets businessId in preferences to -1.
        assertEquals(-1, prefs().getInt("businessId"));
        shows(HomeScreenActivity.class);
    }

    @Test
    public void anOwnersHomeOffersAnUpdateAndForcesOneOnlyToAnOlderVersion() throws Exception {
        int owner = user("Obi", "obi@example.com");
        business(owner, "Obi Stores");
        org.json.JSONObject settings = Db.table("app_settings").first(x -> true);
        // With type "1" and version "1.0" no update dialog may appear, checked after a two-second
        // wait.
        settings.put("android_update_type", "1").put("android_app_version", "1.0");
        home("obi@example.com");
        device.waitSeconds(2);
        assertTrue(!device.describe().contains("Update Available"));

        // With type "0" and version "1.1" the update is offered, and declining it keeps Home
        // running.
        settings.put("android_update_type", "0").put("android_app_version", "1.1");
        device.tap("chatIView");
        device.back();
        sees("Update Available");
        device.press("negative");
        assertTrue(HomeScreenActivity.isRunning);

        // With type "1" and version "1.1", declining the dialog must close the app, leaving no
        // activity.
        settings.put("android_update_type", "1");
        device.tap("chatIView");
        device.back();
        sees("Update Available");
        device.press("negative");
        assertEquals(null, device.activity());
    }
}
