/*
 * Drives a talent's path from Home to the business dashboard and on to adding a portfolio picture,
 * then checks the stored portfolio_details row and the screen. The portfolio is created through
 * the backend before login, so the dashboard has a portfolio to attach the new item to, and the
 * item is later looked up by that portfolio's id.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import standin.BackendServer;
import standin.Db;

public class PortfolioImagesScreenActivityTest extends BusinessJobTestBase {

    @Test
    public void aTalentAddsAPortfolioItemWithItsPictureFromTheDashboard() throws Exception {
        int owner = newUser("Kemi", "kemi@example.com", "secret1").getInt("user_id");
        JSONObject business = newBusiness(owner, "Kemi Models", 1, "Ikeja", 6.60, 3.35);
        // The portfolio id kept here is the key the new item is searched by at the end.
        int portfolioId = BackendServer.call("api/post/user/portfolio", "userId", "" + owner, "businessId",
                business.getString("id"), "maritial_status", "Single", "occupation", "Model", "acedimic_status", "",
                "key_skills", "Runway").getJSONObject("response").getInt("id");
        loginToHome("kemi@example.com", "secret1");
        device.waitSeconds(1);
        device.tap("homeListFooterButtonTxt");
        device.until(() -> device.activity() instanceof BusinessDashboardActivity);

        device.tap("portfolioImagesIView");
        device.until(() -> device.activity() instanceof AddPortfolioImageActivity);
        device.tap("productThumb").tap("galleryButton");
        device.pickImage();
        // button1 is the framework's id for an alert dialog's positive button; it closes the
        // dialog shown after the image is picked.
        device.tap("button1");
        device.type("productNameEText", "Lagos fashion week").type("productDescriptionEText", "Runway, 2026").tap("addTView");
        device.until(() -> device.activity() instanceof PortfolioImagesScreenActivity);
        JSONObject item = Db.table("portfolio_details").first(p -> p.optInt("portfolio_id") == portfolioId);
        assertEquals("Lagos fashion week", item.getString("title"));
        // Only the .jpg ending of the stored image name is fixed; the rest of the name is not
        // checked.
        assertTrue(item.getString("image").endsWith(".jpg"));
        assertTrue(device.describe().contains("Lagos fashion week"));
    }
}
