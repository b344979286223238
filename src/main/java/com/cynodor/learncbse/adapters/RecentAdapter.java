/*
 * Lists recently viewed chapters from OfflineRecent records, showing the chapter, book and subject
 * names, and reopens a chapter's solution screen on tap. The constructor keeps the caller's list
 * by reference, so the owner must call a notify method after changing it. Opening a chapter needs
 * a network connection, and a tap while offline only shows a check-internet toast. The extras set
 * on tap carry the subject id and name, the book id and name under the Author keys, the chapter
 * name and the chapter id for ChapterSolutionActivity.
 */
package com.cynodor.learncbse.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodor.learncbse.Dao.OfflineRecent;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.ChapterSolutionActivity;

import java.util.ArrayList;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentItemHolder> {

    private Context mContext;
    private ArrayList<OfflineRecent> mRecentList;
    private LayoutInflater mInflater;

    public RecentAdapter(Context context, ArrayList<OfflineRecent> ls) {
        this.mContext = context;
        // One inflater is built from the context up front and reused for every row.
        this.mInflater = LayoutInflater.from(context);
        this.mRecentList = ls;
    }

    @Override
    public RecentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentItemHolder(mInflater.inflate(R.layout.item_recent,parent,false));
    }

    @Override
    public void onBindViewHolder(RecentItemHolder holder, int position) {
          holder.mTvChapterName.setText(mRecentList.get(position).getChapterName());
          // The author view shows the book name, and the click handler likewise passes the book
          // under the AuthorID and AuthorName keys.
          holder.mTvAuthorName.setText(mRecentList.get(position).getBookName());
          holder.mTvSubjectName.setText(mRecentList.get(position).getSubjectName());
    }

    @Override
    public int getItemCount() {
        return mRecentList.size();
    }

    public class RecentItemHolder extends RecyclerView.ViewHolder{
         private TextView mTvChapterName;
         private TextView mTvAuthorName;
         private TextView mTvSubjectName;
        public RecentItemHolder(View itemView) {
            super(itemView);
            mTvChapterName = itemView.findViewById(R.id.tvChapterName);
            mTvAuthorName = itemView.findViewById(R.id.tvAuthorName);
            mTvSubjectName = itemView.findViewById(R.id.tvSubjectTitle);
           itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The intent starts without a target, and every extra except the chapter id is
                   // added before the connectivity check; the target class is set only once the
                   // device is online.
                   Intent intent = new Intent();
                   intent.putExtra("extra_subject_id",mRecentList.get(getAdapterPosition()).getSubjectId());
                   intent.putExtra("extra_subject_name",mRecentList.get(getAdapterPosition()).getSubjectName());
                   intent.putExtra("AuthorID",mRecentList.get(getAdapterPosition()).getBookId());
                   intent.putExtra("AuthorName",mRecentList.get(getAdapterPosition()).getBookName());
                   intent.putExtra("ChapterName",mRecentList.get(getAdapterPosition()).getChapterName());
                   // Connectivity is checked on each tap, so the same row opens later once the
                   // network is back.
                   if (MyApplication.isNetworkAvailable(mContext)) {
                       intent.putExtra("extra_chapter_id",mRecentList.get(getAdapterPosition()).getChapterId());
                       intent.setClass(mContext, ChapterSolutionActivity.class);
                       mContext.startActivity(intent);
                   }else {
                       // Offline, the prepared intent is discarded and nothing is started.
                       Toast.makeText(mContext,mContext.getString(R.string.check_internet),Toast.LENGTH_SHORT).show();
                   }
               }
           });
        }
    }
}
