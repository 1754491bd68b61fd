/*
 * The PayPal screen: it registers the payment (through the merchant's PayPalPaymentRegistration,
 * or the bundle start's handler), posts the transaction to the gateway with no card, loads the
 * PayPal checkout page the gateway redirects to, and ends on the page's redirect.
 */
package eu.quamera.pia.ui.webview;

import android.os.Bundle;

import cardflow.CardPaymentManager;
import cardflow.PaymentResultListener;
import cardflow.RegisterPaymentTask;
import eu.quamera.pia.PayPalError;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.WebviewError;
import eu.quamera.pia.card.MerchantDetails;
import eu.quamera.pia.card.PayPalActivityLauncherInput;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.PostCardDataResponse;
import eu.quamera.pia.ui.webview.base.BaseWebViewActivity;

public class PayPalActivity extends BaseWebViewActivity implements PaymentResultListener {

    public MerchantInfo merchantInfo;
    public PayPalActivityLauncherInput launchInput;
    public CardPaymentManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchInput = registrationCapture instanceof PayPalActivityLauncherInput ? (PayPalActivityLauncherInput) registrationCapture : null;
        if (launchInput != null) {
            MerchantDetails merchantDetails = launchInput.getMerchantDetails();
            merchantInfo = new MerchantInfo(merchantDetails.getMerchantID(), merchantDetails.isTest());
        } else {
            merchantInfo = getIntent().getParcelableExtra(PiaSDK.BUNDLE_MERCHANT_INFO);
        }
        if (savedInstanceState != null) return;
        progressView.show(true);
        manager = new CardPaymentManager();
        manager.listener = this;
        TransactionInfo registered = getIntent().getParcelableExtra(PiaSDK.BUNDLE_TRANSACTION_INFO);
        if (launchInput == null && registered != null) {
            onTransactionInfo(registered);
        } else {
            new Thread(new RegisterPaymentTask(manager, launchInput)).start();
        }
    }

    @Override
    public void onTransactionInfo(TransactionInfo transactionInfo) {
        runOnUiThread(() -> {
            if (transactionInfo == null) {
                PayPalError error = new PayPalError.RegistrationResponse(launchInput != null ? launchInput.getCapturedRegistrationError() : null);
                finishWithResult(new ProcessResult.Failure<>(registrationCapture, error),
                        new PiaResult(false, new PiaError(PiaErrorCode.TRANSACTION_INFO_NULL)));
            } else {
                manager.postCardDataRequest(merchantInfo, transactionInfo, null, null);
            }
        });
    }

    @Override
    public void onCardDataResponse(PostCardDataResponse response) {
        runOnUiThread(() -> {
            if (response.getStatus() == PostCardDataResponse.Status.PAYPAL) {
                redirectUrl = response.getRedirectOkUrl();
                cancelRedirectUrl = response.getRedirectCancelUrl();
                webView.loadUrl(response.getRedirectHtml());
            } else {
                new PayPalResultRunnable(this, response).run();
            }
        });
    }

    private void finishWithWebviewError(WebviewError error, PiaErrorCode code) {
        finishWithResult(new ProcessResult.Failure<>(registrationCapture, new PayPalError.Webview(error)), new PiaResult(false, new PiaError(code)));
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
