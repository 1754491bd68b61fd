/*
 * Restores TerminalRequestError.BadRequest from an int followed by a string.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class TerminalRequestErrorBadRequestCreator : Parcelable.Creator<TerminalRequestError.BadRequest> {
    override fun newArray(size: Int): Array<TerminalRequestError.BadRequest?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): TerminalRequestError.BadRequest {
        // Kotlin evaluates arguments left to right, so the int is read before the string, and a
        // null string throws at the !!.
        return TerminalRequestError.BadRequest(source.readInt(), source.readString()!!)
    }
}
