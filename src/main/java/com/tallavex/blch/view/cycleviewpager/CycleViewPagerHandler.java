/*
 * Handler subclass that keeps the Context it is built with and overrides no message handling.
 */
package com.tallavex.blch.view.cycleviewpager;

import android.content.Context;
import android.os.Handler;

/**
 * 描述：CycleViewPager的消息构造实现类
 */
public class CycleViewPagerHandler extends Handler {
    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
