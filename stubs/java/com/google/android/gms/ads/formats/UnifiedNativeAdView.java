package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAdView (the SDK is not served here): a frame whose
 * registered asset views report a click to the ad set on it.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) {
        assetViews.add(view);
    }

    public void setHeadlineView(View view) {
        assetViews.add(view);
    }

    public void setBodyView(View view) {
        assetViews.add(view);
    }

    public void setIconView(View view) {
        assetViews.add(view);
    }

    public void setCallToActionView(View view) {
        assetViews.add(view);
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        for (View view : assetViews) {
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.performClick();
                    }
                });
            }
        }
    }
}
