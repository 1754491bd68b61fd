/*
 * Holds process-wide appearance and behavior settings for the payment screens in one shared
 * object, created when the class loads and reached through getInstance(). Every setting is a
 * public field with a plain getter and setter, so callers write values before the screens read
 * them. Whatever was set last stays in effect for every later flow in the process. No setter
 * checks or converts its argument except setPayButtonText, which replaces null with PAY.
 * Reference-typed settings start as null and the booleans start as false, so an unset value reads
 * back as null or false.
 */
package eu.quamera.pia;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;

import eu.quamera.pia.card.CardProcessLauncherInput;
import eu.quamera.pia.data.model.PiaLanguage;
import eu.quamera.pia.utils.validator.PayButtonTextLabelOption;

/**
 * Used for global customization of the PIA interface.
 *
 * <p>Usage Example:</p>
 * <pre>
 *     PiaInterfaceConfiguration.getInstance().setLogoDrawable(logoDrawable);
 * </pre>
 */
public class PiaInterfaceConfiguration {

    /**
     * Each font starts as null and stays null until its setter or a direct write to the public
     * field supplies a Typeface; the object stores the reference exactly as given.
     */
    public Typeface buttonFont;
    public Typeface fieldFont;
    public Typeface labelFont;
    /**
     * The two card.io fonts can be reached only through the deprecated accessors or directly
     * through these public fields.
     */
    public Typeface cardIOButtonTextFont;
    public Typeface cardIOTextFont;
    /**
     * Margins are boxed Integer rather than int, so an unset margin reads as null, which a reader
     * can tell apart from an explicit 0. The setters describe the values as pixels, but nothing
     * here converts or range-checks them, so a negative number is stored as given.
     */
    public Integer actionButtonLeftMargin;
    public Integer actionButtonRightMargin;
    public Integer actionButtonBottomMargin;

    /**
     * Corner radii follow the same rules as the margins: boxed, null until set, and stored without
     * any range check.
     */
    public Integer fieldRoundCorner;
    public Integer buttonRoundCorner;

    /**
     * The Drawable is kept by reference, so getLogoDrawable returns the same instance that was
     * set, including any later changes made to it.
     */
    public Drawable logoDrawable;
    /**
     * Typed as GradientDrawable, so only that drawable class can be stored here; it is reachable
     * only through the deprecated accessors or the field itself.
     */
    public GradientDrawable cardIOButtonBackgroundSelector;

    /**
     * Kept as a SpannableString so span styling set by the caller travels with the text; null
     * until a value is set.
     */
    public SpannableString spannableSaveCardText;

    /**
     * All four flags start false. Until a setter runs, the save-card switch starts off, the
     * save-card option and card.io stay enabled, and skip confirmation is not preselected.
     */
    public boolean saveCardSwitchDefault = false;
    public boolean disableSaveCardOption = false;
    public boolean skipConfirmationSelected = false;
    public boolean disableCardIO = false;

    /**
     * Null until setPiaLanguage or a direct field write assigns a language.
     */
    public PiaLanguage piaLanguage;

    /**
     * Starts as PAY. Because the field is public, assigning null to it directly skips the setter's
     * fallback, and getPayButtonText then returns null.
     */
    public PayButtonTextLabelOption payButtonText = PayButtonTextLabelOption.PAY;

    /**
     * Built eagerly during class initialization, so getInstance() never returns null and needs no
     * lazy-creation check. The field is final, so the shared object can be changed but never
     * replaced.
     */
    public static final PiaInterfaceConfiguration instance = new PiaInterfaceConfiguration();

    public static PiaInterfaceConfiguration getInstance() {
        return instance;
    }

    /**
     * Get the font used for buttons in the PIA interface.
     * @return The font used for buttons in the PIA interface.
     */
    public Typeface getButtonFont() {
        return buttonFont;
    }

    /**
     * Override the font used for buttons in the PIA interface.
     * @param buttonFont The font to be used for buttons in the PIA interface.
     */
    public void setButtonFont(Typeface buttonFont) {
        this.buttonFont = buttonFont;
    }

    /**
     * Get the font used in the text fields.
     * @return The font used in the text fields.
     */
    public Typeface getFieldFont() {
        return fieldFont;
    }

    /**
     * Override the font used in the text fields.
     * @param fieldFont The new font to be used in the input fields.
     */
    public void setFieldFont(Typeface fieldFont) {
        this.fieldFont = fieldFont;
    }

    /**
     * Get the font used in the labels.
     * @return The font used in the labels.
     */
    public Typeface getLabelFont() {
        return labelFont;
    }

    /**
     * Override the font used for labels in the PIA interface.
     * @param labelFont The font to be used for labels in the PIA interface.
     */
    public void setLabelFont(Typeface labelFont) {
        this.labelFont = labelFont;
    }

    /**
     * Check if the save card switch is turned on by default.
     * @return {@code true} if the save card switch is turned on by default, {@code false} otherwise.
     */
    public boolean isSaveCardSwitchDefault() {
        // Reads the field directly, so a value written to the public field without the setter is
        // returned just the same.
        return saveCardSwitchDefault;
    }

    /**
     * Turn on or off the save card switch by default.
     * @param saveCardSwitchDefault {@code true} to turn on the save card switch by default, {@code false} otherwise.
     */
    public void setSaveCardSwitchDefault(boolean saveCardSwitchDefault) {
        // Overwrites the previous default with no further side effect; the change applies to every
        // flow that reads the setting afterwards.
        this.saveCardSwitchDefault = saveCardSwitchDefault;
    }

    /**
     * Get the drawable used as the top logo.
     * @return The drawable used as the top logo.
     */
    public Drawable getLogoDrawable() {
        return logoDrawable;
    }

    /**
     * Set a new logo to be used on the top of the PIA interface.
     * @param logoDrawable The new logo to be used on the top of the PIA interface.
     */
    public void setLogoDrawable(Drawable logoDrawable) {
        this.logoDrawable = logoDrawable;
    }

    /**
     * Get the font used for buttons in the CardIO interface.
     * @return The font used for buttons in the CardIO interface.
     * @deprecated It's not supported to customize cardIO anymore, this method will be removed in future versions
     */
    @Deprecated(since = "It's not supported to customize cardIO anymore, this method will be removed in future versions")
    public Typeface getCardIOButtonTextFont() {
        return cardIOButtonTextFont;
    }

    /**
     * Override the font used for buttons in the CardIO interface.
     * @param cardIOButtonTextFont The font to be used for buttons in the CardIO interface.
     * @deprecated It's not supported to customize cardIO anymore, this method will be removed in future versions
     */
    @Deprecated(since = "It's not supported to customize cardIO anymore, this method will be removed in future versions")
    public void setCardIOButtonTextFont(Typeface cardIOButtonTextFont) {
        this.cardIOButtonTextFont = cardIOButtonTextFont;
    }

    /**
     * Get the font used for text in the CardIO interface.
     * @return The font used for text in the CardIO interface.
     * @deprecated It's not supported to customize cardIO anymore, this method will be removed in future versions
     */
    @Deprecated(since = "It's not supported to customize cardIO anymore, this method will be removed in future versions")
    public Typeface getCardIOTextFont() {
        return cardIOTextFont;
    }

    /**
     * Override the font used for text in the CardIO interface.
     * @param cardIOTextFont The font to be used for text in the CardIO interface.
     * @deprecated It's not supported to customize cardIO anymore, this method will be removed in future versions
     */
    @Deprecated(since = "It's not supported to customize cardIO anymore, this method will be removed in future versions")
    public void setCardIOTextFont(Typeface cardIOTextFont) {
        this.cardIOTextFont = cardIOTextFont;
    }

    /**
     * Get the background selector for CardIO buttons.
     * @return The background selector for the CardIO buttons.
     * @deprecated It's not supported to customize cardIO anymore, this method will be removed in future versions
     */
    @Deprecated(since = "It's not supported to customize cardIO anymore, this method will be removed in future versions")
    public GradientDrawable getCardIOButtonBackgroundSelector() {
        return cardIOButtonBackgroundSelector;
    }

    /**
     * Override the background selector for CardIO buttons.
     * @param cardIOButtonBackgroundSelector The background selector to be used for CardIO buttons.
     * @deprecated It's not supported to customize cardIO anymore, this method will be removed in future versions
     */
    @Deprecated(since = "It's not supported to customize cardIO anymore, this method will be removed in future versions")
    public void setCardIOButtonBackgroundSelector(GradientDrawable cardIOButtonBackgroundSelector) {
        this.cardIOButtonBackgroundSelector = cardIOButtonBackgroundSelector;
    }

    /**
     * Check if the "save card" option is disabled.
     * @return {@code true} if the "save card" option is disabled, {@code false} otherwise.
     */
    public boolean isDisableSaveCardOption() {
        // Returns false unless a setter call or a field write has turned the option off.
        return disableSaveCardOption;
    }

    /**
     * Disables the "save card" option.
     * @param disableSaveCardOption {@code true} to disable the "save card" option, {@code false} otherwise.
     */
    public void setDisableSaveCardOption(boolean disableSaveCardOption) {
        this.disableSaveCardOption = disableSaveCardOption;
    }

    /**
     * Check if the "card.io" feature is disabled.
     * @param cardProcessLauncherInput not used
     * @return the value stored in {@code disableCardIO}
     */
    public boolean isDisableCardIO(CardProcessLauncherInput cardProcessLauncherInput) {
        // Returns the stored flag whatever the argument is, so a null input is accepted and two
        // different inputs always get the same answer.
        return disableCardIO;
    }

    /**
     * Disables the "card.io" feature.
     * @param disableCardIO {@code true} to disable the "card.io" feature, {@code false} otherwise.
     */
    public void setDisableCardIO(boolean disableCardIO) {
        // Stores the flag for every later call of isDisableCardIO, whatever input those calls
        // pass.
        this.disableCardIO = disableCardIO;
    }

    /**
     * Get the language specified for the PIA interface.
     * @return The language specified for the PIA interface.
     */
    public PiaLanguage getPiaLanguage() {
        // Returns null when no language was ever set.
        return piaLanguage;
    }

    /**
     * Set the language for the PIA interface.
     * @param piaLanguage The language for the PIA interface.
     */
    public void setPiaLanguage(PiaLanguage piaLanguage) {
        this.piaLanguage = piaLanguage;
    }

    /**
     * Get the formatted string for the "save card" option.
     * @return The formatted string for the "save card" option.
     */
    public SpannableString getSpannableSaveCardText() {
        // Returns null until a formatted string is supplied.
        return spannableSaveCardText;
    }

    /**
     * Set a new formatted string to be used for the "save card" option.
     * @param spannableSaveCardText The formatted string to be used for the "save card" option.
     */
    public void setSpannableSaveCardText(SpannableString spannableSaveCardText) {
        this.spannableSaveCardText = spannableSaveCardText;
    }

    /**
     * Get custom left margin for action button as number representing pixels.
     * @return action button left margin as number representing pixels
     */
    public Integer getActionButtonLeftMargin() {
        // Returns the boxed value as it is, so a caller that unboxes it into an int before any
        // setter has run gets a NullPointerException.
        return actionButtonLeftMargin;
    }

    /**
     * Configure custom left margin for action button based on PIA theme.
     * @param actionButtonLeftMargin number representing pixels
     */
    public void setActionButtonLeftMargin(Integer actionButtonLeftMargin) {
        // Accepts null, which turns the margin back into the unset state.
        this.actionButtonLeftMargin = actionButtonLeftMargin;
    }

    /**
     * Get custom right margin for action button as number representing pixels.
     * @return action button right margin as number representing pixels
     */
    public Integer getActionButtonRightMargin() {
        return actionButtonRightMargin;
    }

    /**
     * Configure custom right margin for action button based on PIA theme.
     * @param actionButtonRightMargin number representing pixels
     */
    public void setActionButtonRightMargin(Integer actionButtonRightMargin) {
        this.actionButtonRightMargin = actionButtonRightMargin;
    }

    /**
     * Get custom bottom margin for action button as number representing pixels.
     * @return action button bottom margin as number representing pixels
     */
    public Integer getActionButtonBottomMargin() {
        return actionButtonBottomMargin;
    }

    /**
     * Configure custom bottom margin for action button based on PIA theme.
     * @param actionButtonBottomMargin number representing pixels
     */
    public void setActionButtonBottomMargin(Integer actionButtonBottomMargin) {
        this.actionButtonBottomMargin = actionButtonBottomMargin;
    }

    /**
     * Get custom round corner for textfield as number representing pixels.
     * @return textfield round corner as number representing pixels
     */
    public Integer getFieldRoundCorner() {
        // Returns null when no custom radius was configured.
        return fieldRoundCorner;
    }

    /**
     * Configure custom round corner for textfield based on PIA theme.
     * @param fieldRoundCorner number representing pixels
     */
    public void setFieldRoundCorner(Integer fieldRoundCorner) {
        // Accepts null as well, which clears a radius set earlier.
        this.fieldRoundCorner = fieldRoundCorner;
    }

    /**
     * Get custom round corner for button as number representing pixels.
     * @return button round corner as number representing pixels
     */
    public Integer getButtonRoundCorner() {
        return buttonRoundCorner;
    }

    /**
     * Configure custom round corner for button based on PIA theme.
     * @param buttonRoundCorner number representing pixels
     */
    public void setButtonRoundCorner(Integer buttonRoundCorner) {
        this.buttonRoundCorner = buttonRoundCorner;
    }

    /**
     * Check if skip selected by default
     * @return true if skip selected by default, false otherwise
     */
    public boolean isSkipConfirmationSelected() {
        // Returns false unless this was turned on through the setter or the public field.
        return skipConfirmationSelected;
    }

    /**
     * Configure if skip confirmation is selected as default option when the skip confirmation option is shown
     * @param skipConfirmationSelected true if skip selected by default, false otherwise
     */
    public void setSkipConfirmationSelected(boolean skipConfirmationSelected) {
        this.skipConfirmationSelected = skipConfirmationSelected;
    }

    /**
     * Get PayButtonTextLabelOption that represent the text of the pay button
     * @return PayButtonTextLabelOption that represent the text of the pay button
     */
    public PayButtonTextLabelOption getPayButtonText() {
        // Returns PAY unless another option was set, or null if null was written straight to the
        // field.
        return payButtonText;
    }

    /**
     * Set PayButtonTextLabelOption that represent the text of the pay button, default value is PayButtonTextLabelOption.PAY
     * @param payButtonText PayButtonTextLabelOption that represent the text of the pay button
     *                      If payButtonText is null it will set PayButtonTextLabelOption.PAY
     */
    public void setPayButtonText(PayButtonTextLabelOption payButtonText) {
        // The null fallback makes sure this path never stores null. For example,
        // setPayButtonText(null) followed by getPayButtonText() yields PAY.
        if (payButtonText == null) {
            payButtonText = PayButtonTextLabelOption.PAY;
        }
        // Any non-null option is stored as given and replaces the previous choice.
        this.payButtonText = payButtonText;
    }

}
