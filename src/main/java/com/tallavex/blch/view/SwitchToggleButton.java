package com.tallavex.blch.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.tallavex.blch.R;

/**
 * 开关按钮：点击切换开/关，并通过 setOnCheckedChangeListener 报告新状态
 */
public class SwitchToggleButton extends ToggleButton {

    public SwitchToggleButton(Context context) {
        this(context, null);
    }

    public SwitchToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.mipmap.my_switch_on));
        bg.addState(new int[]{}, getResources().getDrawable(R.mipmap.my_switch_off));
        setBackground(bg);
    }
}
