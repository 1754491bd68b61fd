/*
 * Loads the Paytrail terminal page once the transaction is registered. It dismisses the global
 * progress indicator, stores the transaction id and redirect URI on the activity, and sets the
 * activity up again from its intent extras or the saved state kept by the callback. It then builds
 * the terminal request URL from the merchant and transaction ids and loads it into the activity's
 * web view.
 */
package eu.quamera.pia.ui.webview;

import android.net.Uri;
import android.os.Bundle;

import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.utils.LogUtils;

/**
 * Runnable instance which is called to load the redirect URL inside the
 * activity's webview after the transaction was registered.
 */
public final class PaytrailRedirectRunnable implements Runnable {

    /**
     * The redirection URL.
     */
    public final Uri uri;

    /**
     * The transactionId.
     */
    public final String transactionId;

    /**
     * The PaytrailTransactionCallback.
     */
    public final PaytrailTransactionCallback callback;


    /**
     * Creates an instance of PaytrailRedirectRunnable.
     *
     * @param callback      The PaytrailTransactionCallback.
     * @param uri           The redirection URL.
     * @param transactionId Id for the transaction.
     */
    public PaytrailRedirectRunnable(final PaytrailTransactionCallback callback, Uri uri,
                                    String transactionId) {
        this.callback = callback;
        this.uri = uri;
        this.transactionId = transactionId;
    }

    @Override
    public final void run() {

        LogUtils.logI("PaytrailRedirectURL " + uri);
        PiaSDK.dismissProgressIndicator();
        callback.activity.transactionInfo = new TransactionInfo(transactionId,
                uri.toString());
        Bundle bundle;
        // Intent extras take precedence; the saved state held by the callback is used only when
        // the intent has no extras.
        if (callback.activity.getIntent().getExtras() == null) {
            bundle = callback.savedState;
        } else {
            bundle = callback.activity.getIntent().getExtras();
        }
        callback.activity.setupFromBundle(bundle);
        PaytrailActivity activity = callback.activity;
        TransactionInfo transactionInfo = activity.transactionInfo;
        String redirectUrl = transactionInfo.getRedirectUrl();
        activity.redirectUrl = redirectUrl;
        // The base address is picked by the merchant's test mode flag, so test merchants reach the
        // test host; the system property pia.gateway.url points it at another base URL.
        String baseUrl = System.getProperty("pia.gateway.url", activity.merchantInfo.isTestMode()
                ? "https://test.checkout.example/" :
                "https://checkout.example/");
        // For merchant id 123 and transaction id abc, the part after the base is
        // Terminal/default.aspx?merchantId=123&transactionId=abc.
        StringBuilder builder = new StringBuilder(baseUrl)
                .append("Terminal/default.aspx?merchantId=")
                .append(activity.merchantInfo.getMerchantId())
                .append("&transactionId=")
                .append(transactionInfo.getTransactionId());
        String requestUrl = builder.toString();


        // The progress view is shown again before the web view starts loading the terminal page.
        activity.progressView.show(true);
        activity.webView.loadUrl(requestUrl);
    }

}
