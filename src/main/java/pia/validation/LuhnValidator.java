/*
 * Validates a card number in stages: clean it, look up its brand, check its length against that
 * brand's list, run the Luhn checksum, then reject brands that CardScheme excludes; any failed
 * stage returns false.
 */
package pia.validation;

import android.util.Log;

import card.CardBrand;
import eu.quamera.pia.card.CardScheme;
import eu.quamera.pia.utils.StringUtils;

public final class LuhnValidator {

    public static boolean isValidLuhn(String cardNumber) {
        final String clearCardNumber = StringUtils.cleanPatternFromContent(cardNumber);
        if (clearCardNumber.isEmpty()) {
            return false;
        }

        final CardBrand cardBrand = CardBrand.fromNumber(clearCardNumber);
        if (cardBrand == CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
            return false;
        }
        final int cardNumberLength = clearCardNumber.length();
        boolean lengthIsValid = false;
        for (Integer integer : cardBrand.validLengthList) {
            if (cardNumberLength == integer) {
                lengthIsValid = true;
                break;
            }
        }
        if (!lengthIsValid) {
            return false;
        }

        int sum = 0;

        boolean alternate = false;
        try {
            // Walks from the rightmost digit; every second digit is doubled and, if over 9,
            // becomes n % 10 + 1, which equals n - 9 (7 -> 14 -> 5).
            for (int i = clearCardNumber.length() - 1; i >= 0; i--) {
                int n = Integer.parseInt(StringUtils.safeSubString(clearCardNumber, i, i + 1));

                if (alternate && (n *= 2) > 9) {
                    n = n % 10 + 1;
                }

                sum += n;
                alternate = !alternate;
            }
        } catch (NumberFormatException e) {
            // A non-digit character makes parseInt throw, so such a number is rejected.
            Log.e("LuhnValidator", "validate: ", e);
            return false;
        }
        // The checksum passes when the sum is a multiple of 10, e.g. 79927398713 sums to 70.
        return (sum % 10 == 0) && !CardScheme.Companion.excludesCard(cardBrand);
    }
}
