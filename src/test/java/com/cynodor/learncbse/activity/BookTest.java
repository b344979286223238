/*
 * Drives the book screens through taps, against the test server that AppTestBase starts. Each step
 * waits with await until a reply has filled a RecyclerView, then takes the next screen from the
 * intent the tap queued, using follow. The tests check titles, row texts and intent extras. They
 * also check paging: the first page has 10 rows, and scrolling to row 9 brings the total to 12.
 * Bookmarking a chapter goes through LoginActivity, with a faked Google picker result, and the
 * test confirms each bookmark change by calling the server directly.
 */
package com.cynodor.learncbse.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.home.AllSubjectsFragment;
import com.cynodor.learncbse.fragments.viewpager.AuthorDetailChapterFragment;
import com.cynodor.learncbse.fragments.viewpager.AuthorDetailVideoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

/**
 * A subject's books, a book's chapters and videos, and bookmarking a chapter.
 */
public class BookTest extends AppTestBase {

    /** Home, then the Mathematics subject, as a user taps through. */
    private SubjectActivity openMathematics() throws Exception {
        // openHome stores class X in the preferences and passes the server's class list as the
        // extra, so Home skips the class picker and tutorials.
        HomeActivity home = openHome();
        RecyclerView subjects = listIn(home, AllSubjectsFragment.class, R.id.rvSubjectList);
        // The adapter is null until the subjects reply arrives, so it is null-checked before its
        // count; three subjects are expected.
        await(() -> subjects.getAdapter() != null && subjects.getAdapter().getItemCount() == 3);
        row(subjects, 0).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow can still take it with
        // getNextStartedActivity and launch SubjectActivity.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return follow(home, SubjectActivity.class);
    }

    /**
     * area is the id of a tappable layout in the first book row, either llChaptersLayout or
     * llVideosLayout; it decides which tab AuthorDetails opens on.
     */
    private AuthorDetails openBook(SubjectActivity subject, int area) {
        row(subject.findViewById(R.id.rvSubjectList), 0).findViewById(area).performClick();
        return follow(subject, AuthorDetails.class);
    }

    @Test
    public void subjectListsItsBooksAndScrollingLoadsTheNextPage() throws Exception {
        SubjectActivity subject = openMathematics();
        RecyclerView books = subject.findViewById(R.id.rvSubjectList);
        assertEquals("Mathematics", subject.getSupportActionBar().getTitle());
        // Only the first page of ten books is loaded at first.
        assertEquals(10, books.getAdapter().getItemCount());
        assertEquals(asList("Mathematics Textbook", "12", "Chapters", "12", "Videos"), visibleTexts(row(books, 0)));

        // Laying out row 9, the last of the first page, makes the list ask for the next page; the
        // total grows from 10 to 12.
        row(books, 9);
        await(() -> books.getAdapter().getItemCount() == 12);
        assertEquals("Practice Book 12", visibleTexts(row(books, 11)).get(0));
    }

    @Test
    public void bookShowsPagedChaptersAndVideos() throws Exception {
        AuthorDetails book = openBook(openMathematics(), R.id.llChaptersLayout);
        assertEquals("Mathematics Textbook", book.getSupportActionBar().getTitle());
        // The subject id comes from the Mathematics row tapped on Home, carried through
        // SubjectActivity.
        assertEquals("c10-maths", book.getSubjectId());
        RecyclerView chapters = listIn(book, AuthorDetailChapterFragment.class, R.id.rvChaptersList);
        // The check is at least 10 rather than exactly 10, since the second page may already be on
        // its way.
        await(() -> chapters.getAdapter().getItemCount() >= 10);
        assertEquals("Real Numbers", visibleTexts(row(chapters, 0)).get(0));
        row(chapters, 9);
        await(() -> chapters.getAdapter().getItemCount() == 12);

        // Tapping the chapter name starts the reading screen; only its extras are checked here,
        // and it is not launched.
        row(chapters, 0).findViewById(R.id.tvAuthorName).performClick();
        Intent read = shadowOf(book).getNextStartedActivity();
        assertEquals("c10-maths-ncert-ch01", read.getStringExtra("extra_chapter_id"));
        assertEquals("c10-maths-ncert", read.getStringExtra("AuthorID"));
        assertEquals("Mathematics", read.getStringExtra("extra_subject_name"));

        ((TabLayout) book.findViewById(R.id.tlAuthorDetail)).getTabAt(1).select();
        // Selecting tab 1 creates the video fragment, whose list loads its own pages of ten.
        RecyclerView videos = listIn(book, AuthorDetailVideoFragment.class, R.id.rvSubjectList);
        await(() -> videos.getAdapter().getItemCount() >= 10);
        // The first video row shows its title and then its chapter name.
        assertEquals(asList("Solution 1", "Real Numbers"), visibleTexts(row(videos, 0)));
        row(videos, 9);
        await(() -> videos.getAdapter().getItemCount() == 12);
        // The play button starts a player with the row's video id.
        row(videos, 0).findViewById(R.id.playImageButton).performClick();
        assertEquals("LcbseVid001", shadowOf(book).getNextStartedActivity().getStringExtra("youtube_video_id"));
    }

    @Test
    public void videosAreaOpensTheVideosTab() throws Exception {
        AuthorDetails book = openBook(openMathematics(), R.id.llVideosLayout);
        // Tapping the videos area opens the book with tab 1 already selected.
        assertEquals(1, ((TabLayout) book.findViewById(R.id.tlAuthorDetail)).getSelectedTabPosition());
    }

    @Test
    public void bookmarkNeedsLoginThenBookmarksAndUnbookmarks() throws Exception {
        AuthorDetails book = openBook(openMathematics(), R.id.llChaptersLayout);
        RecyclerView chapters = listIn(book, AuthorDetailChapterFragment.class, R.id.rvChaptersList);
        await(() -> chapters.getAdapter().getItemCount() >= 10);
        CheckBox bookmark = row(chapters, 1).findViewById(R.id.cbBookmark);

        // With no login, the tap leaves the box unchecked and starts login for a result with
        // request code 101.
        bookmark.performClick();
        assertFalse(bookmark.isChecked());
        ShadowActivity.IntentForResult toLogin = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(101, toLogin.requestCode);

        LoginActivity login = launch(LoginActivity.class, toLogin.intent);
        login.findViewById(R.id.bGoogleLogin).performClick();
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        // The Google picker's result is faked with a random id token, so each run signs in a user
        // the server has not seen.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("id_token", "google-id-" + UUID.randomUUID()));
        // Login finishes after the server's reply. Its result code is then handed to the book
        // screen, as the system would hand it back.
        await(login::isFinishing);
        shadowOf(book).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        // This is the token that login stored; the direct server calls below use it.
        String token = pref().getString("Token");

        bookmark.performClick();
        await(() -> "Bookmarked successfully".equals(lastToast()));
        // Row 1 is the second chapter, Polynomials, so the server's bookmark list for the book
        // must now name it.
        assertTrue(call("GET", "bookmarkChapters/c10-maths-ncert", null, token).contains("Polynomials"));
        // scrolled away and back, the row still shows the bookmark
        row(chapters, 9);
        // Scrolling to row 9 can rebind row 1 to another view, so the checkbox is looked up again.
        bookmark = row(chapters, 1).findViewById(R.id.cbBookmark);
        assertTrue(bookmark.isChecked());

        bookmark.performClick();
        await(() -> "Bookmark removed".equals(lastToast()));
        assertFalse(call("GET", "bookmarkChapters/c10-maths-ncert", null, token).contains("Polynomials"));
    }

    @Test
    public void leavingWhileChaptersLoadClosesTheDialog() {
        // The book screen is opened directly, with the extras that SubjectActivity passes.
        Intent intent = new Intent(mContext, AuthorDetails.class).putExtra("id", "c10-maths-ncert").putExtra("AuthorName", "Mathematics Textbook");
        leaveWhileLoading(AuthorDetails.class, intent).countDown();
    }

    @Test
    public void chaptersNeedTheInternetAndARefusedBookmarkSaysNothing() throws Exception {
        Intent intent = new Intent(mContext, AuthorDetails.class).putExtra("id", "c10-maths-ncert").putExtra("AuthorName", "Mathematics Textbook");
        // A logged-in state with a token the server refuses: the bookmark tap must not end in the
        // success toast.
        pref().put("IsLoggedIN", true);
        pref().put("Token", "expired");
        AuthorDetails book = launch(AuthorDetails.class, intent);
        RecyclerView chapters = listIn(book, AuthorDetailChapterFragment.class, R.id.rvChaptersList);
        await(() -> chapters.getAdapter().getItemCount() >= 10);
        ((CheckBox) row(chapters, 0).findViewById(R.id.cbBookmark)).performClick();
        // The main looper runs for 300 ms so the refused reply is handled before the toast is
        // checked.
        idleFor(300);
        assertFalse("Bookmarked successfully".equals(lastToast()));

        // Offline, a fresh launch makes no request: it shows the check_internet toast and leaves
        // the chapter list empty.
        setOnline(false);
        book = launch(AuthorDetails.class, intent);
        assertEquals(mContext.getString(R.string.check_internet), lastToast());
        assertEquals(0, listIn(book, AuthorDetailChapterFragment.class, R.id.rvChaptersList).getAdapter().getItemCount());
    }
}
