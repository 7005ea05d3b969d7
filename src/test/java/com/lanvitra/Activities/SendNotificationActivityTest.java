/*
 * Tests an owner notifying the followers of a verified business, first all of them and then one
 * chosen on the follower screen. Notification rows are counted per user after each send, so the
 * second send must add a row for the chosen follower only.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.Db;

public class SendNotificationActivityTest extends SocialTestBase {

    @Test
    public void anOwnerNotifiesAllFollowersThenChosenOnes() throws Exception {
        int owner = user("Obi", "obi@example.com");
        int businessId = business(owner, "Obi Stores");
        // The business is marked verified before the owner reaches Home.
        Db.table("businesses").byId(businessId).put("is_verified", 1);
        int ada = user("Ada", "ada@example.com");
        int eze = user("Eze", "eze@example.com");
        follow(ada, businessId);
        follow(eze, businessId);
        home("obi@example.com");
        drawer();
        device.tap("drawerSendNotif");
        shows(SendNotificationActivity.class);
        // Sending an empty message must store nothing.
        device.tap("sendButton");
        assertEquals(0, Db.table("notifications").rows.size());
        device.type("notifTextEText", "Sale on Friday").tap("sendButton").waitSeconds(1);
        shows(HomeScreenActivity.class);
        assertEquals(1, Db.table("notifications").where("user_id", ada).size());
        assertEquals("Sale on Friday", Db.table("notifications").where("user_id", eze).get(0).getString("message"));

        drawer();
        device.tap("drawerSendNotif").tap("sendToSelected");
        shows(SelectFollowersActivity.class);
        sees("Ada");
        sees("Eze");
        device.tap("tv_edit");
        shows(SelectFollowersActivity.class);
        // The followers' order on screen is not fixed, so Ada's checkbox index comes from whether
        // her name precedes Eze's in the screen text; the second tv_edit tap confirms the choice.
        device.tap("is_check", device.describe().indexOf("Ada") < device.describe().indexOf("Eze") ? 0 : 1).tap("tv_edit");
        shows(SendNotificationActivity.class);
        device.type("notifTextEText", "Only for Ada").tap("sendButton").waitSeconds(1);
        // Ada now has two notifications and Eze still one, so only the chosen follower got the
        // second message.
        until(() -> Db.table("notifications").where("user_id", ada).size() == 2);
        assertEquals(1, Db.table("notifications").where("user_id", eze).size());
    }
}
