package axis.custom.define;

import android.os.Message;

/**
 * Receives a form's callbacks: id 1 stream, 2 push, 3 form event, 4 run method, 6 timeout,
 * 7 notice.
 */
public interface piAxisFormListener
{
	void onRecv(int id, Message msg);
}
