/*
 * What the SDK keeps for the host app between the switch out to a wallet and the switch back: the
 * result receiver, the host's listener, and the host's registered redirect activity, read from the
 * application's meta-data.
 */
package eu.quamera.pia.wallets

import android.content.Context
import android.content.pm.PackageManager
import android.os.ResultReceiver
import java.lang.ref.WeakReference

object HostApp {
    const val REDIRECT_RECEIVER_META_DATA_PREFIX = "eu.quamera.pia.wallets.REDIRECT_RECEIVER_"

    @JvmStatic
    var showsSDKProgressIndicator: Boolean = true

    internal var resultReceiver: ResultReceiver? = null

    internal var appSwitchListener: WeakReference<MobileWalletListener>? = null

    /**
     * The host activity that takes a redirect result when the listener is gone, or null when the
     * host registered none.
     */
    internal fun redirectReceiverActivityName(wallet: MobileWallet, context: Context): String? = tryOrNull {
        @Suppress("DEPRECATION")
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(REDIRECT_RECEIVER_META_DATA_PREFIX + wallet.name)
    }
}
