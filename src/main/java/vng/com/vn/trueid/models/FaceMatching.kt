/*
 * Holds a face comparison's match flag and two scores, and exports them as a map.
 */
package vng.com.vn.trueid.models

data class FaceMatching (
     var matched : Boolean,
     var similarity: Double,
     var confidence_level: Double
){
    /**
     * The snake_case field is exported under the camelCase key confidenceLevel.
     */
    fun toMap(): Map<String, Any> {
        return mapOf("matched" to matched, "similarity" to similarity, "confidenceLevel" to confidence_level)
    }
}
