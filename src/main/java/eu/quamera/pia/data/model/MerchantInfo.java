/*
 * Holds a merchant id with test-mode and CVC flags, and moves the id and both flags through a
 * Parcel. The constructors range from id alone up to all three values; test mode defaults to false
 * and CVC required defaults to true.
 */
package eu.quamera.pia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Merchant info.
 * holds the merchant identifier
 */
@Deprecated
public class MerchantInfo implements Parcelable {

    /**
     * The constant CREATOR.
     * Used to read the model from a parcel.
     */
    public static final Creator<MerchantInfo> CREATOR = new MerchantInfoCreator();

    private String  id;
    /**
     * These initial values apply whenever a shorter constructor leaves out a flag.
     */
    private boolean testMode   = false;
    private boolean cvcRequired = true;

    @Deprecated
    public MerchantInfo(String id) {
        this.id = id;
    }

    @Deprecated
    public MerchantInfo(String id, boolean testMode) {
        this.id = id;
        this.testMode = testMode;
    }

    @Deprecated
    public MerchantInfo(String id, boolean testMode, boolean cvcRequired) {
        this.id = id;
        this.testMode = testMode;
        this.cvcRequired = cvcRequired;
    }

    /**
     * Reads the id, then a byte each for test mode and CVC required where only 1 means true,
     * matching the 1/0 encoding in writeToParcel.
     */
    public MerchantInfo(Parcel in) {
        id = in.readString();
        testMode = in.readByte() == 1;
        cvcRequired = in.readByte() == 1;
    }

    /**
     * Gets merchant identifier.
     *
     * @return the merchant identifier
     */
    public String getMerchantId() {
        return id;
    }

    /**
     * Indicates if sdk used in test mode
     *
     * @return true, if in test mode
     */
    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Define if cvc is needed for card transaction
     *
     * @return the cvc is needed
     */
    public boolean isCvcRequired() {
        return cvcRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeByte((byte) (testMode ? 1 : 0));
        dest.writeByte((byte) (cvcRequired ? 1 : 0));
    }

    @Override
    public String toString() {
        // Prints the id and test mode on two lines; cvcRequired is not shown.
        return "MerchantInfo" + "{id='" + id + "'\n" + "testMode='" + testMode + "'}";
    }
}
