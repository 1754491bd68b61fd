/*
 * Restores PayPalError.TerminalRequest from one nested TerminalRequestError parcelable; the star
 * projection lets a single creator cover any type argument.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class PayPalErrorTerminalRequestCreator : Parcelable.Creator<PayPalError.TerminalRequest<*>> {
    override fun newArray(size: Int): Array<PayPalError.TerminalRequest<*>?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): PayPalError.TerminalRequest<*> {
        // A null read throws at the !!.
        return PayPalError.TerminalRequest(source.readParcelable<TerminalRequestError>(PayPalError.TerminalRequest::class.java.classLoader)!!)
    }
}
