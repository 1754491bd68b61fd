/*
 * Accepts a cleaned expiry string whose first two digits are a month from 1 to 12 and whose
 * remaining digits, plus 2000, give a year that is either the current year with a month not yet
 * past or up to ten years ahead.
 */
package pia.validation;

import eu.quamera.pia.utils.StringUtils;

import java.util.Calendar;

public final class ExpiryDateValidator {

    public static boolean isValidExpiryDate(String expiryDate) {
        final String clearExpiryDate = StringUtils.cleanPatternFromContent(expiryDate);
        if (clearExpiryDate.isEmpty() || clearExpiryDate.length() < 4) {
            return false;
        }
        final int month;
        final int year;
        final int currentYear;
        final int currentMonth;

        try {
            final String monthStr = StringUtils.safeSubString(clearExpiryDate, 0, 2);
            month = Integer.parseInt(monthStr);
            if (month < 1 || month > 12) {
                return false;
            }
            year = Integer.parseInt(StringUtils.safeSubString(clearExpiryDate, 2, clearExpiryDate.length())) + 2000;
            currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence month - 1 in the comparison below.
            currentMonth = Calendar.getInstance().get(Calendar.MONTH);

        } catch (NumberFormatException e) {
            return false;
        }
        // For example, in June (currentMonth 5), month 06 passes because 5 >= 5, while 05 fails.
        if (year == currentYear && (month - 1) >= currentMonth) {
            return true;
        }
        return (year > currentYear && year <= currentYear + 10);
    }
}
