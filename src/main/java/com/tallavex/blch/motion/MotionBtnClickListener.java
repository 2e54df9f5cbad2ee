/*
 * Callbacks for the motion screen's mode toggle and its left and right paging buttons.
 */
package com.tallavex.blch.motion;

public interface MotionBtnClickListener {
    void onDayOrWeekChangeListener();

    void onLeftListener();

    void onRightListener();
}
