/*
 * Checks a follower's notification list: two messages an owner sends to followers both show,
 * deleting with nothing ticked gives a toast, deleting one leaves the other, and a row opens the
 * business.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.BackendServer;
import standin.Db;

public class NotificationListActivityTest extends SocialTestBase {

    @Test
    public void aFollowerReadsOpensAndDeletesTheirNotifications() throws Exception {
        int owner = user("Obi", "obi@example.com");
        int businessId = business(owner, "Obi Stores");
        int ada = user("Ada", "ada@example.com");
        follow(ada, businessId);
        // Each send with source followers gives Ada one row in notifications, two in all, which is
        // why one delete leaves a count of 1.
        for (String text : new String[]{"Sale on Friday", "New stock"}) {
            BackendServer.call("api/v2/send-notification", "userId", "" + owner, "businessId", "" + businessId,
                    "source", "followers", "message", text);
        }
        home("ada@example.com");
        device.tap("optionIView").tap("notificationButton");
        shows(NotificationListActivity.class);
        String screen = sees("New stock");
        assertTrue(screen, screen.contains("Sale on Friday"));

        // Entering and leaving edit mode without ticking anything must give the nothing_selected
        // toast.
        device.tap("tv_edit").tap("tv_edit");
        assertEquals(device.activity().getString(com.lanvitra.R.string.nothing_selected), device.toast());
        device.tap("tv_edit").tap("is_check", 0).tap("tv_edit").press("positive");
        until(() -> Db.table("notifications").where("user_id", ada).size() == 1);
        screen = sees("Sale on Friday");
        // The deleted row 0 must be New stock, the later message, so only Sale on Friday remains.
        assertTrue(screen, !screen.contains("New stock"));

        device.tap("img_profile_pic", 0);
        shows(BusinessDetailsActivity.class);
    }
}
