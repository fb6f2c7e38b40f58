/*
 * Swallows each touch event whose device id is zero or negative, returning false instead of
 * passing it on to the activity's views.
 */
package com.alnolia.biotp.safe;

import android.app.Activity;
import android.view.MotionEvent;

public abstract class SafeActivity extends Activity {
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        if (motionevent.getDeviceId() > 0)
            return super.dispatchTouchEvent(motionevent);
        else
            return false;
    }
}
