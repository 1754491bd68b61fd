package tokencard;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import ui.BaseActivity;

/**
 * The listener responsible of handling clicks on the alert dialog displayed when the user attempts
 * to confirm payment using tokenized card without having a lock screen set up.
 */
public final class LockScreenAlertListener implements BaseActivity.DialogActions {
    /**
     * The alert changes the pay button and the settings flag on this fragment.
     */
    public final TokenizedCardFragment fragment;

    public LockScreenAlertListener(TokenizedCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Handles the positive action of the given alert, which is to redirect the user to lock screen settings.
     */
    @Override
    public void onPositive() {
        // The button stays disabled until onResume finds a secure keyguard after the user comes
        // back from settings.
        fragment.presenter.setButtonEnabled(this.fragment.payButton, false);
        fragment.returnedFromSettings = true;

        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        fragment.startActivity(intent);
    }

    /**
     * Handles the negative action of the given alert, which is to simply disable the pay button.
     */
    @Override
    public void onNegative() {
        fragment.presenter.setButtonEnabled(fragment.payButton, false);
    }
}
