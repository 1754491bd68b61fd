/*
 * Rebuilds PayPalError.Webview by reading the one WebviewError it wraps.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class PayPalErrorWebviewCreator : Parcelable.Creator<PayPalError.Webview> {
    override fun newArray(size: Int): Array<PayPalError.Webview?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): PayPalError.Webview {
        // This class's loader is used to find the WebviewError subclass, and a null read throws at
        // the !!.
        return PayPalError.Webview(source.readParcelable<WebviewError>(PayPalError.Webview::class.java.classLoader)!!)
    }
}
