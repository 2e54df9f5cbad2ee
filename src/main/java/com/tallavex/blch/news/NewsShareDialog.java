package com.tallavex.blch.news;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.set.share.ShareDialogView;

/**
 * 资讯的分享，可带字体大小设置(小、中、大)
 */
public class NewsShareDialog extends ShareDialogView {
    private TextView[] fontViews;
    private FontSizeListener fontSizeListener;

    public NewsShareDialog(Context context, String title, String shareUrl, String image) {
        super(context, title, shareUrl);
        fontViews = new TextView[]{(TextView) contentView.findViewById(R.id.share_font_small),
                (TextView) contentView.findViewById(R.id.share_font_middle),
                (TextView) contentView.findViewById(R.id.share_font_big)};
        for (TextView fontView : fontViews) {
            fontView.setOnClickListener(this);
        }
    }

    public void setShowFontSetting(boolean show) {
        contentView.findViewById(R.id.share_font_linear).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 当前字体：1小 2中 3大 */
    public void setFontSize(int size) {
        for (int i = 0; i < fontViews.length; i++) {
            fontViews[i].setSelected(i == size - 1);
        }
    }

    public void setFontSizeListener(FontSizeListener listener) {
        this.fontSizeListener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (fontSizeListener != null) {
            if (v.getId() == R.id.share_font_small) {
                fontSizeListener.onSmallSize();
            } else if (v.getId() == R.id.share_font_middle) {
                fontSizeListener.onMiddleSize();
            } else if (v.getId() == R.id.share_font_big) {
                fontSizeListener.onBigSize();
            }
        }
        super.onClick(v);
    }

    public interface FontSizeListener {
        void onSmallSize();

        void onMiddleSize();

        void onBigSize();
    }
}
