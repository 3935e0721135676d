// Stand-in for an unidentified outside helper (obfuscated as com.d.a.f) called at start-up and on SD-card removal: does nothing.
package com.d.a;

import android.content.Context;

public final class f {
    private f() {
    }

    public static f a(Context context) {
        return new f();
    }

    public void g() {
    }

    public static void a() {
    }

    public static void b() {
    }
}
