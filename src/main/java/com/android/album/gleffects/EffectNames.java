/*
 * Hands out one fixed, ordered, read-only list of effect labels, the same instance to every
 * caller.
 */
package com.android.album.gleffects;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Labels of the effect thumbnails. The index is the effect number of EffectRenderer, so the order
 * follows its cases: 0 is the untouched image, 1 to 23 the effects. The names are also the keys of
 * the thumbnail cache, so each one is unique.
 */
public class EffectNames {

    /**
     * Read-only because it is shared: an add or remove would throw rather than shift every later
     * effect number out of line with EffectRenderer.
     */
    private static final List<String> NAMES = Collections.unmodifiableList(Arrays.asList(
            "Original",
            "Autofix",
            "Black & White",
            "Brightness",
            "Contrast",
            "Cross Process",
            "Documentary",
            "Duotone",
            "Fill Light",
            "Fisheye",
            "Flip Vertical",
            "Flip Horizontal",
            "Grain",
            "Grayscale",
            "Lomo",
            "Negative",
            "Posterize",
            "Rotate",
            "Saturate",
            "Sepia",
            "Sharpen",
            "Temperature",
            "Tint",
            "Vignette"));

    /**
     * No copy is made. The list holds 24 names, one more than the number of effects.
     */
    public static List<String> getList() {
        return NAMES;
    }
}
