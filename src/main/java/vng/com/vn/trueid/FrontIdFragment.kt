/*
 * Drives the front-side capture screen. Buttons wired in initCamera lead to capture, retake and
 * submit, and submitPhoto crops the captured bitmap to the card mask and sends it through
 * FrontCardVerifier. On success the cropped image and token go into VerificationState before the
 * screen advances. On failure the error is shown, the retry count grows, and high codes end the
 * flow.
 */
package vng.com.vn.trueid

import android.os.Handler
import android.os.Looper
import android.view.View
import vng.com.vn.trueid.models.TrueError

internal class FrontIdFragment : CaptureFragment() {
    private fun disableButton(holder: CaptureViewHolder) {
        holder.btnVerify.alpha = 0.6f
        holder.btnVerify.isEnabled = false
    }

    companion object {
        // Lớp này sẽ implement chức năng chụp ảnh mặt trước truc tiep  giấy tờ tùy than
    }

    /**
     * Disables the verify button first so a second tap cannot start another submit; if no bitmap
     * was captured, the method stops there.
     */
    override fun submitPhoto() {
        super.submitPhoto()
        viewHolder?.let { getHostActivity().runOnUiThread { disableButton(it) } }

        val bitmap = capturedBitmap ?: return

        showUploading()

        // Only the area inside the card mask is sent and stored, not the full preview bitmap.
        val croppedImage = viewHolder!!.cardMaskView.cropBitmap(bitmap)

        TrueIdClient.getRequestId(FrontCardVerifier(croppedImage, object : TrueIdClient.TokenCallback {
            override fun onSuccess(idCardToken: String) {
                dismissDialog()

                // Show the success view
                viewHolder?.successView?.visibility = View.VISIBLE

                // Store results
                VerificationState.frontImage = croppedImage
                VerificationState.frontImageData = idCardToken

                // Move to the next step after a short delay
                Handler(Looper.getMainLooper()).postDelayed({
                    viewModel.moveToNextScreen()
                }, 1500)
            }

            override fun onError(error: TrueError) {
                dismissDialog()

                // Show error and retake button
                viewHolder?.let { holder ->
                    getHostActivity().runOnUiThread {
                        holder.errorView.show()
                        holder.tvError.text = error.message
                        holder.btnRetakePhoto.setVisible()
                    }
                }

                // Codes above 400 end the verification
                if (error.code > 400) {
                    VerificationState.error = error
                    viewModel.finishVerification(null)
                }

                // Every failure raises the retry count, including ones that just finished
                // verification, and checkLockOut then evaluates it.
                retryCount++
                checkLockOut()
            }
        }))
    }

    override fun initCamera() {
        viewHolder?.let {
            it.tvTitle.setText(R.string.true_id_front_side_photo)

            it.tvDescriptor.setText(R.string.true_id_front_side_message)

            it.btnTakePhoto.setText(R.string.true_id_front_take_photo)

            it.btnCapture.setOnClickListener(::onCaptureClick)
            it.btnRetakePhoto.setOnClickListener(::onRetryClick)
            it.btnVerify.setOnClickListener(::onVerifyClick)
            it.btnTakePhoto.setOnClickListener(::onConfirmClick)

            addStepBar(it.progressBarLayout, this.javaClass.simpleName)
        }
    }


    /**
     * btnCapture resets the whole verification through the view model; the preview frame is
     * grabbed by onConfirmClick on btnTakePhoto instead.
     */
    private fun onCaptureClick(view: View) {
        viewModel.resetVerification()
    }

    private fun onRetryClick(view: View) {
        resetCapture()
    }

    private fun onVerifyClick(view: View) {
        submitPhoto()
    }

    /**
     * Nothing happens when the preview has no bitmap yet.
     */
    private fun onConfirmClick(view: View) {
        binding.previewView.bitmap?.let { onImageSaved(it) }
    }
}
