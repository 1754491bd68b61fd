/*
 * Carries merchant details and a tracked reference to a payment registration into the PayPal
 * activity as a Parcelable. registerPayment resolves that reference, hands the registration the
 * caller's callback wrapped by captureResponse, and then calls makeWeak. Parceling writes four
 * fields and reads them back through one shared parceler.
 */
package eu.quamera.pia.card

import android.os.Parcel
import android.os.Parcelable
import app.tracked.TrackedReference

/**
 * Paypal activity input.
 */
data class PayPalActivityLauncherInput(val merchantDetails: MerchantDetails, internal val paymentRegistration: TrackedReference
):  RegistrationResponseCapture(), Parcelable, PayPalPaymentRegistration {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(merchantDetails, flags)
        // The write order is details, reference, transaction ID, then error, and readPayPalInput
        // has to consume the fields in that same order.
        out.writeParcelable(paymentRegistration, flags)
        out.writeString(capturedTransactionID)
        out.writeParcelable(capturedRegistrationError, flags)
    }

    override fun registerPayment(callbackWithTransaction: TransactionCallback) {

        // If resolve returns null, no registration happens, but makeWeak still runs on the next
        // line.
        paymentRegistration.resolve<PaymentRegistration>()?.registerPayment(captureResponse(callbackWithTransaction))
        paymentRegistration.makeWeak()
    }

    companion object {

        private val parceler = PayPalActivityLauncherInputParceler

        @JvmField
        val CREATOR = object : Parcelable.Creator<PayPalActivityLauncherInput> {
            override fun createFromParcel(parcel: Parcel): PayPalActivityLauncherInput {
               return parceler.create(parcel)
            }

            override fun newArray(size: Int): Array<PayPalActivityLauncherInput?> {
                return arrayOfNulls(size)
            }
        }
    }
}
