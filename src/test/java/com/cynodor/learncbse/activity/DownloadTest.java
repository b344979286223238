/*
 * Drives the offline-chapter flow under Robolectric: a book screen is opened, the first chapter's
 * download button is tapped, and download() plays the DownloadManager's part by writing the zip
 * where the app expects it and broadcasting completion. The tests then check what the app stored
 * (page and image rows, extracted files, the delete icon) and read it back through the Downloads
 * screen and the page reader. Two tests hand-build zips whose entry or page names step out of
 * their folder with ../ and assert that nothing lands outside it. LegacyStorageDownloadRequest is
 * installed as a shadow for every test in the class through @Config.
 */
package com.cynodor.learncbse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.Dao.OfflinePages;
import com.cynodor.learncbse.LegacyStorageDownloadRequest;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.downloads.OfflineHomeActivity;
import com.cynodor.learncbse.activity.downloads.PagerOfflineSolutionActivity;
import com.cynodor.learncbse.fragments.downloads.OfflineBookFragment;
import com.cynodor.learncbse.fragments.downloads.OfflineChapterFragment;
import com.cynodor.learncbse.fragments.viewpager.AuthorDetailChapterFragment;
import com.cynodor.learncbse.helper.Constants;
import com.cynodor.learncbse.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Downloading a chapter for offline use, deleting it, and reading it from the Downloads screen.
 */
@Config(shadows = LegacyStorageDownloadRequest.class)
public class DownloadTest extends AppTestBase {

    /**
     * Id of the first chapter of the book that openBook() shows. The tests expect the archive to
     * be named CHAPTER + ".zip" and the database rows to be keyed by this id.
     */
    private static final String CHAPTER = "c10-maths-ncert-ch01";

    private AuthorDetails openBook() {
        // The extras carry book id, book title, subject id and subject name. The Downloads test
        // later expects the title and subject name on screen, and the delete test expects the
        // subject id "c10-maths" to key the subject rows.
        Intent intent = new Intent(mContext, AuthorDetails.class).putExtra("id", "c10-maths-ncert")
                .putExtra("AuthorName", "Mathematics Textbook").putExtra("extra_subject_id", "c10-maths")
                .putExtra("extra_subject_name", "Mathematics");
        return launch(AuthorDetails.class, intent);
    }

    private RecyclerView chapters(AuthorDetails book) {
        RecyclerView chapters = listIn(book, AuthorDetailChapterFragment.class, R.id.rvChaptersList);
        // Chapters arrive asynchronously, so this waits for at least ten rows. The row-reuse test
        // reaches row 9 and needs them.
        await(() -> chapters.getAdapter().getItemCount() >= 10);
        return chapters;
    }

    /** Taps download on the first chapter, then does the DownloadManager's part with these bytes. */
    private AuthorDetails download(AuthorDetails book, byte[] zip) throws Exception {
        row(chapters(book), 0).findViewById(R.id.ibDownload).performClick();
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // The request is not assumed to be recorded during the click itself, so this waits until
        // exactly one request exists.
        await(() -> shadow.getRequestCount() == 1);
        // Reads the newest request. With a count of 1 this is request 0.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(shadow.getRequestCount() - 1));
        // With no bytes given, the archive is fetched from the URI the app itself asked the
        // DownloadManager for.
        if (zip == null) {
            zip = readAll(new URL(request.getUri().toString()).openStream());
        }
        // The completion handler is expected to read the archive from this fixed path, so the
        // bytes are written before any broadcast is sent.
        File target = new File(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + CHAPTER + ".zip");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), zip);
        // The download id is taken as the request's index, so the only request has id 0.
        long id = shadow.getRequestCount() - 1;
        // another download of the app ends first
        mContext.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        idleFor(10);
        // A completion for another id (id + 1) must leave the book screen open. Only its own id
        // may make it finish.
        assertFalse(book.isFinishing());
        // The matching id must finish the screen. After that, no receiver for the completion
        // action may remain registered on the application.
        mContext.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleFor(10);
        assertTrue(book.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
        // The screen being finished is not the one to inspect. Callers get the AuthorDetails it
        // started and check the refreshed chapter rows there.
        return follow(book, AuthorDetails.class);
    }

    @Test
    public void downloadStoresTheChapterAndDeleteRemovesIt() throws Exception {
        logIn();
        AuthorDetails book = download(openBook(), null);
        DatabaseHelper db = MyApplication.getDatabaseHelper();
        assertTrue(db.isChaptersExists(CHAPTER));
        List<OfflinePages> pages = db.findByChapters(CHAPTER);
        // The served archive is expected to hold two pages. getData() of a page is the path of its
        // extracted HTML file.
        assertEquals(2, pages.size());
        String html = new String(Files.readAllBytes(new File(pages.get(0).getData()).toPath()));
        File image = new File(pages.get(0).getData()).getParentFile().toPath().resolve(CHAPTER + "-p1-fig1.png").toFile();
        assertTrue(image.exists());
        // The image src in the HTML must be rewritten to the absolute path of the extracted image
        // beside the page.
        assertTrue(html.contains("src=\"" + image.getAbsolutePath() + "\""));
        assertEquals(1, db.getOfflineImgPathDao().queryForAll().size());
        // After the download, the row's button carries the delete drawable, so the next click on
        // it deletes the chapter instead of downloading it again.
        assertEquals(R.drawable.delete, shadowOf(row(chapters(book), 0).findViewById(R.id.ibDownload).getBackground()).getCreatedFromResId());

        // The chapter list is looked up again here because the screen was replaced after the
        // download.
        row(chapters(book), 0).findViewById(R.id.ibDownload).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bSettingsConfirm).performClick();
        assertEquals("Chapter deleted", lastToast());
        assertFalse(db.isChaptersExists(CHAPTER));
        assertEquals(0, db.findByChapters(CHAPTER).size());
        // The deleted chapter was the only one stored, so the subject and grade lookups must come
        // back empty as well.
        assertEquals(0, db.findBySubjects("c10-maths").size());
        assertEquals(0, db.findByGrades("c10").size());
        assertEquals(0, db.getOfflineImgPathDao().queryForAll().size());
        // The chapter folder sits under class/subject/book/chapter below the download root and
        // must be gone.
        assertFalse(new File(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + "c10/c10-maths/c10-maths-ncert/" + CHAPTER).exists());
    }

    @Test
    public void downloadsScreenShowsTheStoredPages() throws Exception {
        logIn();
        download(openBook(), null);
        HomeActivity home = openHome();
        RecyclerView menu = home.findViewById(R.id.rvNavMenuList);
        // Drawer row 1 opens Downloads. The same row is used in downloadsNeedLoginAndAStoredClass.
        row(menu, 1).performClick();
        OfflineHomeActivity downloads = follow(home, OfflineHomeActivity.class);
        assertEquals("Mathematics", ((android.support.design.widget.TabLayout) downloads.findViewById(R.id.tlOffAuthorDetail)).getTabAt(0).getText());
        RecyclerView books = listIn(downloads, OfflineBookFragment.class, R.id.rvChaptersList);
        assertEquals("Mathematics Textbook", visibleTexts(row(books, 0)).get(0));
        // The second text of a book row must read "1" after this single chapter download.
        assertEquals("1", visibleTexts(row(books, 0)).get(1));

        row(books, 0).performClick();
        RecyclerView chapters = listIn(downloads, OfflineChapterFragment.class, R.id.rvChaptersList);
        row(chapters, 0).findViewById(R.id.tvAuthorName).performClick();
        // The reader is built from the intent that Downloads started, so it gets exactly the
        // extras the chapter row put there.
        ActivityController<PagerOfflineSolutionActivity> reader = Robolectric.buildActivity(PagerOfflineSolutionActivity.class,
                shadowOf(downloads).getNextStartedActivity()).setup();
        assertEquals("Real Numbers", reader.get().getSupportActionBar().getTitle());
        WebView page = find(reader.get().findViewById(R.id.viewpager), WebView.class);
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page is loaded from a local file named "Page 1.html", not from the network.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/Page 1.html"));
        // turned, the restored page shows again
        reader.recreate();
        // After the activity is recreated, the restored pager must load the same page URL again.
        assertEquals(url, shadowOf(find(reader.get().findViewById(R.id.viewpager), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void downloadKeepsTheTappedChapterWhenItsRowIsReused() throws Exception {
        logIn();
        RecyclerView list = chapters(openBook());
        // Requests are held until the latch is released, so the chapter behind the tap has to be
        // captured at click time and not read later from the row.
        CountDownLatch gate = holdRequests();
        row(list, 0).findViewById(R.id.ibDownload).performClick();
        // Asking for row 9 brings a far row into view, so row 0's view may be rebound to another
        // chapter before the held request goes out.
        row(list, 9);
        gate.countDown();
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        await(() -> shadowOf(manager).getRequestCount() == 1);
        // The destination must still name the tapped first chapter, whatever row 0 shows now.
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getDestination().getPath().endsWith("/" + CHAPTER + ".zip"));
    }

    @Test
    public void downloadsNeedLoginAndAStoredClass() throws Exception {
        HomeActivity home = openHome();
        RecyclerView menu = home.findViewById(R.id.rvNavMenuList);
        // Without a login, the Downloads row only shows the login toast.
        row(menu, 1).performClick();
        assertEquals(mContext.getString(R.string.label_please_login_to_continue), lastToast());
        logIn();
        row(menu, 1).performClick();
        // Once logged in with nothing stored, the same row shows the no-downloads message.
        assertEquals(mContext.getString(R.string.no_downloads), lastToast());
    }

    @Test
    public void zipEntryOutsideItsFolderIsRefused() throws Exception {
        logIn();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The single entry's name climbs two folders above the extraction folder.
            zip.putNextEntry(new ZipEntry("../../escaped.txt"));
            zip.write("x".getBytes());
            zip.closeEntry();
        }
        AuthorDetails book = openBook();
        row(chapters(book), 0).findViewById(R.id.ibDownload).performClick();
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        await(() -> shadowOf(manager).getRequestCount() == 1);
        File target = new File(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + CHAPTER + ".zip");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), bytes.toByteArray());
        // Id 0 is the only request's id, as computed in download().
        mContext.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idleFor(10);
        // Nothing may be written into the download root from the climbing entry, and no chapter
        // row may be stored.
        assertFalse(new File(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE, "escaped.txt").exists());
        assertFalse(MyApplication.getDatabaseHelper().isChaptersExists(CHAPTER));
        // the refused archive leaves the row free to download again
        assertTrue(row(chapters(book), 0).findViewById(R.id.ibDownload).isEnabled());
    }

    @Test
    public void pageNamedOutsideItsFolderIsNotWritten() throws Exception {
        logIn();
        // The JSON links class, subject, book, chapter and page through their parent ids. The page
        // name climbs three folders up.
        String json = "{\"class\":{\"_id\":\"c10\",\"name\":\"X\"},\"subject\":{\"_id\":\"s\",\"classId\":\"c10\"},"
                + "\"book\":{\"_id\":\"b\",\"subjectId\":\"s\"},\"chapter\":{\"_id\":\"" + CHAPTER + "\",\"bookId\":\"b\"},"
                + "\"pages\":[{\"_id\":\"p\",\"name\":\"../../../evil\",\"chapterId\":\"" + CHAPTER + "\",\"data\":\"<p>x</p>\"}]}";
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(json.getBytes());
            zip.closeEntry();
        }
        download(openBook(), bytes.toByteArray());
        List<OfflinePages> pages = MyApplication.getDatabaseHelper().findByChapters(CHAPTER);
        // The page's HTML stays in the database data field, where a download otherwise stores a
        // file path, and no file is written at the climbed-to place.
        assertEquals("<p>x</p>", pages.get(0).getData());
        assertFalse(new File(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + "c10/s/evil.html").exists());
    }
}
