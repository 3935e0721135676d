// Replacement for the sticker library's view: draws its child and the added stickers; touch moves them, corner icons act on them.
package com.best.camera.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    /** Stickers added before the view had a size; they are centred once it has one. */
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int iconRadius;
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker current;
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private boolean moved;
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = Math.round(14 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(Math.max(1f, density));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setIcons(List<StickerIcon> newIcons) {
        icons.clear();
        icons.addAll(newIcons);
        invalidate();
    }

    /** A locked view ignores touches and draws no selection frame or icons (as when it is captured). */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps a dragged sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker at the centre of the view, scaled down if it is larger, and selects it. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        current = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the given sticker where the selected one is, in its place. */
    public boolean replace(Sticker sticker) {
        if (current == null || sticker == null) {
            return false;
        }
        if (sticker != current) {
            sticker.getMatrix().set(current.getMatrix());
            sticker.setFlipped(current.isFlipped());
            stickers.remove(sticker);
            stickers.set(stickers.indexOf(current), sticker);
            if (unplaced.remove(current)) {
                unplaced.add(sticker);
            }
            current = sticker;
        }
        invalidate();
        return true;
    }

    void removeCurrentSticker() {
        if (current == null) {
            return;
        }
        Sticker removed = current;
        stickers.remove(removed);
        unplaced.remove(removed);
        current = null;
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
        invalidate();
    }

    void flipCurrentSticker() {
        if (current == null) {
            return;
        }
        current.setFlipped(!current.isFlipped());
        if (listener != null) {
            listener.onStickerFlipped(current);
        }
        invalidate();
    }

    /** Scales and turns the selected sticker about its centre, following the touch from where it went down. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (current == null) {
            return;
        }
        Matrix matrix = current.getMatrix();
        matrix.set(downMatrix);
        float[] center = current.getMappedCenter();
        double downDistance = Math.hypot(downX - center[0], downY - center[1]);
        if (downDistance < 1) {
            return;
        }
        float scale = (float) (Math.hypot(event.getX() - center[0], event.getY() - center[1]) / downDistance);
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - center[1], event.getX() - center[0])
                - Math.atan2(downY - center[1], downX - center[0]));
        matrix.postScale(scale, scale, center[0], center[1]);
        matrix.postRotate(angle, center[0], center[1]);
        invalidate();
    }

    void zoomFinished() {
        if (current != null && listener != null) {
            listener.onStickerZoomFinished(current);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    private void place(Sticker sticker) {
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        float width = Math.max(sticker.getWidth(), 1);
        float height = Math.max(sticker.getHeight(), 1);
        float scale = Math.min(1f, Math.min(getWidth() / width, getHeight() / height));
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.getMatrix());
            if (sticker.isFlipped()) {
                canvas.scale(-1f, 1f, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            }
            sticker.draw(canvas);
            canvas.restore();
        }
        if (locked || current == null) {
            return;
        }
        float[] c = current.getMappedCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        for (StickerIcon icon : icons) {
            int corner = icon.getPosition();
            if (corner >= 0 && corner < 4) {
                icon.draw(canvas, c[corner * 2], c[corner * 2 + 1], iconRadius);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return iconAt(event.getX(), event.getY()) != null || stickerAt(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                currentIcon = iconAt(x, y);
                if (currentIcon != null) {
                    mode = MODE_ICON;
                    downMatrix.set(current.getMatrix());
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionDown(this, event);
                    }
                    return true;
                }
                current = stickerAt(x, y);
                invalidate();
                if (current == null) {
                    mode = MODE_NONE;
                    return false;
                }
                stickers.remove(current);
                stickers.add(current);
                downMatrix.set(current.getMatrix());
                mode = MODE_DRAG;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (mode == MODE_ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (mode == MODE_DRAG && current != null) {
                    drag(x - downX, y - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (mode == MODE_DRAG && current != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(current);
                    } else {
                        click(current, event.getEventTime());
                    }
                }
                mode = MODE_NONE;
                currentIcon = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                currentIcon = null;
                return true;
            default:
                return true;
        }
    }

    private void click(Sticker sticker, long time) {
        listener.onStickerClicked(sticker);
        if (sticker == lastClicked && time - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
            listener.onStickerDoubleTapped(sticker);
            lastClicked = null;
        } else {
            lastClicked = sticker;
            lastClickTime = time;
        }
    }

    private void drag(float dx, float dy) {
        Matrix matrix = current.getMatrix();
        matrix.set(downMatrix);
        matrix.postTranslate(dx, dy);
        if (constrained) {
            float[] center = current.getMappedCenter();
            float fixX = Math.max(0, Math.min(getWidth(), center[0])) - center[0];
            float fixY = Math.max(0, Math.min(getHeight(), center[1])) - center[1];
            matrix.postTranslate(fixX, fixY);
        }
        invalidate();
    }

    private StickerIcon iconAt(float x, float y) {
        if (current == null) {
            return null;
        }
        float[] c = current.getMappedCorners();
        for (StickerIcon icon : icons) {
            int corner = icon.getPosition();
            if (corner >= 0 && corner < 4
                    && Math.hypot(x - c[corner * 2], y - c[corner * 2 + 1]) <= iconRadius * 1.5) {
                return icon;
            }
        }
        return null;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
