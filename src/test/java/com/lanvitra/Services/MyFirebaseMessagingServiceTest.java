/*
 * Drives the push-message service directly. push turns key/value pairs into a RemoteMessage and
 * hands it to a freshly created service; posted reads the resulting notification and opens
 * resolves the activity its tap would start. The single test sends the three click_action kinds in
 * turn and checks each one's notification and preference flag, and for two of them Home's badge
 * icon.
 */
package com.lanvitra.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanvitra.Activities.ChatListActivity;
import com.lanvitra.Activities.HomeScreenActivity;
import com.lanvitra.Activities.NotificationBusinessActivity;
import com.lanvitra.Activities.NotificationListActivity;
import com.lanvitra.Activities.SocialTestBase;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvitra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class MyFirebaseMessagingServiceTest extends SocialTestBase {

    private void push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("lanvitra@fcm.googleapis.com");
        // Pairs are read two at a time; a trailing key without a value is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        // onMessageReceived is called directly on a service Robolectric created, and settle then
        // lets the screens react before the caller checks them.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        device.settle();
    }

    private Notification posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Always reads the notification with id 0, so after several pushes each check sees
        // whichever one was last posted under that id.
        return shadowOf(nm).getNotification(0);
    }

    private Class<?> opens(Notification n) {
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // A content intent without an explicit component yields null rather than a class.
        return intent.getComponent() == null ? null : intentClass(intent);
    }

    private static Class<?> intentClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component naming no loadable class fails the test here, so callers need not handle
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachMessageKindBecomesItsNotificationAndHomesBadge() throws Exception {
        user("Ada", "ada@example.com");
        home("ada@example.com");
        drawer();
        device.tap("profileEditDrawerLLayout").tap("saveButton");
        // Saving the profile restarts Home, and the badge checks below read Home's views, so Home
        // must be running again before any push.
        shows(HomeScreenActivity.class);
        assertTrue("Home restarted itself and is still the running screen", HomeScreenActivity.isRunning);

        push("click_action", "actionNotification", "body", "Sale on Friday");
        assertEquals(NotificationListActivity.class, opens(posted()));
        assertEquals("Sale on Friday", shadowOf(posted()).getContentText().toString());
        assertTrue(prefs().getBooleanNotificationChat("isNewNormalNotification"));
        assertEquals(R.drawable.home_option_menu_indic,
                shadowOf(((android.widget.ImageView) device.find("optionIView", 0)).getDrawable()).getCreatedFromResId());

        push("click_action", "actionNewBusiness", "body", "Obi Stores opened near you");
        assertEquals(NotificationBusinessActivity.class, opens(posted()));
        assertTrue(prefs().getBooleanNotificationChat("isNewBusinessNotification"));

        push("click_action", "actionChat", "body", "Hello", "senderId", "7");
        assertEquals(ChatListActivity.class, opens(posted()));
        assertTrue(prefs().getBooleanNotificationChat("isNewChatMessage"));
        assertEquals(R.drawable.home_chat_ic_indic,
                shadowOf(((android.widget.ImageView) device.find("chatIView", 0)).getDrawable()).getCreatedFromResId());
        // Opening the chat list from Home's chat icon must clear the new-chat flag.
        device.tap("chatIView");
        assertTrue(!prefs().getBooleanNotificationChat("isNewChatMessage"));
    }
}
