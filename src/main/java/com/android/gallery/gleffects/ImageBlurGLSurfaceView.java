/*
 * The constructor asks for a GLES 2 context and installs FrameReader, which forwards each GL
 * callback to the EffectRenderer. setCurrentEffectId only changes the renderer's effect; a frame
 * is drawn when setImageSource or a requestRender asks for one. outputBitmap is static, so every
 * instance shares it. It is written on the UI thread by setImageSource and on the GL thread after
 * each frame.
 */
package com.android.gallery.gleffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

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

    public ImageBlurGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new EffectRenderer(context);
        // This must come before setRenderer, because GLSurfaceView uses the version when it
        // creates its context.
        setEGLContextClientVersion(2);
        setRenderer(new FrameReader());
        // setRenderMode is allowed only after setRenderer. From here on, frames are drawn only on
        // requestRender or surface changes.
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

    /**
     * EffectsActivity itself highlights the strip's choice and asks for the render.
     */
    public void setEffectAdapter(EffectThumbAdapter adapter) {
    }

    /**
     * The id is the renderer's effect number (0 for the untouched picture).
     */
    public void setCurrentEffectId(int effectId) {
        // This is written on the UI thread and read by the renderer on the GL thread. No render is
        // requested here, so the effect appears on the next requested frame.
        renderer.effectType = effectId;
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
            renderer.onSurfaceChanged(gl, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            renderer.onDrawFrame(gl);
            // While the renderer has no size yet, nothing is read back, and outputBitmap keeps the
            // source image.
            if (renderer.width > 0 && renderer.height > 0) {
                outputBitmap = renderer.pipeline.readPicture();
            }
        }
    }
}
