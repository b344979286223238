// Stand-in for the YouTube Android Player's base activity (a video player), which is not served
// here.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
