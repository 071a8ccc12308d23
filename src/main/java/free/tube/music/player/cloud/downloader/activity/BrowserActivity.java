/*
 * Displays the page named by the "fromAboutUsURL" intent extra in a WebView with JavaScript and
 * zoom enabled, and a progress bar fed by ProgressChromeClient. BrowserWebViewClient intercepts
 * each navigation: mailto links become an ACTION_SEND email intent, and other links are loaded
 * into the same view. Back walks the WebView history, setting finishOnNextLoad until the page
 * finishes loading, and leaves the activity once there is no history left.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import free.tube.music.player.cloud.downloader.R;

public class BrowserActivity
        extends BaseActivity {
    private WebView webView = null;

    /**
     * Set when back steps into history; cleared by onPageFinished or by the next intercepted
     * navigation.
     */
    boolean finishOnNextLoad = false;
    String currentUrl = "";
    ProgressBar progressBar;

    private void initWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            finishOnNextLoad = true;
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.activity_browser);

        webView = (WebView) findViewById(R.id.webview);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);

        BrowserWebViewClient webViewClient = new BrowserWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new ProgressChromeClient());

        // A failure while applying the settings is only logged, so the page is still loaded.
        try {
            initWebSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "";

        if (this.getIntent().hasExtra("fromAboutUsURL")) {
            url = this.getIntent().getStringExtra("fromAboutUsURL");
        }

        currentUrl = url;

        webView.loadUrl(url);
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // At 100 the bar is reset and hidden; any lower value, e.g. 40, shows the bar at that
            // level.
            if (newProgress == 100) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            finishOnNextLoad = false;
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (finishOnNextLoad && url != null && url.startsWith("")) {
                finish();
            } else {
                finishOnNextLoad = false;

                progressBar.setProgress(0);

                if (url.startsWith("mailto:")) {
                    // MailTo.parse splits the link into recipient, subject, cc and body; the
                    // recipient is wrapped in an array because EXTRA_EMAIL takes a String array.
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mt.getCc());
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());

                    startActivity(i);

                    // Reloads the page being shown instead of navigating to the mailto link.
                    view.reload();
                } else {
                    view.loadUrl(url);
                }
            }

            // Returning true stops the WebView from loading the URL itself, which is why the other
            // branch calls loadUrl explicitly.
            return true;
        }
    }
}
