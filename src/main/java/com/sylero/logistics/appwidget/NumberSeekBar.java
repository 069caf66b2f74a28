package com.sylero.logistics.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that shows its progress value ("n%") above the thumb.
 */
public class NumberSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (textPaint.getTextSize() * 1.5f),
                getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = getProgress() + "%";
        float half = textPaint.measureText(text) / 2;
        float x = getPaddingLeft() + trackWidth * getProgress() / (float) Math.max(getMax(), 1);
        x = Math.max(half, Math.min(getWidth() - half, x));
        canvas.drawText(text, x, textPaint.getTextSize(), textPaint);
    }
}
