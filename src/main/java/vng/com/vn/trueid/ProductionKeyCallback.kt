package vng.com.vn.trueid

/**
 * Receives the FaceTec production key read from zoomKeyURL, or null when none could be read.
 */
abstract class ProductionKeyCallback {
    abstract fun onKeyReceived(value: String?)
}
