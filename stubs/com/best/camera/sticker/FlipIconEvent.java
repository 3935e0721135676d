// Replacement for the sticker library's flip action: a tap on the icon mirrors the selected sticker.
package com.best.camera.sticker;

import android.view.MotionEvent;

public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
