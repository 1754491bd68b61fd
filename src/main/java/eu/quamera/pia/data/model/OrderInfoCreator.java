/*
 * Rebuilds OrderInfo instances from a Parcel through OrderInfo's Parcel constructor.
 */
package eu.quamera.pia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class OrderInfoCreator implements Parcelable.Creator<OrderInfo> {

    @Override
    public final OrderInfo createFromParcel(Parcel in) {
        return new OrderInfo(in);
    }

    @Override
    public final OrderInfo[] newArray(int size) {
        return new OrderInfo[size];
    }
}
