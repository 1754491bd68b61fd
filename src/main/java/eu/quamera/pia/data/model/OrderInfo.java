/*
 * Holds an order's total as a double together with a currency code. Both are written to and read
 * from a Parcel in one fixed order: amount first, then currency.
 */
package eu.quamera.pia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Order Info.
 * Holds the order amount and currency code
 */
@Deprecated
public class OrderInfo implements Parcelable {

    /**
     * The constant CREATOR.
     * Used to read the model from a parcel.
     */
    public static final Creator<OrderInfo> CREATOR = new OrderInfoCreator();

    /**
     * Stored as a double, so it keeps whatever value the caller passed, fractions included,
     * without rounding.
     */
    private double amount;
    private String currencyCode;

    @Deprecated
    public OrderInfo(double amount, String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    /**
     * Must read in the order writeToParcel writes: the double first, then the string.
     */
    public OrderInfo(Parcel in) {
        amount = in.readDouble();
        currencyCode = in.readString();
    }

    /**
     * Gets total amount for the order.
     *
     * @return the amount
     */
    public double getAmount() {
        return amount;
    }

    /**
     * Gets currency for the order amount.
     *
     * @return the currency code
     */
    public String getCurrency() {
        return currencyCode;
    }

    @Override
    public String toString() {
        // Quotes both values, so amount 10.5 with currency NOK prints as OrderInfo{amount='10.5',
        // currencyCode='NOK'}.
        return "OrderInfo" +
                "{amount='" + amount + "'" +
                ", currencyCode='" + currencyCode + "'" +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeDouble(amount);
        dest.writeString(currencyCode);
    }
}
