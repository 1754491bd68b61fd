/*
 * Restores WebviewError.UnknownRedirectURL from one web view redirect URL string.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class WebviewErrorUnknownRedirectURLCreator : Parcelable.Creator<WebviewError.UnknownRedirectURL> {
    override fun newArray(size: Int): Array<WebviewError.UnknownRedirectURL?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): WebviewError.UnknownRedirectURL {
        // A null read throws at the !!, since the field is non-null.
        return WebviewError.UnknownRedirectURL(source.readString()!!)
    }
}
