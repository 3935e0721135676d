/*
 * Renders EffectsActivity.originalBitmap through one of the android.media.effect filters onto a
 * GLSurfaceView. Each frame rebuilds all GL state: onDrawFrame creates an EffectContext on the
 * current GL context, initializes the GlPipeline, uploads the bitmap into textures[0], builds the
 * effect chosen by effectType, applies it into textures[1], draws through the pipeline and then
 * releases everything. onSurfaceChanged only passes the view size to the pipeline. effectType is a
 * public field that callers such as EffectThumbAdapter set before a frame is rendered.
 */
package com.android.album.gleffects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.android.album.activities.EffectsActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class EffectRenderer implements GLSurfaceView.Renderer {
    /**
     * Holds the effect built for the current frame; it is null outside a frame and when effectType
     * selects no effect.
     */
    public Effect currentEffect;
    public EffectContext effectContext;
    public Context context;
    /**
     * Selects the case in applyEffect; the default 1 builds the auto-fix effect.
     */
    public int effectType = 1;
    /**
     * Source bitmap size, read again on every frame; apply uses it as the size of both textures.
     */
    public int height;
    public int width;
    public GlPipeline pipeline = new GlPipeline();
    public int[] textures = new int[2];
    /**
     * Becomes true after the first frame that gets through drawOutput and is never reset here.
     */
    public boolean effectApplied = false;

    public EffectRenderer(Context context) {
        this.context = context;
    }

    /**
     * Nothing is set up here, and all GL state is created per frame in onDrawFrame, which frees
     * its textures, effect, effect context and program again at the end of the frame.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * Passes the surface size on; the texture size is passed separately from uploadSourceTexture,
     * so the pipeline holds both.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (pipeline != null) {
            pipeline.updateViewSize(width, height);
        }
    }

    private void uploadSourceTexture() {
        // New texture names are generated on every call and deleted at the end of the frame.
        // textures[0] holds the source bitmap and textures[1] receives the effect output.
        GLES20.glGenTextures(2, textures, 0);
        // A null originalBitmap throws here, and the catch in onDrawFrame drops the whole frame.
        width = EffectsActivity.originalBitmap.getWidth();
        height = EffectsActivity.originalBitmap.getHeight();
        pipeline.updateTextureSize(width, height);
        // texImage2D and the parameters below act on whichever texture is bound, so this bind must
        // come first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, EffectsActivity.originalBitmap, 0);
        GlUtils.setDefaultTexParams();
    }

    /**
     * Needs the effectContext created in this frame, since the factory comes from it. Any leftover
     * effect is released first, so at most one is held.
     */
    private void applyEffect() {
        EffectFactory effectFactory = effectContext.getFactory();
        if (currentEffect != null) {
            currentEffect.release();
            currentEffect = null;
        }
        // Types 1 to 23 map to the cases below; any other value (0, Original) creates no effect,
        // and drawOutput then draws the source texture.
        // EffectThumbAdapter passes list positions here, so its name order must agree with these
        // cases.
        switch (effectType) {
            // Each case creates one effect by its framework name, sets its parameters and returns;
            // the effect is rebuilt every frame even when effectType has not changed.
            case 1:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.AutoFixEffect");
                currentEffect.setParameter("scale", Float.valueOf(0.5f));
                return;
            case 2:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.BlackWhiteEffect");
                currentEffect.setParameter("black", Float.valueOf(0.1f));
                currentEffect.setParameter("white", Float.valueOf(0.7f));
                return;
            case 3:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.BrightnessEffect");
                currentEffect.setParameter("brightness", Float.valueOf(2.0f));
                return;
            case 4:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.ContrastEffect");
                currentEffect.setParameter("contrast", Float.valueOf(1.4f));
                return;
            case 5:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.CrossProcessEffect");
                return;
            case 6:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.DocumentaryEffect");
                return;
            case 7:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.DuotoneEffect");
                currentEffect.setParameter("first_color", Color.YELLOW);
                currentEffect.setParameter("second_color", Color.DKGRAY);
                return;
            case 8:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.FillLightEffect");
                currentEffect.setParameter("strength", Float.valueOf(0.8f));
                return;
            case 9:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.FisheyeEffect");
                currentEffect.setParameter("scale", Float.valueOf(0.5f));
                return;
            case 10:
                // Types 10 and 11 both use FlipEffect and differ only in which flip parameter is
                // set to true.
                currentEffect = effectFactory.createEffect("android.media.effect.effects.FlipEffect");
                currentEffect.setParameter("vertical", true);
                return;
            case 11:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.FlipEffect");
                currentEffect.setParameter("horizontal", true);
                return;
            case 12:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.GrainEffect");
                currentEffect.setParameter("strength", Float.valueOf(1.0f));
                return;
            case 13:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.GrayscaleEffect");
                return;
            case 14:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.LomoishEffect");
                return;
            case 15:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.NegativeEffect");
                return;
            case 16:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.PosterizeEffect");
                return;
            case 17:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.RotateEffect");
                currentEffect.setParameter("angle", 180);
                return;
            case 18:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.SaturateEffect");
                currentEffect.setParameter("scale", Float.valueOf(0.5f));
                return;
            case 19:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.SepiaEffect");
                return;
            case 20:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.SharpenEffect");
                return;
            case 21:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.ColorTemperatureEffect");
                currentEffect.setParameter("scale", Float.valueOf(0.9f));
                return;
            case 22:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.TintEffect");
                currentEffect.setParameter("tint", Color.MAGENTA);
                return;
            case 23:
                currentEffect = effectFactory.createEffect("android.media.effect.effects.VignetteEffect");
                currentEffect.setParameter("scale", Float.valueOf(0.5f));
                return;
            default:
        }
    }

    /**
     * Reads textures[0] at width by height and writes the filtered image into textures[1]. With no
     * effect, as for type 0, the call throws a NullPointerException that is caught here, so
     * onDrawFrame still reaches drawOutput.
     */
    private void renderEffect() {
        try {
            currentEffect.apply(textures[0], width, height, textures[1]);
        } catch (Exception e) {
        }
    }

    /**
     * Draws textures[1] only when an effect exists; otherwise the unfiltered source in textures[0]
     * is drawn.
     */
    private void drawOutput() {
        pipeline.renderTexture(currentEffect != null ? textures[1] : textures[0]);
    }

    /**
     * The steps must run in this order: the context before applyEffect, the upload before the
     * effect reads textures[0], and the effect before drawOutput picks a texture. Any exception
     * skips the remaining steps and is swallowed, so the render thread keeps going.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            // GLSurfaceView calls onDrawFrame on its render thread with its context current, which
            // createWithCurrentGlContext needs.
            effectContext = EffectContext.createWithCurrentGlContext();
            pipeline.init();
            uploadSourceTexture();
            applyEffect();
            renderEffect();
            drawOutput();
            // Set only once the frame is drawn, so it stays false when a step above fails.
            effectApplied = true;
            // The frame is drawn, so what it made is freed in the GL context that made it: the
            // effect before its context, which invalidates it.
            if (currentEffect != null) {
                currentEffect.release();
                currentEffect = null;
            }
            effectContext.release();
            GLES20.glDeleteTextures(2, textures, 0);
            pipeline.release();
        } catch (Exception e) {
        }
    }
}
