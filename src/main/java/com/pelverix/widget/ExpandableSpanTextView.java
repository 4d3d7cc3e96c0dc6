/*
 * A TextView that, when the setExpandable attribute is true, starts clipped to trimLines lines and
 * switches between that limit and unlimited lines on each click. The nested
 * HighlightMovementMethod is a shared, lazily created instance. It passes taps on ClickableSpans
 * to the span and leaves every other touch to the view itself.
 */
package com.pelverix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelverix.R;

/**
 * 含可点击高亮文字(书名、@昵称)的文本，可折叠为trimLines行，点击文字展开/收起
 */
public class ExpandableSpanTextView extends TextView {

    /**
     * 高亮文字的点击回调
     */
    public interface OnHighlightTextListener {
        /**
         * 带附加数据的高亮文字(如@昵称和其链接)被点击
         */
        void onHighlight(String highlightText, String extraData);

        /**
         * 高亮文字被点击
         */
        void onHighlight(String highlightText);
    }

    private OnHighlightTextListener onHighlightTextListener;
    private final int trimLines;
    /**
     * Tracks the toggle state; only the click listener installed for expandable views changes it.
     */
    private boolean expanded = false;

    public ExpandableSpanTextView(Context context) {
        this(context, null);
    }

    public ExpandableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableSpanTextView);
        boolean expandable = a.getBoolean(R.styleable.ExpandableSpanTextView_setExpandable, false);
        trimLines = a.getInt(R.styleable.ExpandableSpanTextView_trimLines, 3);
        a.recycle();
        // Without the attribute, no max lines and no click listener are set here, so the text
        // keeps whatever the layout gives it.
        if (expandable) {
            setMaxLines(trimLines);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    setMaxLines(expanded ? Integer.MAX_VALUE : trimLines);
                }
            });
        }
    }

    public OnHighlightTextListener getOnHighlightTextListener() {
        return onHighlightTextListener;
    }

    public void setOnHighlightTextListener(OnHighlightTextListener listener) {
        this.onHighlightTextListener = listener;
    }

    /**
     * 只处理落在可点击文字上的触摸，其余触摸交给控件本身(如列表项的点击)
     */
    public static class HighlightMovementMethod extends LinkMovementMethod {

        private static HighlightMovementMethod instance;

        public static HighlightMovementMethod getInstance() {
            if (instance == null) {
                instance = new HighlightMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down and up are examined; returning false for moves and cancels leaves them to
            // the view.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Converts the touch into layout coordinates by removing the text's total padding and
            // adding the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
            // With no span under the touch, returning false lets the view's own click, or a list
            // item's, handle it.
            if (spans.length == 0) {
                return false;
            }
            // A down on a span returns true to claim the gesture, but onClick runs only on up, and
            // only for the first span found at that offset.
            if (action == MotionEvent.ACTION_UP) {
                spans[0].onClick(widget);
            }
            return true;
        }
    }
}
