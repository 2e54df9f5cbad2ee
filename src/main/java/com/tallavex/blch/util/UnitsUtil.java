package com.tallavex.blch.util;

import android.content.Context;

/**
 * 尺寸单位换算
 */
public class UnitsUtil {

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
