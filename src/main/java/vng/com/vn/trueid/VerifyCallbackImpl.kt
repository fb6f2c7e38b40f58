/*
 * Handles the selfie verification result for the passive selfie fragment. On success it fills the
 * mask, releases the face processor and advances the flow. On error it resets the countdown and
 * either ends verification or counts a retry; unless checkLockOut returns true, it then shows the
 * message and restarts capture after a delay or offers a retake button. View changes are posted to
 * the activity's UI thread and skipped when no activity is attached.
 */
package vng.com.vn.trueid

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

class VerifyCallbackImpl (private val fragment: SelfiePassiveFragment) : TrueIdClient.TokenCallback {
    override fun onError(error: TrueError) {
        fragment.activity?.runOnUiThread {
            resetProgress(fragment)
        }
        // Codes up to and including 400 count as retryable; higher ones store the error in
        // VerificationState and finish with a null result.
        if (error.code > 400) {
            VerificationState.error = error
            fragment.getViewModel().finishVerification(null)
        } else {
            fragment.retryCount++
            if (!fragment.checkLockOut()) {
                fragment.activity?.runOnUiThread {
                    showError(fragment, error)
                }
                Helpers.logDebug("===== face verify fail:", error.message)
            }
        }
        // Clearing this allows a new submission from ProgressCountDownTimer.
        fragment.isProcessing = false
    }

    override fun onSuccess(value: String) {
        Helpers.logDebug("===== face verify success:", value)
        fragment.activity?.runOnUiThread {
            completeProgress(fragment)
        }
        fragment.getViewModel().moveToNextScreen()
    }
}

private fun restartCapture(fragment: SelfiePassiveFragment) {
    fragment.resetCapture()
}

private fun completeProgress(fragment: SelfiePassiveFragment) {
    fragment.viewBinding!!.maskView.stopTask = true
    fragment.faceProcessor?.release()
    fragment.viewBinding!!.maskView.process = 1.0f
    fragment.viewBinding!!.maskView.percent = 1.0f
    fragment.viewBinding!!.viewCheck.hide()
}

private fun resetProgress(fragment: SelfiePassiveFragment) {
    // On error the percent is set to -1, outside the 0 to 1 range the timer writes, and cancelling
    // countDownOval stops its ticks.
    fragment.viewBinding!!.maskView.percent = -1f
    fragment.viewBinding!!.viewCheck.hide()
    fragment.countDownOval.cancel()
}

private fun showError(fragment: SelfiePassiveFragment, error: TrueError) {
    fragment.hideCaptureButtonsAsync()
    fragment.viewBinding!!.hintText.text = ""
    fragment.viewBinding!!.errorView.show()
    fragment.viewBinding!!.errorText.text = error.message
    if (!TrueID.isImageConfirmation) {
        // Without image confirmation, capture restarts by itself after errorTime() seconds on the
        // main thread.
        Handler(Looper.getMainLooper()).postDelayed({ restartCapture(fragment) }, TrueID.errorTime() * 1000L)
    } else {
        fragment.viewBinding!!.btnRetakePhoto.setVisible()
        // With confirmation, the retake button takes the theme's stepBarBackgroundColor under the
        // same '#' and length 7 or 9 check, else the resource string or white.
        val defaultColor = if (Helpers.hasActivity()) Helpers.getActivity().getString(R.color.true_text_button_color) else "#FFFFFF"
        fragment.viewBinding!!.btnRetakePhoto.setTextColor(Color.parseColor(if (TrueID.uiConfigTheme.has("stepBarBackgroundColor") && TrueID.uiConfigTheme.getString("stepBarBackgroundColor").startsWith("#") && (TrueID.uiConfigTheme.getString("stepBarBackgroundColor").length == 7 || TrueID.uiConfigTheme.getString("stepBarBackgroundColor").length == 9)) {
            TrueID.uiConfigTheme.getString("stepBarBackgroundColor")
        } else {
            defaultColor
        }))
        fragment.viewBinding!!.btnRetakePhoto.background = fragment.createButtonBackground()
    }
}
