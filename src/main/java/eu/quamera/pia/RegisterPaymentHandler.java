/*
 * The merchant's synchronous registration hook of the bundle-based starts. It is called on a
 * background thread and returns the registered transaction, or null when registration failed.
 */
package eu.quamera.pia;

import eu.quamera.pia.data.model.TransactionInfo;

public interface RegisterPaymentHandler {
    TransactionInfo doRegisterPaymentRequest(boolean storeCard);
}
