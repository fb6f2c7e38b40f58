/*
 * Starts and cancels one fingerprint authentication and receives its result callbacks. startAuth
 * stores the manager and crypto object, creates a CancellationSignal, and starts authenticate only
 * when USE_FINGERPRINT is granted. cancelAuth cancels through that signal. Errors, help hints and
 * failed matches are reported through alert dialogs on the main interface, and a successful match
 * is passed to it through onFingerprintSucess.
 */
package com.elvafen.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.core.app.ActivityCompat;

import axis.common.AxisLanguage;

import com.elvafen.main.MainActivity;

public class AxGooglePassHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Recreated on every startAuth and cleared by cancelAuth, so it always belongs to the latest
     * attempt.
     */
    private CancellationSignal m_cancellationSignal = null;
    private FingerprintManager m_manager = null;
    private FingerprintManager.CryptoObject m_crpObj = null;

    private Context appContext;

    public AxGooglePassHandler(Context context) {

        appContext = context;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        m_manager = manager;
        m_crpObj = cryptoObject;
        m_cancellationSignal = new CancellationSignal();

        // Without the permission the method returns quietly and no callback will ever arrive,
        // though the signal is still set so cancelAuth still works.
        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Passes flags 0 and no Handler, with this object receiving all callbacks.
        m_manager.authenticate(m_crpObj, m_cancellationSignal, 0, this, null);
    }

    public void cancelAuth() {
        if (m_cancellationSignal != null)
            m_cancellationSignal.cancel();
        // Clearing the field makes a second cancelAuth call a no-op.
        m_cancellationSignal = null;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

        // Cancellations are silent; any other error is shown and closes the popup
        switch (errMsgId) {

            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:

                break;
            case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:

                break;
            default:
                MainActivity.getMainInterface().createAlertDialog(errString.toString(), 1, AxisLanguage.translate("OK"), null);
                MainActivity.getMainInterface().closePopup(-1);

        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        // An empty hint shows no dialog.
        if (helpString.equals("") == false)
            MainActivity.getMainInterface().createAlertDialog(helpString.toString(), 1, AxisLanguage.translate("OK"), null);

    }

    @Override
    public void onAuthenticationFailed() {

        // A finger that does not match shows a dialog but does not close the popup or stop the
        // session, so the user can try again.
        MainActivity.getMainInterface().createAlertDialog(AxisLanguage.translate("Authentication failed."), 1, AxisLanguage.translate("OK"), null);

    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        MainActivity.getMainInterface().onFingerprintSucess();

    }


}
