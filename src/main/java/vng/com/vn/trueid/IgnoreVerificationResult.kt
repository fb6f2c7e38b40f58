/*
 * Accepts a verification result and does nothing with it.
 */
package vng.com.vn.trueid

import vng.com.vn.trueid.models.VerificationResult

/**
 * Ignore verification card result
 */
object IgnoreVerificationResult : Function1<VerificationResult, Unit> {

    override fun invoke(card: VerificationResult) {

    }
}
