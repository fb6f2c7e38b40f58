/*
 * Sends asynchronous JSON POST requests through Retrofit and reports each outcome to a
 * ResponseListener. ClientFactory builds the OkHttp client with 180-second timeouts, a TLS socket
 * factory, an optional certificate pin and GzipInterceptor, and the constructor wraps that client
 * in Retrofit with the caller's converter. post resolves the URL, serializes params to a JSON
 * body, relabels it as protobuf when the headers ask for it, and maps failures and non-200 codes
 * to TrueError. GzipInterceptor gzips bodies labeled exactly application/x-protobuf that carry no
 * Content-Encoding yet.
 */
package vng.com.vn.trueid.networks

import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

import vng.com.vn.trueid.TrueID
import vng.com.vn.trueid.Tls12SocketFactory
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

class NetworkClient(domain: String, converter: Converter.Factory) {
    /**
     * Retrofit rejects a base URL without a trailing slash. The client comes from buildClient
     * with this domain, so a certificate pin is set when the domain qualifies.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl("$domain/")
        .addConverterFactory(converter)
        .client(buildClient(domain).build())
        .build()

    interface JsonPostService {
        // @Url lets each call name its own target, a full URL or a path resolved against the base
        // URL, and the constructor's converter turns the response into a JSONObject.
        @POST fun postJson(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<JSONObject>
    }

    interface ResponseListener {
        fun onSuccess(json: JSONObject)
        fun onError(error: TrueError)
    }

    companion object ClientFactory {
        fun createBuilder(): OkHttpClient.Builder {
            // An empty domain never passes the pinning check, so this builder gets no certificate
            // pin.
            return buildClient("")
        }

        fun buildClient(domain: String): OkHttpClient.Builder {
            var builder = OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)

            // If the TLS factory can't be built, the exception is only printed and the builder
            // keeps OkHttp's default TLS setup.
            try {
                val tls12SocketFactory = Tls12SocketFactory()
                builder.sslSocketFactory(tls12SocketFactory, tls12SocketFactory.getTrustManager())
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyStoreException) {
                e.printStackTrace()
            }

            if (domain.isNotEmpty() && domain.contains("https://") && domain.contains("trueid.ai")) {
                val certificate = Helpers.getSSLCertificatePining("release")
                // An empty certificate string means no pin is added.
                if (certificate.isNotEmpty()) {
                    val certificatePinner =
                        CertificatePinner.Builder().add(domain.replace("https://", ""), certificate)
                            .build()
                    builder.certificatePinner(certificatePinner)
                }
            }

            builder.addInterceptor(GzipInterceptor())
            return builder
        }
    }

    fun post(endPoint: String, headers: Map<String, String>, params: Map<String, Any?>, listener: ResponseListener) {
        val postService = retrofit.create(JsonPostService::class.java)
        // The "http" prefix check ignores case, and relative endpoints are prefixed with
        // TrueID.configInfo.domain, not the constructor's domain.
        val endPointUrl = if (endPoint.startsWith("http", true)) endPoint else TrueID.configInfo.domain + endPoint
        Helpers.logDebug("post url:", endPointUrl)
        Helpers.logDebug("headers:", headers)
        Helpers.logDebug("params:", params.toString())
        val jsonObject = JSONObject(params)
            var body =
                RequestBody.create("application/json".toMediaTypeOrNull(), jsonObject.toString())
        // Only the exact value application/x-protobuf switches the label, and the payload stays
        // the same JSON text, encoded as UTF-8 bytes.
        if (headers["Content-Type"]?.isNotEmpty() == true && headers["Content-Type"].equals("application/x-protobuf")) {
            val request = jsonObject.toString().toByteArray()
            body = RequestBody.create("application/x-protobuf".toMediaTypeOrNull(), request)
        }

        postService.postJson(endPointUrl, headers, body).enqueue(object : Callback<JSONObject> {
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                t.printStackTrace()
                listener?.let {
                    val errorMsg = t.message ?: ""
                    // Case-sensitive substring checks pick the error: a message containing trueid,
                    // host, network or connect maps to NetworkError, and any other, including a
                    // null message read as empty, becomes code -1 with that text.
                    if (errorMsg.contains("trueid") || errorMsg.contains("host") || errorMsg.contains("network") || errorMsg.contains("connect")) {
                        it.onError(TrueError.NetworkError)
                    } else {
                        it.onError(TrueError(-1, errorMsg))
                    }
                }
            }

            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                listener?.let {
                    // Only exactly 200 counts as success: 404 gives TrueError(404, ""), while a
                    // code below 400 such as 204 gives NetworkError.
                    if (response.code() == 200) {
                        Helpers.logDebug("request success")
                        it.onSuccess(response.body() as JSONObject)
                    } else {
                        val trueError =
                            if (response.code() >= 400) TrueError(response.code(), "") else TrueError.NetworkError
                        it.onError(trueError)
                        Helpers.logError(response.toString())
                    }
                }
            }
        })
    }

    class GzipInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val originalRequest = chain.request()
            // A request with no body, or one already carrying Content-Encoding, passes unchanged,
            // so nothing is compressed twice.
            if (originalRequest.body == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest)
            }
            // A missing Content-Type header compares as not equal, so that request goes out
            // uncompressed.
            if (originalRequest.header("Content-Type").equals("application/x-protobuf")) {
                val compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method, GzipRequestBody(originalRequest.body!!))
                    .build()
                return chain.proceed(compressedRequest)
            }
            return chain.proceed(originalRequest)
        }
    }
}
