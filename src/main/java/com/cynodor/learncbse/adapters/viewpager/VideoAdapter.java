/*
 * Lists videos as RecyclerView rows, each showing the chapter name, the video name and a thumbnail
 * that Picasso loads from the YouTube image host. The thumbnail address is built from an id pulled
 * out of each item's URL. Tapping a row's play button does something only when the network is
 * available and an id can be extracted. It then tags a Localytics event and starts YoutubeActivity
 * with that id. Binding and clicking both use getIdFromUrl, so each derives the same id from the
 * same URL.
 */
package com.cynodor.learncbse.adapters.viewpager;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.localytics.android.Localytics;
import com.squareup.picasso.Picasso;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.YoutubeActivity;
import com.cynodor.learncbse.models.VideosModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ThumbNailHolder> {
    private Context mContext;
    private List<VideosModel.DataBean> mList = new ArrayList<>();

    public VideoAdapter(Context context, List<VideosModel.DataBean> mList) {
        mContext = context;
        this.mList = mList;
    }

    @Override
    public ThumbNailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbNailHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbNailHolder holder, int position) {
        VideosModel.DataBean model = mList.get(position);
        // Each item must carry a chapter, since its name is read without a null check.
        holder.mTvVideoChapter.setText(model.getChapter().getName());
        holder.mTvVideoSolNo.setText(model.getName());
        // The description is always set blank, which overwrites any text the layout or a recycled
        // row left behind.
        holder.mTvVideoDesc.setText("");

        String videoId = getIdFromUrl(model.getUrl());
        // fit() scales the image to the ImageView's measured size, so the load waits until the
        // view is laid out. Without an id there is no thumbnail to ask for, and the row shows none.
        Picasso.with(mContext)
                .load(videoId == null ? null : "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg")
                .fit()
                .into(holder.mIvVideoThumbNail);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ThumbNailHolder extends RecyclerView.ViewHolder {
        private View mView;
        private ImageButton playImageButton;
        private TextView mTvVideoSolNo, mTvVideoChapter, mTvVideoDesc;
        private ImageView mIvVideoThumbNail;

        public ThumbNailHolder(View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.vOverlay);
            mTvVideoSolNo = itemView.findViewById(R.id.tvVideoSolNo);
            mTvVideoChapter = itemView.findViewById(R.id.tvVideoChapter);
            mTvVideoDesc = itemView.findViewById(R.id.tvVideoDesc);
            mIvVideoThumbNail = itemView.findViewById(R.id.ivThumbNail);

            playImageButton = itemView.findViewById(R.id.playImageButton);

            playImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network the tap does nothing and shows no message.
                    if (MyApplication.isNetworkAvailable(mContext)) {
                        // The id is derived again from the current item at click time instead of
                        // being stored at bind time.
                        String videoId = getIdFromUrl(mList.get(getAdapterPosition()).getUrl());
                        if (videoId != null) {

                            /* tag event for play video */
                            Map<String, String> attributes = new HashMap<>();
                            // The event's "video_id" is the item's own id, not the YouTube id
                            // passed to the player.
                            attributes.put("video_id", mList.get(getAdapterPosition()).getId());
                            // The class id comes from the saved "SavedClass" preference.
                            attributes.put("class_id", MyApplication.getPref().getString("SavedClass"));
                            Localytics.tagEvent(mContext.getResources().getString(R.string.play_a_video), attributes);

                            Intent intent = new Intent(mContext, YoutubeActivity.class);
                            // YoutubeActivity receives the extracted id under the key
                            // "youtube_video_id".
                            intent.putExtra("youtube_video_id", videoId);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });

        }
    }


    private String getIdFromUrl(String linkToYoutube) {
        String videoId = "";
        // The lookbehind keeps the marker out of the match, so group() returns the id alone.
        String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(linkToYoutube);
        if (matcher.find()) {
            videoId = matcher.group();
        } else {
            return null;
        }

        return videoId;
    }
}
