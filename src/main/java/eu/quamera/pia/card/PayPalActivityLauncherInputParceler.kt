/*
 * Parcels PayPalActivityLauncherInput with the same layout as the Paytrail input: merchant
 * details, tracked registration reference, transaction ID, registration error. The two constructor
 * values are mandatory and throw on read if absent. The captured outcome fields are assigned
 * afterwards and may be null.
 */
package eu.quamera.pia.card

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import app.tracked.TrackedReference
import kotlinx.parcelize.Parceler

object PayPalActivityLauncherInputParceler : Parceler<PayPalActivityLauncherInput> {
    override fun create(parcel: Parcel) = PayPalActivityLauncherInput(
        merchantDetails = if (Build.VERSION.SDK_INT >= 33) parcel.readParcelable(
            MerchantDetails::class.java.classLoader,
            MerchantDetails::class.java
        )!! else parcel.readParcelable<MerchantDetails>(MerchantDetails::class.java.classLoader)!!,
        paymentRegistration = if (Build.VERSION.SDK_INT >= 33) parcel.readParcelable(
            TrackedReference::class.java.classLoader,
            TrackedReference::class.java
        )!! else parcel.readParcelable<TrackedReference>(TrackedReference::class.java.classLoader)!!
    ).also {
        // Comes after both constructor reads, matching write, or every later field would be read
        // from the wrong position.
        it.capturedTransactionID = parcel.readString()
        it.capturedRegistrationError = if (Build.VERSION.SDK_INT >= 33) parcel.readParcelable(
            PayPalActivityLauncherInput::class.java.classLoader,
            Parcelable::class.java
        ) else parcel.readParcelable(PayPalActivityLauncherInput::class.java.classLoader)
    }

    /**
     * A null transaction ID or error can be written, and create reads it back as null.
     */
    override fun PayPalActivityLauncherInput.write(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(merchantDetails, flags)
        parcel.writeParcelable(paymentRegistration, flags)
        parcel.writeString(capturedTransactionID)
        parcel.writeParcelable(capturedRegistrationError, flags)
    }
}
