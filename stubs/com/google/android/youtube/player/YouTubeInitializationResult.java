// Stand-in for the YouTube Android Player's initialization result (a video player), which is not
// served here.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
