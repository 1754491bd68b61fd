package cardflow;

import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.PostCardDataResponse;

/**
 * Implemented by clients of {@link CardPaymentManager} in order to receive the two results associated with a payment:
 * <p>
 * <p>The result of the initial step of a payment (the transaction info)</p>
 * <p>The result of the final step of a payment</p>
 */
public interface PaymentResultListener {

    /**
     * Receives the transaction information once the payment has been registered. The transaction information
     * is null if an error occurs during the operation.
     *
     * @param transactionInfo the transaction information
     */
    void onTransactionInfo(TransactionInfo transactionInfo);

    /**
     * This final callback will be triggered upon completing the transaction.
     *
     * @param postCardDataResponse the response which indicates if the payment has been completed or not.
     */
    void onCardDataResponse(PostCardDataResponse postCardDataResponse);
}
