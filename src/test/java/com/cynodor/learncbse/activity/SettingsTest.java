/*
 * Covers the Settings screen: the notification switch round-trips through preferences across
 * relaunches, and account deactivation sits behind a confirm dialog. A confirmed deactivation with
 * a valid token must make the server reject that token. It must also clear the login flag, the
 * token and the cached tables, then restart at SplashScreen and finish. With a refused token
 * everything stays, and without a login the button opens no dialog.
 */
package com.cynodor.learncbse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.Dao.OfflineRecent;
import com.cynodor.learncbse.Dao.SubjectsDBModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    @Test
    public void notificationSwitchWritesTheSetting() {
        Settings settings = launch(Settings.class, new Intent(mContext, Settings.class));
        SwitchCompat notification = settings.findViewById(R.id.sNotification);
        // One click sets the preference true, so the switch starts off.
        notification.performClick();
        assertTrue(pref().getBoolean("Notification"));
        // A fresh launch must read the stored value back into the switch.
        SwitchCompat reopened = launch(Settings.class, new Intent(mContext, Settings.class)).findViewById(R.id.sNotification);
        assertTrue(reopened.isChecked());
        reopened.performClick();
        assertFalse(pref().getBoolean("Notification"));
        assertFalse(launch(Settings.class, new Intent(mContext, Settings.class)).<SwitchCompat>findViewById(R.id.sNotification).isChecked());
    }

    @Test
    public void deactivateDeletesTheAccountAndClearsTheApp() throws Exception {
        String token = logIn();
        // Cached subject and recent rows are seeded so the test can see deactivation wipe them.
        SubjectsDBModel cached = new SubjectsDBModel();
        cached.setId("c10-maths");
        MyApplication.getDatabaseHelper().getSubjectsDao().createOrUpdate(cached);
        OfflineRecent recent = new OfflineRecent();
        recent.setChapterId("c10-maths-ncert-ch01");
        MyApplication.getDatabaseHelper().getOfflineRecentDao().createOrUpdate(recent);
        Settings settings = launch(Settings.class, new Intent(mContext, Settings.class));
        settings.findViewById(R.id.bSettingsDeactivate).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bSettingsConfirm).performClick();
        // The server must stop accepting the old token, and then the dialog must close.
        await(() -> call("GET", "bookmarkSubjects", null, token).contains("Please log in"));
        await(() -> !confirm.isShowing());
        assertFalse(pref().getBoolean("IsLoggedIN"));
        assertEquals("", pref().getString("Token"));
        assertEquals(0, MyApplication.getDatabaseHelper().getSubjectsDao().queryForAll().size());
        assertEquals(0, MyApplication.getDatabaseHelper().getOfflineRecentDao().queryForAll().size());
        assertEquals(SplashScreen.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void refusedDeactivationKeepsTheApp() throws Exception {
        pref().put("IsLoggedIN", true);
        // The server refuses the expired token, so the deactivation fails.
        pref().put("Token", "expired");
        SubjectsDBModel cached = new SubjectsDBModel();
        cached.setId("c10-maths");
        MyApplication.getDatabaseHelper().getSubjectsDao().createOrUpdate(cached);
        Settings settings = launch(Settings.class, new Intent(mContext, Settings.class));
        settings.findViewById(R.id.bSettingsDeactivate).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bSettingsConfirm).performClick();
        await(() -> !confirm.isShowing());
        assertTrue(pref().getBoolean("IsLoggedIN"));
        // Login and cached rows survive, and no restart happens.
        assertEquals(1, MyApplication.getDatabaseHelper().getSubjectsDao().queryForAll().size());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void deactivateNeedsLogin() {
        Settings settings = launch(Settings.class, new Intent(mContext, Settings.class));
        // The latest dialog is read before the click. If it is the same one afterwards, the button
        // opened no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.bSettingsDeactivate).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
