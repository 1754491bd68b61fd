/*
 * Rebuilds MerchantInfo instances from a Parcel through MerchantInfo's Parcel constructor.
 */
package eu.quamera.pia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MerchantInfoCreator implements Parcelable.Creator<MerchantInfo> {

    @Override
    public final MerchantInfo createFromParcel(Parcel in) {
        return new MerchantInfo(in);
    }

    @Override
    public final MerchantInfo[] newArray(int size) {
        return new MerchantInfo[size];
    }
}
