/*
 * Recursively converts org.json arrays and objects into plain Kotlin List and Map values;
 * JsonConverters holds one shared converter instance.
 */
package vng.com.vn.trueid

import org.json.JSONArray
import org.json.JSONObject

class JsonToCollectionConverter {
    fun toList(jsonArray: JSONArray): List<Any> {
        val result: MutableList<Any> = ArrayList()

        for (i in 0 until jsonArray.length()) {
            // Nested arrays and objects are converted depth-first. Strings, numbers, booleans and
            // JSONObject.NULL pass through unchanged.
            var value: Any = jsonArray.get(i)
            if (value is JSONArray) {
                value = toList(value)
            } else if (value is JSONObject) {
                value = toMap(value)
            }
            result.add(value)
        }

        return result
    }

    fun toMap(jsonObject: JSONObject): Map<String, Any> {
        // A HashMap, so the key order of the source object is not kept.
        val result = HashMap<String, Any>()
        val keys = jsonObject.keys()

        while (keys.hasNext()) {
            val key = keys.next()

            var value: Any = jsonObject.get(key)
            if (value is JSONArray) {
                value = toList(value)
            } else if (value is JSONObject) {
                value = toMap(value)
            }
            result[key] = value
        }

        return result
    }
}

object JsonConverters {
    public val instance = JsonToCollectionConverter()
}
