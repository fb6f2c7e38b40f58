/*
 * Runs the last step of an identity scan. It gathers OCR and liveness records, fills one shared
 * result object, and then does one of two things: it hands that result straight to the listener,
 * or it posts it to "/complete" and fills it from the server's JSON reply. ScanFlow.startScan
 * resets the result and stores the listener. It then takes one of three routes: it uses a given
 * Person and goes on through startLivenessCheck, it starts a front-ID scan through TrueIdClient,
 * or it submits at once with a failed OCR record. submitCompletion reads the records and
 * VerificationState, notifies the listener and the callback with the same result object, then
 * dismisses the progress dialog.
 */
package vng.com.vn.trueid

import com.google.gson.Gson
import org.json.JSONObject
import vng.com.vn.trueid.models.CheckingRecord
import vng.com.vn.trueid.models.Decision
import vng.com.vn.trueid.models.DetectionType
import vng.com.vn.trueid.models.FaceMatching
import vng.com.vn.trueid.models.NFCInfo
import vng.com.vn.trueid.models.NFCStatus
import vng.com.vn.trueid.models.Person
import vng.com.vn.trueid.models.RawImage
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.models.VerificationResult
import vng.com.vn.trueid.utils.Helpers

internal object VerificationSession{
    /**
     * A read-only view of scanListener. Only the onError path reads it; every other path uses
     * scanListener directly.
     */
    val listener: ScanListener? get() = scanListener

    /**
     * This result object is built again at the start of each scan, so no field carries over from
     * the previous scan.
     */
    var result = VerificationState.actions.buildResult()
    /**
     * Set by startScan. Every use goes through a safe call, so while it is null the completion and
     * error events are simply dropped.
     */
    var scanListener: ScanListener? = null
    /**
     * Set by startScan either as a success, when a Person is given, or as a "no data" failure.
     * submitCompletion adds it first to the records when it is non-null.
     */
    var ocrRecord: CheckingRecord? = null
    /**
     * Set only by startLivenessCheck. Its status becomes liveness_status in the request body.
     */
    var livenessRecord: CheckingRecord? = null

    /**
     * The single ScanFlow instance. ScanFlow holds no state of its own and works only on the
     * enclosing object's fields.
     */
    val flow: ScanFlow = ScanFlow()

    class ScanFlow{
        // region EKYC FLOW
        fun startScan(_listener: ScanListener, person: Person?) {
            // The listener is stored before any branch, so the immediate-completion path in
            // submitCompletion can already reach it.
            scanListener = _listener
            result = VerificationState.actions.buildResult()
            if (person != null) {
                // A supplied Person means OCR counts as done: the images come from
                // VerificationState, the OCR record is marked successful and liveness runs next.
                result.rawImage = RawImage(
                    VerificationState.frontImage,
                    VerificationState.backImage,
                    VerificationState.portraitImage
                )
                result.idInfo = person
                ocrRecord = CheckingRecord(Helpers.getStringById(R.string.true_ocr_scan), Helpers.getStringById(R.string.true_success), DetectionType.ocrScan, true)
                startLivenessCheck()
            } else {
                if (VerificationState.frontImageData != null) {
                    // Only this branch hands control to TrueIdClient.scanFrontId; submitCompletion
                    // is not called here.
                    TrueIdClient.scanFrontId(OcrResultHandler())
                } else {
                    // With no Person and no front image data, the OCR record is a failure and
                    // completion is submitted right away. The listener is still notified inside
                    // submitCompletion.
                    ocrRecord = CheckingRecord(Helpers.getStringById(R.string.true_ocr_scan), Helpers.getStringById(R.string.true_no_data), DetectionType.ocrScan, false)
                    submitCompletion(NoOpResultCallback)
                }
            }
        }
        fun startLivenessCheck() {
            // The message is always the success string. Pass or fail is carried only by the
            // status, taken from VerificationState.livenessPassed.
            livenessRecord = CheckingRecord(
                Helpers.getStringById(R.string.true_liveness_detection),
                Helpers.getStringById(R.string.true_success),
                DetectionType.livenessDetection,
                VerificationState.livenessPassed
            )
            submitCompletion(IgnoreVerificationResult)
        }

        fun submitCompletion(callback: (VerificationResult) -> Any) {
            val records = ArrayList<CheckingRecord>()
            ocrRecord?.let { records.add(it) }
            // The elvis gives false when livenessRecord is null. Otherwise the record is added and
            // its status is used, so a record with status true sends liveness_status true.
            val livenessStatus = livenessRecord?.let {
                records.add(it)
                it.status
            } ?: false
            val idVerificationRecord = CheckingRecord("idVerification", "", DetectionType.idVerification, true)
            records.add(idVerificationRecord)
            // rawImage is rebuilt from VerificationState on every call, replacing whatever
            // startScan set.
            result.rawImage = RawImage(
                VerificationState.frontImage,
                VerificationState.backImage,
                VerificationState.portraitImage
            )

            // Without idInfo, no request is sent; the listener and the callback get the current
            // result directly.
            if (result.idInfo == null) {
                scanListener?.onCompletion(result)
                callback(result)
                // The dialog is dismissed only after both receivers are notified. The reference is
                // then cleared, so a later call finds no dialog to dismiss.
                ProgressDialogManager.progressDialog?.let { if (it.isShowing) it.dismiss() }
                ProgressDialogManager.progressDialog = null
                return
            }
            result.idInfo?.let {
                val livenessStrategy = VerificationState.livenessMode
                // A null token becomes an empty string, so zoom_session_id is always present in
                // the body.
                val zoomSessionId = VerificationState.sessionToken ?: ""

                // Declared var because later steps replace it with merged maps. Kotlin's map plus
                // returns a new map in which the right-hand value wins for a repeated key.
                var body = mapOf(
                    "id_number" to it.idNumber,
                    "full_name" to it.fullname,
                    "liveness_status" to livenessStatus,
                    "zoom_session_id" to zoomSessionId,
                    "liveness_strategy" to livenessStrategy.ordinal.toString(),
                    "pull_ekyc_result" to 1,
                    "dob" to it.dob
                )

                val qrData = VerificationState.backImageData
                // eid_qr_text is added only when backImageData is neither null nor empty.
                if (!qrData.isNullOrEmpty()) {
                    body = body + mapOf("eid_qr_text" to qrData.toString())
                }
                Helpers.logDebug("it 1: $body")
                Helpers.logDebug("person 1: $it")

                // When VerificationState.person is set, its values replace the id_number, dob and
                // full_name taken from result.idInfo, because map plus keeps the right-hand value.
                // dob and given_date pass through normalizeDateString first.
                VerificationState.person?.let { person ->
                    body = body + mapOf(
                        "id_number" to person.idNumber,
                        "dob" to normalizeDateString(person.dob),
                        "given_date" to normalizeDateString(person.doi),
                        "address" to person.address,
                        "full_name" to person.fullname
                    )
                    // The check and the value sent both come from person: "male" gives 1,
                    // "female" gives 2, anything else gives 0. Matching ignores case.
                    if (person.gender.uppercase() != "UNKNOWN") {
                        val gender = when (person.gender.lowercase()) {
                            "male" -> 1
                            "female" -> 2
                            else -> 0
                        }
                        body = body + mapOf("gender" to gender)
                    }
                    Helpers.logDebug("person 2: $person")
                }

                Helpers.logDebug("body 2: $body")

                val qrData2 = VerificationState.backImageData
                if (!qrData2.isNullOrEmpty()) {
                    body = body + mapOf("eid_qr_text" to qrData2.toString())
                }

                // The reply handler fills the shared result. Its parameter named result shadows
                // the field, which is why the field is reached as VerificationSession.result.
                TrueIdClient.postRequest("/complete", body, ResponseCallbackAdapter(object : TrueIdClient.JsonCallback {
                    override fun onSuccess(result: JSONObject) {
                        val gson = Gson()
                        val res = VerificationSession.result
                        try {
                            // getInt throws if "result" is missing. That jumps to the outer catch,
                            // which empties ekycResult, but the finally block still parses the
                            // decision, face matching and liveness and notifies both receivers.
                            res.code = result.getInt("result")
                            // Only code 1 clears the error message and sets the error to Success.
                            // Any other code leaves the earlier values in place.
                            if (res.code == 1) {
                                res.errorMesssage = ""
                                VerificationState.actions.error = TrueError.Success
                            }
                            // The whole reply is converted to a map and stored as ekycResult.
                            res.ekycResult = if (result != JSONObject.NULL) {
                                JsonConverters.instance.toMap(result)
                            } else {
                                HashMap<String, Any?>()
                            }
                            try {
                                // The NFC parsing has its own try. A missing kyc_result.front
                                // leaves nfcInfo and nfcStatus unchanged and does not stop the
                                // rest.
                                val front = result.getJSONObject("kyc_result").getJSONObject("front")
                                // A missing status key counts as 0.
                                val isTampered = if (front.has("nfc_tampered_status")) front.getInt("nfc_tampered_status") else 0
                                val nfcDecodingStatus = if (front.has("nfc_decoding_status")) front.getInt("nfc_decoding_status") else 0
                                // When both statuses are 0, every nfc_ field is read. getString
                                // throws on any missing key, so nfcInfo stays unset and nfcStatus
                                // is never set to SUCCESS, because that assignment comes after the
                                // construction.
                                if (isTampered == 0 && nfcDecodingStatus == 0) {
                                    try {
                                        res.nfcInfo = NFCInfo(
                                            name = front.getString("nfc_full_name"),
                                            mrz = front.getString("nfc_mrz"),
                                            character = front.getString("nfc_features"),
                                            fatherName = front.getString("nfc_father_name"),
                                            hometown = front.getString("nfc_origin"),
                                            issueDate = front.getString("nfc_given_date"),
                                            previousNumber = front.getString("nfc_old_idnumber"),
                                            address = front.getString("nfc_address"),
                                            cardNumber = front.getString("nfc_idnumber"),
                                            nation = front.getString("nfc_ethnic"),
                                            sex = front.getString("nfc_gender"),
                                            motherName = front.getString("nfc_mother_name"),
                                            expiredDate = front.getString("nfc_duedate"),
                                            nationality = front.getString("nfc_nationality"),
                                            religion = front.getString("nfc_religion"),
                                            faceImage = front.getString("nfc_image"),
                                            dateOfBirth = front.getString("nfc_date_of_birth")
                                        )
                                        res.nfcStatus = NFCStatus.SUCCESS.state
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    // Decoding failure is checked before tampering. Decoding 1
                                    // with tampered 1 gives DECRYPTION_FAILED; tampered 2 with
                                    // decoding 0 gives IGNORED.
                                    res.nfcStatus = when {
                                        nfcDecodingStatus == 1 -> NFCStatus.DECRYPTION_FAILED
                                        isTampered == 1 -> NFCStatus.FAKE_DETECTED
                                        else -> NFCStatus.IGNORED
                                    }.state
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            res.ekycResult = HashMap<String, Any?>()
                        } finally {
                            // This runs whether or not the parsing above succeeded, so clientID
                            // and requestId are always filled before the receivers are notified.
                            res.clientID = TrueID.configInfo.appId
                            res.requestId = TrueIdClient.currentRequestId()

                            try {
                                // Gson maps the decision object. A failure is printed, and the
                                // finally block below then tries the raw fields.
                                res.decision = gson.fromJson(result.getJSONObject("kyc_result").getJSONObject("decision").toString(), Decision::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // Fall back to the raw fields when no usable decision was parsed
                                if (res.decision == null || res.decision?.decision.isNullOrEmpty()) {
                                    // This fallback reads kyc_result.decision directly. If that
                                    // object is absent, the error is printed and cleanup continues.
                                    try {
                                        val decisionObject = result.getJSONObject("kyc_result").getJSONObject("decision")
                                        // The fallback builds Decision from the "code" and
                                        // "decision" fields alone.
                                        res.decision = Decision(decisionObject.getInt("code"), decisionObject.getString("decision"))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                            // compare is parsed only when kyc_result exists and holds a non-null
                            // compare. Otherwise faceMatching keeps its earlier value.
                            if (result.optJSONObject("kyc_result")?.let { it.has("compare") && !it.isNull("compare") } == true) {
                                try {
                                    res.faceMatching = gson.fromJson(result.getJSONObject("kyc_result").getJSONObject("compare").toString(), FaceMatching::class.java)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            try {
                                // A missing kyc_result, complete or liveness_status sets
                                // livenessCheck to false.
                                res.livenessCheck = result.getJSONObject("kyc_result").getJSONObject("complete").getBoolean("liveness_status")
                            } catch (e: Exception) {
                                e.printStackTrace()
                                res.livenessCheck = false
                            }

                            // After the request, idInfo is replaced by
                            // VerificationState.actions.person whenever that is non-null.
                            if (VerificationState.actions.person != null) {
                                res.idInfo = VerificationState.actions.person
                            }
                            // The listener is notified before the callback, and both receive the
                            // same object.
                            scanListener?.onCompletion(res)
                            callback(res)

                            ProgressDialogManager.progressDialog?.let { if (it.isShowing) it.dismiss() }
                            ProgressDialogManager.progressDialog = null
                        }
                    }

                    override fun onError(error: TrueError) {
                        // On error, only ekycResult is emptied; the other fields keep their
                        // values. The callback runs before the listener's onError.
                        result.ekycResult = HashMap<String, Any?>()
                        callback(result)
                        listener?.onError(error)

                        ProgressDialogManager.progressDialog?.let { if (it.isShowing) it.dismiss() }
                        ProgressDialogManager.progressDialog = null
                    }
                }))
            }
        }
        // endregion
    }
}
