/*
 * Base for SDK screens: it binds the presenter to the activity lifecycle, records the running
 * activity in PiASDK, keeps one progress dialog and returns a result to the caller. onCreate reads
 * an optional captured registration response from the intent. onResume attaches the view, onPause
 * pauses the presenter and onStop detaches it. finishWithResult picks the result code and payload
 * by whether that registration response exists, clears the running activity and finishes. A back
 * press goes through finishWithResult as a cancellation.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import common.SessionState;

import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.ProcessResult;
import eu.quamera.pia.card.RegistrationResponseCapture;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.wallets.PiASDK;

import app.tracked.ParcelableResultContract;

import dialog.ProgressDialogFragment;

/**
 * Base activity class handling pause/resume etc
 */
public abstract class BaseActivity extends AppCompatActivity implements ProgressView {

    /**
     * Non-null only when the launching intent carried the ParcelableResultContract extra. It
     * decides the result format in finishWithResult.
     */
    public RegistrationResponseCapture registrationResponse;
    /**
     * Holds the current progress dialog between showProgress and hideProgress.
     */
    public SessionState progressController;

    public interface DialogActions {

        void onPositive();

        void onNegative();
    }

    /**
     * Called in onResume, onPause and onStop, so it must return a presenter by the first onResume.
     */
    public abstract pia.base.PiaPresenter getPresenter();

    @Override
    public void onCreate(final Bundle inState) {
        super.onCreate(inState);
        progressController = new SessionState();
        PiASDK.setCurrentRunningActivity(this);

        registrationResponse = getIntent().getParcelableExtra(ParcelableResultContract.getKey());
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().attachView(this);
    }

    @Override
    public void onStop() {
        getPresenter().detachView();
        super.onStop();
    }

    @Override
    public final void onPause() {
        getPresenter().pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the running activity also for screens that end without finishWithResult.
        PiASDK.setCurrentRunningActivity(null);
    }


    /**
     * Display progress animation
     */
    @Override
    public final void showProgress() {
        final SessionState controller = progressController;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            final ProgressDialogFragment dialog = new ProgressDialogFragment();
            // Only the most recent dialog is kept, so an earlier one is dismissed before it is
            // replaced, and hideProgress dismisses the one left.
            if (controller.progressDialog != null) controller.progressDialog.dismiss();
            controller.progressDialog = dialog;
            dialog.show(fragmentManager, "progressDialog");
        }
    }

    /**
     * Hide progress animation
     */
    @Override
    public final void hideProgress() {
        final ProgressDialogFragment dialog = progressController.progressDialog;
        // The reference stays set after dismissal, and the next showProgress dismisses it again
        // before replacing it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press is reported as a "User cancelled" cancellation together with a PiaResult
        // built with false.
        finishWithResult(new ProcessResult.Cancellation(registrationResponse, "User cancelled"), new PiaResult(false));
        super.onBackPressed();
    }

    public <Result extends ProcessResult> void finishWithResult(final Result result, final PiaResult completeResult) {
        final Pair<Integer, Intent> resultCodeAndData;
        final boolean isCapturedResponse = registrationResponse != null;
        Intent intent;

        // In the captured flow the result object itself is returned under the contract key with
        // RESULT_OK, even for a cancellation.
        if (isCapturedResponse) {
            intent = new Intent();
            intent.putExtra(ParcelableResultContract.getKey(), result);
            resultCodeAndData = Pair.create(Activity.RESULT_OK, intent);
        } else {
            intent = new Intent();
            intent.putExtra(PiaSDK.BUNDLE_COMPLETE_RESULT, completeResult);
            // In the plain flow a cancellation returns RESULT_CANCELED with no data, so the
            // completeResult intent is dropped. Other results return RESULT_OK with completeResult
            // under BUNDLE_COMPLETE_RESULT.
            if (result instanceof ProcessResult.Cancellation) {
                resultCodeAndData = Pair.create(Activity.RESULT_CANCELED, null);
            } else {
                resultCodeAndData = Pair.create(Activity.RESULT_OK, intent);
            }
        }
        setResult(resultCodeAndData.first, resultCodeAndData.second);
        PiASDK.setCurrentRunningActivity(null);
        finish();
    }
}
