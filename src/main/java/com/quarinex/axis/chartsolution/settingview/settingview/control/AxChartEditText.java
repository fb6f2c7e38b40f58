/*
 * Extends EditText to follow the soft keyboard and the edit lifecycle. Touch-down saves the
 * current text; Back or an IME "none" action restores it when an edit listener is set, while Done
 * notifies that listener, and all three drop focus and hide the keyboard. Focus changes and layout
 * passes report the keyboard as shown or hidden to a keyboard listener, measuring its height as
 * the root view height minus the window's visible frame. The context must be an Activity, since
 * the window's decor view is read.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class AxChartEditText extends EditText implements TextView.OnEditorActionListener {

    /**
     * Text saved at the last touch-down, put back when an edit is cancelled.
     */
    private String before_value = "";
    private EditDataListener m_listener;
    private InputMethodManager im;

    /**
     * True while focused; layout passes report keyboard changes only while it is set.
     */
    private boolean flag = false;

    /**
     * Last positive gap between root height and visible frame height, kept even after the gap
     * returns to 0.
     */
    private int m_nKeypadHeight = 0;
    /**
     * Starts at the root height on the first layout pass and then holds the last reported state,
     * so repeats are skipped: root 2000 and visible 1200 give a gap of 800, which is reported as
     * shown and stored; a later pass with the same 800 gap reports nothing.
     */
    private int m_nRealScreenHeight = 0;

    private int m_nIndex;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public AxChartEditText(Context context) {
        super(context);
        im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        setOnEditorActionListener(this);
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect r = new Rect();
                    ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                    if (mListener != null)
                        mListener.showDummyView();

                    before_value = getText().toString();
                }
                // Returning false lets EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                if(m_nRealScreenHeight == 0)
                    m_nRealScreenHeight = getRootView().getHeight();

                if(getRootView().getHeight() - r.height() > 0)
                    m_nKeypadHeight = getRootView().getHeight() - r.height();

                if(mListener == null)
                    return;

                if(flag == false)
                    return;

                int nKeypadHeight = getRootView().getHeight() - r.height();

                if(m_nRealScreenHeight == nKeypadHeight)
                    return;
                else
                {
                    if (getRootView().getHeight() > r.height()) {
                        mListener.onKeyboardStateChange(m_nIndex, true, m_nKeypadHeight);
                        m_nRealScreenHeight = m_nKeypadHeight;
                    }
                    else if(getRootView().getHeight() <= r.height())
                    {
                        mListener.onKeyboardStateChange(m_nIndex, false, 0);
                        m_nRealScreenHeight = getRootView().getHeight();
                    }
                }
            }
        });
    }

    /**
     * Without a keyboard listener only the flag is updated; with one, gaining focus reports the
     * last known keypad height, which is 0 until a layout pass has seen a gap.
     */
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Rect r = new Rect();
        ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        if(mListener == null)
        {
            flag = gainFocus;
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            return;
        }

        if(gainFocus)
        {
            flag = true;
            mListener.onKeyboardStateChange(m_nIndex, true, m_nKeypadHeight);
        }
        else
        {
            flag = false;
            mListener.onKeyboardStateChange(m_nIndex, false, 0);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public OnKeyboardStateChangeListener mListener;
    public void setOnKeyboardStateChangeListener(OnKeyboardStateChangeListener listener)
    {
        mListener = listener;
    }

    public interface OnKeyboardStateChangeListener {
        void showDummyView();
        void onKeyboardStateChange(int nIndex, boolean bKeyboard, int nKeypadHeight);
    }

    public void setIndex(int nIndex) {
        m_nIndex = nIndex;
    }

    /**
     * Acts only on release of Back, then still passes the event on to the superclass.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(m_listener != null)
                setText(before_value);
            clearFocus();
            im.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            if(m_listener != null)
                m_listener.onAfterSetValue();
            clearFocus();
            im.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        else if(actionId == EditorInfo.IME_ACTION_NONE)
        {
            if(m_listener != null)
                setText(before_value);
            clearFocus();
            im.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        // Returning false leaves the editor's default action handling in place.
        return false;
    }

    public void setEditDataListener(EditDataListener listener) {
        m_listener = listener;
    }

    interface EditDataListener {
        void onBeforeSetValue();

        void onAfterSetValue();
    }

    public boolean getFlag() {
        return flag;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener from being registered twice, since the
        // constructor already added it to the same observer.
        getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        super.onDetachedFromWindow();
    }
}
