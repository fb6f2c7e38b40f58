/*
 * Holds process-wide SDK state in a companion object and supplies device, image, preference and
 * config utilities that read it. init must run first: it loads the native library, stores the
 * activity, its resources and a private preferences file, then derives the package prefix, debug
 * flag, app version, application id and the device id. Most other members reach that lateinit
 * state through getActivity, getResources and getPrefs, so calling them before init throws, and
 * hasActivity lets callers check first. buildDeviceInfoJson combines this state with TrueID and
 * TrueIdClient values, and encodeImageToBase64 embeds that JSON in a JPEG's EXIF tags before
 * returning the file as Base64.
 */
package vng.com.vn.trueid.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.webkit.URLUtil
import androidx.annotation.RequiresApi
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import org.json.JSONObject
import vng.com.vn.trueid.DeviceInfo
import vng.com.vn.trueid.TrueID
import vng.com.vn.trueid.TrueIdClient
import vng.com.vn.trueid.models.ConfigInfo

class Helpers {
    companion object {
        /**
         * Starts as a random UUID so a value exists before init; init replaces it with
         * resolveDeviceId, and setDeviceId can overwrite it later.
         */
        internal var deviceId = java.util.UUID.randomUUID().toString()
        private lateinit var packageName: String
        private lateinit var applicationId: String
        internal lateinit var appVersion: String
        /**
         * Gates logDebug output and decides whether encodeImageToBase64 leaves its temporary image
         * on disk.
         */
        internal var isDebug: Boolean = false
        private lateinit var prefs: SharedPreferences
        internal lateinit var resources: Resources
        internal lateinit var activity: Activity

        /**
         * Must be called before any member that reads the lateinit fields. The library load comes
         * first so getSSLCertificatePining can be called afterwards. The name used for the
         * BuildConfig lookup is the common prefix of the application package and the activity
         * class's package.
         */
        fun init(activity: Activity) {
            System.loadLibrary("trueid")
            Helpers.activity = activity
            resources = activity.resources
            prefs = getActivity().getSharedPreferences("trueID", Context.MODE_PRIVATE)
            var packageName: String = activity.applicationInfo.packageName
            val pkgName: String =
                activity.javaClass.`package`?.name ?: activity.applicationInfo.packageName
            // Keeps only the leading characters of the application package that match before the
            // first differing position. For example, "vng.app" against "vng.app.ui" compares 7
            // characters, all match, and the name stays "vng.app".
            if (packageName != pkgName) {
                // Only the shorter length is scanned. For example, "vng.a" against "vng.b" matches
                // at indices 0 to 3 and stops at 4, giving "vng.".
                val length = Math.min(packageName.length, pkgName.length)
                var endIndex = 0
                for (i in 0 until length) {
                    if (packageName[i] == pkgName[i]) {
                        endIndex++
                    } else {
                        break
                    }
                }
                packageName = packageName.substring(0, endIndex)
            }
            Helpers.packageName = packageName
            // The debuggable flag of the host application decides isDebug.
            isDebug = (activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            logDebug("packageName :$packageName")
            Log.wtf("trueID", "isDebug $isDebug")
            try {
                val packageInfo =
                    activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_ACTIVITIES)
                logDebug(
                    "PackageName = ${packageInfo.packageName}\n" + "VersionCode = ${packageInfo.versionCode}\n" + "VersionName = ${packageInfo.versionName}\n" + "Permissions = ${packageInfo.permissions}"
                )
                // A prefix ending in a dot, such as "vng.", gives "vng..BuildConfig", so the
                // double dot is collapsed to "vng.BuildConfig". If no such class exists, the catch
                // branch runs.
                val buildConfigClass = Class.forName("$packageName.BuildConfig".replace("..", "."))

                logDebug("buildConfigClass :${buildConfigClass.kotlin}")

                // The integer version code, not the version name, becomes appVersion.
                appVersion = packageInfo.versionCode.toString()
                applicationId = packageInfo.packageName
            } catch (e: Exception) {
                logDebug(e.printStackTrace())
                // Any failure above, including a missing BuildConfig class, turns debug off and
                // fills placeholders, so later reads of appVersion and applicationId do not throw.
                isDebug = false
                appVersion = "unknow"
                applicationId = "unknow"
            } finally {
                // This runs whether or not the lookup succeeded, so init always ends with a
                // resolved device id.
                deviceId = resolveDeviceId(activity)
            }
        }

        /**
         * This is implemented in the native library loaded by init; calling it before that load
         * fails with UnsatisfiedLinkError.
         */
        external fun getSSLCertificatePining(key: String): String

        /**
         * Prefers a name-based UUID hashed from the secure ANDROID_ID, so the same ANDROID_ID
         * always yields the same id. Without one, it builds a pseudo id from Build field lengths
         * plus a serial or a fixed seed.
         */
        @SuppressLint("HardwareIds")
        fun resolveDeviceId(context: Context): String {
            var deviceUuid: String? = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            ).let { androidId ->
                if (androidId.isNullOrEmpty()) {
                    null
                } else {
                    try {
                        UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf8"))).toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }

            // Reached when ANDROID_ID is null or empty, or when hashing it threw.
            if (deviceUuid.isNullOrEmpty()) {

                // Each term is a field length modulo 10, a single digit, so the string is "35"
                // followed by 13 digits. For example, a BRAND of length 7 adds "7", a length of 12
                // adds "2", and a null CPU_ABI adds "0".
                val androidId = "35" +
                        Build.BOARD.length % 10 +
                        Build.BRAND.length % 10 +
                        (Build.CPU_ABI?.let { it.length } ?: 0) % 10 +
                        Build.DEVICE.length % 10 +
                        Build.DISPLAY.length % 10 +
                        Build.HOST.length % 10 +
                        Build.ID.length % 10 +
                        Build.MANUFACTURER.length % 10 +
                        Build.MODEL.length % 10 +
                        Build.PRODUCT.length % 10 +
                        Build.TAGS.length % 10 +
                        Build.TYPE.length % 10 +
                        Build.USER.length % 10

                val serial: String

                // Up to Android 10 a hardware serial read is attempted; on newer levels the fixed
                // "unknown" seed is used directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    serial = "serial"
                    // Reading the hardware serial may be denied; then the fixed seed above is used
                    try {
                        val buildSerial = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Build.getSerial()
                        } else {
                            Build.SERIAL
                        }
                        // Both halves are 32-bit hashCodes widened to Long, so the UUID depends
                        // only on those two hashes.
                        deviceUuid = java.util.UUID(
                            androidId.hashCode().toLong(),
                            buildSerial.hashCode().toLong()
                        ).toString()
                    } catch (e: Exception) {
                    }
                } else {
                    serial = "unknown"
                }
                // Uses the fixed seed when the serial read threw or the level is above Q. With
                // unchanged Build values, this gives the same UUID on every call.
                if (deviceUuid.isNullOrEmpty()) {
                    deviceUuid = java.util.UUID(
                        androidId.hashCode().toLong(),
                        serial.hashCode().toLong()
                    ).toString()
                }
            }
            if (deviceUuid.isNullOrEmpty()) {
                deviceUuid = java.util.UUID.randomUUID().toString()
            }
            return deviceUuid
        }

        /**
         * Creates a fresh DeviceInfo for each of the two fields and reads TrueID.configInfo and
         * the current request id at call time, so init must have completed. The version and build
         * values are fixed literals.
         */
        fun buildDeviceInfoJson(): String {
            val json = JSONObject()
            json.put("os", "Android")
            json.put("os_version", DeviceInfo(getActivity()).osVersion)
            json.put("build_number", DeviceInfo(getActivity()).fingerprint)
            json.put("device_id", deviceId)
            json.put("app_version", appVersion)
            json.put("application_id", applicationId)
            json.put("app_id", TrueID.configInfo.appId)
            json.put("trueid_version", "2.2.7")
            json.put("trueid_build", "23071910")
            json.put("request_id", TrueIdClient.currentRequestId())
            json.put("copyright", "trueID")

            val jsonString = json.toString()
            logDebug(jsonString)

            return json.toString()
        }

        /**
         * Writes the bitmap as a JPEG at the quality from TrueID.getQualityImage, adds EXIF tags,
         * reads the whole file back and returns it Base64-encoded on one line.
         */
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        fun encodeImageToBase64(bitmap: Bitmap): String {
            val context = getActivity().applicationContext
            var dir: File? = context.cacheDir
            // Prefers a TrueID subfolder of the cache directory. If there is no cache directory,
            // or the subfolder still does not exist after mkdirs, the files directory is used
            // instead.
            dir?.apply {
                val trueIdDir = File(this, "TrueID")
                trueIdDir.mkdirs()
                dir = trueIdDir
            }
            if (dir == null || !dir!!.exists())
                dir = context.filesDir
            // The millisecond timestamp separates files written at different times; two calls
            // within the same millisecond target the same file.
            val imageFile = File(dir, "Image-${System.currentTimeMillis()}.jpg")
            logDebug("file : $imageFile")
            try {
                imageFile.createNewFile()
                FileOutputStream(imageFile).use { ostream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, TrueID.getQualityImage(), ostream)
                    ostream.flush()
                }
            } catch (e: Exception) {
                // Write failures are logged and rethrown, so no EXIF step runs on a partly written
                // file.
                e.printStackTrace()
                throw e
            }
            // EXIF is edited only after use has closed the stream. saveAttributes rewrites the
            // file, so the bytes read below include these tags.
            val exif = ExifInterface(imageFile.absolutePath)
            exif.setAttribute(ExifInterface.TAG_COPYRIGHT, "trueID")
            exif.setAttribute(ExifInterface.TAG_MAKE, DeviceInfo(getActivity()).manufacturer)
            exif.setAttribute(ExifInterface.TAG_MODEL, DeviceInfo(getActivity()).model)
            exif.setAttribute(
                ExifInterface.TAG_SOFTWARE,
                "A-${DeviceInfo(getActivity()).sdkVersion}-Build-2.2.7-Type-release"
            )
            // DATETIME is set to epoch milliseconds as a decimal string.
            exif.setAttribute(ExifInterface.TAG_DATETIME, System.currentTimeMillis().toString())
            // The same device JSON goes into two tags; each call builds it anew and logs it when
            // debugging.
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, buildDeviceInfoJson())
            exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, buildDeviceInfoJson())
            exif.saveAttributes()
            val data = imageFile.readBytes()
            val base64 = encodeBase64(data)
            // In debug builds the file stays on disk; otherwise it is deleted after its bytes have
            // been read.
            if (!isDebug) {
                imageFile.exists()
                imageFile.delete()
            }
            return base64
        }

        /**
         * Stores the token under ACCESS_TOKEN in the trueID preferences file opened by init.
         */
        fun saveAccessToken(token: String) {
            getPrefs().edit().apply {
                putString("ACCESS_TOKEN", token)
                apply()
                commit()
            }
        }

        /**
         * Removes only that key; other preferences stay.
         */
        fun clearAccessToken() {
            getPrefs().edit().apply {
                remove("ACCESS_TOKEN")
                apply()
                commit()
            }
        }

        /**
         * Unlike logDebug, this logs regardless of isDebug.
         */
        fun logError(vararg objects: Any?) {
            Log.e("trueID", objects.joinToString(" "))
        }

        /**
         * NO_WRAP produces one unbroken line with no newline characters.
         */
        fun encodeBase64(bytes: ByteArray): String {
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }

        /**
         * The FaceTec production key comes from zoomKeyURL as Base64 text.
         */
        fun decodeKey(value: String): String = decodeBase64(value)

        /**
         * Malformed input makes Base64.decode throw IllegalArgumentException. The decoded bytes
         * become a String in the platform default charset.
         */
        fun decodeBase64(encodedString: String): String {
            return String(Base64.decode(encodedString, Base64.DEFAULT))
        }

        /**
         * Looks the name up under the given resource type in the host app's package. getIdentifier
         * returns 0 when nothing matches, so -1 comes only from an exception.
         */
        fun getResourceId(variableName: String, resourcename: String): Int {
            return try {
                getResources().getIdentifier(variableName, resourcename, getActivity().packageName)
            } catch (e: Exception) {
                e.printStackTrace()
                -1
            }

        }

        /**
         * Scales by densityDpi over the 160 dpi baseline and truncates. For example, 10 dp at 420
         * dpi is 10 × 2.625 = 26.25, giving 26.
         */
        fun dpToPx(dp: Int): Int {
            val displayMetrics = getResources().displayMetrics
            return (dp * (displayMetrics.densityDpi / 160f)).toInt()
        }

        /**
         * The appId must be non-blank, and the domain must be non-blank and accepted by
         * URLUtil.isValidUrl. Only the first failing check is logged before returning false.
         */
        fun isValidConfig(configInfo: ConfigInfo): Boolean {
            if (configInfo.appId.isNullOrEmpty() || configInfo.appId.isNullOrBlank()) {
                logError("validConfig : appId - ")
                return false
            } else if ((configInfo.domain.isNullOrEmpty() || configInfo.domain.isNullOrBlank()) || !URLUtil.isValidUrl(
                    configInfo.domain
                )
            ) {
                logError("validConfig : domain - ${configInfo.domain}")
                return false
            }
            return true
        }

        fun getStringById(id: Int): String = getActivity().getString(id)

        fun getActivity() = activity

        fun getResources() = resources

        fun getPrefs() = prefs

        /**
         * Checks the property reference so callers can tell whether init has set the activity
         * without triggering the lateinit exception.
         */
        fun hasActivity() = Companion::activity.isInitialized

        fun setDeviceId(genId: String) {
            deviceId = genId
        }

        /**
         * Joins all arguments with single spaces, and null arguments print as "null".
         */
        fun logDebug(vararg objects: Any?) {
            if (isDebug) {
                Log.d("trueID", objects.joinToString(" "))
            }
        }
    }
}
