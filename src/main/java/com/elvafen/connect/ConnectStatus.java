/*
 * Holds the connection step counter that Connect reads and moves, with the step numbers as
 * constants from 0 to 6. initStep returns the counter to step 0, sets isFirstConnect and clears
 * the TR and ASSET addresses in MainInterface. setNextStep and setBeforeStep change the counter by
 * one with no bounds check. isFinished is true from 5, the ASSETDownload step, upward.
 */
package com.elvafen.connect;

import com.elvafen.main.MainInterface;

public class ConnectStatus {
    public static final int ConnectStatusStepGLBServer = 0;
    public static final int ConnectStatusStepGLBTrRequest = 1;

    public static final int ConnectStatusStepTRServer = 2;
    public static final int ConnectStatusStepVERSION = 3;
    public static final int ConnectStatusStepASSET = 4;
    public static final int ConnectStatusStepASSETDownload = 5;
    public static final int ConnectStatusStepPUSH = 6;
    public static final int COUNT_FINAL_STEP = 5;

    private int m_currentStepIndex = ConnectStatusStepGLBServer;

    public boolean isFirstConnect;

    public void initStep() {
        m_currentStepIndex = ConnectStatusStepGLBServer;
        isFirstConnect = true;

        MainInterface.SERVER_TR_IP = "";
        MainInterface.SERVER_ASSET_IP = "";
    }

    public boolean isFinished() {
        return m_currentStepIndex >= COUNT_FINAL_STEP;
    }

    public int getCurrentStep() {
        return m_currentStepIndex;
    }

    public void setCurrentStep(int step) {
        m_currentStepIndex = step;
    }

    public void setNextStep() {
        m_currentStepIndex++;
    }

    public void setBeforeStep() {
        m_currentStepIndex--;
    }
}
