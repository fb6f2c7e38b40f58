/*
 * Keeps one lazily created socket per manager and stamps each outgoing TR with this manager's tran
 * code and session. Socket events come back through the listener methods and are forwarded to
 * onDisconnect and onReceiveTR, which are empty here for subclasses to override.
 */
package com.elvafen.push.socket;

public class AxisAnyTimeMgr implements AxisAnyTimeSocket.SocketEventListener {
    /**
     * These fields are static, so calling setServerIp on any manager changes the target for all of
     * them.
     */
    private static String m_strServerIP = "";
    private static int m_nPort;

    public AxisAnyTimeSocket m_pSocket = null;

    private int m_nSess = 0;

    private String m_strTranCode = "";

    public AxisAnyTimeMgr() {
    }

    public AxisAnyTimeMgr(int nSess, String strTranCode) {
        m_strTranCode = strTranCode;
        m_nSess = nSess;
    }

    //TR 전송....
    public boolean sendTR(DataHeader pData) {
        pData.strTranCode = m_strTranCode;
        // Only the low 8 bits of the session number are kept.
        pData.byteSess = (byte) m_nSess;

        if (!isConnected()) {
            // A failed connect closes and drops the socket, fires onDisconnect and returns false;
            // a true result only means the data was handed to the socket.
            if (!socketConnect()) {
                onSocketDisconnect();
                return false;
            }
        }

        if (m_pSocket != null)
            m_pSocket.sendTr(pData);

        return true;
    }

    public void setServerIp(String ip, int port) {
        m_strServerIP = ip;
        m_nPort = port;
    }

    public boolean isConnected() {
        if (m_pSocket == null)
            return false;
        return m_pSocket.isConnected();
    }

    public boolean socketConnect() {
        if (m_pSocket == null)
            m_pSocket = new AxisAnyTimeSocket(this);

        m_pSocket.setServerInfo(m_strServerIP, m_nPort);
        return m_pSocket.connect();
    }

    public void socketClose() {
        if (m_pSocket != null)
            m_pSocket.close();

        // Clearing the reference makes the next socketConnect build a new socket.
        m_pSocket = null;
    }

    //연결 해제
    @Override
    public void onSocketDisconnect() {
        socketClose();
        onDisconnect();
    }

    //TR 수신
    @Override
    public void onSocketReceive(DataHeader pData) {
        onReceiveTR(pData);
    }

    public void onDisconnect() {

    }

    public void onReceiveTR(DataHeader pData) {

    }

}
