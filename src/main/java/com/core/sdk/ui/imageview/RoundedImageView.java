/*
 * Clips the canvas on every frame instead of reshaping the bitmap. onDraw builds a path, an oval
 * or a rounded rect inset by half the border, and clips to it. It then fills the optional
 * background and lets ImageView draw inside the clip. After restoring, it strokes the same path as
 * the border. The attributes are read only in the XML constructor and there are no setters, so the
 * Context-only constructor keeps the defaults: square corners and no border.
 */
package com.core.sdk.ui.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.core.sdk.R;

/**
 * Image with rounded corners (or cut to an oval), on an optional background colour and with an
 * optional border.
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius = 0;
    private int borderWidth = 0;
    private int borderColor = Color.BLACK;
    private int roundBackground = Color.TRANSPARENT;
    private boolean oval = false;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_round_border_width, 0);
        borderColor = a.getColor(R.styleable.RoundedImageView_round_border_color, Color.BLACK);
        roundBackground = a.getColor(R.styleable.RoundedImageView_round_background, Color.TRANSPARENT);
        oval = a.getBoolean(R.styleable.RoundedImageView_is_oval, false);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the border width because the stroke is centred on the path; the outer half
        // then reaches the view's edge. Example: 100x100 with a border of 4 gives a rect from 2,2
        // to 98,98.
        rect.set(borderWidth / 2f, borderWidth / 2f, getWidth() - borderWidth / 2f, getHeight() - borderWidth / 2f);
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // save and restoreToCount limit the clip to the background and the image; the border is
        // drawn after the restore so the clip does not cut it in half.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        // Transparent means no background, and the fill is skipped.
        if (roundBackground != Color.TRANSPARENT) {
            canvas.drawColor(roundBackground);
        }
        // ImageView draws the image with its usual scale type, and the clip cuts it to the shape.
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // A border width of 0 draws no border.
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawPath(clipPath, paint);
        }
    }
}
