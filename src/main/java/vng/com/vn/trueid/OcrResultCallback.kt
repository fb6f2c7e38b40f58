/*
 * Handles OCR results for NfcFragment by storing the person and deciding whether the NFC step may
 * continue.
 */
package vng.com.vn.trueid

import android.util.Log
import vng.com.vn.trueid.models.Person
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

class OcrResultCallback(private val owner: NfcFragment) : TrueIdClient.PersonCallback {
    override fun onSuccess(person: Person) {
        Helpers.logDebug("GET OCR SUCCESS")
        VerificationState.person = person.copy()
        Log.e("Trueid" , "GET OCR SUCCESS" + person)
        owner.dismissDialog()
        if (TrueID.isShowSkipNFC) {
            owner.viewBinding.btnSkip.show()
        }
        // An ID number that is not exactly 12 characters long ends verification with error 101
        // unless skipping NFC is allowed. For example, a 9-character number with skipping turned
        // on still reaches the progress sheet.
        if (person.idNumber.length != 12 && !TrueID.isShowSkipNFC) {
            VerificationState.error = TrueError(101, "NFC error")
            owner.viewModel.finishVerification(null)
        } else {
            owner.showProgressSheet()
        }
    }

    override fun onError(error: TrueError) {
        Helpers.logDebug("GET OCR FAILED")
        owner.dismissDialog()
    }
}
