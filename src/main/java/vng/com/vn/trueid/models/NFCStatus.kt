/*
 * Lists four outcome states for an NFC read, each paired with a fixed integer code.
 */
package vng.com.vn.trueid.models

enum class NFCStatus(val state: Int) {
    IGNORED(0),
    SUCCESS(1),
    FAKE_DETECTED(2),
    DECRYPTION_FAILED(3)
}
