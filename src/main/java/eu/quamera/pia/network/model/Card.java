/*
 * Carries a payment card's number, security code and expiry date between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must stay in step, handling the same three
 * fields in the same order, and CREATOR lets the platform rebuild instances through that
 * constructor. toString hides the security code and all but the number's last four characters, and
 * prints the expiry date as is.
 */
package eu.quamera.pia.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import eu.quamera.pia.utils.StringUtils;

import java.util.Date;

public class Card implements Parcelable {

    private String pan;
    private String securityCode;
    private Date expiryDate;

    public Card(String pan, String securityCode, Date expiryDate) {
        this.pan = pan;
        this.securityCode = securityCode;
        this.expiryDate = expiryDate;
    }

    /**
     * Reads the number, then the security code, then the expiry date as a Serializable, matching
     * the order writeToParcel uses; changing either order makes values land in the wrong fields.
     */
    public Card(Parcel in) {
        pan = in.readString();
        securityCode = in.readString();
        expiryDate = (Date) in.readSerializable();
    }

    public String getPan() {
        return pan;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pan);
        dest.writeString(securityCode);
        dest.writeSerializable(expiryDate);
    }

    /**
     * Required by the platform to rebuild cards from a parcel through the Parcel constructor;
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("**** **** **** ");
        // Keeps the last four characters: for a 16-character number the range is 12 to 16, so
        // "1234567890123456" shows as "**** **** **** 3456".
        sb.append( StringUtils.safeSubString(pan, pan.length()-4, pan.length()));
        String maskedCC = sb.toString();
        String maskedCVV = "***";
        if (securityCode != null && securityCode.length() == 4) {
            maskedCVV += "*"; // Only add a 4th masked character if the code is 4 characters long
        }
        return "Card{" +
                "pan='" + maskedCC + '\'' +
                ", securityCode='" + maskedCVV + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                '}';
    }
}
