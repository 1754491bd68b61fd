/*
 * The Paytrail screen: it registers the payment through the merchant's PaytrailPaymentRegistration
 * (the bundle start brings a registered transaction instead), then PaytrailRedirectRunnable loads
 * the Paytrail terminal page, and the page's redirect ends the screen.
 */
package eu.quamera.pia.ui.webview;

import android.net.Uri;
import android.os.Bundle;

import app.tracked.ParcelableResultContract;
import eu.quamera.pia.PaymentErrorType;
import eu.quamera.pia.PaytrailError;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.WebviewError;
import eu.quamera.pia.card.MerchantDetails;
import eu.quamera.pia.card.PaytrailActivityLauncherInput;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.TransactionInfo;

public class PaytrailActivity extends RedirectPaymentActivity {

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

    @Override
    protected PaymentErrorType webviewError(WebviewError error) {
        return new PaytrailError.Webview(error);
    }
}
