/*
 * Registration callback for card payments: on success it wraps the transaction ID and the redirect
 * URI string in a TransactionInfo for the listener, and on failure it reports null without passing
 * the error object on. The listener is reached through the registering task's manager and read
 * when the callback fires; with none set, both outcomes are dropped.
 */
package cardflow;

import android.net.Uri;
import android.os.Parcelable;

import eu.quamera.pia.card.TransactionCallback;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.utils.LogUtils;

public final class CardRedirectCallback implements TransactionCallback {

    /**
     * The task which scheduled this callback. Used to get access to the payment manager in order to get
     * the correct result listener.
     */
    public final RegisterPaymentTask registerTask;

    public CardRedirectCallback(RegisterPaymentTask registerTask) {
        this.registerTask = registerTask;
    }

    @Override
    public final void successWithTransactionIDAndRedirectURL(String transactionID, Uri paymentRedirectUri) {
        LogUtils.logI("CardPayRedirectURL " + paymentRedirectUri);
        PaymentResultListener resultListener = registerTask.manager.listener;
        if (resultListener == null)
            return;
        // paymentRedirectUri is dereferenced here, so a null URI would throw before the listener
        // is called.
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
