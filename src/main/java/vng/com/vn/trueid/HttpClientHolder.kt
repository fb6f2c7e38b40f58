package vng.com.vn.trueid

import okhttp3.OkHttpClient

/**
 * The OkHttp client shared by the FaceTec key and session-token requests.
 */
object HttpClientHolder {
    var client: OkHttpClient? = null
}
