/*
 * Declares the color slots the SDK's screens read when styling toolbars, web view chrome, labels,
 * text fields, switches and buttons. Every property is a mutable Int whose getter is marked as a
 * color int, so implementations hold packed ARGB values rather than resource IDs. The cardIO
 * properties and the token CVC background stay in the contract but are deprecated and no longer
 * customizable.
 */
package eu.quamera.pia.ui.themes

import androidx.annotation.ColorInt

/**
 * Instances are kept per UI night mode by the uiTheme extension, so one theme object serves every
 * screen shown in that mode.
 */
interface PiaSDKTheme
{
    @get:ColorInt
    var toolbarColor: Int
    @get:ColorInt
    var toolbarTitleColor: Int
    @get:ColorInt
    var toolbarItemsColor: Int

    @get:ColorInt
    var webViewNavigationBarColor: Int
    @get:ColorInt
    var webViewNavigationBarItemsColor: Int
    @get:ColorInt
    var webViewLoaderColor: Int

    @get:ColorInt
    var backgroundColor: Int

    @get:ColorInt
    var labelTextColor: Int

    @get:ColorInt
    var textFieldTextColor: Int
    @get:ColorInt
    var textFieldBackgroundColor: Int

    @get:ColorInt
    var buttonTextColor: Int
    @get:ColorInt
    var switchThumbColor: Int
    @get:ColorInt
    var switchOnTintColor: Int

    // These four colors cover a text field's states: hint text, the normal border, and the border
    // or text used to mark an invalid or valid entry.
    @get:ColorInt
    var textFieldHintColor: Int
    @get:ColorInt
    var textFieldBorderColor: Int
    @get:ColorInt
    var textFieldErrorColor: Int
    @get:ColorInt
    var textFieldSuccessColor: Int

    @get:ColorInt
    @Deprecated("It's not supported to customize cardIO anymore, this method will be removed in future versions")
    var cardIOBackgroundColor: Int

    @get:ColorInt
    @Deprecated("It's not supported to customize cardIO anymore, this method will be removed in future versions")
    var CardIOButtonTextColor: Int
    @get:ColorInt
    @Deprecated("It's not supported to customize cardIO anymore, this method will be removed in future versions")
    var cardIOPreviewFrameColor: Int
    @get:ColorInt
    @Deprecated("It's not supported to customize cardIO anymore, this method will be removed in future versions")
    var cardIOTextColor: Int

    /**
     * Color to match the CVC layout (or field).
     */
    @get:ColorInt
    @Deprecated("It's not supported to customize cardIO anymore, this method will be removed in future versions")
    var tokenCardCVCLayoutBackgroundColor: Int

    @get:ColorInt
    var switchOffTintColor: Int

    @get:ColorInt
    var buttonBackgroundColor: Int

    @get:ColorInt
    @Deprecated("It's not supported to customize cardIO anymore, this method will be removed in future versions")
    var cardIOButtonBackgroundColor: Int
}
