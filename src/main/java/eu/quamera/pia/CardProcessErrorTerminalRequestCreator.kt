/*
 * Restores CardProcessError.TerminalRequest by reading one TerminalRequestError parcelable from
 * the parcel; the star projection lets one creator serve every type argument.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class CardProcessErrorTerminalRequestCreator : Parcelable.Creator<CardProcessError.TerminalRequest<*>> {
    override fun newArray(size: Int): Array<CardProcessError.TerminalRequest<*>?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): CardProcessError.TerminalRequest<*> {
        // A null nested error throws NullPointerException instead of yielding a partial object.
        return CardProcessError.TerminalRequest(source.readParcelable<TerminalRequestError>(CardProcessError.TerminalRequest::class.java.classLoader)!!)
    }
}
