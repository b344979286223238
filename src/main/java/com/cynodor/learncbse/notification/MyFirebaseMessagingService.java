/*
 * Receives push messages and, when the stored "Notification" preference is true, first records the
 * message's title and body in the local database and then shows a system notification that opens
 * the splash screen. Both steps read the same "title" and "body" keys from the message's data map.
 * The database write and the notification run one after the other on the same message, so a failed
 * write does not stop the notification.
 */
package com.cynodor.learncbse.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cynodor.learncbse.Dao.NotificationDao;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.SplashScreen;

import java.sql.SQLException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // When the preference is false, the message is dropped and nothing is stored or shown.
        if (MyApplication.getPref().getBoolean("Notification")) {
            saveNotificationToDb(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
            sendNotification(remoteMessage);
        }
    }

    private void saveNotificationToDb(String mTitle, String mBody) {
        NotificationDao notificationDao = new NotificationDao();
        notificationDao.setTitle(mTitle);
        notificationDao.setBody(mBody);
        // Creation time is stored as a decimal string of epoch milliseconds rather than as a
        // number.
        notificationDao.setCreatedOn(String.valueOf(System.currentTimeMillis()));

        try {
            // The table is created before every write, so the insert also works on first use. An
            // SQLException is only printed, and onMessageReceived then goes on to show the
            // notification.
            MyApplication.getDatabaseHelper().createNotificationTable();
            MyApplication.getDatabaseHelper().getNotificationDao().createOrUpdate(notificationDao);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void sendNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, SplashScreen.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing splash screen forward by clearing the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("body"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0, each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
