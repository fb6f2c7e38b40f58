package axis.core.wizard;

import android.os.Handler;
import android.os.Message;

import axis.session.define.SessionCallbacks;

/**
 * Engine-side watcher of the network for a socket session: ConnectivityReceiver drops the
 * connection when the network type changes and reports it to the handler (23 down, 2 closed, 24 up).
 */
public class axWizard {
    public int networkType = 0;
    public boolean connected = false;
    public final axConnection connection;
    private final Handler handler;

    /** The session's connection as the receiver drives it. */
    public static class axConnection {
        private final SessionCallbacks session;

        axConnection(SessionCallbacks session) {
            this.session = session;
        }

        public void close() {
            session.close();
        }

        public void setState(int state) {
            session.setStatus(state);
        }
    }

    public axWizard(SessionCallbacks session, Handler handler) {
        this.connection = new axConnection(session);
        this.handler = handler;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void sendEvent(int what, Object obj, int arg1, int arg2) {
        handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
    }
}
