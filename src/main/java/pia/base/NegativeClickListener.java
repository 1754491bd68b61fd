/*
 * Negative-button handler that notifies the PaymentCallback and then cancels the dialog.
 */
package pia.base;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final PaymentCallback callback;

    public NegativeClickListener(PaymentCallback paymentCallback) {
        this.callback = paymentCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The callback is called without a null check, so a null callback throws here and the
        // dialog is not cancelled.
        this.callback.onNegativeClick();
        dialogInterface.cancel();
    }
}
