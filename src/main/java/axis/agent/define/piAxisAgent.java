/*
 * Declares how a host drives the agent, together with the integer codes it passes. Callers
 * register an OnAgentEventListener, create the agent, then call navigateAgent with an operation
 * group and a query code, and send payloads through sendPacket. Code values repeat between groups
 * because navigateAgent reads a query code only within the group chosen by op.
 */
package axis.agent.define;

import android.os.Message;

public interface piAxisAgent {
    public static final int ssMASTER	= 0;
    // Interfaces
    // ==========================================================================================================================

    // 이벤트 등록------------------------------------------------------------------------------------------------------------
    void setOnAgentEventListener(OnAgentEventListener onAixeAgent);

    /**
     * Receives agent events as Message objects; AxisAgent keeps one listener in a static field
     * shared by all its instances and clears msg.obj after the call in handleMessage.
     */
    interface OnAgentEventListener{
        public static final int		WT_HIDE	     = 0;
        public static final int		WT_SHOW	     = 1;

        // 알람 종류 -----------------------------------------------------
        public static final int		ERR_TOAST = 0;
        public static final int		ERR_MSGBOX = 1;

        /**
         * Values for Message.what that tell the listener which event arrived, for instance
         * whatNETDOWN when the device loses its active network.
         */
        public static final int whatAXIS        = 4;
        public static final int whatOPEN        = 1;
        public static final int whatCLOSE       = 2;
        public static final int whatSTAT        = 6;
        public static final int whatERROR       = 5;
        public static final int whatRUN         = 3;
        public static final int whatTRX         = 16;
        public static final int whatRTS         = 36;
        public static final int whatARM         = 20;
        public static final int whatPUSH        = 17;
        public static final int whatNOTICE      = 18;
        public static final int whatNICK        = 19;
        public static final int whatEXIT         = 7;
        public static final int whatNEW          = 32;
        public static final int whatPREV        = 34;
        public static final int whatORNT        = 35;
        public static final int whatREN         = 33;
        public static final int whatLOGINWAIT   = 65;
        /**
         * Resolves to 64, one below whatLOGINWAIT.
         */
        public static final int whatWAIT        = whatLOGINWAIT - 1;
        public static final int whatTIMEOUT     = 22;
        public static final int whatDLG         = 21;
        public static final int whatNETDOWN     = 23;
        public static final int whatNETUP       = 24;
        public static final int whatSKEY         = 80;

        void OnAgent(Message msg);
    }

    /**
     * Query codes read under wi_RUN: loginAXIS, loginAXISx and loginASSET send a request on the
     * given channel, and loginAXISx also marks that channel as executing once the request
     * succeeds.
     */
    int loginAXIS = 1;

    int loginAXISx = 5;

    int loginUSER = 2;
    int loginPASS = 3;

    /**
     * AXIS 세션 종료
     */
    int closeAXIS = 4;

    int loginASSET = 6;
    /**
     * AXIS 와의 통신세션 파기 요청
     */
    int closeASSET = 7;

    int setSKEY = 7;

    int loginDONE = 8;

    int getCA = 6;

    int loginTR = 9;

    int pushData = 9;

    int getDESC = 8;

    int setFONT = 5;

    int setPAL = 3;

    int setFDC = 2;

    int getFDC = 1;

    int fdcVISIBLE = 16;

    int fdcRECT    = 32;
    /**
     * 홈 경로 설정
     */
    int setROOT = 16;

    int setCode = 17;

    /**
     * 단말기 고유번호 설정
     */
    int setDevID = 18;

    int setCloud = 19;

    int setMain = 20;

    /**
     * Operation groups for navigateAgent's op argument; any other value makes it return null
     * without acting.
     */
    int wi_RUN     = 1;

    int wi_WIZARD  = 2;
    /**
     * 수신 시각 조회
     */
    int getRcvTime = 21;

    int setRTS = 11;

    int rtsON = 2;

    int evValue = 32;

    // 운용변수 설정---------------------------------------------------------------------------------------------------------
    int eventDEV = 4;

    int fdcFALSE = 0;

    int fdcTRUE = 1;

    int setTRACE = 153;

    int hasPOPUP = 12;

    int popData = 10;

    int trON = 1;

    // 인터페이스 설정-------------------------------------------------------------------------------------------------------
    /**
     * AXIS Agent 생성
      */
    boolean createAgent()	;

    /**
     * AXIS Agent 제거
     * @return boolean
     */
    boolean deleteAgent()	;

    /**
     * In AxisAgent this returns a Boolean for the login queries, the last activity time for
     * getRcvTime, and null for every other code or when no session exists.
     */
    Object navigateAgent(int op, int queryType, Object object, int param, int channel);

    /**
     * AxisAgent forwards both overloads to the session with a fixed 30 as an extra argument, and
     * returns false when no session exists.
     */
    boolean sendPacket(String address, int headerSize, byte[] uBuff, int ulen, int nextSequence, int remainSize);

    boolean sendPacket(int kind, String address, int headerSize, byte[] uBuff, int ulen, int nextSequence, int remainSize);

}
