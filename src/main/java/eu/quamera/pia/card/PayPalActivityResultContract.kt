/*
 * Binds PayPal launcher input and a ProcessResult carrying an optional PayPalError to
 * PayPalActivity, with PayPalCancellationMapper handling cancellation. The class is visible only
 * within its module.
 */
package eu.quamera.pia.card

import androidx.activity.result.contract.ActivityResultContract
import app.tracked.ParcelableResultContract
import eu.quamera.pia.PayPalError
import eu.quamera.pia.ProcessResult
import eu.quamera.pia.ui.webview.PayPalActivity

internal class PayPalActivityResultContract :
    ParcelableResultContract<PayPalActivityLauncherInput, ProcessResult<PayPalError?>>(
    activityClass = PayPalActivity::class.java,
    unexpectedIntent = PayPalCancellationMapper.cancellationMapper
) {

    companion object {

        /**
         * Returns a new instance typed as the general contract.
         */
        operator fun invoke(): ActivityResultContract<PayPalActivityLauncherInput, ProcessResult<PayPalError?>> =
            PayPalActivityResultContract()
    }
}
