package axis.custom;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import axis.agent.define.AxisAgent;
import axis.agent.define.piAxisAgent;
import axis.core.view.axView;
import axis.form.objects.axEdit;

import com.elvafen.main.RunningApp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

import org.robolectric.util.ReflectionHelpers;

/**
 * A user's steps in the running app (RunningApp) for the screens' tests: open a screen from the
 * all-menu, type into an edit as the keyboard does, tap a point of a view, and the screen as a
 * picture to look at and to read colours off.
 */
public final class Screens {
    /** The phone display the app's tests run on (Robolectric's default one is too small for the forms' fonts). */
    public static final String PHONE = "w360dp-h740dp-xhdpi";

    private Screens() {
    }

    /** Opens the screen from the all-menu and gives its form. */
    public static axView open(String form) throws InterruptedException {
        RunningApp.openFromAllMenu(form);
        return RunningApp.shown(form);
    }

    /** Types the text into the edit as the keyboard does (its text watcher raises the change events). */
    public static void type(axEdit edit, String text) {
        RunningApp.find(edit.getView(), EditText.class).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger down and up at (x, y) of the view; the clock then moves past the click guard. */
    public static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A finger at the middle of the view, sent to its window at the view's place (what covers it there takes it). */
    public static void tapInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /**
     * A finger down and up at the middle of the view as a price push comes, as a device takes a
     * touch between the looper's messages: the looper is held until the stand-in's next push waits
     * in it, and the touch is taken before the push or (afterPush) right after it, before what the
     * push posts (the tiles' updates) has run; a frame lays the window out after those, before a
     * reply the tap asks for comes.
     */
    public static void tapAsPushComes(View view, boolean afterPush) throws InterruptedException {
        AxisAgent agent = ReflectionHelpers.getField(RunningApp.main().getMainActivity(), "m_agent");
        for (long end = System.currentTimeMillis() + 10000; !agent.hasMessages(piAxisAgent.OnAgentEventListener.whatRTS); Thread.sleep(1)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no push");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        View window = view.getRootView();
        Handler looper = new Handler(Looper.getMainLooper());
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        Runnable tap = () -> {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            looper.post(() -> {
                window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
                window.layout(window.getLeft(), window.getTop(), window.getRight(), window.getBottom());
            });
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        };
        if (afterPush) {
            looper.post(tap);
        } else {
            tap.run();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The window as it shows now, written to target/NAME.png (in native graphics mode), and its picture. */
    public static Bitmap shot(String name) throws IOException {
        View window = RunningApp.main().getMainActivity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** The colour most drawn in that box of the picture. */
    public static int mostDrawn(Bitmap picture, Rect box) {
        HashMap<Integer, Integer> drawn = new HashMap<>();
        for (int y = box.top; y < box.bottom; y++)
            for (int x = box.left; x < box.right; x++)
                drawn.merge(picture.getPixel(x, y), 1, Integer::sum);
        return drawn.entrySet().stream().max((a, b) -> a.getValue() - b.getValue()).get().getKey();
    }

    /** The contrast ratio (1 to 21, as sRGB reckons it) of the colour, drawn at its opacity, on the opaque one behind. */
    public static double contrast(int color, int behind) {
        double alpha = (color >>> 24) / 255.0, a = 0, b = 0, w[] = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            int s = 16 - 8 * i;
            a += w[i] * linear((alpha * ((color >> s) & 0xff) + (1 - alpha) * ((behind >> s) & 0xff)) / 255);
            b += w[i] * linear(((behind >> s) & 0xff) / 255.0);
        }
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    private static double linear(double c) {
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
