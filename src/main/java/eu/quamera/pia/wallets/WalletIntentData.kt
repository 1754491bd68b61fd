/*
 * Carries a wallet scheme and a wallet URL together as one parcelable value, which is handed to
 * launchApp. Both are written to the parcel, scheme first and then the Uri, in the order the
 * private constructor reads them back.
 */
package eu.quamera.pia.wallets

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class WalletIntentData(val scheme: String, val walletURL: Uri) : Parcelable {

    /**
     * The !! throws if no scheme string is read, and this class's loader is passed to
     * readParcelable to rebuild the Uri.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readParcelable<Uri>(WalletIntentData::class.java.classLoader) as Uri
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scheme)
        parcel.writeParcelable(walletURL, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalletIntentData> {
        override fun createFromParcel(parcel: Parcel): WalletIntentData {
            return WalletIntentData(parcel)
        }

        override fun newArray(size: Int): Array<WalletIntentData?> {
            return arrayOfNulls(size)
        }
    }
}
