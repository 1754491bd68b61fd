/*
 * Runnable that registers a payment and reports the resulting TransactionInfo to the manager's
 * listener. It picks one route in fixed priority: card launcher input, then PayPal launcher input,
 * then the SDK's registered payment handler. The launcher routes report asynchronously through
 * CardRedirectCallback or PayPalRedirectCallback, while the handler route runs synchronously on
 * the calling thread and reports its return value directly, or null when no handler is registered.
 */
package cardflow;

import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.card.CardProcessLauncherInput;
import eu.quamera.pia.card.PayPalActivityLauncherInput;
import eu.quamera.pia.data.model.TransactionInfo;

public final class RegisterPaymentTask implements Runnable {

    /**
     * The manager whose result listener receives the transaction info.
     */
    public final CardPaymentManager manager;

    public CardProcessLauncherInput cardInput;
    public PayPalActivityLauncherInput payPalInput;
    public final boolean storeCard;

    /**
     * storeCard arrives as a boxed Boolean and is unboxed into the final field, so passing null
     * throws NullPointerException.
     */
    public RegisterPaymentTask(CardPaymentManager manager, Boolean storeCard, CardProcessLauncherInput input) {
        this.manager = manager;
        this.storeCard = storeCard;
        this.cardInput = input;
    }

    public RegisterPaymentTask(CardPaymentManager manager, PayPalActivityLauncherInput input) {
        this.manager = manager;
        // PayPal registrations never store a card.
        this.storeCard = false;
        this.payPalInput = input;
    }


    @Override
    public final void run() {
        // If both inputs were set, the card input wins.
        if (cardInput != null) {
            this.cardInput.registerPayment(this.storeCard, new CardRedirectCallback(this));
        } else if (payPalInput != null) {
            this.payPalInput.registerPayment(new PayPalRedirectCallback(this));

        } else { // No launcher input: register through the SDK's payment handler

            if (PiaSDK.getInstance().getRegisterPaymentHandler() != null) {
                TransactionInfo transactionInfo = PiaSDK.getInstance().getRegisterPaymentHandler().doRegisterPaymentRequest(storeCard);
                PaymentResultListener resultListener = this.manager.listener;
                if (resultListener != null)
                    resultListener.onTransactionInfo(transactionInfo);
            } else {
                // With no handler the listener still receives null, the same signal as a failed
                // registration.
                PaymentResultListener resultListener = this.manager.listener;
                if (resultListener != null)
                    resultListener.onTransactionInfo(null);
            }
        }
    }
}
