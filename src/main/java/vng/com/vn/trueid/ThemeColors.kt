/*
 * Resolves the UI theme from TrueID.uiConfigTheme into Android color ints and pixel sizes;
 * ThemeColors holds one shared resolver. Each property is a getter that re-reads the theme on
 * every access, so a changed theme shows up on the next read. Most color getters accept a value
 * only through getThemeHexColor, which passes strings shaped like #RRGGBB or #AARRGGBB. Otherwise
 * they use a resource color when Helpers reports an activity, or else a fixed hex string.
 */
package vng.com.vn.trueid

import android.graphics.Color
import vng.com.vn.trueid.utils.Helpers

class ThemeColorResolver {
    // Returns the theme's hex color for the key, or null when it is missing or not #RRGGBB / #AARRGGBB
    fun getThemeHexColor(key: String): String? {
        var hexColor: String? = null

        if (TrueID.uiConfigTheme.has(key)) {
            val value = TrueID.uiConfigTheme.getString(key)
            if (value.startsWith("#") && (value.length == 7 || value.length == 9)) {
                hexColor = TrueID.uiConfigTheme.getString(key)
            }
        }
        return hexColor
    }

    /**
     * Sizes are in dp and converted to pixels. borderRadius and defaultSpacing take an integer dp
     * value from the theme, defaulting to 16 and 18.
     */
    val smallSpacing: Int get() {
        return Helpers.dpToPx(12)
    }
    val borderRadius: Int get() {
        val radius = if (TrueID.uiConfigTheme.has("borderRadius")) {
            TrueID.uiConfigTheme.getInt("borderRadius")
        } else {
            16
        }

        return Helpers.dpToPx(radius)
    }

    val buttonMarginBottom: Int get() {
        return Helpers.resources.getDimension(R.dimen.true_button_margin_bottom).toInt()
    }

    /**
     * Falls back to primaryColor, which is resolved first even when secondaryColor is present.
     */
    val secondaryColor: Int get() {
        val primaryColor = primaryColor
        val hexColor = getThemeHexColor("secondaryColor")
        return hexColor?.let { Color.parseColor(it) } ?: primaryColor
    }

    /**
     * Weighted brightness 0.299R + 0.587G + 0.114B, scaled to 0..1 and inverted; a result of at
     * least 0.5 counts as dark. White gives 0, black 1, pure red 1 - 0.299 = 0.701 (dark), and mid
     * grey 128 gives 0.498 (light).
     */
    fun isDarkColor(color: Int): Boolean {
        val r = Color.red(color).toDouble()
        val g = Color.green(color).toDouble()
        val b = Color.blue(color).toDouble()

        return 1 - (0.299 * r + 0.587 * g + 0.114 * b) / 255 >= 0.5
    }

    // UI colors
    val backgroundColor: Int get() {
        val defaultColor = if (Helpers.hasActivity()) {
            Helpers.activity.getString(R.color.true_background_color)
        } else {
            "#000B42"
        }
        val hexColor = getThemeHexColor("backgroundColor")
        return Color.parseColor(if (hexColor != null) hexColor else defaultColor)
    }

    val textColor: Int get() {
        val defaultColor = if (Helpers.hasActivity()) {
            Helpers.activity.getString(R.color.true_text_color)
        } else {
            "#FFFFFF"
        }
        val hexColor = getThemeHexColor("textColor")
        return Color.parseColor(if (hexColor != null) hexColor else defaultColor)
    }

    /**
     * A six-digit theme textColor gets a 99 alpha byte, e.g. #FFFFFF becomes #99FFFFFF, while an
     * eight-digit value keeps its own alpha. With no valid textColor, the title text resource
     * color is used.
     */
    val titleTextColor: Int get() {
        var textTitleColor = Helpers.activity.getString(R.color.true_text_title_color)
        val textColor = getThemeHexColor("textColor")

        if (textColor != null) {
            textTitleColor = if (textColor.length == 7) {
                textColor.replace("#", "#99")
            } else {
                textColor
            }
        }
        return Color.parseColor(textTitleColor)
    }

    val closeColor: Int get() {
        val defaultColor = if (Helpers.hasActivity()) {
            Helpers.activity.getString(R.color.true_close_color)
        } else {
            "#FFFFFF"
        }
        val hexColor = getThemeHexColor("closeColor")
        return Color.parseColor(if (hexColor != null) hexColor else defaultColor)
    }

    val primaryColor: Int get() {
        val defaultColor = if (Helpers.hasActivity()) {
            Helpers.activity.getString(R.color.true_primary_color)
        } else {
            "#1780DE"
        }
        val hexColor = getThemeHexColor("primaryColor")

        return Color.parseColor(if (hexColor != null) hexColor else defaultColor)
    }

    val defaultSpacing: Int get() {
        val spacing = if (TrueID.uiConfigTheme.has("defaultSpacing")) {
            TrueID.uiConfigTheme.getInt("defaultSpacing")
        } else {
            18
        }
        return Helpers.dpToPx(spacing)
    }

    /**
     * Uses the theme's titleColor when it passes the hex check, otherwise the resolved
     * primaryColor.
     */
    val titleColor: Int get() {
        val color = getThemeHexColor("titleColor")
        return if (color != null) {
            val defaultColor = if (Helpers.hasActivity()) {
                Helpers.activity.getString(R.color.true_id_detect_success)
            } else {
                "#00CE7B"
            }
            val hexColor = getThemeHexColor("titleColor")
            Color.parseColor(if (hexColor != null) hexColor else defaultColor)
        } else {
            primaryColor
        }
    }
    /**
     * The theme key here is errorTextColor, not errorColor.
     */
    val errorColor: Int get() {
        val defaultColor = if (Helpers.hasActivity()) {
            Helpers.activity.getString(R.color.true_error_color)
        } else {
            "#FFFFFF"
        }
        val hexColor = getThemeHexColor("errorTextColor")

        return Color.parseColor(if (hexColor != null) hexColor else defaultColor)
    }
    /**
     * The theme key here is detectSuccess.
     */
    val detectSuccessColor: Int get() {
        val defaultColor = if (Helpers.hasActivity()) {
            Helpers.activity.getString(R.color.true_id_detect_success)
        } else {
            "#00CE7B"
        }

        val hexColor = getThemeHexColor("detectSuccess")
        return Color.parseColor(if (hexColor != null) hexColor else defaultColor)
    }

    val stepBarBackgroundColor: Int get() {
        val defaultColor = if (Helpers.hasActivity()) {
            Helpers.activity.getString(R.color.true_text_button_color)
        } else {
            "#FFFFFF"
        }
        val hexColor = getThemeHexColor("stepBarBackgroundColor")

        return Color.parseColor(if (hexColor != null) hexColor else defaultColor)
    }
}

object ThemeColors {
    public val instance = ThemeColorResolver()
}
