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
import eu.quamera.pia.PaymentErrorType;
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

public class PayPalActivity extends RedirectPaymentActivity implements PaymentResultListener {

    public MerchantInfo merchantInfo;
    public PayPalActivityLauncherInput launchInput;
    public CardPaymentManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A contract start leaves a PayPalActivityLauncherInput in registrationCapture; otherwise
        // this is the bundle start and launchInput stays null.
        launchInput = registrationCapture instanceof PayPalActivityLauncherInput ? (PayPalActivityLauncherInput) registrationCapture : null;
        if (launchInput != null) {
            MerchantDetails merchantDetails = launchInput.getMerchantDetails();
            // The two-argument MerchantInfo is used here, so unlike PiaActivity no CVC setting is
            // passed.
            merchantInfo = new MerchantInfo(merchantDetails.getMerchantID(), merchantDetails.isTest());
        } else {
            merchantInfo = getIntent().getParcelableExtra(PiaSDK.BUNDLE_MERCHANT_INFO);
        }
        // After recreation only the merchant is rebuilt; no registration starts and the manager is
        // not created.
        if (savedInstanceState != null) return;
        progressView.show(true);
        manager = new CardPaymentManager();
        // This activity receives onTransactionInfo after registration and onCardDataResponse after
        // the post, as the manager's PaymentResultListener.
        manager.listener = this;
        TransactionInfo registered = getIntent().getParcelableExtra(PiaSDK.BUNDLE_TRANSACTION_INFO);
        // A transaction in the intent is used only on the bundle start; with a contract input the
        // payment is always registered, even if the intent carries one.
        if (launchInput == null && registered != null) {
            onTransactionInfo(registered);
        } else {
            new Thread(new RegisterPaymentTask(manager, launchInput)).start();
        }
    }

    @Override
    public void onTransactionInfo(TransactionInfo transactionInfo) {
        // Registration runs on a separate thread, so the answer is moved to the UI thread before
        // the screen finishes or posts.
        runOnUiThread(() -> {
            if (transactionInfo == null) {
                // On the bundle start there is no launch input, so the PayPal error carries null.
                // Both a ProcessResult and a PiaResult are passed so that either kind of start
                // gets its result.
                PayPalError error = new PayPalError.RegistrationResponse(launchInput != null ? launchInput.getCapturedRegistrationError() : null);
                finishWithResult(new ProcessResult.Failure<>(registrationCapture, error),
                        new PiaResult(false, new PiaError(PiaErrorCode.TRANSACTION_INFO_NULL)));
            } else {
                // The two nulls leave out card data, so only the transaction and the merchant are
                // posted.
                manager.postCardDataRequest(merchantInfo, transactionInfo, null, null);
            }
        });
    }

    @Override
    public void onCardDataResponse(PostCardDataResponse response) {
        runOnUiThread(() -> {
            // Only the PAYPAL status opens the checkout; the ok and cancel URLs are stored before
            // loading, so the page's redirect can be matched against them.
            if (response.getStatus() == PostCardDataResponse.Status.PAYPAL) {
                redirectUrl = response.getRedirectOkUrl();
                cancelRedirectUrl = response.getRedirectCancelUrl();
                webView.loadUrl(response.getRedirectHtml());
            } else {
                // Any other status goes to PayPalResultRunnable, which is run directly because
                // this already runs on the UI thread.
                new PayPalResultRunnable(this, response).run();
            }
        });
    }

    @Override
    protected PaymentErrorType webviewError(WebviewError error) {
        // Web view failures are reported in the PayPal error family.
        return new PayPalError.Webview(error);
    }
}
