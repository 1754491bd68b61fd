/*
 * Rebuilds PayPalError.RegistrationResponse from one nested parcelable, the same single-field
 * layout as the card variant.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class PayPalErrorRegistrationResponseCreator : Parcelable.Creator<PayPalError.RegistrationResponse> {
    override fun newArray(size: Int): Array<PayPalError.RegistrationResponse?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): PayPalError.RegistrationResponse {
        // The type is inferred from the constructor parameter, and a null read gives a null
        // underlying error.
        return PayPalError.RegistrationResponse(source.readParcelable(PayPalError.RegistrationResponse::class.java.classLoader))
    }
}
