/*
 * Restores TerminalRequestError.UnrecognizedRedirectURL from a Uri followed by two strings, read
 * in that fixed order.
 */
package eu.quamera.pia

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class TerminalRequestErrorUnrecognizedRedirectURLCreator : Parcelable.Creator<TerminalRequestError.UnrecognizedRedirectURL> {
    override fun newArray(size: Int): Array<TerminalRequestError.UnrecognizedRedirectURL?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): TerminalRequestError.UnrecognizedRedirectURL {
        // Arguments are evaluated left to right, so the Uri is read first and the two strings
        // follow it; a null for any of the three throws at its !!.
        return TerminalRequestError.UnrecognizedRedirectURL(
                source.readParcelable<Uri>(TerminalRequestError.UnrecognizedRedirectURL::class.java.classLoader)!!,
                source.readString()!!,
                source.readString()!!
        )
    }
}
