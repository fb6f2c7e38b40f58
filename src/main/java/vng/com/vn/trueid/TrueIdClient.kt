/*
 * Runs the client side of an identity check over HTTP: it posts a selfie or asks for a front-ID
 * OCR, then turns the JSON replies into callbacks and into fields on VerificationState. Every API
 * call goes through the same chain. getAccessToken resolves a bearer token, RequestIdEnsurer makes
 * sure systemParams holds a request_id (creating one via /request/create if needed), and
 * AuthenticatedPost sends the body with the shared headers. The companion holds the shared state:
 * the NetworkClient, systemParams and the cached AccessToken. initSystemParams must run before any
 * request, because systemParams is lateinit and every step of the chain reads it.
 */
package vng.com.vn.trueid

import android.graphics.Bitmap
import android.os.Build
import java.util.Date
import org.json.JSONException
import org.json.JSONObject
import vng.com.vn.trueid.models.Person
import vng.com.vn.trueid.models.ResultValue
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.networks.NetworkClient
import vng.com.vn.trueid.utils.Helpers

/**
 * Holds the API entry points and callbacks in its companion, plus the token model and the callback
 * interfaces.
 */
class TrueIdClient {

    /**
     * Mutable state shared by every request; the handler classes below read client and
     * systemParams directly.
     */
    companion object TrueIdApi {
        /**
         * Built once from the domain at class load; initSystemParams replaces it only when the
         * current config passes Helpers.isValidConfig.
         */
        var client = NetworkClient(TrueID.configInfo.domain, DefaultHandler())
        /**
         * Reading this before initSystemParams throws UninitializedPropertyAccessException.
         * RequestIdEnsurer later adds a request_id key to it.
         */
        lateinit var systemParams: Map<String, String>

        /**
         * Reassigning systemParams drops any cached request_id, so the next request posts
         * /request/create again.
         */
        fun initSystemParams() {
            if (Helpers.isValidConfig(TrueID.configInfo)) {
                client = NetworkClient(TrueID.configInfo.domain, DefaultHandler())
            }
            systemParams =
                    mapOf(
                            "platform" to "android",
                            "os_version" to "${Build.VERSION.SDK_INT}",
                            "device_id" to Helpers.deviceId,
                            "app_version" to Helpers.appVersion
                    )
            Helpers.logDebug("systemParams:", systemParams)
        }

        /**
         * The first getRequestId resolves the token and request ID. postRequest then runs the
         * chain again; by then request_id is already cached, so only the token lookup repeats.
         */
        fun verifySelfie(selfieData: Bitmap, listener: TokenCallback) {
            val handler = SelfieResponseHandler(listener, selfieData)
            getRequestId(
                    object : TokenCallback {
                        override fun onSuccess(token: String) {
                            // A null session token is sent as an empty string.
                            val sessionToken = VerificationState.sessionToken ?: ""
                            val data = mapOf(
                                "selfie" to Helpers.encodeImageToBase64(selfieData),
                                "zsessionId" to sessionToken
                            )
                            postRequest("/selfie/verify", data, handler)
                        }

                        override fun onError(error: TrueError) {
                            listener.onError(error)
                        }
                    }
            )
        }

        /**
         * The body starts empty, so the request carries only the systemParams that
         * AuthenticatedPost merges in.
         */
        fun scanFrontId(listener: PersonCallback) {
            val data = HashMap<String, Any>()
            val handler = OcrResponseHandler(listener)
            postRequest("/id/ocr", data, handler)
        }

        /**
         * Chain order: getAccessToken, then RequestIdEnsurer, then AuthenticatedPost, then
         * client.post with the caller's listener.
         */
        fun postRequest(
                apiPath: String,
                params: Map<String, Any>,
                callback: NetworkClient.ResponseListener
        ) {
            getRequestId(AuthenticatedPost(params, apiPath, callback))
        }

        fun getRequestId(listener: TokenCallback) {
            getAccessToken(RequestIdEnsurer(listener))
        }

        private fun getAccessToken(listener: TokenCallback) {
            // The prefs fallback "{}" makes updateFromJson return early, so hasAccessToken stays
            // false and a fetch follows. The loaded object is cached in instance even when it is
            // empty.
            var accessToken = AccessToken.instance
            if (accessToken == null) {
                val tokenJsonString = Helpers.getPrefs().getString("ACCESS_TOKEN", "{}")!!
                accessToken = AccessToken(tokenJsonString)
                AccessToken.instance = accessToken
            }
            // A non-empty TrueID.accessToken takes precedence over the cached token. A network
            // fetch happens when no access token could be read from the cache or prefs, or when a
            // known expiresAt has passed.
            if (TrueID.accessTokenInitialized() && TrueID.accessToken.isNotEmpty()) {
                listener.onSuccess(TrueID.accessToken)
            } else if (!accessToken.hasAccessToken ||
                    (accessToken.expiresAt > 0 && accessToken.expiresAt <= Date().time)) {
                // Keys from configHeader are added after the defaults, so a configHeader entry
                // named Content-Type or Accept replaces the default value.
                var headers = mapOf("Content-Type" to "application/json", "Accept" to "application/json")
                val configHeader = TrueID.configHeader
                if (configHeader.length() > 0) {
                    for (key in configHeader.keys()) {
                        headers += mapOf(key to configHeader.optString(key))
                    }
                }
                val data = mapOf(
                    "client_id" to TrueID.configInfo.appId,
                    "client_secret" to TrueID.configInfo.appSecret,
                    "grant_type" to "client_credentials"
                )
                val authUrl = TrueID.configInfo.authDomain + TrueID.configInfo.authDomainPath + "/accessToken"
                // AccessTokenHandler caches and persists the new token before it passes the token
                // on.
                client.post(authUrl, headers, data, AccessTokenHandler(listener))
            } else {
                // An expiresAt of 0 means the expiry is unknown, so a cached token with no expiry
                // is reused without any time check.
                listener.onSuccess(accessToken.accessToken)
            }
        }

        /**
         * Returns an empty string until /request/create has succeeded, and throws if
         * initSystemParams has not run.
         */
        fun currentRequestId(): String {
            return systemParams["request_id"] ?: ""
        }

        /**
         * Expects each field to be an object such as {"value":"A"}, which yields "A". A missing or
         * null key yields "". A key holding a non-object makes getJSONObject throw, and
         * OcrResponseHandler turns that into error -4.
         */
        private fun getValue(obj: JSONObject, key: String): String {
            return if (obj.has(key) && !obj.isNull(key)) obj.getJSONObject(key).optString("value", "") else ""
        }

        /**
         * Same shape rule as getValue, but keeps both code and value; a missing or null key gives
         * ResultValue("", "").
         */
        private fun parseResultValue(obj: JSONObject, key: String): ResultValue {
            return if (obj.has(key) && !obj.isNull(key)) {
                val field = obj.getJSONObject(key)
                ResultValue(field.optString("code", ""), field.optString("value", ""))
            } else {
                ResultValue("", "")
            }
        }

        /**
         * Keeps the selfie bitmap so that it can be stored as the portrait image only when
         * verification succeeds.
         */
        class SelfieResponseHandler(
                private val listener: TokenCallback,
                private val bitmap: Bitmap
        ) : NetworkClient.ResponseListener {
            override fun onSuccess(response: JSONObject) {
                try {
                    // A missing or non-integer result throws here and is reported as TrueError(-2,
                    // ...).
                    val result = response.getInt("result")
                    val error: TrueError
                    if (result == 1) {
                        // Set before the branches below. The success paths overwrite it with
                        // Success, but when liveness fails it stays TrueError(1) while the
                        // listener receives 64.
                        VerificationState.error = TrueError(1)
                        // Extras hold the whole reply as a map, including keys that are not read
                        // here.
                        VerificationState.extras = if (response !== JSONObject.NULL) {
                            JsonConverters.instance.toMap(response)
                        } else {
                            HashMap()
                        }
                        // A missing selfie_token throws after error and extras have already been
                        // written, so VerificationState keeps them while the listener gets -2.
                        val data = response.getString("selfie_token")
                        // When selfie mode is active, success is reported without checking
                        // liveness.
                        if (TrueID.isSelfieActive) {
                            VerificationState.portraitImage = bitmap
                            VerificationState.transactionId = data
                            VerificationState.error = TrueError.Success
                            listener.onSuccess(data)
                            return
                        } else if (response.has("attributes") && !response.getJSONObject("attributes").isNull("liveness")) {
                            if (response.getJSONObject("attributes").getBoolean("liveness")) { // success
                                VerificationState.portraitImage = bitmap
                                VerificationState.transactionId = data
                                VerificationState.error = TrueError.Success
                                // livenessPassed is written only on this path; the selfie-active
                                // path leaves it unchanged.
                                if (response.getJSONObject("attributes").has("liveness") && !response.getJSONObject("attributes").isNull("liveness")) {
                                    VerificationState.livenessPassed = response.getJSONObject("attributes").getBoolean("liveness")
                                }
                                listener.onSuccess(data)
                                return
                            } else { // failed
                                error = TrueError(64)
                            }
                        } else {
                            // A missing attributes object or a null liveness is reported with the
                            // same code, 64, as a failed liveness.
                            error = TrueError(64)
                        }

                    } else {
                        // Any result other than 1 is passed on as the error code as it stands.
                        error = TrueError(result)
                    }
                    listener.onError(error)
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onError(TrueError(-2, e.toString()))
                }
            }

            /**
             * Transport errors are also stored in VerificationState before being forwarded.
             */
            override fun onError(error: TrueError) {
                VerificationState.error = error
                listener.onError(error)
            }

        }

        /**
         * Maps the data_fields of an OCR reply into a Person; any parsing exception becomes error
         * -4.
         */
        class OcrResponseHandler(private val listener: PersonCallback) :
                NetworkClient.ResponseListener {
            override fun onSuccess(response: JSONObject) {
                try {
                    val result = response.getInt("result")
                    // A result of 1 without data_fields falls through to the else branch and gives
                    // TrueError(1).
                    if (result == 1 &&
                                    response.has("data_fields") &&
                                    !response.isNull("data_fields")
                    ) {
                        val frontOcr = response.getJSONObject("data_fields")
                        val idNumber = getValue(frontOcr, "id_number")
                        val gender =
                                getValue(frontOcr, "gender")
                        val dateOfBirth =
                                normalizeDateString(
                                        getValue(frontOcr, "dob")
                                )
                        val name =
                                getValue(frontOcr, "name")
                        val address =
                                getValue(
                                        frontOcr,
                                        "id_address"
                                )
                        val issueDate =
                                normalizeDateString(
                                        getValue(frontOcr, "given_date")
                                )
                        val givenPlace =
                                getValue(frontOcr, "given_place")
                        val origin =
                                getValue(frontOcr, "id_origin")
                        var idExpiry =
                                normalizeDateString(
                                        getValue(frontOcr, "due_date")
                                )
                        // Without an expiry date, assume it lies 15 years after the issue year
                        if (idExpiry.isEmpty() && issueDate.isNotEmpty() && issueDate.length == 10) {
                            // Assumes a 10-character date with the year at index 6. For example,
                            // "12/05/2015" gives 2015 and then "12/05/2030". A non-numeric year
                            // throws, and the catch turns that into -4.
                            val year = issueDate.substring(6).toInt()
                            idExpiry = normalizeDateString(issueDate.replace(year.toString(), (year + 15).toString()))
                        }

                        val idOriginWard =
                                parseResultValue(
                                        frontOcr,
                                        "id_origin_ward"
                                )
                        val idOriginDistrict =
                                parseResultValue(
                                        frontOcr,
                                        "id_origin_district"
                                )
                        val idOriginProvince =
                                parseResultValue(
                                        frontOcr,
                                        "id_origin_province"
                                )
                        val idAddressProvince =
                                parseResultValue(
                                        frontOcr,
                                        "id_address_province"
                                )
                        val idAddressDistrict =
                                parseResultValue(
                                        frontOcr,
                                        "id_address_district"
                                )
                        val idAddressWard =
                                parseResultValue(
                                        frontOcr,
                                        "id_address_ward"
                                )
                        // attemptCount and backImageData come from VerificationState; a null
                        // backImageData is passed as an empty string.
                        val attempts = VerificationState.attemptCount
                        val qrText = VerificationState.backImageData ?: ""
                        // The arguments are positional, so their order must match the Person
                        // constructor.
                        val person = Person(
                            idNumber,
                            attempts,
                            gender,
                            dateOfBirth,
                            name,
                            address,
                            issueDate,
                            givenPlace,
                            origin,
                            idExpiry,
                            idOriginWard,
                            idOriginDistrict,
                            idOriginProvince,
                            idAddressProvince,
                            idAddressDistrict,
                            idAddressWard,
                            qrText
                        )
                        listener.onSuccess(person)
                    } else {
                        listener.onError(TrueError(result))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onError(
                            TrueError(
                                    -4,
                                    "Scan FrontOCR failed!"
                            )
                    )
                }
            }

            override fun onError(error: TrueError) {
                listener.onError(error)
            }
        }

        /**
         * The final step of the chain: builds the bearer headers, merges systemParams into the
         * body and posts to domain plus domainPath plus apiPath.
         */
        class AuthenticatedPost(
                private val params: Map<String, Any>,
                private val apiPath: String,
                private val listener: NetworkClient.ResponseListener
        ) : TokenCallback {
            override fun onSuccess(token: String) {
                var headers =
                        mapOf(
                                "Content-Type" to "application/json",
                                "Authorization" to "Bearer $token",
                                "ClientID" to TrueID.configInfo.appId
                        )
                val configHeader = TrueID.configHeader
                if (configHeader.length() > 0) {
                    for (key in configHeader.keys()) {
                        // Unlike the other header loops, this one uses getString rather than
                        // optString.
                        headers += mapOf(key to configHeader.getString(key))
                    }
                }
                val data = HashMap<String, Any>()
                data.putAll(params)
                // Added after params, so a caller key with the same name as a system key is
                // overwritten; for example, a caller's "platform" becomes "android".
                data.putAll(systemParams)
                val url =
                        TrueID.configInfo.domain +
                                TrueID.configInfo.domainPath +
                                apiPath
                // The caller's listener receives the raw reply, and this class does no parsing.
                client.post(url, headers, data, listener)
            }

            override fun onError(error: TrueError) {
                listener.onError(error)
            }
        }

        /**
         * Passes the access token downstream unchanged; the request ID is only stored in
         * systemParams, not handed to the next callback.
         */
        class RequestIdEnsurer(private val listener: TokenCallback) : TokenCallback {
            override fun onSuccess(token: String) {
                if (systemParams.containsKey("request_id")) {
                    listener.onSuccess(token)
                } else {
                    Helpers.logDebug("call api get request_id")
                    var headers =
                            mapOf(
                                    "Content-Type" to "application/json",
                                    "Authorization" to "Bearer $token",
                                    "ClientID" to TrueID.configInfo.appId
                            )
                    val configHeader = TrueID.configHeader
                    if (configHeader.length() > 0) {
                        for (key in configHeader.keys()) {
                            headers += mapOf(key to configHeader.optString(key))
                        }
                    }
                    val responseListener = object : TokenCallback {
                        override fun onSuccess(requestID: String) {
                            // Builds a new map instead of changing the old one, so earlier copies
                            // of systemParams stay as they were.
                            systemParams = systemParams + mapOf("request_id" to requestID)
                            listener.onSuccess(token)
                        }

                        override fun onError(error: TrueError) {
                            listener.onError(error)
                        }
                    }
                    // The body is a copy of systemParams as they stand, so it has no request_id at
                    // this point.
                    val data = HashMap<String, String>()
                    data.putAll(systemParams)
                    // TokenResponseHandler is given the key "request_id" and reports that value to
                    // responseListener.
                    client.post(
                            TrueID.configInfo.domain +
                                    TrueID.configInfo.domainPath +
                                    "/request/create",
                            headers,
                            data,
                            TokenResponseHandler("request_id", responseListener)
                    )
                }
            }

            override fun onError(error: TrueError) {
                listener.onError(error)
            }
        }

        /**
         * Builds the token from the auth reply, caches it, saves it to prefs and passes the token
         * string on.
         */
        class AccessTokenHandler(private val listener: TokenCallback) :
                NetworkClient.ResponseListener {
            override fun onSuccess(response: JSONObject) {
                try {
                    // updateFromJson swallows its own exceptions, so a reply without access_token
                    // still yields an object. Reading accessToken below then throws, and the error
                    // comes back as -1. Because instance is already set to this empty token, the
                    // next call fetches again.
                    val newToken = AccessToken(response)
                    AccessToken.instance = newToken
                    // expiresAt is saved in milliseconds, for example 1,700,000,000,000. On reload
                    // that is above 10,000,000, so it is kept as is, and a saved "0" stays 0,
                    // meaning no known expiry.
                    Helpers.saveAccessToken(
                            "{\"access_token\": \"${newToken.accessToken}\"," +
                                    "\"refresh_token\":\"${newToken.refreshToken}\"," +
                                    "\"expires_at\":\"${newToken.expiresAt}\"}"
                    )
                    listener.onSuccess(newToken.accessToken)
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onError(TrueError(-1, e.message ?: e.toString()))
                }
            }

            override fun onError(error: TrueError) {
                listener.onError(error)
            }
        }
    }

    /**
     * Holds the token fields parsed from JSON. expiresAt is an absolute time in milliseconds, and
     * 0 means unknown.
     */
    class AccessToken {
        companion object {
            /**
             * Cache shared with getAccessToken; AccessTokenHandler replaces it after each fetch.
             */
            @JvmStatic var instance: AccessToken? = null
        }

        /**
         * Invalid JSON is only printed, which leaves an object with no access token.
         */
        constructor(jsonString: String) {
            try {
                var json = JSONObject(jsonString)
                updateFromJson(json);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        constructor(json: JSONObject) {
            updateFromJson(json)
        }

        fun updateFromJson(json: JSONObject) {
            try {
                // An empty object such as the prefs default "{}" leaves accessToken and
                // refreshToken uninitialized and expiresAt at 0.
                if (json.length() == 0) return
                // A missing refresh_token is stored as an empty string.
                this.accessToken = json.getString("access_token")
                this.refreshToken = json.optString("refresh_token", "")
                // Values up to 10,000,000 are taken as seconds, larger ones as milliseconds
                if (json.has("expires_in")) {
                    // expires_in is relative and is checked before expires_at. For example, 3600
                    // becomes 3,600,000 ms added to the current time.
                    var expireTime = json.getLong("expires_in")
                    expireTime *= if (expireTime > 10000000) 1 else 1000
                    this.expiresAt = Date().time + expireTime
                } else if (json.has("expires_at")) {
                    var expireTime = json.getLong("expires_at")
                    expireTime *= if (expireTime > 10000000) 1 else 1000
                    // expires_at is absolute; 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
                    this.expiresAt = expireTime
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        lateinit var accessToken: String
        lateinit var refreshToken: String
        /**
         * Stays 0 when neither expiry key is present, and getAccessToken then never refreshes on
         * time.
         */
        var expiresAt: Long = 0

        // True once an access token has been read from JSON
        val hasAccessToken: Boolean
            get() = this::accessToken.isInitialized
    }

    /**
     * Used for access tokens and for request IDs alike, since both arrive as plain strings.
     */
    interface TokenCallback {
        fun onSuccess(token: String)
        fun onError(error: TrueError)
    }

    interface PersonCallback {
        fun onSuccess(person: Person)
        fun onError(error: TrueError)
    }

    interface JsonCallback {
        /**
         * Declares the checked exception for Java callers, so implementations of onSuccess may
         * throw JSONException.
         */
        @Throws(JSONException::class)
        fun onSuccess(json: JSONObject)
        fun onError(error: TrueError)
    }
}
