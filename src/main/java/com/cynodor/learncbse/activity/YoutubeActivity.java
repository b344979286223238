/*
 * Plays one YouTube video whose id comes from the "youtube_video_id" extra. The activity acts as
 * its own listener for player setup, playback events and player state. Once the player is ready it
 * cues the video on a fresh start or loads it when the player state was restored.
 */
package com.cynodor.learncbse.activity;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.cynodor.learncbse.R;

public class YoutubeActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener {

    /*--- Variable for storing youtube stuffs ---*/
    private String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
    private YouTubePlayerView mPlayer;
    private String YOUTUBE_VIDEO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        YOUTUBE_VIDEO_ID = getIntent().getStringExtra("youtube_video_id");
        mPlayer = findViewById(R.id.youTubePlayer);
        // Setup is asynchronous; the outcome arrives in onInitializationSuccess or
        // onInitializationFailure.
        mPlayer.initialize(GOOGLE_API_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        youTubePlayer.setPlayerStateChangeListener(this);
        // This flag stops the player from changing the layout itself when going fullscreen.
        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        youTubePlayer.setPlaybackEventListener(this);
        // On a fresh start cueVideo shows the video ready to play without starting it; after a
        // restore loadVideo starts playback straight away.
        if (!wasRestored) {
            youTubePlayer.cueVideo(YOUTUBE_VIDEO_ID);
        } else {
            youTubePlayer.loadVideo(YOUTUBE_VIDEO_ID);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onSeekTo(int i) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String s) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }
}
