package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;

import standin.Db;

public class TlUploadVideoActivityTest extends TimelineTestBase {

    @Test
    public void anOwnerPostsAYoutubeLinkAfterPlayingItsPreview() throws Exception {
        ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        openTimeline("bola@example.com");
        device.type("textPostTitle", "Our oven").type("textPostDescription", "How we bake").tap("videoPostIView");
        device.activity(TlUploadVideoActivity.class);
        device.type("linkEText", "https://www.youtube.com/watch?v=dQw4w9WgXcQ").tap("tv_preview");
        device.activity(TlPreviewVideoActivity.class);
        assertTrue(shows("videoTitleTView", "Our oven"));

        device.tap("videoThumbIView");
        WebView player = (WebView) device.activity(VideoPlayerActivity.class).findViewById(com.lanvitra.R.id.videoWebView);
        assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("youtube.com/embed/dQw4w9WgXcQ"));
        device.back();

        device.tap("postButton");
        device.until(() -> device.describe().contains("created successfully"));
        device.press("positive");
        device.until(() -> device.activity() instanceof TimelinePublicActivity && shows("titleTView", "Our oven"));
        JSONObject post = Db.table("posts").rows.get(0);
        assertEquals("youtube", post.getString("video_type"));
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", post.getString("video_url"));
    }
}
