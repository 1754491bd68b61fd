/*
 * The stored outcome of the previous flow; PiaSDK clears it before each start.
 */
package state;

import eu.quamera.pia.data.model.PiaResult;

public class PaymentState {
    public static PiaResult paymentResult;
}
