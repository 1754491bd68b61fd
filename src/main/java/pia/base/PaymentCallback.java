/*
 * The outcome of a two-button dialog: the positive or the negative button was pressed.
 */
package pia.base;

public interface PaymentCallback {
    void onPositiveClick();

    void onNegativeClick();
}
