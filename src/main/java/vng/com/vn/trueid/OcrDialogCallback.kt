/*
 * Handles OCR results for OcrInfoFragment. On success, one copy of the person goes into
 * VerificationState and another onto the fragment, which then fills its fields from it. Both
 * outcomes close the shared progress dialog if it is showing and set the reference to null
 * afterwards.
 */
package vng.com.vn.trueid

import vng.com.vn.trueid.models.Person
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

internal class OcrDialogCallback(private val owner: OcrInfoFragment) : TrueIdClient.PersonCallback {
    override fun onSuccess(person: Person) {
        Helpers.logDebug("GET OCR SUCCESS")
        VerificationState.person = person.copy()
        owner.personLocal = person.copy()

        owner.fillPersonInfo(owner.personLocal)

        if (ProgressDialogManager.progressDialog?.isShowing == true) {
            ProgressDialogManager.progressDialog?.dismiss()
        }

        ProgressDialogManager.progressDialog = null
    }

    override fun onError(error: TrueError) {
        Helpers.logDebug("GET OCR FAILED")
        if (ProgressDialogManager.progressDialog?.isShowing == true) {
            ProgressDialogManager.progressDialog?.dismiss()
        }
        ProgressDialogManager.progressDialog = null
    }
}
