/*
 * Runnable that applies one card-data response to the card process screen. It reads the
 * presenter's view and keeps the response pending if it is gone, dismisses the session's progress
 * dialog, then either opens the 3-D Secure page or finishes the activity with a result. The
 * response field must be set before run, since it is used without a check, and the view must be a
 * PiaActivity, since it is cast to one. After handling, it clears the presenter's pendingResponse.
 */
package cardflow;

import android.content.Intent;
import android.os.Bundle;

import pia.base.PiaBaseActivity;

import app.tracked.ParcelableResultContract;

import dialog.ProgressDialogFragment;

import eu.quamera.pia.CardProcessError;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.card.CardProcessLauncherInput;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.network.model.PostCardDataResponse;
import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.ui.webview.ThreeDSecureActivity;

public final class CardResponseTask implements Runnable {

    public PostCardDataResponse response;
    public final CardProcessPresenter owner;
    public final CardProcessLauncherInput launcherInput;

    public CardResponseTask(CardProcessPresenter owner, CardProcessLauncherInput input) {
        this.owner = owner;
        this.launcherInput = input;
    }

    @Override
    public final void run() {
        CardProcessView view = owner.view;
        // With no view the task stops here and keeps the response pending for attachView.
        if (view == null) {
            owner.pendingResponse = response;
            return;
        }
        ProgressDialogFragment progressDialog = ((PiaBaseActivity) view).session.progressDialog;
        if (progressDialog != null) {
            // ProgressDialogFragment.dismiss defers itself until resume when the activity is not
            // resumed.
            progressDialog.dismiss();
        }
        if (response.getStatus() == PostCardDataResponse.Status.THREEDSECURE) {
            // Open the 3-D Secure page with the redirect data of the response
            String redirectHtml = response.getRedirectHtml();
            String redirectOkUrl = response.getRedirectOkUrl();
            String redirectCancelUrl = response.getRedirectCancelUrl();
            PiaActivity activity = (PiaActivity) owner.view;
            Bundle bundle = new Bundle();
            // These keys carry the redirect HTML and the ok and cancel URLs to
            // ThreeDSecureActivity.
            bundle.putString("bundle_html", redirectHtml);
            bundle.putString("bundle_redirect_ok", redirectOkUrl);
            bundle.putString("bundle_html_cancel", redirectCancelUrl);
            Intent intent = new Intent(activity, ThreeDSecureActivity.class);
            // The contract input travels under the shared contract key along with the redirect
            // data.
            intent.putExtra(ParcelableResultContract.getKey(), activity.registrationCapture);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1);
        } else {
            // Any status other than SUCCESS, apart from THREEDSECURE, is treated as a failure.
            boolean isSuccess = response.getStatus() == PostCardDataResponse.Status.SUCCESS;
            PiaError error = response.getError();
            if (isSuccess) {
                PiaBaseActivity activity = (PiaActivity) owner.view;
                // Success finishes with the registration args and a successful PiaResult.
                activity.finishWithResult(new ProcessResult.Success(activity.registrationCapture), new PiaResult(true));
            } else {
                // Failure wraps the response's terminal request error and pairs it with a
                // PiaResult carrying the response error.
                CardProcessError.TerminalRequest request = new CardProcessError.TerminalRequest<>(response.getTerminalRequestError());
                PiaBaseActivity activity = (PiaActivity) owner.view;
                activity.finishWithResult(new ProcessResult.Failure<>(activity.registrationCapture, request), new PiaResult(false, error));
            }
        }
        // Cleared on both branches, once the response has been handled.
        owner.pendingResponse = null;
    }
}
