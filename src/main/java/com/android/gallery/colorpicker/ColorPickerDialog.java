/*
 * Alert dialog that hosts a color wheel seeded with a starting color. OK hands the wheel's current
 * color to the caller's listener, and Cancel dismisses the dialog.
 */
package com.android.gallery.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {
    public interface OnColorSelectedListener {
        void onColorPicked(int color);
    }

    private ColorWheelView picker;

    private final OnColorSelectedListener colorListener;

    /**
     * One listener serves both buttons, which are told apart by the which argument; any other
     * button value does nothing.
     */
    private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case BUTTON_POSITIVE:
                    // Reads the wheel at click time, so the listener gets whatever hue, saturation
                    // and value the user last touched.
                    colorListener.onColorPicked(picker.getColor());
                    break;
                case BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }

        }
    };

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);

        colorListener = listener;

        RelativeLayout layout = new RelativeLayout(context);

        // The wheel fills the layout; its own onMeasure then shrinks it to a square, which
        // CENTER_IN_PARENT keeps centered.
        RelativeLayout.LayoutParams pickerParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pickerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        picker = new ColorWheelView(context);
        picker.setColor(initialColor);

        layout.addView(picker, pickerParams);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
        setView(layout);
    }
}
