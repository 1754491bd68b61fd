/*
 * Keeps objects in a shared map keyed by an int id, so only the id crosses a Parcel. The creator
 * rebuilds an instance with that id, and resolve looks the object up again in the map.
 */
package app.tracked

import android.os.Parcel
import android.os.Parcelable
import java.lang.ref.WeakReference

/**
 * A wrapper for a weak reference that you can hold onto in parcelable classes and still
 * recover the weak reference.
 */
class TrackedReference : Parcelable {

    constructor(reference: Any) {
        check(reference !is TrackedReference)
        // The id is the identity hash of this wrapper, not of the wrapped object.
        uniqueId = System.identityHashCode(this)
        references[uniqueId] = reference
    }

    constructor(uniqueId: Int) {
        this.uniqueId = uniqueId
    }

    var uniqueId: Int = -1

    /**
     * Returns null when the id has no entry or a weak entry was collected; strong entries are
     * returned as they are.
     */
    inline fun <reified T> resolve(): T? = references[uniqueId]?.run {
        when (this) {
            is WeakReference<*> -> get()
            else -> this
        }
    } as? T

    /**
     * Rewraps the current object weakly; a missing or already collected entry leaves the map
     * untouched.
     */
    fun makeWeak() {
        resolve<Any>()?.also { item ->
            references[uniqueId] = WeakReference(item)
        }
    }

    override fun toString(): String {
        return "TrackedReference(uniqueID=$uniqueId)"
    }

    override fun hashCode(): Int {
        return uniqueId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is TrackedReference -> false
            uniqueId != other.uniqueId -> false
            else -> true
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(uniqueId)
    }

    companion object {

        @JvmField
        val CREATOR = TrackedReferenceCreator()

        val references = HashMap<Int, Any>()
    }
}
