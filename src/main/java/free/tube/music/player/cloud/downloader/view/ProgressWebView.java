/*
 * A WebView that shows a thin horizontal progress bar at the top of what is visible while a page
 * loads. Its own WebChromeClient feeds load progress into the bar and hides the bar at 100.
 * onScrollChanged moves the bar to the scroll offset so it stays at the top as the page scrolls.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import free.tube.music.player.cloud.downloader.R;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out children with AbsoluteLayout params, so the bar is full width, 10 px
        // high and placed at 0,0 in content coordinates.
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10, 0, 0);
        progressBar.setLayoutParams(layoutParams);
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);

        // The bar depends on this client; a later setWebChromeClient call replaces it and the bar
        // then stops updating.
        setWebChromeClient(new ProgressChromeClient());

        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast relies on the params set in the constructor; putting the bar at the new scroll
        // offset keeps it at the visible top.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 hides the bar, and any other value shows it again, so the next load
            // shows it once more.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
