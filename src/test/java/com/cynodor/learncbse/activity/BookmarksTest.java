package com.cynodor.learncbse.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.fragments.viewpager.AuthorDetailChapterFragment;
import com.cynodor.learncbse.fragments.viewpager.BookmarkBookFragment;

import org.junit.Test;

public class BookmarksTest extends AppTestBase {

    @Test
    public void drawerBookmarksListSubjectsBooksAndChapters() throws Exception {
        String token = logIn();
        call("POST", "bookmark", "chapterId=c10-maths-ncert-ch03", token);
        HomeActivity home = openHome();
        row(home.findViewById(R.id.rvNavMenuList), 0).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Bookmarks bookmarks = follow(home, Bookmarks.class);
        assertEquals("Mathematics", ((TabLayout) bookmarks.findViewById(R.id.tlAuthorDetail)).getTabAt(0).getText());

        RecyclerView books = listIn(bookmarks, BookmarkBookFragment.class, R.id.rvChaptersList);
        await(() -> books.getAdapter() != null);
        assertEquals("Mathematics Textbook", visibleTexts(row(books, 0)).get(0));
        assertEquals("1", visibleTexts(row(books, 0)).get(1));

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
    public void bookmarksNeedLoginAndSomeBookmark() throws Exception {
        HomeActivity home = openHome();
        RecyclerView menu = home.findViewById(R.id.rvNavMenuList);
        row(menu, 0).performClick();
        assertEquals(mContext.getString(R.string.label_please_login_to_continue), lastToast());
        logIn();
        row(menu, 0).performClick();
        await(() -> mContext.getString(R.string.bookmarks_not_available).equals(lastToast()));
    }
}
