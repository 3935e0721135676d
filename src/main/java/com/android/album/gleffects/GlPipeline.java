/*
 * Holds one shader program and two vertex buffers for drawing a texture to the default
 * framebuffer. The size setters recompute the quad whenever the view or the texture changes.
 * renderTexture draws with whatever quad is current, and readPicture reads back just the part that
 * quad covered. release ends the program in the same context as init.
 */
package com.android.album.gleffects;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole view as one quad, scaled to keep the texture's aspect ratio; the
 * rest of the view is cleared to black. init must run on the thread whose GL context is current,
 * and again for each new context, since the program belongs to the context it was built in.
 */
public class GlPipeline {

    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texcoord;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "  gl_Position = a_position;\n" +
            "  v_texcoord = a_texcoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D tex_sampler;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n" +
            "}\n";

    // Row 0 of an uploaded bitmap is its top, so the top of the quad takes t = 0.
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int program;
    private int texSamplerHandle;
    private int texCoordHandle;
    private int positionHandle;
    /**
     * Fixed for the object's life; only the position buffer changes.
     */
    private final FloatBuffer texVertices = floatBuffer(TEX_COORDS);
    /**
     * All zeros until the first size update, so a quad drawn before then has no area.
     */
    private final FloatBuffer posVertices = floatBuffer(new float[8]);
    private int viewWidth;
    private int viewHeight;
    private int texWidth;
    private int texHeight;
    // The share of the view the quad spans on each axis.
    private float scaleX = 1f;
    private float scaleY = 1f;

    public void init() {
        // The handles below are looked up by the names used in the shader sources; a renamed
        // variable would give -1.
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        positionHandle = GLES20.glGetAttribLocation(program, "a_position");
    }

    /**
     * Frees the program that init built. Call it in the same GL context, once the frame is drawn.
     */
    public void release() {
        GLES20.glDeleteProgram(program);
    }

    public void updateViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        computeOutputVertices();
    }

    public void updateTextureSize(int width, int height) {
        texWidth = width;
        texHeight = height;
        computeOutputVertices();
    }

    public void renderTexture(int texture) {
        // Framebuffer 0 is the context's own surface, so the draw lands there even if another
        // framebuffer was bound before.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(program);
        GlUtils.checkGlError("glUseProgram");
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // With blending off, the texture's alpha does not mix it with the black cleared below.
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texVertices);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, posVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlUtils.checkGlError("vertex attribute setup");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Sampler 0 matches the GL_TEXTURE0 unit activated above.
        GLES20.glUniform1i(texSamplerHandle, 0);

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Four vertices drawn as a strip, in the order bottom-left, bottom-right, top-left,
        // top-right, the same order as TEX_COORDS.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * The quad spans the whole view on the side where the texture is relatively longer, and is
     * shrunk on the other. A 200x100 texture in a 100x100 view spans x -1..1 and y -0.5..0.5.
     */
    private void computeOutputVertices() {
        float x = 1f;
        float y = 1f;
        // Until both sizes are known, the quad fills the view.
        if (viewWidth > 0 && viewHeight > 0 && texWidth > 0 && texHeight > 0) {
            float texAspect = texWidth / (float) texHeight;
            float viewAspect = viewWidth / (float) viewHeight;
            // Equal aspects take the else branch with x = 1, which fills the view. A 100x200
            // texture in a 100x100 view gives x = 0.5 and spans x -0.5..0.5.
            if (texAspect > viewAspect) {
                y = viewAspect / texAspect;
            } else {
                x = texAspect / viewAspect;
            }
        }
        scaleX = x;
        scaleY = y;
        // position(0) rewinds the buffer after the put, so glVertexAttribPointer reads from the
        // first vertex.
        posVertices.put(new float[]{-x, -y, x, -y, -x, y, x, y}).position(0);
    }

    /**
     * The picture last drawn, without the black bars around it, read back from the view.
     */
    public Bitmap readPicture() {
        // A 100x100 view with scaleY 0.5 reads 100x50 pixels starting at (0, 25), the band the
        // quad covered. Math.max keeps a zero-size view from asking for an empty Bitmap.
        int width = Math.max(1, Math.round(viewWidth * scaleX));
        int height = Math.max(1, Math.round(viewHeight * scaleY));
        return EffectProcessor.readPixels((viewWidth - width) / 2, (viewHeight - height) / 2, width, height);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Direct and in native order, since GL's Java calls read vertex data from native memory.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
