/*
 * The ends shared by the PayPal and Paytrail screens: the page's redirect finishes the screen with
 * Success, Cancellation, or a Failure carrying the web view error in the flow's own error type.
 */
package eu.quamera.pia.ui.webview;

import eu.quamera.pia.PaymentErrorType;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.WebviewError;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.ui.webview.base.BaseWebViewActivity;

/**
 * Each ending below calls finishWithResult with a ProcessResult built on registrationCapture and a
 * matching PiaResult, so both result styles are filled for every outcome overridden here. A
 * subclass supplies only the mapping from WebviewError to its own PaymentErrorType.
 */
public abstract class RedirectPaymentActivity extends BaseWebViewActivity {

    /**
     * The flow's error for a web view error.
     */
    protected abstract PaymentErrorType webviewError(WebviewError error);

    /**
     * The subclass decides the ProcessResult's error type. The PiaResult always gets success false
     * and a PiaError built from the fixed code each caller passes.
     */
    private void finishWithWebviewError(WebviewError error, PiaErrorCode code) {
        finishWithResult(new ProcessResult.Failure<>(registrationCapture, webviewError(error)), new PiaResult(false, new PiaError(code)));
    }

    @Override
    public void onSuccess() {
        // A success carries no error on either result.
        finishWithResult(new ProcessResult.Success(registrationCapture), new PiaResult(true));
    }

    @Override
    public void onCancel() {
        // A Cancel response code ends as a Cancellation rather than a Failure, and its PiaResult
        // carries no PiaError.
        finishWithResult(new ProcessResult.Cancellation(registrationCapture, "User cancelled"), new PiaResult(false));
    }

    @Override
    public void onRedirectWithCancellation(String webviewRedirectUrl, String cancellationRedirectUrl) {
        // Each web view error kind is paired with one fixed PiaErrorCode: a redirect to the cancel
        // URL gives TERMINAL_VALIDATION_ERROR.
        finishWithWebviewError(new WebviewError.RedirectWithCancellation(webviewRedirectUrl, cancellationRedirectUrl), PiaErrorCode.TERMINAL_VALIDATION_ERROR);
    }

    @Override
    public void onRedirectUrlWithUnrecognizedResponseCode(String redirectUrl) {
        // A response code other than OK or Cancel on the redirect URL gives
        // UNKNOWN_TERMINAL_ERROR.
        finishWithWebviewError(new WebviewError.RedirectURLWithUnrecognizedResponseCode(redirectUrl), PiaErrorCode.UNKNOWN_TERMINAL_ERROR);
    }

    @Override
    public void onUnknownRedirectUrl(String redirectUrl) {
        finishWithWebviewError(new WebviewError.UnknownRedirectURL(redirectUrl), PiaErrorCode.UNIDENTIFIED_WEBVIEW_REDIRECT_URL);
    }

    @Override
    public void onTerminalResponseMissingRedirectUrl(String redirectUrl) {
        // A response-code URL that arrives while no redirect URL was given gives
        // TRANSACTION_INFO_NULL.
        finishWithWebviewError(new WebviewError.TerminalResponseMissingRedirectURL(redirectUrl), PiaErrorCode.TRANSACTION_INFO_NULL);
    }
}
