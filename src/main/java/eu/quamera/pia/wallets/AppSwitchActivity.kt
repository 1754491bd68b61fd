/*
 * Hosts the hand-off to an external wallet app and the return from it. On create or on a new
 * intent, an intent carrying a result receiver stores that receiver and opens the wallet app,
 * while an intent without one is taken as the wallet redirecting back and reported as success.
 * Returning to the foreground while still waiting is reported as an interruption. Every outcome
 * goes through dismissWithResult, which either sends the result to the stored receiver or starts
 * the host's redirect activity, and then finishes.
 */
package eu.quamera.pia.wallets

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import eu.quamera.pia.PiaSDK
import eu.quamera.pia.assertDebug
import java.lang.ref.WeakReference

internal abstract class AppSwitchActivity : Activity() {
    abstract fun setAppswitchActivityContentView()
    abstract fun openApp(wallet: WalletIntentData)
    abstract val mobileWallet: MobileWallet

    /**
     * Set once the wallet app has been opened and cleared in dismissWithResult; while it is true,
     * any onResume is reported as an interruption.
     */
    private var isWaitingForRedirect = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Publishes this instance through a weak reference so other code can reach the live
        // activity without keeping it from being collected.
        instance = WeakReference(this)
        setAppswitchActivityContentView()

        didReceiveIntent(intent)

        if (HostApp.showsSDKProgressIndicator){
            PiaSDK.addProgressIndicator(this)
        }

        // The assertion flags a missing lifecycle extra; the safe call then skips launchFrom
        // instead of crashing.
        assertDebug(intent.walletAppLifecycle() != null, "WalletAppLifecycle must be set")
        intent.walletAppLifecycle()?.launchFrom(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        didReceiveIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        if (isWaitingForRedirect) {
            didInterruptRedirect()
        }
    }

    open fun didInterruptRedirect() {
        dismissWithResult(MobileWalletInterruption)
    }

    fun didFailToLaunchWalletApp(error: MobileWalletError) {
        // Notify appswitch listener or launch redirect activity
        dismissWithResult(MobileWalletFailure(error))
    }

    private fun didReceiveIntent(intent: Intent?) {
        if (PiASDK.isTransactionInProgress()) {
            // A transaction is already in progress, so this activity closes.
            finish()
            return
        }

        // A missing intent or receiver extra means the activity was started by the wallet
        // redirecting back rather than by the SDK, so it counts as success.
        if (intent == null || intent.resultReceiver() == null) {
            didOpenFromRedirect()
        } else {
            // Stored globally so dismissWithResult can still reach it when a later redirect intent
            // arrives without the extra.
            HostApp.resultReceiver = intent.resultReceiver()
            launchApp(intent.walletData())
        }
    }

    private fun didOpenFromRedirect() {
        dismissWithResult(MobileWalletSuccess)
    }

    open fun launchApp(wallet: WalletIntentData?) {
        if (wallet == null) {
            return
        }

        if (canOpenAppForScheme(wallet.walletURL.scheme.toString())) {
            openApp(wallet)
            isWaitingForRedirect = true
        } else {
            val errorType = MobileWalletError.WALLET_APP_NOT_FOUND
            errorType.description = "The wallet app for scheme: ${wallet.walletURL.scheme} is not found in the device"
            didFailToLaunchWalletApp(errorType)
        }
    }

    fun <Result : RedirectResult> dismissWithResult(result: Result) {
        isWaitingForRedirect = false

        // We're done with this launch. If the host message receiver is still there, then tell it what happened. If not, then launch the host app's redirect receiver
        val resultReceiver = HostApp.resultReceiver
        val hostMessageReceiver = HostApp.appSwitchListener
        // The receiver is used only while the weakly held listener is alive and is a
        // MobileWalletListener; the result travels as a parcelable under the redirect result key
        // in the bundle sent with code PIA_APP_SWITCH_REDIRECT.
        if (hostMessageReceiver?.get() is MobileWalletListener) {
            val bundle = Bundle()
            bundle.setRedirectResult(result)
            resultReceiver?.send(PiaSDK.PIA_APP_SWITCH_REDIRECT, bundle)
        } else {
            launchHostActivityWith(result)
        }

        finish()
    }

    private fun <Result : RedirectResult> launchHostActivityWith(result: Result) {
        // Nothing starts when the host registered no redirect activity name; otherwise the class
        // is loaded by name and started in a new task, with the result stored under a key suffixed
        // by the wallet.
        HostApp.redirectReceiverActivityName(mobileWallet, this)?.let { activityName ->
            val intent = Intent(this, Class.forName(activityName))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setRedirectResultLaunchedBy(mobileWallet, result)
            startActivity(intent)
            if (HostApp.showsSDKProgressIndicator)
                PiaSDK.addProgressIndicator(this)
        }
    }

    open fun canOpenAppForScheme(scheme: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("$scheme://")

        // API 33 and above take the flags wrapped in ResolveInfoFlags and older levels use the int
        // overload; both match only activities in the default category.
        val activities: List<ResolveInfo> = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
        } else {
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        return activities.isNotEmpty()
    }

    companion object {
        /**
         * Held weakly so this static field does not keep a finished activity alive; each onCreate
         * replaces it.
         */
        var instance: WeakReference<AppSwitchActivity>? = null
    }
}

/*
 * Reads and writes the extras passed between the SDK and the wallet hand-off activity: wallet
 * data, result receiver, lifecycle and redirect result, each under its own fixed key. Two generic
 * helpers choose the typed getter on API 33 and up and the deprecated untyped one below, so
 * callers never branch on the version. A separate check decides whether a given wallet's app can
 * be opened, with any lookup failure turned into false.
 */
private const val WALLET_DATA_KEY = "WalletIntentData"
private const val RESULT_RECEIVER_KEY = "resultReceiverKey"
private const val WALLET_APP_LIFECYCLE_KEY = "walletAppLifecycleKey"
private const val REDIRECT_RESULT_KEY = "redirectResultKey"

internal val LAUNCHER_REDIRECT_INTENT_KEY: String
    get() = "LAUNCHER_REDIRECT_INTENT_KEY"

internal fun Intent.walletData(): WalletIntentData? =
        parcelableExtra(WALLET_DATA_KEY)

internal fun Intent.setWalletData(walletData: WalletIntentData) {
    putExtra(WALLET_DATA_KEY, walletData)
}

internal fun Intent.resultReceiver(): ResultReceiver? =
        parcelableExtra(RESULT_RECEIVER_KEY)

internal fun Intent.setResultReceiver(receiver: ResultReceiver) {
    putExtra(RESULT_RECEIVER_KEY, receiver)
}

internal fun Intent.walletAppLifecycle(): WalletAppLifecycle? =
        parcelableExtra(WALLET_APP_LIFECYCLE_KEY)

internal fun Intent.setWalletAppLifecycle(walletAppLifecycle: WalletAppLifecycle) {
    putExtra(WALLET_APP_LIFECYCLE_KEY, walletAppLifecycle)
}

internal fun Bundle.redirectResult(): RedirectResult? =
        parcelable(REDIRECT_RESULT_KEY)

internal fun Bundle.setRedirectResult(result: RedirectResult) {
    putParcelable(REDIRECT_RESULT_KEY, result)
}

/**
 * The key is the base key plus an underscore and the wallet's string form, so results for
 * different wallets do not collide; setRedirectResultLaunchedBy must build the identical key.
 */
internal fun Intent.redirectResultLaunchedBy(wallet: MobileWallet): RedirectResult? =
        parcelableExtra(LAUNCHER_REDIRECT_INTENT_KEY + "_$wallet")

/**
 * Reified T supplies the class for the typed API 33 getter; below that, the untyped getter's
 * result is returned as T without a class check.
 */
internal inline fun <reified T: Parcelable> Intent.parcelableExtra(key: String): T? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableExtra(key)
}

internal inline fun <reified T: Parcelable> Bundle.parcelable(key: String): T? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelable(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelable(key)
}

internal fun Intent.setRedirectResultLaunchedBy(wallet: MobileWallet, result: RedirectResult) {
    putExtra(LAUNCHER_REDIRECT_INTENT_KEY + "_$wallet", result)
}

/**
 * MobilePay variants are treated as openable without a lookup; other wallets count as installed
 * only when the package manager finds a package named by their scheme, and a lookup exception
 * becomes null and so false.
 */
internal fun Context.canOpenAppForWallet(wallet: MobileWallet) =  when(wallet) {
    MobileWallet.MOBILEPAY, MobileWallet.MOBILEPAY_TEST -> true
    else -> tryOrNull {
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(wallet.scheme, PackageManager.PackageInfoFlags.of(0))
        } else packageManager.getPackageInfo(wallet.scheme, 0)
    } != null
}

/**
 * Catches every Throwable, including errors, and returns null, so a block that legitimately
 * returns null looks the same as one that failed.
 */
internal inline fun <T> tryOrNull(expression: () -> T): T? =
    try {
        expression()
    } catch (e: Throwable) {
        null
    }
