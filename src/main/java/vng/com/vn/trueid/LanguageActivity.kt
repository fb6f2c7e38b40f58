/*
 * Restores a saved language code from the default shared preferences before the activity's context
 * is attached, then applies it as the default locale and resource configuration. It reads the key
 * "Locale.Helper.Selected.Language", falling back to the device language, and writes the value
 * back. After the superclass attaches, it reads the same key again, updates the base and
 * application resources, and hands the application resources to Helpers.resources. The lifecycle
 * overrides dismiss the shared progress dialog on pause and call makeStatusBarTransparent on
 * create and whenever window focus returns.
 */
package vng.com.vn.trueid

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale
import vng.com.vn.trueid.utils.Helpers

/**
 * Base class for activities that need to handle language localization.
 * 
 * Features:
 * - Automatic language restoration from SharedPreferences
 * - Support for both old and new Android versions
 * - Configuration management for different API levels
 */
open class LanguageActivity : AppCompatActivity() {
    
    /**
     * Runs before onCreate and is final, so every subclass gets the same locale handling. On N and
     * above the activity is attached to a new configuration context; on older versions it keeps
     * the original context, whose resources are updated in place.
     */
    public final override fun attachBaseContext(base: Context) {
        // Get default language
        val defaultLanguage = Locale.getDefault().language
        
        // Get language reference from SharedPreferences
        val preferences = PreferenceManager.getDefaultSharedPreferences(base)
        // With no saved value this returns the device language, e.g. "fr" on a French device.
        val selectedLanguage = preferences.getString("Locale.Helper.Selected.Language", defaultLanguage)

        // Store the selected language back, falling back to English
        val sharedPrefsEdit = PreferenceManager.getDefaultSharedPreferences(base).edit()
        // Writing the value back means the key exists after the first launch; "en" is used only
        // when the read gave null.
        sharedPrefsEdit.putString("Locale.Helper.Selected.Language", selectedLanguage ?: "en")
        sharedPrefsEdit.apply()
        sharedPrefsEdit.commit()

        // Update configuration
        val context: Context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The Locale is built from the language code alone, with no country.
            val locale = Locale(selectedLanguage ?: "en")
            Locale.setDefault(locale)
            val configuration = base.resources.configuration
            configuration.setLocale(locale)
            configuration.setLayoutDirection(locale)

            base.resources.updateConfiguration(configuration, base.resources.displayMetrics)
            base.createConfigurationContext(configuration)
        } else {
            val locale = Locale(selectedLanguage ?: "en")
            Locale.setDefault(locale)
            val resources = base.resources
            val configuration = resources.configuration
            configuration.locale = locale
            // Layout direction is set only from API 17 up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLayoutDirection(locale)
                configuration.setLocale(locale)
            }
            resources.updateConfiguration(configuration, resources.displayMetrics)
            base
        }

        super.attachBaseContext(context)
        Helpers.logDebug("attachBaseContext : set language")
        
        // Update base context resources configuration
        val languageToLoad = Locale.getDefault().language
        val languagePrefs = PreferenceManager.getDefaultSharedPreferences(base)
        val currentLanguage = languagePrefs.getString("Locale.Helper.Selected.Language", languageToLoad)
        // The key was written above, so this read returns that stored value rather than the
        // default.
        val locale = Locale(currentLanguage!!)
        
        val config = baseContext.resources.configuration
        config.setLocale(locale)
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        // The application resources get the same configuration, so code that reads them sees the
        // chosen locale.
        baseContext.applicationContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        
        val resources = baseContext.applicationContext.resources
        Helpers.resources = resources
    }

    override fun onPause() {
        // The dialog is shared, so it is dismissed and cleared before the activity goes to the
        // background.
        if (ProgressDialogManager.progressDialog?.isShowing == true) {
            ProgressDialogManager.progressDialog?.dismiss()
        }
        ProgressDialogManager.progressDialog = null
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        makeStatusBarTransparent()
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied whenever focus returns, e.g. after a dialog closes.
        if (hasFocus) {
            makeStatusBarTransparent()
        }
    }
}
