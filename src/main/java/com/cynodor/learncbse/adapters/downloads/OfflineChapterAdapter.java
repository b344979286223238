/*
 * Lists downloaded chapters, showing each chapter's name in the author label view while the title
 * view stays hidden. Tapping the name records the row in mCurrentSelectedPosition and then checks
 * the read-storage permission. If it is granted, a view event tagged with the chapter id and saved
 * class id is logged and the offline solution pager opens for that chapter. If it is not granted,
 * the hosting OfflineHomeActivity requests read and write storage permissions with request code 1
 * and nothing opens.
 */
package com.cynodor.learncbse.adapters.downloads;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.localytics.android.Localytics;
import com.cynodor.learncbse.Dao.OfflineChapters;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.downloads.OfflineHomeActivity;
import com.cynodor.learncbse.activity.downloads.PagerOfflineSolutionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for offline chapters
 */

public class OfflineChapterAdapter extends RecyclerView.Adapter<OfflineChapterAdapter.ChapterHolder> {
    private List<OfflineChapters> mChapterList = new ArrayList<>();
    private Context mContext;
    /**
     * -1 until a row is tapped; it is public and set before the permission check, so it still
     * holds the tapped row when that check fails.
     */
    public int mCurrentSelectedPosition = -1;
    private long mdownloadID;

    public OfflineChapterAdapter(Context context, List<OfflineChapters> chapterList) {
        this.mContext = context;
        this.mChapterList = chapterList;

    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_offline_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterHolder holder, int position) {
        OfflineChapters model = mChapterList.get(position);
        // The name goes into tvAuthorName, the view wired for taps; the holder hides the title
        // view.
        holder.mTvAuthorName.setText(model.getName());

    }

    @Override
    public int getItemCount() {
        return mChapterList.size();
    }

    public class ChapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvChapterTitle, mTvAuthorName;


        public ChapterHolder(View view) {
            super(view);
            mTvChapterTitle = view.findViewById(R.id.tvChapterName);
            mTvAuthorName = view.findViewById(R.id.tvAuthorName);
            // Hidden once when the holder is built; binding never shows it again.
            mTvChapterTitle.setVisibility(View.GONE);
            mTvAuthorName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {


                case R.id.tvAuthorName:
                    // Stored before the check so the tapped row stays recorded when permission is
                    // missing and no launch happens.
                    mCurrentSelectedPosition = getAdapterPosition();
                    if (isPermissionGranted()) {
                        launch(getAdapterPosition());

                    }
                    break;
            }
        }
    }

    /**
     * Accepts any index into the list, not only the tapped row; an out-of-range position throws
     * from List.get.
     */
    public void launch(int position) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("chapter_id", mChapterList.get(position).get_id());
        attributes.put("class_id", MyApplication.getPref().getString("SavedClass"));
        // The event name is a string resource, and its attributes pair the chapter id with the
        // class saved in preferences.
        Localytics.tagEvent(mContext.getResources().getString(R.string.view_downloaded_chapter), attributes);
        Intent intent = new Intent(mContext, PagerOfflineSolutionActivity.class);
        intent.putExtra("ChapterName", mChapterList.get(position).getName());
        intent.putExtra("chapter_id", mChapterList.get(position).get_id());
        mContext.startActivity(intent);
    }

    private boolean isPermissionGranted() {

        int permissionCheck = ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            //show permission dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The cast requires the context to be an OfflineHomeActivity, which receives the
                // result for request code 1; this runs only on JELLY_BEAN and later.
                ActivityCompat.requestPermissions(((OfflineHomeActivity) mContext), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            // Returns false even after asking, because the permission result arrives later; the
            // current tap does not launch.
            return false;
        }
        return true;
    }
}
