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

public class MerchantActivity extends AppCompatActivity implements CardPaymentRegistration,
        CardTokenizationRegistration, CardTokenPaymentRegistration, PayPalPaymentRegistration,
        PaytrailPaymentRegistration, RegisterPaymentHandler {

    public static final String REDIRECT_URL = "https://merchant.example/return";
    public static final String CANCEL_URL = "http://localhost/redirectCancel.php";

    public String merchantId = "merchant-1";
    public OrderInfo order = new OrderInfo(10.5, "EUR");
    /** What the next registration registers: card, token, paypal or paytrail (which has no cancel URL). */
    public String method = "card";
    public String token;
    /** The last result: a ProcessResult, or the PiaResult of a bundle start. */
    public Object result;

    ActivityResultLauncher<CardProcessActivityLauncherInput> cardLauncher;
    ActivityResultLauncher<PayPalActivityLauncherInput> payPalLauncher;
    ActivityResultLauncher<PaytrailActivityLauncherInput> paytrailLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardLauncher = registerForActivityResult(new CardProcessActivityResultContract(), this::show);
        payPalLauncher = registerForActivityResult(new PayPalActivityResultContract(), this::show);
        paytrailLauncher = registerForActivityResult(new PaytrailActivityResultContract(), this::show);
    }

    private void show(Object result) {
        this.result = result;
        System.out.println("Result: " + (result instanceof PiaResult ? "PiaResult(success=" + ((PiaResult) result).isSuccess()
                + ", error=" + ((PiaResult) result).getError() + ")" : result));
    }

    private MerchantDetails merchant() {
        return new MerchantDetails(Pair.create(merchantId, PiaSDK.Environment.TEST));
    }

    public void payWithNewCard(boolean cvcRequired) {
        method = "card";
        PiaSDK.startCardProcessActivity(cardLauncher, new CardProcess.CardPayment(merchant(), order, (CardPaymentRegistration) this), cvcRequired);
    }

    public void saveCard() {
        method = "card";
        PiaSDK.startCardProcessActivity(cardLauncher, new CardProcess.CardTokenization(merchant(), (CardTokenizationRegistration) this), true);
    }

    public void payWithSBusinessCard() {
        method = "card";
        PiaSDK.startSBusinessCardProcessActivity(cardLauncher, new CardProcess.CardPayment(merchant(), order, (CardPaymentRegistration) this), true);
    }

    public void payWithSavedCard(TokenCardInfo card) {
        method = "token";
        token = card.getTokenId();
        PiaSDK.startCardProcessActivity(cardLauncher, new CardProcess.TokenizedCardPayment(merchant(), order, card, (CardTokenPaymentRegistration) this), card.getCVCRequired());
    }

    public void payWithPayPal() {
        method = "paypal";
        PiaSDK.startPayPalPayment(payPalLauncher, Pair.create(merchantId, PiaSDK.Environment.TEST), this);
    }

    public void payWithPaytrail() {
        method = "paytrail";
        PiaSDK.startPaytrailPayment(paytrailLauncher, Pair.create(merchantId, PiaSDK.Environment.TEST), this);
    }

    /** The deprecated bundle start; a card in the bundle pays with that saved card. */
    public void startWithBundle(TokenCardInfo card) {
        method = card == null ? "card" : "token";
        token = card == null ? null : card.getTokenId();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PiaSDK.BUNDLE_MERCHANT_INFO, new MerchantInfo(merchantId, true, true));
        bundle.putParcelable(PiaSDK.BUNDLE_ORDER_INFO, order);
        if (card != null) bundle.putParcelable(PiaSDK.BUNDLE_TOKEN_CARD_INFO, card);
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
        bundle.putParcelable(PiaSDK.BUNDLE_TRANSACTION_INFO, new TransactionInfo(registerAtBackend(false), REDIRECT_URL));
        PiaSDK.getInstance().startPaytrailProcess(this, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= PiaSDK.PIA_SDK_REQUEST && requestCode <= PiaSDK.PIA_PAYTRAIL_REQUEST) show(data == null ? "cancelled (result code " + resultCode + ")" : data.getParcelableExtra(PiaSDK.BUNDLE_COMPLETE_RESULT));
    }

    @Override
    public void registerPayment(boolean shouldStoreCard, TransactionCallback transactionCallback) {
        register(shouldStoreCard, transactionCallback);
    }

    @Override
    public void registerPayment(TransactionCallback transactionCallback) {
        register(false, transactionCallback);
    }

    private void register(boolean storeCard, TransactionCallback callback) {
        new Thread(() -> {
            try {
                callback.successWithTransactionIDAndRedirectURL(registerAtBackend(storeCard), Uri.parse(REDIRECT_URL));
            } catch (IOException e) {
                callback.failureWithError(new PiaError(PiaErrorCode.GENERIC_ERROR, e.getMessage()));
            }
        }).start();
    }

    @Override
    public TransactionInfo doRegisterPaymentRequest(boolean storeCard) {
        try {
            return new TransactionInfo(registerAtBackend(storeCard), REDIRECT_URL, CANCEL_URL);
        } catch (IOException e) {
            return null;
        }
    }

    /** Registers the transaction at the backend and returns its id. */
    public String registerAtBackend(boolean storeCard) throws IOException {
        String form = "merchantId=" + enc(merchantId) + "&amount=" + order.getAmount() + "&currency=" + enc(order.getCurrency())
                + "&redirectUrl=" + enc(REDIRECT_URL) + (method.equals("paytrail") ? "" : "&cancelUrl=" + enc(CANCEL_URL)) + "&method=" + method
                + "&storeCard=" + storeCard + (token == null ? "" : "&token=" + enc(token));
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pia.gateway.url") + "register").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) throw new IOException("registration refused: " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
