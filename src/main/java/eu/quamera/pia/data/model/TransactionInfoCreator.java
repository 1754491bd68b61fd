/*
 * Rebuilds TransactionInfo instances from a Parcel through TransactionInfo's Parcel constructor.
 */
package eu.quamera.pia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class TransactionInfoCreator implements Parcelable.Creator<TransactionInfo> {

    @Override
    public final TransactionInfo createFromParcel(Parcel in) {
        return new TransactionInfo(in);
    }

    @Override
    public final TransactionInfo[] newArray(int size) {
        return new TransactionInfo[size];
    }
}
