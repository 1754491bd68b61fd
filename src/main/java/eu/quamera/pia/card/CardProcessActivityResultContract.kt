/*
 * Binds card launcher input and a ProcessResult carrying an optional CardProcessError to
 * PiaActivity, and translates cancellations with CardCancellationMapper.
 */
package eu.quamera.pia.card

import androidx.activity.result.contract.ActivityResultContract
import app.tracked.ParcelableResultContract
import eu.quamera.pia.CardProcessError
import eu.quamera.pia.ProcessResult
import eu.quamera.pia.ui.main.PiaActivity

class CardProcessActivityResultContract :
    ParcelableResultContract<CardProcessActivityLauncherInput, ProcessResult<CardProcessError?>>(
        activityClass = PiaActivity::class.java,
        unexpectedIntent = CardCancellationMapper.cancellationMapper
    ) {
    companion object {

        /**
         * Returns a new instance typed as the general ActivityResultContract instead of the
         * concrete class.
         */
        operator fun invoke(): ActivityResultContract<CardProcessActivityLauncherInput, ProcessResult<CardProcessError?>> =
            CardProcessActivityResultContract()
    }
}
