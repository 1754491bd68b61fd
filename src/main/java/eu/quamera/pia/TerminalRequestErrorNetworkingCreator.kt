/*
 * Rebuilds TerminalRequestError.Networking from a Java-serialized Throwable stored in the parcel.
 */
package eu.quamera.pia

import android.os.Parcel
import android.os.Parcelable

class TerminalRequestErrorNetworkingCreator : Parcelable.Creator<TerminalRequestError.Networking> {
    override fun newArray(size: Int): Array<TerminalRequestError.Networking?> = arrayOfNulls(size)

    override fun createFromParcel(source: Parcel): TerminalRequestError.Networking {
        // If the stored object is null or is not a Throwable, the cast throws instead of returning
        // an error.
        return TerminalRequestError.Networking(source.readSerializable() as Throwable)
    }
}
