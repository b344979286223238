/*
 * Binds chapter records to rows showing the chapter name, a bookmark checkbox and a download
 * button. The hosting context controls behaviour: inside the Bookmarks activity the download
 * button is hidden, and the subject id and name for the solution screen are read from that
 * activity; in any other context those extras are empty strings. Toggling the box updates the
 * row's model at once and then enqueues a bookmark or unbookmark request with the stored token. A
 * network failure reverts the model and rebinds all rows. A row tap opens the chapter's solutions,
 * and a download tap while logged out asks the hosting activity to start login for a result.
 */
package com.cynodor.learncbse.adapters.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.Bookmarks;
import com.cynodor.learncbse.activity.ChapterSolutionActivity;
import com.cynodor.learncbse.activity.LoginActivity;
import com.cynodor.learncbse.helper.Constants;
import com.cynodor.learncbse.models.BookmarkChapterModel;
import com.cynodor.learncbse.models.ChaptersModel;
import com.cynodor.learncbse.models.UnbookmarkModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This adapter is for bookmark  and chapter activity. Each row is a chapter that opens its
 * solutions, toggles a bookmark through the API and, outside the Bookmarks screen, shows a
 * download button.
 */

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookMarkHolder> {
    /**
     * Held by reference, not copied: the constructor's list is the one indexed by position, and
     * its models are changed by the checkbox handler.
     */
    private List<ChaptersModel.DataBean> mChapterList = new ArrayList<>();
    private Context mContext;
      /**
       * Author id and name are forwarded unchanged to the solution screen for every row and are
       * never displayed.
       */
      private String mBookAuthorId;
    private String mBookAuthorName;

    public BookmarkAdapter(Context context, List<ChaptersModel.DataBean> chapterList, String mAuthorId, String mAuthorName) {
        this.mContext = context;
        this.mChapterList = chapterList;
        this.mBookAuthorId = mAuthorId;
        this.mBookAuthorName = mAuthorName;
    }

    @Override
    public BookMarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookMarkHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(BookMarkHolder holder, int position) {
        ChaptersModel.DataBean model = mChapterList.get(position);
        holder.mTvChapterTitle.setText(model.getName());
        // The check is on the context given to the constructor, so one adapter instance hides the
        // button on every row or on none.
        if (mContext instanceof Bookmarks) {
            holder.mIbDownload.setVisibility(View.GONE);
        }
        // The author label is hidden on every row; the author only travels as an intent extra.
        holder.mTvAuthorName.setVisibility(View.GONE);
        // detach the listener so restoring the state of a recycled row does not call the API
        holder.mCbBookmark.setOnCheckedChangeListener(null);
        holder.mCbBookmark.setChecked(model.isIsBookmarked());
        // Reattached only after setChecked, so just a user's toggle reaches onCheckedChanged.
        holder.mCbBookmark.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return mChapterList.size();
    }

    /**
     * One holder is the click and check listener for its views and looks up its row with
     * getAdapterPosition when the event fires, because a recycled holder may now show a different
     * chapter.
     */
    public class BookMarkHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private TextView mTvChapterTitle, mTvAuthorName;
        private LinearLayout mLlChapter;

        private ImageButton mIbDownload;
        private CheckBox mCbBookmark;

        public BookMarkHolder(View view) {
            super(view);
            mTvChapterTitle = view.findViewById(R.id.tvChapterName);
            mLlChapter = view.findViewById(R.id.llChapter);

            mTvAuthorName = view.findViewById(R.id.tvAuthorName);
            mCbBookmark = view.findViewById(R.id.cbBookmark);
            mIbDownload = view.findViewById(R.id.ibDownload);
            mLlChapter.setOnClickListener(this);
            mIbDownload.setOnClickListener(this);
            mCbBookmark.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // A download tap while logged out opens login for a result, from the hosting activity.
            switch (v.getId()) {
                case R.id.ibDownload:
                    // The login flag is read from app preferences; when it is set, this tap does
                    // nothing here.
                    if (!MyApplication.getPref().getBoolean("IsLoggedIN")) {
                        Intent intentLogin = new Intent(mContext, LoginActivity.class);
                        ((Activity) mContext).startActivityForResult(intentLogin, Constants.LOGIN_INTENT);
                    }

                    break;

                case R.id.llChapter:
                    Intent intent = new Intent(mContext, ChapterSolutionActivity.class);
                    // Subject id and name come from the Bookmarks activity, or are empty strings
                    // in any other context.
                    intent.putExtra("extra_subject_id", getSubjectId());
                    intent.putExtra("extra_subject_name", getSubjectName());
                    intent.putExtra("AuthorID", mBookAuthorId);
                    intent.putExtra("AuthorName", mBookAuthorName);
                    // Name and id are read from the list at the holder's current adapter position,
                    // which is the tapped row.
                    intent.putExtra("ChapterName", mChapterList.get(getAdapterPosition()).getName());
                    intent.putExtra("extra_chapter_id", mChapterList.get(getAdapterPosition()).getId());
                    mContext.startActivity(intent);

                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            // The row's model follows the box, so a rebound row shows the state the user set.
            final ChaptersModel.DataBean chapter = mChapterList.get(getAdapterPosition());
            chapter.setIsBookmarked(isChecked);
            if (isChecked){
                // The token is sent as a Bearer value; a reply whose status equals "success",
                // ignoring case, shows a fixed toast.
                MyApplication.getApiService().bookmarkAChapter("Bearer "+MyApplication.getPref().getString("Token"),mChapterList.get(getAdapterPosition()).getId()).enqueue(new Callback<BookmarkChapterModel>() {
                    @Override
                    public void onResponse(Call<BookmarkChapterModel> call, Response<BookmarkChapterModel> response) {
                    BookmarkChapterModel model=response.body();
                        // A null body, as Retrofit returns for a non-2xx reply, or any other
                        // status leaves the model checked and shows no message; only onFailure
                        // reverts it.
                        if (model!=null && model.getStatus().equalsIgnoreCase("success")){
                            Toast.makeText(mContext, "Bookmarked successfully", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BookmarkChapterModel> call, Throwable t) {
                        // The server stored nothing, so the row goes back to its state and the
                        // user is told.
                        t.printStackTrace();
                        // isChecked is the state just applied, so !isChecked restores the previous
                        // one on the model captured at toggle time, even if rows have moved since.
                        chapter.setIsBookmarked(!isChecked);
                        // A full rebind redraws the checkbox from the reverted model;
                        // onBindViewHolder detaches the listener first, so the redraw sends no new
                        // request.
                        notifyDataSetChanged();
                        Toast.makeText(mContext, mContext.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    }
                });



            }else {
                // Unbookmark takes the chapter id first and the token second, the reverse of
                // bookmarkAChapter; on success the server's own message is shown.
                MyApplication.getApiService().unbookmark(mChapterList.get(getAdapterPosition()).getId(),"Bearer "+MyApplication.getPref().getString("Token")).enqueue(new Callback<UnbookmarkModel>() {
                    @Override
                    public void onResponse(Call<UnbookmarkModel> call, Response<UnbookmarkModel> response) {
                      UnbookmarkModel model=response.body();
                        if (model!=null && model.getStatus().equalsIgnoreCase("success")){
                            Toast.makeText(mContext, model.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UnbookmarkModel> call, Throwable t) {
                        t.printStackTrace();
                        chapter.setIsBookmarked(!isChecked);
                        notifyDataSetChanged();
                        Toast.makeText(mContext, mContext.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    }
                });



            }

        }
    }


    /**
     * Returns the Bookmarks activity's subject id, or an empty string in any other host.
     */
    private String getSubjectId() {
        if (mContext instanceof Bookmarks) {
            return ((Bookmarks) mContext).getSubjectId();
        }
        return "";
    }

    /**
     * Same rule as getSubjectId: a value only when hosted by Bookmarks, otherwise an empty string.
     */
    private String getSubjectName() {
        if (mContext instanceof Bookmarks) {
            return ((Bookmarks) mContext).getSubjectName();
        }
        return "";
    }
}
