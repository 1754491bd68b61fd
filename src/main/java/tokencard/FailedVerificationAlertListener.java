/*
 * The alert after a failed or abandoned lock-screen check only informs: its buttons just close it.
 */
package tokencard;

import ui.BaseActivity;

public final class FailedVerificationAlertListener implements BaseActivity.DialogActions {
    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }
}
