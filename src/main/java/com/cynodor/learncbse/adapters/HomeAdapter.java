/*
 * Binds a list of subject entries to rows of the item_subject layout, showing each subject's name,
 * its textbook count and either its video count or a coming-soon label. The constructor keeps the
 * caller's list by reference, so changes the caller makes to it appear only after one of the
 * RecyclerView notify methods is called. Row taps are passed as an adapter position to the
 * listener registered through setBookClickedListener, and do nothing while no listener is set.
 */
package com.cynodor.learncbse.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynodor.learncbse.R;
import com.cynodor.learncbse.models.SubjectsModel;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.SubjectHolder> {

    private final String TAG = HomeAdapter.class.getSimpleName();
    private Context mContext;
    private List<SubjectsModel.DataBean> mList =new ArrayList<>();
    private onBookClicked mListener;
    public HomeAdapter(Context mContext , List<SubjectsModel.DataBean> ls) {
        this.mContext = mContext;
        this.mList = ls;
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_subject,parent,false));
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {
        SubjectsModel.DataBean bean = mList.get(position);
        holder.mTvTitle.setText(bean.getName());
        holder.mTvNoOfBooks.setText(bean.getBookCount()+" "+mContext.getString(R.string.label_textbooks));
        // A zero video count shows the coming-soon string instead of "0 videos"; a count of 3
        // shows "3 " followed by the videos label.
        if (bean.getVideoCount()!=0){
            holder.mTvNoOfVideos.setText(bean.getVideoCount()+" "+mContext.getString(R.string.label_videos));
        }else {
            holder.mTvNoOfVideos.setText(mContext.getString(R.string.coming_soon));
        }

    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SubjectHolder extends RecyclerView.ViewHolder{
        private TextView mTvTitle;
        private TextView mTvNoOfBooks;
        private TextView mTvNoOfVideos;
        public SubjectHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tvSubjectTitle);
            mTvNoOfBooks = itemView.findViewById(R.id.tvNoOfBooks);
            mTvNoOfVideos = itemView.findViewById(R.id.tvNoOfVideos);

            // The click listener is attached once per holder, not on every bind, so it reads the
            // holder's current position at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener!=null){
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item
                        // is being removed or the data changed after the last layout, and that
                        // value is passed on unchanged.
                        mListener.onBookClickedListener(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setBookClickedListener(onBookClicked listener){
        mListener = listener;
    }

    public interface onBookClicked{
        void onBookClickedListener(int adapterPosition);
    }
}
