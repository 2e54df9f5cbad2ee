package com.tallavex.blch.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 用户头像：圆形显示
 */
public class HeadImageView extends CircleImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
