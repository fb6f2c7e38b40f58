package vng.com.vn.trueid

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

class VerifyCallbackImpl (private val presenter: SelfiePassiveFragment) : TrueIdClient.TokenCallback {
    override fun onError(error: TrueError) {
        presenter.activity?.runOnUiThread {
            resetProgress(presenter)
        }
        // Codes above 400 end verification with the error stored. Lower codes count as a retry,
        // and the error is shown unless lockout applies.
        if (error.code > 400) {
            VerificationState.error = error
            presenter.getViewModel().finishVerification(null)
        } else {
            presenter.retryCount++
            if (!presenter.checkLockOut()) {
                presenter.activity?.runOnUiThread {
                    showError(presenter, error)
                }
                Helpers.logDebug("===== face verify fail:", error.message)
            }
        }
        // Cleared on every error path so the countdown may submit again.
        presenter.isProcessing = false
    }

    override fun onSuccess(value: String) {
        Helpers.logDebug("===== face verify success:", value)
        presenter.activity?.runOnUiThread {
            completeProgress(presenter)
        }
        presenter.getViewModel().moveToNextScreen()
    }
}

private fun restartCapture(presenter: SelfiePassiveFragment) {
    presenter.resetCapture()
}

private fun completeProgress(presenter: SelfiePassiveFragment) {
    // Processing is stopped before the face processor is released.
    presenter.viewBinding!!.maskView.stopTask = true
    presenter.faceProcessor?.release()
    presenter.viewBinding!!.maskView.process = 1.0f
    presenter.viewBinding!!.maskView.percent = 1.0f
    presenter.viewBinding!!.viewCheck.hide()
}

private fun resetProgress(presenter: SelfiePassiveFragment) {
    presenter.viewBinding!!.maskView.percent = -1f
    presenter.viewBinding!!.viewCheck.hide()
    // Cancelling stops further ticks from submitting during the error.
    presenter.countDownOval.cancel()
}

private fun showError(presenter: SelfiePassiveFragment, error: TrueError) {
    presenter.hideCaptureButtonsAsync()
    presenter.viewBinding!!.hintText.text = ""
    presenter.viewBinding!!.errorView.show()
    presenter.viewBinding!!.errorText.text = error.message
    if (!TrueID.isImageConfirmation) {
        // errorTime is in seconds. A value of 3 restarts capture after 3000 ms.
        Handler(Looper.getMainLooper()).postDelayed({ restartCapture(presenter) }, TrueID.errorTime() * 1000L)
    } else {
        // In confirmation mode there is no automatic restart; the user retakes with this button.
        presenter.viewBinding!!.btnRetakePhoto.setVisible()
        val defaultColor = if (Helpers.hasActivity()) Helpers.getActivity().getString(R.color.true_text_button_color) else "#FFFFFF"
        // Same colour check as the text colour: only a "#" string of length 7 or 9 is accepted.
        presenter.viewBinding!!.btnRetakePhoto.setTextColor(Color.parseColor(if (TrueID.uiConfigTheme.has("stepBarBackgroundColor") && TrueID.uiConfigTheme.getString("stepBarBackgroundColor").startsWith("#") && (TrueID.uiConfigTheme.getString("stepBarBackgroundColor").length == 7 || TrueID.uiConfigTheme.getString("stepBarBackgroundColor").length == 9)) {
            TrueID.uiConfigTheme.getString("stepBarBackgroundColor")
        } else {
            defaultColor
        }))
        presenter.viewBinding!!.btnRetakePhoto.background = presenter.createButtonBackground()
    }
}
