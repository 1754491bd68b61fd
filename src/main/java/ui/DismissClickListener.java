/*
 * Dialog button handler that calls the listener's onPositive when a listener is set and then
 * cancels the dialog, just as PositiveClickListener does.
 */
package ui;

import android.content.DialogInterface;


public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity.DialogActions listener;

    public DismissClickListener(final BaseActivity.DialogActions listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (listener != null) {
            listener.onPositive();
        }
        dialog.cancel();
    }
}
