package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (not served; the real one needs the YouTube app): the
 * player of a YouTubePlayerView. Nothing is streamed: it keeps the video it is given, shows its id in
 * the view and reports play/pause/stop to its PlaybackEventListener as a player would.
 */
public interface YouTubePlayer {
    void loadVideo(String videoId);

    void play();

    void pause();

    void release();

    void setFullscreen(boolean fullscreen);

    void setPlayerStyle(PlayerStyle style);

    void setPlaybackEventListener(PlaybackEventListener listener);

    int getCurrentTimeMillis();

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
