/*
 * Turns the outcome of an OkHttp call into a key for a ProductionKeyCallback. A transport failure,
 * an unreadable body or malformed JSON each end in onKeyReceived(null). A data field that is
 * missing or too short also ends in null. Only a JSON object whose data string is longer than 100
 * characters is passed on as the key.
 */
package vng.com.vn.trueid

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import vng.com.vn.trueid.utils.Helpers

/**
 * Note: This class handles the response from the network request.
 * */

class NetworkCallback(private val sessionListener: ProductionKeyCallback) : Callback {
    override fun onFailure(
        call: Call,
        e: IOException,
    ) {
        e.printStackTrace()

        Helpers.logDebug("Exception raised while attempting HTTPS call.")

        // Cancelled calls skip this extra log line, but the listener is still told null below.
        if (e.message != "Canceled") {
            Helpers.logDebug("Session could not be started due to an unexpected issue during the network request.")
        }

        // Notify the callback of the failed response
        sessionListener.onKeyReceived(null)
    }

    override fun onResponse(
        call: Call,
        response: Response,
    ) {
        // Reading the body can fail mid-stream; that path reports null and returns before any
        // parsing is attempted.
        val responseString = try {
            response.body!!.string()
        } catch (e: IOException) {
            e.printStackTrace()
            sessionListener.onKeyReceived(null) // Handle body read error
            return
        }
        response.body!!.close()

        try {
            val jsonObject = JSONObject(responseString)
            // A data value of, say, 64 characters fails the length check and is handled exactly
            // like an absent field.
            if (jsonObject.has("data") && jsonObject.getString("data").length > 100) {
                sessionListener.onKeyReceived(jsonObject.getString("data"))
            } else {
                Helpers.logDebug("can not find the key")
                sessionListener.onKeyReceived(null) // Handle case where key is not found
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            sessionListener.onKeyReceived(null) // Handle JSON parsing error
        }
    }
}
