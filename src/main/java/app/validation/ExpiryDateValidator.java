/*
 * Checks an expiry string whose first two characters are the month and whose remaining characters
 * are the year minus 2000, accepting months from the current one up to ten years ahead.
 */
package app.validation;

import eu.quamera.pia.utils.StringUtils;

import java.util.Calendar;

/*
Responsible for checking that the expiry date is acceptable
 */
public final class ExpiryDateValidator {

    public static boolean isValidExpiry(String input) {
        Calendar cal;
        int currentYearInt;
        int month;
        int year;
        int currentMonthInt;
        String cleanInput;

        cleanInput = StringUtils.cleanPatternFromContent(input);
        if (!cleanInput.isEmpty() && cleanInput.length() >= 4) {

            try {
                month = Integer.parseInt(StringUtils.safeSubString(cleanInput, 0, 2));
                if (month < 1 || month > 12) {return false;}

                // For "0527", the month is 5 and the year is 27 + 2000 = 2027.
                year = Integer.parseInt(StringUtils.safeSubString(cleanInput, 2, cleanInput.length())) + 2000;
                cal = Calendar.getInstance();

                // Calendar.MONTH counts from 0, hence month - 1 below.
                currentYearInt = cal.get(Calendar.YEAR);
                currentMonthInt = Calendar.getInstance().get(Calendar.MONTH);

                // && binds tighter than ||, so a current-year date needs month - 1 at least the
                // zero-based current month, while later years pass up to the current year + 10.
                return (year == currentYearInt) && (month - 1) >= currentMonthInt || year > currentYearInt && year <= currentYearInt + 10;

            } catch (NumberFormatException ex) {
                return false;
            }
        }
        return false;
    }
}
