/*
 * Base of the web screens (3-D Secure, PayPal, Paytrail): a web view with a loader over it, below a
 * navigation bar whose cancel control ends the screen as back does. Each address the page leads to
 * is routed: a BankID link to openBankId, the cancel URL to onRedirectWithCancellation, and a
 * terminal response (a URL with a responseCode) on the redirect URL to onSuccess, onCancel or
 * onRedirectUrlWithUnrecognizedResponseCode by its code. Any other terminal response goes to
 * onUnknownRedirectUrl, and other addresses load in the web view.
 */
package eu.quamera.pia.ui.webview.base;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import eu.quamera.pia.ui.custom.PiaToolbar;
import eu.quamera.pia.ui.themes.PiaSDKTheme;
import eu.quamera.pia.ui.themes.PiaTheme;
import pia.base.PiaBaseActivity;
import pia.base.PiaPresenter;
import pia.base.PiaView;

public abstract class BaseWebViewActivity extends PiaBaseActivity {

    public PiaToolbar toolbar;
    public WebView webView;
    public ProgressIndicator progressView;
    /**
     * Both URLs stay null when neither the start extras nor the saved state holds them. In that
     * case RedirectClient skips the cancel check, and every response-code URL is reported as
     * missing its redirect URL.
     */
    public String redirectUrl;
    public String cancelRedirectUrl;

    /**
     * The loader shown while a page loads.
     */
    public static final class ProgressIndicator {
        public final ProgressBar progressBar;

        public ProgressIndicator(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void show(boolean visible) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Forwards the screen's lifecycle to the page: attaching resumes the WebView, pausing pauses
     * it, and detaching hides the loader. It reads webView and progressView, so it relies on
     * onCreate having set them first.
     */
    private final PiaPresenter presenter = new PiaPresenter() {
        @Override
        public void attachView(PiaView piaView) {
            webView.onResume();
        }

        @Override
        public void detachView() {
            progressView.show(false);
        }

        @Override
        public void pause() {
            webView.onPause();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PiaSDKTheme theme = PiaTheme.getUiTheme(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = addCancelToolbar(root, theme.getWebViewNavigationBarItemsColor());
        toolbar.setBackgroundColor(theme.getWebViewNavigationBarColor());
        FrameLayout page = new FrameLayout(this);
        // A height of 0 with weight 1 gives the page all the vertical space left below the
        // toolbar.
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is set before any load, so every navigation the page starts passes through
        // RedirectClient.
        webView.setWebViewClient(new RedirectClient());
        page.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        // SRC_IN keeps the spinner's shape and replaces its color with the theme's loader color.
        progressBar.getIndeterminateDrawable().setColorFilter(theme.getWebViewLoaderColor(), PorterDuff.Mode.SRC_IN);
        // Added after the WebView, so the FrameLayout draws it centered on top of the page.
        page.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressView = new ProgressIndicator(progressBar);
        setContentView(root);

        // Start extras win. The saved state is read only when the intent has no extras at all, and
        // the keys "bundle_redirect_ok" and "bundle_html_cancel" fill redirectUrl and
        // cancelRedirectUrl.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : savedInstanceState;
        if (bundle != null) {
            redirectUrl = bundle.getString("bundle_redirect_ok");
            cancelRedirectUrl = bundle.getString("bundle_html_cancel");
        }
    }

    @Override
    public PiaPresenter getPresenter() {
        return presenter;
    }

    /**
     * With the default false, a bankid link ends as an unknown redirect URL. A subclass that
     * returns true gets openBankId instead.
     */
    public boolean supportsAppSwitching() {
        return false;
    }

    /**
     * Empty by default; it is reached only when supportsAppSwitching returns true.
     */
    public void openBankId(String deeplinkData) {
    }

    public abstract void onSuccess();

    public abstract void onCancel();

    public abstract void onRedirectWithCancellation(String webviewRedirectUrl, String cancellationRedirectUrl);

    public abstract void onRedirectUrlWithUnrecognizedResponseCode(String redirectUrl);

    public abstract void onUnknownRedirectUrl(String redirectUrl);

    public abstract void onTerminalResponseMissingRedirectUrl(String redirectUrl);

    /**
     * Routes each address the page leads to; returns false for one the web view loads itself.
     */
    public final class RedirectClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The loader shows on each page start and hides on each finish; detachView hides it as
            // well.
            progressView.show(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressView.show(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // The scheme comparison is exact and case-sensitive, and it runs before any other
            // check.
            if ("bankid".equals(uri.getScheme())) {
                if (supportsAppSwitching()) {
                    openBankId(url);
                } else {
                    onUnknownRedirectUrl(url);
                }
            } else if (cancelRedirectUrl != null && !cancelRedirectUrl.isEmpty() && url.startsWith(cancelRedirectUrl)) {
                onRedirectWithCancellation(url, cancelRedirectUrl);
            } else if (uri.isHierarchical() && uri.getQueryParameter("responseCode") != null) {
                String responseCode = uri.getQueryParameter("responseCode");
                // Checked before the prefix test; an empty redirect URL counts as missing, because
                // every URL starts with "".
                if (redirectUrl == null || redirectUrl.isEmpty()) {
                    onTerminalResponseMissingRedirectUrl(url);
                } else if (!url.startsWith(redirectUrl)) {
                    onUnknownRedirectUrl(url);
                } else if ("OK".equals(responseCode)) {
                    onSuccess();
                } else if ("Cancel".equals(responseCode)) {
                    onCancel();
                } else {
                    onRedirectUrlWithUnrecognizedResponseCode(url);
                }
            } else {
                // Only this branch lets the WebView load the address itself; every branch above
                // returns true, so the intercepted URL never loads.
                return false;
            }
            return true;
        }
    }
}
