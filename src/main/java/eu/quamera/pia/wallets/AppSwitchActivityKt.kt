/*
 * Reads and writes the extras passed between the SDK and the wallet hand-off activity: wallet
 * data, result receiver, lifecycle and redirect result, each under its own fixed key. Two generic
 * helpers choose the typed getter on API 33 and up and the deprecated untyped one below, so
 * callers never branch on the version. A separate check decides whether a given wallet's app can
 * be opened, with any lookup failure turned into false.
 */
@file:JvmName("AppSwitchActivityKt")

package eu.quamera.pia.wallets

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver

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
