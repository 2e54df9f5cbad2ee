package com.tallavex.blch.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 新短信提醒：显示发信人和内容
 */
public class SmsNotifyDialog {
    private AlertDialog dialog;

    public SmsNotifyDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton("知道了", null)
                .create();
    }

    public void setContent(String address, String content) {
        dialog.setTitle(address);
        dialog.setMessage(content);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
