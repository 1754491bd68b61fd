package card.payment;

import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.PostCardDataResponse;

/**
 * Callback interface for generic payment results.
 */
@Deprecated
public interface PaymentResultCallbacks {

    /**
     * Listener for payment results.
     */
    interface ResultListener {

        /**
         * Handles the result of the card data submission.
         *
         * @param cardDataResponse Response from submitting the card data.
         */
        void onCardDataResponse(PostCardDataResponse cardDataResponse);

        /**
         * Handles the result of a transaction registration.
         *
         * @param transaction Transaction information, or null if the registration failed.
         */
        void onTransactionResult(TransactionInfo transaction);

    }

}
