/*
 * Rebuilds a CardProcessError.Missing3DSHtml from a parcel by reading one string.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class CardProcessErrorMissing3DSHtmlCreator : Parcelable.Creator<CardProcessError.Missing3DSHtml> {
    override fun newArray(size: Int): Array<CardProcessError.Missing3DSHtml?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): CardProcessError.Missing3DSHtml {
        // A null string is read back as a null html.
        return CardProcessError.Missing3DSHtml(source.readString())
    }
}
