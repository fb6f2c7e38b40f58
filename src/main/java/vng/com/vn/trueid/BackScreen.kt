/*
 * Handles the back side of the identity card in the capture flow: the camera preview frame becomes
 * the photo, and submitting crops it to the card mask and uploads it. Upload is a chain:
 * TrueIdClient.getRequestId obtains a token, TokenRequestListener posts the image, and the
 * anonymous callback gets the result. On success the crop is stored in VerificationState and the
 * next screen follows after a delay. On error the message is shown, the retry count grows and the
 * lockout check runs.
 */
package vng.com.vn.trueid

import android.os.Handler
import android.os.Looper
import android.view.View
import vng.com.vn.trueid.models.TrueError

class BackScreen :  vng.com.vn.trueid.CaptureFragment() {

    /**
     * Submit has no upload logic of its own. submitPhoto starts the upload whenever a
     * captured bitmap exists.
     */
    private fun onSubmitClicked(v: View) {
        submitPhoto()
    }

    private fun onRetakeClicked(v: View) {
        this.resetCapture()
    }

    private fun onCancelClicked(v: View) {
        getViewModel().resetVerification()
    }

    private fun onConfirmPhoto(v: View) {
        // The current preview frame is used as the photo, so a tap before the preview has a bitmap
        // does nothing.
        binding!!.previewView.bitmap?.let {
            this.onImageSaved(it)
        }
    }

    override fun submitPhoto() {
        super.submitPhoto()
        // The submit button is disabled on the UI thread before the upload begins, so it cannot
        // start a second request while one is pending.
        this.viewHolder?.let { vh ->
            getHostActivity().runOnUiThread { disableSubmitButton(vh)  }
        }

        // With no captured bitmap nothing is uploaded, but the button stays disabled.
        this.capturedBitmap?.let { bmp ->
            this.showUploading()
            val vh = this.viewHolder!!
            // Only the region inside the card mask is uploaded and stored, not the full frame.
            val cardData = vh.cardMaskView.cropBitmap(bmp)

            TrueIdClient.getRequestId(
                TokenRequestListener(
                    cardData,
                    object : TrueIdClient.TokenCallback {
                        override fun onSuccess(token: String) {
                            this@BackScreen.dismissDialog()
                            viewHolder?.apply {
                                successView?.visibility = View.VISIBLE
                            }
                            // The back image is stored only after the server accepts it.
                            VerificationState.backImage = cardData

                            // Advance to the next screen after 1.5 s
                            Handler(Looper.getMainLooper()).postDelayed({
                                advance()
                            }, 1500)
                        }

                        override fun onError(error: TrueError) {
                            this@BackScreen.dismissDialog()
                            viewHolder?.let { vh ->
                                getHostActivity().runOnUiThread { showError(vh, error)  }
                            }
                            // Errors with a code above 400 end the verification flow
                            if(error.code > 400) {
                                VerificationState.error = error
                                getViewModel().finishVerification(null)

                            }
                            // The count grows on every error, even one that has already finished
                            // the flow, and checkLockOut runs after each increment.
                            retryCount += 1

                            checkLockOut()
                        }

                        private fun showError(vh: CaptureViewHolder, error: TrueError) {
                            vh.errorView.show()
                            vh.tvError.text = error.message
                            vh.btnRetakePhoto.show()
                        }

                        fun advance() {
                            getViewModel().moveToNextScreen()
                        }
                    }
                )
            )

        }
    }

    override fun initCamera() {
        this.viewHolder?.apply {
            cardMaskView.apply {
                // The mask is drawn with no conner and a conner size of 0, and invalidate redraws
                // it with these values.
                conner = null
                connerSize = 0f
                invalidate()
            }
            tvTitle.setText(R.string.true_id_back_side_photo)
            tvMessage.setText(R.string.true_id_back_side_message)
            btnTakePhoto.setText(R.string.true_id_back_take_photo)
            btnCancel.setOnClickListener { onCancelClicked(it) }
            btnRetakePhoto.setOnClickListener { onRetakeClicked(it) }
            btnSubmit.setOnClickListener { onSubmitClicked(it) }
            btnTakePhoto.setOnClickListener { onConfirmPhoto(it) }

            // The class simple name identifies this step to the step bar.
            addStepBar(progressBarLayout, this@BackScreen.javaClass.simpleName)
        }
    }

    private fun disableSubmitButton(vh: CaptureViewHolder) {
        vh.btnSubmit.alpha = 0.6f
        vh.btnSubmit.isEnabled = false
    }


    companion object {
    }

}
