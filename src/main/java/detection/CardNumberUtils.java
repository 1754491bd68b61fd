/*
 * Groups a card number with single spaces as cards of its brand print it: Amex 4-6-5, a 14-digit
 * Diners 4-6-4, everything else in groups of four.
 */
package detection;

import card.CardBrand;

public class CardNumberUtils {
    public static String formatNumber(String number, boolean filterDigits, CardBrand brand) {
        if (number == null || number.isEmpty()) return "";
        String digits = filterDigits ? number.replaceAll("[^0-9]", "") : number;
        if (brand == null) brand = CardBrand.fromNumber(digits);
        int[] groups = brand == CardBrand.AMEX ? new int[]{4, 6, 5}
                : brand == CardBrand.DINERS_CLUB_INTERNATIONAL && digits.length() <= 14 ? new int[]{4, 6, 4} : null;
        StringBuilder formatted = new StringBuilder();
        int start = 0;
        for (int i = 0; start < digits.length(); i++) {
            int end = Math.min(digits.length(), start + (groups != null && i < groups.length ? groups[i] : 4));
            if (start > 0) formatted.append(' ');
            formatted.append(digits, start, end);
            start = end;
        }
        return formatted.toString();
    }
}
