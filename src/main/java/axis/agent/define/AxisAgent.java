package axis.agent.define;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import axis.agent.wizard.AxisWizardSession;
import axis.common.util.axImageManager;
import axis.core.view.axView;
import axis.session.define.SessionCallbacks;

public class AxisAgent extends Handler implements piAxisAgent, SessionCallbacks.SocketSessionListener {
    // 에어리어 =========================================================================================================================================================
    private              Context                     m_context = null;
    /**
     * Static, so every AxisAgent instance shares one listener, and the last
     * setOnAgentEventListener call replaces it for all of them.
     */
    private static             OnAgentEventListener        m_onAgent = null;
    private AxisWizardSession   m_agent = null;

    // 생성자 =========================================================================================================================================================
    public AxisAgent(Context context) {
        // 구성 인자 설정
        m_context = context;
    }


    // 핸들러 이벤트 ====================================================================================================================================================
    @Override
    public void handleMessage(Message msg){
        // Ctrl 운용 처리
        if(m_onAgent != null) {
            // After the listener returns, msg.obj is cleared, so the listener must take what it
            // needs from obj before returning.
            m_onAgent.OnAgent(msg);
        }

        // 자원 해제 처리
        msg.obj = null;

        // 핸들러 처리기 복귀
        return;
    }

    public Object onAgent(Message msg) {
        Object ret = null;                                          // 리턴값 받음

        // Ctrl 운용 처리
        if(m_onAgent != null) {
            // This runs synchronously. The listener may put a result into msg.obj, which is
            // returned; with no listener the result is null.
            m_onAgent.OnAgent(msg);
            ret = msg.obj;
        }

        // 핸들러 처리기 복귀
        return ret;
    }

    /**
     * AXIS 서버와의 1:1 통신을 위한 AGENT조작용 함수(Method)
     * @param op        운용 구분 (wi_RUN / wi_WIZARD)
     * @param queryType 명령 코드
     * @param object    명령 데이터
     * @param param     추가 파라메터
     * @param channel   채널 번호
     */
    @Override
    public Object navigateAgent(int op, int queryType, Object object, int param, int channel) {
        // 에이젼트 분기 처리
        if(m_agent == null) {
            // Every call returns null until createAgent has run.
            return null;
        }

        // 운용 명령 처리
        switch(op) {
            // 실행 명령 처리 -----------------------------------------------------
            case wi_RUN : {
                // Codes that break out of this switch, and unknown codes, return null, so callers
                // cannot tell them apart by the result.
                switch(queryType) {
                    case loginAXIS: {
                        return m_agent.sendRequest((String)object, param, false, channel);

                    } case loginUSER: {
                        if(!m_agent.isActiveChannel(channel)) {
                            return false;
                        }

                        // 접속계정 인증 설정
                        m_agent.onIdle();
                        // The cast requires a byte[] for loginUSER, and the same object is then
                        // passed to logon.
                        m_agent.certifyIdentity((byte[])object, channel);
                        // set before the logon goes out: its reply is read on the socket's thread, and
                        // may come before logon returns
                        //  저장 변수 설정
                        m_agent.stage = AxisWizardSession.ConnStage.esSIGN;
                        if(!m_agent.logon(object, param, channel)) {
                            return false;
                        }
                        return true;
                    } case loginPASS: {
                        m_agent.postMessage(OnAgentEventListener.whatAXIS, null, 0, 0);

                        break;
                    } case closeAXIS: {
                        // 내부 변수 초기화
                        m_agent.onIdle();
                        // The encryptor is dropped before the reset, so the reset session starts
                        // without one.
                        m_agent.encryptor = null;
                        m_agent.resetSession(false, channel);

                        break;
                    } case loginAXISx: {
                        // 접속 채널 설정
                        if(!m_agent.sendRequest((String) object, param, false, channel)) {
                            return false;
                        }
                        // 채널 실행 전환
                        m_agent.setChannelStatus(channel, AxisWizardSession.ChannelState.ChannelStatus.cXEC);
                        // Unlike loginAXIS, the channel is also switched to cXEC, but only when
                        // the request was sent.
                        return true;

                    } case loginASSET: {
                        // This is the same request as loginAXIS with the third flag true;
                        // closeASSET resets with that flag true as well.
                        return m_agent.sendRequest((String) object, param, true, channel);

                    } case closeASSET: {
                        Log.d("axis", "closeAsset");
                        m_agent.resetSession(true, channel);

                        break;
                    } case loginTR: {
                        m_agent.logonTrx = (String)object;
                        break;

                    // 기타 분기 --------------------------------------------------
                    } default : {
                        break;
                    }
                }
                break;

            // 위저드 설정 처리 ----------------------------------------------------
            } case wi_WIZARD: {
                switch(queryType) {
                    case setRTS: {
                        m_agent.setRts(channel);
                        break;
                    } case setROOT: {
                        // 홈 경로 설정
                        m_agent.homePath = (String)object;
                        // The image manager is given the same home path as the session.
                        axImageManager.setHomePath(m_agent.homePath);
                        break;
                    } case setMain: {
                        // the host's object the form scripts reach as "main"
                        axView.setMainObject(object);
                        break;
                    } case setDevID: {
                        // 단말기 고유번호 설정
                        m_agent.deviceId = (String)object;
                        break;
                    } case getRcvTime: {
                        return m_agent.lastActivityTime;
                    } case setTRACE: {
                        // The trace level is taken from the channel argument, not from param.
                        m_agent.traceFlags = channel;
                        break;

                    // 기타 로직 설정 ---------------------------------------------
                    } default : {
                        break;
                    }
                }
                break;
            }
        }
        // 복귀 설정
        return null;
    }

    @Override
    public boolean createAgent() {
        // 에어리어 복원
        if(m_agent != null) {
            m_agent.close();
            m_agent = null;
        }

        // 에어리어 복원
        m_agent = new AxisWizardSession(m_context, this);

        // This object is registered for socket stream events, which OnStream forwards to the
        // session.
        m_agent.socketSession.setListener(this);

        // 리턴값 복원
        return true;
    }

    @Override
    public boolean deleteAgent() {
        // 에이젼트 제거
        m_agent.close();

        // 복귀 설정
        return false;
    }

    @Override
    public boolean sendPacket(String method, int channel, byte[] iBuffer, int iSize, int iLength, int sequence){
        if(m_agent == null) {
            return false;
        }
       // Returns false when there is no session. The other overload also passes op and gives null
       // to sendPacketEx.
       return m_agent.sendPacket(30, channel, method, iBuffer, iSize, iLength, sequence);
    }

    @Override
    public boolean sendPacket(int op, String method, int channel, byte[] iBuffer, int iSize, int iLength, int sequence){
        if(m_agent == null) {
            return false;
        }
        return m_agent.sendPacketEx(op, 30, channel, method, iBuffer, iSize, iLength, null, sequence);
    }

    @Override
    public void setOnAgentEventListener(OnAgentEventListener onAgent) {
        // 리스너 설정
        m_onAgent = onAgent;
    }

    // 세션 스트림 이벤트를 에이젼트로 전달
    @Override
    public void OnStream(int op, Object object, int channel, int err) {
        // This assumes createAgent has run, because that is where this object is registered as the
        // socket listener.
        m_agent.onEvent(op, object, channel, err);
    }




}
