/*
 * Ends the PayPal activity once the card data response is known, turning the response status into
 * a ProcessResult and PiaResult pair and passing it to the activity's finishWithResult. It holds
 * the activity and response given at construction and does its work only when run.
 */
package eu.quamera.pia.ui.webview;

import android.util.Pair;

import eu.quamera.pia.PayPalError;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.network.model.PostCardDataResponse;

/**
 * Runnable instance which is called to finish the PayPal activity with a result.
 */
public final class PayPalResultRunnable implements Runnable {

    /**
     * The response of the transaction.
     */
    public final PostCardDataResponse response;

    /**
     * The PayPalActivity instance calling run.
     */
    public final PayPalActivity activity;


    /**
     * Creates an instance of PayPalResultRunnable.
     *
     * @param activity  PayPalActivity calling run.
     * @param response  The PostCardDataResponse.
     */
    public PayPalResultRunnable(final PayPalActivity activity, PostCardDataResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {

        // Only the SUCCESS status counts as success; every other status is reported as a failure.
        if (response.getStatus() == PostCardDataResponse.Status.SUCCESS) {
            Pair<ProcessResult.Success, PiaResult> resultPair = Pair.create
                    (new ProcessResult.Success(activity.registrationCapture),
                            new PiaResult(true));
            activity.finishWithResult(resultPair.first, resultPair.second);
        } else {
            // A failure wraps the response's terminal request error in
            // PayPalError.TerminalRequest, and the PiaResult carries the response's own error.
            Pair<ProcessResult.Failure<PayPalError>, PiaResult> resultPair = Pair.create(
                    new ProcessResult.Failure<>(activity.registrationCapture, new PayPalError
                            .TerminalRequest(response.getTerminalRequestError())),
                    new PiaResult(false, response.getError()));
            activity.finishWithResult(resultPair.first, resultPair.second);
        }
    }

}
