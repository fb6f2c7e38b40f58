package vng.com.vn.trueid

import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.models.VerificationResult

/**
 * A scan reports through one of two paths: a VerificationResult on success or a TrueError on
 * failure.
 */
interface ScanListener {
    /**
     * Fires when scanning completes successfully.
     *
     * @param cardInfo The successfully scanned and parsed card information DataModel.
     */
    fun onCompletion(cardInfo: VerificationResult)

    /**
     * Fires when an error occurs during scanning.
     *
     * @param error The error that occurred.
     */
    fun onError(error: TrueError)
}
