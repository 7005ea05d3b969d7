/*
 * Checks the timeline tab of a business's own page: a visitor likes and comments on a post there,
 * and the owner deletes one. Both tests post with textPost, open the public timeline and reach the
 * page with openBusinessTimeline.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.lanvitra.R;

import org.json.JSONObject;
import org.junit.Test;

import standin.Db;

/** The business page's timeline tab (PrivateTimeLineAdaptor in BusinessDetailsActivity). */
public class BusinessDetailsTimelineTest extends TimelineTestBase {

    /** From a post of the public timeline, its business's page, on its timeline tab. */
    private void openBusinessTimeline(String postTitle) {
        // The post must show on the public timeline first, because its businessLogoIView is the
        // way to the business page.
        device.until(() -> shows("titleTView", postTitle));
        device.tap("businessLogoIView");
        device.until(() -> device.activity() instanceof BusinessDetailsActivity);
        ((TabLayout) device.find("bdTabView", 0)).getTabAt(4).select();
        device.settle();
        // Waiting for the title again confirms that the tab's own list has loaded the post.
        device.until(() -> shows("titleTView", postTitle));
    }

    /** Taps a view of the business page's timeline list (the page's header has views with the same ids). */
    private void tapInTimeline(int id) {
        // Starting with the found view itself, the walk goes up the parents to the first clickable
        // view, so performClick reaches a view that takes clicks.
        View v = timelineList().findViewById(id);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        device.settle();
    }

    @Test
    public void aVisitorLikesAndCommentsOnABusinessPagesPost() throws Exception {
        textPost(ikejaOwner("Bola", "bola@example.com", "Bola Bakery"), "Bread", "Fresh bread");
        newUser("Ada", "ada@example.com", "secret1");
        openTimeline("ada@example.com");
        openBusinessTimeline("Bread");

        tapInTimeline(R.id.likeThumbIView);
        device.until(() -> shows("likeCountTView", "1"));
        ((android.widget.EditText) timelineList().findViewById(R.id.commentEText)).setText("Lovely");
        tapInTimeline(R.id.addCommentIButton);
        device.until(() -> shows("commentCountTView", "1"));
        // the page shows the latest comment under the post
        device.until(() -> shows("commentDescriptionTView", "Lovely"));
        // The test expects exactly one like row, and the comment text stored under comments.
        assertEquals(1, Db.table("post_likes").rows.size());
        assertEquals("Lovely", Db.table("post_comments").rows.get(0).getString("comments"));
    }

    @Test
    public void anOwnerDeletesAPostFromTheirBusinessPage() throws Exception {
        JSONObject bakery = ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        textPost(bakery, "Bread", "Fresh bread");
        textPost(bakery, "Cake", "A cake");
        openTimeline("bola@example.com");
        openBusinessTimeline("Cake");

        // findViewById returns the first option button in the list. The test expects it to be
        // Cake's, so after the delete only Bread is left in posts.
        tapInTimeline(R.id.optionIView);
        device.tap("deleteTView").press("positive");
        device.until(() -> !shows("titleTView", "Cake") && shows("titleTView", "Bread"));
        assertEquals(1, Db.table("posts").rows.size());
        assertEquals("Bread", Db.table("posts").rows.get(0).getString("title"));
    }
}
