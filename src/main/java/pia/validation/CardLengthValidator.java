/*
 * Accepts a cleaned card number only if its length equals one of validLengths; an empty cleaned
 * number is always rejected.
 */
package pia.validation;

import card.CardBrand;
import eu.quamera.pia.utils.StringUtils;

public final class CardLengthValidator {

    /**
     * Public and not final, so it can be replaced with another brand's lengths; until then it
     * holds those of NOT_SUPPORTED_CREDIT_CARD.
     */
    public int[] validLengths = CardBrand.NOT_SUPPORTED_CREDIT_CARD.validLengths;

    public final boolean isValidLength(String cardNumber) {
        final String clearCardNumber = StringUtils.cleanPatternFromContent(cardNumber);
        if (clearCardNumber.isEmpty()) {
            return false;
        }
        for (int validLength : validLengths) {
            if (validLength == clearCardNumber.length()) {
                return true;
            }
        }
        return false;
    }
}
