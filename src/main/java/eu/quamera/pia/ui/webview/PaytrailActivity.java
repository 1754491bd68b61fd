/*
 * The Paytrail screen: it registers the payment through the merchant's PaytrailPaymentRegistration
 * (the bundle start brings a registered transaction instead), then PaytrailRedirectRunnable loads
 * the Paytrail terminal page, and the page's redirect ends the screen.
 */
package eu.quamera.pia.ui.webview;

import android.net.Uri;
import android.os.Bundle;

import app.tracked.ParcelableResultContract;
import eu.quamera.pia.PaytrailError;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.WebviewError;
import eu.quamera.pia.card.MerchantDetails;
import eu.quamera.pia.card.PaytrailActivityLauncherInput;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.ui.webview.base.BaseWebViewActivity;

public class PaytrailActivity extends BaseWebViewActivity {

    public TransactionInfo transactionInfo;
    public MerchantInfo merchantInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PiaSDK.addProgressIndicator(this);
        PaytrailTransactionCallback callback = new PaytrailTransactionCallback(this, savedInstanceState);
        if (registrationCapture instanceof PaytrailActivityLauncherInput) {
            ((PaytrailActivityLauncherInput) registrationCapture).registerPayment(callback);
        } else {
            TransactionInfo registered = getIntent().getParcelableExtra(PiaSDK.BUNDLE_TRANSACTION_INFO);
            new PaytrailRedirectRunnable(callback, Uri.parse(registered.getRedirectUrl()), registered.getTransactionId()).run();
        }
    }

    /**
     * Takes the merchant (and a transaction the bundle brought) from the bundle start's extras, or
     * the merchant from the contract's input.
     */
    public void setupFromBundle(Bundle bundle) {
        if (bundle != null && bundle.containsKey(PiaSDK.BUNDLE_MERCHANT_INFO)) {
            merchantInfo = bundle.getParcelable(PiaSDK.BUNDLE_MERCHANT_INFO);
        } else if (bundle != null && bundle.getParcelable(ParcelableResultContract.getKey()) instanceof PaytrailActivityLauncherInput) {
            MerchantDetails merchantDetails = ((PaytrailActivityLauncherInput) bundle.getParcelable(ParcelableResultContract.getKey())).getMerchantDetails();
            merchantInfo = new MerchantInfo(merchantDetails.getMerchantID(), merchantDetails.isTest());
        }
        if (bundle != null && bundle.containsKey(PiaSDK.BUNDLE_TRANSACTION_INFO)) {
            transactionInfo = bundle.getParcelable(PiaSDK.BUNDLE_TRANSACTION_INFO);
        }
    }

    private void finishWithWebviewError(WebviewError error, PiaErrorCode code) {
        finishWithResult(new ProcessResult.Failure<>(registrationCapture, new PaytrailError.Webview(error)), new PiaResult(false, new PiaError(code)));
    }

    @Override
    public void onSuccess() {
        finishWithResult(new ProcessResult.Success(registrationCapture), new PiaResult(true));
    }

    @Override
    public void onCancel() {
        finishWithResult(new ProcessResult.Cancellation(registrationCapture, "User cancelled"), new PiaResult(false));
    }

    @Override
    public void onRedirectWithCancellation(String webviewRedirectUrl, String cancellationRedirectUrl) {
        finishWithWebviewError(new WebviewError.RedirectWithCancellation(webviewRedirectUrl, cancellationRedirectUrl), PiaErrorCode.TERMINAL_VALIDATION_ERROR);
    }

    @Override
    public void onRedirectUrlWithUnrecognizedResponseCode(String redirectUrl) {
        finishWithWebviewError(new WebviewError.RedirectURLWithUnrecognizedResponseCode(redirectUrl), PiaErrorCode.UNKNOWN_TERMINAL_ERROR);
    }

    @Override
    public void onUnknownRedirectUrl(String redirectUrl) {
        finishWithWebviewError(new WebviewError.UnknownRedirectURL(redirectUrl), PiaErrorCode.UNIDENTIFIED_WEBVIEW_REDIRECT_URL);
    }

    @Override
    public void onTerminalResponseMissingRedirectUrl(String redirectUrl) {
        finishWithWebviewError(new WebviewError.TerminalResponseMissingRedirectURL(redirectUrl), PiaErrorCode.TRANSACTION_INFO_NULL);
    }
}
