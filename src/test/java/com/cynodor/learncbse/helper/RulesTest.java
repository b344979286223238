/*
 * Checks three rules outside any screen. Constants.loadJSONFromPath gives null for a file that
 * does not exist. getLastTenNotificationDao returns the ten newest notifications, newest first.
 * VideoAdapter starts nothing when a video's URL carries no id.
 */
package com.cynodor.learncbse.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.Dao.NotificationDao;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.adapters.viewpager.VideoAdapter;
import com.cynodor.learncbse.models.VideosModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * Rules that the jobs rest on, outside any one screen.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void missingJsonFileReadsAsNull() {
        assertNull(Constants.loadJSONFromPath(mContext, "/no/such/folder/data.json"));
    }

    @Test
    public void notificationListKeepsTheTenNewest() throws Exception {
        DatabaseHelper db = MyApplication.getDatabaseHelper();
        // Twelve rows are stored in order. The ten newest are messages 12 down to 3, so index 0 is
        // "message 12" and index 9 is "message 3", and messages 1 and 2 are left out.
        for (int i = 1; i <= 12; i++) {
            NotificationDao row = new NotificationDao();
            row.setBody("message " + i);
            db.getNotificationDao().createOrUpdate(row);
        }
        List<NotificationDao> last = db.getLastTenNotificationDao();
        assertEquals(10, last.size());
        assertEquals("message 12", last.get(0).getBody());
        assertEquals("message 3", last.get(9).getBody());
    }

    @Test
    public void videoWithoutAnIdInItsUrlDoesNotPlay() {
        // A bare Activity hosts a RecyclerView that the test sets up by hand with a VideoAdapter.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // The one video's URL is a channel page rather than a video link, so tapping its play
        // button must start no activity.
        VideosModel videos = MyApplication.getGson().fromJson("{\"status\":\"success\",\"data\":[{\"id\":\"v\",\"name\":\"Solution\","
                + "\"url\":\"https://www.youtube.com/channel/learncbse\",\"chapter\":{\"name\":\"Real Numbers\"}}]}", VideosModel.class);
        list.setAdapter(new VideoAdapter(host, videos.getData()));
        host.setContentView(list);
        row(list, 0).findViewById(R.id.playImageButton).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
