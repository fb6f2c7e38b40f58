package vng.com.vn.trueid

import android.app.Activity
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus

/**
 * Runs one FaceTec liveness session with the given session token and hands its result to the
 * listener; livenessPassed tells whether the session completed with a face scan.
 */
class ZoomProcessor(
    sessionToken: String,
    activity: Activity,
    private val listener: SessionResultListener
) : FaceTecFaceScanProcessor {
    var livenessPassed = false

    init {
        FaceTecSessionActivity.createAndLaunchSession(activity, this, sessionToken)
    }

    override fun processSessionWhileFaceTecSDKWaits(
        sessionResult: FaceTecSessionResult,
        callback: FaceTecFaceScanResultCallback
    ) {
        livenessPassed = sessionResult.status == FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY &&
            sessionResult.faceScan != null
        listener.onSessionResult(sessionResult)
        if (livenessPassed) callback.succeed() else callback.cancel()
    }
}
