/*
 * Reads a token from a JSON response under the key given at construction. A result of 1 passes
 * that string to the listener. Other results become a TrueError with the same code, and a missing
 * key or bad JSON becomes code -2.
 */
package vng.com.vn.trueid

import org.json.JSONObject
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.networks.NetworkClient

internal class TokenResponseHandler(
    private val tokenKey: String,
    private val listener: TrueIdClient.TokenCallback
) : NetworkClient.ResponseListener {
    override fun onSuccess(res: JSONObject) {
        try {
            val result = res.getInt("result")
            if (result == 1) {

                listener.onSuccess(res.getString(tokenKey))
            } else {
                listener.onError(TrueError(result))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onError(TrueError(-2, e.message ?: e.toString()))
        }
    }

    override fun onError(error: TrueError) {
        listener.onError(error)
    }
}
