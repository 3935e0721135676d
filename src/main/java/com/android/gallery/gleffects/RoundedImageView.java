/*
 * The ImageView's own drawing is clipped to a rounded rectangle the size of the view, and a border
 * is then stroked over its edge. The radius and stroke width are fixed in dp at construction.
 */
package com.android.gallery.gleffects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside rounded corners, with a border in the colour given to setBorderColor
 * (0, transparent, draws none).
 */
public class RoundedImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // 8 dp: on a density-3 screen the radius is 24 px and the stroke 9 px.
        radius = 8 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        // The border is stroked but invisible until setBorderColor gives it a colour.
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are recomputed on every draw, so a size change needs no callback. bounds is inset
        // below, so it must be reset here.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore confine the clip to the image, so the border drawn afterwards is not
        // cut by it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        // The stroke is centred on its line, so it is inset by half its width to stay inside.
        float half = borderPaint.getStrokeWidth() / 2;
        bounds.inset(half, half);
        // The radius shrinks by the same half-width so the stroke follows the clipped corner. With
        // a 9 px stroke, the rect is inset 4.5 px and the radius goes from 24 to 19.5.
        canvas.drawRoundRect(bounds, radius - half, radius - half, borderPaint);
    }
}
