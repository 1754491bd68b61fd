/*
 * A scanned card handed to the manual form once: its number and, when read, its expiry month and
 * year.
 */
package detection;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectedCard implements Parcelable {
    public static final Creator<DetectedCard> CREATOR = new Creator<DetectedCard>() {
        @Override
        public DetectedCard createFromParcel(Parcel in) {
            return new DetectedCard(in);
        }

        @Override
        public DetectedCard[] newArray(int size) {
            return new DetectedCard[size];
        }
    };

    public String number;
    public int expiryMonth;
    public int expiryYear;

    public DetectedCard(String number, int expiryMonth, int expiryYear) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
    }

    /**
     * Reads the number, the expiry month and the expiry year in the same order writeToParcel
     * writes them, so changing the order in one method without the other would shift the values.
     */
    protected DetectedCard(Parcel in) {
        this(in.readString(), in.readInt(), in.readInt());
    }

    /**
     * Non-digits are stripped and the brand is detected from the number, so "378282246310005"
     * comes back as "3782 822463 10005" (Amex, 4-6-5); a null or empty number gives "".
     */
    public String getFormattedCardNumber() {
        return CardNumberUtils.formatNumber(number, true, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
    }
}
