/*
 * Satisfies PaymentCallback with empty methods, so both password events are ignored.
 */
package tokenform;

import pia.base.PaymentCallback;

/**
 * PaymentCallback that does nothing.
 */
public final class EmptyPasswordCallback implements PaymentCallback {

    @Override
    public void onPositiveClick() {}

    @Override
    public void onNegativeClick() {}

}
