/*
 * Carries what a payment session needs. That is either a transaction id with success and cancel
 * redirect URLs, or, through the one-argument constructor, a wallet URL alone. Fields the chosen
 * constructor does not set stay null. All four strings go through a Parcel in one fixed order,
 * nulls included.
 */
package eu.quamera.pia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Transaction Info.
 * Holds the transaction identifier and the redirection urls.
 */

@Deprecated
public class TransactionInfo implements Parcelable {

    /**
     * The constant CREATOR.
     * Used to read the model from a parcel.
     */
    public static final Creator<TransactionInfo> CREATOR = new TransactionInfoCreator();

    /**
     * The explicit null values show which fields a constructor leaves empty: the wallet
     * constructor sets only walletUrl, and the other constructors leave walletUrl null.
     */
    private String transactionId = null;
    private String redirectUrl   = null;
    private String cancelRedirectUrl   = null;
    private String walletUrl = null;

    @Deprecated
    public TransactionInfo(String transactionId, String redirectUrl) {

        this.transactionId = transactionId;
        this.redirectUrl = redirectUrl;
        // The two-argument form falls back to a hard-coded cancel URL rather than leaving it null.
        this.cancelRedirectUrl = "http://localhost/redirectCancel.php";
    }

    @Deprecated
    public TransactionInfo(String transactionId, String redirectUrl, String cancelRedirectUrl) {

        this.transactionId = transactionId;
        this.redirectUrl = redirectUrl;
        this.cancelRedirectUrl = cancelRedirectUrl;
    }

    @Deprecated
    public TransactionInfo(String walletUrl) {
        this.walletUrl = walletUrl;
    }

    /**
     * Reads the four strings in write order. A null written by writeString comes back as null, so
     * both wallet-only and redirect-based instances survive the round trip.
     */
    public TransactionInfo(Parcel in) {
        transactionId = in.readString();
        redirectUrl = in.readString();
        cancelRedirectUrl = in.readString();
        walletUrl = in.readString();
    }

    /**
     * Gets transaction id.
     *
     * @return the transaction identifier
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Gets redirect url.
     *
     * @return the redirect url
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Gets cancel redirect url.
     *
     * @return the cancel redirect url
     */
    public String getCancelRedirectUrl() {return cancelRedirectUrl; };

    /**
     * Gets the wallet URL.
     *
     * @return the wallet url
     */
    public String getWalletUrl() {
        return walletUrl;
    }

    @Override
    public String toString() {
        // Prints all four fields and shows absent ones as null.
        return "TransactionInfo" + "{transactionId='" + transactionId + "'" + ", redirectUrl='" + redirectUrl + "'" + ", cancelRedirectUrl='" + cancelRedirectUrl + "'" + ", walletUrl='" + walletUrl + "'" + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(redirectUrl);
        dest.writeString(cancelRedirectUrl);
        dest.writeString(walletUrl);
    }
}
