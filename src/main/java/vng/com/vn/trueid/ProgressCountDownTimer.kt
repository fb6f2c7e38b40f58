/*
 * Drives the selfie oval's countdown over 4000 ms, ticking every 100 ms and setting the mask's
 * percent to the fraction of time left. While at least a fifth remains, it submits the fragment's
 * captured bitmap for verification once, and VerifyCallbackImpl handles the result.
 */
package vng.com.vn.trueid

import android.os.CountDownTimer
import android.util.Log

class ProgressCountDownTimer(private val fragment: SelfiePassiveFragment) : CountDownTimer(durationMillis, 100) {
    override fun onTick(millisUntilFinished: Long) {
        fragment.activity?.runOnUiThread {
            updateProgress(millisUntilFinished, durationMillis, fragment)
        }
    }

    override fun onFinish() {
        fragment.viewBinding?.maskView?.percent = 0.0f
        cancel()
    }

    companion object {
        const val durationMillis = 4000L
        private fun updateProgress(
            millisUntilFinished: Long,
            durationMillis: Long,
            fragment: SelfiePassiveFragment,
        ) {
            // Example: 3000 ms left gives 0.75; submission stops once fewer than 800 ms remain.
            val progress = (millisUntilFinished.toDouble() / durationMillis).toFloat()
            if (progress >= 0.2f){
                Log.e(fragment.TAG, " initProgress initProgress initProgress $progress")
                if (VerificationState.portraitImage == null && VerificationState.transactionId.isNullOrEmpty() && fragment.capturedBitmap != null && !fragment.isProcessing) {
                    try {
                        Log.e(fragment.TAG, " submitPhoto submitPhoto submitPhoto submitPhoto submitPhoto")
                        // isProcessing is set before the call so later ticks skip the submission.
                        // It is cleared if the call throws, so a later tick can try again.
                        fragment.isProcessing = true
                        TrueIdClient.verifySelfie(fragment.capturedBitmap!!, VerifyCallbackImpl(fragment))
                    } catch (ex: Exception) {
                        fragment.isProcessing = false
                        TrueID.trackingCrash(ex)
                    }
                }
            }
            fragment.progressUpdated = true
            fragment.viewBinding?.maskView?.percent = progress
        }
    }
}
