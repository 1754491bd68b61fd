/*
 * Restores ProcessResult.Failure by reading a transaction ID string and then the PaymentErrorType
 * it failed with.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class ProcessResultFailureCreator : Parcelable.Creator<ProcessResult.Failure<*>> {
    override fun newArray(size: Int): Array<ProcessResult.Failure<*>?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): ProcessResult.Failure<*> {
        // The string must come first, because reading in a different order than the parcel was
        // written would misparse it; a null here throws.
        val transactionID = source.readString()!!
        val error = source.readParcelable<PaymentErrorType>(ProcessResult.Failure::class.java.classLoader)!!
        return ProcessResult.Failure(transactionID, error)
    }
}
