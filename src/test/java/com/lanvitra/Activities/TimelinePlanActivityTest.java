/*
 * Follows one owner from a text post on the timeline through choosing a promotion plan and
 * country, paying by card and returning to the public timeline. It then checks the stored timeline
 * banner. Next it deletes the post and reopens the promotion from the subscription history, to
 * check that the edit screen still opens without its post.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import co.paystack.android.PaystackSdk;
import standin.Db;

public class TimelinePlanActivityTest extends TimelineTestBase {

    @Test
    public void anOwnerPaysToPromoteATextPostInTheirCountry() throws Exception {
        JSONObject bakery = ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        JSONObject post = textPost(bakery, "Bread", "Fresh bread");
        openTimeline("bola@example.com");
        // The post must be on screen before its options menu can be opened.
        device.until(() -> shows("titleTView", "Bread"));

        device.tap("optionIView").tap("promoteTView");
        device.activity(TimelinePlanActivity.class);
        device.tap("priceBPro");
        device.activity(TlPlanLocationActivity.class);
        device.tap("bannerCountry").tapText("popupCatTitle", "Nigeria");
        device.tap("submitButton").tap("proceedButton");
        device.activity(PaymentTimelinePlanActivity.class);
        // The paid answer is set before makePayment is tapped, since that tap sends the charge.
        PaystackSdk.answerPaidInTests(true);
        device.type("cardNumber", "4084084084084081").tap("expireMonth").tapText("popupCatTitle", "12");
        device.tap("expireYear").tapText("popupCatTitle", "30");
        device.type("cardCVC", "408").tap("termsCheckBox").tap("makePayment").tap("okButton");
        device.press("positive");
        device.activity(TimelinePublicActivity.class);

        JSONObject banner = Db.table("banners").first(b -> "timeline".equals(b.optString("kind")));
        // The banner keeps post_id as text, so the post's numeric id is turned into a string
        // before comparing.
        assertEquals(String.valueOf(post.getInt("id")), banner.getString("post_id"));
        assertEquals("Nigeria", banner.getString("country"));
        // In this flow the priceBPro choice is stored with plan id 12.
        assertEquals(12, banner.getInt("subscription_plan_id"));

        // once the post is deleted, its promotion's screen has no post to open or edit
        device.tap("optionIView").tap("deleteTView").press("positive");
        // Waits until the backend has removed the post, so the history is opened for a promotion
        // whose post is gone.
        device.until(() -> Db.table("posts").rows.isEmpty());
        device.back();
        device.activity(HomeScreenActivity.class);
        drawer("drawerSubcriptionHistory");
        // The timeline tab lists promotions. Its first row is clicked directly as the first child
        // of subscriptionContainer, and settle lets the next screen start.
        device.tap("timelineBRButton");
        ((android.view.ViewGroup) device.find("subscriptionContainer", 0)).getChildAt(0).performClick();
        device.settle();
        device.activity(TlPlanLocationEditActivity.class);
        device.tap("editButton");
        device.activity(TlPlanLocationEditActivity.class);
    }
}
