/*
 * Tests video posts made from the timeline composer. It covers a YouTube link that is previewed
 * and played, and a device file picked by a premium owner. It also covers the failure paths:
 * missing or unsupported links, file picking without premium, no network, and a file with no
 * frame. For picked files, mediaStoreFile and Robolectric's media shadows make the content
 * resolver and the video decoder answer for a file the test names, so the app reads it as it would
 * a real video.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.Db;

public class TlUploadVideoActivityTest extends TimelineTestBase {

    @Test
    public void anOwnerPostsAYoutubeLinkAfterPlayingItsPreview() throws Exception {
        ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        openTimeline("bola@example.com");
        device.type("textPostTitle", "Our oven").type("textPostDescription", "How we bake").tap("videoPostIView");
        device.activity(TlUploadVideoActivity.class);
        // tv_preview checks the link before it opens the preview screen.
        device.type("linkEText", "https://www.youtube.com/watch?v=dQw4w9WgXcQ").tap("tv_preview");
        device.activity(TlPreviewVideoActivity.class);
        assertTrue(shows("videoTitleTView", "Our oven"));

        device.tap("videoThumbIView");
        // The player loads HTML into its WebView, and the check looks for the embed address built
        // from the link's video id.
        WebView player = (WebView) device.activity(VideoPlayerActivity.class).findViewById(com.lanvitra.R.id.videoWebView);
        assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("youtube.com/embed/dQw4w9WgXcQ"));
        // Back returns to the preview screen so the post can be sent.
        device.back();

        device.tap("postButton");
        device.until(() -> device.describe().contains("created successfully"));
        device.press("positive");
        device.until(() -> device.activity() instanceof TimelinePublicActivity && shows("titleTView", "Our oven"));
        JSONObject post = Db.table("posts").rows.get(0);
        // A link post is stored with the youtube type and the URL exactly as typed.
        assertEquals("youtube", post.getString("video_type"));
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", post.getString("video_url"));
    }

    /** A file of the device that its media store knows by its path, as a picked video's. */
    private static java.io.File mediaStoreFile(String name) {
        // The name must match the one later given to pickFile, so both refer to the same path in
        // the app's external files directory.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        org.robolectric.fakes.RoboCursor media = new org.robolectric.fakes.RoboCursor();
        // A cursor with one DATA column and one row holding the absolute path, which is how a
        // query on the picked URI yields a file path.
        media.setColumnNames(java.util.Collections.singletonList(MediaStore.Video.Media.DATA));
        media.setResults(new Object[][]{{file.getAbsolutePath()}});
        // Registers the cursor for the file's own URI, so a query on that URI returns it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.fromFile(file), media);
        return file;
    }

    @Test
    public void aPremiumOwnerPostsAVideoFilePickedFromTheDevice() throws Exception {
        JSONObject bakery = ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        makePremium(bakery.getInt("id"));
        // the device's media store knows the picked file's path, and its decoder gives a frame of it
        java.io.File file = mediaStoreFile("oven.mp4");
        // Width 64, height 48 and a duration of 2000 ms describe the video to the decoder shadow.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // One 64 by 48 frame at 1,000,000 microseconds (one second) gives the decoder a frame to
        // return for this path.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1_000_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        openTimeline("bola@example.com");
        device.type("textPostTitle", "Baking day").type("textPostDescription", "Watch us bake").tap("videoPostIView");
        // pickFile answers the file chooser with the named file and its content.
        device.tap("cameraGallery").tap("selectVideo").tap("galleryButton").pickFile("oven.mp4", "video bytes");
        device.activity(VideoViewActivity.class);
        device.tap("nextButton");
        device.activity(TlPreviewUploadVideoActivity.class);
        device.tap("postButton");
        device.until(() -> device.describe().contains("created successfully"));
        device.press("positive");
        device.until(() -> device.activity() instanceof TimelinePublicActivity && shows("titleTView", "Baking day"));
        JSONObject post = Db.table("posts").rows.get(0);
        assertEquals("uploaded", post.getString("video_type"));
        // The uploaded video's URL and its thumbnail's URL must each answer 200 over HTTP. The
        // failing URL is the assertion message.
        for (String stored : new String[]{post.getString("video_embed_url"), post.getString("video_thumbnail")}) {
            assertEquals(stored, 200, ((java.net.HttpURLConnection) new java.net.URL(stored).openConnection()).getResponseCode());
        }
    }

    @Test
    public void aVideoPostNeedsAVideoLinkFilesArePremiumAndOfflineNothingIsPosted() throws Exception {
        ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        openTimeline("bola@example.com");
        device.tap("videoPostIView");
        android.widget.EditText link = (android.widget.EditText) device.find("linkEText", 0);
        device.tap("tv_preview");
        // An empty link sets an error on the field and the preview does not open.
        assertEquals("Please enter a video link", String.valueOf(link.getError()));
        device.type("linkEText", "https://vimeo.com/about").tap("tv_preview");
        // A vimeo address that is not a video page is refused as well, and the upload screen
        // stays.
        assertEquals("Please enter a valid video link", String.valueOf(link.getError()));
        device.activity(TlUploadVideoActivity.class);

        device.tap("cameraGallery").tap("selectVideo");
        // Without premium, choosing a video file shows a dialog instead of starting a chooser.
        assertTrue(device.describe().contains("This feature is for Premium members"));
        device.press("negative");
        // After declining, nothing has been sent outside the app.
        assertTrue(device.outside.isEmpty());

        // offline, the preview's post ends in a message and nothing is posted
        device.tap("youtube_vimeo").type("linkEText", "https://youtu.be/dQw4w9WgXcQ").tap("tv_preview");
        device.activity(TlPreviewVideoActivity.class);
        // Both the reported network and the backend are taken away before the post is sent.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        standin.BackendServer.stop();
        device.tap("postButton");
        device.until(() -> "Something went wrong. Please try again.".equals(device.toast()));
        device.activity(TlPreviewVideoActivity.class);
        // The post tap ends in the toast, the preview screen stays, and no row is stored.
        assertEquals(0, Db.table("posts").rows.size());
    }

    @Test
    public void aPickedFileWithNoVideoFrameIsNotPosted() throws Exception {
        JSONObject bakery = ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        makePremium(bakery.getInt("id"));
        // the device's media store knows the picked file's path, but its decoder finds no frame in it
        mediaStoreFile("notes.mp4");

        openTimeline("bola@example.com");
        device.type("textPostTitle", "Baking day").tap("videoPostIView");
        device.tap("cameraGallery").tap("selectVideo").tap("galleryButton").pickFile("notes.mp4", "not a video");
        device.activity(VideoViewActivity.class);
        device.tap("nextButton");
        device.tap("postButton");
        // The toast comes right after the tap, and no post row is stored.
        assertEquals("Unable to read the video", device.toast());
        device.activity(TlPreviewUploadVideoActivity.class);
        assertEquals(0, Db.table("posts").rows.size());
    }
}
