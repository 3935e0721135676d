/*
 * Squares a TextView by measuring it with its width constraint on both axes.
 */
package com.android.gallery.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose height follows its width, for square grid cells.
 */
public class SquareTextView extends TextView {

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width of 120 pixels thus also fixes the height at 120, whatever the text needs.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
