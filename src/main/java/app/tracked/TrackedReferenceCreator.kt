/*
 * Rebuilds a TrackedReference from the single int id that its writeToParcel stores.
 */
package app.tracked

import android.os.Parcel
import android.os.Parcelable

class TrackedReferenceCreator : Parcelable.Creator<TrackedReference> {

    override fun createFromParcel(parcel: Parcel) =
        TrackedReference(parcel.readInt())

    override fun newArray(size: Int) = arrayOfNulls<TrackedReference>(size)
}
