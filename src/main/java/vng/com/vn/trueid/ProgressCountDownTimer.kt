package vng.com.vn.trueid

import android.os.CountDownTimer
import android.util.Log

class ProgressCountDownTimer(private val presenter: SelfiePassiveFragment) : CountDownTimer(durationMillis, 100) {
    override fun onTick(millisUntilFinished: Long) {
        presenter.activity?.runOnUiThread {
            updateProgress(millisUntilFinished, durationMillis, presenter)
        }
    }

    override fun onFinish() {
        presenter.viewBinding?.maskView?.percent = 0.0f
        cancel()
    }

    companion object {
        /**
         * A 4-second countdown ticking every 100 ms. progress runs from 1 down to 0.
         */
        const val durationMillis = 4000L
        private fun updateProgress(
            millisUntilFinished: Long,
            durationMillis: Long,
            presenter: SelfiePassiveFragment,
        ) {
            val per = (millisUntilFinished.toDouble() / durationMillis).toFloat()
            // Submission is tried only while at least 20% remains, that is in the first 3.2 s.
            if (per >= 0.2f){
                Log.e(presenter.TAG, " initProgress initProgress initProgress $per")
                // isProcessing is set before the call, so later ticks do not submit the same photo
                // again.
                if (VerificationState.portraitImage == null && VerificationState.transactionId.isNullOrEmpty() && presenter.capturedBitmap != null && !presenter.isProcessing) {
                    try {
                        Log.e(presenter.TAG, " submitPhoto submitPhoto submitPhoto submitPhoto submitPhoto")
                        presenter.isProcessing = true
                        TrueIdClient.verifySelfie(presenter.capturedBitmap!!, VerifyCallbackImpl(presenter))
                    } catch (ex: Exception) {
                        presenter.isProcessing = false
                        TrueID.trackingCrash(ex)
                    }
                }
            }
            presenter.progressUpdated = true
            presenter.viewBinding?.maskView?.percent = per
        }
    }
}
