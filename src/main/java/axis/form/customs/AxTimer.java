/*
 * Fires event code 103 on a schedule, a set number of times. setProperties reads Max, Delay and
 * Period from the layout data. lu_start starts a java.util.Timer whose task runs on the timer's
 * background thread; the task counts the tick, restarts or stops the timer, and posts a message to
 * m_pHandler, which calls onChangeEvent on the thread that created this object. lu_start, lu_stop
 * and the task all lock this object, so changes to the count and the timer never interleave.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AxTimer extends AxisForm {

	/**
	 * Message code posted by each tick and removed again in free.
	 */
	private static final int HANDLER_KEY_CHANGE_EVENT = 0x1;

	private Context m_pContext = null;
	private Rect m_Rect = null;

	private FrameLayout m_pFrameView = null;

	private Timer m_pTimer = null;
	/**
	 * Ticks since the last stop. lu_start does not reset it; only lu_stop does.
	 */
	private int m_nCount = 0;
	private int m_nMax = 0;
	private int m_nDelay = 1000;
	/**
	 * Delay and period are in milliseconds and both default to one second.
	 */
	private int m_nPeriod = 1000;

	private Handler m_pHandler = null;

	public AxTimer(Context con, fmProperties.foLayoutProperties prop, Rect r) {
		super(con, prop, r);

		m_pContext = con;
		m_Rect = r;

		setProperties(prop);

		// Delivers timer ticks to the main thread
		m_pHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case HANDLER_KEY_CHANGE_EVENT:
						onChangeEvent();
						break;

					default:
						break;
				}
			}
		};
	}

	// m_data holds "Key=Value" pairs separated by ':'; Delay and Period are in seconds
	private void setProperties(fmProperties.foLayoutProperties prop) {
		if(ObjectUtils.isStringExist(prop.m_data)) {
			try {
				String[] props = prop.m_data.split(":");

				for(int i = 0; i < props.length; i++) {
					String[] value = props[i].split("=");

					if(value.length > 1) {
						if( value[0].equals("Max")) {
							m_nMax = Integer.parseInt(value[1]);
						}
						else if( value[0].equals("Delay")) {
							// Fractional seconds are allowed: "Delay=1.5" gives 1500 ms.
							m_nDelay = (int)(Double.parseDouble(value[1]) * 1000);
						}
						else if( value[0].equals("Period")) {
							m_nPeriod = (int)(Double.parseDouble(value[1]) * 1000);
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void lu_start() {
		// Cancelling any running timer first keeps at most one timer active.
		if(m_pTimer != null) {
			m_pTimer.cancel();
			m_pTimer = null;
		}

		final Timer pTimer = new Timer();
		m_pTimer = pTimer;
		m_pTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (AxTimer.this) {
				// The task of a timer that was cancelled or replaced while it waited for the lock
				// drops its tick here.
				if(m_pTimer != pTimer)
					return;
				m_nCount++;

				// Each tick below Max restarts the timer, so the next tick comes after m_nDelay
				// again. With Max=3, ticks 1 and 2 restart and tick 3 stops and resets the count,
				// giving three events. With the default Max=0 the first tick stops, giving one
				// event.
				if(m_nCount < m_nMax)
					lu_start();
				else
					lu_stop();

				// Posted after the stop, so the last tick still reports.
				m_pHandler.sendEmptyMessage(HANDLER_KEY_CHANGE_EVENT);
				}
			}
		}, m_nDelay, m_nPeriod);
	}

	public synchronized void lu_stop() {
		if(m_pTimer != null) {
			m_pTimer.cancel();
			m_pTimer = null;
			m_nCount = 0;
		}
	}

	/**
	 * Takes whole seconds only: "2" gives 2000 ms, while "1.5" throws NumberFormatException. The
	 * new delay applies from the next lu_start.
	 */
	public void lu_setDelay(String pDelay) {
		if(pDelay != null && pDelay.trim().length() > 0)
			m_nDelay = Integer.parseInt(pDelay) * 1000;
	}

	private void onChangeEvent() {
		ObjectUtils.eventCall(this, 103);
	}

	@Override
	public void clear() {

	}

	@Override
	public void free() {
		lu_stop();
		// Removes queued tick messages so that no event fires after the timer is freed.
		m_pHandler.removeMessages(HANDLER_KEY_CHANGE_EVENT);
		m_pFrameView = null;
	}

	@Override
	public void pushData(String key) {

	}

	@Override
	public void reload() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public View getView() {
		return m_pFrameView;
	}

	@Override
	public void timeout(int ex) {

	}

	@Override
	public void pushItemData(String pData, int row, int col) {

	}

	@Override
	public Rect getRect(boolean type) {
		return null;
	}

	@Override
	public void setRect(Rect r) {

	}

	@Override
	public void setVisible(boolean bVisible) {

	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void setEnable(boolean bEnable) {

	}

	@Override
	public boolean isEnable() {
		return false;
	}

	@Override
	public void setLayout(Rect r, boolean bClipping) {

	}

	@Override
	public void setFocus() {

	}

	@Override
	public void setDomino() {

	}

	@Override
	public void setData(String data, boolean redraw) {

	}

	@Override
	public void setData(byte[] data, int nLen, int nKey) {

	}

	@Override
	public void setAllData(String data) {

	}

	@Override
	public void setItemData(String data, int row, int col, boolean redraw) {

	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public void setBackColor(long color) {

	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public void setTextColor(long color) {

	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public void setGridHeader(String data) {

	}

	@Override
	public void insert(int pRow, String data) {

	}

	@Override
	public String getData() {
		return null;
	}

	@Override
	public String getItemData(int row, int col) {
		return null;
	}

	@Override
	public String getGridHeader() {
		return null;
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public void remove(int row) {

	}

	@Override
	public void pushObject(String formName, ArrayList<AxisPush> tagList, AxisPush data) {

	}
}
