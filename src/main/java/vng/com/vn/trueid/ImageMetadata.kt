/*
 * Width, height and rotation of one camera image, kept together as a value.
 */
package vng.com.vn.trueid

data class ImageMetadata(val width: Int, val height: Int, val rotation: Int)
