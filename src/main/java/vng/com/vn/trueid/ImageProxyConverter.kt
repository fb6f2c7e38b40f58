/*
 * Converts a camera frame into an upright Bitmap, and crops bitmaps to an aspect ratio. toBitmap
 * packs the frame's three planes into one NV21 byte array. It uses a bulk copy when the U and V
 * buffers overlap as interleaved data and copyPlane otherwise, then compresses to JPEG, decodes it
 * and rotates it by the frame's rotation degrees. cropToAspect works out a size with the target
 * ratio and hands it to scaleAndCrop, which cuts out a centered region. All methods are stateless
 * companion functions.
 */
package vng.com.vn.trueid

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.min
import vng.com.vn.trueid.utils.Helpers

class ImageProxyConverter {
    companion object {
        fun toBitmap(image: ImageProxy): Bitmap? {
            val imageWidth = image.width
            val imageHeight = image.height
            val rotation = image.imageInfo.rotationDegrees
            val metadata = ImageMetadata(imageWidth, imageHeight, rotation)
            // The !! throws before the try below if the proxy holds no media image, so that case
            // ends in an exception rather than a null result.
            val planes: Array<Image.Plane> = image.image!!.planes

            // Compute the size of the NV21 byte array: a full-size Y plane followed by
            // interleaved V and U samples at a quarter of the resolution.
            val imageSize =
                imageWidth * imageHeight / 4 * 2 + imageWidth * imageHeight
            // Copy the pixel data from the planes of the image into a byte array.
            val imageBytes: ByteArray?

            val uBuffer = planes[1].buffer
            val vBuffer = planes[2].buffer

            val uLimit = uBuffer.limit()
            val vOffset = vBuffer.position()

            // Shifting V forward one byte and trimming U's last byte lines the two views up. When
            // both are windows into one VU-interleaved buffer, with V starting one byte before U,
            // the remaining bytes then match exactly.
            vBuffer.position(vOffset + 1)
            uBuffer.limit(uLimit - 1)

            val vuSize = vBuffer.remaining()
            val expectedVuSize = imageWidth * imageHeight * 2 / 4
            // The frame counts as interleaved only if the shifted V view has expectedVuSize - 2
            // bytes and its content equals the trimmed U view; for 640x480 that is 153598 bytes.
            val isInterleaved = vuSize == (expectedVuSize - 2) && vBuffer.compareTo(uBuffer) == 0

            // Positions and limits are restored so the copies below read the planes from their
            // start.
            vBuffer.position(vOffset)
            uBuffer.limit(uLimit)

            if (isInterleaved) {
                imageBytes = ByteArray(imageSize)
                // Y is copied whole, then V's first byte goes to w*h. U's bytes then fill the
                // rest, and because they already alternate U and V, the result keeps NV21's VU
                // order.
                planes[0].buffer.get(imageBytes, 0, imageWidth * imageHeight)
                planes[2].buffer.get(imageBytes, imageWidth * imageHeight, 1)
                planes[1].buffer.get(imageBytes, imageWidth * imageHeight + 1, expectedVuSize - 1)
            } else {
                imageBytes = ByteArray(imageSize)

                // Y goes in with step 1; V fills the even slots from w*h and U the odd slots from
                // w*h+1, so each chroma pair is stored V then U.
                copyPlane(planes[0], imageWidth, imageHeight, imageBytes, 0, 1)
                copyPlane(planes[1], imageWidth, imageHeight, imageBytes, imageWidth * imageHeight + 1, 2)
                copyPlane(planes[2], imageWidth, imageHeight, imageBytes, imageWidth * imageHeight, 2)
            }

            // Get our image byte array and length
            val yuvBytes = ByteBuffer.wrap(imageBytes)
            // The wrap covers the whole array from position 0, so bytes receives an exact copy of
            // imageBytes.
            yuvBytes.rewind()
            val bytes = ByteArray(yuvBytes.limit() - yuvBytes.position())
            yuvBytes[bytes]
            var bmp: Bitmap? = null
            try {
                val image: YuvImage = YuvImage(bytes, ImageFormat.NV21, imageWidth, imageHeight, null)
                val stream = ByteArrayOutputStream()
                // Compresses the full frame at quality 80; decoding the JPEG back yields the
                // Bitmap.
                image.compressToJpeg(Rect(0, 0, imageWidth, imageHeight), /* quality= */ 80, stream)

                val bmpout: Bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size())
                stream.close()

                // apply the rotation and scaling
                val matrix: Matrix = Matrix()
                matrix.postRotate(rotation.toFloat())
                matrix.postScale(1f, 1f)
                // For rotation 0 the matrix stays identity and createBitmap may return bmpout
                // itself, which is why the recycle below first compares the two references.
                val transformedBmp: Bitmap = Bitmap.createBitmap(bmpout, 0, 0, bmpout.width, bmpout.height, matrix, true)

                // only destroy the bitmap if we haven't returned it
                if (transformedBmp != bmpout) {
                    bmpout.recycle()
                }
                bmp = transformedBmp
            } catch (ex: Exception) {
                Helpers.logError("Error: ${ex.message}")
            }

            return bmp
        }

        /**
         * Example: for 1920x1080 to 4:3, the source ratio 1.78 is above 1.33, so the width becomes
         * 1080 * 4 / 3 = 1440 and the height is kept. Ratios within 1e-6 return the same bitmap
         * object.
         */
        fun cropToAspect(srcBmp: Bitmap, ratioWidth: Int, ratioHeight: Int): Bitmap {
            val sourceRatio = srcBmp.width.toDouble()/srcBmp.height
            val targetRatio = ratioWidth.toDouble()/ratioHeight
            return if (abs(sourceRatio - targetRatio) < 1e-6){
                srcBmp
            }else{
                if (sourceRatio > targetRatio) {
                    val desiredWidth = (srcBmp.height * ratioWidth) / ratioHeight
                    scaleAndCrop(srcBmp, desiredWidth, srcBmp.height)
                } else {
                    val desiredHeight = (srcBmp.width * ratioHeight) / ratioWidth
                    scaleAndCrop(srcBmp, srcBmp.width, desiredHeight)
                }
            }
        }

        /**
         * Scales by the larger of the two ratios so the result covers the target in both
         * directions, then takes a centered source window of dst / scale pixels. Tracing 1920x1080
         * to 1440x1080: the scales are 0.75 and 1.0, so the scale is 1.0, the window 1440x1080,
         * the x offset 960 - 720 = 240 and the y offset 0.
         */
        fun scaleAndCrop(src: Bitmap, dstWidth: Int, dstHeight: Int): Bitmap {
            val srcWidth = src.width
            val srcHeight = src.height
            val matrix: Matrix = Matrix()

            if (dstWidth == srcWidth && dstHeight == srcHeight) {
                // No scaling needed, just return the original Bitmap
                return src
            }

            val initialXScale = dstWidth.toFloat() / srcWidth
            val initialYScale = dstHeight.toFloat() / srcHeight
            val finalScale = Math.max(initialXScale, initialYScale)

            matrix.setScale(finalScale, finalScale)

            // This will be the overflow - default to the center of the image.
            var newSrcWidth = Math.round(dstWidth / finalScale)
            var newSrcHeight = Math.round(dstHeight / finalScale)
            val xOffset = srcWidth * .5f - newSrcWidth / 2
            val yOffset = srcHeight * .5f - newSrcHeight / 2

            // Offsets are clamped to 0..(src - window) so the window stays inside the source.
            return Bitmap.createBitmap(
                src,
                maxOf(min(xOffset.toInt(), srcWidth - newSrcWidth), 0),
                maxOf(min(yOffset.toInt(), srcHeight - newSrcHeight), 0),
                newSrcWidth, newSrcHeight, matrix, true
            )
        }

        fun copyPlane(plane: Image.Plane, width: Int, height: Int, data: ByteArray, offset: Int, increment: Int) {
            // Copies the pixels of one plane into `data`, starting at `offset` and advancing
            // by `increment` for every pixel written.
            val buffer = plane.buffer
            // The reads below use absolute indexes, so the loop does not move the buffer position.
            buffer.rewind()

            // Rows are the buffer limit divided by rowStride, rounded up, since the last row may
            // end before a full stride.
            val numRow = (buffer.limit() + plane.rowStride - 1) / plane.rowStride
            if (numRow == 0) {
                return
            }

            // Subsampling is derived from the row count. A 480-row Y plane gives factor 1 and 640
            // columns for a 640-wide frame; a 240-row chroma plane gives factor 2 and 320 columns.
            val scaleFactor = height / numRow
            val numCol = width / scaleFactor

            var channelOffset = offset
            var rowOffset = 0
            for (row in 0..<numRow) {
                var colOffset = rowOffset
                for (col in 0..<numCol) {
                    // pixelStride skips the other channel's bytes when chroma samples sit
                    // interleaved in the buffer.
                    data[channelOffset] = buffer.get(colOffset)
                    channelOffset += increment
                    colOffset += plane.pixelStride
                }
                rowOffset += plane.rowStride
            }
        }
    }

}
