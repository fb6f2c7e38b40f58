/*
 * A clickable frame layout that feeds each touch it dispatches to a gesture detector, whose
 * ViewGestureListener reports horizontal swipes to the owning axView, and then passes the touch on
 * to normal dispatch.
 */
package axis.core.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class axEventView extends FrameLayout {

	static private final int SWIPE_DISTANCE = 120;
	static private final int SWIPE_VELOCITY = 200;
	static private final int SWIPE_OFFSET_LIMIT = 250;

	axView formView;

	GestureDetector.OnGestureListener listener = new ViewGestureListener(this);
	private GestureDetector detector = null;

	public axEventView(Context context, axView pView) {
		super(context);

		formView = pView;

		setClickable(true);

		detector = new GestureDetector(context, listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees the event first and its result is ignored, so child views still
		// receive every touch.
		detector.onTouchEvent(event);

		return super.dispatchTouchEvent(event);
	}
}
