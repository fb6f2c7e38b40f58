package vng.com.vn.trueid.models

import vng.com.vn.trueid.R
import vng.com.vn.trueid.utils.Helpers

/**
 * Equality and hash include the mutable message, so two errors with the same code but different
 * text are unequal.
 */
data class TrueError(val code: Int, var message: String = "") {

    /**
     * Runs on first use of the companion. NetworkError reads Helpers.resources at that moment, so
     * resources must be ready before NetworkError or Success is touched.
     */
    companion object {
        /// Network connection error
        val NetworkError = TrueError(-1, Helpers.resources.getString(R.string.true_mess_error_connection))

        /// Success
        val Success = TrueError(1, "")

    }

    // Builds the message for the given code from the string resources
    constructor(code: Int) : this(code, "") {

        // Only -3 has its own negative-code text. Any other negative code, including -1, gets the
        // generic invalid-image message, not the connection message of NetworkError.
        message = when (code) {
            -3 -> Helpers.resources.getString(R.string.true_unsupport_type)
            else -> {
                when (code) {
                    // Fixed text, not a string resource, so it is not localised. It is also the
                    // default errorMesssage of VerificationResult when no error is recorded.
                    0 -> "TrueID SDK close"
                    // Empty, so TrueError(1) equals Success.
                    1 -> ""
                    // Codes sharing one message are grouped; a new code not added to a group gets
                    // the fallback message.
                    2, 15, 26, 29, 30, 36, 38, 42, 56, 57, 58, 59, 60 -> // Invalid
                        Helpers.resources.getString(R.string.true_invalid_id_template)

                    4 -> // image way too SMALL. The photo you captured is too small, please try again with different camera position
                        Helpers.resources.getString(R.string.true_image_too_small)


                    10 -> // image not a legit document
                        Helpers.resources.getString(R.string.true_spam_image)

                    14 -> // corner is hide by your blur card
                        Helpers.resources.getString(R.string.true_id_miss_corner)

                    17 -> //      not match selfie face with code on id
                        Helpers.resources.getString(R.string.true_face_not_matched)

                    18, 24, 25, 34, 50, 66 -> // selfie invalid
                        Helpers.resources.getString(R.string.true_invalid_selfie)

                    23 -> // quá sáng overExpose
                        Helpers.resources.getString(R.string.true_image_overexposed)

                    27 -> // quá mờ, vui lòng capture lại ảnh, overBlurry
                        Helpers.resources.getString(R.string.true_image_blurry)

                    28 -> // nothing is shown,
                        Helpers.resources.getString(R.string.true_image_too_dark)


                    31 -> // bị quá nhỏ.
                        Helpers.resources.getString(R.string.true_id_card_in_image_too_small)


                    33, 39, 40, 43, 44, 45, 46, 47, 48, 55 -> // invalid ID text fields
                        Helpers.resources.getString(R.string.true_invalid_id_text_fields)


                    41 -> //      The card provided is already in our portal, you should input another ID card
                        Helpers.resources.getString(R.string.true_duplicated_id)


                    51, 52 -> //      The face on the ID card was already in system,
                        Helpers.resources.getString(R.string.true_duplicated_face)


                    53, 54 -> //      is in blacklist or has different name from gov
                        Helpers.resources.getString(R.string.true_blacklisted)


                    64 -> //      fake or fail liveness check
                        Helpers.resources.getString(R.string.true_liveness_fail)


                    65 -> //      if ID Card be obscured by finger, crease, or is not card.
                        Helpers.resources.getString(R.string.true_id_be_obscured)


                    401 -> {
                        Helpers.resources.getString(R.string.true_token_expired)
                    }

                    else ->
                        Helpers.resources.getString(R.string.true_input_image_is_invalid)

                }
            }


        }

    }
    override fun toString(): String {
        return StringBuilder("TrueError(code=")
            .append(code)
            .append(", message=")
            .append(message)
            .append(')')
            .toString()
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrueError) return false
        if (code != other.code) return false
        if (message != other.message) return false
        return true
    }

    /**
     * Matches equals. Changing message after storing the error in a hash-based collection changes
     * its hash.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + message.hashCode()
        return result
    }
}
