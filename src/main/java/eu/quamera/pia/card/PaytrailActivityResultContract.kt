/*
 * Binds launches that take PaytrailActivityLauncherInput to PaytrailActivity and yields a
 * ProcessResult; the fallback lambda wraps its argument in a Cancellation with an empty first
 * value.
 */
package eu.quamera.pia.card

import androidx.activity.result.contract.ActivityResultContract
import app.tracked.ParcelableResultContract
import eu.quamera.pia.PaytrailError
import eu.quamera.pia.ProcessResult
import eu.quamera.pia.ui.webview.PaytrailActivity

class PaytrailActivityResultContract :
    ParcelableResultContract<PaytrailActivityLauncherInput, ProcessResult<PaytrailError>>(
        PaytrailActivity::class.java, { ProcessResult.Cancellation("", it) }
    ) {
    companion object {
        /**
         * Returns a new instance typed as the plain ActivityResultContract interface.
         */
        operator fun invoke(): ActivityResultContract<PaytrailActivityLauncherInput, ProcessResult<PaytrailError>> =
            PaytrailActivityResultContract()
    }
}
