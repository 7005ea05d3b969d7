/*
 * Checks what a visitor can do on a business's page: find it by search, like, follow, review,
 * call, share and message it, and pinch-zoom a product image. Each test registers the owner's shop
 * with newBusiness, adds content with BackendServer.call, logs in as a second user and reaches the
 * page from the search screen. pinchOut drives the zoom with raw two-finger touch events, and
 * scaleOf measures it from the image matrix.
 */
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

    /**
     * Selects a tab by index and settles, so its content is laid out before the caller looks for
     * views in it.
     */
    private void showTab(int index) {
        ((TabLayout) device.find("bdTabView", 0)).getTabAt(index).select();
        device.settle();
    }

    @Test
    public void aVisitorFindsAShopByTextThenLikesFollowsRatesReviewsCallsAndSharesIt() throws Exception {
        int ownerId = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        JSONObject shop = newBusiness(ownerId, "Bola Shoes", 3, "Ikeja", 6.60, 3.35);
        // Adds a service whose description the page should show; the word Soles is checked below.
        BackendServer.call("api/post/user/service", "userId", "" + ownerId, "businessId", shop.getString("id"),
                "title", "Repairs", "description", "Soles and heels");
        int visitorId = newUser("Chidi", "chidi@example.com", "secret2").getInt("user_id");
        loginToHome("chidi@example.com", "secret2");

        device.tap("searchButton");
        device.until(() -> device.activity() instanceof SearchBusinessActivity);
        // shoes matches the shop's title and its keywords. The one-second wait lets the results
        // arrive before describe runs.
        device.type("searchBarEText", "shoes");
        device.waitSeconds(1);
        assertTrue(device.describe().contains("Bola Shoes"));
        device.tap("businessTitle", 0);
        device.until(() -> device.activity() instanceof BusinessDetailsActivity);
        assertTrue(device.describe().contains("Soles"));

        // The short wait lets both requests reach the backend before the follows and likes tables
        // are read.
        device.tap("likeCheckBox").tap("followButton").waitSeconds(0.5);
        assertEquals(1, Db.table("follows").where("business_id", shop.getInt("id")).size());
        assertEquals("like", Db.table("business_likes").first(l -> l.optInt("user_id") == visitorId).getString("type"));
        // Either widget class is accepted, since the follower count may be shown by an
        // AppCompatTextView or a plain TextView.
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

        // The call needs a confirmation first. The expected number is country_code 234 joined to
        // mobileNumber 8031234567, both from newBusiness.
        device.tap("callButton").press("positive");
        Intent call = device.outside.get(device.outside.size() - 1);
        assertEquals("tel:+2348031234567", call.getData().toString());
        device.tap("shareButton");
        // The share goes through a chooser, so the shared intent is read from its EXTRA_INTENT.
        // Its text must hold the business id.
        Intent share = device.outside.get(device.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("type=business&id=" + shop.getInt("id")));
        device.tap("messageButton");
        device.until(() -> device.activity() instanceof ChatScreenActivity);
    }

    /** Two fingers land a little apart on the view's centre, spread out and lift, as a pinch does. */
    private static void pinchOut(android.view.View view) {
        // Coordinates are relative to the view, so its centre is half its width and height.
        // Example: the gap between the fingers grows by 40 px a step, from 40 px at step 0 to 440
        // px at step 10, an elevenfold spread.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent.PointerProperties[] ids = {new android.view.MotionEvent.PointerProperties(),
                new android.view.MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        for (int step = 0; step <= 10; step++) {
            float half = 20 + step * 20;
            android.view.MotionEvent.PointerCoords[] at = {new android.view.MotionEvent.PointerCoords(),
                    new android.view.MotionEvent.PointerCoords()};
            at[0].x = cx - half;
            at[0].y = cy;
            at[1].x = cx + half;
            at[1].y = cy;
            // At step 0 the second finger joins as pointer index 1, shifted into the action's
            // index bits. Later steps move both fingers.
            int action = step == 0 ? android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * step, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            if (step == 10) {
                // After the widest step pointer 1 lifts, then the last finger lifts where pointer
                // 0 ended, at cx - 220.
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_POINTER_UP
                        | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, cx - half, cy, 0));
            }
        }
    }

    private static float scaleOf(android.widget.ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale the view's matrix applies to its drawable.
        return values[android.graphics.Matrix.MSCALE_X];
    }

    @Test
    public void aVisitorOpensAProductsImagesAndPinchesOneToZoom() throws Exception {
        int ownerId = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        JSONObject shop = newBusiness(ownerId, "Bola Shoes", 3, "Ikeja", 6.60, 3.35);
        // The picture string is sent as the product's image field, so the popup has a drawable to
        // zoom.
        String picture = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        BackendServer.call("api/v2/add/product", "userId", "" + ownerId, "businessId", shop.getString("id"),
                "title", "Loafers", "description", "Brown", "price", "1500", "image", picture);
        newUser("Chidi", "chidi@example.com", "secret2");
        loginToHome("chidi@example.com", "secret2");
        device.tap("searchButton");
        device.until(() -> device.activity() instanceof SearchBusinessActivity);
        device.type("searchBarEText", "shoes");
        device.waitSeconds(1);
        device.tap("businessTitle", 0);
        device.until(() -> device.activity() instanceof BusinessDetailsActivity);
        showTab(2);
        device.until(() -> device.describe().contains("Loafers"));
        device.tap("productName", 0);

        android.widget.ImageView image = (android.widget.ImageView) device.find("popupPortfolioImage", 0);
        // Waits for a drawable and a laid-out width, so the fitted scale read next is the one
        // before any zoom.
        device.until(() -> image.getDrawable() != null && image.getWidth() > 0);
        float fitted = scaleOf(image);
        pinchOut(image);
        // The fingers spread elevenfold, but the test only requires more than 1.5 times the fitted
        // scale.
        assertTrue(scaleOf(image) > fitted * 1.5f);
    }
}
