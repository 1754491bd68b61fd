/*
 * The card brands the forms tell apart, each with its card-number lengths, its security-code
 * lengths, the small icon shown in the card-number field and the picture of a saved card. The
 * forms switch on the ordinal to pick the security-code term, so the order of the entries matters.
 */
package card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eu.quamera.pia.R;

public enum CardBrand {
    VISA(new int[]{13, 16}, new int[]{3}, R.drawable.pia_ic_scheme_visa, R.drawable.pia_card_visa),
    CO_BRANDED_DANKORT(new int[]{16}, new int[]{3}, R.drawable.pia_ic_scheme_co_branded_dankort, R.drawable.pia_card_co_branded_dankort),
    SGROUP(new int[]{16}, new int[]{3}, R.drawable.pia_ic_scheme_sgroup, R.drawable.pia_card_sgroup),
    DINERS_CLUB_INTERNATIONAL(new int[]{14, 16}, new int[]{3}, R.drawable.pia_ic_scheme_diners, R.drawable.pia_card_diners),
    MASTERCARD(new int[]{16}, new int[]{3}, R.drawable.pia_ic_scheme_mastercard, R.drawable.pia_card_mastercard),
    AMEX(new int[]{15}, new int[]{4}, R.drawable.pia_ic_scheme_amex, R.drawable.pia_card_amex),
    MAESTRO(new int[]{12, 13, 14, 15, 16, 17, 18, 19}, new int[]{3}, R.drawable.pia_ic_scheme_maestro, R.drawable.pia_card_maestro),
    JCB(new int[]{16}, new int[]{3}, R.drawable.pia_ic_scheme_jcb, R.drawable.pia_card_jcb),
    DANKORT(new int[]{16}, new int[]{3}, R.drawable.pia_ic_scheme_dankort, R.drawable.pia_card_dankort),
    FORBRUGSFORENINGEN(new int[]{16}, new int[]{3}, R.drawable.pia_ic_scheme_forbrugsforeningen, R.drawable.pia_card_forbrugsforeningen),
    NOT_SUPPORTED_CREDIT_CARD(new int[]{}, new int[]{3, 4}, R.drawable.pia_ic_scheme_unknown, R.drawable.pia_card_unknown),
    VISA_19(new int[]{19}, new int[]{3}, R.drawable.pia_ic_scheme_visa, R.drawable.pia_card_visa);

    public final int[] validLengths;
    public final List<Integer> validLengthList;
    /** Accepted security-code lengths, ascending. */
    public final int[] cvcLengths;
    public final int iconRes;
    public final int imageResource;

    CardBrand(int[] validLengths, int[] cvcLengths, int iconRes, int imageResource) {
        this.validLengths = validLengths;
        List<Integer> lengths = new ArrayList<>();
        for (int length : validLengths) lengths.add(length);
        this.validLengthList = Collections.unmodifiableList(lengths);
        this.cvcLengths = cvcLengths;
        this.iconRes = iconRes;
        this.imageResource = imageResource;
    }

    /** The largest accepted security-code length. */
    public int getCvcLength() {
        return cvcLengths[cvcLengths.length - 1];
    }

    /**
     * The brand of a cleaned card number, by its prefix; the most specific prefixes are tested
     * first. A co-branded Visa/Dankort number detects as Visa.
     */
    public static CardBrand fromNumber(String number) {
        if (number == null) return NOT_SUPPORTED_CREDIT_CARD;
        if (number.startsWith("5019")) return DANKORT;
        if (number.startsWith("600722")) return FORBRUGSFORENINGEN;
        if (number.startsWith("34") || number.startsWith("37")) return AMEX;
        if (inRange(number, 3, 300, 305) || number.startsWith("3095") || number.startsWith("36")
                || number.startsWith("38") || number.startsWith("39")) return DINERS_CLUB_INTERNATIONAL;
        if (inRange(number, 4, 3528, 3589)) return JCB;
        if (inRange(number, 2, 51, 55) || inRange(number, 4, 2221, 2720)) return MASTERCARD;
        for (String prefix : new String[]{"5018", "5020", "5038", "5893", "6304", "6759", "6761", "6762", "6763"}) {
            if (number.startsWith(prefix)) return MAESTRO;
        }
        if (number.startsWith("4")) return number.length() > 16 ? VISA_19 : VISA;
        return NOT_SUPPORTED_CREDIT_CARD;
    }

    private static boolean inRange(String number, int digits, int from, int to) {
        if (number.length() < digits) return false;
        try {
            int prefix = Integer.parseInt(number.substring(0, digits));
            return prefix >= from && prefix <= to;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
