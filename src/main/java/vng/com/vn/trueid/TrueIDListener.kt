package vng.com.vn.trueid

import vng.com.vn.trueid.models.VerificationResult

/**
 * This is a single-method callback; unlike ScanListener, it declares no error callback.
 */
interface TrueIDListener {
    /** Event when the scanning process is fully completed
     * @param cardInfo The successfully scanned and parsed card information DataModel.
     * */
    fun completion(cardInfo: VerificationResult)
}
