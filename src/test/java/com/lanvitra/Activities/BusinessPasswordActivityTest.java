/*
 * Drives the business-password screen end to end. An owner with one business logs in and opens the
 * drawer to reach the screen, submits a wrong current password, then submits the right one, and
 * the stored users row is read after each try to see whether business_password changed.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.Db;

public class BusinessPasswordActivityTest extends BusinessJobTestBase {

    @Test
    public void anOwnerChangesTheBusinessPasswordWithTheCurrentOne() throws Exception {
        int owner = newUser("Bola", "bola@example.com", "secret1").getInt("user_id");
        newBusiness(owner, "Bola Shoes", 3, "Ikeja", 6.60, 3.35);
        loginToHome("bola@example.com", "secret1");
        // The short wait lets the home screen finish loading before the drawer view is looked up.
        device.waitSeconds(1);
        ((android.support.v4.widget.DrawerLayout) device.find("drawer_layout", 0))
                .openDrawer(android.view.Gravity.LEFT, false);
        device.settle();
        device.tap("drawerBusinessPassword", 0);
        device.until(() -> device.activity() instanceof BusinessPasswordActivity);

        device.type("oldEventPassword", "wrong12").type("newEventPassword", "newpass1")
                .type("confirmEventPassword", "newpass1").tap("doneTView");
        assertEquals("The current password is wrong", device.toast());
        // The refused attempt must leave the row holding bizpass1, the business password the test
        // expects the owner to start with.
        assertEquals("bizpass1", Db.table("users").byId(owner).getString("business_password"));

        // Only the current-password field is retyped. The new and confirm fields still hold
        // newpass1 from the first attempt, so this submit succeeds.
        device.type("oldEventPassword", "bizpass1").tap("doneTView");
        assertEquals("newpass1", Db.table("users").byId(owner).getString("business_password"));
        device.waitSeconds(1);
        device.until(() -> device.activity() instanceof HomeScreenActivity);
    }
}
