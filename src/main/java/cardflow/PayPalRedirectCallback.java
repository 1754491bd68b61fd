/*
 * Registration callback for PayPal payments, reporting to the same listener as the card flow.
 * Success produces a TransactionInfo holding the transaction ID and the redirect URI as a string;
 * failure reports null and drops the error object. The listener is looked up through
 * registerTask.manager at callback time, and when none is set the result is discarded.
 */
package cardflow;

import android.net.Uri;
import android.os.Parcelable;

import eu.quamera.pia.card.TransactionCallback;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.utils.LogUtils;

public final class PayPalRedirectCallback implements TransactionCallback {

    /**
     * The task which scheduled this callback. Used to get access to the payment manager in order to get
     * the correct result listener.
     */
    public final RegisterPaymentTask registerTask;

    public PayPalRedirectCallback(RegisterPaymentTask registerTask) {
        this.registerTask = registerTask;
    }

    @Override
    public final void successWithTransactionIDAndRedirectURL(String transactionID, Uri paymentRedirectUri) {
        LogUtils.logI("PayPalRedirectURL " + paymentRedirectUri);
        PaymentResultListener resultListener = registerTask.manager.listener;
        if (resultListener == null)
            return;
        // toString is called on the URI, so the success path needs a non-null redirect.
        resultListener.onTransactionInfo(new TransactionInfo(transactionID, paymentRedirectUri.toString()));
    }

    @Override
    public final void failureWithError(Parcelable piaError) {
        PaymentResultListener resultListener = registerTask.manager.listener;
        if (resultListener == null)
            return;
        resultListener.onTransactionInfo(null);
    }
}
