/*
 * Covers screens and parts that the app reaches only by an intent or by building them by hand.
 * These are two solution viewers fed from a chapter-pages response, the offline viewer fed from
 * stored OfflinePages rows, a SubjectFragment given books JSON, and AdHelper. The solution tests
 * share two helpers. pagesIntent builds the launch intent and pagePicker reaches the toolbar's
 * page picker. Each test then picks page "2" from the picker's popup and checks what the screen
 * shows.
 */
package com.cynodor.learncbse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.Dao.OfflinePages;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.downloads.OfflineSolutionActivity;
import com.cynodor.learncbse.fragments.home.SubjectFragment;
import com.cynodor.learncbse.helper.AdHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

/**
 * Screens and parts that nothing in the app starts: they are opened by an intent or built by hand.
 */
public class UnwiredScreensTest extends AppTestBase {

    /**
     * Sets the isPagesShowcase preference to true before each launch. The intent carries the
     * chapter name, plus the body returned by call for that chapter's pages under the key
     * "response".
     */
    private Intent pagesIntent(Class<?> screen) {
        pref().put("isPagesShowcase", true);
        return new Intent(mContext, screen).putExtra("ChapterName", "Real Numbers")
                .putExtra("response", call("GET", "pages/c10-maths-ncert-ch01", null, null));
    }

    /**
     * Idles 100 ms first, then returns the action view of the classSelectMenu item in the
     * toolbar's menu. The solution tests click that view to open the page popup.
     */
    private View pagePicker(android.app.Activity screen) {
        idleFor(100);
        return ((Toolbar) screen.findViewById(R.id.appToolbar)).getMenu().findItem(R.id.classSelectMenu).getActionView();
    }

    @Test
    public void pagerSolutionShowsThePagesItIsGivenWithAnAd() {
        PagerSolutionActivity screen = launch(PagerSolutionActivity.class, pagesIntent(PagerSolutionActivity.class));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The response holds two pages, so the pager's adapter has two items. The first WebView
        // found must have been loaded with page 1's HTML.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(shadowOf(find(pager, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Page 1: worked solutions"));
        pagePicker(screen).performClick();
        tapPopupItem("2");
        // Popup item "2" is the second page, so the pager's zero-based current item becomes 1.
        assertEquals(1, pager.getCurrentItem());
        AdView ad = screen.findViewById(R.id.adView);
        // The banner's AdMob request must carry the network extra max_ad_content_rating set to
        // "PG".
        assertEquals("PG", ad.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("max_ad_content_rating"));
    }

    @Test
    public void solutionShowsOnePageAtATime() {
        // Unlike the pager, this screen shows the pages in one WebView and reloads it on each
        // pick. The picker's total label reads "/2" for two pages.
        SolutionActivity screen = launch(SolutionActivity.class, pagesIntent(SolutionActivity.class));
        View picker = pagePicker(screen);
        WebView page = screen.findViewById(R.id.wvSolutionView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Page 1: worked solutions"));
        assertEquals("/2", ((TextView) picker.findViewById(R.id.tvPageTotal)).getText().toString());
        picker.performClick();
        tapPopupItem("2");
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Page 2: worked solutions"));
    }

    @Test
    public void offlineSolutionShowsTheStoredPages() throws Exception {
        // Stores two OfflinePages rows for chapter "ch", each with a file path as its data.
        for (int i = 1; i <= 2; i++) {
            OfflinePages page = new OfflinePages();
            page.set_id("p" + i);
            page.setChapterId("ch");
            page.setData("/storage/ch/p" + i + "/Page " + i + ".html");
            MyApplication.getDatabaseHelper().getOfflinePagesDao().createOrUpdate(page);
        }
        OfflineSolutionActivity screen = launch(OfflineSolutionActivity.class,
                new Intent(mContext, OfflineSolutionActivity.class).putExtra("ChapterName", "Stored").putExtra("chapter_id", "ch"));
        View picker = pagePicker(screen);
        WebView page = screen.findViewById(R.id.wvSolutionView);
        assertEquals("file:///storage/ch/p1/Page 1.html", shadowOf(page).getLastLoadedUrl());
        picker.performClick();
        tapPopupItem("2");
        assertEquals("file:///storage/ch/p2/Page 2.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void subjectFragmentListsTheBooksItIsGiven() {
        // A SubjectActivity only hosts the fragment here. The fragment gets its books JSON through
        // the books_data argument.
        SubjectActivity host = launch(SubjectActivity.class, new Intent(mContext, SubjectActivity.class).putExtra("subject_id", "c10-maths"));
        SubjectFragment fragment = new SubjectFragment();
        Bundle args = new Bundle();
        args.putString("books_data", call("GET", "books/c10-science?page=1", null, null));
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's view exists before the list is
        // looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView books = fragment.getView().findViewById(R.id.rvSubjectList);
        assertEquals("Science Textbook", visibleTexts(row(books, 0)).get(0));
        // Tapping the first book's videos layout must start an activity for id c10-science-ncert
        // with isToVideos set to true.
        row(books, 0).findViewById(R.id.llVideosLayout).performClick();
        Intent book = shadowOf(host).getNextStartedActivity();
        assertEquals("c10-science-ncert", book.getStringExtra("id"));
        assertTrue(book.getBooleanExtra("isToVideos", false));
    }

    @Test
    public void adHelperBuildsAnInterstitial() {
        // getAdPublisher builds an interstitial whose ad unit id must start with "ca-app-pub-".
        assertTrue(new AdHelper().getAdPublisher(mContext).getAdUnitId().startsWith("ca-app-pub-"));
    }
}
