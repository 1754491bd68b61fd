/*
 * Static string helpers: one strips whitespace and slashes, one takes a substring that yields an
 * empty string instead of throwing on bad bounds, and one tests a character at an index without
 * range errors.
 */
package eu.quamera.pia.utils;

public class StringUtils
{
    private final static String edittext_attribute_copy_and_paste = "isCopyPasteDisabled";
    private final static String package_name = "http://schemas.android.com/apk/res-auto";

    /**
     * Example: "12 / 34" becomes "1234"; a null content throws NullPointerException at the first
     * replaceAll.
     */
    public static String cleanPatternFromContent(final String content)
    {
        // Remove all whitespace and all slashes.

        return content.replaceAll("\\s+", "").replaceAll("/", "");
    }

    public static String safeSubString(String aString, int start, int end)
    {
        // Any of these cases returns "": for "1234", (1, 3) gives "23", while (2, 2) or (0, 5)
        // give "".
        if((aString == null) || aString.isEmpty() ||
                (start < 0) || (start >= end) ||
                (end > aString.length()))
        {
            return "";
        }

        return aString.substring(start, end);
    }


    public static boolean hasCharacterAtIndex(String string, Character character, int index)
    {
        // An out-of-range index gives false instead of an exception, but string itself must be
        // non-null.
        if((index >= 0) && (index < string.length()))
        {
            return (string.charAt(index) == character);
        }

        return false;

    }


    public static String getEdittext_attribute_copy_and_paste()
    {
        return edittext_attribute_copy_and_paste;
    }

    public static String getPackage_name()
    {
        return package_name;
    }
}
