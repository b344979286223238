// Stand-in for the YouTube Android Player's view (a video player), which is not served here. It
// plays nothing: the player it hands out shows the id of the video it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView mTvVideo;
    private String mVideoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTvVideo = new TextView(context);
        mTvVideo.setTextColor(0xFFFFFFFF);
        addView(mTvVideo);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Ignores the developer key and succeeds at once, while the library initializes
        // asynchronously and can fail.
        listener.onInitializationSuccess(this, new Player(), false);
    }

    public String getVideoId() {
        return mVideoId;
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener mStateListener;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mStateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void cueVideo(String videoId) {
            mVideoId = videoId;
            mTvVideo.setText("Video " + videoId);
            if (mStateListener != null) {
                mStateListener.onLoaded(videoId);
            }
        }

        @Override
        public void loadVideo(String videoId) {
            // Only cues the video, while the library's loadVideo also starts playback.
            cueVideo(videoId);
        }
    }
}
