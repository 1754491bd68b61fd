/*
 * Receives the result of the Paytrail transaction registration and passes it to the activity's UI
 * thread. Success posts a PaytrailRedirectRunnable, which loads the terminal page and reads the
 * saved state held here. Failure hides the progress indicator and finishes the activity with the
 * registration error.
 */
package eu.quamera.pia.ui.webview;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import eu.quamera.pia.PaytrailError;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.card.TransactionCallback;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.PiaResult;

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
        // A failure dismisses the progress indicator and ends the activity with the error.
        activity.runOnUiThread(new DismissProgressRunnable());
        activity.runOnUiThread(() -> activity.finishWithResult(
                new ProcessResult.Failure<>(activity.registrationCapture, new PaytrailError.RegistrationResponse(error)),
                new PiaResult(false, new PiaError(PiaErrorCode.TRANSACTION_INFO_NULL))));
    }

}
