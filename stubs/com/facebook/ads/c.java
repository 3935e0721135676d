// Stand-in for the ad SDK's error under its short name; AdError is the same thing under its full name.
package com.facebook.ads;

public class c {
    private final int code;
    private final String message;

    c(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
