/*
 * Checks a category's business list: nearest first within a 30 km radius, sorting by name,
 * changing the search location, a banner bought for the category, and a search plan that puts a
 * farther business first with a top mark. Each test creates businesses with newBusiness, buys
 * plans directly with BackendServer.call, logs in and opens the category from Home. row reads one
 * row's title and distance.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;

import standin.BackendServer;
import standin.Db;

public class BusinessListActivityTest extends BusinessJobTestBase {

    /**
     * Scrolling to n and settling makes the RecyclerView bind a view for that position, so
     * findViewByPosition can return it. The result looks like "Allen Shoes | 0 km".
     */
    private String row(int n) {
        RecyclerView list = (RecyclerView) device.find("bListRecyclerView", 0);
        list.scrollToPosition(n);
        device.settle();
        android.view.View v = list.getLayoutManager().findViewByPosition(n);
        return ((android.widget.TextView) v.findViewById(com.lanvitra.R.id.businessTitle)).getText() + " | "
                + ((android.widget.TextView) v.findViewById(com.lanvitra.R.id.businessDistanceLocation)).getText();
    }

    @Test
    public void aVisitorBrowsesACategoryNearestFirstSortsItAndChangesTheLocation() throws Exception {
        int owner = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        newBusiness(owner, "Island Bags", 3, "Lagos", 6.455, 3.3841);
        newBusiness(newUser("Ada", "ada@example.com", "secret3").getInt("user_id"), "Allen Shoes", 3, "Ikeja", 6.6018, 3.3515);
        newBusiness(newUser("Femi", "femi@example.com", "secret4").getInt("user_id"), "Abuja Mall", 3, "Abuja", 9.0765, 7.3986);
        // Ada logs in at the device location, which AutoFetchLocationActivityTest shows stored as
        // 6.6018, 3.3515, the same point as her Allen Shoes.
        loginToHome("ada@example.com", "secret3");

        // Index 2 is Home's third category. The test expects it to be category 3, the one all
        // three businesses use.
        device.tap("homeCatTitle", 2);
        device.until(() -> device.activity() instanceof BusinessListActivity);
        assertEquals("30 km radius", ((android.widget.TextView) device.find("locationTView", 0)).getText().toString());
        assertTrue(row(0), row(0).startsWith("Allen Shoes | 0 km"));
        // Island Bags at 6.455, 3.3841 is about 16.7 km away: 0.147° of latitude is about 16.3 km
        // and 0.033° of longitude about 3.6 km. That is inside 30 km, while Abuja Mall is far
        // outside.
        assertTrue(row(1), row(1).startsWith("Island Bags | 16."));
        assertFalse(device.describe().contains("Abuja Mall"));

        device.tap("sortButton").tap("nameZ2A");
        // Z to A puts Island Bags ahead of Allen Shoes, whatever the distance.
        assertTrue(row(0), row(0).startsWith("Island Bags"));

        device.tap("locationTView");
        device.until(() -> device.activity() instanceof SelectUserLocationActivity);
        device.type("countryEText", "Nigeria").type("stateEText", "Federal Capital Territory").type("cityEText", "Abuja")
                .tap("saveLocationButton");
        device.until(() -> device.activity() instanceof BusinessListActivity);
        // Lets the list reload for the new location before it is read.
        device.waitSeconds(1);
        assertEquals("Abuja", ((android.widget.TextView) device.find("locationTView", 0)).getText().toString());
        // Around Abuja only Abuja Mall is within the radius, so both Lagos-area shops drop out.
        assertTrue(row(0), row(0).startsWith("Abuja Mall"));
        assertFalse(device.describe().contains("Allen Shoes"));
    }

    @Test
    public void aCategorysListCarriesABusinessBannerBoughtForItAndOpensItsBusiness() throws Exception {
        int owner = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        JSONObject shop = newBusiness(owner, "Island Bags", 3, "Lagos", 6.455, 3.3841);
        // Buying plan 3 returns a banner row. businessBanner then sets it with an image for
        // category 3 in Nigeria, and the category's list shows it.
        JSONObject banner = BackendServer.call("api/get/subscription/planPurchase", "subscriptionPlanId", "3",
                "userId", "" + owner, "businessId", shop.getString("id"), "reference_id", "T200", "amount", "12000",
                "userAmount", "12000", "userCurrency", "NGN", "isPremium", "0").getJSONObject("response").getJSONObject("banner");
        BackendServer.call("api/post/subscription/businessBanner", "userId", "" + owner, "bannerId", banner.getString("id"),
                "user_subscription_plan_id", banner.getString("user_subscription_plan_id"), "is_selected", "0",
                "image", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==",
                "is_blocked", "0", "categoryId", "3", "country", "Nigeria");
        newUser("Ada", "ada@example.com", "secret3");
        loginToHome("ada@example.com", "secret3");

        device.tap("homeCatTitle", 2);
        device.until(() -> device.activity() instanceof BusinessListActivity);
        android.support.v4.view.ViewPager banners = (android.support.v4.view.ViewPager) device.find("bannerViewPager", 0);
        device.until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1);
        device.tap("bannerIView");
        device.until(() -> device.activity() instanceof BusinessDetailsActivity);
        device.until(() -> device.describe().contains("Island Bags"));
    }

    @Test
    public void aBusinessWithASearchPlanForItsCategoryAndCityComesFirstMarkedTop() throws Exception {
        // The category id is looked up by title, so the test does not rely on a fixed id for
        // Shopping.
        int shopping = Db.table("business_categories").first(c -> "Shopping".equals(c.optString("title"))).getInt("id");
        newBusiness(newUser("Ada", "ada@example.com", "secret3").getInt("user_id"), "Allen Shoes", shopping, "Ikeja", 6.6018, 3.3515);
        int owner = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        // Plan 6 is bought for Island Bags and set below for Shopping in the city Lagos. The list
        // must then put Island Bags, at 16 km, ahead of Allen Shoes at the user's own location.
        JSONObject search = BackendServer.call("api/get/subscription/planPurchase", "subscriptionPlanId", "6",
                "userId", "" + owner, "businessId", newBusiness(owner, "Island Bags", shopping, "Lagos", 6.455, 3.3841).getString("id"),
                "reference_id", "T300", "amount", "3000", "userAmount", "3000", "userCurrency", "NGN", "isPremium", "0")
                .getJSONObject("response").getJSONObject("banner");
        BackendServer.call("api/post/subscription/businessBanner", "userId", "" + owner, "bannerId", search.getString("id"),
                "user_subscription_plan_id", search.getString("user_subscription_plan_id"), "is_selected", "0",
                "is_blocked", "0", "categoryId", "" + shopping, "country", "Nigeria", "state", "Lagos", "city", "Lagos");
        loginToHome("ada@example.com", "secret3");

        device.tapText("homeCatTitle", "Shopping");
        device.until(() -> device.activity() instanceof BusinessListActivity);
        assertTrue(row(0), row(0).startsWith("Island Bags | 16."));
        RecyclerView list = (RecyclerView) device.find("bListRecyclerView", 0);
        // The first row's businessTopButton is the top mark and must be visible.
        assertEquals(android.view.View.VISIBLE, list.getLayoutManager().findViewByPosition(0)
                .findViewById(com.lanvitra.R.id.businessTopButton).getVisibility());
    }
}
