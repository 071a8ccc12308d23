/*
 * Shows the page named by the intent's "url" extra in a WebView with JavaScript and DOM storage
 * on, under a fixed title. Links load inside the same view, and the back key steps back through
 * the view's history before it leaves the activity. If music is playing when the screen opens, it
 * is paused. The WebView's timers follow the activity's pause and resume, and onDestroy clears its
 * history and cache before dropping the view.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

public class YoutubeWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private View backButton;
    private TextView titleView;
    /**
     * True only if onCreate paused music that was playing.
     */
    private boolean wasMusicPlaying = false;

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when no history
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_youtube_web);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.search_youtube);

        webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        if (MusicPlayStatusUtil.isMusicPlaying()) {
            PlayerController.getInstance().pause();
            wasMusicPlaying = true;
        }
    }

    @Override
    protected void onDestroy() {
        webView.clearHistory();
        webView.clearCache(true);
        // After the history and cache are cleared, about:blank empties the page before the field
        // is set to null.
        webView.loadUrl("about:blank");
        webView.freeMemory();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        // pauseTimers acts on all WebViews in the process, not just this one. resumeTimers in
        // onResume undoes it.
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }
}
