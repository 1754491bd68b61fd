/*
 * Parcels CardProcessActivityLauncherInput by hand so the registration outcome recorded after
 * construction travels with the card process and the CVC flag. create reads the fields in exactly
 * the order write emits them: card process, CVC flag, transaction ID, error.
 */
package eu.quamera.pia.card

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler

object CardProcessActivityLauncherInputParceler : Parceler<CardProcessActivityLauncherInput> {
    override fun create(parcel: Parcel) = CardProcessActivityLauncherInput(
        cardProcess = if (Build.VERSION.SDK_INT >= 33) parcel.readParcelable(
            CardProcess::class.java.classLoader,
            CardProcess::class.java
        )!! else parcel.readParcelable<CardProcess>(CardProcess::class.java.classLoader)!!,
        isCVCRequired = parcel.readByte() != 0.toByte()
    ).also {
        it.capturedTransactionID = parcel.readString()
        // Read as a generic Parcelable, with the app's class loader, because the recorded error has
        // no fixed type; reads back null if none was written.
        it.capturedRegistrationError = if (Build.VERSION.SDK_INT >= 33) parcel.readParcelable(
            CardProcessActivityLauncherInput::class.java.classLoader,
            Parcelable::class.java
        ) else parcel.readParcelable(CardProcessActivityLauncherInput::class.java.classLoader)
    }

    override fun CardProcessActivityLauncherInput.write(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cardProcess, flags)
        parcel.writeByte(if (isCVCRequired) 1 else 0)
        parcel.writeString(capturedTransactionID)
        parcel.writeParcelable(capturedRegistrationError, flags)
    }
}
