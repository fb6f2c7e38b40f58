/*
 * Success and failure are handled the same way: the dialog is dismissed and the flow advances, and
 * the token or error is never read.
 */
package vng.com.vn.trueid

import vng.com.vn.trueid.models.TrueError

internal class VerifyResultCallback(private val owner: NfcFragment) : TrueIdClient.TokenCallback {
    override fun onSuccess(token: String) {
        owner.dismissDialog()
        owner.viewModel.moveToNextScreen()
    }

    override fun onError(error: TrueError) {
        owner.dismissDialog()
        owner.viewModel.moveToNextScreen()
    }
}
