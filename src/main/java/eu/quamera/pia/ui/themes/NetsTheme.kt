/*
 * Holds the full set of colour integers a PiaSDKTheme supplies: light defaults are resolved from
 * app resources, and darkNetsTheme builds a dark variant. Each instance keeps the Context it was
 * made with. That Context resolves the resource colours and also takes part in equality, hashing
 * and the string form. The companion holds one lazily built light instance and one dark instance,
 * shared by every NetsTheme, so getLight and getDark return the same objects after their first
 * call. equals, hashCode and toString are written out by hand and walk the same fields in
 * constructor order.
 */
package eu.quamera.pia.ui.themes

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import eu.quamera.pia.R
import eu.quamera.pia.card.HashCombiner

/**
 * Every colour is a mutable var, so a caller can overwrite single colours after construction.
 * Defaults that call ContextCompat.getColor are resolved once, at construction time, with the
 * constructor's context, and the resulting Int is stored. Being a data class it still gets
 * generated copy and componentN functions, while the equals, hashCode and toString below replace
 * the generated ones.
 */
data class NetsTheme(private val context:Context,
                     override var toolbarColor: Int = Color.WHITE,
                     override var toolbarTitleColor: Int = Color.BLACK,
                     override var toolbarItemsColor: Int = ContextCompat.getColor(context, R.color.pia_custom_blue_tint_color),
                     override var webViewNavigationBarColor: Int = Color.WHITE,
                     override var webViewNavigationBarItemsColor: Int = ContextCompat.getColor(context, R.color.pia_custom_blue_tint_color),
                     override var webViewLoaderColor: Int = ContextCompat.getColor(context, R.color.pia_custom_blue_tint_color),
                     override var backgroundColor: Int = ContextCompat.getColor(context, R.color.pia_silver_color),
                     override var labelTextColor: Int = Color.BLACK,
                     override var textFieldTextColor: Int = Color.BLACK,
                     override var textFieldBackgroundColor: Int = Color.WHITE,
                     override var buttonTextColor: Int = Color.WHITE,
                     override var switchThumbColor: Int = Color.WHITE,
                     override var switchOnTintColor: Int = ContextCompat.getColor(context, R.color.pia_light_gray_color),
                     override var textFieldHintColor: Int = ContextCompat.getColor(context, R.color.pia_light_gray_color),
                     override var textFieldBorderColor: Int = ContextCompat.getColor(context, R.color.pia_light_gray_color),
                     override var textFieldErrorColor: Int = ContextCompat.getColor(context, android.R.color.holo_red_light),
                     override var textFieldSuccessColor: Int = ContextCompat.getColor(context, R.color.pia_green_dark_color),
                     override var cardIOBackgroundColor: Int = Color.BLACK,
                     override var CardIOButtonTextColor: Int = ContextCompat.getColor(context, R.color.dark_white_color),
                     override var cardIOPreviewFrameColor: Int = Color.BLACK,
                     override var cardIOTextColor: Int = Color.WHITE,
                     override var tokenCardCVCLayoutBackgroundColor: Int = Color.WHITE,
                     override var switchOffTintColor: Int = ContextCompat.getColor(context, R.color.pia_gray_color),
                     override var buttonBackgroundColor: Int = ContextCompat.getColor(context, R.color.dark_custom_blue_tint_color),
                     override var cardIOButtonBackgroundColor: Int = Color.WHITE)
    : PiaSDKTheme {

    companion object {
        /**
         * Cache for getLight, shared by all instances through the companion; it stays null until
         * the first getLight call.
         */
        private var light: NetsTheme? = null

        /**
         * Cache for getDark, shared the same way; it stays null until the first getDark call.
         */
        private var dark: NetsTheme? = null

    }

    // Builds the light theme on first use from all constructor defaults and this instance's
    // application context, so that the shared cache keeps no activity alive. After that, every
    // instance gets the same object back, whatever context it holds, so changing a colour on the
    // returned theme is seen by every later caller of getLight.
    fun getLight(): NetsTheme {
        if (light == null) {
            light = NetsTheme(context.applicationContext)
        }
        // The branch above assigned light when it was null, which is what the non-null assertion
        // relies on.
        return light!!
    }

    // Same lazy pattern as getLight, but the first build goes through darkNetsTheme with this
    // instance's application context; later calls from any instance return that object.
    fun getDark(): NetsTheme {
        if (dark == null) {
            dark = darkNetsTheme(context.applicationContext)
        }
        return dark!!
    }

    // Builds a new theme from the context argument, not from this.context, and sets all 25 colours
    // explicitly. Some values match the light defaults: webViewNavigationBarItemsColor still uses
    // pia_custom_blue_tint_color, buttonBackgroundColor uses dark_custom_blue_tint_color, and
    // textFieldErrorColor uses holo_red_light in both themes. Changing one of those resources
    // therefore changes both themes.
    fun darkNetsTheme(context: Context): NetsTheme {
        return NetsTheme(context, toolbarColor = Color.BLACK,
                toolbarTitleColor = Color.WHITE,
                toolbarItemsColor = ContextCompat.getColor(context, R.color.dark_custom_blue_tint_color),
                webViewNavigationBarColor = Color.BLACK,
                webViewNavigationBarItemsColor = ContextCompat.getColor(context, R.color.pia_custom_blue_tint_color),
                webViewLoaderColor = ContextCompat.getColor(context, R.color.dark_custom_blue_tint_color),
                backgroundColor = ContextCompat.getColor(context, R.color.dark_light_gray_color),
                labelTextColor = Color.WHITE,
                textFieldTextColor = Color.WHITE,
                textFieldBackgroundColor = Color.BLACK,
                buttonTextColor = Color.WHITE,
                switchThumbColor = Color.BLACK,
                switchOnTintColor =  ContextCompat.getColor(context, R.color.dark_custom_blue_color),
                textFieldHintColor  = ContextCompat.getColor(context, R.color.dark_light_gray_color),
                textFieldBorderColor  = ContextCompat.getColor(context, R.color.dark_light_gray_color),
                textFieldErrorColor  = ContextCompat.getColor(context, android.R.color.holo_red_light),
                textFieldSuccessColor  = ContextCompat.getColor(context, R.color.dark_green_dark_color),
                cardIOBackgroundColor  = Color.BLACK,
                CardIOButtonTextColor  = ContextCompat.getColor(context, R.color.pia_white_color),
                cardIOPreviewFrameColor = Color.BLACK,
                cardIOTextColor  = Color.WHITE,
                tokenCardCVCLayoutBackgroundColor = Color.BLACK,
                switchOffTintColor = ContextCompat.getColor(context, R.color.dark_gray_color),
                buttonBackgroundColor  = ContextCompat.getColor(context, R.color.dark_custom_blue_tint_color),
                cardIOButtonBackgroundColor  = ContextCompat.getColor(context, R.color.dark_silver_color))

    }


    // Prints the context and then each colour in constructor order as a raw signed Int in decimal.
    // For example, Color.WHITE prints as -1 and Color.BLACK as -16777216, not as hex.
    override fun toString(): String {
        return "NetsTheme(context=$context, " +
                "toolbarColor=$toolbarColor, " +
                "toolbarTitleColor=$toolbarTitleColor, " +
                "toolbarItemsColor=$toolbarItemsColor, " +
                "webViewNavigationBarColor=$webViewNavigationBarColor, " +
                "webViewNavigationBarItemsColor=$webViewNavigationBarItemsColor, " +
                "webViewLoaderColor=$webViewLoaderColor, " +
                "backgroundColor=$backgroundColor, " +
                "labelTextColor=$labelTextColor, " +
                "textFieldTextColor=$textFieldTextColor, " +
                "textFieldBackgroundColor=$textFieldBackgroundColor, " +
                "buttonTextColor=$buttonTextColor, " +
                "switchThumbColor=$switchThumbColor, " +
                "switchOnTintColor=$switchOnTintColor, " +
                "textFieldHintColor=$textFieldHintColor, " +
                "textFieldBorderColor=$textFieldBorderColor, " +
                "textFieldErrorColor=$textFieldErrorColor, " +
                "textFieldSuccessColor=$textFieldSuccessColor, " +
                "cardIOBackgroundColor=$cardIOBackgroundColor, " +
                "CardIOButtonTextColor=$CardIOButtonTextColor, " +
                "cardIOPreviewFrameColor=$cardIOPreviewFrameColor, " +
                "cardIOTextColor=$cardIOTextColor, " +
                "tokenCardCVCLayoutBackgroundColor=$tokenCardCVCLayoutBackgroundColor, " +
                "switchOffTintColor=$switchOffTintColor, " +
                "buttonBackgroundColor=$buttonBackgroundColor, " +
                "cardIOButtonBackgroundColor=$cardIOButtonBackgroundColor)"
    }

    // Reads the same context and 25 colours that equals compares, so a field added to or dropped
    // from one method must be mirrored in the other to keep equal themes hashing alike. Because
    // every colour is a var, changing a colour after the theme is stored in a hash-based
    // collection changes its hash.
    override fun hashCode(): Int {
        // Seeds with the context hash times 31, then feeds each colour in constructor order into
        // HashCombiner.combineHash with 31; Int arithmetic wraps silently on overflow.
        var result = context.hashCode() * 31
        result = HashCombiner.combineHash(toolbarColor, result, 31)
        result = HashCombiner.combineHash(toolbarTitleColor, result, 31)
        result = HashCombiner.combineHash(toolbarItemsColor, result, 31)
        result = HashCombiner.combineHash(webViewNavigationBarColor, result, 31)
        result = HashCombiner.combineHash(webViewNavigationBarItemsColor, result, 31)
        result = HashCombiner.combineHash(webViewLoaderColor, result, 31)
        result = HashCombiner.combineHash(backgroundColor, result, 31)
        result = HashCombiner.combineHash(labelTextColor, result, 31)
        result = HashCombiner.combineHash(textFieldTextColor, result, 31)
        result = HashCombiner.combineHash(textFieldBackgroundColor, result, 31)
        result = HashCombiner.combineHash(buttonTextColor, result, 31)
        result = HashCombiner.combineHash(switchThumbColor, result, 31)
        result = HashCombiner.combineHash(switchOnTintColor, result, 31)
        result = HashCombiner.combineHash(textFieldHintColor, result, 31)
        result = HashCombiner.combineHash(textFieldBorderColor, result, 31)
        result = HashCombiner.combineHash(textFieldErrorColor, result, 31)
        result = HashCombiner.combineHash(textFieldSuccessColor, result, 31)
        result = HashCombiner.combineHash(cardIOBackgroundColor, result, 31)
        result = HashCombiner.combineHash(CardIOButtonTextColor, result, 31)
        result = HashCombiner.combineHash(cardIOPreviewFrameColor, result, 31)
        result = HashCombiner.combineHash(cardIOTextColor, result, 31)
        result = HashCombiner.combineHash(tokenCardCVCLayoutBackgroundColor, result, 31)
        result = HashCombiner.combineHash(switchOffTintColor, result, 31)
        result = HashCombiner.combineHash(buttonBackgroundColor, result, 31)
        // The last colour skips combineHash; its Int hashCode, which equals the value itself, is
        // simply added. With a white cardIOButtonBackgroundColor, this final step adds -1 to the
        // running result.
        return cardIOButtonBackgroundColor.hashCode() + result
    }

    // Compares the context first, then each colour in constructor order, and returns false at the
    // first difference. Two themes with identical colours are therefore unequal when their
    // contexts are not equal under Context's own equals.
    override fun equals(other: Any?): Boolean {

        // The identity shortcut also covers comparing a cached light or dark instance with itself,
        // which skips all 26 field checks.
        if (this === other) {
            return true
        }

        // Rejects null and every non-NetsTheme object; the smart cast after this check is what
        // allows reading other's private context.
        if (other !is NetsTheme) {
            return false
        }

        // Context takes part in equality, so themes built by different callers can compare unequal
        // even when every colour matches.
        if (context != other.context) {
            return false
        }

        if (toolbarColor != other.toolbarColor) {
            return false
        }

        if (toolbarTitleColor != other.toolbarTitleColor) {
            return false
        }

        if (toolbarItemsColor != other.toolbarItemsColor) {
            return false
        }

        if (webViewNavigationBarColor != other.webViewNavigationBarColor) {
            return false
        }

        if (webViewNavigationBarItemsColor != other.webViewNavigationBarItemsColor) {
            return false
        }

        if (webViewLoaderColor != other.webViewLoaderColor) {
            return false
        }

        if (backgroundColor != other.backgroundColor) {
            return false
        }

        if (labelTextColor != other.labelTextColor) {
            return false
        }

        if (textFieldTextColor != other.textFieldTextColor) {
            return false
        }

        if (textFieldBackgroundColor != other.textFieldBackgroundColor) {
            return false
        }

        if (buttonTextColor != other.buttonTextColor) {
            return false
        }

        if (switchThumbColor != other.switchThumbColor) {
            return false
        }

        if (switchOnTintColor != other.switchOnTintColor) {
            return false
        }

        if (textFieldHintColor != other.textFieldHintColor) {
            return false
        }

        if (textFieldBorderColor != other.textFieldBorderColor) {
            return false
        }

        if (textFieldErrorColor != other.textFieldErrorColor) {
            return false
        }

        if (textFieldSuccessColor != other.textFieldSuccessColor) {
            return false
        }

        if (cardIOBackgroundColor != other.cardIOBackgroundColor) {
            return false
        }

        // This property starts with an upper-case C, unlike the other cardIO fields, and must be
        // referenced by exactly that name here, in hashCode and in toString.
        if (CardIOButtonTextColor != other.CardIOButtonTextColor) {
            return false
        }

        if (cardIOPreviewFrameColor != other.cardIOPreviewFrameColor) {
            return false
        }

        if (cardIOTextColor != other.cardIOTextColor) {
            return false
        }

        if (tokenCardCVCLayoutBackgroundColor != other.tokenCardCVCLayoutBackgroundColor) {
            return false
        }

        if (switchOffTintColor != other.switchOffTintColor) {
            return false
        }

        if (buttonBackgroundColor != other.buttonBackgroundColor) {
            return false
        }

        // The last colour is compared here like the others, even though hashCode adds it
        // differently, so equal themes still produce the same hash.
        if (cardIOButtonBackgroundColor != other.cardIOButtonBackgroundColor) {
            return false
        }

        // Reached only when the context and all 25 colours match.
        return true
    }
}
