/*
 * Packs a verification outcome into one object whose defaults are read from
 * VerificationState.actions.error when it is built, then exports it as a Map or JSONObject; toJson
 * wraps toMap.
 */
package vng.com.vn.trueid.models

import org.json.JSONObject
import vng.com.vn.trueid.TrueIdClient
import vng.com.vn.trueid.TrueID
import vng.com.vn.trueid.VerificationState

/**
 * With no error, code defaults to 0 and the message to TrueError(0)'s "TrueID SDK close"; clientID
 * is set only when the error code is 1, because a null error falls back to -2; livenessCheck and
 * nfcInfo have no defaults.
 */
data class VerificationResult(
        var code: Int = VerificationState.actions.error?.code ?: 0,
        var errorMesssage: String = VerificationState.actions.error?.message ?: TrueError(0).message,
        var clientID: String? = if (VerificationState.actions.error?.code ?: -2 == 1 ) TrueID.configInfo.appId else null,
        var requestId: String? = if (VerificationState.actions.error != null) {
            TrueIdClient.currentRequestId()
        } else null,
        var idInfo: Person? = null,
        var ekycResult: Map<String, Any?>? = null,
        var decision: Decision? = null,
        var faceMatching: FaceMatching? = null,
        var livenessCheck: Boolean?,
        var nfcInfo: NFCInfo?,
        var nfcStatus: Int = NFCStatus.IGNORED.state,
        var rawImage: RawImage? = null
){
    fun toJson(): JSONObject {
        return JSONObject(toMap())
    }

    // Any code other than 1, e.g. 401, yields only code and errorMesssage; code 1 adds every
    // field, with ekycResult never null.
    fun toMap(): Map<String, Any?> {
        return if (code != 1) {
            mapOf(
                "code" to code,
                "errorMesssage" to errorMesssage
            )
        } else {
            mapOf(
                "idInfo" to idInfo?.toMap(),
                "ekycResult" to (ekycResult ?: emptyMap<String, Any?>()),
                "code" to code,
                "errorMesssage" to errorMesssage,
                "clientId" to clientID,
                "requestId" to requestId,
                "rawImage" to rawImage?.toMap(),
                "decision" to decision?.toMap(),
                "faceMatching" to faceMatching?.toMap(),
                "nfcInfo" to nfcInfo?.toMap(),
                "livenessCheck" to livenessCheck,
                "nfcStatus" to nfcStatus
            )
        }
    }
}
