/*
 * Links the token request to the back-side upload: once a token arrives, the bitmap is encoded as
 * Base64 and posted to /id/verify/back, while errors pass straight to the wrapped listener.
 */
package vng.com.vn.trueid

import android.graphics.Bitmap
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

class TokenRequestListener
(val bitmap: Bitmap, val listener: TrueIdClient.TokenCallback) : TrueIdClient.TokenCallback {

    override fun onSuccess(value: String) {
        val body = Helpers.encodeImageToBase64(bitmap)
        TrueIdClient.postRequest("/id/verify/back", mapOf("id_card" to body),
            TokenResponseHandler("id_card_token", listener))
    }

    override fun onError(error: TrueError) {
        listener.onError(error)
    }

}
