/*
 * Sends the front-card photo once a token request succeeds. It acts as the token callback,
 * Base64-encodes the bitmap into an "id_card" field and posts it to "/id/verify/front", and
 * IdCardResponseHandler then reports the result to the outer listener.
 */
package vng.com.vn.trueid

import android.graphics.Bitmap
import android.util.Log
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

class FrontCardVerifier(
    private val bitmap: Bitmap,
    private val listener: TrueIdClient.TokenCallback
) : TrueIdClient.TokenCallback {
    override fun onSuccess(token: String) {
        Log.e("trueid"," cardMaskView frontCardVerify 1: " + System.currentTimeMillis())
        val data = mapOf("id_card" to Helpers.encodeImageToBase64(bitmap))
        Log.e("trueid"," cardMaskView frontCardVerify 2: " + System.currentTimeMillis())
        TrueIdClient.postRequest(
            "/id/verify/front",
            data,
            IdCardResponseHandler(listener)
        )
    }

    /**
     * A failed token request skips the upload.
     */
    override fun onError(error: TrueError) {
        listener.onError(error)
    }
}
