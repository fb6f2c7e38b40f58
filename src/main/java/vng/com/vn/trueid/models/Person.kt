/*
 * Holds the fields read from one identity document, with six ResultValue fields that each pair a
 * code with a value for the ward, district and province of origin and of address. The hand-written
 * equals and hashCode both cover the same seventeen properties in the same order, so equal objects
 * always hash alike. toMap turns the object into a string-keyed map for export, turning each
 * ResultValue into a nested map of its own.
 */
package vng.com.vn.trueid.models

data class Person(
    val idNumber: String = "",
    val idType: Int = 0,
    val gender: String = "",
    val dob: String = "",
    val fullname: String = "",
    val address: String = "",
    val doi: String = "",
    val givenPlace: String = "",
    val origin: String = "",
    val dueDate: String = "",
    val idOriginWard: ResultValue,
    val idOriginDistrict: ResultValue,
    val idOriginProvince: ResultValue,
    val idAddressProvince: ResultValue,
    val idAddressDistrict: ResultValue,
    val idAddressWard: ResultValue,
    val qrText: String = ""
) {
    /**
     * Starts from the idNumber hash, then for each later property multiplies by 31 and adds that
     * property's hash; idType is added as its plain Int value, and any overflow wraps around
     * silently.
     */
    override fun hashCode(): Int {
        var result = idNumber.hashCode()
        result = result * 31 + idType
        result = result * 31 + gender.hashCode()
        result = result * 31 + dob.hashCode()
        result = result * 31 + fullname.hashCode()
        result = result * 31 + address.hashCode()
        result = result * 31 + doi.hashCode()
        result = result * 31 + givenPlace.hashCode()
        result = result * 31 + origin.hashCode()
        result = result * 31 + dueDate.hashCode()
        result = result * 31 + idOriginWard.hashCode()
        result = result * 31 + idOriginDistrict.hashCode()
        result = result * 31 + idOriginProvince.hashCode()
        result = result * 31 + idAddressProvince.hashCode()
        result = result * 31 + idAddressDistrict.hashCode()
        result = result * 31 + idAddressWard.hashCode()
        result = result * 31 + qrText.hashCode()
        return result
    }

    /**
     * Returns false at the first property that differs; strings compare by content and each
     * ResultValue compares through its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Person) return false
        if (idNumber != other.idNumber) return false
        if (idType != other.idType) return false
        if (gender != other.gender) return false
        if (dob != other.dob) return false
        if (fullname != other.fullname) return false
        if (address != other.address) return false
        if (doi != other.doi) return false
        if (givenPlace != other.givenPlace) return false
        if (origin != other.origin) return false
        if (dueDate != other.dueDate) return false
        if (idOriginWard != other.idOriginWard) return false
        if (idOriginDistrict != other.idOriginDistrict) return false
        if (idOriginProvince != other.idOriginProvince) return false
        if (idAddressProvince != other.idAddressProvince) return false
        if (idAddressDistrict != other.idAddressDistrict) return false
        if (idAddressWard != other.idAddressWard) return false
        if (qrText != other.qrText) return false
        return true
    }

    /**
     * Keys repeat the property names. Because every property is non-null the map holds no null
     * values, and each ResultValue entry is itself a map with "code" and "value" keys.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "idNumber" to idNumber,
            "idType" to idType,
            "gender" to gender,
            "dob" to dob,
            "fullname" to fullname,
            "address" to address,
            "doi" to doi,
            "givenPlace" to givenPlace,
            "origin" to origin,
            "dueDate" to dueDate,
            "idOriginWard" to idOriginWard.toMap(),
            "idOriginDistrict" to idOriginDistrict.toMap(),
            "idOriginProvince" to idOriginProvince.toMap(),
            "idAddressProvince" to idAddressProvince.toMap(),
            "idAddressDistrict" to idAddressDistrict.toMap(),
            "idAddressWard" to idAddressWard.toMap(),
            "qrText" to qrText
        )
    }

}
