/*
 * Shows a screen with an example image and a button that opens the platform's chooser for the home
 * screen app. The image is sized from the screen width, and any failure during setup is caught and
 * logged.
 */
package com.tallavex.blch.set;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.DeviceUtil;
import com.tallavex.blch.util.LauncherUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

/**
 * @Description 默认桌面
 */
public class SetDefLauncherActivity extends BaseActivity {

    private TitleModule titleModule;
    private ImageView setImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_set_deflauncher);

            titleModule = new TitleModule(this, "默认桌面");
            setImage = (ImageView) findViewById(R.id.set_img);
            // The image takes the screen width minus a 29 dp margin, with height width / 1.6; for
            // example a width of 1000 px gives a height of 625 px.
            int w = getResources().getDisplayMetrics().widthPixels
                    - DeviceUtil.dip2px(this, 29.0f);
            int h = (int) (w / 1.6f);
            // This cast requires the image's parent to be a LinearLayout; a mismatch throws and
            // lands in the outer catch.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) setImage
                    .getLayoutParams();
            lp.width = w;
            lp.height = h;
            setImage.setLayoutParams(lp);
            findViewById(R.id.setting).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                // Naming the platform's resolver activity explicitly brings up the
                                // app chooser for the HOME intent instead of launching the current
                                // default launcher.
                                i.setComponent(new ComponentName("android",
                                        "com.android.internal.app.ResolverActivity"));
                                startActivity(i);

                            } catch (Exception e) {
                                // If the chooser cannot be launched, the user is told the phone
                                // cannot change the default launcher, and false is passed to
                                // LauncherUtils.setNeedShowSettingDialog.
                                e.printStackTrace();
                            Util.showToast(SetDefLauncherActivity.this, "您的手机不支持修改默认桌面！");
                            LauncherUtils.setNeedShowSettingDialog(SetDefLauncherActivity.this,
                                false);
                        }
                        }
                    });
        } catch (Exception e) {
            // Any exception while building the screen is only logged, so the activity stays open
            // with whatever setup finished.
            e.printStackTrace();
        }
    }
}
