/*
 * Feeds data messages straight into the Firebase messaging service, then checks the notification
 * it posts and the list on the Notifications screen, opened from drawer row 2. A received message
 * is expected to be stored only while the Notification preference is on. A message opened through
 * SplashScreen with title and body extras is stored without that setting.
 */
package com.cynodor.learncbse.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class NotificationsTest extends AppTestBase {

    /**
     * Builds a data-only message with "title" and "body" keys and hands it to onMessageReceived
     * directly.
     */
    private void receive(MyFirebaseMessagingService service, String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void receivedMessagesAreShownAndListedNewestFirst() throws Exception {
        // Messages are stored only with this setting on, as the second test shows.
        pref().put("Notification", true);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        receive(service, "New chapter", "Polynomials is online");
        receive(service, "Quiz", "Try the weekly quiz");
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first active notification is expected to be the latest one, "Quiz".
        assertEquals("Quiz", shadowOf(manager.getActiveNotifications()[0].getNotification()).getContentTitle().toString());

        HomeActivity home = openHome();
        row(home.findViewById(R.id.rvNavMenuList), 2).performClick();
        Notifications screen = follow(home, Notifications.class);
        RecyclerView list = screen.findViewById(R.id.rvSubjectList);
        assertEquals(2, list.getAdapter().getItemCount());
        // The list shows each message's body, with the newest first.
        assertEquals(asList("Try the weekly quiz"), visibleTexts(row(list, 0)));
        assertEquals(asList("Polynomials is online"), visibleTexts(row(list, 1)));
    }

    @Test
    public void messagesAreDroppedWhileTheSettingIsOffAndTappedOnesAreStored() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Notification was never set here, so this message must be dropped.
        receive(service, "Muted", "Not stored");
        Notifications screen = launch(Notifications.class, new Intent(mContext, Notifications.class));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvSubjectList)).getAdapter().getItemCount());
        assertEquals(asList(mContext.getString(R.string.no_notifications)), visibleTexts(screen.findViewById(R.id.tvEmptyScreen)));

        // SplashScreen started with title and body extras, as from a tapped notification, must
        // store that message.
        launch(SplashScreen.class, new Intent(mContext, SplashScreen.class).putExtra("title", "Tapped").putExtra("body", "Opened from the status bar"));
        screen = launch(Notifications.class, new Intent(mContext, Notifications.class));
        assertEquals(asList("Opened from the status bar"), visibleTexts(row(screen.findViewById(R.id.rvSubjectList), 0)));
    }
}
