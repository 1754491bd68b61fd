/*
 * Restores PaytrailError.Webview from the one WebviewError parcelable it wraps.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class PaytrailErrorWebviewCreator : Parcelable.Creator<PaytrailError.Webview> {
    override fun newArray(size: Int): Array<PaytrailError.Webview?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): PaytrailError.Webview {
        // A null nested value throws NullPointerException at the !!.
        return PaytrailError.Webview(source.readParcelable<WebviewError>(PaytrailError.Webview::class.java.classLoader)!!)
    }
}
