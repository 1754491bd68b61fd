/*
 * Resolves the theme for the context's current night mode, creating and storing the default theme
 * for that mode on first use so later lookups reuse it.
 */
@file:JvmName("PiaTheme")

package eu.quamera.pia.ui.themes

import android.content.Context
import android.content.res.Configuration
import eu.quamera.pia.wallets.PiASDK

internal val Context.uiTheme: PiaSDKTheme
    get() {
        val mode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (PiASDK.themes[mode] == null) {
            PiASDK.setThemeForUIMode(PiASDK.netsThemeForUIMode(mode,this), mode)
        }

        return PiASDK.themes[mode]!!
    }
