/*
 * Every change to the picture or the size calls setup: each setImage call, the border setters and
 * onSizeChanged. Image inputs are first turned into a bitmap. setup rebuilds a BitmapShader, the
 * two radii and a matrix that scales and centres the bitmap inside the border. onDraw then paints
 * two circles from that cached state: the shaded image and, when the border width is positive, a
 * stroked ring.
 */
package com.core.sdk.ui.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.core.sdk.R;

/**
 * Image cut to the largest circle of the view (centre-crop), with an optional border around it.
 */
public class CircleImageView extends ImageView {

    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = Color.BLACK;
    /**
     * Stroke width in pixels; 0 draws no ring, and the image then reaches the edge of the view.
     */
    private int borderWidth = 0;

    /**
     * No initializer on purpose: a value assigned by an overridden setter during the super
     * constructor survives field initialisation. It stays null when there is no image or the
     * drawable has no size, and then nothing is drawn.
     */
    private Bitmap bitmap;
    private float drawableRadius;
    private float borderRadius;
    /** False while ImageView's constructor sets the first image, before the paints exist. */
    private boolean ready;

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        // Set only after the paints and rects exist; setup then runs with whatever image the super
        // constructor stored.
        ready = true;
        setup();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        // Converted to whole pixels; the default of 0 means no border.
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        // recycle hands the TypedArray back to the framework, so it must not be read after this.
        a.recycle();
        ready = true;
        setup();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        setup();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A drawable that is not a BitmapDrawable is rendered into a new bitmap at its intrinsic
        // size on every call.
        bitmap = toBitmap(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource and URI paths read back the drawable that the super call loaded.
        bitmap = toBitmap(getDrawable());
        setup();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        setup();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable reports no intrinsic size, so it is rendered to a 1x1 bitmap, which the
        // shader's CLAMP mode then spreads over the whole circle.
        int w = drawable instanceof ColorDrawable ? 1 : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable ? 1 : drawable.getIntrinsicHeight();
        // Other drawables that report no intrinsic size give null, so the view draws nothing for
        // them.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // ARGB_8888 keeps the drawable's transparency.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return b;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    private void setup() {
        if (!ready) {
            return;
        }
        // The border paint is refreshed even when the early return below skips the geometry, so
        // the colour and width are current once a bitmap and a size arrive.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // Before layout the view has zero size; onSizeChanged calls setup again once the size is
        // known.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);

        borderRect.set(0, 0, getWidth(), getHeight());
        // The ring's radius is measured to the middle of its stroke, which is centred on the path,
        // so taking the width off the diameter keeps the outer edge inside the view. Example: for
        // a 100x80 view with a border of 4, borderRadius = min(76/2, 96/2) = 38.
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2, (borderRect.width() - borderWidth) / 2);
        // The inner rect is inset by the full border width. For the same example it runs from 4,4
        // to 96,76, which is 92x72, so drawableRadius = 36: the ring's inner edge (38 - 2) meets
        // the image circle exactly.
        drawableRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth, borderRect.height() - borderWidth);
        drawableRadius = Math.min(drawableRect.height() / 2, drawableRect.width() / 2);

        // centre-crop the bitmap into the inner rectangle
        float scale;
        float dx = 0;
        float dy = 0;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Compares aspect ratios without dividing. If the bitmap is wider than the rect, the
        // heights are matched and the extra width is split equally on both sides. Example: a
        // 200x100 bitmap into 92x72 gives 14400 > 9200, so scale = 0.72, the scaled width is 144
        // and dx = (92 - 144) / 2 = -26.
        if (bw * drawableRect.height() > drawableRect.width() * bh) {
            scale = drawableRect.height() / bh;
            dx = (drawableRect.width() - bw * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / bw;
            dy = (drawableRect.height() - bh * scale) * 0.5f;
        }
        shaderMatrix.set(null);
        shaderMatrix.setScale(scale, scale);
        // The offsets are rounded to whole pixels and shifted by borderWidth, because drawableRect
        // starts borderWidth in from the view's edge.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Both circles are centred on the view, and drawableRect is inset equally on all sides, so
        // the shaded image lines up with the circle.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, drawableRadius, bitmapPaint);
        if (borderWidth > 0) {
            // Drawn after the image, so the ring covers the image's rim.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, borderRadius, borderPaint);
        }
    }
}
