/*
 * Rebuilds ProcessResult.Success from a single string read from the parcel.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class ProcessResultSuccessCreator : Parcelable.Creator<ProcessResult.Success> {
    override fun newArray(size: Int): Array<ProcessResult.Success?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): ProcessResult.Success {
        // A null string throws at the !!.
        return ProcessResult.Success(source.readString()!!)
    }
}
