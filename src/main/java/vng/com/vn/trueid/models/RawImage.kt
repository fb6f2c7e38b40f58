/*
 * Holds the optional front, back and selfie bitmaps of one capture, and selfie can be replaced
 * after construction. toMap turns each bitmap into a Base64 string through Helpers.
 */
package vng.com.vn.trueid.models

import android.graphics.Bitmap
import vng.com.vn.trueid.utils.Helpers

data class RawImage(
    val front: Bitmap? = null,
    val back: Bitmap? = null,
    var selfie: Bitmap? = null
) {
    override fun hashCode(): Int {
        var result = front?.hashCode() ?: 0
        result = 31 * result + (back?.hashCode() ?: 0)
        result = 31 * result + (selfie?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RawImage) return false
        if (front != other.front) return false
        if (back != other.back) return false
        if (selfie != other.selfie) return false
        return true
    }

    /**
     * Any missing bitmap becomes an empty string. selfie needs !! because a var property cannot be
     * smart-cast after the null check, while the val front and back can be.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "selfie" to ( if (selfie == null) "" else Helpers.encodeImageToBase64(selfie!!) ),
            "front" to ( if(front == null) "" else Helpers.encodeImageToBase64(front) ),
            "back" to ( if(back == null) "" else Helpers.encodeImageToBase64(back) ),
        )
    }
}
