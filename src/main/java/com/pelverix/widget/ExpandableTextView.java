/*
 * A TextView that shows defaultLineCount lines (4 unless set in XML) and switches between that
 * limit and unlimited lines each time it is clicked. It acts as its own click listener.
 */
package com.pelverix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelverix.R;

/**
 * 默认显示defaultLineCount行，点击展开全部，再点击收起
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    private final int defaultLineCount;
    private boolean expanded = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        defaultLineCount = a.getInt(R.styleable.ExpandableTextView_defaultLineCount, 4);
        a.recycle();
        setMaxLines(defaultLineCount);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE removes the line limit; the next click restores defaultLineCount.
        setMaxLines(expanded ? Integer.MAX_VALUE : defaultLineCount);
    }
}
