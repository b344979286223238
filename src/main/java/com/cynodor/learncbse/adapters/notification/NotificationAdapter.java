/*
 * Turns a list of notification records into RecyclerView rows. Each row reuses the chapter row
 * layout with only its author text view visible, and that view shows the record's body. The
 * constructor keeps the caller's list as given, so each bind and item count reads that same list.
 */
package com.cynodor.learncbse.adapters.notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynodor.learncbse.Dao.NotificationDao;
import com.cynodor.learncbse.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    private Context mContext;
    private List<NotificationDao> mList = new ArrayList<>();

    public NotificationAdapter(Context context, List<NotificationDao> mList) {
        mContext = context;
        this.mList = mList;
    }


    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching it to the RecyclerView.
        return new NotificationHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        final NotificationDao model = mList.get(position);
        // The body goes into the author name view because it is the only text view left visible in
        // this layout.
        holder.mTvAuthorName.setText(model.getBody());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvChapterTitle, mTvAuthorName;
        private CheckBox mCbBookmark;
        private ImageButton mIbDownload;


        public NotificationHolder(View itemView) {
            super(itemView);
            mTvChapterTitle = itemView.findViewById(R.id.tvChapterName);
            mTvAuthorName = itemView.findViewById(R.id.tvAuthorName);
            mCbBookmark = itemView.findViewById(R.id.cbBookmark);
            mIbDownload = itemView.findViewById(R.id.ibDownload);

            // The title, bookmark box and download button are hidden so that each row shows only
            // the notification body.
            mTvChapterTitle.setVisibility(View.GONE);
            mCbBookmark.setVisibility(View.GONE);
            mIbDownload.setVisibility(View.GONE);

            mTvAuthorName.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }
}
