package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (not served): the player of a YouTubePlayerView.
 * Nothing plays here; release frees the player.
 */
public interface YouTubePlayer {
    void release();
}
