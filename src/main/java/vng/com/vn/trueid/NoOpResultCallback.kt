/*
 * Result callback that accepts a VerificationResult and ignores it.
 */
package vng.com.vn.trueid

import vng.com.vn.trueid.models.VerificationResult

object NoOpResultCallback : (VerificationResult) -> Unit {
    override fun invoke(card: VerificationResult) = Unit
}
