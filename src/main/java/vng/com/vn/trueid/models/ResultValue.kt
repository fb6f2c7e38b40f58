/*
 * Pairs a code with its value, both empty by default, and exposes them through toMap as the nested
 * map that Person.toMap uses.
 */
package vng.com.vn.trueid.models

data class ResultValue(val code:String = "", val value: String = ""){
    override fun hashCode(): Int {
        return code.hashCode() * 31 + value.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResultValue) return false
        if (code != other.code) return false
        if (value != other.value) return false
        return true
    }

    fun toMap(): Map<String, Any> {
        return mapOf(
            "code" to code,
            "value" to value
        )
    }
}
