// Stand-in for the mobile ads SDK's video controller of a native ad: there is never any video.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoController() {
    }

    public abstract static class VideoLifecycleCallbacks {
        /** The video ended. */
        public void onVideoEnd() {
        }
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** Never any video content. */
    public boolean hasVideoContent() {
        return false;
    }
}
