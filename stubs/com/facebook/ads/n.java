// Stand-in for the ad SDK's native ad type under its short name; NativeAd is the same thing under its full name.
package com.facebook.ads;

public class n {
}
