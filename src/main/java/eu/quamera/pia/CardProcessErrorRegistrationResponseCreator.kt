/*
 * Rebuilds CardProcessError.RegistrationResponse from a parcel holding one nested parcelable,
 * whose type is inferred from the constructor parameter.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class CardProcessErrorRegistrationResponseCreator : Parcelable.Creator<CardProcessError.RegistrationResponse> {
    override fun newArray(size: Int): Array<CardProcessError.RegistrationResponse?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): CardProcessError.RegistrationResponse {
        // The nested value is loaded with this class's class loader, and a null read gives a null
        // underlying error.
        return CardProcessError.RegistrationResponse(source.readParcelable(CardProcessError.RegistrationResponse::class.java.classLoader))
    }
}
