/*
 * Lets the user replace the mobile-data password stored in shared preferences. onCreate finds the
 * views in init and then attaches handlers in setListener, so init must run first. The activity
 * itself handles clicks on the visibility icon, cancel and confirm. Confirm saves the trimmed text
 * and closes the screen when its length is six to ten characters; otherwise it shows a
 * single-button dialog and stays. A text watcher shows a short warning while typing past ten
 * characters.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.NormalDialog;

public class CardPassResetActivity extends BaseActivity implements View.OnClickListener {
    /** 密码是否隐藏 */
    private boolean flag = false;
    /** 标题模块 */
    private TitleModule titleModule;
    /** 当前密码的输入框 */
    private EditText card_pass_reset_edittext;
    /** 取消 */
    private LinearLayout card_pass_reset_cancel;
    /** 确定 */
    private LinearLayout card_pass_reset_sure;
    /** 密码是否可见 */
    private ImageView card_net_pass_isvisible_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_card_net_pass_reset);
        init();
        setListener();
    }

    private void init() {
        // 标题栏
        titleModule = new TitleModule(this, "重置密码");
        // 修改当前密码
        card_pass_reset_edittext = (EditText) findViewById(R.id.card_pass_reset_edittext);
        // 取消
        card_pass_reset_cancel = (LinearLayout) findViewById(R.id.card_pass_reset_cancel);
        // 确定
        card_pass_reset_sure = (LinearLayout) findViewById(R.id.card_pass_reset_sure);
        // 密码是否可见
        card_net_pass_isvisible_image = (ImageView) findViewById(R.id.card_net_pass_isvisible_image);
    }

    private void setListener() {
        // 密码是否可见
        card_net_pass_isvisible_image.setOnClickListener(this);
        // 取消
        card_pass_reset_cancel.setOnClickListener(this);
        // 确定
        card_pass_reset_sure.setOnClickListener(this);
        card_pass_reset_edittext.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // start is the index where the edit begins, so the warning appears only once more
                // than ten characters precede it: typing the twelfth character (start 11) warns,
                // while the eleventh (start 10) does not. Input is not blocked here; the length
                // check on confirm enforces the limit, and 0 is Toast.LENGTH_SHORT.
                if (start > 10) {
                    Toast.makeText(mContext, "密码最长十位", 0).show();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.card_net_pass_isvisible_image:
            // flag true means the text is currently masked; the first click, from the initial
            // false, applies masking and sets flag to true, and each later click flips both the
            // transformation and the icon.
            if (flag) {
                card_pass_reset_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 设置EditText的密码为可见的
                flag = false;
                card_net_pass_isvisible_image.setImageResource(R.mipmap.password_visible);
            } else {
                card_pass_reset_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 设置EditText的密码为不可见的
                flag = true;
                card_net_pass_isvisible_image.setImageResource(R.mipmap.password_invisible);
            }
            break;
        case R.id.card_pass_reset_cancel:// 取消
            finish();
            break;
        case R.id.card_pass_reset_sure:// 确定
            // Length is measured after trimming, so " abc  " counts as 3 and is rejected, while
            // anything from six characters such as "abcdef" up to ten is accepted.
            if (card_pass_reset_edittext.getText().toString().trim().length() < 6
                    || card_pass_reset_edittext.getText().toString().trim().length() > 10) {
                // 密码长度不正确
                final NormalDialog dialog = new NormalDialog(mContext);
                dialog.setContentText("密码长度不正确,请重新输入！");
                dialog.setSingleButton(true);
                dialog.setOkText("确定");
                dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {

                    @Override
                    public void onOk(NormalDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // Stores the trimmed text, which replaces the password the mobile-data screen
                // compares against; commit writes synchronously before finish.
                sp.edit().putString(SharedPreferencesConfig.cardpassword, card_pass_reset_edittext.getText().toString().trim()).commit();
                finish();
            }
            break;
        default:
            break;
        }

    }


}
