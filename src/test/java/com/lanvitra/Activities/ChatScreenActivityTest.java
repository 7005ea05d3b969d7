/*
 * Tests chat between two users. A message typed in the chat screen lands in the messages table; a
 * reply is posted through the backend and then pushed through the messaging service so it shows in
 * the open screen. Separate checks cover the chat list and the loading of older messages on
 * scroll. The static push helper turns key and value pairs into a remote message and hands it to a
 * newly created service instance.
 */
package com.lanvitra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanvitra.Services.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.BackendServer;
import standin.Db;

public class ChatScreenActivityTest extends SocialTestBase {

    /**
     * Arguments are read as key, value pairs, and the i + 1 bound drops a trailing key with no
     * value. For example, push("a", "1", "b") adds only a=1.
     */
    static void push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("lanvitra@fcm.googleapis.com");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        // A new service is built and created through Robolectric on each call, and the message
        // goes straight to its receive callback.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    @Test
    public void aUserChatsWithABusinessOwnerAndReceivesTheReplyLive() throws Exception {
        int ada = user("Ada", "ada@example.com");
        int obi = user("Obi", "obi@example.com");
        follow(ada, business(obi, "Obi Stores"));
        home("ada@example.com");
        drawer();
        device.tap("drawerFollowing").tap("img_profile_pic", 0).tap("messageButton");
        shows(ChatScreenActivity.class);
        sees("Obi");
        device.type("userEText", "Is the shop open today?").tap("sendMessageButton");
        // The send is awaited by polling until the table holds one row; only then are its text and
        // receiver checked.
        until(() -> Db.table("messages").rows.size() == 1);
        assertEquals("Is the shop open today?", Db.table("messages").rows.get(0).getString("message"));
        assertEquals(obi, Db.table("messages").rows.get(0).getInt("receiver_id"));

        // The reply is stored first and then announced with the actionChat click action, after
        // which the test expects it on the already open screen.
        BackendServer.call("api/post/user/message", "senderId", "" + obi, "receiverId", "" + ada, "message", "Yes, till 6");
        push("click_action", "actionChat", "body", "Yes, till 6", "senderId", "" + obi);
        sees("Yes, till 6");

        // Three backs return to home, where the chat icon opens the chat list.
        device.back().back().back().tap("chatIView");
        shows(ChatListActivity.class);
        sees("Yes, till 6");
        device.tap("chatRecentMessage", 0);
        shows(ChatScreenActivity.class);
        // Reopening the chat from the list must set the static senderId to the other user.
        assertEquals(obi, ChatScreenActivity.senderId);
        sees("Is the shop open today?");
    }

    @Test
    public void olderMessagesLoadWhenTheUserScrollsBack() throws Exception {
        int ada = user("Ada", "ada@example.com");
        int obi = user("Obi", "obi@example.com");
        // Forty incoming messages are seeded, m1 through m40.
        for (int i = 1; i <= 40; i++) {
            BackendServer.call("api/post/user/message", "senderId", "" + obi, "receiverId", "" + ada, "message", "m" + i);
        }
        home("ada@example.com");
        device.tap("chatIView").tap("chatRecentMessage", 0);
        sees("m40");
        RecyclerView list = (RecyclerView) device.find("chatRecyclerAdaptor", 0);
        // The first page holds 30 of the 40 messages. Scrolling to position 29, the last one
        // loaded, must bring the count to 40.
        assertEquals(30, list.getAdapter().getItemCount());
        list.scrollToPosition(29);
        until(() -> list.getAdapter().getItemCount() == 40);
    }
}
