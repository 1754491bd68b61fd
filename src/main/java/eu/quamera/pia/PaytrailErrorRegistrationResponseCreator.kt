/*
 * Rebuilds PaytrailError.RegistrationResponse from a single nested parcelable, resolved with this
 * class's class loader.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class PaytrailErrorRegistrationResponseCreator : Parcelable.Creator<PaytrailError.RegistrationResponse> {
    override fun newArray(size: Int): Array<PaytrailError.RegistrationResponse?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): PaytrailError.RegistrationResponse {
        // A null read gives an error without an underlying cause.
        return PaytrailError.RegistrationResponse(source.readParcelable(PaytrailError.RegistrationResponse::class.java.classLoader))
    }
}
