package com.tallavex.blch.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tallavex.blch.R;

/**
 * 运动页的进度环：300度的弧为目标的100%，中间上方为百分比，中间为步数、里程或热量
 */
public class MotionCircleView extends View {
    private static final int START_ANGLE = 120;
    private static final int SWEEP = 300;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;// 0-300，超出目标时画满
    private int shown;// 动画中当前画到的进度
    private int type = 1;// 1 步数，2 里程，3 热量
    private String upText = "0";
    private String midText = "0";

    public MotionCircleView(Context context) {
        this(context, null);
    }

    public MotionCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress, int type) {
        this.progress = progress;
        this.type = type;
        shown = Math.min(progress, SWEEP);
        invalidate();
    }

    public void setUpText(String percent) {
        upText = percent;
        invalidate();
    }

    public void setMidText(String text) {
        midText = text;
        invalidate();
    }

    public void startCustomAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(0, Math.min(progress, SWEEP));
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14;
        arcPaint.setStrokeWidth(stroke);
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, START_ANGLE, SWEEP, false, arcPaint);
        arcPaint.setColor(getResources().getColor(type == 1 ? R.color.orange : type == 2 ? R.color.control_blue : R.color.red));
        canvas.drawArc(oval, START_ANGLE, shown, false, arcPaint);

        textPaint.setColor(getResources().getColor(R.color.graygray));
        textPaint.setTextSize(size / 10);
        canvas.drawText(upText + "%", getWidth() / 2f, getHeight() / 2f - size / 6, textPaint);
        textPaint.setColor(getResources().getColor(R.color.darkgray));
        textPaint.setTextSize(size / 6);
        canvas.drawText(midText, getWidth() / 2f, getHeight() / 2f + size / 12, textPaint);
        textPaint.setColor(getResources().getColor(R.color.graygray));
        textPaint.setTextSize(size / 12);
        canvas.drawText(type == 1 ? "步" : type == 2 ? "公里" : "千卡", getWidth() / 2f, getHeight() / 2f + size / 4, textPaint);
    }
}
