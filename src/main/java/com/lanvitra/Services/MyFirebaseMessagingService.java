/*
 * Turns incoming Firebase data messages into local broadcasts and system notifications.
 * onMessageReceived converts the data map to JSON, and sendNotification then branches on
 * click_action. General and new-business messages set a preference flag, nudge running screens by
 * broadcast and post a notification, with an image from getBitmapFromUrl when a url is given. Chat
 * messages set a chat flag and either hand the text to an open chat with the same sender or post a
 * notification. Both branches share one channel ID and notification ID 0.
 */
package com.lanvitra.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvitra.Activities.BusinessDetailsActivity;
import com.lanvitra.Activities.BusinessListActivity;
import com.lanvitra.Activities.ChatListActivity;
import com.lanvitra.Activities.ChatScreenActivity;
import com.lanvitra.Activities.EventDetailsActivity;
import com.lanvitra.Activities.EventListActivity;
import com.lanvitra.Activities.HomeScreenActivity;
import com.lanvitra.Activities.NotificationBusinessActivity;
import com.lanvitra.Activities.NotificationListActivity;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.PreferenceStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements Constants {

    /**
     * Used both by the builders and by the channel created on API 26 and later; the two must match
     * or the notification has no channel to post to.
     */
    private String channelId="lanvitraChannel";


    /**
     * Only the data payload drives behaviour; a notification payload is just logged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("Message", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d("MessageTT>>>", "Message data payload: " + remoteMessage.getData());
            // Every value in the data map is a String, so numeric fields such as senderId arrive
            // as text in this JSONObject.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());

            // A missing click_action or body key, or a non-numeric senderId in the chat branch,
            // throws here, and the message is dropped after the stack trace is printed.
            try {
                sendNotification(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MessageZZ>>>", "Message Notification : " + remoteMessage.getNotification());
            Log.d("MessageZZ>>>", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Downloads and decodes an image over a blocking connection on the calling thread, so the
     * notification waits until the download finishes or fails.
     */
    private Bitmap getBitmapFromUrl(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL urlConnection = new URL(url);
            connection = (HttpURLConnection) urlConnection.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            // decodeStream yields null for data that is not a decodable image, and the caller
            // treats that like a failed download.
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            // Any failure, including a malformed URL or an HTTP error status, ends in null; the
            // finally block still closes the stream and disconnects first.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitmap;
    }

    private void sendNotification(JSONObject jsonObject) throws JSONException {
        String clickAction = jsonObject.getString("click_action");
        String body = jsonObject.getString("body");

        // click_action is trimmed before each comparison, so surrounding whitespace does not
        // change the branch; any other value leaves the method without doing anything.
        if (clickAction.trim().equals("actionNotification") || clickAction.trim().equals("actionNewBusiness")) {
            // Each running screen adds one broadcast, so with two flags set the same
            // notificationOthers intent goes out twice.
            if (HomeScreenActivity.isRunning){
                sendNotificationToActivity();
            }
            if (BusinessListActivity.isRunning){
                sendNotificationToActivity();
            }
            if(EventListActivity.isRunning){
                sendNotificationToActivity();
            }
            if(BusinessDetailsActivity.isRunning){
                sendNotificationToActivity();
            }
            if(EventDetailsActivity.isRunning){
                sendNotificationToActivity();
            }

            Intent intent;
            // The preference flag is set before the notification is built, so it is recorded even
            // when no notification ends up shown, for example when the NotificationManager is
            // null.
            if (clickAction.trim().equals("actionNotification")) {
                intent = new Intent(this, NotificationListActivity.class);
                PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewNormalNotification", true);

            } else {
                intent = new Intent(this, NotificationBusinessActivity.class);
                PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewBusinessNotification", true);
            }

            PendingIntent pendingIntent;
            // Request code 0 with FLAG_ONE_SHOT means tapping can launch the screen only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            Bitmap myBitmap = null;
            // The image is fetched only when url is present and is neither empty nor the literal
            // text "null"; otherwise the plain text layout is used.
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                if (!url.equals("null") && !url.equals("")) {
                    myBitmap = getBitmapFromUrl(url);
                }
            }

            NotificationCompat.Builder notificationBuilder;

            // Without an image the body goes in an expandable text style; with one, the picture is
            // the expanded view and the body becomes its summary line.
            if (myBitmap == null) {
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setAutoCancel(true)
                        .setColor(getResources().getColor(R.color.bgColor))
                        .setSmallIcon(R.mipmap.notification_ic)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setChannelId(channelId);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setAutoCancel(true)
                        .setColor(getResources().getColor(R.color.bgColor))
                        .setSmallIcon(R.mipmap.notification_ic)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(myBitmap).setSummaryText(body))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setChannelId(channelId);
            }


            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // On API 26 and later the channel must exist before notify is called; creating it
            // again each time with the same ID leaves an existing channel's importance unchanged.
            if (Build.VERSION.SDK_INT >= 26) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "LanvitraChannel", importance);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            if (notificationManager != null) {
                // Fixed ID 0 means each new notification, from either branch, replaces the one
                // already shown.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }
        } else if (clickAction.trim().equals("actionChat")) {
            // Set before the sender check, so the flag is raised even when the message goes
            // straight into an open chat.
            PreferenceStore.getPreference(getApplicationContext()).putBoolean("isNewChatMessage", true);

            if (HomeScreenActivity.isRunning) {
                sendChatNotificationToActivity();
            }

            if (BusinessListActivity.isRunning) {
                sendChatNotificationToActivity();
            }

            if (EventListActivity.isRunning) {
                sendChatNotificationToActivity();
            }

            // JSONObject.getInt parses the text value, so "42" becomes 42; a non-numeric or
            // missing senderId throws JSONException.
            int senderId = jsonObject.getInt("senderId");
            PreferenceStore.getPreference(getBaseContext()).getInt("id");

            // When the chat with this sender is already open, the text is broadcast to it and no
            // system notification is posted.
            if (ChatScreenActivity.isRunning && ChatScreenActivity.senderId == senderId) {
                sendChatDataToChatActivity(body, senderId);
            } else {
                PendingIntent pendingIntent;
                pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ChatListActivity.class), PendingIntent.FLAG_ONE_SHOT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setColor(getResources().getColor(R.color.bgColor))
                        .setSmallIcon(R.mipmap.notification_ic)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setChannelId(channelId);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= 26) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, "LanvitraChannel", importance);

                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                if (notificationManager != null) {
                    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
                }
            }
        }
    }

    /**
     * Broadcasts stay inside this app through LocalBroadcastManager. Receivers must register for
     * the action string, and isForChat marks which kind of event it was.
     */
    private void sendNotificationToActivity() {
        Intent intent = new Intent("notificationOthers");
        intent.putExtra("isForChat", false);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    private void sendChatNotificationToActivity() {
        Intent intent = new Intent("chatNotificationOthers");
        intent.putExtra("isForChat", true);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    /**
     * Carries the message body and sender ID so an open chat screen can show the text without a
     * notification.
     */
    private void sendChatDataToChatActivity(String message, int senderId) {
        Intent intent = new Intent("chatNotification");
        intent.putExtra("message", message);
        intent.putExtra("senderId", senderId);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

}
