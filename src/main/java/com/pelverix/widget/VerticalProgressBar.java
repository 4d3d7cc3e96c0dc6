/*
 * Fills the view from its bottom edge up to a share of its height set by the progress percentage;
 * setProgress clamps the value to 0–100 and asks for a redraw, which onDraw serves.
 */
package com.pelverix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖直的进度条，进度(0~100)自下而上填充
 */
public class VerticalProgressBar extends View {

    private final Paint paint = new Paint();
    private int progress = 0;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ff6c00"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer math truncates: at height 250 and progress 33, h = 8250 / 100 = 82 px, so the
        // fill covers y 168 to 250.
        int h = getHeight() * progress / 100;
        canvas.drawRect(0, getHeight() - h, getWidth(), getHeight(), paint);
    }
}
