/*
 * Callback that ZoomProcessor calls with each FaceTec session result, passed or failed.
 */
package vng.com.vn.trueid

import com.facetec.sdk.FaceTecSessionResult

abstract class SessionResultListener {
    abstract fun onSessionResult(sessionResult: FaceTecSessionResult)
}
