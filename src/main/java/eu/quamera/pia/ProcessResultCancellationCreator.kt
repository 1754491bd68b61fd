/*
 * Rebuilds ProcessResult.Cancellation from two strings read in sequence.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class ProcessResultCancellationCreator : Parcelable.Creator<ProcessResult.Cancellation> {
    override fun newArray(size: Int): Array<ProcessResult.Cancellation?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): ProcessResult.Cancellation {
        // Both reads may return null and are passed on unchanged, and their order must match the
        // order they were written in.
        return ProcessResult.Cancellation(source.readString(), source.readString()!!)
    }
}
