/*
 * Plays a premium business's video as a visitor would. The owner, the business and its YouTube
 * video are set up straight through backend calls. A second user then logs in through the screens,
 * searches, opens the business, picks the tab at index 3 and taps the first video title. The test
 * passes only if the player starts with a "data" extra holding the video's embed URL.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import org.json.JSONObject;
import org.junit.Test;

import standin.BackendServer;

public class VideoPlayerActivityTest extends BusinessJobTestBase {

    @Test
    public void aVisitorPlaysAPremiumBusinessVideoFromItsVideosTab() throws Exception {
        int owner = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        JSONObject shop = newBusiness(owner, "Bola Shoes", 3, "Ikeja", 6.60, 3.35);
        makePremium(shop.getInt("id"));
        BackendServer.call("api/v2/business/video/create", "userId", "" + owner, "businessId", shop.getString("id"),
                "title", "Our shop", "url", "https://www.youtube.com/watch?v=dQw4w9WgXcQ", "description", "A walk through",
                "thumbnailImage", "https://img.youtube.com/vi/dQw4w9WgXcQ/0.jpg", "type", "youtube");
        newUser("Chidi", "chidi@example.com", "secret2");
        loginToHome("chidi@example.com", "secret2");
        device.tap("searchButton").type("searchBarEText", "Bola");
        device.waitSeconds(1);
        device.tap("businessTitle", 0);
        device.until(() -> device.activity() instanceof BusinessDetailsActivity);
        ((TabLayout) device.find("bdTabView", 0)).getTabAt(3).select();
        device.settle();
        device.tap("videoTitleTView", 0);
        VideoPlayerActivity player = device.activity(VideoPlayerActivity.class);
        // The stored watch URL (watch?v=ID) must reach the player as embed/ID, so passing the link
        // on unchanged fails this check.
        assertTrue(player.getIntent().getStringExtra("data").contains("https://www.youtube.com/embed/dQw4w9WgXcQ"));
    }
}
