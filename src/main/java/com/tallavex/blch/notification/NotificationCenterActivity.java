/*
 * Hosts two list tabs in one container: channel 1 shows the notice fragment and channel 2 shows
 * the news fragment, which needs a login. change styles the two title tabs, resets edit mode and
 * swaps the chosen fragment into the container. A title-bar button toggles edit mode and passes
 * the new state to the registered NotificationRightClickListener. The OnDateListener callbacks let
 * other code show or hide that button and end edit mode.
 */
package com.tallavex.blch.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.util.TitleModule;

/**
 * 消息中心-公告&消息列表
 */
public class NotificationCenterActivity extends BaseActivity implements OnDateListener {
    /**
     * Each fragment is created lazily on first selection and then reused, so switching tabs does
     * not rebuild it.
     */
    private NotificationNewsFragment newsFragment;
    private NotificationNoticeFragment noticeFragment;
    private TitleModule titleModule;

    /**
     * Selected tab: 1 is the left tab (notice) and 2 is the right tab (news). It can be preset
     * through the "channel" intent extra.
     */
    private int channel = 1;
    /**
     * Static, so one listener is shared by every instance of this activity and stays set after it
     * is replaced.
     */
    private static NotificationRightClickListener notificationRightClickListener;
    /**
     * True while in edit mode. It drives the right button's icon and is what gets passed to the
     * listener.
     */
    private boolean flag = false;
    private Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    private void init() {
        titleModule = new TitleModule(this, "通知中心");
        titleModule.setTitleTextVisible(false);
        titleModule.setBackGround(R.color.darkgray);
        titleModule.setTitleRecommendTextVisible(true);
        titleModule.setRecommendTitle("公告", "消息");

        // Without the extra, channel keeps its default of 1, so the notice tab opens.
        if (getIntent().hasExtra("channel")) {
            channel = getIntent().getIntExtra("channel", 1);
        }
        change(channel);
    }

    private void setListener() {

        titleModule.setRightButonImageResourseOnclick(R.mipmap.notifications_edit,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap flips edit mode and swaps the icon between edit and cancel. The
                        // new state is then pushed to the listener, if one is set.
                        if (!flag) {
                            flag = true;
                            titleModule.setRightButtonImageResourse(R.mipmap.notifications_edit_cancel);
                        } else {
                            flag = false;
                            titleModule.setRightButtonImageResourse(R.mipmap.notifications_edit);
                        }
                        if (notificationRightClickListener != null) {
                            notificationRightClickListener.setOnNotificationRightListener(flag);
                        }
                    }
                });

        titleModule.setRecommendLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                channel = 1;
                change(channel);
            }
        });

        titleModule.setRecommendRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When logged out, the tab does not change. The login screen is opened with
                // channel 5 instead.
                if (MyApplication.isLogin()) {
                    channel = 2;
                    change(channel);
                } else {
                    Intent intent = new Intent(NotificationCenterActivity.this, LoginActivity.class);
                    intent.putExtra("channel", 5);
                    startActivity(intent);
                }
            }
        });
    }

    private void change(int channel) {
        // Leaves edit mode whenever the tab is set. The icon is reset in each branch below.
        flag = false;
        titleModule.setRightText("编辑");
        switch (channel) {
        case 1:
            flag = false;
            titleModule.title_recommend_left
                    .setBackgroundResource(R.drawable.recommend_title_left_white);
            titleModule.title_recommend_left.setTextColor(getResources().getColor(R.color.darkgray));
            titleModule.title_recommend_right
                    .setBackgroundResource(R.drawable.recommend_title_right_gray);
            titleModule.title_recommend_right.setTextColor(getResources().getColor(R.color.white));
            titleModule.setRightButtonImageResourse(R.mipmap.notifications_edit);
            // Case 1 needs no login check. The left tab gets the white background and dark text,
            // and the right tab the gray background and white text.
            if (noticeFragment == null) {
                noticeFragment = new NotificationNoticeFragment();
            }
            fragment = noticeFragment;
            break;
        case 2:
            // If logged out, the login screen opens and the method returns before the replace, so
            // the current fragment stays shown.
            if (MyApplication.isLogin()) {
                flag = false;
                titleModule.title_recommend_left
                        .setBackgroundResource(R.drawable.recommend_title_left_gray);
                titleModule.title_recommend_left.setTextColor(getResources().getColor(R.color.white));
                titleModule.title_recommend_right
                        .setBackgroundResource(R.drawable.recommend_title_right_white);
                titleModule.title_recommend_right.setTextColor(getResources().getColor(R.color.darkgray));
                titleModule.setRightButtonImageResourse(R.mipmap.notifications_edit);
                if (newsFragment == null) {
                    newsFragment = new NotificationNewsFragment();
                }
                fragment = newsFragment;
            } else {
                Intent intent = new Intent(NotificationCenterActivity.this, LoginActivity.class);
                startActivity(intent);
                return;
            }
        }
        // Replaces whatever fragment is in the container with the one chosen above.
        getSupportFragmentManager().beginTransaction().replace(R.id.notification_framelayout, fragment).commit();
    }

    /**
     * Receives the edit-mode state each time the right button toggles it or onEditComplete ends
     * it.
     */
    public static interface NotificationRightClickListener {
        void setOnNotificationRightListener(boolean flag);
    }

    public void setOnNotificationRightListener(NotificationRightClickListener listener) {
        notificationRightClickListener = listener;
    }

    /**
     * INVISIBLE hides the edit button but keeps its space in the title bar.
     */
    @Override
    public void onListener(boolean isFlag) {
        if (isFlag) {
            titleModule.btn_right.setVisibility(View.VISIBLE);
        } else {
            titleModule.btn_right.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onEditComplete() {
        // Ends edit mode from outside the title bar. It resets the icon and tells the listener
        // that editing is off.
        flag = false;
        titleModule.setRightButtonImageResourse(R.mipmap.notifications_edit);
        if (notificationRightClickListener != null) {
            notificationRightClickListener.setOnNotificationRightListener(flag);
        }
    }
}
