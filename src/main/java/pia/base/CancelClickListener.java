/*
 * Dialog button handler whose click only cancels the dialog it belongs to, whatever button index
 * it receives.
 */
package pia.base;

import android.content.DialogInterface;

import eu.quamera.pia.ui.webview.EmptyDialogCallback;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(EmptyDialogCallback callback) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
