/*
 * Restores CardProcessError.ThreeDSWebview by reading the WebviewError it wraps as one nested
 * parcelable.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class CardProcessErrorThreeDSWebviewCreator : Parcelable.Creator<CardProcessError.ThreeDSWebview> {
    override fun newArray(size: Int): Array<CardProcessError.ThreeDSWebview?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): CardProcessError.ThreeDSWebview {
        // This class's class loader must be able to load the WebviewError subclass, and a null
        // read throws at the !!.
        return CardProcessError.ThreeDSWebview(source.readParcelable<WebviewError>(CardProcessError.ThreeDSWebview::class.java.classLoader)!!)
    }
}
