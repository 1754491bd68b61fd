/*
 * The outcome of one app switch: the wallet redirected back, the user came back to the SDK while it
 * waited, or the wallet app could not be opened.
 */
package eu.quamera.pia.wallets

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class RedirectResult : Parcelable

@Parcelize
object MobileWalletSuccess : RedirectResult()

@Parcelize
object MobileWalletInterruption : RedirectResult()

@Parcelize
data class MobileWalletFailure(val error: MobileWalletError) : RedirectResult()
