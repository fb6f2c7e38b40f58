/*
 * Records the OCR step's outcome as a CheckingRecord in VerificationSession, then moves the flow
 * on to the liveness check. It takes that step whether the scan succeeded or failed.
 */
package vng.com.vn.trueid

import vng.com.vn.trueid.models.CheckingRecord
import vng.com.vn.trueid.models.DetectionType
import vng.com.vn.trueid.models.Person
import vng.com.vn.trueid.models.RawImage
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

/**
 * OCR result handler for scanning front/back of document
 */
internal class OcrResultHandler : TrueIdClient.PersonCallback {
    override fun onError(error: TrueError) {
        Helpers.logDebug("ScanActivity OCR FAILED")

        // A failed record keeps the error's own message with status false.
        VerificationSession.ocrRecord = CheckingRecord(
            name = Helpers.getStringById(R.string.true_ocr_scan),
            message = error.message,
            type = DetectionType.ocrScan,
            status = false,
        )
        VerificationSession.flow.startLivenessCheck()
    }

    override fun onSuccess(person: Person) {
        Helpers.logDebug("ScanActivity OCR SUCCESS")
        // Copies the front, back and portrait bitmaps from VerificationState. They must be stored
        // there before this callback fires.
        VerificationSession.result.rawImage = VerificationState.run {
            RawImage(frontImage, backImage, portraitImage)
        }
        VerificationSession.result.idInfo = person
        VerificationSession.ocrRecord = CheckingRecord(
            name = Helpers.getStringById(R.string.true_ocr_scan),
            message = Helpers.getStringById(R.string.true_success),
            type = DetectionType.ocrScan,
            status = true,
        )
        VerificationSession.flow.startLivenessCheck()
    }
}
