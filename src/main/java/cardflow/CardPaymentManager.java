/*
 * Posts card data for a registered transaction and routes the asynchronous answer back to the
 * listener. The constructor creates the process-wide ApiClient on first use, keeps it, and
 * builds one CardResponseForwarder bound to this manager. Each post enqueues a CardDataCallback
 * wrapping that forwarder, which passes the response on to whichever listener is set when it
 * arrives. postCardDataRequest picks one of three service calls: no card and no CVC, no card with
 * a CVC, or full card details.
 */
package cardflow;

import android.util.Log;

import card.CardBrand;

import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.card.CardScheme;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.Card;

import java.text.SimpleDateFormat;

import gateway.ApiClient;
import gateway.CardDataCallback;

/**
 * Receives payment method info, business info and responds with a transaction info and/or a payment result.
 */
public final class CardPaymentManager {

    private final static String TAG = "CardPaymentManager";

    public static int requestCounter = 0;

    /**
     * The shared payment state, holding the service used to post the card data.
     */
    public final ApiClient apiService;

    /**
     * The listener to notify upon a transaction info result and final payment result.
     */
    public PaymentResultListener listener;

    /**
     * The adapter to the card data responses.
     */
    public final CardResponseForwarder responseForwarder;

    public CardPaymentManager() {
        // Created on first use and then shared by every later manager.
        if (ApiClient.instance == null) {
            ApiClient.instance = new ApiClient();
        }
        apiService = ApiClient.instance;
        responseForwarder = new CardResponseForwarder(this);
    }

    /**
     * Posts the card data of the transaction.
     *
     * @param merchant        The merchant info
     * @param transactionInfo The transaction info
     * @param card            (Optional, depends on payment method type). The card info.
     * @param cvc             (Optional, depends on payment method type). The cvc.
     */
    public final void postCardDataRequest(MerchantInfo merchant, TransactionInfo transactionInfo, Card card, String cvc) {
        // The CVC is masked: null logs "null", three digits log "***", four digits log "****", and
        // any other length logs "***".
        Log.d(TAG, "[postCardDataRequest] [card: " + card + "; merchant: " + merchant + "; transactionInfo: " + transactionInfo + "; cvc: " + (cvc == null ? "null" : "***" + (cvc.length() == 4 ? "*" : "")) + "]");
        if (card == null) {
            // Null and empty CVC both select the overload without a CVC; merchant and
            // transactionInfo must be non-null in every branch.
            if (cvc == null || cvc.equals(""))
                apiService.service.postCardData(PiaSDK.platformTag(), transactionInfo.getTransactionId(), merchant.getMerchantId()).enqueue(new CardDataCallback(responseForwarder, transactionInfo));
            else
                apiService.service.postCardData(PiaSDK.platformTag(), transactionInfo.getTransactionId(), cvc, merchant.getMerchantId()).enqueue(new CardDataCallback(responseForwarder, transactionInfo));
        } else {
            String cardExpireDate = new SimpleDateFormat("MMyy").format(card.getExpiryDate());
            String label = null;
            // A label of "3" is sent only for PANs beginning with 4571 when CardScheme reports
            // CO_BRANDED_DANKORT as excluded; in all other cases it stays null.
            if (card.getPan().startsWith("4571")) {
                if (CardScheme.Companion.excludesCard(CardBrand.CO_BRANDED_DANKORT)) {
                    label = "3";
                }
            }
            // The response goes through responseForwarder, so it reaches this manager's listener.
            apiService.service.postCardData(PiaSDK.platformTag(), card.getPan(), cardExpireDate, card.getSecurityCode(), transactionInfo.getTransactionId(), merchant.getMerchantId(), label).enqueue(new CardDataCallback(responseForwarder, transactionInfo));
        }
    }
}
