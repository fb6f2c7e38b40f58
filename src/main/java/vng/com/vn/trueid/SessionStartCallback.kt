package vng.com.vn.trueid

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import vng.com.vn.trueid.utils.Helpers

/**
 * HTTP callback handler for session token retrieval from the backend.
 * 
 * This callback processes the HTTP response from the server,
 * extracting the session token and passing it to the session listener.
 * It handles both successful token retrieval and various error scenarios.
 * 
 * @property listener The session listener to notify of the session token
 */
class SessionStartCallback(@JvmField val listener: SessionListener) : Callback {
    
    /**
     * Handles network request failures.
     * 
     * @param call The HTTP call that failed
     * @param e The exception that caused the failure
     */
    override fun onFailure(call: Call, e: IOException) {
        // HTTPS error - no response received
        e.printStackTrace()
        Helpers.logDebug("FaceTecSDK", "Exception raised while attempting HTTPS call.")

        // OkHttp fails a cancelled call with the message "Canceled". Only other failures log the
        // second line, but every failure reports null.
        if (e.message != "Canceled") {
            Helpers.logDebug("Session could not be started due to an unexpected issue during the network request.")
        }

        // Notify the listener of the failed request
        listener.onSessionToken(null)
    }

    /**
     * Handles HTTP response from the server.
     * 
     * Extracts the session token from the JSON response and passes it
     * to the session listener for processing.
     *
     * @param call The HTTP call that completed
     * @param response The HTTP response containing the session token
     */
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // string() reads the whole body and can be read only once. A null body throws here,
        // outside the JSON catch; a body that fails to read, as on a timeout, reports null.
        val responseString = try {
            response.body!!.string()
        } catch (e: IOException) {
            onFailure(call, e)
            return
        }
        response.body!!.close()
        
        try {
            // Response encoded in JSON.
            val responseJSON = JSONObject(responseString)
            // The listener gets the token only when "sessionToken" is present. A response without
            // it, whatever its status code, reports null.
            if (responseJSON.has("sessionToken")) {
                val sessionToken = responseJSON.getString("sessionToken")
                // When the call is enqueued, this runs on an OkHttp worker thread, so the listener
                // is invoked off the main thread.
                listener.onSessionToken(sessionToken)
            } else {
                // No session token in the response
                Helpers.logDebug("Session could not be started due to an unexpected issue during the network request.")
                listener.onSessionToken(null)
            }
        } catch (e: JSONException) {
            // Malformed JSON is caught here, and the listener gets null.
            e.printStackTrace()
            Helpers.logDebug("Exception raised while attempting to parse JSON result.")
            Helpers.logDebug("Session could not be started due to an unexpected issue during the network request.")
            listener.onSessionToken(null)
        }
    }
}
