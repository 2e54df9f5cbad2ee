package com.tallavex.blch.activity.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 引导层：盖在页面上的半透明层，各Component的view按其x、y偏移摆放
 */
public class Guide {
    private final List<Component> components;
    private FrameLayout layer;

    Guide(List<Component> components) {
        this.components = components;
    }

    public void show(Activity activity) {
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.parseColor("#AA000000"));
        layer.setClickable(true);
        for (Component component : components) {
            View view = component.getView(activity.getLayoutInflater());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = component.getXOffset();
            params.topMargin = component.getYOffset();
            layer.addView(view, params);
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismiss() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }
}
