/*
 * The example host app: a short merchant app that starts the SDK's flows and prints the result
 * that comes back. Its registrations register the payment at the merchant's backend (here the
 * gateway stand-in's /register) from a background thread, as a backend call would.
 */
package example;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.RegisterPaymentHandler;
import eu.quamera.pia.card.CardPaymentRegistration;
import eu.quamera.pia.card.CardProcess;
import eu.quamera.pia.card.CardProcessActivityLauncherInput;
import eu.quamera.pia.card.CardProcessActivityResultContract;
import eu.quamera.pia.card.CardTokenPaymentRegistration;
import eu.quamera.pia.card.CardTokenizationRegistration;
import eu.quamera.pia.card.MerchantDetails;
import eu.quamera.pia.card.PayPalActivityLauncherInput;
import eu.quamera.pia.card.PayPalActivityResultContract;
import eu.quamera.pia.card.PayPalPaymentRegistration;
import eu.quamera.pia.card.PaytrailActivityLauncherInput;
import eu.quamera.pia.card.PaytrailActivityResultContract;
import eu.quamera.pia.card.PaytrailPaymentRegistration;
import eu.quamera.pia.card.TransactionCallback;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.MerchantInfo;
import eu.quamera.pia.data.model.OrderInfo;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.data.model.TokenCardInfo;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.wallets.MobileWallet;
import eu.quamera.pia.wallets.MobileWalletError;
import eu.quamera.pia.wallets.MobileWalletListener;
import eu.quamera.pia.wallets.PaymentProcess;
import eu.quamera.pia.wallets.WalletPaymentRegistration;
import eu.quamera.pia.wallets.WalletURLCallback;

/**
 * The host example: each start sets method, and token or wallet where used, before calling the
 * SDK, because registerAtBackend, walletUrl and doRegisterPaymentRequest read those fields when
 * the SDK calls back.
 */
public class MerchantActivity extends AppCompatActivity implements CardPaymentRegistration,
        CardTokenizationRegistration, CardTokenPaymentRegistration, PayPalPaymentRegistration,
        PaytrailPaymentRegistration, RegisterPaymentHandler, WalletPaymentRegistration, MobileWalletListener {

    /**
     * Given to the SDK with each registered transaction and sent to the backend as redirectUrl.
     */
    public static final String REDIRECT_URL = "https://merchant.example/return";
    /**
     * Sent as cancelUrl for every method but paytrail, and part of the TransactionInfo that
     * doRegisterPaymentRequest returns for non-wallet methods.
     */
    public static final String CANCEL_URL = "http://localhost/redirectCancel.php";

    /**
     * Tests set this to the empty string to make registration fail.
     */
    public String merchantId = "merchant-1";
    public OrderInfo order = new OrderInfo(10.5, "EUR");
    /** What the next registration registers: card, token, paypal, paytrail (which has no cancel URL) or wallet. */
    public String method = "card";
    /**
     * Sent as the token parameter of each registration while non-null.
     */
    public String token;
    /**
     * walletUrl uses its name as URI scheme, so it is set before the SDK asks for registration.
     */
    public MobileWallet wallet;
    /** The last result: a ProcessResult, or the PiaResult of a bundle start. */
    public Object result;

    ActivityResultLauncher<CardProcessActivityLauncherInput> cardLauncher;
    ActivityResultLauncher<PayPalActivityLauncherInput> payPalLauncher;
    ActivityResultLauncher<PaytrailActivityLauncherInput> paytrailLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registerForActivityResult calls are made in onCreate, before the activity is
        // started, as AndroidX requires; each launcher hands its contract's parsed result to show.
        cardLauncher = registerForActivityResult(new CardProcessActivityResultContract(), this::show);
        payPalLauncher = registerForActivityResult(new PayPalActivityResultContract(), this::show);
        paytrailLauncher = registerForActivityResult(new PaytrailActivityResultContract(), this::show);
        // Started as the wallet's redirect receiver when the SDK's listener was gone.
        PiaSDK.willHandleRedirectWithIntent(getIntent(), this);
    }

    private void show(Object result) {
        this.result = result;
        // A PiaResult is printed by its success flag and error; anything else prints through
        // toString.
        System.out.println("Result: " + (result instanceof PiaResult ? "PiaResult(success=" + ((PiaResult) result).isSuccess()
                + ", error=" + ((PiaResult) result).getError() + ")" : result));
    }

    private MerchantDetails merchant() {
        // Built when a start runs, so a later change to merchantId affects only later starts.
        return new MerchantDetails(Pair.create(merchantId, PiaSDK.Environment.TEST));
    }

    public void payWithNewCard(boolean cvcRequired) {
        method = "card";
        PiaSDK.startCardProcessActivity(cardLauncher, new CardProcess.CardPayment(merchant(), order, (CardPaymentRegistration) this), cvcRequired);
    }

    public void saveCard() {
        method = "card";
        // Tokenization takes no order and always passes true for the CVC flag.
        PiaSDK.startCardProcessActivity(cardLauncher, new CardProcess.CardTokenization(merchant(), (CardTokenizationRegistration) this), true);
    }

    public void payWithSBusinessCard() {
        method = "card";
        PiaSDK.startSBusinessCardProcessActivity(cardLauncher, new CardProcess.CardPayment(merchant(), order, (CardPaymentRegistration) this), true);
    }

    public void payWithSavedCard(TokenCardInfo card) {
        method = "token";
        token = card.getTokenId();
        // The saved card's own CVC flag decides whether the screen asks for the security code.
        PiaSDK.startCardProcessActivity(cardLauncher, new CardProcess.TokenizedCardPayment(merchant(), order, card, (CardTokenPaymentRegistration) this), card.getCVCRequired());
    }

    public void payWithPayPal() {
        method = "paypal";
        // PayPal and Paytrail take the merchant pair directly, with this activity as their
        // registration.
        PiaSDK.startPayPalPayment(payPalLauncher, Pair.create(merchantId, PiaSDK.Environment.TEST), this);
    }

    public void payWithPaytrail() {
        method = "paytrail";
        PiaSDK.startPaytrailPayment(paytrailLauncher, Pair.create(merchantId, PiaSDK.Environment.TEST), this);
    }

    /** The deprecated bundle start; a card in the bundle pays with that saved card. */
    public void startWithBundle(TokenCardInfo card) {
        // Bundle starts bypass the launchers; their result comes back through onActivityResult.
        method = card == null ? "card" : "token";
        token = card == null ? null : card.getTokenId();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PiaSDK.BUNDLE_MERCHANT_INFO, new MerchantInfo(merchantId, true, true));
        bundle.putParcelable(PiaSDK.BUNDLE_ORDER_INFO, order);
        if (card != null) bundle.putParcelable(PiaSDK.BUNDLE_TOKEN_CARD_INFO, card);
        // This activity is also the RegisterPaymentHandler, so the SDK gets its transaction from
        // doRegisterPaymentRequest.
        PiaSDK.getInstance().start(this, bundle, this);
    }

    public void payPalWithBundle() {
        method = "paypal";
        Bundle bundle = new Bundle();
        bundle.putParcelable(PiaSDK.BUNDLE_MERCHANT_INFO, new MerchantInfo(merchantId, true));
        PiaSDK.getInstance().startPayPalProcess(this, bundle, this);
    }

    /** The deprecated Paytrail start takes a transaction the merchant registered already. */
    public void paytrailWithBundle() throws IOException {
        method = "paytrail";
        Bundle bundle = new Bundle();
        bundle.putParcelable(PiaSDK.BUNDLE_MERCHANT_INFO, new MerchantInfo(merchantId, true));
        // The registration runs on the calling thread before the screen starts; a refused
        // registration throws IOException to the caller and no screen opens.
        bundle.putParcelable(PiaSDK.BUNDLE_TRANSACTION_INFO, new TransactionInfo(registerAtBackend(false), REDIRECT_URL));
        PiaSDK.getInstance().startPaytrailProcess(this, bundle);
    }

    public boolean payWithWallet(MobileWallet wallet) {
        method = "wallet";
        this.wallet = wallet;
        // Returns the SDK's answer; tests show false when the wallet app is missing or a payment
        // screen runs.
        return PiaSDK.initiateMobileWallet(new PaymentProcess.WalletPayment(this, wallet, this), true, this);
    }

    /** The deprecated wallet starts: Vipps, or Swish. */
    public void walletWithBundle(MobileWallet wallet) {
        method = "wallet";
        this.wallet = wallet;
        Bundle bundle = new Bundle();
        bundle.putParcelable(PiaSDK.BUNDLE_MERCHANT_INFO, new MerchantInfo(merchantId, true));
        // Only SWISH takes the Swish start; any other wallet goes to the Vipps start.
        if (wallet == MobileWallet.SWISH) PiaSDK.getInstance().startSwishProcess(this, bundle, this);
        else PiaSDK.getInstance().startVippsProcess(this, bundle, this);
    }

    @Override
    public void registerPayment(WalletURLCallback callback) {
        // Runs on a new thread so the main looper stays free; the callback is called from this
        // thread, and tests run the looper until the result arrives.
        new Thread(() -> {
            try {
                callback.successWithWalletURL(walletUrl(registerAtBackend(false)));
            } catch (IOException e) {
                // The message is the IOException text, such as "registration refused: 400" for a
                // non-200 answer.
                callback.failureWithError(e.getMessage());
            }
        }).start();
    }

    /** The wallet URL the backend gets for a wallet payment; the wallet opens its redirect when done. */
    Uri walletUrl(String transactionId) {
        return Uri.parse(wallet.name().toLowerCase(Locale.ROOT).replace("_test", "") + "://pay?transactionId=" + transactionId
                + "&redirect=" + enc("merchant://return?transactionId=" + transactionId));
    }

    @Override
    public void onMobileWalletRedirect(MobileWallet wallet) {
        // The listener callbacks store plain strings that the tests compare exactly or by prefix.
        show("wallet redirect: " + wallet);
    }

    @Override
    public void onMobileWalletRedirectInterrupted(MobileWallet wallet) {
        show("wallet interrupted: " + wallet);
    }

    @Override
    public void onMobileWalletAppSwitchFailure(MobileWallet wallet, MobileWalletError error) {
        // The failure string holds the wallet, the error's toString and its description, so tests
        // match it by prefix.
        show("wallet failure: " + wallet + " " + error + " (" + error.getDescription() + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes from PIA_SDK_REQUEST to PIA_PAYTRAIL_REQUEST come from the bundle starts;
        // a result with no intent is printed as cancelled with its result code, otherwise the
        // BUNDLE_COMPLETE_RESULT extra is shown.
        if (requestCode >= PiaSDK.PIA_SDK_REQUEST && requestCode <= PiaSDK.PIA_PAYTRAIL_REQUEST) show(data == null ? "cancelled (result code " + resultCode + ")" : data.getParcelableExtra(PiaSDK.BUNDLE_COMPLETE_RESULT));
    }

    @Override
    public void registerPayment(boolean shouldStoreCard, TransactionCallback transactionCallback) {
        // Card flows pass the shouldStoreCard flag through to the registration.
        register(shouldStoreCard, transactionCallback);
    }

    @Override
    public void registerPayment(TransactionCallback transactionCallback) {
        // Flows that register through the single-argument interfaces never store the card.
        register(false, transactionCallback);
    }

    private void register(boolean storeCard, TransactionCallback callback) {
        new Thread(() -> {
            try {
                // Every successful registration gets the same REDIRECT_URL.
                callback.successWithTransactionIDAndRedirectURL(registerAtBackend(storeCard), Uri.parse(REDIRECT_URL));
            } catch (IOException e) {
                // Any IOException reaches the SDK as GENERIC_ERROR with the exception's message.
                callback.failureWithError(new PiaError(PiaErrorCode.GENERIC_ERROR, e.getMessage()));
            }
        }).start();
    }

    @Override
    public TransactionInfo doRegisterPaymentRequest(boolean storeCard) {
        try {
            String id = registerAtBackend(storeCard);
            // A wallet transaction carries only the wallet URL, built from the registered id.
            if (method.equals("wallet")) return new TransactionInfo(walletUrl(id).toString());
            return new TransactionInfo(id, REDIRECT_URL, CANCEL_URL);
        } catch (IOException e) {
            // A failed registration returns null, which the SDK reports as TRANSACTION_INFO_NULL
            // (see WalletTest).
            return null;
        }
    }

    /** Registers the transaction at the backend and returns its id. */
    public String registerAtBackend(boolean storeCard) throws IOException {
        // With defaults this gives
        // merchantId=merchant-1&amount=10.5&currency=EUR&redirectUrl=...&cancelUrl=...&method=card&storeCard=false;
        // paytrail drops cancelUrl, and token is appended only when set.
        String form = "merchantId=" + enc(merchantId) + "&amount=" + order.getAmount() + "&currency=" + enc(order.getCurrency())
                + "&redirectUrl=" + enc(REDIRECT_URL) + (method.equals("paytrail") ? "" : "&cancelUrl=" + enc(CANCEL_URL)) + "&method=" + method
                + "&storeCard=" + storeCard + (token == null ? "" : "&token=" + enc(token));
        // pia.gateway.url is set by Sdk.startGateway and ends in "/", so it must have run first,
        // as Sdk.host ensures.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pia.gateway.url") + "register").openConnection();
        // Enabling output and writing the body makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 becomes an IOException, which each caller turns into its own
        // failure.
        if (connection.getResponseCode() != 200) throw new IOException("registration refused: " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The whole response body, decoded as UTF-8 and not trimmed, is the transaction id.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String enc(String value) {
        // Form encoding in UTF-8: reserved characters become %XX escapes and spaces become "+".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
