/*
 * Checks the Following screen from the drawer: a user who follows two businesses sees both,
 * removes one, and can open a remaining business's details.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.Db;

public class FollowingActivityTest extends SocialTestBase {

    @Test
    public void aUserListsFollowedBusinessesAndUnfollowsOne() throws Exception {
        int ada = user("Ada", "ada@example.com");
        int shop = business(user("Obi", "obi@example.com"), "Obi Stores");
        int cafe = business(user("Eze", "eze@example.com"), "Eze Cafe");
        follow(ada, shop);
        follow(ada, cafe);
        home("ada@example.com");
        drawer();
        device.tap("drawerFollowing");
        shows(FollowingActivity.class);
        String screen = sees("Obi Stores");
        assertTrue(screen, screen.contains("Eze Cafe"));

        // The first tv_edit tap enters selection mode; the second, after ticking row 0, asks for
        // removal, which the positive button confirms.
        device.tap("tv_edit").tap("is_check", 0).tap("tv_edit").press("positive");
        until(() -> Db.table("follows").where("user_id", ada).size() == 1);
        // The list order is not fixed, so the check only requires that exactly one of the two
        // names is still shown.
        until(() -> device.describe().contains("Obi Stores") != device.describe().contains("Eze Cafe"));

        device.tap("img_profile_pic", 0);
        shows(BusinessDetailsActivity.class);
    }
}
