/*
 * Checks that YoutubeActivity hands the youtube_video_id extra to its YouTubePlayerView. Both the
 * player's video id and its only visible text, "Video LcbseVid007", must come from that extra.
 */
package com.cynodor.learncbse.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.R;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;

public class YoutubeActivityTest extends AppTestBase {

    @Test
    public void playerCuesTheGivenVideo() {
        YoutubeActivity video = launch(YoutubeActivity.class, new Intent(mContext, YoutubeActivity.class).putExtra("youtube_video_id", "LcbseVid007"));
        YouTubePlayerView player = video.findViewById(R.id.youTubePlayer);
        assertEquals("LcbseVid007", player.getVideoId());
        assertEquals(asList("Video LcbseVid007"), visibleTexts(player));
    }
}
