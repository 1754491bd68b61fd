/*
 * Rebuilds TokenCardInfo instances from a Parcel through TokenCardInfo's Parcel constructor.
 */
package eu.quamera.pia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenCardInfoCreator implements Parcelable.Creator<TokenCardInfo> {

    @Override
    public final TokenCardInfo createFromParcel(Parcel in) {
        return new TokenCardInfo(in);
    }

    @Override
    public final TokenCardInfo[] newArray(int size) {
        return new TokenCardInfo[size];
    }
}
