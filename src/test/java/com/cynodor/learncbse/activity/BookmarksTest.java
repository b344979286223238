/*
 * Covers the bookmarks screen, with bookmarks created on the server by direct calls under a newly
 * logged-in user. The first test reaches the screen through the drawer's first row. Others launch
 * it directly with the bookmarkSubjects reply as its response extra. The screen shows one tab per
 * subject, then the bookmarked books with their chapter counts, then a book's bookmarked chapters.
 * The tests check the extras a chapter tap passes on, that a removal survives scrolling, that the
 * loading dialog closes on leaving, and the toasts shown without a login or without any bookmark.
 */
package com.cynodor.learncbse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.viewpager.AuthorDetailChapterFragment;
import com.cynodor.learncbse.fragments.viewpager.BookmarkBookFragment;

import org.junit.Test;

public class BookmarksTest extends AppTestBase {

    @Test
    public void drawerBookmarksListSubjectsBooksAndChapters() throws Exception {
        // logIn stores the session as the app does, so Home and Bookmarks act as logged in.
        String token = logIn();
        // One bookmark, chapter 3, so the book row counts 1.
        call("POST", "bookmark", "chapterId=c10-maths-ncert-ch03", token);
        HomeActivity home = openHome();
        // The drawer's first row opens bookmarks once the server's reply has arrived.
        row(home.findViewById(R.id.rvNavMenuList), 0).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Bookmarks bookmarks = follow(home, Bookmarks.class);
        assertEquals("Mathematics", ((TabLayout) bookmarks.findViewById(R.id.tlAuthorDetail)).getTabAt(0).getText());

        RecyclerView books = listIn(bookmarks, BookmarkBookFragment.class, R.id.rvChaptersList);
        await(() -> books.getAdapter() != null);
        assertEquals("Mathematics Textbook", visibleTexts(row(books, 0)).get(0));
        // The book row's second text is its count of bookmarked chapters.
        assertEquals("1", visibleTexts(row(books, 0)).get(1));

        // Tapping the book swaps in a chapter fragment that lists only the bookmarked chapters.
        row(books, 0).performClick();
        RecyclerView chapters = listIn(bookmarks, AuthorDetailChapterFragment.class, R.id.rvChaptersList);
        await(() -> chapters.getAdapter() != null);
        assertEquals("Pair of Linear Equations in Two Variables", visibleTexts(row(chapters, 0)).get(0));
        row(chapters, 0).performClick();
        Intent read = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals("c10-maths-ncert-ch03", read.getStringExtra("extra_chapter_id"));
        assertEquals("Mathematics", read.getStringExtra("extra_subject_name"));
        assertEquals("Mathematics Textbook", read.getStringExtra("AuthorName"));
    }

    @Test
    public void removedBookmarkStaysRemovedWhenScrolledBack() throws Exception {
        String token = logIn();
        // Builds zero-padded ids, e.g. i=3 gives "ch03" and i=12 gives "ch12". Twelve bookmarks
        // fill more than the screen, so row 1 can be recycled.
        for (int i = 1; i <= 12; i++) {
            call("POST", "bookmark", "chapterId=c10-maths-ncert-ch" + (i < 10 ? "0" : "") + i, token);
        }
        // The drawer is skipped; the screen gets the bookmarkSubjects reply directly as its extra.
        Bookmarks bookmarks = launch(Bookmarks.class, new Intent(mContext, Bookmarks.class).putExtra("response", call("GET", "bookmarkSubjects", null, token)));
        RecyclerView books = listIn(bookmarks, BookmarkBookFragment.class, R.id.rvChaptersList);
        await(() -> books.getAdapter() != null);
        row(books, 0).performClick();
        RecyclerView chapters = listIn(bookmarks, AuthorDetailChapterFragment.class, R.id.rvChaptersList);
        await(() -> chapters.getAdapter() != null);
        // Unbookmarks chapter 2, the second row.
        row(chapters, 1).findViewById(R.id.cbBookmark).performClick();
        await(() -> "Bookmark removed".equals(lastToast()));
        // Scrolling to the last row and back rebinds row 1; its checkbox must stay unchecked.
        row(chapters, 11);
        assertFalse(((CheckBox) row(chapters, 1).findViewById(R.id.cbBookmark)).isChecked());
    }

    @Test
    public void leavingWhileBookmarkedBooksLoadClosesTheDialog() throws Exception {
        String token = logIn();
        call("POST", "bookmark", "chapterId=c10-maths-ncert-ch03", token);
        Intent intent = new Intent(mContext, Bookmarks.class).putExtra("response", call("GET", "bookmarkSubjects", null, token));
        // The latch is released only after the screen is destroyed, so the held reply arrives with
        // no screen left.
        leaveWhileLoading(Bookmarks.class, intent).countDown();
    }

    @Test
    public void bookmarksNeedLoginAndSomeBookmark() throws Exception {
        HomeActivity home = openHome();
        RecyclerView menu = home.findViewById(R.id.rvNavMenuList);
        row(menu, 0).performClick();
        // With no login, the first drawer row only shows a toast.
        assertEquals(mContext.getString(R.string.label_please_login_to_continue), lastToast());
        logIn();
        row(menu, 0).performClick();
        // A new user has no bookmarks, so the server's empty answer ends in the
        // bookmarks_not_available toast.
        await(() -> mContext.getString(R.string.bookmarks_not_available).equals(lastToast()));
    }
}
