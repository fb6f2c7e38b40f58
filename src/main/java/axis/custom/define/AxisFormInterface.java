/*
 * Tracks which named listeners a form has turned on, keeping a bit mask and a name-to-state map in
 * step. setListener sets the matching fi_* bit and records the name with 1, and removeListener
 * clears the bit and records 0. free empties and drops the map, then calls onRecv(5, null) on
 * m_Listener. The nested interface lists the form operations that callers reach through
 * m_FormInterface, for example runScript from the search list adapters.
 */
package axis.custom.define;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class AxisFormInterface {
    public static final String PUSH_LISTENER = "PUSH_LISTENER";
    public static final String STREAM_LISTENER = "STREAM_LISTENER";
    public static final String FMEVENT_LISTENER = "FMEVENT_LISTENER";
    public static final String RUNMETHOD_LISTENER = "RUNMETHOD_LISTENER";
    public static final String NOTICE_LISTENER = "NOTICE_LISTENER";
    public static final String FORMEVENT_LISTENER = "FORMEVENT_LISTENER";

    /**
     * Each flag is its own bit, so several can be on at once; STREAM and NOTICE together give 0x01
     * | 0x10 = 0x11.
     */
    public static final int fi_STREAM_ON = 0x01;
    public static final int fi_PUSH_ON = 0x02;
    public static final int fi_FMEVENT_ON = 0x04;
    public static final int fi_RUNMETHOD_ON = 0x08;
    public static final int fi_NOTICE_ON = 0x10;
    public static final int fi_FORMEVENT_ON = 0x20;

    /**
     * Bit mask made of the fi_* flags, starting with none on.
     */
    public int LISTENER_FLAG = 0;

    public piAxisFormInterface m_FormInterface = null;
    public piAxisFormListener m_Listener = null;
    /**
     * Holds 1 for a name while it is on and 0 after removal, so removed names stay in the map
     * instead of being deleted.
     */
    public HashMap<String, Integer> m_ListenerList = null;

    /**
     * 생성자 (생성자 설정)
     */
    public AxisFormInterface() {
        m_ListenerList = new HashMap<>();
    }

    /**
     * 리스너 설정
     *
     * @param listenerName 리스너 이름
     */
    public void setListener(String listenerName) {
        // An empty name is ignored; a null name throws NullPointerException here.
        if (listenerName.length() <= 0) {
            return;
        }

        if (STREAM_LISTENER.equals(listenerName)) {
            LISTENER_FLAG |= fi_STREAM_ON;
        } else if(PUSH_LISTENER.equals(listenerName)) {
            LISTENER_FLAG |= fi_PUSH_ON;
        } else if(FMEVENT_LISTENER.equals(listenerName)) {
            LISTENER_FLAG |= fi_FMEVENT_ON;
        } else if(RUNMETHOD_LISTENER.equals(listenerName)) {
            LISTENER_FLAG |= fi_RUNMETHOD_ON;
        } else if(NOTICE_LISTENER.equals(listenerName)) {
            LISTENER_FLAG |= fi_NOTICE_ON;
        } else if(FORMEVENT_LISTENER.equals(listenerName)) {
            LISTENER_FLAG |= fi_FORMEVENT_ON;
        }

        // Names that match no constant are still recorded with 1 even though no bit changes;
        // calling this twice with the same name leaves the same state.
        m_ListenerList.put(listenerName, 1);
    }

    /**
     * 리스너 삭제
     *
     * @param listenerName 리스너 이름
     */
    public void removeListener(String listenerName) {
        if (listenerName.length() <= 0) {
            return;
        }

        if (STREAM_LISTENER.equals(listenerName)) {
            // ANDing with the complement clears just that bit; 0x11 & ~0x01 gives 0x10.
            LISTENER_FLAG &= (~fi_STREAM_ON);
        } else if(PUSH_LISTENER.equals(listenerName)) {
            LISTENER_FLAG &= (~fi_PUSH_ON);
        } else if(FMEVENT_LISTENER.equals(listenerName)) {
            LISTENER_FLAG &= (~fi_FMEVENT_ON);
        } else if(RUNMETHOD_LISTENER.equals(listenerName)) {
            LISTENER_FLAG &= (~fi_RUNMETHOD_ON);
        } else if(NOTICE_LISTENER.equals(listenerName)) {
            LISTENER_FLAG &= (~fi_NOTICE_ON);
        } else if(FORMEVENT_LISTENER.equals(listenerName)) {
            LISTENER_FLAG &= (~fi_FORMEVENT_ON);
        }

        // Unknown names are also recorded, with 0.
        m_ListenerList.put(listenerName, 0);
    }

    /**
     * 인터페이스 해제
     *
     */
    public void free() {
        // The map is set to null here, so setListener and removeListener must not be called after
        // free.
        m_ListenerList.clear();
        m_ListenerList = null;
        // m_Listener must be assigned before free is called, or this throws NullPointerException.
        m_Listener.onRecv(5, null);
    }

    /**
     * 인터페이스
     *
     */
    public static interface piAxisFormInterface {
        public Message OnMessage(Message msg);
        public Object getObject(String key);
        public void pushObj(String key, Object value);
        public Object popObj(String key);
        public void push(String key, String value);
        public String pop(String key);
        /**
         * The search adapters use this to pass row taps to the form as a method name plus one
         * string parameter.
         */
        public void runScript(String method, String param);
        public String getSubViewName(String key);
        public void changeSubView(String formName, String subViewName);
        public int createView(Rect rectRect, ViewGroup pViewGroup);
        public void closeView(int viewId, ViewGroup pViewGroup);
        public boolean attachForm(int type, String formId);
        public String getFormName();
        public View getFormView();
        public Activity getActivity();
        public void setFormEvent(String formId, int method);
    }
}
