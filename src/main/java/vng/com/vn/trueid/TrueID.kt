/*
 * Holds process-wide SDK state in a companion object and gates the verification flow on it.
 * configure validates the ConfigInfo, runs Helpers.init and records success in isInit; the longer
 * overloads then layer an optional UI JSON, access token, request id and header JSON on top. start
 * requires that earlier success, resets verification state, stores the activity and listener, adds
 * request_id to TrueIdClient.systemParams and launches TrueIDActivity. The remaining getters read
 * flags from uiConfigTheme on every call and fall back to fixed defaults when a key is absent.
 */
package vng.com.vn.trueid

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import org.json.JSONObject
import vng.com.vn.trueid.activity.TrueIDActivity
import vng.com.vn.trueid.models.ConfigInfo
import vng.com.vn.trueid.utils.Helpers

/**
 * JSON keys that the flag getters at the end of the companion look up in uiConfigTheme; matching
 * is exact, so a key spelled differently in the caller's JSON falls back to the default.
 */
private const val MAX_RETRY = "maxRetry"

private const val IS_GUIDE = "idGuide"

private const val ALLOW_EDIT_OCR = "allowEditOcr"

private const val IS_DISABLE_SECURITY = "isDisableSecurity"

private const val IS_SELFIE_EYES_OPEN = "isSelfieEyesOpen"

private const val LIVENESS_TYPE = "livenessType"

private const val LIVENESS_ACTIVE_MODE = "facetec"

private const val IS_MANUAL_SELFIE = "isManualSelfie"

private const val WATERMARK = "trueidWatermark"

private const val IS_SHOW_STEP_BAR = "isShowStepBar"

private const val IS_SHOW_SKIP_NFC = "isShowSkipNFC"

private const val IMAGE_CONFIRMATION = "imageConfirmation"

class TrueID {
    companion object {
        /**
         * configInfo, listener and accessToken are lateinit: reading one before configure or start
         * has set it throws, which is why the isInitialized checks below exist.
         */
        internal lateinit var configInfo: ConfigInfo
        internal lateinit var listener: TrueIDListener
        internal lateinit var accessToken: String
        internal var isTablet = false
        /**
         * Set only by the two-argument configure; start refuses to run while it is false.
         */
        private var isInit = false
        private lateinit var requestID: String
        internal var idCardHeight: Int = 800
        internal var idCardWidth: Int = 1200
        /**
         * Read only through getQualityImage, which clamps it.
         */
        private var qualityImage: Int = 96

        /**
         * Configuring the TrueID SDK without any UI-side configuration
         *
         * @param activity The current in-use activity
         * @param _configInfo Contains configuration information required to initialize the app
         * */
        @JvmStatic
        fun configure(
            activity: Activity,
            _configInfo: ConfigInfo,
        ) {
            // Read from resources before validation, so it is updated even when configuration
            // fails.
            isTablet = activity.resources.getBoolean(R.bool.isTablet)
            // When validation fails, isInit keeps whatever an earlier call left, so a previous
            // successful init still counts and configInfo keeps its old value.
            if (Helpers.isValidConfig(_configInfo)) {
                try {
                    Helpers.init(activity)
                    isInit = true
                } catch (e: UnsatisfiedLinkError) {
                    e.printStackTrace()
                    isInit = false
                } finally {
                    // The finally block resets the token and commits the new configInfo only after
                    // init succeeded, so a failed attempt leaves the stored config untouched.
                    if (isInit) {
                        Helpers.clearAccessToken()
                        configInfo = _configInfo
                    }
                }
            }
            val strLog = if (isInit) "Init DONE" else "Init FAIL"
            Helpers.logDebug(strLog)
        }

        /**
         * Configuring the TrueID SDK with a UI-side configuration
         *
         * @param activity The current in-use activity
         * @param configInfo Contains configuration information required to initialize the app
         * @param uiConfig The configuration that show on UI
         * */
        @JvmStatic
        fun configure(
            activity: Activity,
            configInfo: ConfigInfo,
            uiConfig: String,
        ) {
            Log.d("TrueID", "configure constructor 1")
            configure(activity, configInfo, uiConfig, null, null, null)
        }

        @JvmStatic
        fun configure(
            activity: Activity,
            configInfo: ConfigInfo,
            uiConfig: String,
            _accessToken: String,
        ) {
            Log.d("TrueID", "configure constructor 2")
            configure(activity, configInfo, uiConfig, _accessToken, null, null)
        }

        /**
         * Init SDK
         *
         * @param activity The current in-use activity
         * @param _configInfo Contains configuration information required to initialize the app
         * @param _uiConfig The configuration that show on UI (Optional)
         * @param _accessToken Access token (Optional)
         * @param _requestID Request id sent with the system params (Optional)
         * @param _configHeader The header configuration (Optional)
         * */
        @JvmStatic
        fun configure(
            activity: Activity,
            _configInfo: ConfigInfo,
            _uiConfig: String? = null,
            _accessToken: String? = null,
            _requestID: String? = null,
            _configHeader: String? = null,
        ) {
            // Runs the base setup first; the optional values below apply only if it left isInit
            // true. Each is assigned only when non-empty and, for JSON, when it also passes
            // isValidJson, so passing null keeps whatever an earlier configure stored.
            configure(activity, _configInfo)
            if (isInit) {
                if (!_uiConfig.isNullOrEmpty() && _uiConfig.isValidJson()) {
                    uiConfigTheme = JSONObject(_uiConfig)
                }
                if (!_accessToken.isNullOrEmpty()) {
                    accessToken = _accessToken
                }
                if (!_requestID.isNullOrEmpty()) {
                    requestID = _requestID
                }
                if (!_configHeader.isNullOrEmpty() && _configHeader.isValidJson()) {
                    configHeader = JSONObject(_configHeader)
                }
            }
        }

        /**
         * Start the TrueID flow
         * */
        @JvmStatic
        fun start(
            activity: Activity,
            listener: TrueIDListener,
        ) {
            // Without a successful configure, only a cancellable dialog is shown and no activity
            // starts.
            if (isInit) {
                // Reset before launching, so actions from an earlier run are not carried into this
                // one.
                VerificationState.actions.reset()
                Helpers.activity = activity
                this.listener = listener
                if (requestIDInitialized()) {
                    // plus builds a new map and replaces any existing request_id entry, so
                    // repeated starts keep a single entry; for example, {a=1} plus request_id=R
                    // gives {a=1, request_id=R}.
                    TrueIdClient.systemParams = (
                        TrueIdClient.systemParams.plus(
                            mapOf("request_id" to requestID),
                        )
                    )
                }
                activity.startActivity(Intent(activity, TrueIDActivity::class.java))
            } else {
                AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialog))
                    .setMessage(R.string.true_need_configure)
                    .setCancelable(true)
                    .show()
            }
        }

        /**
         * Set SDK Language
         * */
        @JvmStatic
        fun setLanguage(
            activity: Activity,
            language: String,
        ) {
            LocaleHelper.saveLanguage(activity, language)
        }

        /**
         * The property-reference isInitialized check lets callers test the lateinit fields without
         * an UninitializedPropertyAccessException; requestID and accessToken also count as unset
         * when empty.
         */
        fun isInitListener() = ::listener.isInitialized

        fun requestIDInitialized(): Boolean = ::requestID.isInitialized && requestID.isNotEmpty()

        fun accessTokenInitialized(): Boolean = ::accessToken.isInitialized && accessToken.isNotEmpty()

        fun trackingCrash(e: Exception) {
        }

        /**
         * Both start empty, so every getter returns its default until configure supplies valid
         * JSON.
         */
        var uiConfigTheme: JSONObject = JSONObject()
        var configHeader: JSONObject = JSONObject()

        /**
         * getInt and getBoolean throw JSONException when the key exists but its value cannot be
         * coerced, e.g. maxRetry set to "abc"; an absent key yields 1000 here and 3 for errorTime.
         */
        fun maxRetry(): Int = if (uiConfigTheme.has(MAX_RETRY)) uiConfigTheme.getInt(MAX_RETRY) else 1000
        fun errorTime(): Int = if (uiConfigTheme.has("errorTime")) uiConfigTheme.getInt("errorTime") else 3
        val isGuide: Boolean get() = if (uiConfigTheme.has(IS_GUIDE)) uiConfigTheme.getBoolean(IS_GUIDE) else false
        val isAllowEditOcr: Boolean
            get() = if (uiConfigTheme.has(ALLOW_EDIT_OCR)) uiConfigTheme.getBoolean(ALLOW_EDIT_OCR) else false
        val isDisableSecurity: Boolean
            get() = if (uiConfigTheme.has(IS_DISABLE_SECURITY)) uiConfigTheme.getBoolean(IS_DISABLE_SECURITY) else false
        /**
         * Unlike most flags here, this one defaults to true when the key is absent;
         * isShowWatermark and isImageConfirmation do the same.
         */
        val isSelfieEyesOpen: Boolean
            get() =
                if (uiConfigTheme.has(IS_SELFIE_EYES_OPEN)) {
                    uiConfigTheme.getBoolean(IS_SELFIE_EYES_OPEN)
                } else {
                    true
                }

        // Check type active step
        val isSelfieActive: Boolean
            get() {
                // True only when livenessType equals LIVENESS_ACTIVE_MODE exactly; any other
                // string, including one differing only in case, gives false.
                return if (uiConfigTheme.has(LIVENESS_TYPE)) {
                    uiConfigTheme.getString(LIVENESS_TYPE) == LIVENESS_ACTIVE_MODE
                } else {
                    false
                }
            }
        val isManualSelfie: Boolean
            get() = if (uiConfigTheme.has(IS_MANUAL_SELFIE)) uiConfigTheme.getBoolean(IS_MANUAL_SELFIE) else false
        val isShowWatermark: Boolean
            get() = if (uiConfigTheme.has(WATERMARK)) uiConfigTheme.getBoolean(WATERMARK) else true
        val isImageConfirmation: Boolean
            get() = if (uiConfigTheme.has(IMAGE_CONFIRMATION)) uiConfigTheme.getBoolean(IMAGE_CONFIRMATION) else true
        val isShowStepBar: Boolean
            get() = if (uiConfigTheme.has(IS_SHOW_STEP_BAR)) uiConfigTheme.getBoolean(IS_SHOW_STEP_BAR) else false
        val isShowSkipNFC: Boolean
            get() = if (uiConfigTheme.has(IS_SHOW_SKIP_NFC)) uiConfigTheme.getBoolean(IS_SHOW_SKIP_NFC) else false
        /**
         * Clamps with an asymmetric fallback: a value above 100 becomes 100, a value below 0
         * becomes 50, and the fixed 96 is returned unchanged as 96.
         */
        fun getQualityImage(): Int =
            if (qualityImage > 100) {
                100
            } else {
                if (qualityImage < 0) {
                    50
                } else {
                    qualityImage
                }
            }
    }
}
