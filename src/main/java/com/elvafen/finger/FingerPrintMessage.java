/*
 * Pairs string keys with default English texts for fingerprint errors, capture hints, results and
 * the prompt to touch the sensor. Each KEY_ constant's value is its own name without the KEY_
 * prefix, and each has a matching VALUE_ constant holding the default text. These are plain public
 * constants with no lookup logic, so the pairing between a key and its text exists only through
 * the shared suffix.
 */
package com.elvafen.finger;

public class FingerPrintMessage {


    /**
     * Key strings come first, one per message kind; code that resolves a text by key must use
     * these exact spellings.
     */
    public static final  String KEY_MIRAE_FG_ERROR_TIMEOUT                 = "MIRAE_FG_ERROR_TIMEOUT";
    public static final  String KEY_MIRAE_FG_ERROR_NO_SPACE                = "MIRAE_FG_ERROR_NO_SPACE";
    public static final  String KEY_MIRAE_FG_ERROR_LOCKOUT                 = "MIRAE_FG_ERROR_LOCKOUT";
    public static final  String KEY_MIRAE_FG_ERROR_HW_UNAVAILABLE          = "MIRAE_FG_ERROR_HW_UNAVAILABLE";
    public static final  String KEY_MIRAE_FG_ERROR_UNABLE_TO_PROCESS       = "MIRAE_FG_ERROR_UNABLE_TO_PROCESS";
    public static final  String KEY_MIRAE_FG_ERROR_CANCELED                = "MIRAE_FG_ERROR_CANCELED";
    public static final  String KEY_MIRAE_FG_ACQUIRED_TOO_SLOW             = "MIRAE_FG_ACQUIRED_TOO_SLOW";
    public static final  String KEY_MIRAE_FG_ACQUIRED_TOO_FAST             = "MIRAE_FG_ACQUIRED_TOO_FAST";
    public static final  String KEY_MIRAE_FG_ACQUIRED_PARTIAL              = "MIRAE_FG_ACQUIRED_PARTIAL";
    public static final  String KEY_MIRAE_FG_ACQUIRED_INSUFFICIENT         = "MIRAE_FG_ACQUIRED_INSUFFICIENT";
    public static final  String KEY_MIRAE_FG_ACQUIRED_IMAGER_DIRTY         = "MIRAE_FG_ACQUIRED_IMAGER_DIRTY";
    /**
     * The key keeps the "AUTHENTIFICATION" spelling in both the constant name and the string, so
     * any table keyed on it must match that spelling exactly.
     */
    public static final  String KEY_MIRAE_FG_STATUS_AUTHENTIFICATION_FAILED = "MIRAE_FG_STATUS_AUTHENTIFICATION_FAILED";
    public static final  String KEY_MIRAE_FG_STATUS_SUCCESS                 = "MIRAE_FG_STATUS_SUCCESS";
    public static final  String KEY_MIRAE_HELP_TXT_TAP_FINGERPRINT          = "MIRAE_HELP_TXT_TAP_FINGERPRINT";

    /**
     * Default text for the prompt shown while waiting for a finger, paired with
     * KEY_MIRAE_HELP_TXT_TAP_FINGERPRINT.
     */
    public static final String VALUE_MIRAE_HELP_TXT_TAP_FINGERPRINT = "Touch the fingerprint sensor";

    /**
     * Error texts follow, in the same order as the error keys above.
     */
    public static final String VALUE_MIRAE_FG_ERROR_TIMEOUT= "Time out";
    public static final String VALUE_MIRAE_FG_ERROR_NO_SPACE                 = "Fingerprint can not be saved";
    public static final String VALUE_MIRAE_FG_ERROR_LOCKOUT                  = "Fingerprint error count exceeded";
    public static final String VALUE_MIRAE_FG_ERROR_HW_UNAVAILABLE           = "Fingerprint hardware is not available";
    /**
     * The unable-to-process text is only the single word "Retry", not a sentence explaining the
     * failure.
     */
    public static final String VALUE_MIRAE_FG_ERROR_UNABLE_TO_PROCESS        = "Retry";
    public static final String VALUE_MIRAE_FG_ERROR_CANCELED                 = "Fingerprinting has been canceled";
    /**
     * These two values are single adverbs, not full sentences, so showing one alone displays just
     * that word.
     */
    public static final String VALUE_MIRAE_FG_ACQUIRED_TOO_SLOW              = "slowly";
    public static final String VALUE_MIRAE_FG_ACQUIRED_TOO_FAST              = "quickly";
    public static final String VALUE_MIRAE_FG_ACQUIRED_PARTIAL               = "Only a partial fingerprint image was detected";
    public static final String VALUE_MIRAE_FG_ACQUIRED_INSUFFICIENT          = "Put your finger in the center";
    public static final String VALUE_MIRAE_FG_ACQUIRED_IMAGER_DIRTY          = "Clean the fingerprint sensor and try again";
    /**
     * The last two values cover the outcome of a match attempt, one for a mismatch and one for
     * success.
     */
    public static final String VALUE_MIRAE_FG_STATUS_AUTHENTIFICATION_FAILED = "Mismatch fingerprint";
    public static final String VALUE_MIRAE_FG_STATUS_SUCCESS                 = "Success";



}
