// Stand-in for the image loader's transition handed to targets; this loader runs none and passes null.
package com.a.a.h.a;

public interface c {
}
