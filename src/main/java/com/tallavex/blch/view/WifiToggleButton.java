/*
 * Toggle button whose measured size is always the pixel size of the wifi_opened bitmap, whatever
 * the parent's measure specs allow.
 */
package com.tallavex.blch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.tallavex.blch.R;

public class WifiToggleButton extends ToggleButton {
    public WifiToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WifiToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiToggleButton(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bitmap is decoded again on each measure pass, and its width and height replace
        // whatever size super.onMeasure computed from the specs and content.
        Bitmap wifiOpened = BitmapFactory.decodeResource(getResources(), R.mipmap.wifi_opened);
        int wifiOpendHeight = wifiOpened.getHeight();
        int wifiOpendWidth = wifiOpened.getWidth();
        setMeasuredDimension(wifiOpendWidth, wifiOpendHeight);
    }
}
