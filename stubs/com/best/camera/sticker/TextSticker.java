// Replacement for the sticker library's text sticker: draws text in the given font, colour, size and alignment.
package com.best.camera.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private static final float DEFAULT_TEXT_SIZE_SP = 24f;
    private static final float MIN_TEXT_SIZE_SP = 6f;
    private static final float PADDING_DP = 8f;

    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize;
    private StaticLayout layout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        this.context = context;
        paint.setTextSize(sp(DEFAULT_TEXT_SIZE_SP));
        maxTextSize = paint.getTextSize();
        padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics()));
    }

    /** A background drawn behind the text; its own size becomes the sticker's size. */
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
        return this;
    }

    /** Text size in sp. */
    public TextSticker setFontSize(int size) {
        paint.setTextSize(sp(size));
        layout = null;
        return this;
    }

    /** The size in sp that resizeText starts from. */
    public TextSticker setMaxTextSize(float size) {
        maxTextSize = sp(size);
        layout = null;
        return this;
    }

    /**
     * Lays the text out. With a background drawable the text shrinks from the maximum size until
     * it fits the drawable; without one the sticker takes the text's size, lines wrapping at
     * most of the screen's width.
     */
    public TextSticker resizeText() {
        int drawableWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int drawableHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        if (drawableWidth > 0 && drawableHeight > 0) {
            int innerWidth = Math.max(drawableWidth - 2 * padding, 1);
            int innerHeight = Math.max(drawableHeight - 2 * padding, 1);
            float size = maxTextSize;
            float min = sp(MIN_TEXT_SIZE_SP);
            paint.setTextSize(size);
            layout = newLayout(innerWidth);
            while (layout.getHeight() > innerHeight && size > min) {
                size = Math.max(size - 1f, min);
                paint.setTextSize(size);
                layout = newLayout(innerWidth);
            }
            width = drawableWidth;
            height = drawableHeight;
        } else {
            paint.setTextSize(Math.max(maxTextSize, paint.getTextSize()));
            int limit = Math.max(context.getResources().getDisplayMetrics().widthPixels * 4 / 5 - 2 * padding, 1);
            float widest = 0;
            for (String line : text.split("\n", -1)) {
                widest = Math.max(widest, paint.measureText(line));
            }
            layout = newLayout(Math.max(1, Math.min(limit, (int) Math.ceil(widest))));
            width = layout.getWidth() + 2 * padding;
            height = layout.getHeight() + 2 * padding;
        }
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        canvas.save();
        canvas.translate(padding, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        if (layout == null) {
            resizeText();
        }
        return width;
    }

    @Override
    public int getHeight() {
        if (layout == null) {
            resizeText();
        }
        return height;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout newLayout(int textWidth) {
        return new StaticLayout(text, paint, textWidth, alignment, 1f, 0f, false);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }
}
