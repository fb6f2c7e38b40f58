/*
 * Gives a black FrameLayout with a centred white TextView; initialize hands the listener a Player
 * at once, and that Player's play, pause and release only toggle flags, notify the
 * PlaybackEventListener and track position from the wall clock, with no video streamed.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API (not served): the view a YouTubePlayer shows in. It
 * initializes at once with a player that plays nothing and shows the loaded video's id on black.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView m_title;

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        m_title = new TextView(context);
        m_title.setTextColor(Color.WHITE);
        m_title.setGravity(Gravity.CENTER);
        addView(m_title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INTERNAL_ERROR);
            return;
        }
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener m_listener;
        private String m_videoId;
        private boolean m_playing;
        private boolean m_released;
        private long m_startedAt;
        private int m_position;

        @Override
        public void loadVideo(String videoId) {
            m_videoId = videoId;
            m_position = 0;
            m_title.setText(videoId);
            m_playing = false;
            play();
        }

        @Override
        public void play() {
            if (m_released || m_videoId == null || m_playing) {
                return;
            }
            m_playing = true;
            m_startedAt = System.currentTimeMillis();
            if (m_listener != null) {
                m_listener.onPlaying();
            }
        }

        @Override
        public void pause() {
            if (m_released || !m_playing) {
                return;
            }
            m_position = getCurrentTimeMillis();
            m_playing = false;
            if (m_listener != null) {
                m_listener.onPaused();
            }
        }

        @Override
        public void release() {
            if (m_playing && m_listener != null) {
                m_listener.onStopped();
            }
            m_playing = false;
            m_released = true;
            m_title.setText(null);
        }

        /**
         * Fullscreen and player style are ignored here, unlike the YouTube player.
         */
        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            m_listener = listener;
        }

        @Override
        public int getCurrentTimeMillis() {
            return m_playing ? m_position + (int) (System.currentTimeMillis() - m_startedAt) : m_position;
        }
    }
}
