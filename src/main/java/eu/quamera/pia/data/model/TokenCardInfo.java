/*
 * Describes a stored card token: token id, card scheme, expiry, whether CVC and system
 * authentication are needed, and an optional custom scheme image. Its main logic is
 * getDisplayTokenCard, which builds a masked card label from the token's trailing characters and a
 * mask chosen by scheme. The object is Parcelable: writeToParcel and the Parcel constructor share
 * a fixed field order, with the scheme written by enum name and the image id guarded by a presence
 * flag.
 */
package eu.quamera.pia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import eu.quamera.pia.utils.StringUtils;

/**
 * The Token Card Info.
 * Holds stored card token information.
 */
@Deprecated
public class TokenCardInfo implements Parcelable {

    /**
     * The constant CREATOR.
     * Used to read the model from a parcel.
     */
    public static final Creator<TokenCardInfo> CREATOR = new TokenCardInfoCreator();

    private String tokenId;
    private SchemeType schemeId;
    private String expiryDate;
    private boolean cvcRequired;
    private boolean systemAuthRequired;
    /**
     * Null when no custom image was given; only the image constructor or the setter fills it.
     */
    private Integer customSchemeImageResourceID;

    @Deprecated
    public TokenCardInfo(String tokenId, SchemeType schemeId, String expiryDate, boolean cvcRequired, boolean systemAuthRequired) {

        this.tokenId = tokenId;
        this.schemeId = schemeId;
        this.expiryDate = expiryDate;
        this.cvcRequired = cvcRequired;
        this.systemAuthRequired = systemAuthRequired;

    }

    @Deprecated
    public TokenCardInfo(String tokenId, SchemeType schemeId, String expiryDate, boolean cvcRequired) {

        this.tokenId = tokenId;
        this.schemeId = schemeId;
        this.expiryDate = expiryDate;
        this.cvcRequired = cvcRequired;
        // This constructor and the image constructor both default system authentication to false.
        this.systemAuthRequired = false;

    }

    @Deprecated
    public TokenCardInfo(String tokenId, SchemeType schemeId, String expiryDate, boolean cvcRequired, Integer customSchemeImageResourceID) {

        this.tokenId = tokenId;
        this.schemeId = schemeId;
        this.expiryDate = expiryDate;
        this.cvcRequired = cvcRequired;
        this.customSchemeImageResourceID = customSchemeImageResourceID;
        this.systemAuthRequired = false;
    }

    public TokenCardInfo(Parcel in) {
        tokenId = in.readString();
        // The scheme arrives as its enum name, so SchemeType.valueOf throws if the string is null
        // or names no constant.
        schemeId = SchemeType.valueOf(in.readString());
        expiryDate = in.readString();
        // Any non-zero byte reads as true, which matches the 1/0 written by writeToParcel.
        cvcRequired = in.readByte() != 0;
        systemAuthRequired = in.readByte() != 0;
        // A presence flag precedes the optional image resource id
        if (in.readInt() != 0) {
            customSchemeImageResourceID = in.readInt();
        }
    }

    /**
     * Gets token identifier.
     *
     * @return the token identifier
     */
    public String getTokenId() {
        return tokenId;
    }

    /**
     * Sets token identifier.
     *
     * @param tokenId , the card token
     */
    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Gets scheme type, defines the scheme of the card.
     *
     * @return the scheme type {@link SchemeType}
     */
    public SchemeType getSchemeId() {
        return schemeId;
    }

    /**
     * Sets scheme type, defines the scheme of the card.
     *
     * @param schemeId the scheme type {@link SchemeType}
     */
    public void setSchemeId(SchemeType schemeId) {
        this.schemeId = schemeId;
    }

    /**
     * Gets expiry date.
     *
     * @return the expiryDate
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Sets expiry date.
     *
     * @param expiryDate the expiryDate
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Define if cvc is required for card transaction.
     *
     * @return a boolean, true if cvc is required
     */
    public boolean getCVCRequired() {
        return cvcRequired;
    }

    /**
     * Define if cvc is required for card transaction.
     *
     * @param cvcRequired true if cvc is required
     */
    public void setCVCRequired(boolean cvcRequired) {
        this.cvcRequired = cvcRequired;
    }

    /**
     * Gets definition if system authentication is required for token card transaction.
     *
     * @return the definition
     */
    public boolean isSystemAuthRequired() {
        return systemAuthRequired;
    }

    /**
     * Sets definition if system authentication is required for token card transaction.
     *
     * @param systemAuthRequired the definition
     */
    public void setSystemAuthRequired(boolean systemAuthRequired) {
        this.systemAuthRequired = systemAuthRequired;
    }

    /**
     * Gets the custom scheme image's resource id given in the {@link TokenCardInfo}
     *
     * @return the resourceID
     */
    public Integer getCustomSchemeImageResourceID() {
        return customSchemeImageResourceID;
    }

    /**
     * Sets custom scheme image resource id for a token card.
     *
     * @param customSchemeImageResourceID the custom scheme image resource id
     */
    public void setCustomSchemeImageResourceID(Integer customSchemeImageResourceID) {
        this.customSchemeImageResourceID = customSchemeImageResourceID;
    }

    /**
     * Gets the token's last four digits with formatting.
     *
     * @return the formatted token
     */
    public String getDisplayTokenCard() {
        String mask;
        // Asks for the last four characters of the token as the visible part. tokenId and schemeId
        // must be non-null here, because length() and the switch both dereference them.
        String lastFourDigits = StringUtils.safeSubString(tokenId, tokenId.length() - 4, tokenId.length());
        // The mask grouping follows the card layout: an AMEX token ending 1234 shows XXXX XXXXXX
        // X1234, and a Diners token shows XXXX XXXXXX 1234.
        switch (schemeId) {

            case AMEX:
                mask = "XXXX XXXXXX X";
                break;

            case DINERS_CLUB_INTERNATIONAL:
                mask = "XXXX XXXXXX ";
                break;

            case VISA:
                // A 19-character Visa token gets four masked groups and shows only its last three
                // characters, so a token ending 789 becomes XXXX XXXX XXXX XXXX 789.
                if(tokenId.length()==19){
                    lastFourDigits = StringUtils.safeSubString(tokenId, tokenId.length() - 3, tokenId.length());
                    mask = "XXXX XXXX XXXX XXXX ";
                }else{
                    mask = "XXXX XXXX XXXX ";
                }
                break;

            case JCB:
            case MAESTRO:
            case DANKORT:
            case FORBRUGSFORENINGEN:
            case SGROUP:
            case MASTER_CARD:
                mask = "XXXX XXXX XXXX ";
                break;

            // A scheme not listed here shows only its bare trailing characters, with no mask.
            default:
                mask = "";
        }

        // The mask and digits are joined directly, so any spacing between them comes from the mask
        // itself.
        return String.format("%1$s%2$s", mask, lastFourDigits);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(tokenId);
        // Written by name rather than ordinal, so the reading side resolves it with valueOf.
        dest.writeString(schemeId.name());
        dest.writeString(expiryDate);
        dest.writeByte(cvcRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(systemAuthRequired ? (byte) 1 : (byte) 0);
        // A flag of 1 is followed by the int id and a flag of 0 by nothing, matching the read in
        // the Parcel constructor.
        if (customSchemeImageResourceID != null) {
            dest.writeInt(1);
            dest.writeInt(customSchemeImageResourceID);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public String toString() {

        // customSchemeImageResourceID is not included in this text.
        return "TokenCardInfo" +
                "{tokenId='" + tokenId + "'" +
                ", schemeId='" + schemeId + "'" +
                ", expiryDate='" + expiryDate + "'" +
                ", cvcRequired='" + cvcRequired + "'" +
                ", systemAuthRequired='" + systemAuthRequired + "'" +
                '}';
    }
}
