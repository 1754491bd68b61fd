/*
 * Receives the result of the Paytrail transaction registration and passes it to the activity's UI
 * thread. Success posts a PaytrailRedirectRunnable, which loads the terminal page and reads the
 * saved state held here. Failure posts a runnable that only hides the progress indicator.
 */
package eu.quamera.pia.ui.webview;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import eu.quamera.pia.card.TransactionCallback;

/**
 * Implementation of the TransactionCallback object.
 */
public final class PaytrailTransactionCallback implements TransactionCallback {

    /**
     * Bundle containing the saved attributes.
     */
    public final Bundle savedState;

    /**
     * The PaytrailActivity for the transaction.
     */
    public final PaytrailActivity activity;


    /**
     * Creates an PaytrailTransactionCallback.
     *
     * @param activity   Activity of the transaction.
     * @param savedScope Bundle containing the saved attributes.
     */
    public PaytrailTransactionCallback(final PaytrailActivity activity,
                                       final Bundle savedScope) {
        this.activity = activity;
        this.savedState = savedScope;
    }

    @Override
    public final void successWithTransactionIDAndRedirectURL(final String transactionId,
                                                             final Uri authorizationUrl) {
        // The callback may arrive off the main thread, so the redirect and web view work is posted
        // through runOnUiThread.
        activity.runOnUiThread(new PaytrailRedirectRunnable(PaytrailTransactionCallback.this,
                authorizationUrl, transactionId));
    }

    @Override
    public final void failureWithError(final Parcelable error) {
        // A failure only dismisses the progress indicator; the error is not reported and the
        // activity is not finished here.
        activity.runOnUiThread(new DismissProgressRunnable());
    }

}
