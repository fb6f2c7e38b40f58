/*
 * Holds one check's result and flattens it into a string-keyed map.
 */
package vng.com.vn.trueid.models

data class CheckingRecord(
    @JvmField val name: String,
    @JvmField val message: String,
    @JvmField val type: DetectionType,
    @JvmField val status: Boolean
) {
    /**
     * The type is sent as its ordinal, so faceComparision becomes 2.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "name" to name,
            "message" to message,
            "type" to type.ordinal,
            "status" to status
        )
    }
}
