package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Stand-in for Facebook Audience Network's NativeAd (the SDK is not served here): a load reports a
 * plain ad (a title, a button text, no icon, a 1200x628 cover) on the main looper; a click on the
 * registered views reports the ad clicked.
 */
public class NativeAd implements Ad {
    /** Set by tests only: this many of the next loads report no fill (error 1001) instead. */
    public static int failNext;

    private AdListener listener;
    private boolean loaded;
    private List<View> registeredViews = Collections.emptyList();

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(EnumSet<MediaCacheFlag> mediaCacheFlags) {
        final boolean fail = failNext > 0;
        if (fail) {
            failNext--;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    if (listener != null) {
                        listener.onError(NativeAd.this, new AdError(1001, "No fill"));
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return "Ad";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    /** The plain ad's images have nothing to download. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        registeredViews = clickableViews;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }

    public void unregisterView() {
        for (View clickable : registeredViews) {
            clickable.setOnClickListener(null);
        }
        registeredViews = Collections.emptyList();
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
