package com.android.gallery.gleffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.android.album.gleffects.EffectProcessor;
import com.android.album.gleffects.EffectRenderer;
import com.android.album.gleffects.EffectThumbAdapter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Effect preview: a GLES 2 surface drawn by an EffectRenderer of its own, only when a render is
 * requested. After each frame the drawn picture, without the black bars around it, is read back
 * into outputBitmap, which Save and Share write.
 */
public class ImageBlurGLSurfaceView extends GLSurfaceView {
    /**
     * Replaced by a new Bitmap after each frame, never changed in place, so a reader on another
     * thread always gets a whole frame. Until the first frame it holds the source image.
     */
    public static volatile Bitmap outputBitmap;

    private final EffectRenderer renderer;
    private EffectThumbAdapter effectAdapter;
    private int viewWidth;
    private int viewHeight;

    public ImageBlurGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new EffectRenderer(context);
        setEGLContextClientVersion(2);
        setRenderer(new FrameReader());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * EffectRenderer uploads EffectsActivity.originalBitmap as its texture on every frame, so this
     * is the bitmap the activity passes.
     */
    public void setImageSource(Bitmap bitmap) {
        outputBitmap = bitmap;
        requestRender();
    }

    public void setEffectAdapter(EffectThumbAdapter adapter) {
        effectAdapter = adapter;
    }

    /**
     * The id is the renderer's effect number (0 for the untouched picture); the thumbnail strip's
     * highlight follows it.
     */
    public void setCurrentEffectId(int effectId) {
        renderer.effectType = effectId;
        if (effectAdapter != null) {
            effectAdapter.setSelectedPosition(effectId);
        }
        requestRender();
    }

    /**
     * Runs on the GL thread: hands the calls to the effect renderer, then reads the frame back.
     */
    private class FrameReader implements Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            renderer.onSurfaceCreated(gl, config);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            viewWidth = width;
            viewHeight = height;
            renderer.onSurfaceChanged(gl, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            renderer.onDrawFrame(gl);
            // The same fit as GlPipeline's: the picture fills the view on its relatively longer
            // side and is centred on the other.
            if (renderer.width <= 0 || renderer.height <= 0 || viewWidth <= 0 || viewHeight <= 0) {
                return;
            }
            float texAspect = renderer.width / (float) renderer.height;
            int width = viewWidth;
            int height = viewHeight;
            if (texAspect > viewWidth / (float) viewHeight) {
                height = Math.max(1, Math.round(viewWidth / texAspect));
            } else {
                width = Math.max(1, Math.round(viewHeight * texAspect));
            }
            outputBitmap = EffectProcessor.readPixels((viewWidth - width) / 2, (viewHeight - height) / 2, width, height);
        }
    }
}
