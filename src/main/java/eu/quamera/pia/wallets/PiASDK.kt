/*
 * The SDK's Kotlin core behind PiaSDK: the themes kept per night mode, the card, PayPal and
 * Paytrail launches, the SDK screen currently running, and the mobile wallet switch and its
 * redirect back to the host.
 */
package eu.quamera.pia.wallets

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import androidx.activity.result.ActivityResultLauncher
import app.tracked.TrackedReference
import config.FeatureFlags
import eu.quamera.pia.PiaSDK
import eu.quamera.pia.card.CardProcess
import eu.quamera.pia.card.CardProcessActivityLauncherInput
import eu.quamera.pia.card.MerchantDetails
import eu.quamera.pia.card.PayPalActivityLauncherInput
import eu.quamera.pia.card.PayPalPaymentRegistration
import eu.quamera.pia.card.PaytrailActivityLauncherInput
import eu.quamera.pia.card.PaytrailPaymentRegistration
import eu.quamera.pia.card.exhaustive
import eu.quamera.pia.ui.themes.NetsTheme
import eu.quamera.pia.ui.themes.PiaSDKTheme
import java.lang.ref.WeakReference

/**
 * Holds process-wide state. The themes map and the weak reference to the running screen last as
 * long as the process, and because the reference is weak, a screen that is collected stops
 * counting as in progress.
 */
object PiASDK {
    /**
     * Keyed by the mode value given to setThemeForUIMode, so a later call for the same mode
     * replaces the earlier theme. It is a plain HashMap with no locking.
     */
    val themes: MutableMap<Int, PiaSDKTheme> = HashMap()

    private var currentRunningActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun netsThemeForUIMode(mode: Int, context: Context): PiaSDKTheme =
        if (mode == Configuration.UI_MODE_NIGHT_YES) NetsTheme(context).getDark() else NetsTheme(context).getLight()

    @JvmStatic
    fun setThemeForUIMode(theme: PiaSDKTheme, mode: Int) {
        themes[mode] = theme
    }

    @JvmStatic
    fun startCardProcess(
        launcher: ActivityResultLauncher<CardProcessActivityLauncherInput>,
        cardProcess: CardProcess,
        cvcRequired: Boolean
    ) = launcher.launch(CardProcessActivityLauncherInput(cardProcess, cvcRequired))

    @JvmStatic
    fun startPayPalActivity(
        launcher: ActivityResultLauncher<PayPalActivityLauncherInput>,
        merchantDetails: MerchantDetails,
        registration: PayPalPaymentRegistration
    ) = launcher.launch(PayPalActivityLauncherInput(merchantDetails, TrackedReference(registration)))

    /**
     * As with the other flow, the registration is wrapped in a TrackedReference before it goes
     * into the launcher input.
     */
    @JvmStatic
    fun startPaytrailActivity(
        launcher: ActivityResultLauncher<PaytrailActivityLauncherInput>,
        merchantDetails: MerchantDetails,
        registration: PaytrailPaymentRegistration
    ) = launcher.launch(PaytrailActivityLauncherInput(merchantDetails, TrackedReference(registration)))

    @JvmStatic
    fun setCurrentRunningActivity(activity: Activity?) {
        // Passing null clears the running screen; a new activity replaces the previous reference.
        currentRunningActivity = activity?.let { WeakReference(it) }
    }

    @JvmStatic
    fun isTransactionInProgress(): Boolean = currentRunningActivity?.get() != null

    /**
     * Opens the wallet's app switch activity, which registers the payment and opens the wallet app.
     * Returns false, starting nothing, while an SDK screen runs or when the wallet app is missing.
     */
    @JvmStatic
    fun initiateMobileWallet(
        walletPayment: PaymentProcess.WalletPayment,
        testMode: Boolean,
        walletPaymentRegistration: WalletPaymentRegistration
    ): Boolean {
        val context = walletPayment.context
        // Both guards run before any shared state changes, so a refused call leaves testMode and
        // the stored listener as they were.
        if (isTransactionInProgress() || !context.canOpenAppForWallet(walletPayment.wallet)) return false

        FeatureFlags.testMode = testMode
        // The listener is held weakly. If the host lets it go, results that reach the receiver
        // below are silently dropped.
        HostApp.appSwitchListener = WeakReference(walletPayment.listener)
        val lifecycle = WalletAppLifecycle(
            TrackedReference(walletPaymentRegistration),
            TrackedReference(walletPayment),
            HostApp.showsSDKProgressIndicator
        )
        // The Handler on the main looper makes results, and therefore listener calls, arrive on
        // the main thread. Other result codes and bundles without a redirect result are ignored.
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultCode != PiaSDK.PIA_APP_SWITCH_REDIRECT) return
                val result = resultData?.redirectResult() ?: return
                HostApp.appSwitchListener?.get()?.let { deliver(walletPayment.wallet, result, it) }
            }
        }
        // Each wallet has its own activity class, so the redirect knows its wallet from the class
        // alone.
        val intent = Intent(context, appSwitchActivityFor(walletPayment.wallet))
        intent.setResultReceiver(receiver)
        intent.setWalletAppLifecycle(lifecycle)
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it, Android throws. The assignment replaces any flags
        // set earlier.
        if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        // True only means the app switch activity was started, not that the payment went through.
        return true
    }

    /**
     * Hands a redirect result that the SDK put into the host's redirect activity to the listener.
     */
    @JvmStatic
    fun willHandleRedirectWithIntent(intent: Intent, listener: MobileWalletListener): Boolean {
        // Wallets are checked in declaration order, and only the first one with a result is
        // delivered, so an intent triggers at most one listener call.
        for (wallet in MobileWallet.values()) {
            val result = intent.redirectResultLaunchedBy(wallet) ?: continue
            deliver(wallet, result, listener)
            return true
        }
        return false
    }

    private fun deliver(wallet: MobileWallet, result: RedirectResult, listener: MobileWalletListener) {
        // Using the when as an expression, as the receiver of exhaustive(), makes Kotlin require a
        // branch for every RedirectResult subclass.
        when (result) {
            is MobileWalletSuccess -> listener.onMobileWalletRedirect(wallet)
            is MobileWalletInterruption -> listener.onMobileWalletRedirectInterrupted(wallet)
            is MobileWalletFailure -> listener.onMobileWalletAppSwitchFailure(wallet, result.error)
        }.exhaustive()
    }

    /**
     * The two enum entries that share a package name still get separate activities, so a redirect
     * to either one keeps its wallet apart.
     */
    private fun appSwitchActivityFor(wallet: MobileWallet): Class<out AppSwitchActivity> = when (wallet) {
        MobileWallet.VIPPS -> VippsAppSwitchActivity::class.java
        MobileWallet.SWISH -> SwishAppSwitchActivity::class.java
        MobileWallet.MOBILEPAY -> MobilePayAppSwitchActivity::class.java
        MobileWallet.MOBILEPAY_TEST -> MobilePayTestAppSwitchActivity::class.java
    }
}
