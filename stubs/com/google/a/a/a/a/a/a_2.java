// Replacement for the desugaring runtime's throwable helper under its short name: prints a stack trace.
package com.google.a.a.a.a.a;

public final class a_2 {
    private a_2() {
    }

    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
