/*
 * Handles password prompt outcomes for the tokenized card form. Both outcomes disable the pay
 * button. A request for a new password also opens the system screen for setting one.
 */
package tokenform;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import pia.base.PaymentCallback;

/**
 * The callback for the TokenizedCardFragment.
 */
public final class PasswordPromptCallback implements PaymentCallback {

    public final TokenizedCardFragment host;

    public PasswordPromptCallback(TokenizedCardFragment host) {
        this.host = host;
    }

    @Override
    public void onPositiveClick() {
        host.presenter.setButtonEnabled(host.payButton, false);
        // Set before the settings screen opens, so the flag is already up when the fragment is
        // left.
        host.keyguardCheckPending = true;
        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        host.startActivity(intent);
    }

    @Override
    public void onNegativeClick() {
        host.presenter.setButtonEnabled(host.payButton, false);
    }
}
