/*
 * Turns horizontal flings on an axEventView into swipe notifications for its form view. The
 * GestureDetector owned by axEventView calls these callbacks, and only onFling acts: it writes the
 * fling's start and end points, divided by the view's xRatio and yRatio, into the form's m_meSx to
 * m_meEy fields, then calls formView.onSwipe(). Every callback returns false.
 */
package axis.core.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ViewGestureListener implements GestureDetector.OnGestureListener {

	final axEventView eventView;

	ViewGestureListener(axEventView view) {
		eventView = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		// A fling that drifts more than 250 pixels vertically is never treated as a swipe,
		// whatever its horizontal travel.
		if (Math.abs(e1.getY() - e2.getY()) > 250)
			return false;

		// A horizontal swipe in either direction stores its scaled start and end points on the form
		if (((e1.getX() - e2.getX()) > 120) && (Math.abs(velocityX) > 200)) {
			// Pixels become form units by division, e.g. x 300 with xRatio 1.5 stores 200; the
			// fields are written before onSwipe so its handler can read them.
			eventView.formView.form.m_meSx = (int) (e1.getX() / eventView.formView.xRatio);
			eventView.formView.form.m_meSy = (int) (e1.getY() / eventView.formView.yRatio);
			eventView.formView.form.m_meEx = (int) (e2.getX() / eventView.formView.xRatio);
			eventView.formView.form.m_meEy = (int) (e2.getY() / eventView.formView.yRatio);
			eventView.formView.onSwipe();
		} else if (((e2.getX() - e1.getX()) > 120) && (Math.abs(velocityX) > 200)) {
			eventView.formView.form.m_meSx = (int) (e1.getX() / eventView.formView.xRatio);
			eventView.formView.form.m_meSy = (int) (e1.getY() / eventView.formView.yRatio);
			eventView.formView.form.m_meEx = (int) (e2.getX() / eventView.formView.xRatio);
			eventView.formView.form.m_meEy = (int) (e2.getY() / eventView.formView.yRatio);
			eventView.formView.onSwipe();
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
