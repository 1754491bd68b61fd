/*
 * One app switch activity per wallet, so that a redirect arriving with no extras still knows its
 * wallet from the class the manifest routes it to.
 */
package eu.quamera.pia.wallets

import android.content.Intent
import android.widget.FrameLayout

internal abstract class WalletAppSwitchActivity(override val mobileWallet: MobileWallet) : AppSwitchActivity() {
    override fun setAppswitchActivityContentView() {
        setContentView(FrameLayout(this))
    }

    override fun openApp(wallet: WalletIntentData) {
        startActivity(Intent(Intent.ACTION_VIEW, wallet.walletURL))
    }
}

internal class VippsAppSwitchActivity : WalletAppSwitchActivity(MobileWallet.VIPPS)

internal class SwishAppSwitchActivity : WalletAppSwitchActivity(MobileWallet.SWISH)

internal class MobilePayAppSwitchActivity : WalletAppSwitchActivity(MobileWallet.MOBILEPAY)

internal class MobilePayTestAppSwitchActivity : WalletAppSwitchActivity(MobileWallet.MOBILEPAY_TEST)
