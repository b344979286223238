/*
 * Shows bookmarked books as RecyclerView rows, each with the book's name and its chapter bookmark
 * count. Tapping a row builds a chapter fragment for that book and hands it to the hosting
 * Bookmarks activity. The adapter reads the caller's list directly, and its holders read that same
 * list by adapter position when clicked. The context must be a Bookmarks activity, or the cast in
 * the click handler fails.
 */
package com.cynodor.learncbse.adapters.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.Bookmarks;
import com.cynodor.learncbse.fragments.viewpager.AuthorDetailChapterFragment;
import com.cynodor.learncbse.models.BookmarkedBooksModel;

import java.util.ArrayList;
import java.util.List;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.BookHolder> {
    private Context mContext;
    private List<BookmarkedBooksModel.DataBean> mList = new ArrayList<>();

    public BooksAdapter(Context context, List<BookmarkedBooksModel.DataBean> mList) {
        mContext = context;
        this.mList = mList;
    }

    @Override
    public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookHolder(LayoutInflater.from(mContext).inflate(R.layout.item_books, parent, false));
    }

    @Override
    public void onBindViewHolder(BookHolder holder, int position) {
        BookmarkedBooksModel.DataBean model = mList.get(position);
        holder.mTvBookTitle.setText(model.getName());
        // String.valueOf is needed because setText with an int treats the number as a resource id,
        // so a count of 3 would be looked up as resource 3 instead of shown as "3".
        holder.mTvBookmarkCount.setText(String.valueOf(model.getChapterBookmarkCount()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvBookTitle, mTvBookmarkCount;
        private ImageButton mIbBookmark;

        public BookHolder(View itemView) {
            super(itemView);
            mIbBookmark = itemView.findViewById(R.id.ibBookmark);
            mTvBookTitle = itemView.findViewById(R.id.tvBookName);
            mTvBookmarkCount = itemView.findViewById(R.id.tvBookmarkCount);

            // The whole row is the click target, not only the bookmark button.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            AuthorDetailChapterFragment chapterFragment = new AuthorDetailChapterFragment();
            Bundle bundle = new Bundle();
            // The position is read at click time, not at bind time, so the id and name match the
            // row's current place in the list.
            bundle.putString("id", mList.get(getAdapterPosition()).getId());
            // The book's name goes under the key "AuthorName" and is also passed to addFragment
            // below.
            bundle.putString("AuthorName", mList.get(getAdapterPosition()).getName());
            // The arguments are attached before the fragment is handed to the activity.
            chapterFragment.setArguments(bundle);
            ((Bookmarks) mContext).addFragment(chapterFragment, mList.get(getAdapterPosition()).getName());
        }
    }
}
