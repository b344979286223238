/*
 * Shows a list of chapters, one row each, with a bookmark checkbox and a button that either
 * downloads the chapter for offline use or deletes the stored copy. Bookmark changes go to the
 * remote API with the bearer token kept in preferences. A download asks the server for a link and
 * hands it to the system download manager. When that download finishes, saveData unzips the
 * archive, reads data.json into grade, subject, book, chapter, page and image records, and writes
 * each page as a local HTML file. It then restarts the host activity. The adapter-wide flag
 * isDownloading, the last download id and one progress dialog are shared by every row. Several
 * steps cast the context to AuthorDetails, so the host must be that activity.
 */
package com.cynodor.learncbse.adapters.viewpager;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.localytics.android.Localytics;
import com.cynodor.learncbse.Dao.OfflineBooks;
import com.cynodor.learncbse.Dao.OfflineChapters;
import com.cynodor.learncbse.Dao.OfflineGrades;
import com.cynodor.learncbse.Dao.OfflineImgPath;
import com.cynodor.learncbse.Dao.OfflinePages;
import com.cynodor.learncbse.Dao.OfflineSubjects;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.AuthorDetails;
import com.cynodor.learncbse.activity.ChapterSolutionActivity;
import com.cynodor.learncbse.activity.LoginActivity;
import com.cynodor.learncbse.helper.Constants;
import com.cynodor.learncbse.helper.FileUtils;
import com.cynodor.learncbse.models.BookmarkChapterModel;
import com.cynodor.learncbse.models.ChaptersModel;
import com.cynodor.learncbse.models.DownloadChaptersModel;
import com.cynodor.learncbse.models.UnbookmarkModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterHolder> {
    /**
     * Id of the most recent request handed to the download manager by any row. The completion
     * receiver compares each broadcast's id against this value at the time the broadcast arrives.
     */
    private long mdownloadID;
    /**
     * The constructor replaces this with the caller's own list, so row positions index straight
     * into that list.
     */
    private List<ChaptersModel.DataBean> mChapterList = new ArrayList<>();
    private Context mContext;
    /**
     * One flag for the whole adapter, not one per row. It is set when a download request is sent.
     * It is cleared on an API failure, on an archive failure, or at the end of saveData. While it
     * is set, a download tap on any other row only shows a toast.
     */
    private boolean isDownloading;
    /**
     * One dialog shared by every bookmark request. It is shown before each call and dismissed in
     * both the response and the failure callback.
     */
    ProgressDialog mProgressDialog ;

    public ChapterAdapter(Context aContext, List<ChaptersModel.DataBean> aChaptersList) {
        this.mContext = aContext;
        this.mChapterList = aChaptersList;

        // The dialog is built once with the passed context. Because it is not cancelable, the user
        // cannot use the list until a bookmark reply or failure dismisses it.
        mProgressDialog = new ProgressDialog(aContext);
        mProgressDialog.setCancelable(false);
    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The holder looks up its views and attaches its click listeners once, at inflation.
        // Binding only refreshes the content.
        return new ChapterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChapterHolder viewHolder, int i) {
        final ChaptersModel.DataBean aChapter = mChapterList.get(i);

        try {
            // The button icon shows whether the chapter is stored offline: the delete icon when
            // the database has it, the download icon otherwise. A SQLException leaves whatever
            // background the recycled row already had.
            if (MyApplication.getDatabaseHelper().isChaptersExists(aChapter.getId())) {
                viewHolder.mIbDownload.setBackground(ContextCompat.getDrawable(mContext, R.drawable.delete));
            } else {
                viewHolder.mIbDownload.setBackground(ContextCompat.getDrawable(mContext, R.drawable.download));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The chapter name goes into the tvAuthorName view. The holder hides the separate title
        // view, so this view both shows the name and is the tap target that opens the solution
        // screen.
        viewHolder.mTvAuthorName.setText(aChapter.getName());


        // The old listener is removed before setChecked. Otherwise, restoring a recycled row's
        // state would fire the previous chapter's listener and send a bookmark request for the
        // wrong chapter.
        viewHolder.mCbBookmark.setOnCheckedChangeListener(null);
        viewHolder.mCbBookmark.setChecked(aChapter.isIsBookmarked());
        viewHolder.mCbBookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                // Bookmarking needs a login. mContext must be an AuthorDetails for the cast.
                if (!MyApplication.getPref().getBoolean("IsLoggedIN")) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    ((AuthorDetails) mContext).startActivityForResult(i, Constants.LOGIN_INTENT);
                    // Unchecking inside the box's own change callback does not call this
                    // listener again, so login is opened once.
                    viewHolder.mCbBookmark.setChecked(false);
                } else {
                    // The chapter's model follows the box, so a rebound row shows the state the
                    // user set.
                    aChapter.setIsBookmarked(checked);
                    if (checked) {
                        mProgressDialog.show();
                        // The token from preferences is sent as a bearer header along with the
                        // chapter id.
                        Call<BookmarkChapterModel> mBookmarkCall = MyApplication.getApiService().bookmarkAChapter("Bearer " + MyApplication.getPref().getString("Token"), aChapter.getId());

                        mBookmarkCall.enqueue(new Callback<BookmarkChapterModel>() {
                            @Override
                            public void onResponse(Call<BookmarkChapterModel> call, Response<BookmarkChapterModel> response) {
                                BookmarkChapterModel model = response.body();
                                // Only a non-null body whose status is "success" counts. In that
                                // case an analytics event is tagged with the chapter id and the
                                // saved class id, and a toast is shown. Any other reply just
                                // dismisses the dialog, and the box and the model stay checked.
                                if (model != null && model.getStatus().equalsIgnoreCase("success")) {
                                    Map<String,String> map = new HashMap<>();
                                    map.put("chapter_id", aChapter.getId());
                                    map.put("class_id", MyApplication.getPref().getString("SavedClass"));
                                    Localytics.tagEvent(mContext.getResources().getString(R.string.bookmark_a_chapter),map);
                                    showToast("Bookmarked successfully");
                                }
                                mProgressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<BookmarkChapterModel> call, Throwable t) {
                                t.printStackTrace();
                                mProgressDialog.dismiss();
                            }
                        });
                    } else {
                        mProgressDialog.show();
                        // This call takes the chapter id first and the header second, the reverse
                        // of the bookmark call's argument order.
                        Call<UnbookmarkModel> mCall = MyApplication.getApiService().unbookmark(aChapter.getId(), "Bearer " + MyApplication.getPref().getString("Token"));
                        mCall.enqueue(new Callback<UnbookmarkModel>() {
                            @Override
                            public void onResponse(Call<UnbookmarkModel> call, Response<UnbookmarkModel> response) {
                                UnbookmarkModel model = response.body();
                                // On success the server's own message is shown. On a failed call
                                // the error is only logged, and the box and the model stay
                                // unchecked.
                                if (model != null && model.getStatus().equalsIgnoreCase("success")) {
                                    showToast(model.getMessage());
                                }
                                mProgressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<UnbookmarkModel> call, Throwable t) {
                                t.printStackTrace();
                                mProgressDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }

    private void showToast(String aMessage) {
        Toast.makeText(mContext, aMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, so changes the caller makes to
        // that list show up after a notify call.
        return mChapterList.size();
    }

    /**
     * Inner, non-static holder, so it reads and writes the adapter's context, list, download id
     * and isDownloading flag. It handles taps on the name and on the download button. It also owns
     * the download, unzip, store and delete steps for its row.
     */
    public class ChapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvAuthorName, mTvChapterTitle;
        private ImageButton mIbDownload;
        private CheckBox mCbBookmark;
        private MaterialProgressBar mPdDownload;

        public ChapterHolder(View itemView) {
            super(itemView);
            mTvChapterTitle = itemView.findViewById(R.id.tvChapterName);
            mTvAuthorName = itemView.findViewById(R.id.tvAuthorName);
            mCbBookmark = itemView.findViewById(R.id.cbBookmark);
            mIbDownload = itemView.findViewById(R.id.ibDownload);
            mPdDownload = itemView.findViewById(R.id.pdDownload);

            // The chapter title view is never used; the name is shown in tvAuthorName instead.
            mTvChapterTitle.setVisibility(View.GONE);
            
            mTvAuthorName.setOnClickListener(this);
            mIbDownload.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvAuthorName:
                    // The subject and book extras come from the host activity through the getters
                    // at the end of the adapter. The chapter name and id come from the row's
                    // current adapter position.
                    Intent chapterSolution = new Intent(mContext, ChapterSolutionActivity.class);
                    chapterSolution.putExtra("extra_subject_id", getSubjectId());
                    chapterSolution.putExtra("extra_subject_name", getSubjectName());
                    chapterSolution.putExtra("AuthorID", getBookId());
                    chapterSolution.putExtra("AuthorName", getBookName());
                    chapterSolution.putExtra("ChapterName", mChapterList.get(getAdapterPosition()).getName());
                    chapterSolution.putExtra("extra_chapter_id", mChapterList.get(getAdapterPosition()).getId());
                    mContext.startActivity(chapterSolution);
                    break;
                case R.id.ibDownload:
                    // The order of checks is: logged in, then storage permission, then whether the
                    // chapter is already stored. That last check decides between starting a
                    // download and confirming a delete.
                    if (MyApplication.getPref().getBoolean("IsLoggedIN")) {
                        int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // Without write permission, the system prompt is launched with request
                        // code 1 and the tap ends. The user has to tap again after granting it.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            showToast("CBSE need storage permissions");
                            ActivityCompat.requestPermissions(((AuthorDetails) mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            return;
                        }
                        try {
                            // The stored state is read from the database on every tap, not taken
                            // from the icon chosen at bind time.
                            if (!MyApplication.getDatabaseHelper().isChaptersExists(mChapterList.get(getAdapterPosition()).getId())) {
                                if(!isDownloading){
                                    // The tapped chapter is kept, as the row may show another
                                    // chapter by the time the reply arrives.
                                    final String chapterId = mChapterList.get(getAdapterPosition()).getId();
                                    Call<DownloadChaptersModel> mCall = MyApplication.getApiService().downloadChapter(chapterId, "Bearer " + MyApplication.getPref().getString("Token"));
                                    // The row's spinner is shown, its button is disabled and the
                                    // shared flag is set before the call is queued. Repeat taps on
                                    // this row or any other do nothing until one of the paths
                                    // below clears them.
                                    mPdDownload.setVisibility(View.VISIBLE);
                                    mIbDownload.setClickable(false);
                                    mIbDownload.setEnabled(false);
                                    isDownloading = true;
                                    mCall.enqueue(new Callback<DownloadChaptersModel>() {
                                        @Override
                                        public void onResponse(Call<DownloadChaptersModel> call, Response<DownloadChaptersModel> response) {
                                            DownloadChaptersModel model = response.body();
                                            // On success the server's link goes to the download
                                            // manager with the chapter id as the file name. The
                                            // spinner and the flag stay set until saveData
                                            // finishes.
                                            if (model != null && model.getStatus().equalsIgnoreCase("success")) {
                                                showToast("Downloading");
                                                Map<String,String> map = new HashMap<>();
                                                map.put("chapter_id", chapterId);
                                                map.put("class_id", MyApplication.getPref().getString("SavedClass"));
                                                Localytics.tagEvent(mContext.getResources().getString(R.string.download_chapter),map);
                                                handleDownloadChapter(model.getData().getLink(), chapterId);
                                            } else {
                                                // A null body or any other status restores the row
                                                // and clears the flag, so the user can tap again.
                                                mPdDownload.setVisibility(View.GONE);
                                                mIbDownload.setClickable(true);
                                                mIbDownload.setEnabled(true);
                                                isDownloading = false;
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<DownloadChaptersModel> call, Throwable t) {
                                            t.printStackTrace();
                                            mPdDownload.setVisibility(View.GONE);
                                            mIbDownload.setClickable(true);
                                            mIbDownload.setEnabled(true);
                                            isDownloading = false;
                                        }
                                    });
                                }else{
                                    // Only one download runs at a time across the whole list,
                                    // because the flag belongs to the adapter.
                                    showToast("Please wait while other chapters being downloaded");
                                }
                            } else {

                                // The button stays disabled while the confirmation dialog is open.
                                // Cancel and Confirm both enable it again.
                                mIbDownload.setClickable(false);
                                mIbDownload.setEnabled(false);
                                final Dialog aDialog = new Dialog(mContext);
                                aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                aDialog.setContentView(R.layout.dialog_confirmation_delete);
                                aDialog.setCancelable(false);

                                Button cancel = aDialog.findViewById(R.id.bSettingsCancel);
                                final TextView confirmText = aDialog.findViewById(R.id.tvConfirmText);
                                Button confirm = aDialog.findViewById(R.id.bSettingsConfirm);
                                confirmText.setText(mContext.getString(R.string.delete_chapter_confirmation));

                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        aDialog.dismiss();
                                        mIbDownload.setClickable(true);
                                        mIbDownload.setEnabled(true);
                                    }
                                });

                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // The chapter is looked up again by id when Confirm is
                                            // pressed. An empty result only re-enables the button
                                            // and closes the dialog, with no toast.
                                            List<OfflineChapters> mOfflineChapter = MyApplication.getDatabaseHelper().findChapterByID(mChapterList.get(getAdapterPosition()).getId());
                                            if (mOfflineChapter.size() > 0) {
                                                // The folder is the download root plus grade id,
                                                // subject id, book id and chapter id, the same
                                                // layout saveData writes into. For example, grade
                                                // 10, subject 3, book 7 and chapter 42 give
                                                // root/10/3/7/42.
                                                File mDir = new File(FileUtils.getZippedPath(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + mOfflineChapter.get(0).getOfflineBooks().getOfflineSubjects().getOfflineGrades().get_id() + "/" + mOfflineChapter.get(0).getSubjectId() + "/" + mOfflineChapter.get(0).getOfflineBooks().get_id() + "/" + mOfflineChapter.get(0).get_id()).getAbsolutePath());

                                                // Database rows are removed only if the folder
                                                // delete returns true. Pages go before their
                                                // chapter. The book is then removed if its chapter
                                                // collection is empty, and the subject if its book
                                                // collection is empty.
                                                if (deleteDirectory(mDir)) {
                                                    MyApplication.getDatabaseHelper().deletePagesByChapter(mChapterList.get(getAdapterPosition()).getId());
                                                    MyApplication.getDatabaseHelper().deleteChapterById(mChapterList.get(getAdapterPosition()).getId());
                                                    if (mOfflineChapter.get(0).getOfflineBooks().getOfflineChapterses().size() == 0) {
                                                        MyApplication.getDatabaseHelper().deleteBookById(mOfflineChapter.get(0).getOfflineBooks().get_id());
                                                        if (mOfflineChapter.get(0).getOfflineBooks().getOfflineSubjects().getOfflineBooks().size() == 0) {
                                                            MyApplication.getDatabaseHelper().deleteSubjectById(mOfflineChapter.get(0).getOfflineBooks().getOfflineSubjects().get_id());
                                                        }
                                                    }
                                                    // Image path rows for the chapter are removed last,
                                                    // still only inside the successful-delete branch.
                                                    MyApplication.getDatabaseHelper().deleteImgPathByChapter(mChapterList.get(getAdapterPosition()).getId());
                                                    // The host activity is finished and started again
                                                    // with its own intent. This rebuilds the list, so
                                                    // every row's icon is read from the database again.
                                                    Intent intent = ((AuthorDetails) mContext).getIntent();
                                                    ((AuthorDetails)mContext).finish();
                                                    mContext.startActivity(intent);
                                                }
                                                // This toast appears whenever a stored record was
                                                // found, even when the folder delete returned false.
                                                showToast("Chapter deleted");

                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        mIbDownload.setClickable(true);
                                        mIbDownload.setEnabled(true);
                                        aDialog.dismiss();
                                    }
                                });
                                aDialog.show();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent i = new Intent(mContext, LoginActivity.class);
                        ((AuthorDetails) mContext).startActivityForResult(i, Constants.LOGIN_INTENT);
                    }
                    break;
            }
        }

        /**
         * Deletes depth first: files and subfolders are removed, then the folder itself. The
         * result is the outcome of that last delete. Failures inside are not reported separately,
         * but a folder that still holds anything fails the final delete. A path that does not
         * exist skips the loop and returns what delete reports for it.
         */
        public boolean deleteDirectory(File mDirPath) {
            if (mDirPath.exists()) {
                File[] files = mDirPath.listFiles();
                if (files == null) {
                    // A folder that cannot be listed is deleted only if it is empty.
                    if (mDirPath.isDirectory())
                        return mDirPath.delete();
                    else
                        mDirPath.delete();
                    // A plain file also gets null from listFiles. It is deleted here and true is
                    // returned whatever delete reported, which is how saveData removes the
                    // downloaded zip.
                    return true;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // The recursive result is ignored; a child that could not be removed only
                        // shows up when the parent's own delete fails.
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            return (mDirPath.delete());
        }

        /**
         * Queues the archive with the system download manager, then registers a completion
         * receiver on the host context. The new id is stored in mdownloadID before the receiver is
         * registered, so the receiver compares against this request.
         */
        private void handleDownloadChapter(String aUrl, final String aFileName) {

            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(aUrl));
            // A notification is shown only when the download completes, not while it is running.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
            // The file lands in the hidden ".CBSEDownload" public folder as <chapter id>.zip,
            // where saveData reads it as CBSE_DOWNLOAD_PATH_ABSOLUTE + id + ".zip".
            request.setDestinationInExternalPublicDir(Constants.CBSE_DOWNLOAD_DIR_NAME, aFileName + ".zip");
            request.allowScanningByMediaScanner();
            mdownloadID = downloadManager.enqueue(request);
            // Runs saveData with this chapter id when this download's completion broadcast
            // arrives, once: the app's other downloads send the same action.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    // A broadcast missing the id extra yields the default of -1, so it is ignored
                    // along with those for other downloads.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mdownloadID) {
                        return;
                    }
                    // The receiver is registered without a handler, so onReceive runs on the main
                    // thread. saveData therefore unzips and writes to the database on that thread.
                    mContext.unregisterReceiver(this);
                    saveData(aFileName);
                }
            };
            mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        /**
         * Extracts the finished archive and turns its data.json into stored records. Every page
         * gets a folder root/grade/subject/book/chapter/page that holds its HTML file and its
         * images. Afterwards the zip and the extracted folder are removed, the row is reset and
         * the activity reloads.
         */
        private void saveData(final String aFileName) {

            final String mSourceLocation = Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + aFileName + ".zip";
            // For chapter 42 this reads root + 42.zip and extracts to root + unzipped/42/.
            final String mUnZippedLocation = Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + "unzipped/" + aFileName + "/";
            ZipFile mUnzippedFile;
            try {
                mUnzippedFile = new ZipFile(mSourceLocation);
                File mUnZippedDir = new File(mUnZippedLocation);
                // Every entry name is resolved against the target folder before anything is
                // extracted. A name such as ../x that lands outside the folder aborts the whole
                // archive through the ZipException catch, with nothing written.
                for (Object header : mUnzippedFile.getFileHeaders()) {
                    String entryName = ((FileHeader) header).getFileName();
                    if (!isInside(mUnZippedDir, new File(mUnZippedDir, entryName))) {
                        throw new ZipException("Entry outside target directory: " + entryName);
                    }
                }
                mUnzippedFile.extractAll(mUnZippedLocation);
            } catch (ZipException | IOException e) {
                // A missing or refused archive stores nothing, and the row can download again.
                e.printStackTrace();
                mPdDownload.setVisibility(View.GONE);
                mIbDownload.setClickable(true);
                mIbDownload.setEnabled(true);
                isDownloading = false;
                return;
            }
            // data.json sits at the top of the extracted folder. Its class, subject, book and
            // chapter objects and its pages array must all be present. If any is missing,
            // getJSONObject or getJSONArray throws, storing is skipped, and the row is still reset
            // below.
            String mJsonString = Constants.loadJSONFromPath(FacebookSdk.getApplicationContext(), mUnZippedLocation + "data.json");
            try {
                JSONObject mRootJsonObject = new JSONObject(mJsonString);
                JSONObject mClassJsonObject = mRootJsonObject.getJSONObject("class");
                JSONObject mSubjectJsonObject = mRootJsonObject.getJSONObject("subject");
                JSONObject mBooksJsonObject = mRootJsonObject.getJSONObject("book");
                JSONObject mChapterJsonObject = mRootJsonObject.getJSONObject("chapter");
                JSONArray mPagesJsonArray = mRootJsonObject.getJSONArray("pages");

                // Each level is linked to its parent object before saving: subject to grade, book
                // to subject, and chapter to book.
                final OfflineGrades mGrades = MyApplication.getGson().fromJson(mClassJsonObject.toString(), OfflineGrades.class);
                final OfflineSubjects mSubjects = MyApplication.getGson().fromJson(mSubjectJsonObject.toString(), OfflineSubjects.class);
                mSubjects.setOfflineGrades(mGrades);
                final OfflineBooks mBooks = MyApplication.getGson().fromJson(mBooksJsonObject.toString(), OfflineBooks.class);
                mBooks.setOfflineSubjects(mSubjects);
                final OfflineChapters mChapters = MyApplication.getGson().fromJson(mChapterJsonObject.toString(), OfflineChapters.class);
                mChapters.setOfflineBooks(mBooks);

                try {
                    // ORMLite's createOrUpdate updates a row whose id already exists. Downloading
                    // the same chapter again therefore overwrites these records instead of adding
                    // copies. Parents are saved before children.
                    MyApplication.getDatabaseHelper().getOfflineGradesDao().createOrUpdate(mGrades);
                    MyApplication.getDatabaseHelper().getOfflineSubjectsDao().createOrUpdate(mSubjects);
                    MyApplication.getDatabaseHelper().getOfflineBooksDao().createOrUpdate(mBooks);
                    MyApplication.getDatabaseHelper().getOfflineChaptersDao().createOrUpdate(mChapters);

                    for (int i = 0; i < mPagesJsonArray.length(); i++) {

                        JSONObject mPagesObj = (JSONObject) mPagesJsonArray.get(i);
                        final OfflinePages mPages = MyApplication.getGson().fromJson(mPagesObj.toString(), OfflinePages.class);
                        final List<OfflineImgPath> aOfflineImgPathList = new ArrayList<>();
                        // Pages with an imageMap have their images moved and their HTML rewritten
                        // to point at the local copies. Pages without one have their text written
                        // out unchanged, in the else branch.
                        if (mPagesObj.has("imageMap")) {
                            JSONObject mImgPathObj = mPagesObj.getJSONObject("imageMap");
                            if (mImgPathObj != null) {

                                Iterator<String> mKeys = mImgPathObj.keys();
                                // The page body is stored with Java escapes. It is unescaped and
                                // wrapped in the HTML template so that Jsoup can parse it into a
                                // document whose elements can be changed by id.
                                String evalString = StringEscapeUtils.unescapeJava(mPages.getData());

                                Document document = Jsoup
                                        .parse(Constants.loadHtmlTemplate(evalString));

                                while (mKeys.hasNext()) {
                                    // Each key is an element id, and each value is a URL-encoded
                                    // path inside the archive. The decoded path is used both to
                                    // find the image in the extracted folder and as its name under
                                    // the page folder. For example, a%20b.png is copied to <page
                                    // folder>/a b.png.
                                    String key = mKeys.next();
                                    String mImgPath = "";
                                    try {
                                        mImgPath = URLDecoder.decode(mImgPathObj.getString(key), "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // Each page has its own folder, so images of different pages
                                    // are kept apart even when they share a name.
                                    moveFile(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + "unzipped/" + aFileName, "/" + mImgPath, FileUtils.getZippedPath(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + mGrades.get_id() + "/" + mSubjects.get_id() + "/" + mBooks.get_id() + "/" + mChapters.get_id() + "/" + mPages.get_id() + "/").getAbsolutePath());
                                    OfflineImgPath mOfflineImgPath = new OfflineImgPath();
                                    mOfflineImgPath.setPageId(mPages.get_id());
                                    mOfflineImgPath.setChapterId(mChapters.get_id());
                                    mOfflineImgPath.setPageName(mPages.getName());
                                    // The recorded path is the page folder plus the decoded name,
                                    // which is the same file moveFile writes to.
                                    mOfflineImgPath.setImgPath(FileUtils.getZippedPath(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + mGrades.get_id() + "/" + mSubjects.get_id() + "/" + mBooks.get_id() + "/" + mChapters.get_id() + "/" + mPages.get_id() + "/").getAbsolutePath() + "/" + mImgPath);
                                    aOfflineImgPathList.add(mOfflineImgPath);
                                    try {
                                        // A key of "null" is skipped. For any other key with no
                                        // matching element, getElementById returns null. The
                                        // resulting NullPointerException is caught, so the loop
                                        // goes on to the next image.
                                        if (!key.equalsIgnoreCase("null")) {
                                            document.getElementById(key).attr("src", mOfflineImgPath.getImgPath());
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The page is written as <page name>.html in the page folder, and
                                // the page record's data changes from HTML text to that file path.
                                // If the write fails, the record keeps the escaped text it was
                                // parsed with.
                                final String pagePath = FileUtils.getZippedPath(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + mGrades.get_id() + "/" + mSubjects.get_id() + "/" + mBooks.get_id() + "/" + mChapters.get_id() + "/" + mPages.get_id() + "/").getAbsolutePath();
                                final File pageFile = new File(pagePath, mPages.getName() + ".html");
                                try {
                                    // The page name comes from data.json, so the file must resolve
                                    // inside the page folder or nothing is written for this page.
                                    if (!isInside(new File(pagePath), pageFile)) {
                                        throw new IOException("Page outside target directory: " + pageFile.getPath());
                                    }
                                    FileOutputStream fos = new FileOutputStream(pageFile);
                                    fos.write(document.outerHtml().getBytes());
                                    fos.close();
                                    mPages.setData(pageFile.getPath());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Without an imageMap, the unescaped text is written directly, with no
                            // template and no Jsoup parsing.
                            String evalString = StringEscapeUtils.unescapeJava(mPages.getData());
                            final String pagePath = FileUtils.getZippedPath(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + mGrades.get_id() + "/" + mSubjects.get_id() + "/" + mBooks.get_id() + "/" + mChapters.get_id() + "/" + mPages.get_id() + "/").getAbsolutePath();
                            final File pageFile = new File(pagePath, mPages.getName() + ".html");
                            try {
                                if (!isInside(new File(pagePath), pageFile)) {
                                    throw new IOException("Page outside target directory: " + pageFile.getPath());
                                }
                                FileOutputStream fos = new FileOutputStream(pageFile);
                                fos.write(evalString.getBytes());
                                fos.close();
                                mPages.setData(pageFile.getPath());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The page is saved after its file is written, so it stores the file path.
                        // Its image rows are saved after it, so each one links to a stored page.
                        mPages.setOfflineChapters(mChapters);
                        MyApplication.getDatabaseHelper().getOfflinePagesDao().createOrUpdate(mPages);
                        for (int j = 0; j < aOfflineImgPathList.size(); j++) {

                            aOfflineImgPathList.get(j).setOfflinePages(mPages);
                            MyApplication.getDatabaseHelper().getOfflineImgPathDao().createOrUpdate(aOfflineImgPathList.get(j));
                        }
                    }
                    // After all pages are stored, the zip and the extracted folder are removed.
                    // Any exception while storing goes to the catch below, which skips this
                    // cleanup and the toast but still lets the row reset.
                    deleteDirectory(new File(FileUtils.getZippedPath(mSourceLocation).getAbsolutePath()));
                    deleteDirectory(new File(FileUtils.getZippedPath(Constants.CBSE_DOWNLOAD_PATH_ABSOLUTE + "unzipped/" + aFileName).getAbsolutePath()));
                    showToast("Download complete");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after both parse outcomes, but an archive error returns earlier and never
            // gets here, having reset the row itself. Reloading the activity redraws the row icons
            // from the database.
            mPdDownload.setVisibility(View.GONE);
            mIbDownload.setClickable(true);
            mIbDownload.setEnabled(true);
            isDownloading = false;
            Intent intent = ((AuthorDetails) mContext).getIntent();
            ((AuthorDetails)mContext).finish();
            mContext.startActivity(intent);
        }


        /**
         * Copies one file into the output folder under the same relative name, then deletes the
         * source. Every failure is only logged. Because the delete comes after the copy, a failed
         * copy leaves the original in place.
         */
        private void moveFile(String inputPath, String inputFile, String outputPath) {

            InputStream in = null;
            OutputStream out = null;

            try {

                //create output directory if it doesn't exist
                File dir = new File(outputPath);
                File source = new File(inputPath + inputFile);
                File target = new File(outputPath + inputFile);
                // inputFile begins with a slash and is appended to both folders. The check keeps
                // the decoded name from leaving either folder; a refused name is only logged and
                // nothing is copied.
                if (!isInside(new File(inputPath), source) || !isInside(dir, target)) {
                    Log.e("tag", "File outside target directory: " + inputFile);
                    return;
                }
                // Only the output folder itself is created, including any missing parents along
                // its path.
                if (!dir.exists()) {
                    dir.mkdirs();
                }


                in = new FileInputStream(inputPath + inputFile);
                out = new FileOutputStream(outputPath + inputFile);

                // Copies in 1024-byte chunks until read returns -1 at the end of the file.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Each stream is set to null after it closes, so the finally block does not close
                // it a second time.
                in.close();
                in = null;

                out.flush();
                out.close();
                out = null;

                // delete the original file
                new File(inputPath + inputFile).delete();
            } catch (FileNotFoundException fnfe) {
                // A missing source or an unwritable target ends up here, and the copy is
                // abandoned.
                Log.e("tag", fnfe.getMessage());
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            } finally {
                // A failed copy leaves its streams open above; they are closed here.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    Log.e("tag", e.getMessage());
                }
            }

        }

        private void showToast(String aMessage) {
            Toast.makeText(mContext, aMessage, Toast.LENGTH_SHORT).show();
        }

        /**
         * Both paths are made canonical, which resolves .. parts and symbolic links. The target
         * must then equal the base or begin with the base plus a separator, so a sibling such as
         * /data/cbse2 does not pass as inside /data/cbse. An IOException from getCanonicalPath
         * reaches each caller's catch and counts as a refusal.
         */
        private boolean isInside(File aBase, File aTarget) throws IOException {
            String basePath = aBase.getCanonicalPath();
            String targetPath = aTarget.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        }
    }

    /**
     * Returns the host activity's subject id, or an empty string when the adapter was built with
     * any other context. It is sent as the extra_subject_id extra.
     */
    private String getSubjectId() {
        String mSubjectId;
        if (mContext instanceof AuthorDetails) {
            mSubjectId = ((AuthorDetails) mContext).getSubjectId();
        } else {
            mSubjectId = "";
        }
        return mSubjectId;
    }

    /**
     * Same pattern as above for the subject name sent as extra_subject_name.
     */
    private String getSubjectName() {
        String mSubjectName;
        if (mContext instanceof AuthorDetails) {
            mSubjectName = ((AuthorDetails) mContext).getSubjectName();
        } else {
            mSubjectName = "";
        }
        return mSubjectName;
    }

    /**
     * The host's book id, sent to the solution screen under the AuthorID key.
     */
    private String getBookId() {
        String mAuthorId;
        if (mContext instanceof AuthorDetails) {
            mAuthorId = ((AuthorDetails) mContext).getBookId();
        } else {
            mAuthorId = "";
        }
        return mAuthorId;
    }

    /**
     * The host's book name, sent under the AuthorName key, or an empty string when the host is not
     * an AuthorDetails.
     */
    private String getBookName() {
        String mAuthorName;
        if (mContext instanceof AuthorDetails) {
            mAuthorName = ((AuthorDetails) mContext).getBookName();
        } else {
            mAuthorName = "";
        }
        return mAuthorName;
    }
}
