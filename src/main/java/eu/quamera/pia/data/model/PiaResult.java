/*
 * The result of a bundle-started flow, handed back under PiaSDK.BUNDLE_COMPLETE_RESULT: whether it
 * succeeded, and the error when it did not.
 */
package eu.quamera.pia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import eu.quamera.pia.data.exception.PiaError;

public class PiaResult implements Parcelable {

    public static final Creator<PiaResult> CREATOR = new Creator<PiaResult>() {
        @Override
        public PiaResult createFromParcel(Parcel in) {
            return new PiaResult(in);
        }

        @Override
        public PiaResult[] newArray(int size) {
            return new PiaResult[size];
        }
    };

    private final boolean success;
    /**
     * This field is not final because setError can replace it after construction; it stays null
     * when only the success constructor is used.
     */
    private PiaError error;

    public PiaResult(boolean success) {
        this.success = success;
    }

    public PiaResult(boolean success, PiaError error) {
        this.success = success;
        this.error = error;
    }

    protected PiaResult(Parcel in) {
        // The flag is stored as one byte, 1 for true and 0 for false, and is read before the error
        // because writeToParcel writes them in that order.
        success = in.readByte() != 0;
        error = in.readParcelable(PiaError.class.getClassLoader());
    }

    public boolean isSuccess() {
        return success;
    }

    public PiaError getError() {
        return error;
    }

    public void setError(PiaError error) {
        this.error = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        // A null error is written as a null marker, and readParcelable then gives null back, so a
        // plain success result survives the round trip.
        dest.writeParcelable(error, flags);
    }
}
