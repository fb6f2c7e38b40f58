package vng.com.vn.trueid

import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of fragment_camera. The root is also the container the step UIs are added to.
 */
class CameraBinding(val root: ConstraintLayout, val viewFinder: PreviewView) {
    val container: ConstraintLayout get() = root
    val cameraContainer: ConstraintLayout get() = root
    val previewView: PreviewView get() = viewFinder
}
