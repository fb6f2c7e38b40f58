package vng.com.vn.trueid

import android.content.Context
import android.nfc.NfcManager
import android.os.Build
import android.view.View

import java.util.Locale

import vng.com.vn.trueid.utils.Helpers

/**
 *
 *- [manufacturer] The manufacturer of the product/hardware.
 *- [brand] The consumer-visible brand with which the product/hardware will be associated, if any.
 *- [type] The type of the build.
 *- [version] The internal incremental value of the build.
 *- [model] The end-user-visible name of the device, prefixed with the manufacturer.
 *- [hardware] The name of the hardware (from the kernel command line or /proc).
 *- [board] The name of the underlying board, like "goldfish".
 *- [bootloader] The system bootloader version number.
 *- [displayVersion] A build ID string meant for displaying to the user
 *- [user] The name of the user account that built the build.
 *- [host] The name of the host machine which built the build.
 *- [fingerprint] A string that uniquely identifies this build.
 *
 */
class DeviceInfo(context: Context) {

    val manufacturer = Build.MANUFACTURER
    val brand = Build.BRAND

    /**
     * The type of the build.
     */
    val type = Build.TYPE

    /**
     * The internal incremental value of the build.
     */
    val version = Build.VERSION.INCREMENTAL

    /**
     * The end-user-visible name of the device.
     */
    val model = getDeviceModel()

    /**
     * The name of the hardware (from the kernel command line or proc).
     */
    val hardware = Build.HARDWARE

    /**
     * The name of the underlying board, like "goldfish".
     */
    val board = Build.BOARD

    /**
     * The system bootloader version number.
     */
    val bootloader = Build.BOOTLOADER

    /**
     * Compilation user
     */
    val user = Build.USER

    /**
     * Compilation host
     */
    val host = Build.HOST

    /**
     * User-visible Android version
     */
    val osVersion = Build.VERSION.RELEASE

    /**
     * SDK version
     */
    val sdkVersion = Build.VERSION.SDK_INT

    /**
     * Build ID
     */
    val id = Build.ID

    /**
     * Build time
     */
    val time = Build.TIME

    /**
     * A build ID string meant for displaying to the user
     */
    val displayVersion = Build.DISPLAY

    /**
     * A string that uniquely identifies this build
     */
    val fingerprint = Build.FINGERPRINT

    /**
     * Builds the device model name, prefixed with the manufacturer when the model doesn't start with it
     */
    fun getDeviceModel(): String {
        var model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        // Case-insensitive prefix check: Google with "Pixel 7" becomes "Google Pixel 7", while
        // "samsung" with "samsung SM-G991B" is left as is.
        if (!model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
            model = "$manufacturer $model"
        }
        // Guard needed because first() throws on an empty string. Example: "samsung SM-G991B"
        // becomes "Samsung SM-G991B".
        if (model.isNotEmpty()) {
            val first = model.first()
            if (first.isLowerCase()) model = first.uppercaseChar() + model.substring(1)
        }
        return model
    }

    class NfcChecker {

        /**
         * Returns true only when an adapter exists and is enabled. Otherwise it shows a "missing"
         * or an "off" dialog, passing listener to the dialog, and returns false.
         */
        fun checkNfcEnabled(context: Context, listener: View.OnClickListener?): Boolean {
            val manager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
            val adapter = manager.defaultAdapter
            if (adapter != null && adapter.isEnabled) {
                // adapter exists and is enabled.
                Helpers.logDebug("defaultAdapter != null && defaultAdapter.isEnabled")
                return true
            } else if (adapter == null) {
                Helpers.logDebug("defaultAdapter == null")
                val res = context.resources
                TrueIDAlertDialog.apply {
                    // Skips the dialog when one is already showing, so repeated checks do not
                    // stack dialogs.
                    if (TrueIDAlertDialog.currentDialog?.isShowing != true) {
                        show(context, res.getString(R.string.true_nfc_404), listener)
                    }
                }
                return false
            } else {
                Helpers.logDebug("true_nfc_off")
                val res = context.resources
                TrueIDAlertDialog.apply {
                    if (TrueIDAlertDialog.currentDialog?.isShowing != true) {
                        show(context, res.getString(R.string.true_nfc_off), listener)
                    }
                }
                return false
            }
        }

        fun isNfcSupported(): Boolean {
            // Uses the activity from Helpers rather than a passed context, so that activity must
            // be available when this is called.
            val manager = Helpers.getActivity().getSystemService(Context.NFC_SERVICE) as NfcManager
            val adapter = manager.defaultAdapter
            return adapter != null
        }
    }

    companion object {
        /**
         * One shared checker; it holds no state.
         */
        val nfcChecker = NfcChecker()
    }
}
