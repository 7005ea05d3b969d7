package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import standin.Db;

public class TimelinePublicActivityTest extends TimelineTestBase {

    @Test
    public void theFeedShowsThePlacesPostsPageByPageAndPullingReloadsIt() throws Exception {
        JSONObject bakery = ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        premium(bakery);
        for (int i = 1; i <= 12; i++) {
            textPost(bakery, "Bread " + i, "Fresh bread number " + i);
        }
        textPost(owner("Lee", "lee@example.com", "London Tea", "London", "England", "United Kingdom"),
                "Tea", "Only for London");
        newUser("Ada", "ada@example.com", "secret1");

        openTimeline("ada@example.com");
        until(() -> shows("titleTView", "Bread 12"));
        scrollDown(timelineList());
        until(() -> timelineItems() == 13);

        textPost(bakery, "Cake", "A new cake");
        pullToRefresh();
        until(() -> shows("titleTView", "Cake"));
        scrollDown(timelineList());
        // the header, then the bakery's 13 posts: London's is not in this place
        until(() -> timelineItems() == 14);
    }

    @Test
    public void anOwnerWritesATextPostFromTheComposer() throws Exception {
        ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        openTimeline("bola@example.com");
        device.type("textPostTitle", "Open today").type("textPostDescription", "We bake until six.").tap("textPostTView");
        until(() -> device.describe().contains("created successfully"));
        device.press("positive");
        until(() -> shows("titleTView", "Open today"));
        assertEquals("We bake until six.", Db.table("posts").rows.get(0).getString("description"));
    }
}
