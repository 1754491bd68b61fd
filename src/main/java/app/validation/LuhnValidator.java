/*
 * Validates a card number in stages: clean the input, find its brand via CardBrand.fromNumber,
 * require a supported brand and a length in that brand's validLengthList, run the Luhn checksum,
 * then reject brands that CardScheme excludes. Every failed stage falls through to false.
 */
package app.validation;

import android.util.Log;

import eu.quamera.pia.card.CardScheme;
import eu.quamera.pia.utils.StringUtils;

import card.CardBrand;

import java.util.Iterator;

public final class LuhnValidator {

    //Perform Luhn Algorithm
    public static boolean isValid(String input) {
        boolean result;
        String cardNumber;
        CardBrand cardType;
        boolean validLength;
        boolean excludedCard;

        result = false;
        cardNumber = StringUtils.cleanPatternFromContent(input);

        if (cardNumber.isEmpty()) {
            return false;
        }

        cardType = CardBrand.fromNumber(cardNumber);

        // Unsupported brands skip all checks and return false.
        if (cardType != CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
            int length = cardNumber.length();

            validLength = false;
            Iterator<Integer> it = cardType.validLengthList.iterator();

            while (it.hasNext()) {
                if (length == it.next()) {
                    validLength = true;
                    break;
                }
            }

            if (validLength) {
                int sum;
                int digit;
                boolean alternate;

                sum = 0;
                alternate = false;

                try {
                    // Walks right to left, so alternate marks every second digit from the right,
                    // starting with the second-to-last.
                    for (int i = cardNumber.length() - 1; i >= 0; i--) {

                        digit = Integer.parseInt(StringUtils.safeSubString(cardNumber, i, i + 1));

                        if (alternate){

                            digit *= 2;

                            if (digit > 9) {
                                // Same as summing the product's two digits: 7 * 2 = 14 gives 4 + 1
                                // = 5.
                                digit = (digit % 10) + 1;
                            }
                        }


                        sum +=digit;
                        alternate = !alternate;
                    }

                    // For "18": 8, plus 1 doubled to 2, sums to 10, which passes.
                    if (sum % 10 == 0) {
                        result = true;
                    }
                } catch (NumberFormatException e) {
                    // Reached when a character fails to parse as a digit; the number is then
                    // rejected.
                    Log.e("LuhnValidator", "validate: ", e);
                    result = false;
                }

                if (result) {
                    // A checksum-valid number is still refused when its brand is excluded by the
                    // scheme.
                    excludedCard = CardScheme.Companion.excludesCard(cardType);
                    if (!excludedCard) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
