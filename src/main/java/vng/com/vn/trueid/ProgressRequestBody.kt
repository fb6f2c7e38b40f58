/*
 * Wraps an OkHttp request body so that its bytes pass through a counting stream while being
 * written, and a listener is told the running byte count and the declared total after every write.
 * Length and media type come straight from the wrapped body, so a total of -1 means the wrapped
 * body reports no known length.
 */
package vng.com.vn.trueid

import java.io.OutputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer
import okio.sink

class ProgressRequestBody(private val requestBody: RequestBody, private val listener: ProgressListener) : RequestBody() {

    private inner class CountingOutputStream(private val stream: OutputStream, private val totalLength: Long) : OutputStream() {

        private var bytesWritten: Long = 0

        override fun write(b: Int) {
            stream.write(b)
            bytesWritten++
            listener.onProgress(bytesWritten, totalLength)  // Cập nhật progress
        }

        override fun write(b: ByteArray, off: Int, len: Int) {
            stream.write(b, off, len)
            // Adds len, capped at the array size; for example, a 100-byte write from an 8192-byte
            // buffer adds 100.
            bytesWritten += if (len < b.size) len.toLong() else b.size.toLong()
            listener.onProgress(bytesWritten, totalLength)  // Cập nhật progress
        }
    }

    override fun writeTo(sink: BufferedSink) {
        val countingOutputStream = CountingOutputStream(sink.outputStream(), contentLength())
        val bufferedSink: BufferedSink = countingOutputStream.sink().buffer()
        requestBody.writeTo(bufferedSink)
        // Without this flush, the okio buffer could hold the last bytes back, and they would reach
        // neither the counting stream nor the real sink, so the final progress report would be
        // missing.
        bufferedSink.flush()
    }

    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    interface ProgressListener {
        fun onProgress(bytesWritten: Long, totalLength: Long)
    }
}
