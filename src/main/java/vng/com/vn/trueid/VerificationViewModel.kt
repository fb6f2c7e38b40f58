/*
 * Drives the verification screen flow. It turns the theme's step list into an ordered list of
 * screen names, walks currentScreen through screenList, and publishes each name, or the markers
 * "SCAN" and "FINISH", through screenState. Navigation reads screenList and currentScreen, which
 * callers set, since moveToNextScreen never fills them. Every end path goes through
 * finishVerification, which reports to TrueID.listener at most once per ViewModel.
 */
package vng.com.vn.trueid

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import vng.com.vn.trueid.models.SecurityEx
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.models.VerificationResult
import vng.com.vn.trueid.utils.Helpers

class VerificationViewModel : ViewModel() {
    companion object {
        const val DEFAULT_STEP = 0
    }

    /**
     * Holds screen class names plus the markers "SCAN" and "FINISH"; handleSecurityError reads it
     * to ignore errors after the flow has finished.
     */
    val screenState = MutableLiveData<String?>()
    val progressLiveData: MutableLiveData<Int> = MutableLiveData()
    var currentScreen: String = ""
    var screenList: ArrayList<String> = ArrayList()
    /**
     * Set after the first completion callback, so later finish calls only post "FINISH".
     */
    var listenerNotified = false

    fun resetVerification() {
        VerificationState.actions.reset()
        // With a null result, finishVerification builds one from the just-reset actions.
        finishVerification(null)
    }

    fun getScreenSequence(): ArrayList<String> {
        // This default applies when "stepVerification" is absent or empty; otherwise it is parsed
        // as a JSON string array such as ["FRONT","SCANQR","SELFIE"].
        var stepArray = arrayOf("FRONT", "BACK", "SELFIE")
        if (TrueID.uiConfigTheme.has("stepVerification")
            && TrueID.uiConfigTheme.getString("stepVerification") != null
            && TrueID.uiConfigTheme.getString("stepVerification").isNotEmpty()
        ) {
            val gson = GsonBuilder().create()
            val screenListType = object : TypeToken<Array<String?>?>() {}.type
            stepArray = gson.fromJson(
                TrueID.uiConfigTheme.getString("stepVerification"),
                screenListType
            )
        }
        val result = arrayListOf<String>()
        // Unknown keys, and SCANNFC on a device without NFC, map to null and are dropped; for
        // example, ["FRONT","SCANNFC","SELFIE"] without NFC and with active selfie gives
        // [FrontIdFragment, SelfieFragment].
        stepArray.forEach { key ->
            val screenName = when (key) {
                "FRONT" -> FrontIdFragment::class.java.simpleName
                "BACK" -> BackScreen::class.java.simpleName
                "SCANQR" -> QrScanFragment::class.java.simpleName
                "SELFIE" -> {
                    if (TrueID.isSelfieActive) {
                        SelfieFragment::class.java.simpleName
                    } else {
                        SelfiePassiveFragment::class.java.simpleName
                    }
                }

                "SCANNFC" -> {
                    if (DeviceInfo.nfcChecker.isNfcSupported()) {
                        NfcFragment::class.java.simpleName
                    } else {
                        null
                    }
                }
                else -> null
            }
            screenName?.let { result.add(it) }
        }
        result.forEach { name ->
            Helpers.logDebug("trueid$name")
        }
        // When a front screen is present, the list ends with the OCR edit screen if editing is
        // allowed, and with the marker "SCAN" otherwise.
        if (
            result.contains(FrontIdFragment::class.java.simpleName)
        ) {
            result.add(
                if (TrueID.isAllowEditOcr) {
                    OcrInfoFragment::class.java.simpleName
                } else "SCAN"
            )
        }
        return result
    }

    fun moveToNextScreen() {
        // indexOf gives -1 when currentScreen is not in the list, for example the initial empty
        // string, so the first call moves to index 0.
        val currentIndex = screenList.indexOf(currentScreen)
        if (currentIndex < screenList.size - 1) {
            currentScreen = screenList[currentIndex + 1]
            // The QR and NFC screens are skipped unless the state value is 5
            if (VerificationState.attemptCount != 5
                && currentScreen == QrScanFragment::class.java.simpleName
            ) {
                // The QR skip jumps two places from the old index, and finishes when that is past
                // the end. The NFC check below looks up the index again, so in [Front, QR, NFC,
                // Selfie] moving from Front skips both QR and NFC and lands on Selfie.
                currentScreen = screenList.getOrNull(currentIndex + 2)
                    ?: run { finishVerification(null); return }
            }
            if (VerificationState.attemptCount != 5
                && currentScreen == NfcFragment::class.java.simpleName
            ) {
                currentScreen = screenList.getOrNull(screenList.indexOf(currentScreen) + 1)
                    ?: run { finishVerification(null); return }
            }
            screenState.postValue(currentScreen)
            screenState.postValue(currentScreen)
            // Entering a new screen clears any error left by the previous one.
            VerificationState.error = null
        } else {
            // On the last screen, a flow made only of the passive selfie screen builds its result
            // and finishes.
            if (screenList.size == 1
                && screenList.contains(SelfiePassiveFragment::class.java.simpleName)
            ) {
                VerificationState.actions.buildResult()
                finishVerification(null)
            } else {
                // A flow with front and back screens but no OCR editing ends by posting "SCAN"
                // without finishing.
                if (screenList.size >= 2
                    && screenList.contains(FrontIdFragment::class.java.simpleName)
                    && screenList.contains(BackScreen::class.java.simpleName)
                    && !TrueID.isAllowEditOcr
                ) {
                    screenState.postValue("SCAN")
                    return
                }
                finishVerification(null)
            }
        }
    }

    fun handleSecurityError(error: SecurityEx) {
        Helpers.logDebug("stateScreen ${screenState.value}")
        // The error is ignored once "FINISH" is the current value or when security checks are
        // disabled; otherwise it is recorded and the flow ends.
        if (screenState.value != "FINISH" && !TrueID.isDisableSecurity) {
            VerificationState.error = TrueError(
                error.code,
                error.toString()
            )
            finishVerification(null)
        }
    }

    /**
     * Reports only when a listener is initialised. A given result is stored; otherwise one is
     * built from the actions. The lock and listenerNotified together let completion fire once even
     * across concurrent calls, and "FINISH" is posted every time.
     */
    fun finishVerification(result: VerificationResult?) {
        if (TrueID.isInitListener()) {
            synchronized(this) {
                if (result != null) {
                    VerificationState.verificationResult = result
                } else {
                    VerificationState.actions.buildResult()
                }
                Helpers.logError("callback listener")
                if (!listenerNotified) {
                    // Falls back to a freshly built result if none has been stored.
                    TrueID.listener.completion(
                        VerificationState.verificationResult
                            ?: VerificationState.actions.buildResult()
                    )
                    listenerNotified = true
                }
            }
        }
        screenState.postValue("FINISH")
    }
}
