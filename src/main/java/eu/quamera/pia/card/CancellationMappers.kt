/*
 * Turn a contract's "unexpected intent" message into a Cancellation with an empty transaction ID.
 */
package eu.quamera.pia.card

import android.os.Parcelable
import eu.quamera.pia.ProcessResult

internal object CardCancellationMapper {
    val cancellationMapper: (String) -> Parcelable = { reason -> ProcessResult.Cancellation("", reason) }
}

internal object PayPalCancellationMapper {
    val cancellationMapper = CardCancellationMapper.cancellationMapper
}
