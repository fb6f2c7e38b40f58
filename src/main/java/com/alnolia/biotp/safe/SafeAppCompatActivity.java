/*
 * Same filter for the AppCompat base: a touch event whose device id is zero or below is never
 * dispatched and is reported as unhandled.
 */
package com.alnolia.biotp.safe;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

public class SafeAppCompatActivity extends AppCompatActivity {
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        if (motionevent.getDeviceId() > 0)
            return super.dispatchTouchEvent(motionevent);
        else
            return false;
    }
}
