/*
 * Turns the front-card verification response into a token or an error for the listener. A result
 * of 1 yields "id_card_token". Any other result becomes a TrueError with that code, and any JSON
 * failure, such as a missing key, becomes code -2.
 */
package vng.com.vn.trueid

import org.json.JSONObject
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.networks.NetworkClient

internal class IdCardResponseHandler(private val listener: TrueIdClient.TokenCallback) : NetworkClient.ResponseListener {
    override fun onSuccess(res: JSONObject) {
        try {
            val result = res.getInt("result")
            if (result == 1) {

                // The attributes and id_type blocks are optional; when they are absent, the token
                // is returned without touching VerificationState.
                if (res.has("attributes") && !res.isNull("attributes")) {
                    val attributes = res.getJSONObject("attributes")
                    if (attributes.has("id_type") && !attributes.isNull("id_type")) {
                        val idType = attributes.getJSONObject("id_type")

                        VerificationState.attemptCount = idType.getInt("type")
                        // A type of 999 stops here with code -3, so "id_card_token" is never read.
                        if (idType.getInt("type") == 999) {
                            listener.onError(TrueError(-3))
                            return
                        }

                        VerificationState.actions.setStatusMessage(idType.getString("name"))

                        if (idType.getInt("type") == 5) VerificationState.statusMessage = "CCCD"
                    }
                }

                val idCardToken = res.getString("id_card_token")
                listener.onSuccess(idCardToken)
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
