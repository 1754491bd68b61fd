/*
 * The bundle-started Vipps or Swish payment: it registers through the RegisterPaymentHandler (a
 * TransactionInfo with a wallet URL, unless the bundle brought one), switches to the wallet app
 * through the mobile wallet flow, and returns a PiaResult under BUNDLE_COMPLETE_RESULT.
 */
package eu.quamera.pia.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import config.FeatureFlags;
import config.PiaMode;
import eu.quamera.pia.PiaSDK;
import eu.quamera.pia.data.exception.PiaError;
import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.data.model.TransactionInfo;
import eu.quamera.pia.wallets.MobileWallet;
import eu.quamera.pia.wallets.MobileWalletError;
import eu.quamera.pia.wallets.MobileWalletListener;
import eu.quamera.pia.wallets.PaymentProcess;
import eu.quamera.pia.wallets.PiASDK;
import eu.quamera.pia.wallets.WalletPaymentRegistration;

@Deprecated
public class WalletPaymentActivity extends Activity implements MobileWalletListener {

    /**
     * Why the registration failed, when it did.
     */
    private PiaErrorCode registrationError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation this returns at once, so the registration thread and the wallet switch are
        // not started a second time.
        if (savedInstanceState != null) return;
        // Any mode other than PAY_WITH_SWISH picks Vipps.
        MobileWallet wallet = PiaSDK.getInstance().getPiaMode() == PiaMode.PAY_WITH_SWISH ? MobileWallet.SWISH : MobileWallet.VIPPS;
        // The registration runs on its own thread because the bundle start's handler registers
        // synchronously, and it answers only through the callback.
        WalletPaymentRegistration registration = callback -> new Thread(() -> {
            TransactionInfo info = getIntent().getParcelableExtra(PiaSDK.BUNDLE_TRANSACTION_INFO);
            // A transaction brought in the bundle is used first; only without one is the handler
            // asked, always with storeCard false.
            if (info == null) info = PiaSDK.getInstance().getRegisterPaymentHandler().doRegisterPaymentRequest(false);
            if (info == null) {
                // The cause is recorded before the failure callback is called, because
                // onMobileWalletAppSwitchFailure reads it to choose the reported code.
                registrationError = PiaErrorCode.TRANSACTION_INFO_NULL;
                callback.failureWithError(null);
            } else if (info.getWalletUrl() == null) {
                // A registered transaction without a wallet URL counts as an error of the chosen
                // wallet, for example VIPPS_ERROR when Vipps was picked.
                registrationError = wallet == MobileWallet.SWISH ? PiaErrorCode.SWISH_ERROR : PiaErrorCode.VIPPS_ERROR;
                callback.failureWithError(info);
            } else {
                callback.successWithWalletURL(Uri.parse(info.getWalletUrl()));
            }
        }).start();
        // A false return ends the screen straight away with WALLET_APP_NOT_FOUND.
        if (!PiASDK.initiateMobileWallet(new PaymentProcess.WalletPayment(this, wallet, this), FeatureFlags.testMode, registration)) {
            finishWith(new PiaResult(false, new PiaError(PiaErrorCode.WALLET_APP_NOT_FOUND)));
        }
    }

    private void finishWith(PiaResult piaResult) {
        // Both successes and failures use RESULT_OK; the outcome travels in the PiaResult extra.
        setResult(RESULT_OK, new Intent().putExtra(PiaSDK.BUNDLE_COMPLETE_RESULT, piaResult));
        finish();
    }

    @Override
    public void onMobileWalletRedirect(MobileWallet wallet) {
        finishWith(new PiaResult(true));
    }

    @Override
    public void onMobileWalletRedirectInterrupted(MobileWallet wallet) {
        finishWith(new PiaResult(false, new PiaError(PiaErrorCode.WALLET_PAYMENT_INTERRUPTED)));
    }

    @Override
    public void onMobileWalletAppSwitchFailure(MobileWallet wallet, MobileWalletError error) {
        // For WALLET_APP_NOT_FOUND, or when no registration cause was recorded, the code is
        // WALLET_APP_NOT_FOUND. Any other wallet error with a recorded VIPPS_ERROR reports
        // VIPPS_ERROR. The description always comes from the wallet error.
        PiaErrorCode code = error == MobileWalletError.WALLET_APP_NOT_FOUND || registrationError == null
                ? PiaErrorCode.WALLET_APP_NOT_FOUND : registrationError;
        finishWith(new PiaResult(false, new PiaError(code, error.getDescription())));
    }

    @Override
    public void onBackPressed() {
        // Back sets RESULT_CANCELED with no BUNDLE_COMPLETE_RESULT extra, unlike finishWith.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
