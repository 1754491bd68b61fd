/*
 * Accepts a card number only when, after StringUtils.cleanPatternFromContent, it is non-empty and
 * its length equals one entry of validLengths.
 */
package app.validation;

import eu.quamera.pia.utils.StringUtils;

import card.CardBrand;

/*
Responsible for checking that the card number length is acceptable
 */
public final class CardLengthChecker {

    /**
     * Public and non-final, so callers can swap the list; an empty array rejects every input.
     */
    public int[] validLengths = CardBrand.NOT_SUPPORTED_CREDIT_CARD.validLengths;

    public final boolean isValidLength(String input) {
        String str;

        str = StringUtils.cleanPatternFromContent(input);

        if (str.isEmpty()) {
            return false;
        }

        for (int length : this.validLengths) {
            if (length == str.length()) {
                return true;
            }
        }

        return false;
    }
}
