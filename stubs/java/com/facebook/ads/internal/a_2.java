package com.facebook.ads.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.ads.NativeAdAssetType;
import com.facebook.ads.internal.adapters.f_2;
import com.facebook.ads.internal.r.b_2;
import com.facebook.ads.internal.r.g;
import com.facebook.ads.internal.r.i;

import java.util.EnumSet;

/**
 * Stand-in for the internal ad controller of Facebook Audience Network (the SDK is not served
 * here), under the names the tree's InterstitialAd calls: a(String) loads and reports a plain ad
 * on the main looper; b() shows a plain full-window "Ad" view over the app and reports it displayed
 * and seen, and a click on it removes it and reports it dismissed; c() and b(boolean) release it.
 */
public class a_2 {
    private final Context context;
    private f_2 listener;
    private TextView shownView;
    private boolean released;

    public a_2(Context context, String placementId, i deviceType, b_2 placementType, g adSize,
               com.facebook.ads.internal.r.f_2 adType, int adCount, boolean interstitial,
               EnumSet<NativeAdAssetType> mediaCacheFlags) {
        this.context = context;
    }

    public void a(f_2 listener) {
        this.listener = listener;
    }

    public void a(String bidPayload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released && listener != null) {
                    listener.a(new com.facebook.ads.internal.adapters.a_2());
                }
            }
        });
    }

    public void b() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        shownView = new TextView(context);
        shownView.setText("Ad");
        shownView.setGravity(Gravity.CENTER);
        shownView.setBackgroundColor(Color.WHITE);
        shownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeShownView();
                if (listener != null) {
                    listener.e();
                }
            }
        });
        windowManager.addView(shownView, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        if (listener != null) {
            listener.d();
            listener.b();
        }
    }

    public void c() {
        released = true;
        removeShownView();
    }

    public void b(boolean destroy) {
        c();
    }

    private void removeShownView() {
        if (shownView != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(shownView);
            shownView = null;
        }
    }
}
