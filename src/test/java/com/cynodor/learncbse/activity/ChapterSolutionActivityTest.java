/*
 * Opens the chapter reading screen with the extras that intent builds. It waits for the ViewPager
 * of pages and checks the WebView content and the toolbar's page picker with its popup. It also
 * checks the recent-chapter record kept in the local database. Chapter ids the server treats as
 * removed either close the screen or, when an offline copy exists, show an alert first. Other
 * tests cover leaving while the pages load, the pages tutorial followed by the swipe hint, and a
 * child-directed ad request.
 */
package com.cynodor.learncbse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.Dao.OfflineChapters;
import com.cynodor.learncbse.Dao.OfflineRecent;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.ShowcaseSwipe;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ChapterSolutionActivityTest extends AppTestBase {

    /** The chapter screen as ChapterAdapter opens it. */
    private ChapterSolutionActivity open(String chapterId, String name) {
        // launch runs the screen through to resumed, so its page request has already started.
        return launch(ChapterSolutionActivity.class, intent(chapterId, name));
    }

    private Intent intent(String chapterId, String name) {
        return new Intent(mContext, ChapterSolutionActivity.class)
                .putExtra("extra_subject_id", "c10-maths").putExtra("extra_subject_name", "Mathematics")
                .putExtra("AuthorID", "c10-maths-ncert").putExtra("AuthorName", "Mathematics Textbook")
                .putExtra("ChapterName", name).putExtra("extra_chapter_id", chapterId);
    }

    private View pagePicker(ChapterSolutionActivity chapter) {
        // The main looper runs first so the toolbar menu exists; the picker is the action view of
        // classSelectMenu.
        idleFor(100);
        return ((Toolbar) chapter.findViewById(R.id.appToolbar)).getMenu().findItem(R.id.classSelectMenu).getActionView();
    }

    @Test
    public void chapterShowsItsPagesWithPickerAndIsSavedAsRecent() throws Exception {
        // The pages tutorial is marked as seen, so no showcase overlay covers the screen.
        pref().put("isPagesShowcase", true);
        // ClassID is the key under which the recent chapter is stored and read back.
        pref().put("ClassID", "c10");
        ChapterSolutionActivity chapter = open("c10-maths-ncert-ch02", "Polynomials");
        ViewPager pager = chapter.findViewById(R.id.viewpager);
        await(() -> pager.getAdapter() != null);
        // This chapter has two pages, one per pager item.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Polynomials", chapter.getSupportActionBar().getTitle());
        WebView page = find(pager, WebView.class);
        // The page HTML goes in through loadDataWithBaseURL, so the shadow's last data holds the
        // page text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Page 1: worked solutions of the exercises of Polynomials"));

        View picker = pagePicker(chapter);
        // The picker shows the page total as "/2".
        assertEquals("/2", ((TextView) picker.findViewById(R.id.tvPageTotal)).getText().toString());
        picker.performClick();
        tapPopupItem("2");
        // Popup item "2" is page 2, which is pager index 1, since the pager counts from 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", ((TextView) picker.findViewById(R.id.tvPageSelector)).getText().toString());

        // Opening the chapter saved exactly one recent entry, with its chapter and book names.
        List<OfflineRecent> recent = MyApplication.getDatabaseHelper().getRecentChaptersByClassId("c10");
        assertEquals(1, recent.size());
        assertEquals("Polynomials", recent.get(0).getChapterName());
        assertEquals("Mathematics Textbook", recent.get(0).getBookName());

        setOnline(false);
        // Offline, opening the picker only shows the check_internet toast.
        picker.performClick();
        assertEquals(mContext.getString(R.string.check_internet), lastToast());
    }

    @Test
    public void leavingWhileThePagesLoadEndsTheRequestAndItsDialog() throws Exception {
        pref().put("isPagesShowcase", true);
        // The latch opens after the screen is destroyed. pause then lets the held reply arrive,
        // and the test checks that it shows no toast and stores no recent entry.
        leaveWhileLoading(ChapterSolutionActivity.class, intent("c10-maths-ncert-ch02", "Polynomials")).countDown();
        pause(300);
        assertNull(lastToast());
        assertEquals(0, MyApplication.getDatabaseHelper().getOfflineRecentDao().queryForAll().size());
    }

    @Test
    public void removedChapterClosesAndLeavesTheRecentList() throws Exception {
        // A recent entry for a chapter id that the server answers as removed.
        OfflineRecent recent = new OfflineRecent();
        recent.setChapterId("gone");
        recent.setClassId("c10");
        MyApplication.getDatabaseHelper().getOfflineRecentDao().createOrUpdate(recent);
        ChapterSolutionActivity chapter = open("gone", "Gone");
        await(chapter::isFinishing);
        assertEquals(mContext.getString(R.string.alert_chapter_deleted), lastToast());
        // The removed chapter's recent entry is deleted as the screen closes.
        assertTrue(MyApplication.getDatabaseHelper().getRecentChapterById("gone").isEmpty());
    }

    @Test
    public void removedChapterWithADownloadSaysItIsStillInDownloads() throws Exception {
        // An offline copy under the same id makes the screen stay open with an alert instead of
        // closing at once.
        OfflineChapters stored = new OfflineChapters();
        stored.set_id("gone");
        MyApplication.getDatabaseHelper().getOfflineChaptersDao().createOrUpdate(stored);
        ChapterSolutionActivity chapter = open("gone", "Gone");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(chapter.isFinishing());
        assertEquals(mContext.getString(R.string.alert_chapter_deleted_download_available),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The alert's positive button is what closes the screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(chapter.isFinishing());
    }

    @Test
    public void firstChapterShowsPageTutorialThenSwipeHint() throws Exception {
        // isPagesShowcase is not set, so the pages tutorial shows, and the flag is set once it
        // appears.
        ChapterSolutionActivity chapter = open("c10-maths-ncert-ch01", "Real Numbers");
        await(() -> shownShowcase(chapter) != null);
        assertTrue(pref().getBoolean("isPagesShowcase"));
        assertTrue(visibleTexts(shownShowcase(chapter)).contains(mContext.getString(R.string.showcase_pages)));

        // A touch down on the overlay dismisses it. The swipe hint then shows in rvContainer, and
        // bGotIt removes that ShowcaseSwipe fragment.
        shownShowcase(chapter).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(10);
        assertNull(shownShowcase(chapter));
        View swipe = chapter.findViewById(R.id.bGotIt);
        assertTrue(visibleTexts(chapter.findViewById(R.id.rvContainer)).contains(mContext.getString(R.string.showcase_pages_swipe)));
        swipe.performClick();
        assertTrue(chapter.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ShowcaseSwipe));
    }

    @Test
    public void chapterScreenLoadsAChildDirectedAd() {
        ChapterSolutionActivity chapter = open("c10-maths-ncert-ch01", "Real Numbers");
        AdView ad = chapter.findViewById(R.id.adView);
        // The ad request built for the chapter screen is flagged child-directed.
        assertTrue(ad.getAdRequest().isChildDirected());
    }
}
