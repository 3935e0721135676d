/*
 * Custom view for picking a color in HSV. A disc sets the hue by angle and the saturation by
 * distance from the center, a right half-ring sets the value, and a left half-ring is filled with
 * the current color. All geometry is derived from the width in onSizeChanged, which also renders
 * the disc into a cached bitmap and builds the ring paths, so it must run before onDraw.
 * onTouchEvent maps touches on the disc or the right ring back into the shared hsv array and
 * invalidates. onDraw redraws the knob, value indicator and triangle marker from that same array,
 * which is also saved and restored with the view state and read by getColor.
 */
package com.android.gallery.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {
    private final int defaultStroke = 2;
    
    private final int knobStroke = 5;
    private final int indicatorStroke = 10;
    private final int triangleStroke = 4;
    /**
     * Layout sizes in pixels, all set in onSizeChanged as percentages of the width; the radii
     * shrink inward from outerRadius to innerRadius to wheelRadius.
     */
    private int knobGap;
    private int outerPadding;
    private int triangleSize;
    private int hueRingWidth;
    private int wheelRadius;
    private int innerRadius;
    private int outerRadius;
    
    private Matrix rotationMatrix;
    
    private Paint borderPaint;
    
    private Paint ringPaint;
    private Paint wheelPaint;
    private Paint indicatorPaint;
    private Paint innerPaint;
    private Paint trianglePaint;
    
    /**
     * Current color as hue in degrees from 0 to 360, and saturation and value from 0 to 1; it
     * starts as white. Touch handling, setColor and state restore all write it.
     */
    private float[] hsv = {0.0f, 0.0f, 1.0f};
    
    /**
     * Disc of hues rendered once per size, so onDraw only copies it onto the canvas.
     */
    private Bitmap wheelBitmap;
    
    private Path ringPath;
    private Path innerPath;
    private Path trianglePath;
    
    private RectF outerRect;
    private RectF innerRect;
    private RectF knobRect;
    
    public ColorWheelView(Context context) {
        super(context);
        
        initPaints();
    }
    
    /**
     * Builds a sweep of 13 full-saturation hues stepped 30 degrees apart, starting at 180 and
     * wrapping back to it, so screen angle 0 (to the right) is hue 180, matching the +180 offset
     * in onTouchEvent. A white-to-transparent radial gradient is drawn over the sweep, fading
     * saturation from 0 at the center to 1 at wheelRadius. wheelRadius must already be set.
     */
    private Bitmap createWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        int[] colors = new int[13];
        float[] hsv = new float[] {0.0f, 1.0f, 1.0f};
        
        for (int j = 0; j < colors.length; ++j) {
            hsv[0] = (j * 30 + 180) % 360;
            
            colors[j] = Color.HSVToColor(hsv);
        }
        
        // Makes the last stop equal the first, so the seam at angle 0 has no jump in color.
        colors[12] = colors[0];
        
        SweepGradient innerGradient = new SweepGradient(width / 2, height / 2, colors, null);
        RadialGradient outerGradient = new RadialGradient(width / 2, height / 2, wheelRadius,
            0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader shader = new ComposeShader(innerGradient, outerGradient, PorterDuff.Mode.SRC_OVER);
        
        wheelPaint.setShader(shader);
        
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2, height / 2, wheelRadius, wheelPaint);
        
        return bitmap;
    }  
    
    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(defaultStroke);
        borderPaint.setARGB(128, 0, 0, 0);
        
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(defaultStroke);
        
        trianglePaint = new Paint();
        
        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);
        
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        
        innerPath = new Path();
        ringPath = new Path();
        trianglePath = new Path();
        
        outerRect = new RectF();
        innerRect = new RectF();
        knobRect = new RectF();
    }
    
    /**
     * Draws a small triangle just outside the value ring: its tip sits on outerRadius at the value
     * angle and its base is triangleSize further out. It is filled with the current color and then
     * outlined in black.
     */
    private void drawTriangle(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        
        // Value 0 maps to -π/2 (straight up, since screen y grows downward), 0.5 maps to the right
        // and 1 maps to straight down, matching the right half-ring.
        double theta = (hsv[2] - 0.5f) * Math.PI;
        // half of the triangle's opening angle, in radians
        double inc = 0.032724923474893676;
        
        double theta1 = theta + inc;
        double theta2 = theta - inc;
        
        double x = Math.cos(theta) * outerRadius;
        double y = Math.sin(theta) * outerRadius;
        
        double x1 = Math.cos(theta1) * (outerRadius + triangleSize);
        double y1 = Math.sin(theta1) * (outerRadius + triangleSize);
        
        double x2 = Math.cos(theta2) * (outerRadius + triangleSize);
        double y2 = Math.sin(theta2) * (outerRadius + triangleSize);

        trianglePath.reset();
        trianglePath.moveTo((float) x + centerX, (float) y + centerY);
        trianglePath.lineTo((float) x1 + centerX, (float) y1 + centerY);
        trianglePath.lineTo((float) x2 + centerX, (float) y2 + centerY);
        trianglePath.lineTo((float) x + centerX, (float) y + centerY);
        
        trianglePaint.setColor(Color.HSVToColor(hsv));
        trianglePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trianglePath, trianglePaint);
        
        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeJoin(Paint.Join.ROUND);
        trianglePaint.setColor(Color.BLACK);
        canvas.drawPath(trianglePath, trianglePaint);
    }   
    
    public int getColor() {
        return Color.HSVToColor(hsv);
    }
    
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        
        // The bitmap is 2·wheelRadius square, so offsetting it by wheelRadius centers the disc in
        // the view.
        canvas.drawBitmap(wheelBitmap, centerX - wheelRadius, centerY - wheelRadius, null);
        
        innerPaint.setColor(Color.HSVToColor(hsv));
        // The left half-ring shows the chosen color.
        canvas.drawPath(innerPath, innerPaint);
        
        // The ring gradient runs black, then the current hue and saturation at full value, then
        // white, around the circle. The 270-degree rotation starts it at the top, so on the right
        // half it goes from black at the top to the full color at the bottom, matching value 0 at
        // the top and 1 at the bottom.
        float[] gradientHSV = new float[] {hsv[0], hsv[1], 1.0f};
        
        SweepGradient gradient = new SweepGradient(centerX, centerY, new int[] {
            Color.BLACK, Color.HSVToColor(gradientHSV), Color.WHITE
        }, null);
        gradient.setLocalMatrix(rotationMatrix);
        ringPaint.setShader(gradient);
        
        canvas.drawPath(ringPath, ringPaint);
        
        float rad = (float) Math.toRadians(hsv[0]);
        
        // The knob position inverts the touch mapping: the hue angle is negated to undo the +180
        // offset, and saturation scales the radius. For example, hue 180 with saturation 1 puts
        // the knob wheelRadius pixels right of center.
        int colorPointX = (int) (-Math.cos(rad) * hsv[1] * wheelRadius) + centerX;
        int colorPointY = (int) (-Math.sin(rad) * hsv[1] * wheelRadius) + centerY;
        
        // The knob is 7.5% of the disc radius, for example about 8.7 px wide when wheelRadius is
        // 116.
        float knobSize = 0.075f * wheelRadius;
        int left = (int) (colorPointX - knobSize / 2.0f);
        int top = (int) (colorPointY - knobSize / 2.0f);
        knobRect.set(left, top, left + knobSize, top + knobSize);
        
        canvas.drawOval(knobRect, borderPaint);
        
        // The indicator is grey with inverse brightness, so value 0.2 gives a light line at 0.8,
        // which keeps it visible against the ring.
        indicatorPaint.setColor(Color.HSVToColor(new float[] { 0.0f, 0.0f, 1.0f - hsv[2] }));
        
        double theta = (hsv[2] - 0.5f) * Math.PI;
        float ratioX = (float) Math.cos(theta);
        float ratioY = (float) Math.sin(theta);
        
        float startX = innerRadius * ratioX + centerX;
        float startY = innerRadius * ratioY + centerY;
        float stopX = outerRadius * ratioX + centerX;
        float stopY = outerRadius * ratioY + centerY;
        
        // The line spans the ring's width, from innerRadius to outerRadius, at the same angle as
        // the triangle.
        canvas.drawLine(startX, startY, stopX, stopY, indicatorPaint);
        
        // triangleSize rounds to 0 for widths below 25 px (24·4/100 = 0), and then no triangle is
        // drawn.
        if (triangleSize > 0)
            drawTriangle(canvas);
    }    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller offered size so the view is always square; the mode of each spec is
        // ignored.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int size = Math.min(widthSize, heightSize);
        
        setMeasuredDimension(size, size);
    }    
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState carries the color; any other state goes straight
        // to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            
            // Replaces the hsv array with the saved one instead of copying values into it.
            hsv = bundle.getFloatArray("color");
            
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        
        return bundle;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Worked example for w = 400: knobGap is 20, outerPadding 8, triangleSize 16 and
        // hueRingWidth 40, giving outerRadius 176, innerRadius 136 and wheelRadius 116. Only w is
        // used, which fits the square size that onMeasure sets.
        int centerX = w / 2;
        int centerY = h / 2;
        
        knobGap = w * 5 / 100;
        outerPadding = w * 2 / 100;
        triangleSize = w * 4 / 100;
        hueRingWidth = w * 10 / 100;
        outerRadius = w / 2 - outerPadding - triangleSize;
        innerRadius = outerRadius - hueRingWidth;
        wheelRadius = innerRadius - knobGap;
        
        outerRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        innerRect.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
        
        // Must come after the radius calculation, because createWheelBitmap draws with
        // wheelRadius.
        wheelBitmap = createWheelBitmap(wheelRadius * 2, wheelRadius * 2);
        
        rotationMatrix = new Matrix();
        // Rotation for the value-ring gradient in onDraw, pivoted at the view center.
        rotationMatrix.preRotate(270.0f, w / 2, h / 2);
        
        // Outer arc counter-clockwise over the left side, then inner arc back: the left half-ring.
        // Both paths are emptied first, so only the rings of the new size are drawn.
        innerPath.reset();
        ringPath.reset();
        innerPath.arcTo(outerRect, 270.0f, -180.0f);
        innerPath.arcTo(innerRect, 90.0f, 180.0f);
        
        // Right half-ring: the outer arc runs clockwise from the top to the bottom, then the inner
        // arc runs back up. This is the value ring that right-side touches set.
        ringPath.arcTo(outerRect, 270.0f, 180.0f);
        ringPath.arcTo(innerRect, 90.0f, -180.0f);
    }    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                
                // Coordinates become relative to the center; screen y still points down.
                x -= getWidth() / 2;
                y -= getHeight() / 2;
                
                double distance = Math.sqrt(x * x + y * y);
                
                // Inside the disc, hue is the touch angle plus 180, so touching straight right
                // gives 180, matching the bitmap. Saturation is the distance divided by
                // wheelRadius, clamped to 0..1.
                if (distance <= wheelRadius) {
                    double theta = Math.toDegrees(Math.atan2(y, x)) + 180.0f;
                    float saturation = (float) (distance / (float) wheelRadius);
                    
                    hsv[0] = (float) theta;
                    hsv[1] = Math.max(0.0f, Math.min(1.0f, saturation));
                    
                    invalidate();
                } else {
                    // Outside the disc, only touches on the right half at or beyond innerRadius
                    // change the value, with no outer limit. atan2/π + 0.5 maps the top to 0, the
                    // right to 0.5 and the bottom to 1. Touches elsewhere are ignored but still
                    // consumed.
                    if (event.getX() >= getWidth() / 2 && distance >= innerRadius) {
                        double theta = Math.atan2(y, x) / Math.PI;
                        
                        theta = Math.max(0.0f, Math.min(1.0f, theta + 0.5f));
                        
                        hsv[2] = (float) theta;
                        
                        invalidate();
                    }
                }
                
                break;
            // Other actions, such as ACTION_UP, go to View's default handling.
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        
        return handled;
    }    
    
    /**
     * Writes into the existing hsv array; the dialog calls it before the view is shown.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
    }
}
