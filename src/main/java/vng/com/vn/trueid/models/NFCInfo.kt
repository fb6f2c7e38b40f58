/*
 * Holds the fields read from an identity card over NFC as plain strings, plus a face image string,
 * and converts them into a string-keyed map through toMap. Nothing else is computed here; the
 * class only carries the values.
 */
package vng.com.vn.trueid.models

/**
 * Every field defaults to an empty string, so a partial read yields blanks rather than nulls.
 */
data class NFCInfo(
    val mrz: String = "",
    val cardNumber: String = "",
    val dateOfBirth: String = "",
    val issueDate: String = "",
    val previousNumber: String = "",
    val name: String = "",
    val sex: String = "",
    val nationality: String = "",
    val nation: String = "",
    val religion: String = "",
    val hometown: String = "",
    val address: String = "",
    val character: String = "",
    val expiredDate: String = "",
    val fatherName: String = "",
    val motherName: String = "",
    val partnerName: String = "",
    val faceImage: String = ""
) {
    /**
     * Keys repeat the property names, and mrz is the only field not included, so the map has
     * seventeen entries. Values are never null even though the type allows it.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "cardNumber" to this.cardNumber,
        "dateOfBirth" to this.dateOfBirth,
        "issueDate" to this.issueDate,
        "previousNumber" to this.previousNumber,
        "name" to this.name,
        "sex" to this.sex,
        "nationality" to this.nationality,
        "nation" to this.nation,
        "religion" to this.religion,
        "hometown" to this.hometown,
        "address" to this.address,
        "character" to this.character,
        "expiredDate" to this.expiredDate,
        "fatherName" to this.fatherName,
        "motherName" to this.motherName,
        "partnerName" to this.partnerName,
        "faceImage" to this.faceImage
    )
}
