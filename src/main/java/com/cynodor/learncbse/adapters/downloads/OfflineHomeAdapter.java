/*
 * Shows saved offline books, each with its name and the number of its downloaded chapters, and
 * hides the bookmark button. Tapping a row whose book has chapters builds an
 * OfflineChapterFragment with the book id under "id" and asks the hosting OfflineHomeActivity to
 * add it, titled with the book name. A book with no chapters shows a toast instead.
 */
package com.cynodor.learncbse.adapters.downloads;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodor.learncbse.Dao.OfflineBooks;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.downloads.OfflineHomeActivity;
import com.cynodor.learncbse.fragments.downloads.OfflineChapterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for saved offline books
 */
public class OfflineHomeAdapter extends RecyclerView.Adapter<OfflineHomeAdapter.BoooksHolder> {
    private List<OfflineBooks> mList = new ArrayList<>();
    private Context mContext;
    private final String TAG = "OfflineHomeAdapter";

    public OfflineHomeAdapter(Context context, List<OfflineBooks> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public BoooksHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BoooksHolder(LayoutInflater.from(mContext).inflate(R.layout.item_books, parent, false));
    }

    @Override
    public void onBindViewHolder(BoooksHolder holder, int position) {
        OfflineBooks model = mList.get(position);
        holder.mTvBookTitle.setText(model.getName());
        // The count is the size of the book's chapter list, so three downloaded chapters show "3";
        // String.valueOf keeps setText from reading the int as a resource id.
        holder.mTvBookmarkCount.setText(String.valueOf(model.getOfflineChapterses().size()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class BoooksHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvBookTitle, mTvBookmarkCount;

        private ImageButton mIbBookmark;

        public BoooksHolder(View view) {
            super(view);
            mTvBookTitle = view.findViewById(R.id.tvBookName);
            mTvBookmarkCount = view.findViewById(R.id.tvBookmarkCount);

            mIbBookmark = view.findViewById(R.id.ibBookmark);
            // Hidden once per holder; binding never changes it.
            mIbBookmark.setVisibility(View.GONE);
            // The listener is on the whole row view, so a tap anywhere on the book is handled.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            /**
             * Move to chapter fragment
             */
            if (mList.get(getAdapterPosition()).getOfflineChapterses().size() != 0) {
                OfflineChapterFragment offlineChapterFragment = new OfflineChapterFragment();
                Bundle bundle = new Bundle();
                // Only the book id goes into the fragment's argument bundle.
                bundle.putString("id", mList.get(getAdapterPosition()).get_id());
                offlineChapterFragment.setArguments(bundle);
                ((OfflineHomeActivity) mContext).addFragment(offlineChapterFragment, mList.get(getAdapterPosition()).getName());
            } else {
                // Zero chapters produce this message and no navigation.
                Toast.makeText(mContext, "There are no chapters available for this book", Toast.LENGTH_SHORT).show();
            }


        }
    }
}
