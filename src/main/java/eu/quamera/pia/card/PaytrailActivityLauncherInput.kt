/*
 * Carries the merchant details and a tracked payment registration into the Paytrail activity, and
 * keeps any registration outcome already recorded when it is parceled. registerPayment resolves
 * the registration and hands it a callback wrapped by captureResponse, so the outcome lands in the
 * inherited fields, then calls makeWeak on the reference. The companion Parceler writes those
 * inherited fields after the constructor values, in one fixed order.
 */
package eu.quamera.pia.card

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import app.tracked.TrackedReference
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaytrailActivityLauncherInput(
    val merchantDetails: MerchantDetails,
    private val paymentRegistration: TrackedReference
) : RegistrationResponseCapture(), PaytrailPaymentRegistration {
    override fun registerPayment(callbackWithTransaction: TransactionCallback) {
        // If resolve yields null, no registration runs and the caller's callback is never invoked;
        // otherwise the wrapped callback records the transaction ID or error before forwarding it.
        paymentRegistration.resolve<PaymentRegistration>()?.also {
            it.registerPayment(captureResponse(callbackWithTransaction))
        }
        // Runs after the resolve attempt whether or not it found a registration.
        paymentRegistration.makeWeak()
    }

    // Also parcels the captured registration outcome held by the superclass.
    private companion object : Parceler<PaytrailActivityLauncherInput> {
        /**
         * The !! makes a missing merchant or reference fail at unparceling; API 33 and later use
         * the typed readParcelable overload.
         */
        override fun create(parcel: Parcel) = PaytrailActivityLauncherInput(
            merchantDetails = if (Build.VERSION.SDK_INT >= 33) parcel.readParcelable(
                MerchantDetails::class.java.classLoader,
                MerchantDetails::class.java
            )!! else parcel.readParcelable<MerchantDetails>(MerchantDetails::class.java.classLoader)!!,
            paymentRegistration = if (Build.VERSION.SDK_INT >= 33) parcel.readParcelable(
                TrackedReference::class.java.classLoader,
                TrackedReference::class.java
            )!! else parcel.readParcelable<TrackedReference>(TrackedReference::class.java.classLoader)!!
        ).also {
            // Assigned after construction because the superclass fields are excluded from
            // generated parceling; a null written ID reads back as null.
            it.capturedTransactionID = parcel.readString()
            it.capturedRegistrationError = if (Build.VERSION.SDK_INT >= 33) parcel.readParcelable(
                PaytrailActivityLauncherInput::class.java.classLoader,
                Parcelable::class.java
            ) else parcel.readParcelable(PaytrailActivityLauncherInput::class.java.classLoader)
        }

        /**
         * Order must match create: merchant, reference, ID, error; changing one side alone shifts
         * every later read.
         */
        override fun PaytrailActivityLauncherInput.write(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(merchantDetails, flags)
            parcel.writeParcelable(paymentRegistration, flags)
            parcel.writeString(capturedTransactionID)
            parcel.writeParcelable(capturedRegistrationError, flags)
        }
    }
}
