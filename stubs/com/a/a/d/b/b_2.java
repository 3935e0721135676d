// Stand-in for the image loader's disk-cache choice; this loader keeps no disk cache, so NONE is its only mode.
package com.a.a.d.b;

public enum b_2 {
    NONE
}
