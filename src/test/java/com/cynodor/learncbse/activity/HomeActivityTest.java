/*
 * Exercises the home screen, online and with the network off: the All Subjects and Recent tabs,
 * the class selector in the toolbar, the navigation drawer and the showcase overlays. mHome holds
 * the activity under test so that list() and menuView() can reach into it. Each test sets it
 * through launchHome() or by hand. Some tests hold server replies with a latch, destroy the
 * activity, then release the replies to check that late answers change nothing. Results are read
 * from preferences, the local database, toasts and the intents the activity started.
 */
package com.cynodor.learncbse.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.Dao.OfflineRecent;
import com.cynodor.learncbse.Dao.SubjectsDBModel;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.home.AllSubjectsFragment;
import com.cynodor.learncbse.fragments.home.RecentFragment;
import com.google.firebase.messaging.FirebaseMessaging;
import com.localytics.android.Localytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

public class HomeActivityTest extends AppTestBase {

    /**
     * Set by launchHome() or directly by a test. list() and menuView() read it, so one of these
     * must run first.
     */
    private HomeActivity mHome;

    private HomeActivity launchHome() throws Exception {
        mHome = openHome();
        return mHome;
    }

    /**
     * The tab's fragment is found inside mHome, and its subject list is returned.
     */
    private RecyclerView list(Class<? extends Fragment> tab) {
        return listIn(mHome, tab, R.id.rvSubjectList);
    }

    private View menuView(int id) {
        // Pending work is run first so that the toolbar menu and its action views exist before the
        // item is looked up.
        idleFor(100);
        Toolbar toolbar = mHome.findViewById(R.id.appToolbar);
        return toolbar.getMenu().findItem(id).getActionView();
    }

    @Test
    public void allSubjectsTabListsTheClassSubjectsAndCachesThem() throws Exception {
        launchHome();
        RecyclerView subjects = list(AllSubjectsFragment.class);
        // Subjects load asynchronously, so this waits for the adapter and all three rows.
        await(() -> subjects.getAdapter() != null && subjects.getAdapter().getItemCount() == 3);
        // Loading the tab records the id of the class whose subjects were fetched.
        assertEquals("c10", pref().getString("ClassID"));
        assertEquals(asList("Mathematics", "12 Textbooks", "12 Videos"), visibleTexts(row(subjects, 0)));
        // English shows "Coming soon" where the other rows show a video count.
        assertEquals(asList("English", "1 Textbooks", "Coming soon"), visibleTexts(row(subjects, 2)));
        // Every fetched subject is also cached in the database for offline use.
        assertEquals(3, MyApplication.getDatabaseHelper().getSubjectsDao().queryForAll().size());
    }

    @Test
    public void offlineAllSubjectsTabShowsTheCache() throws Exception {
        SubjectsDBModel cached = new SubjectsDBModel();
        cached.setId("c10-science");
        cached.setName("Science");
        cached.setBookCount(1);
        cached.setVideoCount(2);
        MyApplication.getDatabaseHelper().getSubjectsDao().createOrUpdate(cached);
        // The cache is written before the network is switched off, so the tab can draw only on it.
        setOnline(false);
        launchHome();
        RecyclerView subjects = list(AllSubjectsFragment.class);
        idleFor(100);
        assertEquals(1, subjects.getAdapter().getItemCount());
        assertEquals(asList("Science", "1 Textbooks", "2 Videos"), visibleTexts(row(subjects, 0)));
        row(subjects, 0).performClick();
        // Tapping a cached subject while offline only asks for the internet.
        assertEquals(mContext.getString(R.string.check_internet), lastToast());
    }

    @Test
    public void switchingClassStoresItReloadsTabsAndMovesTopic() throws Exception {
        String token = logIn();
        pref().put("SavedClassID", "c10");
        // Subscribing to the old class first lets the test see the topic swap when the class
        // changes.
        MyApplication.subscribeToFirebaseTopic("c10");
        launchHome();
        TextView selector = menuView(R.id.classSelectMenu).findViewById(R.id.tvClassSelector);
        assertEquals("X", selector.getText().toString());

        menuView(R.id.classSelectMenu).performClick();
        tapPopupItem("VI");
        assertEquals("VI", selector.getText().toString());
        assertEquals("VI", pref().getString("SavedClass"));
        assertEquals("c6", pref().getString("SavedClassID"));
        // The topic for the new class must be added and the old one removed.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("ac6"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("ac10"));

        RecyclerView subjects = list(AllSubjectsFragment.class);
        // Class c6 has two subjects. ClassID changes to c6 only once that list has loaded.
        await(() -> subjects.getAdapter().getItemCount() == 2 && "c6".equals(pref().getString("ClassID")));
        assertEquals("Class changed to VI", lastToast());
        assertEquals("VI", call("GET", "class", null, null).contains("VI") ? "VI" : "");
        // The class change is also reported as an analytics event carrying the class name.
        assertTrue(Localytics.TAGGED_EVENTS.contains("class changed {class_id=VI}"));
    }

    @Test
    public void subjectsReplyAfterLeavingHomeIsDropped() throws Exception {
        CountDownLatch gate = holdRequests();
        // The activity is set up, stopped and destroyed while its subjects request is still held.
        Robolectric.buildActivity(HomeActivity.class, homeIntent()).setup().pause().stop().destroy();
        gate.countDown();
        // This gives the released reply time to arrive. Nothing from it may be cached.
        pause(300);
        assertEquals(0, MyApplication.getDatabaseHelper().getSubjectsDao().queryForAll().size());
    }

    @Test
    public void booksReplyAfterLeavingHomeOpensNothing() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, homeIntent()).setup();
        mHome = home.get();
        RecyclerView subjects = list(AllSubjectsFragment.class);
        await(() -> subjects.getAdapter() != null && subjects.getAdapter().getItemCount() == 3);
        CountDownLatch gate = holdRequests();
        // Tapping a subject sends a books request, which stays held while the activity is
        // destroyed.
        row(subjects, 0).performClick();
        home.pause().stop().destroy();
        gate.countDown();
        pause(300);
        // The late books reply must not start any activity from the destroyed screen.
        assertNull(shadowOf(mHome).getNextStartedActivity());
    }

    @Test
    public void recentTabListsTheClassChaptersNewestFirst() throws Exception {
        // Three chapters are saved with view times 1000, 2000 and 3000. The newest belongs to
        // class c6, so only the two c10 rows show, with Polynomials (2000) above Real Numbers
        // (1000).
        saveRecent("c10-maths-ncert-ch01", "c10", "Real Numbers", 1000);
        saveRecent("c10-maths-ncert-ch02", "c10", "Polynomials", 2000);
        saveRecent("c6-maths-ncert-ch01", "c6", "Knowing Our Numbers", 3000);
        pref().put("ClassID", "c10");
        launchHome();
        RecyclerView recent = list(RecentFragment.class);
        idleFor(100);
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals(asList("Polynomials", "Mathematics Textbook", "Mathematics"), visibleTexts(row(recent, 0)));

        row(recent, 0).performClick();
        Intent open = shadowOf(mHome).getNextStartedActivity();
        assertEquals(ChapterSolutionActivity.class.getName(), open.getComponent().getClassName());
        // A recent row opens the chapter reader with that chapter's id as an extra.
        assertEquals("c10-maths-ncert-ch02", open.getStringExtra("extra_chapter_id"));

        setOnline(false);
        // While offline, a recent row only toasts and starts nothing.
        row(recent, 1).performClick();
        assertEquals(mContext.getString(R.string.check_internet), lastToast());
        assertNull(shadowOf(mHome).getNextStartedActivity());
    }

    /**
     * Saves one recent-chapter row. Book and subject names are fixed, and time is the last-view
     * time the Recent tab sorts on.
     */
    private void saveRecent(String chapterId, String classId, String name, long time) throws Exception {
        OfflineRecent recent = new OfflineRecent();
        recent.setChapterId(chapterId);
        recent.setClassId(classId);
        recent.setChapterName(name);
        recent.setBookName("Mathematics Textbook");
        recent.setSubjectName("Mathematics");
        recent.setLastViewTime(time);
        MyApplication.getDatabaseHelper().getOfflineRecentDao().createOrUpdate(recent);
    }

    @Test
    public void drawerExtrasShareRateAboutAndHome() throws Exception {
        launchHome();
        // The navBar action view opens the drawer from the end edge. Frames are drawn so the open
        // state has settled before it is checked.
        menuView(R.id.navBar).performClick();
        drawFrames(mHome);
        assertTrue(mHome.mDrawerLayout.isDrawerOpen(Gravity.END));
        RecyclerView menu = mHome.findViewById(R.id.rvNavMenuList);
        assertEquals(asList("Bookmarks"), visibleTexts(row(menu, 0)));

        // Row 5 shares through a chooser that wraps a text intent linking to the app's store page.
        row(menu, 5).performClick();
        Intent chooser = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.cynodor.learncbse"));

        // Row 4 opens the market URI for the app's package.
        row(menu, 4).performClick();
        assertEquals("market://details?id=com.cynodor.learncbse", shadowOf(mHome).getNextStartedActivity().getDataString());

        // Row 6 opens a VIEW intent.
        row(menu, 6).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(mHome).getNextStartedActivity().getAction());

        // The home button must close the open drawer.
        mHome.findViewById(R.id.ibHomeBtn).performClick();
        drawFrames(mHome);
        assertFalse(mHome.mDrawerLayout.isDrawerOpen(Gravity.END));
    }

    @Test
    public void firstMenuShowsClassShowcaseThenNavigationShowcase() throws Exception {
        launchHome();
        // False means the class showcase has not been shown yet. Rebuilding the menu must show it
        // and set the flag true.
        pref().put("isClassShowcase", false);
        mHome.invalidateOptionsMenu();
        idleFor(200);
        assertTrue(pref().getBoolean("isClassShowcase"));
        View overlay = shownShowcase(mHome);
        assertTrue(visibleTexts(overlay).contains(mContext.getString(R.string.showcase_class)));

        // A touch on the overlay dismisses it, and the navigation and download showcase must
        // follow.
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(10);
        View next = shownShowcase(mHome);
        assertTrue(visibleTexts(next).contains(mContext.getString(R.string.showcase_nav_download)));
    }

    @Test
    public void classSwitchIsStoredEvenWhenTheServerRefusesIt() throws Exception {
        pref().put("IsLoggedIN", true);
        // An expired token makes the server refuse the class change.
        pref().put("Token", "expired");
        pref().put("UserImage", "http://127.0.0.1/none.png");
        launchHome();
        menuView(R.id.classSelectMenu).performClick();
        tapPopupItem("XII");
        assertEquals("XII", pref().getString("SavedClass"));
        assertEquals("c12", pref().getString("SavedClassID"));
        idleFor(300);
        // The class is still stored locally, but the success toast must not appear.
        assertFalse("Class changed to XII".equals(lastToast()));
    }

    @Test
    public void classesReplyWithoutDataStillOpensHome() throws Exception {
        pref().put("SavedClass", "X");
        pref().put("isClassSaved", true);
        pref().put("isClassShowcase", true);
        // A classes_info reply with a status but no data must not stop the menu from being built
        // or make home finish. The saved class and showcase flags are set so that only the missing
        // data is under test.
        mHome = launch(HomeActivity.class, new Intent(mContext, HomeActivity.class).putExtra("classes_info", "{\"status\":\"success\"}"));
        assertNotNull(menuView(R.id.navBar));
        assertFalse(mHome.isFinishing());
    }

    @Test
    public void offlineClassSelectorShowsTheSavedClassAndAsksForTheInternet() throws Exception {
        setOnline(false);
        launchHome();
        View selector = menuView(R.id.classSelectMenu);
        assertEquals("X", ((TextView) selector.findViewById(R.id.tvClassSelector)).getText().toString());
        selector.performClick();
        // Offline, the selector still shows the saved class "X", but a tap only asks for the
        // internet.
        assertEquals(mContext.getString(R.string.check_internet), lastToast());
    }
}
