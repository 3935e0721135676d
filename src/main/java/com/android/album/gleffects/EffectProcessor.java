/*
 * Produces a Bitmap of one effect frame without any view on screen. The constructor fixes the
 * output size and setRenderer picks the effect. apply builds a pbuffer context, runs the
 * renderer's three callbacks, reads the frame back through readPixels and tears everything down
 * again. readPixels is also used by GlPipeline to read from whatever framebuffer is current.
 */
package com.android.album.gleffects;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders one frame of an EffectRenderer off screen: an EGL pbuffer of the given size with a GLES 2
 * context is made current on the calling thread, the renderer draws into it, and the pixels are
 * read back into a Bitmap. Every apply builds and releases its own context, so it can run on any
 * thread.
 */
public class EffectProcessor {
    private final int width;
    private final int height;
    /**
     * Must be set before apply, which calls it without a null check.
     */
    private EffectRenderer renderer;

    public EffectProcessor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(EffectRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * gl and config are handed on to the renderer's callbacks as they are; EffectRenderer works
     * through GLES20 and reads neither. Returns null when no context can be made.
     */
    public Bitmap apply(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            return null;
        }
        int[] version = new int[2];
        // version receives the major number at index 0 and the minor at index 1; neither is read
        // afterwards.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return null;
        }
        // These start as the "none" values so the finally block can tell what was actually created
        // and destroy only that.
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        try {
            int[] configAttribs = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Asks for at most one config that has 8-bit RGBA, can back a pbuffer and runs GLES 2.
            // If none is found, apply returns no Bitmap.
            if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0)
                    || numConfigs[0] == 0) {
                return null;
            }
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
            // The pbuffer is exactly width by height, so the read below covers the whole surface.
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
            if (context == EGL14.EGL_NO_CONTEXT || surface == EGL14.EGL_NO_SURFACE
                    || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return null;
            }

            // Same order a GL view uses: set up, then size, then one frame, all on this thread's
            // current context.
            renderer.onSurfaceCreated(gl, config);
            renderer.onSurfaceChanged(gl, width, height);
            renderer.onDrawFrame(gl);
            // The read happens before the finally block unbinds and destroys the surface that
            // holds the pixels.
            return readPixels(0, 0, width, height);
        } finally {
            // The display is left initialised: it is shared with any other context of the
            // process, such as the effect preview's, and terminating it would end those too.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            // Unbinding first lets the surface and context be destroyed now rather than whenever
            // they stop being current.
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            // Frees EGL's per-thread state for the calling thread.
            EGL14.eglReleaseThread();
        }
    }

    /**
     * Reads the given area of the current framebuffer (x, y from its bottom-left corner). GL
     * returns the bottom row first, so rows are flipped to give an upright Bitmap.
     */
    public static Bitmap readPixels(int x, int y, int width, int height) {
        // Four bytes per pixel for GL_RGBA with GL_UNSIGNED_BYTE, so a 100x50 area takes 20,000
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        byte[] rgba = new byte[width * height * 4];
        buffer.get(rgba);
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            // Bitmap row 0 takes GL's last row: with height 3, rows 0, 1 and 2 read GL rows 2, 1
            // and 0.
            int src = (height - 1 - row) * width * 4;
            int dst = row * width;
            for (int col = 0; col < width; col++, src += 4) {
                // The bytes come as R, G, B, A and are packed as A, R, G, B. The & 0xff stops a
                // byte such as -1 from sign-extending over the other channels.
                argb[dst + col] = ((rgba[src + 3] & 0xff) << 24) | ((rgba[src] & 0xff) << 16)
                        | ((rgba[src + 1] & 0xff) << 8) | (rgba[src + 2] & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }
}
