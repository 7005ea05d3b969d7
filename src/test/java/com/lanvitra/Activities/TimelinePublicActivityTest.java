/*
 * Exercises the public timeline as users and owners reach it through the app's login and Home
 * screen. It covers paging and pull-to-refresh, composing, likes, comments, shares, the full post
 * view, editing, refreshing, deleting, the free post quota, following and promotion. Each test
 * seeds users, businesses and posts by calling the backend directly through TimelineTestBase's
 * helpers. It then drives the screens and checks both the views and the rows in Db.
 */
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
        // Without premium a sixth post is refused (see the quota test below), so the bakery needs
        // premium to hold twelve and more.
        makePremium(bakery.getInt("id"));
        for (int i = 1; i <= 12; i++) {
            textPost(bakery, "Bread " + i, "Fresh bread number " + i);
        }
        // A post from a London business, which the feed for a business in Ikeja must leave out.
        textPost(owner("Lee", "lee@example.com", "London Tea", "London", "England", "United Kingdom"),
                "Tea", "Only for London");
        newUser("Ada", "ada@example.com", "secret1");

        openTimeline("ada@example.com");
        // The newest post, Bread 12, is on the first page.
        device.until(() -> shows("titleTView", "Bread 12"));
        device.scroll("pTimelineRView");
        // Scrolling loads the next page: 13 items are the header plus the twelve posts.
        device.until(() -> timelineItems() == 13);

        textPost(bakery, "Cake", "A new cake");
        device.refresh("swipeToRefresh");
        // The refresh reloads only the first page. 11 items means the header plus ten posts, so a
        // page holds ten.
        device.until(() -> timelineItems() == 11);
        timelineList().scrollToPosition(0);
        device.until(() -> shows("titleTView", "Cake"));
        device.scroll("pTimelineRView");
        // the header, then the bakery's 13 posts: London's is not in this place
        device.until(() -> timelineItems() == 14);
    }

    @Test
    public void anOwnerWritesATextPostFromTheComposer() throws Exception {
        ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        openTimeline("bola@example.com");
        device.type("textPostTitle", "Open today").type("textPostDescription", "We bake until six.").tap("textPostTView");
        // The success message comes in a dialog, which pressing positive closes before the feed is
        // checked.
        device.until(() -> device.describe().contains("created successfully"));
        device.press("positive");
        device.until(() -> shows("titleTView", "Open today"));
        assertEquals("We bake until six.", Db.table("posts").rows.get(0).getString("description"));
    }

    @Test
    public void aUserLikesAPostAndSeesWhoLikedIt() throws Exception {
        textPost(ikejaOwner("Bola", "bola@example.com", "Bola Bakery"), "Bread", "Fresh bread");
        newUser("Ada", "ada@example.com", "secret1");
        openTimeline("ada@example.com");
        device.until(() -> shows("titleTView", "Bread"));
        device.tap("likeThumbIView");
        // The like raises the shown count to 1 and stores one post_likes row.
        device.until(() -> shows("likeCountTView", "1"));
        assertEquals(1, Db.table("post_likes").rows.size());
        device.tap("likeCountTView");
        // the likers' dialog is under the progress dialog that the list's request showed and closed
        device.until(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing are searched, because a dialog that was shown and
                // closed can stay in the shown list.
                android.view.View name = d.isShowing() ? d.findViewById(com.lanvitra.R.id.tv_name) : null;
                if (name != null && "Ada".equals(((android.widget.TextView) name).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aUserCommentsFromTheFeedThenAddsAndDeletesOnTheCommentsScreen() throws Exception {
        textPost(ikejaOwner("Bola", "bola@example.com", "Bola Bakery"), "Bread", "Fresh bread");
        newUser("Ada", "ada@example.com", "secret1");
        openTimeline("ada@example.com");
        device.until(() -> shows("titleTView", "Bread"));
        // A comment sent from the feed raises the post's comment count to 1.
        device.type("commentEText", "Lovely").tap("addCommentIButton");
        device.until(() -> shows("commentCountTView", "1"));
        // the feed shows the latest comment under the post
        device.until(() -> shows("commentDescriptionTView", "Lovely"));

        device.tap("commentLLayout");
        // Tapping the comment area opens the comments screen, which must list the comment made
        // from the feed.
        device.until(() -> device.activity() instanceof TlCommentsActivity && shows("commentDescriptionTView", "Lovely"));
        device.type("commentEText", "Still warm?").tap("addCommentIButton");
        device.until(() -> shows("commentDescriptionTView", "Still warm?"));
        // The first row's text is kept so the final check can confirm that exact comment is gone.
        android.view.View row = device.find("commentDescriptionTView", 0);
        String deleted = ((android.widget.TextView) row).getText().toString();
        // Climbs from the text view to the first ancestor that handles a long click, which brings
        // up the delete confirmation.
        while (!row.performLongClick()) {
            row = (android.view.View) row.getParent();
        }
        device.press("positive");
        // Two comments existed, so one row must remain and the deleted text must no longer be
        // shown.
        device.until(() -> Db.table("post_comments").rows.size() == 1 && !shows("commentDescriptionTView", deleted));
    }

    @Test
    public void aBusinessSharesAnotherBusinesssPost() throws Exception {
        textPost(ikejaOwner("Bola", "bola@example.com", "Bola Bakery"), "Bread", "Fresh bread");
        // A second owner with their own business views and shares the bakery's post.
        ikejaOwner("Chidi", "chidi@example.com", "Chidi Cafe");
        openTimeline("chidi@example.com");
        device.until(() -> shows("titleTView", "Bread"));
        device.tap("shareLLayout");
        device.press("positive");
        device.until(() -> "The post is shared on your timeline".equals(device.toast()));
        // The share adds a second posts row whose is_parent holds the text 1.
        assertEquals("1", Db.table("posts").rows.get(1).getString("is_parent"));
    }

    @Test
    public void aPostOpensInFull() throws Exception {
        textPost(ikejaOwner("Bola", "bola@example.com", "Bola Bakery"), "Bread", "Fresh bread all day");
        newUser("Ada", "ada@example.com", "secret1");
        openTimeline("ada@example.com");
        device.until(() -> shows("titleTView", "Bread"));
        device.tap("titleTView");
        // The full view shows the post's description, with the business name as its title.
        device.until(() -> device.activity() instanceof TlFullPostDetailsActivity
                && shows("descriptionTView", "Fresh bread all day") && shows("postTitleTView", "Bola Bakery"));
    }

    @Test
    public void anOwnerEditsRefreshesAndDeletesTheirPost() throws Exception {
        JSONObject bakery = ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        makePremium(bakery.getInt("id"));
        textPost(bakery, "Bread", "Fresh bread");
        openTimeline("bola@example.com");
        device.until(() -> shows("titleTView", "Bread"));

        device.tap("optionIView").tap("editTView");
        device.type("textPostDescription", "Fresh bread and buns").tap("textPostTView");
        device.until(() -> device.describe().contains("created successfully"));
        device.press("positive");
        device.until(() -> shows("descriptionTView", "Fresh bread and buns"));
        // Editing changes the stored post in place rather than adding a second row.
        assertEquals(1, Db.table("posts").rows.size());

        device.tap("optionIView").tap("refreshTView");
        // The refresh is confirmed together with how many refreshes are left that day.
        device.until(() -> device.describe().contains("refreshed. (2 refreshes left today)"));
        device.press("positive");

        device.tap("optionIView").tap("deleteTView");
        device.press("positive");
        device.until(() -> !shows("titleTView", "Bread"));
        // Deleting removes the stored row, not only the view.
        assertEquals(0, Db.table("posts").rows.size());
    }

    @Test
    public void aTextPostNeedsADescriptionAndStaysWithinTheFreeQuota() throws Exception {
        JSONObject bakery = ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        // Five posts fill the free quota before the composer is used.
        for (int i = 1; i <= 5; i++) {
            textPost(bakery, "Bread " + i, "Fresh bread " + i);
        }
        openTimeline("bola@example.com");
        device.type("textPostTitle", "Open").tap("textPostTView");
        // With no description the form puts an error on the field, and the quota check is never
        // reached.
        assertEquals("This field can't be blank", String.valueOf(((android.widget.EditText) device.find("textPostDescription", 0)).getError()));
        device.type("textPostDescription", "A sixth post").tap("textPostTView");
        device.until(() -> device.describe().contains("Post limit reached"));
        // Still five rows: neither the blank attempt nor the over-quota attempt stored a post.
        assertEquals(5, Db.table("posts").rows.size());
    }

    @Test
    public void aUserFollowsAndUnfollowsABusinessFromItsPost() throws Exception {
        JSONObject bakery = ikejaOwner("Bola", "bola@example.com", "Bola Bakery");
        textPost(bakery, "Bread", "Fresh bread");
        // newUser returns the new user_id, which the follows row must hold.
        int ada = newUser("Ada", "ada@example.com", "secret1").getInt("user_id");
        openTimeline("ada@example.com");
        device.until(() -> shows("titleTView", "Bread"));
        device.tap("followButton");
        device.until(() -> "You are now following this business.".equals(device.toast()));
        assertEquals(ada, Db.table("follows").rows.get(0).getInt("user_id"));
        assertEquals(bakery.getInt("id"), Db.table("follows").rows.get(0).getInt("business_id"));
        // The same button toggles, so a second tap removes the follows row.
        device.tap("followButton");
        device.until(() -> "You are no longer following this business.".equals(device.toast()));
        assertEquals(0, Db.table("follows").rows.size());
    }

    @Test
    public void anOwnerPromotesTheirPostThroughTheTimelinePlans() throws Exception {
        JSONObject post = textPost(ikejaOwner("Bola", "bola@example.com", "Bola Bakery"), "Bread", "Fresh bread");
        openTimeline("bola@example.com");
        device.until(() -> shows("titleTView", "Bread"));
        device.tap("optionIView").tap("promoteTView");
        // Waits until the plans screen has filled priceBElite's price text before choosing that
        // plan.
        device.until(() -> device.activity() instanceof TimelinePlanActivity
                && !((android.widget.TextView) device.find("priceBElite", 0)).getText().toString().isEmpty());
        device.tap("priceBElite");
        TlPlanLocationActivity plan = device.activity(TlPlanLocationActivity.class);
        // The location screen receives the post in its postData extra, and that post's id must be
        // the one being promoted.
        com.lanvitra.TimelineClasses.Response promoted =
                (com.lanvitra.TimelineClasses.Response) plan.getIntent().getSerializableExtra("postData");
        assertEquals(post.getLong("id"), (long) promoted.getPost().getId());
    }
}
