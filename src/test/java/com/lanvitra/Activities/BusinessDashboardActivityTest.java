/*
 * Checks the business owner's dashboard: uploading an identity document, saving a payout bank
 * account picked from a list, and managing YouTube videos, which need premium. ownerOnTheDashboard
 * creates the owner and a shop in Ikeja, can make it premium, logs in and opens the dashboard from
 * Home's footer. Each test starts there and checks both the screen and the rows in Db.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Db;

public class BusinessDashboardActivityTest extends BusinessJobTestBase {

    /**
     * Set by ownerOnTheDashboard and used by the tests' Db lookups, so that method must run first.
     */
    private int owner;
    private JSONObject shop;

    private void ownerOnTheDashboard(boolean premium) throws Exception {
        owner = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        shop = newBusiness(owner, "Bola Shoes", 3, "Ikeja", 6.60, 3.35);
        if (premium) {
            // Premium is set before login, so the dashboard opened below already sees it.
            makePremium(shop.getInt("id"));
        }
        loginToHome("bola@example.com", "secret1");
        // Gives Home time to load before its footer button is tapped.
        device.waitSeconds(1);
        device.tap("homeListFooterButtonTxt");
        device.until(() -> device.activity() instanceof BusinessDashboardActivity);
    }

    @Test
    public void theDashboardShowsTheBusinessAndItsDocumentsUpload() throws Exception {
        ownerOnTheDashboard(false);
        String screen = device.describe();
        assertTrue(screen, screen.contains("businessName [AppCompatTextView]: Bola Shoes"));
        assertTrue(screen, screen.contains("Basic Member"));
        device.tap("businessStatus");
        device.until(() -> device.activity() instanceof UploadDocumentsActivity);
        device.tap("userDocumentSelect");
        // The picked file's extension, pdf, is expected in identity_proof_ext, and its content in
        // a non-empty identity_proof.
        device.pickFile("id-card.pdf", "%PDF-1.4 identity card");
        assertTrue(device.describe().contains("userDocumentSelect [AppCompatTextView]: Uploaded"));
        JSONObject stored = Db.table("businesses").byId(shop.getInt("id"));
        assertTrue(stored.getString("identity_proof").length() > 0);
        assertEquals("pdf", stored.getString("identity_proof_ext"));
    }

    @Test
    public void theOwnerSavesThePayoutBankAccountFromTheBankList() throws Exception {
        ownerOnTheDashboard(false);
        device.tap("bankAccountIView");
        device.until(() -> device.activity() instanceof BankAccountActivity);
        // Saving with nothing filled in must give the required-fields toast.
        device.tap("saveButton");
        assertEquals("Please fill in all required fields.", device.toast());
        device.tap("bankNameTView");
        AlertDialog banks = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks list position 2, the third bank. The test expects that entry to carry the code
        // and name asserted below.
        banks.getListView().performItemClick(null, 2, 2);
        device.settle();
        device.type("accountNumberEText", "0123456789").type("accountNameEText", "Bola Shoes Ltd").tap("saveButton");
        JSONObject account = Db.table("bank_accounts").first(a -> a.optInt("user_id") == owner);
        assertEquals("058", account.getString("bank_code"));
        assertEquals("Guaranty Trust Bank", account.getString("bank_name"));
    }

    @Test
    public void aPremiumOwnerAddsEditsAndDeletesAYoutubeVideo() throws Exception {
        ownerOnTheDashboard(true);
        device.tap("myVideosIView");
        device.until(() -> device.activity() instanceof MyVideosActivity);
        // The thumbnail is built from the link's video id: youtu.be/dQw4w9WgXcQ gives
        // img.youtube.com/vi/dQw4w9WgXcQ/0.jpg.
        device.tap("addVideoButton").type("titleEText", "Our shop").type("linkEText", "https://youtu.be/dQw4w9WgXcQ")
                .type("descriptionEText", "A walk through").tap("saveButton").press("positive");
        JSONObject video = Db.table("videos").first(v -> v.optInt("user_id") == owner);
        assertEquals("https://img.youtube.com/vi/dQw4w9WgXcQ/0.jpg", video.getString("thumbnail_image"));
        assertTrue(device.describe(), device.describe().contains("Our shop"));
        device.tap("titleMyVideo", 0);
        device.type("titleEText", "Our new shop").tap("saveButton").press("positive");
        // video is the row fetched before the edit, so this expects the edit to change that stored
        // row in place.
        assertEquals("Our new shop", video.getString("title"));
        device.tap("deleteMyVideo").press("positive");
        assertEquals(0, Db.table("videos").rows.size());
    }

    @Test
    public void aBasicOwnerIsOfferedPremiumInsteadOfVideos() throws Exception {
        ownerOnTheDashboard(false);
        device.tap("myVideosIView");
        // Without premium the tap stays on the dashboard, which offers an upgrade instead.
        device.until(() -> device.activity() instanceof BusinessDashboardActivity);
        assertTrue(device.describe().contains("Upgrade"));
    }
}
