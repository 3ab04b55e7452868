/*
 * Draws a square ring showing a percentage: a full circle in the background paint, then an arc in
 * the progress paint that starts at the top and sweeps clockwise. Both paints share one stroke
 * width taken from a dimension resource. onMeasure keeps the view square. setProgress clamps its
 * value and triggers the redraw that onDraw performs.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import fm.golive.copenhellf6afdf3d.R;

public class ProgressCircleView extends View
{
    private RectF bounds = new RectF();
    private Paint progressPaint;
    private Paint backgroundPaint;
    private int progress = 0;
    private int strokeWidth = this.getResources().getDimensionPixelSize(R.dimen.audioplayerwidget_playpause_paintersize_internalsize);

    public ProgressCircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The oval is shrunk by one stroke width and shifted by half of one, so the stroke, which
        // is centred on the oval's edge, stays inside the view: width 100 and stroke 10 give
        // 5..95, and the stroke then covers 0..100.
        bounds.set(0, 0, this.getWidth() - strokeWidth, this.getHeight() - strokeWidth);
        bounds.offset(strokeWidth / 2, strokeWidth / 2);

        canvas.drawArc(bounds, 0, 360, false, backgroundPaint);
        // Start angle -90 is the top. The sweep uses integer math, so progress 25 gives 90 degrees
        // and 33 gives 118.
        canvas.drawArc(bounds, -90, progress * 360 / 100, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int size;

        // If either dimension is bounded, the smaller spec size wins, so a 200 by 120 slot gives a
        // 120 square; only when both are unspecified do the suggested minimums decide.
        if ((width == MeasureSpec.EXACTLY) || (height == MeasureSpec.EXACTLY) || (width == MeasureSpec.AT_MOST)
                || (height == MeasureSpec.AT_MOST))
        {
            size = Math.min(wSpecSize, hSpecSize);
        }
        else
        {
            size = Math.min(this.getSuggestedMinimumHeight(), this.getSuggestedMinimumWidth());
        }

        this.setMeasuredDimension(size, size);
    }

    public int getBackgroundPaintColor()
    {
        return backgroundPaint.getColor();
    }

    public void setBackgroundPaintColor(int color)
    {
        backgroundPaint.setColor(color);
    }

    public void setProgress(int progress)
    {
        // Clamping to 0..100 keeps the sweep within one full turn.
        this.progress = Math.min(Math.max(0, progress), 100);
        this.invalidate();
    }

    public int getProgressPaintColor()
    {
        return progressPaint.getColor();
    }

    public void setProgressPaintColor(int color)
    {
        progressPaint.setColor(color);
    }
}
