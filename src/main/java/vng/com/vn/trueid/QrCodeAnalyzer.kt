/*
 * Decodes QR codes from CameraX analysis frames, looking only inside a crop rectangle given in
 * view coordinates. For each frame, the luma plane is cropped to that rectangle scaled into image
 * coordinates, binarized, and passed to one reused MultiFormatReader. Decoded texts longer than 20
 * characters go to the onQrCodesDetected callback; shorter ones are silently dropped.
 */
package vng.com.vn.trueid

import android.graphics.ImageFormat
import android.graphics.RectF
import android.os.Build
import android.util.Size
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import vng.com.vn.trueid.utils.Helpers

class QrCodeAnalyzer(
    private val onQrCodesDetected: (qrCode: Result) -> Unit, private val frame: RectF,
    private val viewSize: Size,
) : ImageAnalysis.Analyzer {

    /**
     * YUV_420_888 is always accepted; on API 23 and above, init adds the 4:2:2 and 4:4:4 formats.
     */
    private val supportedFormats = mutableListOf(ImageFormat.YUV_420_888)

    private val reader = MultiFormatReader()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            supportedFormats.addAll(listOf(ImageFormat.YUV_422_888, ImageFormat.YUV_444_888))
        }

        reader.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to arrayListOf(BarcodeFormat.QR_CODE)))
    }

    /**
     * Only plane 0, the luma (Y) plane, is decoded. PlanarYUVLuminanceSource is given the plane's
     * row stride as the row width, so rows padded past image.width are read correctly.
     */
    override fun analyze(image: ImageProxy) {
        val format = image.format
        // Check image supported
        if (format !in supportedFormats) {
            Helpers.logDebug(
                "QRCodeAnalyzer",
                "Expected YUV, now = $format",
            )
            return
        }
        // Initialize buffer and byte array
        val buffer = image.planes[0].buffer
        // Rewind so the copy starts at position 0 even if the buffer was read before.
        buffer.rewind()
        val data = ByteArray(buffer.remaining())

        // Get relative frame rect
        val cameraCropRatio = Pair(
            image.width.toFloat() / viewSize.width,
            image.height.toFloat() / viewSize.height
        )
        val left = frame.left * cameraCropRatio.first
        val top = frame.top * cameraCropRatio.second
        val frameWidth = frame.width() * cameraCropRatio.first
        val frameHeight = frame.height() * cameraCropRatio.second

        // Copy to buffer
        buffer.get(data)

        // Create source instance from buffer
        val sourceData = PlanarYUVLuminanceSource(
            data,
            image.planes[0].rowStride,
            image.height,
            left.toInt(),
            top.toInt(),
            frameWidth.toInt(),
            frameHeight.toInt(),
            false
        )
        // Create bitmap
        val bitmap = BinaryBitmap(HybridBinarizer(sourceData))
        // Only NotFoundException, thrown when no code is found in the crop, is caught. The finally
        // block closes the image whether decoding succeeds or throws, which CameraX needs before
        // it delivers the next frame.
        try {
            // Decode qr code
            val result = reader.decode(bitmap)
            // Run callback
            if (result.text.length > 20) {
                onQrCodesDetected(result)
            }
        } catch (e: NotFoundException) {
            e.printStackTrace()
        } finally {
            image.close()
        }
    }
}
