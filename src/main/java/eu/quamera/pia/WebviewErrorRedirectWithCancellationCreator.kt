/*
 * Restores WebviewError.RedirectWithCancellation from two strings: the web view redirect URL, then
 * the cancellation redirect URL.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class WebviewErrorRedirectWithCancellationCreator : Parcelable.Creator<WebviewError.RedirectWithCancellation> {
    override fun newArray(size: Int): Array<WebviewError.RedirectWithCancellation?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): WebviewError.RedirectWithCancellation {
        // Left-to-right argument order decides which read fills which field, and a null for either
        // one throws.
        return WebviewError.RedirectWithCancellation(source.readString()!!, source.readString()!!)
    }
}
