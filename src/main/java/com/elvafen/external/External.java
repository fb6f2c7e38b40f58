/*
 * Serves the main side's external interface by passing push-service calls to an AxisAnyTime
 * instance and fingerprint calls to an AxPass instance, each behind a null check. Push binding is
 * stopped right after construction and resumes through startServiceBind. A fingerprint checker is
 * kept only on Android M or later when the device reports support; otherwise every fingerprint
 * call does nothing and canUseFingerprint returns false.
 */
package com.elvafen.external;

import android.content.Context;
import android.os.Build;

import axis.services.login.axLogin;

import com.elvafen.fingerprint.AxGooglePass;
import com.elvafen.fingerprint.AxPass;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;
import com.elvafen.push.AxisAnyTime;

/**************************************
 *
 *	呼び出し側とのインターフェイスの継承
 *
 **************************************/
public class External implements MainInterface.piAxisExternal {
    private Context m_context = null;
    private MainInterface.piAxisMain m_pMainInterface = null;
    private AxisAnyTime m_pAnyTime = null;
    private AxPass m_fingerPass = null;

    public External(Context pContext, MainInterface.piAxisMain mainInterface) {
        m_context = pContext;
        m_pMainInterface = mainInterface ;

        // The activity comes from MainActivity's static interface, not from the mainInterface
        // parameter.
        m_pAnyTime = new AxisAnyTime(MainActivity.getMainInterface().getMainActivity(), null,"YOUR_PUSH_SENDER_ID", "com.elvafen", "com.elvafen.main.MainActivity");
        m_pAnyTime.stopServiceBind();
        // The outer JELLY_BEAN_MR1 test is implied by the inner M test, so only API 23 and above
        // create a checker.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                m_fingerPass = new AxGooglePass(m_context);
                if(!m_fingerPass.isEnableDevice()) {	// support Device check
                    // Setting it to null makes canUseFingerprint return false and turns every
                    // fingerprint call into a no-op.
                    m_fingerPass = null;
                }
            }
        }
    }

    @Override
    public void startServiceBind() {
        if(m_pAnyTime != null)
            m_pAnyTime.startServiceBind();
    }

    @Override
    public void onAnyTimeSend(int nType, Object pAnyTimeInfo) {
        if(m_pAnyTime != null)
            m_pAnyTime.onAnyTimeSend( nType, pAnyTimeInfo);
    }

    @Override
    public void initUserPush() {
        if(m_pAnyTime != null) {
            // Registers push delivery for the member id of the currently logged-in user.
            m_pAnyTime.initUserPush(axLogin.sharedService().lu_getmemberid());
        }
    }

    @Override
    public int OnRecv(int nType, Object pObject) {
        // Always returns 0 and does nothing with the message.
        return 0;
    }

    @Override
    public boolean canUseFingerprint() {
        return (m_fingerPass != null);
    }

    @Override
    public void startFingerprintChecking() {
        if(m_fingerPass != null) {
            m_fingerPass.startChecking();
        }
    }

    @Override
    public void restartFingerprintChecking() {
        if(m_fingerPass != null) {
            m_fingerPass.restartChecking();
        }
    }

    @Override
    public void pauseFingerprintChecking() {
        if(m_fingerPass != null) {
            m_fingerPass.pauseChecking();
        }
    }

    @Override
    public void cancelFingerprintChecking() {
        if(m_fingerPass != null) {
            m_fingerPass.cancelChecking();
        }
    }
}
