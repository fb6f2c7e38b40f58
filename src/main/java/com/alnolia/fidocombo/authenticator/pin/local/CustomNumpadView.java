/*
 * Shows a ten-digit numeric keypad whose digit keys are put in a new random order each time the
 * view is built, and passes taps on to an activity as key events. The constructor loads the XML
 * keyboard and shuffles it, writing the digits into the key codes and labels of that single
 * keyboard object. Nothing reaches an activity until setActionListenerActivity attaches the
 * listener. Presses of the delete key also move the PIN entry cursor back, using the static
 * position and focus helper of PinVerificationActivity. The keyEnabled flag, set through
 * setEnabled, decides whether these events are acted on.
 */
package com.alnolia.fidocombo.authenticator.pin.local;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.List;
import java.util.Random;

public class CustomNumpadView extends KeyboardView {
    /**
     * Built once in the constructor and shuffled there, so every later setKeyboard call shows that
     * same shuffled layout.
     */
    Keyboard kb = null;
    CustomOnKeyboardActionListener keyListener;
    /**
     * Starts true; onKey and onPress check it before acting.
     */
    boolean keyEnabled = true;

    public CustomNumpadView(Context context, AttributeSet atts) {
        super(context, atts);
        // The layout is found by name at runtime, as the xml resource "keyboard" in the app's own
        // package.
        kb = new Keyboard(context, getResources().getIdentifier("keyboard", "xml", context.getPackageName()));
        setKeyLayout();
    }

    public BitmapDrawable toBitmapDrawable(Resources res, byte[] byteArray) {
        // byte[] --> BitmapDrawable
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return new BitmapDrawable(res, bitmap);
    }

    // Set 커스텀 리스너 및 키보드 설정
    public void setActionListenerActivity(Activity activty) {
        // Until this runs no listener is set, so taps on the keypad produce no events.
        keyListener = new CustomOnKeyboardActionListener(activty);
        setOnKeyboardActionListener(keyListener);
        setKeyboard(kb);
    }

    // Set 키보드 레이아웃 설정
    public void setKeyboardActivity(Activity activty) {
        // The activity argument is not used; this only sets the shuffled keyboard again and
        // attaches no listener.
        setKeyboard(kb);
    }

    // Set 키 레이아웃 설정
    public void setKeyLayout() {

        final int keypadNum = 10;
        int[] keypadLayout = new int[keypadNum];

        // 0~9 숫자로 초기화
        for (int i = 0; i < keypadNum; i++) {
            keypadLayout[i] = i;
        }

        Random r = new Random();
        // Each slot i is swapped with a random slot from 0 to 9, so the array is always still a
        // permutation of the digits 0 to 9.
        for (int i = 0; i < keypadNum; i++) {
            // 0~9 난수 발생
            int dest = r.nextInt(keypadNum);
            // swap
            int tmp = keypadLayout[dest];
            keypadLayout[dest] = keypadLayout[i];
            keypadLayout[i] = tmp;
            CustomLog.s("FIDO", "keypad custom : " + keypadNum);
        }

        // 키 코드는 숫자 + 7 (KEYCODE_0 == 7), 10번째 키는 건너뜀
        List<Keyboard.Key> keys = kb.getKeys();
        // Key indices 0 to 8 take layout[0] to layout[8]; for example, layout[2] = 5 gives key 2
        // the label "5" and the code 12 (KEYCODE_5).
        for (int i = 0; i < keypadNum - 1; i++) {
            keys.get(i).codes = new int[]{keypadLayout[i] + 7};
            keys.get(i).label = keypadLayout[i] + "";

        }
        // Key index 10 takes the last digit, layout[9], so the keyboard XML must define at least
        // 11 keys or get(10) throws.
        keys.get(keypadNum).codes = new int[]{keypadLayout[keypadNum - 1] + 7};
        keys.get(keypadNum).label = keypadLayout[keypadNum - 1] + "";

        return;
    }

    // 숫자 입력 Keypad Custom 처리
    private class CustomOnKeyboardActionListener implements OnKeyboardActionListener {
        Activity owner;

        public CustomOnKeyboardActionListener(Activity act) {
            owner = act;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            long eventTime = System.currentTimeMillis();
            // Only an ACTION_DOWN event is built; no matching ACTION_UP is ever sent to the
            // activity.
            KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            if (keyEnabled) {
                owner.dispatchKeyEvent(event);
            }
        }

        @Override
        public void onPress(int primaryCode) {
            // Enter is accepted but does nothing here.
            if (primaryCode == KeyEvent.KEYCODE_ENTER && keyEnabled) {
            } else if (primaryCode == KeyEvent.KEYCODE_DEL && keyEnabled) {
                //숫자 삭제
                if (PinVerificationActivity.num == 1) {
                    PinVerificationActivity.prevFocus(PinVerificationActivity.num);
                } else if (PinVerificationActivity.num == 2) {
                    PinVerificationActivity.prevFocus(PinVerificationActivity.num);
                    PinVerificationActivity.num = PinVerificationActivity.num - 1;
                } else if (PinVerificationActivity.num == 3) {
                    PinVerificationActivity.prevFocus(PinVerificationActivity.num);
                    PinVerificationActivity.num = PinVerificationActivity.num - 1;
                } else if (PinVerificationActivity.num == 4) {
                    PinVerificationActivity.prevFocus(PinVerificationActivity.num);
                    PinVerificationActivity.num = PinVerificationActivity.num - 1;
                } else if (PinVerificationActivity.num == 5) {
                    PinVerificationActivity.prevFocus(PinVerificationActivity.num);
                    PinVerificationActivity.num = PinVerificationActivity.num - 1;
                } else if (PinVerificationActivity.num == 6) {
                    PinVerificationActivity.prevFocus(PinVerificationActivity.num);
                    PinVerificationActivity.num = PinVerificationActivity.num - 1;
                }
            }

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }

    }

    /**
     * Returns the keypad's own flag, not the View enabled state.
     */
    public boolean getEnabled() {
        return keyEnabled;
    }

    @Override
    public void setEnabled(boolean keyEnabled) {
        // super.setEnabled is not called, so the View's own enabled state stays as it was; only
        // event dispatch and delete handling are switched.
        this.keyEnabled = keyEnabled;
    }

    @Override
    public boolean isInEditMode() {
        return true;

    }
}
