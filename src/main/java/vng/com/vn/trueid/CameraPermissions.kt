/*
 * Lists the runtime permissions needed before opening the camera: only CAMERA.
 */
package vng.com.vn.trueid

import android.Manifest

object CameraPermissions {
    val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
}
