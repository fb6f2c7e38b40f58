/*
 * Wraps another request body, gzip-compressing its bytes as they are written while reporting the
 * wrapped body's content type.
 */
package vng.com.vn.trueid.networks

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.GzipSink
import okio.buffer

class GzipRequestBody(private val body: RequestBody) : RequestBody() {

    /**
     * The compressed size isn't known before writing, so -1 marks the length as unknown.
     */
    override fun contentLength(): Long {
        return -1
    }

    override fun contentType(): MediaType? {
        return body.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = GzipSink(sink).buffer()
        body.writeTo(bufferedSink)
        bufferedSink.close() // We must close the GzipSink!
    }
}
