/*
 * A payment process the host starts; a wallet payment carries the host's Context (usually its
 * Activity), the wallet and the listener that gets the outcome.
 */
package eu.quamera.pia.wallets

import android.content.Context

sealed class PaymentProcess {
    class WalletPayment(val context: Context, val wallet: MobileWallet, val listener: MobileWalletListener) :
        PaymentProcess()
}
