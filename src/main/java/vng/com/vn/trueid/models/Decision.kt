/*
 * Pairs a numeric code with a decision string and exports both as a map.
 */
package vng.com.vn.trueid.models

data class Decision (
     var code: Int,
     var decision: String = ""
){
     fun toMap(): Map<String, Any> {
          return mapOf("code" to code, "decision" to decision)
     }
 }
