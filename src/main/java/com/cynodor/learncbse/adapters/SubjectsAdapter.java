/*
 * Lists the books of a subject, with each row showing the book name, its chapter count and either
 * its video count or a coming-soon label. Each row has a chapters area and a videos area that
 * share one click method, which logs an analytics event with the book and the saved class and then
 * opens AuthorDetails, telling it through isToVideos which part to show. The chapters path also
 * forwards the subject id and name by casting the context to SubjectActivity, so the adapter must
 * be created with that activity as its context. The constructor keeps the caller's list by
 * reference.
 */
package com.cynodor.learncbse.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.localytics.android.Localytics;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.AuthorDetails;
import com.cynodor.learncbse.activity.SubjectActivity;
import com.cynodor.learncbse.models.BooksModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.AuthorHolder> {
    private Context mContext;
    private List<BooksModel.DataBean> mList;

    public SubjectsAdapter(Context mContext, List<BooksModel.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public AuthorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthorHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_author,parent,false));
    }

    @Override
    public void onBindViewHolder(AuthorHolder holder, int position) {
        BooksModel.DataBean bean = mList.get(position);
        holder.mTvAuthorTitle.setText(bean.getName());
        // Joining with an empty string turns the count into text; passing the int to setText
        // directly would make Android read it as a string resource id.
        holder.mTvNoOfChapters.setText(""+bean.getChapterCount());
        // Zero videos shows the coming-soon label instead of 0.
        if (bean.getVideoCount()!=0){
            holder.mTvNoOfVideos.setText(""+bean.getVideoCount());
        }else {
            holder.mTvNoOfVideos.setText(mContext.getString(R.string.coming_soon));
        }

    }



    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * The holder is its own click listener, so a single onClick serves both tappable areas, and it
     * tells them apart by view id.
     */
    public class AuthorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvAuthorTitle;
        private TextView mTvNoOfChapters;
        private TextView mTvNoOfVideos;
        private LinearLayout mLlVideosLayout;
        private LinearLayout mLlChaptersLayout;
        public AuthorHolder(View itemView) {
            super(itemView);
            mTvAuthorTitle = itemView.findViewById(R.id.tvAuthorTitle);
            mTvNoOfChapters = itemView.findViewById(R.id.tvNoOfChapters);
            mTvNoOfVideos = itemView.findViewById(R.id.tvNoOfVideos);
            mLlVideosLayout = itemView.findViewById(R.id.llVideosLayout);
            mLlChaptersLayout = itemView.findViewById(R.id.llChaptersLayout);
            // Only the two sub-layouts get click listeners, so a tap elsewhere on the row does
            // nothing.
            mLlChaptersLayout.setOnClickListener(this);
            mLlVideosLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Extras shared by both targets are set before the switch: the book id under id and
            // its name under AuthorName.
            Intent intent = new Intent(mContext,AuthorDetails.class);
            intent.putExtra("id",mList.get(getAdapterPosition()).getId());
            intent.putExtra("AuthorName",mList.get(getAdapterPosition()).getName());

            // Both event parameters are strings: book_id is the row's book id and class_id the
            // class saved in preferences, so book 12 in class 10 logs "12" and "10".
            Map<String, String> params = new HashMap<String, String>();
            params.put("book_id", mList.get(getAdapterPosition()).getId());
            params.put("class_id", MyApplication.getPref().getString("SavedClass"));
            Localytics.tagEvent(mContext.getResources().getString(R.string.view_books), params);


            // The event is logged before this switch, so it fires for a tap on either area; the
            // clicked view's id then decides the mode.
            switch (view.getId()){
                case R.id.llChaptersLayout:
                    intent.putExtra("isToVideos",false);
                    intent.putExtra("extra_subject_id",((SubjectActivity)mContext).getSubjectId());
                    intent.putExtra("extra_subject_name",((SubjectActivity)mContext).getSubjectName());
                    mContext.startActivity(intent);
                    break;
                case R.id.llVideosLayout:
                    // The videos path adds no subject id or name, so AuthorDetails gets those only
                    // from a chapters tap.
                    intent.putExtra("isToVideos",true);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }
}
