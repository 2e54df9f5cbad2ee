/*
 * Draws a bar chart of integer values, with a centered label under each slot. setDates stores the
 * values and starts a one-second animation. Each frame of that animation copies the values into
 * aniProgress and requests a redraw, and onDraw reads only that copy. Twenty-four values are drawn
 * as day bars scaled to their own maximum. Seven values are drawn as week bars scaled against a
 * target, with a dashed target line; any other count draws labels only. setButtomText and
 * setTarget do not redraw, so they take effect on the next draw, such as those triggered by
 * setDates.
 */
package com.tallavex.blch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.tallavex.blch.R;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistogramView extends View {
    private final int TRUE = 1;
    private List<String> buttomText;
    private Paint titlePaint;
    private List<Integer> progress;
    private HistogramAnimation ani;
    private Paint paint;
    private List<Integer> text;
    private List<Integer> aniProgress;
    /**
     * Target value for the week view; it decides both the bar scale and where the dashed line
     * sits.
     */
    private double targetProgress = 1000;
    private Paint xLinePaint;
    private Paint dashLinePaint;
    private boolean dashLineVisible = true;
    private Paint rectPaint;

    public HistogramView(Context context) {
        super(context);
        init(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        buttomText = new ArrayList<String>();
        text = new ArrayList<Integer>();
        aniProgress = new ArrayList<Integer>();
        // Lasts one second; during that span the view redraws on every animation frame.
        ani = new HistogramAnimation();
        ani.setDuration(1000);
        titlePaint = new Paint();
        paint = new Paint();
        titlePaint.setColor(Color.BLACK);
        dashLinePaint = new Paint();
        dashLinePaint.setAntiAlias(true);
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setColor(Color.GRAY);
        // Dash pattern of 5 px drawn and 5 px skipped, started with a phase offset of 1.
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashLinePaint.setPathEffect(effects);
        rectPaint = new Paint();
    }

    public void setIsTextVisible(List<Integer> text) {
        this.text = text;
        // postInvalidate schedules the redraw, so this setter may be called off the UI thread.
        this.postInvalidate();
    }

    public void setDates(List<Integer> progress) {
        this.progress = progress;
        // The list is kept by reference and read on every frame, so changes made to it during the
        // animation appear in later frames.
        this.startAnimation(ani);
    }

    public void setButtomText(List<String> buttomText) {
        this.buttomText = buttomText;
    }

    public void setTarget(double targetProgress) {
        this.targetProgress = targetProgress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight() - 50;
        int xSpace = Util.dip2px(getContext(), 50);
        int ySpace = Util.dip2px(getContext(), 10);
        int textBottom = Util.dip2px(getContext(), 50);
        int progressHeight = Util.dip2px(getContext(), 320);
        int base = height - Util.dip2px(getContext(), 10);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(getResources().getDimension(R.dimen.text_13));
        titlePaint.setColor(Color.parseColor("#A4A4A4"));
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setFakeBoldText(true);
        int xAxisLength = width;
        // There is one more slot than labels, so nothing sits at either edge; for example, 7
        // labels across 800 px give step 100 and centers at 100 through 700.
        int columCount = buttomText.size() + 1;
        int step = xAxisLength / columCount;
        for (int i = 0; i < columCount - 1; i++) {

            // Label baselines sit 10 px above the bottom edge, below the bar baseline.
            canvas.drawText(buttomText.get(i), (i + 1) * step, getHeight() - 10, titlePaint);
        }
        // 24 values are drawn as hours of a day, 7 values as days of a week
        if (aniProgress.size() == 24) {
            // Bars stand on a baseline two thirds of the way down the view, not on the local base
            // above; a 900 px view puts it at 600.
            drawDayView(step, getHeight() - getHeight() / 3, height, canvas);
        } else if (aniProgress.size() == 7) {
            drawWeekView(step, getHeight() - getHeight() / 3, width, height, canvas);
        }
    }

    private void drawDayView(int step, int base, int height, Canvas canvas) {
        if (aniProgress != null && aniProgress.size() > 0) {
            int maxProgress = Collections.max(aniProgress);
            // Raising a zero maximum to 1 avoids dividing by zero when every value is 0; all bars
            // then have zero height.
            if (maxProgress == 0) {
                maxProgress = 1;
            }

            for (int i = 0; i < aniProgress.size(); i++) {
                int progress = aniProgress.get(i);
                if (progress > maxProgress) {
                    progress = maxProgress;
                }
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(20);
                paint.setColor(Color.parseColor("#6DCAEC"));
                RectF rect = new RectF();
                rect.left = (i + 1) * step - step / 4;
                rect.right = (i + 1) * step + step / 4;
                // Integer math first truncates the value to a whole percent of the maximum; for
                // example, value 30, max 60 and base 600 give 50 percent, a 300 px bar, and a top
                // at 300. The largest value reaches the top of the view.
                int rh = base - progress * 100 / maxProgress * base / 100;
                rect.top = rh;
                rect.bottom = base;
                rectPaint.setColor(getResources().getColor(R.color.orange));
                // Bars are half a step wide, and their corner radius is a third of a step.
                canvas.drawRoundRect(rect, step / 3, step / 3, rectPaint);
            }
        }
    }

    private void drawWeekView(int step, int base, int width, int height, Canvas canvas) {
        if (aniProgress != null && aniProgress.size() > 0) {
            int maxProgress = Collections.max(aniProgress);
            // Dividing the target by 0.8 sets the scale so the target lands at 80 percent of the
            // bar height; target 1000 gives scale 1250.
            int scale = (int) (targetProgress / 0.8);
            if (scale == 0) {
                scale = 1;
            }
            float startY;
            Path path = new Path();
            if (maxProgress < scale) {
                // With every value under the scale, the dashed line is fixed at 20 percent of base
                // from the top; base 600 puts it at y 120.
                path.moveTo(20, (float) (base - base * 0.8));
                path.lineTo(width - 20, (float) (base - base * 0.8));
                startY = (float) (base - base * 0.8);
            } else {
                // When a value reaches the scale, the largest value becomes the full height
                // instead; max 2000 and target 1000 put the line halfway, at 300 for base 600.
                scale = maxProgress;
                path.moveTo(20, (float) (base - base * (targetProgress / scale)));
                path.lineTo(width - 20, (float) (base - base * (targetProgress / scale)));
                startY = (float) (base - base * (targetProgress / scale));
            }

            canvas.drawPath(path, dashLinePaint);
            for (int i = 0; i < aniProgress.size(); i++) {
                int progress = aniProgress.get(i);
                if (maxProgress > scale) {
                    scale = maxProgress;
                }
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(20);
                paint.setColor(Color.parseColor("#6DCAEC"));
                RectF rect = new RectF();
                rect.left = (i + 1) * step - step / 6;
                rect.right = (i + 1) * step + step / 6;
                // Same truncating percent math as the day view, against scale; value 1000 with
                // scale 1250 and base 600 gives 80 percent, a 480 px bar, and a top at 120.
                int rh = base - progress * 100 / scale * base / 100;
                rect.top = rh;
                rect.bottom = base;
                // Bars whose top rises above the dashed line, meaning over the scaled target, are
                // orange, and the rest are gray.
                if (rect.top < startY) {
                    rectPaint.setColor(getResources().getColor(R.color.orange));
                } else {
                    rectPaint.setColor(getResources().getColor(R.color.graygray));
                }
                canvas.drawRoundRect(rect, step / 3, step / 3, rectPaint);
            }
        }
    }

    public void setDashLineVisible(boolean dashLineVisible) {
        this.dashLineVisible = dashLineVisible;
    }

    private class HistogramAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Each frame clears aniProgress and copies progress in full, independent of
            // interpolatedTime.
            aniProgress.clear();
            for (int i = 0; i < progress.size(); i++) {
                aniProgress.add(i, progress.get(i));
            }
            postInvalidate();
        }
    }

}
