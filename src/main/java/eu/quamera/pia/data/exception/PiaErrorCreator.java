/*
 * Rebuilds PiaError instances from a Parcel by delegating to PiaError's Parcel constructor, and
 * allocates typed arrays for Android's Parcelable machinery.
 */
package eu.quamera.pia.data.exception;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type PiaError creator.
 */

public final class PiaErrorCreator implements Parcelable.Creator<PiaError> {

    @Override
    public final PiaError createFromParcel(Parcel in) {
        return new PiaError(in);
    }

    @Override
    public final PiaError[] newArray(int size) {
        return new PiaError[size];
    }
}
