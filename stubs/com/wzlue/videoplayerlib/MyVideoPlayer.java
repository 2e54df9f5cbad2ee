package com.wzlue.videoplayerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the video player library's base player: no video is decoded or shown. It keeps the
 * address it is set up with and walks the states a player goes through (normal, preparing,
 * playing); one player plays at a time, and releaseAllVideos() stops it.
 */
public class MyVideoPlayer extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;

    private static MyVideoPlayer current;

    public String url;
    public String title;
    public int currentState = STATE_NORMAL;

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(String url, String title) {
        if (current == this && url != null && !url.equals(this.url)) {
            releaseAllVideos();
        }
        this.url = url;
        this.title = title;
        return true;
    }

    /** Starts this player after stopping the one that plays; the playing state follows on the looper. */
    public void startVideo() {
        if (url == null || url.isEmpty()) {
            return;
        }
        releaseAllVideos();
        current = this;
        setState(STATE_PREPARING);
        post(new Runnable() {
            @Override
            public void run() {
                if (current == MyVideoPlayer.this && currentState == STATE_PREPARING) {
                    setState(STATE_PLAYING);
                }
            }
        });
    }

    protected void setState(int state) {
        currentState = state;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.setState(STATE_NORMAL);
            current = null;
        }
    }
}
