package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tallavex.blch.R;

/**
 * 设置每日目标步数：减、加每次1000步(1000-50000)，确定时把步数交给回调
 */
public class MotionTargetSettingDialog implements View.OnClickListener {
    private static final int STEP = 1000;
    private static final int MAX = 50000;

    private Dialog dialog;
    private TextView targetText;
    private int target;
    private DialogCallBack callBack;

    public interface DialogCallBack {
        void onCancel(Dialog dialog);

        void onOK(Dialog dialog, String motionTarget);
    }

    public MotionTargetSettingDialog(Context context, int targetCount) {
        target = Math.max(STEP, Math.min(MAX, targetCount));
        dialog = new Dialog(context, R.style.Dialog_add_contact_style);
        dialog.setContentView(R.layout.dialog_motion_target);
        targetText = (TextView) dialog.findViewById(R.id.motion_target_value);
        targetText.setText(String.valueOf(target));
        dialog.findViewById(R.id.motion_target_minus).setOnClickListener(this);
        dialog.findViewById(R.id.motion_target_plus).setOnClickListener(this);
        dialog.findViewById(R.id.motion_target_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.motion_target_ok).setOnClickListener(this);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setOnDialogCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.motion_target_minus:
                target = Math.max(STEP, target - STEP);
                targetText.setText(String.valueOf(target));
                break;
            case R.id.motion_target_plus:
                target = Math.min(MAX, target + STEP);
                targetText.setText(String.valueOf(target));
                break;
            case R.id.motion_target_cancel:
                if (callBack != null)
                    callBack.onCancel(dialog);
                break;
            case R.id.motion_target_ok:
                if (callBack != null)
                    callBack.onOK(dialog, String.valueOf(target));
                break;
        }
    }
}
