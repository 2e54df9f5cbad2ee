package com.wzlue.videoplayerlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the video player library's standard player: a cover image, the title and a play button over
 * the stand-in player (see MyVideoPlayer); it reports preparing and playing to its callback.
 */
public class VideoPlayerStandard extends MyVideoPlayer {
    public ImageView thumbImageView;
    private TextView titleView;
    private TextView startButton;
    private VideoPlayCallback playCallback;

    public interface VideoPlayCallback {
        void onPreparing();

        void onPlaying();

        void onCompletion();
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(16, 16, 16, 16);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        startButton = new TextView(context);
        startButton.setText("播放");
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(24);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public boolean setUp(String url, String title) {
        titleView.setText(title);
        return super.setUp(url, title);
    }

    public void setPlayCallback(VideoPlayCallback callback) {
        playCallback = callback;
    }

    public void autoStartPlay() {
        startVideo();
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        thumbImageView.setVisibility(state == STATE_NORMAL ? VISIBLE : GONE);
        startButton.setText(state == STATE_NORMAL ? "播放" : state == STATE_PREPARING ? "加载中" : "正在播放");
        startButton.setEnabled(state == STATE_NORMAL);
        if (playCallback != null && state == STATE_PREPARING) {
            playCallback.onPreparing();
        } else if (playCallback != null && state == STATE_PLAYING) {
            playCallback.onPlaying();
        }
    }
}
