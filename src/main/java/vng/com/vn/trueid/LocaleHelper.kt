/*
 * Saves the chosen language code in the app's default shared preferences under a fixed key, for
 * later lookup.
 */
package vng.com.vn.trueid

import android.content.Context
import android.preference.PreferenceManager

object LocaleHelper {

    fun saveLanguage(context: Context, language: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        editor.putString("Locale.Helper.Selected.Language", language ?: "en")
        editor.apply()
        editor.commit()
    }
}
