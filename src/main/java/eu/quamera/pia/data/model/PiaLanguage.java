/*
 * Lists the languages the SDK offers, each pairing a two-letter code with an English display name.
 * Callers find a language either by code or by name. Both lookups scan values() in order and
 * return null rather than throw when nothing matches.
 */
package eu.quamera.pia.data.model;

/**
 * The enum Language.
 * Enumeration that holds the supported languages.
 */
public enum PiaLanguage {

    /**
     * The English language.
     */
    ENGLISH("en", "English"),
    /**
     * The Swedish language.
     */
    SWEDISH("sv", "Swedish"),
    /**
     * The Danish language.
     */
    DANISH("da", "Danish"),
    /**
     * The Norwegian language.
     */
    NORWEGIAN("nb", "Norwegian"),
    /**
     * The Finnish language.
     */
    FINNISH("fi", "Finnish");


    String languageCode;
    String languageName;

    PiaLanguage(String languageCode, String languageName) {
        this.languageCode = languageCode;
        this.languageName = languageName;
    }

    /**
     * Find a language by its ISO 639-1 code.
     *
     * @param code the ISO 639-1 language code.
     * @return the language object or null.
     */
    public static PiaLanguage findByCode(String code) {
        // A null code skips the scan. Matching uses equals, so it is case-sensitive: "en" finds
        // ENGLISH, while "EN" returns null.
        if (code != null) {
            for (PiaLanguage language : values()) {
                if (language.languageCode.equals(code)) {
                    return language;
                }
            }
        }
        return null;
    }

    /**
     * Find a language by its name.
     *
     * @param name the language name.
     * @return the language object or null.
     */
    public static PiaLanguage findByName(String name) {
        // Same rules as findByCode but matched against the display name, so "English" matches and
        // "english" does not.
        if (name != null) {
            for (PiaLanguage language : values()) {
                if (language.languageName.equals(name)) {
                    return language;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Renders the code and name, for example "sv - Swedish".
        return String.format("%1$s - %2$s", languageCode, languageName);
    }

    /**
     * Gets language name.
     *
     * @return the language name
     */
    public String getLanguageName() {
        return languageName;
    }

    /**
     * Gets language code.
     *
     * @return the language code
     */
    public String getLanguageCode() {
        return languageCode;
    }

}
