// Replacement for the image loader's bitmap target: receives the decoded bitmap.
package com.a.a.h.b;

import com.a.a.h.a.c;

public abstract class g<T> {

    /** Called on the main thread with the loaded resource; the transition is always null. */
    public abstract void a(T resource, c transition);
}
