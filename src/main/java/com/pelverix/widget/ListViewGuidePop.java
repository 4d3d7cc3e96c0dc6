/*
 * Draws the 27 entries of LETTERS evenly down the view. Through OnLetterTouchListener, it reports
 * the letter under the finger whenever that letter changes during a press or drag.
 */
package com.pelverix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条，按住或滑过字母时回调该字母
 */
public class ListViewGuidePop extends View {

    public interface OnLetterTouchListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterTouchListener listener;
    /**
     * The letter index last reported, or -1 between gestures, so pressing the same letter again
     * fires again.
     */
    private int touchedIndex = -1;

    public ListViewGuidePop(Context context) {
        this(context, null);
    }

    public ListViewGuidePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#545454"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Subtracting half of ascent plus descent puts the text's vertical middle on the
            // cell's center.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: a height of 540 and y of 100 give 100/540*27 = 5, which is "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Indexes outside 0 to 26, from dragging above or below the view, are ignored, and
                // moves within one cell are not reported again.
                if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                return true;
            default:
                // Any other action, such as up or cancel, clears the reported letter.
                touchedIndex = -1;
                return true;
        }
    }
}
