package vng.com.vn.trueid

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.icu.text.SimpleDateFormat
import android.icu.util.TimeZone
import android.util.Base64

import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Formats in the device's default time zone and locale, the zone parseDate reads in, so a parsed
 * date keeps its day.
 */
fun Date.formatDate(): String {
    val tz = TimeZone.getDefault() // Get the local timezone
    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    sdf.timeZone = tz // Set the timezone in the formatter
    return sdf.format(this)
}

fun String.parseDate(): Date {
    val tz = TimeZone.getDefault() // Expected timezone for input
    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    sdf.timeZone = tz // Interpret input in the local timezone
    // Throws ParseException when the text does not match dd/MM/yyyy.
    return sdf.parse(this)
}

fun String.decodeBase64Image(): Bitmap {
    // Drops everything up to the first comma, so "data:image/png;base64,AAAA" becomes "AAAA"; with
    // no comma, indexOf gives -1 and the whole string is kept.
    val base64EncodedString = substring(indexOf(",") + 1)
    val imageBytes = Base64.decode(base64EncodedString, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
}

fun normalizeDateString(dateStr: String): String {
    if (dateStr.isEmpty()) return ""

    // Counts slash-separated fields: "05/2020" has 2 and becomes "01/05/2020"; "2020" has 1 and,
    // being 4 characters long, becomes "01/01/2020".
    val parts = dateStr.split("/").size
    val normalizedDate = when (parts) {
        3 -> dateStr      // Already in dd/MM/yyyy format
        2 -> "01/$dateStr" // Convert MM/yyyy to 01/MM/yyyy
        else -> {
            if (dateStr.length == 4) "01/01/$dateStr" // Convert yyyy to 01/01/yyyy
            else ""
        }
    }

    // Any parse failure, including an unrecognised shape that normalised to "", returns the input
    // unchanged.
    try {
        return normalizedDate.parseDate().formatDate()
    } catch (e: Exception) {
        e.printStackTrace()
        return dateStr
    }
}

/**
 * An object is tried first, then an array; only text that fits neither returns false.
 */
fun String.isValidJson(): Boolean {
    if (this.isEmpty()) return false

    try {
        JSONObject(this)
        return true
    } catch (ex: JSONException) {
        try {
            JSONArray(this)
            return true
        } catch (ex2: JSONException) {
            return false
        }
    }
}
