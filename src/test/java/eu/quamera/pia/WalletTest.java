/*
 * Drives mobile wallet payments through the example host under Robolectric and checks what the
 * host's wallet listener callbacks store in host.result. Most tests install a fake wallet app,
 * have the host start the payment, and open the app switch screen the SDK started with
 * startActivity. They then either pay in the wallet, come back without paying, or let registration
 * fail. Other tests check that starts are refused when the wallet app is missing or a payment
 * screen runs, that redirects reach the host through manifest meta-data once the SDK's static
 * listener is cleared, and that the deprecated bundle starts return a PiaResult.
 */
package eu.quamera.pia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import eu.quamera.pia.data.exception.PiaErrorCode;
import eu.quamera.pia.data.model.PiaResult;
import eu.quamera.pia.ui.main.PiaActivity;
import eu.quamera.pia.ui.wallet.WalletPaymentActivity;
import eu.quamera.pia.wallets.HostApp;
import eu.quamera.pia.wallets.MobileWallet;
import eu.quamera.pia.wallets.PiASDK;
import example.MerchantActivity;
import example.Sdk;
import example.WalletApp;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void noScreenRuns() {
        // The SDK keeps the running payment screen in static state, and a running screen makes
        // payWithWallet refuse (see noSwitchWhileAPaymentScreenRuns), so it is cleared before each
        // test.
        PiASDK.setCurrentRunningActivity(null);
    }

    /**
     * Installs the wallet under its lower-cased enum name as URI scheme (VIPPS gives "vipps"),
     * asserts that the SDK accepts the start, and builds the AppSwitchActivity it started; callers
     * then await the ACTION_VIEW intent that opens the wallet.
     */
    static ActivityController<Activity> switchToWallet(MerchantActivity host, MobileWallet wallet) throws Exception {
        WalletApp.install(wallet, wallet.name().toLowerCase());
        assertTrue(host.payWithWallet(wallet));
        return Sdk.openAppSwitch();
    }

    @Test
    public void walletPaymentRedirectsBack() throws Exception {
        MerchantActivity host = Sdk.host();
        ActivityController<Activity> appSwitch = switchToWallet(host, MobileWallet.VIPPS);
        Intent opened = Sdk.awaitWalletOpened();
        // The scheme comes from the wallet URL that MerchantActivity.walletUrl builds after the
        // background registration, so it matches the installed app.
        assertEquals("vipps", opened.getData().getScheme());
        // The wallet app opens its redirect, which reaches the app switch screen as a new intent;
        // that screen calls onMobileWalletRedirect on the host and finishes.
        Sdk.payInWallet(opened, appSwitch);
        assertEquals("wallet redirect: VIPPS", host.result);
        assertTrue(appSwitch.get().isFinishing());
    }

    @Test
    public void returningWithoutPayingIsAnInterruption() throws Exception {
        MerchantActivity host = Sdk.host();
        ActivityController<Activity> appSwitch = switchToWallet(host, MobileWallet.SWISH);
        Sdk.awaitWalletOpened();
        // Pausing and resuming the app switch screen without a redirect intent is the user
        // returning from the wallet unpaid, which the SDK reports as an interruption.
        appSwitch.pause().resume();
        Sdk.idle();
        assertEquals("wallet interrupted: SWISH", host.result);
    }

    @Test
    public void failedRegistrationIsReported() throws Exception {
        MerchantActivity host = Sdk.host();
        // With an empty merchant id the registration fails, so registerPayment passes the
        // IOException message to failureWithError, and the SDK reports INVALID_WALLET_URL.
        host.merchantId = "";
        switchToWallet(host, MobileWallet.VIPPS);
        // The failure arrives from the registration thread, so the main looper is run until the
        // result is set.
        Sdk.await(() -> host.result != null);
        assertTrue(host.result.toString(), host.result.toString().startsWith("wallet failure: VIPPS INVALID_WALLET_URL"));
    }

    @Test
    public void missingWalletAppIsRefused() throws Exception {
        MerchantActivity host = Sdk.host();
        // With no wallet app installed, the Vipps start is refused at once, while the MobilePay
        // start is accepted and its app switch screen reports WALLET_APP_NOT_FOUND instead.
        assertFalse(host.payWithWallet(MobileWallet.VIPPS));
        assertTrue(host.payWithWallet(MobileWallet.MOBILEPAY));
        Sdk.openAppSwitch();
        Sdk.await(() -> host.result != null);
        assertTrue(host.result.toString(), host.result.toString().startsWith("wallet failure: MOBILEPAY WALLET_APP_NOT_FOUND"));
    }

    @Test
    public void noSwitchWhileAPaymentScreenRuns() {
        MerchantActivity host = Sdk.host();
        WalletApp.install(MobileWallet.VIPPS, "vipps");
        host.payWithNewCard(true);
        Sdk.open(host, PiaActivity.class);
        // The card screen opened just above still runs, so the wallet start is refused although
        // the Vipps app is installed.
        assertFalse(host.payWithWallet(MobileWallet.VIPPS));
    }

    @Test
    public void redirectsGoToTheHostWhenItsListenerIsGone() throws Exception {
        MerchantActivity host = Sdk.host();
        ActivityController<Activity> appSwitch = switchToWallet(host, MobileWallet.VIPPS);
        Intent opened = Sdk.awaitWalletOpened();
        Field listener = HostApp.class.getDeclaredField("appSwitchListener");
        listener.setAccessible(true);
        // Clearing the static appSwitchListener by reflection leaves the SDK with no listener, so
        // the redirect must be routed to the class named in the application's meta-data.
        listener.set(null, null);
        Bundle metaData = new Bundle();
        metaData.putString(HostApp.REDIRECT_RECEIVER_META_DATA_PREFIX + "VIPPS", MerchantActivity.class.getName());
        // Robolectric's package info holds the manifest meta-data, keyed by the SDK's prefix plus
        // the wallet name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
        Sdk.payInWallet(opened, appSwitch);
        Intent hostIntent = Sdk.nextStarted(MerchantActivity.class.getName());
        // The app switch screen now starts MerchantActivity with the redirect; handing that intent
        // back calls onMobileWalletRedirect and returns true, while an unrelated URI returns
        // false.
        assertTrue(PiaSDK.willHandleRedirectWithIntent(hostIntent, host));
        assertEquals("wallet redirect: VIPPS", host.result);
        assertFalse(PiaSDK.willHandleRedirectWithIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("merchant://other")), host));
    }

    @Test
    public void bundleStartsReturnAPiaResult() throws Exception {
        for (MobileWallet wallet : new MobileWallet[]{MobileWallet.VIPPS, MobileWallet.SWISH}) {
            MerchantActivity host = Sdk.host();
            WalletApp.install(wallet, wallet.name().toLowerCase());
            host.walletWithBundle(wallet);
            Sdk.Screen<WalletPaymentActivity> screen = Sdk.open(host, WalletPaymentActivity.class);
            ActivityController<Activity> appSwitch = Sdk.openAppSwitch();
            Sdk.payInWallet(Sdk.awaitWalletOpened(), appSwitch);
            // The finished WalletPaymentActivity's result goes to the host's onActivityResult,
            // which stores the PiaResult extra.
            screen.returnResult();
            assertTrue(((PiaResult) host.result).isSuccess());
        }
        MerchantActivity host = Sdk.host();
        host.walletWithBundle(MobileWallet.VIPPS);
        // An empty merchant id makes doRegisterPaymentRequest return null, so the screen finishes
        // by itself with TRANSACTION_INFO_NULL.
        host.merchantId = "";
        Sdk.Screen<WalletPaymentActivity> screen = Sdk.open(host, WalletPaymentActivity.class);
        Sdk.openAppSwitch();
        Sdk.await(screen.activity::isFinishing);
        screen.returnResult();
        assertEquals(PiaErrorCode.TRANSACTION_INFO_NULL, ((PiaResult) host.result).getError().getCode());
    }
}
