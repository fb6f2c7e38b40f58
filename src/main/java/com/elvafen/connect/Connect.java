/*
 * Runs a step-by-step server connection sequence through the piAxisMain interface, with
 * ConnectStatus as the step counter. OnRecv is the entry point: a connect event runs the current
 * step in connectProcess, and a reconnect event counts the attempt and starts again from step 0.
 * connectProcess sends the request for the current step and then increments the counter, so each
 * callback moves the sequence forward. Server addresses live in static MainInterface fields that
 * this class and ConnectStatus.initStep overwrite.
 */
package com.elvafen.connect;

import android.content.Context;
import android.util.Log;

import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

public class Connect implements MainInterface.piAxisConnect {

    private Context m_context = null;

    // connect status
    private ConnectStatus m_status;
    // each reconnection, increase 1
    private int m_tryReconnectCount = 0;
    private int m_type;

    private MainInterface.piAxisMain m_pMainInterface = null;

    /**
     * tryReconnectCount seeds the counter whose parity picks the real GLB server in
     * connectGLBserver.
     */
    public Connect(Context context, MainInterface.piAxisMain pMainInterface, int tryReconnectCount) {
        this.m_context = context;
        this.m_pMainInterface = pMainInterface;
        this.m_tryReconnectCount = tryReconnectCount;

        initialize();
    }

    /**
     * initialize status for connection
     */
    private void initialize() {
        m_status = new ConnectStatus();
    }

    //===========================================
    //region Events Definition
    //
    @Override
    public void OnRecv(int type, int subType) {
        m_type = type;

        switch (m_type) {
            case MainInterface.ci_CONNECT:
                connectProcess(subType);
                break;
            case MainInterface.ci_RECONNECT:
                reconnect();
                break;
        }
    }

    private void reconnect() {
        // Incremented before connecting, so starting from 0 the first reconnect already uses index
        // 1 of SERVER_GLB_IP_REAL.
        m_tryReconnectCount++;

        // initStep clears the TR and ASSET addresses, so for an s9 package they are set again
        // right after it.
        m_status.initStep();

        if (m_context.getPackageName().contains("s9")) {
            MainInterface.SERVER_TR_IP = "203.0.113.10";
            MainInterface.SERVER_ASSET_IP = "203.0.113.10";
        }

        connectProcess(0);
    }

    @Override
    public void requestLogin(String strLanguageType, String id, String pw) {
        // optn becomes "1" for ENG or KOR and stays "0" otherwise.
        String optnText = "0";
        String more = "|";

        if (MainActivity.getLanguageType().equals("ENG") || MainActivity.getLanguageType().equals("KOR")) {
            optnText = "1";
        }

        String typeLogin = "";

        // strLanguageType here selects the login type label: "1" gives ID/Password, "2" gives
        // FingerPrint, and anything else gives an empty label.
        if (strLanguageType.equals("1")) {
            typeLogin = "ID/Password";
        } else if (strLanguageType.equals("2")) {
            typeLogin = "FingerPrint";
        }

        LoginTRstruct ls = new LoginTRstruct();
        ls.setId(id);
        ls.setPassword(pw);
        ls.setOptn(optnText);
        // etc joins the mi_DEVICE_ID device info, the getModelCode, getAndroidVersion and
        // getMacAddress results, and the label with "|". LoginTRstruct cuts this at 256 bytes.
        ls.setEtc(MainActivity.getMainInterface().getDeviceInfo(MainInterface.mi_DEVICE_ID) + more + AxisMainManager.getModelCode() + more + AxisMainManager.getAndroidVersion() + more + AxisMainManager.getMacAddress() + more + typeLogin);

        byte[] byteLogin = ls.getByte();
        m_pMainInterface.login(MainInterface.mi_LOGIN, byteLogin, byteLogin.length);
    }

    @Override
    public void requestLogin(String strLanguageType, String id, String pw, String typeLogin) {
        String optnText = "0";
        String more = "|";

        if (MainActivity.getLanguageType().equals("ENG") || MainActivity.getLanguageType().equals("KOR")) {
            optnText = "1";
        }

        String stype = "";

        if (strLanguageType.equals("1")) {
            stype = "ID/Password";
        } else if (strLanguageType.equals("2")) {
            stype = "FingerPrint";
        }

        LoginTRstruct ls = new LoginTRstruct();
        ls.setId(id);
        ls.setPassword(pw);
        ls.setOptn(optnText);
        // Same as the three-argument form, except that typeLogin is appended as one more "|" field
        // after the label.
        ls.setEtc(MainActivity.getMainInterface().getDeviceInfo(MainInterface.mi_DEVICE_ID) + more + AxisMainManager.getModelCode() + more + AxisMainManager.getAndroidVersion() + more + AxisMainManager.getMacAddress() + more + stype + more + typeLogin);

        byte[] byteLogin = ls.getByte();
        m_pMainInterface.login(MainInterface.mi_LOGIN, byteLogin, byteLogin.length);
    }

    //
    //endregion Events Definition
    //===========================================

    //===========================================
    //region Connection Controller
    //
    private void connectProcess(int subType) {
         // Logs the step about to run, before the increment at the end.
         Log.e("***Connected", "connectProcess: " + Integer.toString(m_status.getCurrentStep()));

        // Normal path, one callback per step: 0 opens GLB and ends at 1, 1 requests mi_GLB_IP and
        // ends at 2, 2 opens TR and ends at 3, 3 checks the version and ends at 4, 4 opens ASSET
        // and ends at 5, and 5 waits for a download result.
        switch (m_status.getCurrentStep()) {
            case ConnectStatus.ConnectStatusStepGLBServer:            // connect to Glb Server
                // startConnectionGLB resets the counter to 0, so after the final increment it is
                // 1.
                startConnectionGLB();
                break;

            case ConnectStatus.ConnectStatusStepGLBTrRequest:
                m_pMainInterface.connect(MainInterface.mi_GLB_IP, null, 0);
                break;

            case ConnectStatus.ConnectStatusStepTRServer:            // connect to TR Server
                Log.e("***Connected", "IS_SKIP_CONNECT_STEP_3: " + MainInterface.IS_SKIP_CONNECT_STEP_3);
                if (MainInterface.IS_SKIP_CONNECT_STEP_3.equals("1")) {
                    Log.e("***Connected", "ConnectStatusStepVERSION: " + Integer.toString(ConnectStatus.ConnectStatusStepVERSION));
                    m_pMainInterface.connect(MainInterface.mi_CHECK_VERSION, null, 0);
                    // the version step has been requested here, skip it
                    m_status.setNextStep();
                } else {
                    Log.e("***Connected", "ConnectStatusStepTRServer: " + Integer.toString(ConnectStatus.ConnectStatusStepTRServer));
                    startConnectionTR();
                }
                break;

            case ConnectStatus.ConnectStatusStepVERSION:            // download version
                m_pMainInterface.connect(MainInterface.mi_CHECK_VERSION, null, 0);
                break;

            case ConnectStatus.ConnectStatusStepASSET:            // connect to ASSET server
                connectASSETserver();
                break;

            case ConnectStatus.ConnectStatusStepASSETDownload:            // result of the ASSET download
                // subType 3 counts as a finished download. The counter goes from 5 to 6 here, the
                // nested connectProcess(0) hits the default branch and raises it to 7, mi_COMPLETE
                // is sent, and the final increment leaves 8.
                if (subType == 3) {

                    m_pMainInterface.initCodeInformation();

                    m_status.setNextStep();
                    disconnectASSETserver();

                    connectProcess(0);

                    m_pMainInterface.connect(MainInterface.mi_COMPLETE, null, 0);
                } else {
                    // Any other subType steps back to 4, so the increment below returns the
                    // counter to 5 and the next event is again treated as a download result.
                    m_status.setBeforeStep();
                }
                break;

            default:
                break;
        }

        // Runs on every path, including default, so the counter also moves for steps past
        // ASSETDownload.
        m_status.setNextStep();
    }


    // connect push
    private void serverConnectPush() {
        m_pMainInterface.connect(MainInterface.mi_ANYTIME_PUSH, MainInterface.SERVER_PUSH_IP, MainInterface.SERVER_PUSH_PORT);
    }

    //===========================================
    //region Connection Part
    //
    // After successfully connecting to the Glb server and then connecting the tr
    private void startConnectionTR() {
        disconnectGLBserver();
        disconnectTRserver();

        connectTRserver();
    }

    // Re-requested connection to glb server
    private void startConnectionGLB() {

        m_status.initStep();

        if (m_context.getPackageName().contains("s9")) {
            MainInterface.SERVER_TR_IP = "203.0.113.10";
            MainInterface.SERVER_ASSET_IP = "203.0.113.10";
        }

        disconnectGLBserver();
        connectGLBserver();
    }

    /**
     * s7 and s9 packages use fixed addresses. For any other package, a count of 0 or 2 picks index
     * 0 and a count of 1 or 3 picks index 1.
     */
    public void connectGLBserver() {
        if(m_context.getPackageName().contains("s7")){
            MainInterface.SERVER_GLB_IP = "mts.trading-gateway.example";
        } else if (m_context.getPackageName().contains("s9")) {
            MainInterface.SERVER_GLB_IP = "203.0.113.10";
        } else {
            // alternate between the real GLB servers on each reconnection
            MainInterface.SERVER_GLB_IP = MainInterface.SERVER_GLB_IP_REAL[m_tryReconnectCount % 2];
        }

        m_pMainInterface.connect(MainInterface.mi_LOGINGLB, MainInterface.SERVER_GLB_IP, MainInterface.SERVER_GLB_PORT);
    }

    private void disconnectGLBserver() {
        m_pMainInterface.close(MainInterface.mi_CLOSEAXIS, MainInterface.SERVER_GLB_IP, MainInterface.SERVER_GLB_PORT);
    }

    public void connectTRserver() {
        m_pMainInterface.connect(MainInterface.mi_LOGINAXIS, MainInterface.SERVER_TR_IP, MainInterface.SERVER_TR_PORT);
    }

    private void disconnectTRserver(){
        m_pMainInterface.close(MainInterface.mi_CLOSEAXIS,MainInterface.SERVER_TR_IP, MainInterface.SERVER_TR_PORT);
    }

    public void connectASSETserver(){
        m_pMainInterface.connect(MainInterface.mi_LOGINASSET, MainInterface.SERVER_ASSET_IP, MainInterface.SERVER_ASSET_PORT);
    }

    private void disconnectASSETserver(){
        m_pMainInterface.close(MainInterface.mi_CLOSEASSET, MainInterface.SERVER_ASSET_IP, MainInterface.SERVER_ASSET_PORT);
    }
    //
    //endregion Connection Part
    //===========================================

    @Override
    public int getCurrentStatus() {
        // Because connectProcess increments at its end, this is the step the next event will run,
        // not the one last run.
        return m_status.getCurrentStep();
    }
    //
    //endregion Connection Controller
    //===========================================

}
