/*
 * A PaymentCallback whose success and cancel do nothing, used where a dialog button needs a
 * callback but has no follow-up action.
 */
package eu.quamera.pia.ui.webview;

import pia.base.PaymentCallback;

/**
 * Empty implementation of PaymentCallback.
 */

public final class EmptyDialogCallback implements PaymentCallback {

    @Override
    public final void onPositiveClick() {
        // No-op.
    }

    @Override
    public final void onNegativeClick() {
        // No-op.

    }

}
