/*
 * Sends card data to the payment API and registers payments, and reports both kinds of result to a
 * single ResultListener. submitCardPayment picks one of three postCardData requests and enqueues
 * it with a CardDataCallback that wraps the shared PostCardCallback, which forwards responses to
 * onCardDataResponse. PaymentRegistrationTask registers a transaction through a card launcher, a
 * PayPal launcher or the SDK's register payment handler, and passes a TransactionInfo, or null on
 * failure, to onTransactionResult. Results are read against the listener set by setResultListener
 * at the moment they arrive, so any result that comes while it is null is dropped.
 */
package card.payment;

import android.net.Uri;
import android.os.Parcelable;

import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.card.CardProcessLauncherInput;
import eu.quamera.pia.card.CardScheme;
import eu.quamera.pia.card.PayPalActivityLauncherInput;
import eu.quamera.pia.card.TransactionCallback;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.network.model.Card;
import eu.quamera.pia.network.model.PostCardDataResponse;
import eu.quamera.pia.utils.LogUtils;

import card.CardBrand;

import gateway.ApiClient;
import gateway.CardDataCallback;
import gateway.ResponseCallback;

import java.text.SimpleDateFormat;

import retrofit2.Call;

/**
 * Submits card data to the payment api and registers payments through the launcher inputs
 * or the SDK's register payment handler.
 */
@Deprecated
public final class CardPaymentService implements PaymentResultCallbacks {

    public static int count;

    /**
     * Provides the shared api client.
     */
    public static final class ServiceLocator {

        /**
         * Returns the shared api client, creating it on first use.
         *
         * @return The api client which handles all networking requests.
         */
        public static ApiClient getInstance() {
            // Creates the client on the first call and stores it in ApiClient's static field, so
            // every later call and every service instance gets that same client.
            if (ApiClient.instance == null) {
                ApiClient.instance = new ApiClient();
            }
            return ApiClient.instance;
        }

    }

    // Api client which handles all networking requests to the web service.
    public final ApiClient api = ServiceLocator.getInstance();

    // Callback passed to the card data requests.
    public final PostCardCallback responseCallback = new PostCardCallback();

    // Listener notified of payment results.
    public ResultListener listener = null;

    /**
     * Neither constructor does any setup of its own; api and responseCallback come from their
     * field initializers.
     */
    @Deprecated
    public CardPaymentService() {
        this(0);
    }

    @Deprecated
    public CardPaymentService(int ignored) {
    }

    /**
     * Replaces any earlier listener. CardPaymentPresenter calls this from its own constructor, so
     * it becomes the target of every later result.
     */
    public final void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Submits a payment to the web service using the supplied information from the view.
     *
     * @param merchantInfo Merchant information.
     * @param transaction Transaction information.
     * @param card Card entered by user.
     * @param securityCode Security code entered by user.
     */
    public final void submitCardPayment(MerchantInfo merchantInfo, TransactionInfo transaction, Card card, String securityCode) {

        // Preconditions: transaction and merchantInfo must be non-null, since every branch reads
        // their ids, and a non-null card must have a non-null PAN for the prefix check.
        ApiClient client = api;
        PostCardCallback callback = this.responseCallback;

        Call<String> responseCall;
        CardDataCallback cardDataCallback;

        // With no card object the request refers to the transaction only; a null or empty security
        // code selects the overload without a code.
        if (card == null) {
            if (securityCode != null && !securityCode.equals("")) {
                responseCall = client.service.postCardData(PiaSDK.platformTag(), transaction.getTransactionId(), securityCode, merchantInfo.getMerchantId());
                cardDataCallback = new CardDataCallback(callback, transaction);
            } else {
                responseCall = client.service.postCardData(PiaSDK.platformTag(), transaction.getTransactionId(), merchantInfo.getMerchantId());
                cardDataCallback = new CardDataCallback(callback, transaction);
            }
        } else {
            // Formats the expiry as a two-digit month followed by a two-digit year, four
            // characters in all. A new formatter is created on each call.
            String expiryDate = new SimpleDateFormat("MMyy").format(card.getExpiryDate());
            // Stays null unless the PAN prefix matches and the scheme excludes the brand, so other
            // cards send no override.
            String cardTypeOverride = null;
            // Co-branded Dankort cards get a type override when the card scheme excludes them.
            if (card.getPan().startsWith("4571")) {
                if (CardScheme.Companion.excludesCard(CardBrand.CO_BRANDED_DANKORT)) {
                    cardTypeOverride = "3";
                } else {
                    cardTypeOverride = null;
                }
            }
            responseCall = client.service.postCardData(PiaSDK.platformTag(), card.getPan(), expiryDate, card.getSecurityCode(),
                    transaction.getTransactionId(), merchantInfo.getMerchantId(), cardTypeOverride);
            cardDataCallback = new CardDataCallback(callback, transaction);
        }

        // The call is asynchronous, so this method returns before any response. The result arrives
        // later through the callback, not as a return value.
        responseCall.enqueue(cardDataCallback);

    }

    /**
     * Registers the payment through the card or PayPal launcher input, or else through the SDK's
     * register payment handler, and reports the result to the listener.
     */
    @Deprecated
    public final class PaymentRegistrationTask implements Runnable {

        /**
         * Only one of the two launchers is set by either constructor, and run checks them in
         * order: card launcher, then PayPal launcher, then the SDK handler.
         */
        public final boolean saveCard;
        public CardProcessLauncherInput cardLauncher;
        public PayPalActivityLauncherInput paypalLauncher;
        public final CardPaymentService owner = CardPaymentService.this;

        @Deprecated
        public PaymentRegistrationTask(Boolean saveCard, CardProcessLauncherInput launcher) {
            // A null saveCard throws NullPointerException here, because it is unboxed into the
            // primitive field.
            this.saveCard = saveCard;
            this.cardLauncher = launcher;
        }

        @Deprecated
        public PaymentRegistrationTask(PayPalActivityLauncherInput launcher) {
            this.saveCard = false;
            this.paypalLauncher = launcher;
        }

        @Override
        public void run() {
            if(cardLauncher != null) {
                cardLauncher.registerPayment(saveCard, new TransactionCallback() {
                    @Override
                    public void successWithTransactionIDAndRedirectURL(String transactionId, Uri redirectURL) {
                        LogUtils.logI("CardPayRedirectURL " + redirectURL);
                        // The listener is read when the callback fires, not when the task starts,
                        // so a listener set or cleared in between is the one used.
                        ResultListener resultListener = owner.listener;
                        if (resultListener == null) return;
                        // redirectURL must be non-null, because toString is called on it. The
                        // TransactionInfo holds the id and the URL as a string.
                        resultListener.onTransactionResult(new TransactionInfo(transactionId, redirectURL.toString()));
                    }

                    @Override
                    public void failureWithError(Parcelable failureDetails) {
                        ResultListener resultListener = owner.listener;
                        if (resultListener == null) return;
                        // The failure details are discarded. The listener only sees null, which
                        // CardPaymentPresenter reports as a TRANSACTION_INFO_NULL error.
                        resultListener.onTransactionResult(null);
                    }
                });
            } else{
                if (paypalLauncher != null) {
                    paypalLauncher.registerPayment(new TransactionCallback() {
                        @Override
                        public void successWithTransactionIDAndRedirectURL(String transactionId, Uri redirectURL) {
                            LogUtils.logI("PayPalRedirectURL " + redirectURL);
                            ResultListener resultListener = owner.listener;
                            if (resultListener == null) return;
                            resultListener.onTransactionResult(new TransactionInfo(transactionId, redirectURL.toString()));
                        }

                        @Override
                        public void failureWithError(Parcelable failureDetails) {
                            ResultListener resultListener = owner.listener;
                            if (resultListener == null) return;
                            resultListener.onTransactionResult(null);
                        }
                    });

                }else{
                    // This fallback runs doRegisterPaymentRequest synchronously on the thread that
                    // runs this task, and forwards its result unchanged, including null.
                    if (PiaSDK.getInstance().getRegisterPaymentHandler() != null) {
                        TransactionInfo transactionInfo = PiaSDK.getInstance().getRegisterPaymentHandler().doRegisterPaymentRequest(saveCard);
                        ResultListener resultListener = owner.listener;
                        if (resultListener != null) resultListener.onTransactionResult(transactionInfo);

                    } else {
                        ResultListener resultListener = owner.listener;
                        // Without any launcher or handler, registration cannot happen, so the
                        // listener is told it failed.
                        if (resultListener != null) resultListener.onTransactionResult(null);
                    }
                }

            }
        }

    }

    /**
     * Callback passed to the card data requests of this service.
     */
    public final class PostCardCallback implements ResponseCallback<PostCardDataResponse> {

        public final CardPaymentService owner = CardPaymentService.this;

        @Override
        public void onResponse(PostCardDataResponse response) {
            PaymentResultCallbacks.ResultListener resultListener = owner.listener;
            // A response that arrives with no listener set is lost. CardPaymentPresenter, once
            // registered, posts it to the main thread or keeps it until a view attaches.
            if (resultListener != null) resultListener.onCardDataResponse(response);
        }
    }

}
