/*
 * Rebuilds ProcessResult.Cancellation from two strings read in sequence.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class ProcessResultCancellationCreator : Parcelable.Creator<ProcessResult.Cancellation> {
    override fun newArray(size: Int): Array<ProcessResult.Cancellation?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): ProcessResult.Cancellation {
        // A null transaction ID is passed on unchanged, a null reason throws at the !!, and the
        // order of the reads must match the order they were written in.
        return ProcessResult.Cancellation(source.readString(), source.readString()!!)
    }
}
