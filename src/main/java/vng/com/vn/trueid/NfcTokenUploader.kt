/*
 * After a token request succeeds, posts the held params to "/nfcqr/upload" and returns the
 * "nfc_token" field through TokenResponseHandler; a failed token request is forwarded without
 * uploading.
 */
package vng.com.vn.trueid

import vng.com.vn.trueid.models.TrueError

internal class NfcTokenUploader(
    private val params: HashMap<String, Any>,
    private val listener: TrueIdClient.TokenCallback
) : TrueIdClient.TokenCallback {
    override fun onSuccess(token: String) {
        TrueIdClient.postRequest(
            "/nfcqr/upload",
            params,
            TokenResponseHandler("nfc_token", listener)
        )
    }

    override fun onError(error: TrueError) {
        listener.onError(error)
    }
}
