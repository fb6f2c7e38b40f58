package com.google.android.youtube.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube Android Player API (not served): the view a YouTubePlayer shows in.
 */
public class YouTubePlayerView extends FrameLayout {
    public YouTubePlayerView(Context context) {
        super(context);
    }
}
