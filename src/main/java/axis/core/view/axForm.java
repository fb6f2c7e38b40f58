/*
 * Script-facing form object whose lu_ methods mostly forward to the owning axView, plus state that
 * scripts read back. The swipe coordinates are written directly by the gesture listener, and the
 * lu_setme setters leave them unchanged. Scroll methods convert script units to view pixels by
 * multiplying by the shared layout's width or height ratio, and divide on the way back. Visibility
 * is cached in m_visibility so a repeated request with the same value does nothing.
 */
package axis.core.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ScrollView;

import axis.common.AxisLayout;

public class axForm {

	/**
	 * Swipe start and end in form units, set by ViewGestureListener just before onSwipe.
	 */
	public int m_meSx = 0;
	public int m_meSy = 0;
	public int m_meEx = 0;
	public int m_meEy = 0;
	/**
	 * Only stored and returned through lu_setOnSend and lu_getOnSend; nothing here acts on it.
	 */
	public boolean m_onSend;
	public boolean m_visibility = true;

	/**
	 * Targets for lu_getFormName: 1 means the main form, and any other value, including targetAll,
	 * falls back to this form.
	 */
	public static final int targetTHIS = 0;
	public static final int targetMAIN = 1;
	public static final int targetAll = 2;

	private axView m_view;

	public axForm(axView view) {
		m_view = view;
	}

	public void lu_runScript(String funcName, String params) {
		// Builds call text, e.g. funcName init with params abc runs init("abc").
		m_view.runScript(String.format("%s(\"%s\")", funcName, params));
	}

	public void lu_close() {
		m_view.close();
	}

	public void lu_clear() {
		m_view.clear();
	}

	public int lu_getmeStartX() {
		return m_meSx;
	}

	public int lu_getmeStartY() {
		return m_meSy;
	}

	public int lu_getmeEndX() {
		return m_meEx;
	}

	public int lu_getmeEndY() {
		return m_meEy;
	}

	public void lu_setmeEndX(int x) {
	}

	public void lu_setmeEndY(int y) {
	}

	public void lu_setmeStartY(int y) {
	}

	public void lu_setmeStartX(int x) {
	}

	public void lu_changeForm(String formName) {
		m_view.changeForm(formName, false);
	}

	public void lu_send(long key, String data) {
		// Data is upper-cased before sending, e.g. ab goes out as AB; key is narrowed to int and
		// index 0 is used.
		data = data.toUpperCase();
		m_view.send((int) key, data, 0);
	}

	public void lu_send2(long key, String data, int index) {
		data = data.toUpperCase();
		m_view.send((int) key, data, index);
	}

	public String lu_getFormName(long target) {
		String name = "";

		switch ((int) target) {
		case axForm.targetMAIN:
			// getParentView(true) yields the main view, which is cast to axView to read its name.
			name = ((axView) m_view.getParentView(true)).getFormName();
			break;
		case axForm.targetTHIS:
		default:
			name = m_view.getFormName();
			break;
		}

		return name;
	}

	public Object lu_getParent() {
		// getParentView(false) yields the direct parent; the script gets that parent's form
		// object, not its view.
		axView parent = (axView) m_view.getParentView(false);
		return parent.form;
	}

	public Object lu_getMain() {
		axView parent = (axView) m_view.getParentView(true);
		return parent.form;
	}

	public Object lu_getObject(String objectName) {
		return m_view.getObject(objectName);
	}

	public void lu_setOnSend(boolean enable) {
		m_onSend = enable;
	}

	public boolean lu_getOnSend() {
		return m_onSend;
	}

	public int lu_getAbsCoord(String name, int side) {
		return m_view.getAbsCoord(name, side);
	}

	public void lu_setAnimation(int duration, int startDelay, int type) {
		m_view.setAnimation(duration, startDelay, type);
	}

	public void lu_commitAnimation(Object view, long duration, int index, String parentObj) {
		m_view.commitAnimation(view, duration, index, parentObj);
	}

	public View getView() {
		return m_view.getView();
	}

	public void lu_setvisible(boolean visibility) {
		// Returning early on an unchanged value keeps setFormVisibility from being called again
		// for the same state.
		if (visibility == m_visibility)
			return;

		int vis = View.VISIBLE;

		if (visibility)
			vis = View.VISIBLE;
		else
			vis = View.INVISIBLE;

		m_view.setFormVisibility(vis);
		m_visibility = visibility;
	}

	public boolean lu_getvisible() {
		return m_visibility;
	}

	public void lu_triggerAndRun(int message_id, String formName, String func_id, String arg1, String arg2) {
		// A null or empty formName or a null func_id drops the request with no error.
		if (formName != null && func_id != null && (formName.length() > 0)) {
			m_view.triggerAndRun(message_id, formName, func_id, arg1, arg2);
		}
	}

	public void lu_messageBoxAndRun(int message_id, int buttonFlag, String msg, String title, String func, String arg1) {
		m_view.messageBoxAndRun(message_id, buttonFlag, msg, title, func, arg1);
	}

	public void lu_setRtsOn(boolean enable) {
		m_view.setRtsOn(enable);
	}

	public void lu_runCustomMethod(String methodName, String methodPara) {
		m_view.formInterface.runMethod(methodName, methodPara);
	}

	public void lu_runParentObjectMethod(String methodName, String methodPara) {
		m_view.runParentObjectMethod(methodName, methodPara);
	}

	public void lu_setLayout(String layout) {
		m_view.setLayout(layout);
	}

	public void lu_setDefaultLayout() {
		m_view.setLayout("default");
	}

	public void lu_setscrollX(int x) {
		// E.g. x 100 with width ratio 1.5 scrolls to pixel 150; the vertical scroll is reset to 0.
		float lx = (float) x * AxisLayout.sharedLayout().getWidthRatio();
		m_view.getView().scrollTo((int) lx, 0);
	}

	public int lu_getscrollX() {
		// Inverse of lu_setscrollX: pixel 150 with ratio 1.5 reads back as 100, truncated toward
		// zero.
		float lx = m_view.getView().getScrollX() / AxisLayout.sharedLayout().getWidthRatio();
		return (int) lx;
	}

	public void lu_setscrollY(int y) {
		float ly = (float) y * AxisLayout.sharedLayout().getHeightRatio();
		// The horizontal scroll is reset to 0 here, just as lu_setscrollX resets vertical.
		m_view.getView().scrollTo(0, (int) ly);
	}

	public int lu_getscrollY() {
		float ly = m_view.getView().getScrollY() / AxisLayout.sharedLayout().getHeightRatio();
		return (int) ly;
	}

	public void lu_smoothScrollX(int x, boolean smooth) {
		if (smooth) {
			float lx = (float) x * AxisLayout.sharedLayout().getWidthRatio();
			ScrollView sv = (ScrollView) m_view.getView();
			// Animates the scrollX property to the target; the form view must be a ScrollView or
			// the cast throws.
			ObjectAnimator.ofInt(sv, "scrollX", (int) lx).start();
		} else {
			lu_setscrollX(x);
		}
	}

	public void lu_smoothScrollY(int y, boolean smooth) {
		if (smooth) {
			float ly = (float) y * AxisLayout.sharedLayout().getHeightRatio();
			ScrollView sv = (ScrollView) m_view.getView();
			// Smooth scrolling also resets x to 0, matching lu_setscrollY.
			sv.smoothScrollTo(0, (int) ly);
		} else {
			lu_setscrollY(y);
		}
	}

	public void lu_restoreView() {
		m_view.restoreView();
	}
}
