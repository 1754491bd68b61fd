/*
 * Extension helpers: a debug assertion that ignores its arguments, and a Parcel read that picks
 * the type-checked readParcelable overload on API 33 and later.
 */
package eu.quamera.pia

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

fun Any.assertDebug(expected: Boolean, message: String) {
    // Currently a no-op.
}


inline fun <reified T: Parcelable> Parcel.parcelable(): T? {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> readParcelable(T::class.java.classLoader, T::class.java)
        else -> readParcelable(T::class.java.classLoader)
    }
}
