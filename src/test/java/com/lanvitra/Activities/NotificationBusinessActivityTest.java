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
        assertEquals(0, Db.table("business_notifications").where("user_id", owner).size());
        home("ada@example.com");
        device.tap("optionButton").tap("newBusinessButton");
        device.activity(NotificationBusinessActivity.class);
        assertTrue(device.describe(), device.describe().contains("Obi Stores"));

        device.tap("tv_name", 0);
        device.activity(BusinessDetailsActivity.class);
        device.back();

        device.tap("tv_edit").tap("is_check", 0).tap("tv_edit").press("positive");
        assertEquals(0, Db.table("business_notifications").where("user_id", ada).size());
        assertTrue(!device.describe().contains("Obi Stores"));
    }
}
