/*
 * Covers an owner building an image post: picking from the gallery, cropping, previewing and
 * posting. It then checks that the stored image URL points at uploaded storage and answers over
 * HTTP. A second test checks that preview is refused when no image was added.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;

import standin.Db;

public class TlUploadImagesActivityTest extends TimelineTestBase {

    @Test
    public void anOwnerPicksCropsUploadsPreviewsAndPostsAnImage() throws Exception {
        ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        openTimeline("bola@example.com");
        device.type("textPostTitle", "New loaves").type("textPostDescription", "Out of the oven").tap("imagePostIView");
        device.activity(TlUploadImagesActivity.class);
        // pickImage answers the gallery request, and the picked image goes to the cropper.
        device.tap("addReelIView").tap("galleryButton").pickImage();
        device.activity(CropImageActivity.class);
        device.tap("button1");
        // Back on the upload screen, a delete icon shows that the cropped image was added.
        device.until(() -> device.activity() instanceof TlUploadImagesActivity && device.find("imageDeleteIView", 0) != null);

        device.tap("previewButton");
        device.activity(TlPreviewImageActivity.class);
        assertTrue(shows("titleTView", "New loaves"));
        device.tap("postButton");
        device.until(() -> device.describe().contains("created successfully"));
        device.press("positive");
        device.until(() -> device.activity() instanceof TimelinePublicActivity && shows("titleTView", "New loaves"));
        JSONObject post = Db.table("posts").rows.get(0);
        assertEquals("image", post.getString("post_type"));
        String image = post.getString("images");
        // The stored URL must contain the /o/images path, and the URL itself is the failure
        // message.
        assertTrue(image, image.contains("/o/images"));
        // A real HTTP request to the stored URL must answer 200, so the upload reached storage.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(image).openConnection()).getResponseCode());
    }

    @Test
    public void anImagePostNeedsAnImageToPreview() throws Exception {
        ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        openTimeline("bola@example.com");
        device.tap("imagePostIView").tap("previewButton");
        device.activity(TlUploadImagesActivity.class);
        // The toast appears and the upload screen stays in front.
        assertEquals("Please add at least one.", device.toast());
    }
}
