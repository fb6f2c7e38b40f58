package vng.com.vn.trueid.models

/**
 * Security events that end the verification: leaving the app, running on an emulator, too many
 * retries and a selfie step that times out. The code is reported in TrueError.
 */
enum class SecurityEx(val code: Int) {
    SWITCH_APP(-10),
    LOCK_SIMULATOR(-11),
    LOCK_OUT(-12),
    TIME_OUT(-13)
}
