package com.tallavex.blch.set.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tallavex.blch.R;
import com.tallavex.blch.util.PhoneUtil;

/**
 * 分享：标题和链接用短信应用发出，或交给系统的分享；链接为空时分享本应用
 */
public class ShareDialogView implements View.OnClickListener {
    protected Context context;
    protected Dialog dialog;
    protected View contentView;
    private String text;

    public ShareDialogView(Context context, String title, String url) {
        this.context = context;
        if (TextUtils.isEmpty(url)) {
            text = context.getString(R.string.share_app_text, context.getString(R.string.app_name));
        } else {
            text = TextUtils.isEmpty(title) ? url : title + " " + url;
        }
        contentView = View.inflate(context, R.layout.dialog_share, null);
        contentView.findViewById(R.id.share_sms).setOnClickListener(this);
        contentView.findViewById(R.id.share_more).setOnClickListener(this);
        contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(contentView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_sms:
                PhoneUtil.startActivityToSendMsg(context, "", text);
                break;
            case R.id.share_more:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                context.startActivity(Intent.createChooser(send, "分享到"));
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
