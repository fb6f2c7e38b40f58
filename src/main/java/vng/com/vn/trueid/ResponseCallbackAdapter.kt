/*
 * Adapts NetworkClient responses to a TrueIdClient.JsonCallback, forwarding errors unchanged and
 * turning any exception thrown by the success handler into a TrueError with code -1.
 */
package vng.com.vn.trueid

import org.json.JSONObject
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.networks.NetworkClient

internal class ResponseCallbackAdapter(
    private val callback: TrueIdClient.JsonCallback
) : NetworkClient.ResponseListener {

    override fun onSuccess(jsonObject: JSONObject) {
        try {
            callback.onSuccess(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(TrueError(-1, e.toString()))
        }
    }

    override fun onError(error: TrueError) {
        callback.onError(error)
    }

}
