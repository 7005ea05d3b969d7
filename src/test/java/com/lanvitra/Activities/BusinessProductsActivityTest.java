/*
 * Tests the owner's product and service lists reached from the business dashboard. A shared setup
 * helper seeds an owner, one business, a chosen number of products and one service through backend
 * calls, then logs in and opens the dashboard. Each test then taps into products or services and
 * checks both the screen and the Db tables. Together the tests cover the five-product limit for a
 * basic owner, the required name and image, and a service deletion that ends on the empty view.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import standin.BackendServer;
import standin.Db;

public class BusinessProductsActivityTest extends BusinessJobTestBase {

    /**
     * Base64 image payload sent as the image field of every product the helper seeds.
     */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Filled by the setup helper and read by the tests: owner is the new user's id and shop the
     * created business.
     */
    private int owner;
    private JSONObject shop;

    /**
     * Must run first in each test because it fills owner and shop. Product i gets the title Shoe i
     * and the price string "100" followed by i, so five products are priced 1001 to 1005. The
     * helper ends with the device on the dashboard.
     */
    private void ownerWithProductsAndAService(int products) throws Exception {
        owner = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        shop = newBusiness(owner, "Bola Shoes", 3, "Ikeja", 6.60, 3.35);
        for (int i = 1; i <= products; i++) {
            BackendServer.call("api/v2/add/product", "userId", "" + owner, "businessId", shop.getString("id"),
                    "title", "Shoe " + i, "description", "Pair " + i, "price", "100" + i, "image", PICTURE);
        }
        BackendServer.call("api/post/user/service", "userId", "" + owner, "businessId", shop.getString("id"),
                "title", "Repairs", "description", "Soles and heels");
        loginToHome("bola@example.com", "secret1");
        device.waitSeconds(1);
        device.tap("homeListFooterButtonTxt");
        device.until(() -> device.activity() instanceof BusinessDashboardActivity);
    }

    @Test
    public void aBasicOwnerAtFiveProductsIsAskedToUpgradeThenEditsAndDeletesOne() throws Exception {
        ownerWithProductsAndAService(5);
        device.tap("productsIView");
        device.until(() -> device.activity() instanceof BusinessProductsActivity);
        // With five products the add label reads as an upgrade prompt. The last assert shows it
        // switches back to Add Product once one product is gone.
        assertEquals("Upgrade to add more", ((TextView) device.find("addProductServiceTView", 0)).getText().toString());

        device.tap("productName", 0);
        device.until(() -> device.activity() instanceof AddProductActivity);
        device.type("productNameEText", "Loafers").tap("addTView");
        device.until(() -> device.activity() instanceof BusinessProductsActivity);
        // The name tapped at index 0 is expected to be products row 1, the first shoe seeded.
        assertEquals("Loafers", Db.table("products").byId(1).getString("title"));
        assertTrue(device.describe().contains("Loafers"));

        // Deleting the item at index 1 and confirming leaves the owner 4 products, below the
        // limit, so the label reverts.
        device.tap("deleteProductIView", 1).press("positive").waitSeconds(0.5);
        assertEquals(4, Db.table("products").where("user_id", owner).size());
        assertEquals("Add Product", ((TextView) device.find("addProductServiceTView", 0)).getText().toString());
    }

    @Test
    public void aProductNeedsANameAndAnImage() throws Exception {
        // With zero products, tapping the products icon opens the add form directly instead of the
        // list.
        ownerWithProductsAndAService(0);
        device.tap("productsIView");
        device.until(() -> device.activity() instanceof AddProductActivity);
        // A description alone is refused and nothing is stored.
        device.type("productDescriptionEText", "Brown").tap("addTView");
        assertEquals(0, Db.table("products").rows.size());
        // A name without an image is still refused. The form stays in front and the table stays
        // empty.
        device.type("productNameEText", "Loafers").tap("addTView");
        device.until(() -> device.activity() instanceof AddProductActivity);
        assertEquals(0, Db.table("products").rows.size());
        device.back();
        device.until(() -> device.activity() instanceof BusinessDashboardActivity);
    }

    @Test
    public void theOwnerDeletesAService() throws Exception {
        ownerWithProductsAndAService(1);
        device.tap("servicesIView");
        device.until(() -> device.activity() instanceof BusinessServicesActivity);
        assertTrue(device.describe().contains("Repairs"));
        // With a single service, the untargeted tap hits its only delete icon. Confirming empties
        // the services table and the list switches to its empty view.
        device.tap("deleteProductIView").press("positive").waitSeconds(0.5);
        assertEquals(0, Db.table("services").rows.size());
        assertTrue(device.describe().contains("emptyTView"));
        device.tap("continueButton");
        device.until(() -> device.activity() instanceof BusinessDashboardActivity);
    }
}
