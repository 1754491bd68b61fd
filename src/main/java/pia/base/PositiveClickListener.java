/*
 * Positive-button handler that passes the click to an optional PaymentCallback and then cancels
 * the dialog.
 */
package pia.base;

import android.content.DialogInterface;

public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final PaymentCallback callback;

    public PositiveClickListener(PaymentCallback paymentCallback) {
        this.callback = paymentCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The callback may be null, and the dialog still closes when none was given.
        if (this.callback != null) {
            this.callback.onPositiveClick();
        }
        dialogInterface.cancel();
    }
}
