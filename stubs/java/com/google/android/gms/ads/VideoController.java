package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoController (the SDK is not served here): the plain native
 * ad has no video, so there is no content and the aspect ratio is unknown (0).
 */
public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }

    /** Without video there are no lifecycle events to report. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
