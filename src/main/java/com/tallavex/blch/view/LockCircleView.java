package com.tallavex.blch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tallavex.blch.R;
import com.tallavex.blch.util.Util;

/**
 * 锁屏上的圆环进度：灰色整圈，橙色弧为已走步数占目标的比例（满一圈为止）
 */
public class LockCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int max = 1;

    public LockCircleView(Context context) {
        this(context, null);
    }

    public LockCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Util.dip2px(context, 6));
    }

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        paint.setColor(getResources().getColor(R.color.graygray));
        canvas.drawArc(oval, 0, 360, false, paint);
        if (max > 0 && progress > 0) {
            paint.setColor(getResources().getColor(R.color.orange));
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}
