/*
 * Checks the notices of new businesses nearby: a business made near Ada shows on her notice list,
 * opens its details, and can be deleted.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.Db;

public class NotificationBusinessActivityTest extends SocialTestBase {

    @Test
    public void aUserSeesANewBusinessNearbyOpensItAndDeletesTheNotice() throws Exception {
        int ada = user("Ada", "ada@example.com");
        int owner = user("Obi", "obi@example.com");
        business(owner, "Obi Stores");
        // The owner gets no notice of their own business.
        assertEquals(0, Db.table("business_notifications").where("user_id", owner).size());
        home("ada@example.com");
        device.tap("optionIView").tap("newBusinessButton");
        shows(NotificationBusinessActivity.class);
        sees("Obi Stores");
        device.tap("img_profile_pic", 0);
        shows(BusinessDetailsActivity.class);
        device.back();
        shows(NotificationBusinessActivity.class);

        // Edit, tick row 0, edit again and confirm removes the notice; the test waits until both
        // the table and the screen have dropped it.
        device.tap("tv_edit").tap("is_check", 0).tap("tv_edit").press("positive");
        until(() -> Db.table("business_notifications").where("user_id", ada).isEmpty()
                && !device.describe().contains("Obi Stores"));
    }
}
