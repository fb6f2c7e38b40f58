/*
 * All fields live on the object itself, so every caller shares one session's state until
 * StateActions.reset clears it. StateActions is a nested class, not an inner one, and it reads and
 * writes those fields directly. Its single actions instance exposes person, error, the status
 * message and the liveness mode.
 */
package vng.com.vn.trueid

import android.graphics.Bitmap

import vng.com.vn.trueid.models.NFCInfo
import vng.com.vn.trueid.models.Person
import vng.com.vn.trueid.models.RawImage
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.models.VerificationResult

/**
 * Holds the accumulated state of a single verification session — photos, OCR person,
 * NFC chip info, liveness result — and assembles them into a [VerificationResult].
 */
object VerificationState {

    var verificationResult: VerificationResult? = null
    var person: Person? = null
    var statusMessage: String = ""
    var attemptCount: Int = 0
    var livenessMode = LivenessDetectionMode.None
    var livenessPassed = false
    var extras: Map<String, Any>? = null
    var frontImage: Bitmap? = null
    var frontImageData: String? = null
    var backImageData: String? = null
    var backImage: Bitmap? = null
    var portraitImage: Bitmap? = null
    var transactionId: String? = null
    var sessionToken: String? = null
    var error: TrueError? = null
    var nfcInfo: NFCInfo? = null

    val actions = StateActions()

    class StateActions {
        // A read-only view of the outer person. Because it shadows that name inside this class,
        // reset must write VerificationState.person explicitly.
        val person: Person?
            get() = VerificationState.person

        fun setStatusMessage(message: String) {
            statusMessage = message
        }

        fun setLivenessMode(mode: LivenessDetectionMode) {
            livenessMode = mode
        }

        // Forwards to the outer error, so assigning null here, as reset does, clears the shared
        // field.
        var error: TrueError?
            get() = VerificationState.error
            set(value) {
                VerificationState.error = value
            }

        // Each call builds a new result from the current fields, including a new RawImage of the
        // three bitmaps, and stores it in verificationResult. Extras becomes ekycResult.
        fun buildResult(): VerificationResult {
            verificationResult = null
            verificationResult = VerificationResult(
                idInfo = person,
                ekycResult = extras,
                livenessCheck = livenessPassed,
                nfcInfo = nfcInfo,
                rawImage = RawImage(frontImage, backImage, portraitImage)
            )
            return verificationResult!!
        }

        fun reset() {
            frontImage = null
            frontImageData = null
            backImageData = null
            backImage = null
            portraitImage = null
            sessionToken = null
            transactionId = null
            error = null
            VerificationState.person = null
            statusMessage = ""
            attemptCount = 0
            setLivenessMode(LivenessDetectionMode.None)
            livenessPassed = false
            extras = null
            verificationResult = null
            TrueIdClient.initSystemParams()
        }
    }
}
