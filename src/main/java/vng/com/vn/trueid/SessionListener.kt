package vng.com.vn.trueid

/**
 * Receives the FaceTec session token that SessionStartCallback reads from /session-token, or null
 * when none could be read.
 */
abstract class SessionListener {
    abstract fun onSessionToken(sessionToken: String?)
}
