/*
 * Hosts an OldTimeFragment pointed at the health URL from Constant and adds it into the activity's
 * content container when the activity is first created.
 */
package com.tallavex.blch.main.health;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tallavex.blch.R;
import com.tallavex.blch.main.activity.BaseActivity;
import com.tallavex.blch.main.common.Constant;
import com.tallavex.blch.main.news.fragment.OldTimeFragment;

public class HealthActivity extends BaseActivity{
    private OldTimeFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_time);
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            show();
        }
    }
    private  void show() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = new OldTimeFragment();
        fragment.setUrl(Constant.HEALTH_URL);
        ft.add(R.id.content,fragment);
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
