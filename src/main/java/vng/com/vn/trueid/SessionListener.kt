package vng.com.vn.trueid

/**
 * Receives the FaceTec session token that SessionStartCallback reads from /session-token.
 */
abstract class SessionListener {
    abstract fun onSessionToken(sessionToken: String)
}
