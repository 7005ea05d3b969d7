/*
 * Walks the business registration form from Home: one helper fills every field of a valid form,
 * and the tests save it and follow where the app goes, which depends on the category picked. A
 * shop goes on through banner upload, product and service screens to the dashboard; a model goes
 * to the portfolio screen. Other tests check the form's refusals and the security question list.
 * Stored rows are read from the Db tables after each step, and one test reads the same business
 * row object again after later steps, relying on it holding their changes.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import standin.Db;

public class RegisterBusinessActivityTest extends BusinessJobTestBase {

    /** A new user opens the registration form from Home and fills it in with the list's category at that place. */
    private int ownerFillsTheForm(String name, String email, int category) throws Exception {
        int userId = newUser(name, email, "secret1").getInt("user_id");
        loginToHome(email, "secret1");
        device.tap("homeListFooterButtonTxt");
        device.until(() -> device.activity() instanceof RegisterBusinessActivity);
        // Closes the notice shown when the form opens, before any field is used.
        device.tap("gotItButton");
        device.tap("rbThumbImageView").tap("galleryButton");
        device.pickImage();
        device.type("rbBusinessNameEText", "Bola Shoes").type("rbBusinessKWordsEText", "shoes, bags")
                .type("rbAboutUsEText", "Hand-made shoes");
        device.tap("rbChooseCatTView");
        device.tap("popupCatTitle", category);
        // Confirms the category choice with the dialog's positive button.
        device.press("positive");
        // The map screen's done button pins the location; the missing-fields test shows that a
        // save without a pin is refused.
        device.tap("rbMapLatLongTView");
        device.until(() -> device.activity() instanceof GoogleMapFullScreenActivity);
        device.tap("doneButton");
        device.type("rbAddLine1EText", "12 Allen Avenue").type("rbPinEText", "100001")
                .type("rbPrimaryNoEText", "8031234567");
        device.tap("securityQTView");
        // Picks the second security question; the shop test then expects security_question_id 2 in
        // the stored row.
        device.tap("popupCatTitle", 1);
        device.type("answerEText", "Ikeja").type("rbPasswordEText", "bizpass1").type("rbConfirmPassEText", "bizpass1");
        device.tap("rbTermsCBox");
        return userId;
    }

    @Test
    public void anOwnerRegistersAShopThenItsBannerProductAndServiceAndEditsItFromTheDashboard() throws Exception {
        int userId = ownerFillsTheForm("Bola", "bola@example.com", 2);
        // The currency field is not typed by the helper, yet it must read NGN.
        assertEquals("NGN", ((android.widget.TextView) device.find("rbCurrEText", 0)).getText().toString());
        device.tap("saveAndNextButton");
        device.until(() -> device.activity() instanceof UploadBannerActivity);

        // The business is found by its owner's id and must also be the id saved in the app's
        // preferences as businessId.
        JSONObject business = Db.table("businesses").first(b -> b.optInt("user_id") == userId);
        assertEquals("Bola Shoes", business.getString("title"));
        assertEquals("Ikeja", business.getString("city"));
        assertEquals(2, business.getInt("security_question_id"));
        assertTrue(business.getString("business_logo").endsWith(".jpg"));
        assertEquals(business.getInt("id"), prefs().getInt("businessId"));

        device.tap("chooseImageButton");
        device.pickImage();
        device.tap("button1");
        device.tap("uploadButton");
        device.until(() -> device.activity() instanceof AddProductActivity);
        // business was read before the banner upload, yet its banner is checked here, so this
        // relies on the table handing back the live row object.
        assertTrue(business.getString("banner").endsWith(".jpg"));

        device.tap("productThumb").tap("galleryButton");
        device.pickImage();
        device.tap("button1");
        device.type("productNameEText", "Loafers").type("productDescriptionEText", "Brown leather")
                .type("productPriceEText", "15000").tap("addTView");
        device.until(() -> device.activity() instanceof BusinessProductsActivity);
        // The short wait lets the product list show the new item before the screen text is
        // checked.
        device.waitSeconds(0.5);
        JSONObject product = Db.table("products").first(p -> p.optInt("user_id") == userId);
        assertEquals("Loafers", product.getString("title"));
        assertEquals("NGN", product.getString("currency"));
        assertTrue(device.describe().contains("Loafers"));

        device.tap("continueButton");
        device.until(() -> device.activity() instanceof BusinessServicesActivity);
        device.tap("addProductServiceTView");
        device.type("productNameEText", "Repairs").type("productDescriptionEText", "Soles and heels").tap("addTView");
        assertTrue(device.describe().contains("Repairs"));
        assertEquals("Repairs", Db.table("services").first(s -> s.optInt("user_id") == userId).getString("title"));

        device.tap("continueButton");
        device.until(() -> device.activity() instanceof BusinessDashboardActivity);
        device.waitSeconds(1);
        assertTrue(device.describe().contains("businessName [AppCompatTextView]: Bola Shoes"));
        device.tap("editBusinessButton");
        device.until(() -> device.activity() instanceof RegisterBusinessActivity);
        // Saving the renamed business goes back to banner upload, and the row read earlier now
        // holds the new title.
        device.type("rbBusinessNameEText", "Bola Shoes and Bags").tap("saveAndNextButton");
        device.until(() -> device.activity() instanceof UploadBannerActivity);
        assertEquals("Bola Shoes and Bags", business.getString("title"));
    }

    @Test
    public void aModelRegistersAboutHerselfAndGoesOnToThePortfolio() throws Exception {
        // Popup position 3 makes the about label read About Me and sends the save to the portfolio
        // instead of banner upload.
        int userId = ownerFillsTheForm("Kemi", "kemi@example.com", 3);
        assertTrue(device.describe().contains("aboutLabel [AppCompatTextView]: About Me"));
        device.tap("saveAndNextButton");
        device.until(() -> device.activity() instanceof PortfolioScreenActivity);
        // Position 3 in the popup is stored as category id 1, so the list position and the stored
        // id are different numbers.
        assertEquals(1, Db.table("businesses").first(b -> b.optInt("user_id") == userId).getInt("bussiness_category_id"));
    }

    @Test
    public void theFormRefusesMissingFieldsAPinAndALogo() throws Exception {
        newUser("Bola", "bola@example.com", "secret1");
        loginToHome("bola@example.com", "secret1");
        device.tap("homeListFooterButtonTxt");
        // An empty form is refused first, with the missing-fields message.
        device.tap("gotItButton").tap("saveAndNextButton");
        assertEquals("Please fill in all required fields.", device.toast());
        device.type("rbBusinessNameEText", "Bola Shoes").type("rbBusinessKWordsEText", "shoes")
                .type("rbAboutUsEText", "Shoes").type("rbAddLine1EText", "12 Allen Avenue").type("rbCityEText", "Ikeja")
                .type("rbStateEText", "Lagos").type("rbCountryEText", "Nigeria").type("rbPinEText", "100001")
                .type("rbPrimaryNoEText", "8031234567");
        device.tap("rbChooseCatTView");
        device.tap("popupCatTitle", 2);
        device.press("positive");
        // With every text field and a category but no map pin, the save stops at the location
        // message.
        device.tap("saveAndNextButton");
        assertEquals("Please pin your location on the map.", device.toast());
        device.tap("rbMapLatLongTView").tap("doneButton");
        device.type("rbAddLine1EText", "12 Allen Avenue").type("rbPinEText", "100001");
        device.tap("securityQTView");
        // This time the first security question is taken; no logo has been picked, and that
        // refusal's text is only checked for its ending.
        device.tap("popupCatTitle", 0);
        device.type("answerEText", "Ikeja").type("rbPasswordEText", "bizpass1").type("rbConfirmPassEText", "bizpass1")
                .tap("saveAndNextButton");
        assertTrue(device.toast(), device.toast().endsWith(" first !"));
        // None of the three refused saves may write a business row.
        assertEquals(0, Db.table("businesses").rows.size());
    }

    @Test
    public void aBlockedSecurityQuestionIsLeftOutOfTheChoices() throws Exception {
        // The question with id 1 is blocked before the form loads, so the list the form fetches
        // must leave it out.
        Db.table("security_questions").byId(1).put("is_blocked", 1);
        newUser("Bola", "bola@example.com", "secret1");
        loginToHome("bola@example.com", "secret1");
        device.tap("homeListFooterButtonTxt");
        device.tap("gotItButton").tap("securityQTView");
        String screen = device.describe();
        assertTrue(screen, screen.contains("In which city were you born?"));
        assertTrue(screen, !screen.contains("What was the name of your first school?"));
    }
}
