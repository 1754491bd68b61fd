/*
 * Restores TerminalRequestError.ResponseContainsError from the single string it carries.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class TerminalRequestErrorResponseContainsErrorCreator : Parcelable.Creator<TerminalRequestError.ResponseContainsError> {
    override fun newArray(size: Int): Array<TerminalRequestError.ResponseContainsError?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): TerminalRequestError.ResponseContainsError {
        // The string must be present, because a null read throws NullPointerException at the !!
        // instead of producing an empty error.
        return TerminalRequestError.ResponseContainsError(source.readString()!!)
    }
}
