// Stand-in for the ad SDK's ad type under its short name; Ad is the same thing under its full name.
package com.facebook.ads;

public interface a_2 {
}
