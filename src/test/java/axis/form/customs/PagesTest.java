package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import axis.common.fmProperties;
import axis.core.view.axView;
import axis.core.view.axEventView;
import axis.custom.Screens;
import axis.form.customs.pager.AxViewPagerAdapter;
import axis.form.customs.pager.AxViewPagerItem;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import com.elvafen.main.RunningApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * PAGES in the running app: the pager shows its FormNames as pages, filled with the last viewed
 * stock, inside its place with its dots below, and tells the script when a swipe changes the
 * page; the super view stacks the sub-forms the script names on load.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class PagesTest {
    /** The first output of the form shown in that view (a page or a stacked sub-form). */
    static String firstOutput(View page) {
        axEventView shown = RunningApp.find(page, axEventView.class);
        axView form = shown == null ? null : ReflectionHelpers.getField(shown, "formView");
        return form == null ? "" : ((axOutput) form.getObject("OUTPUT0")).lu_gettext();
    }

    @Test
    public void pagerPagesThroughItsFilledFormsAndSuperViewStacksItsSubForms() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.openFromAllMenu("PAGES");
            axView view = RunningApp.shown("PAGES");
            AxViewPager pager = (AxViewPager) view.getObject("pager");
            assertEquals(2, pager.lu_getSize());
            androidx.viewpager.widget.ViewPager pages = ReflectionHelpers.getField(pager, "m_viewPager");
            LinearLayout dots = ReflectionHelpers.getField(pager, "m_indiBar");
            List<AxViewPagerItem> items = ((AxViewPagerAdapter) pages.getAdapter()).m_items;
            RunningApp.until(() -> pages.getHeight() > 0 && firstOutput(items.get(0)).startsWith("VCG"));
            // the pager and its dots below it lie within the pager's place
            assertTrue(pages.getBottom() < dots.getBottom() && dots.getBottom() <= pager.getView().getHeight());
            assertTrue(dots.getHeight() > 0 && pages.getLeft() >= 0 && pages.getRight() <= pager.getView().getWidth());
            Screens.shot("pages");

            // the user's swipe to the next page
            pages.setCurrentItem(1, false);
            axLabel label = (axLabel) view.getObject("lblPage");
            RunningApp.until(() -> "page changed".equals(label.lu_gettext()));
            assertEquals(1, pager.lu_getCurr());
            assertFalse(pager.lu_checkNavigate(1));
            assertEquals("VCG", firstOutput(items.get(1)));

            ViewGroup stack = ReflectionHelpers.getField(view.getObject("stack"), "m_mainView");
            RunningApp.until(() -> stack.getChildCount() == 2 && firstOutput(stack.getChildAt(1)).equals("VCG"));
        }
    }

    /** A finger's touch at (x, y), or two fingers' at (x, y) and (x2, y); the second is pointer 1. */
    private static MotionEvent touch(long downTime, int action, float x, float y, float... x2) {
        int count = x2.length + 1;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = i == 0 ? x : x2[i - 1];
            places[i].y = y;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void superViewTakesADragThatASecondFingerJoinsAndLeaves() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.openFromAllMenu("PAGES");
            axView view = RunningApp.shown("PAGES");
            View stack = ((AxSuperView) view.getObject("stack")).getView();
            RunningApp.until(() -> stack.getHeight() > 0);
            int[] at = new int[2];
            stack.getLocationInWindow(at);
            float x = at[0] + stack.getWidth() / 2f;
            float y = at[1] + stack.getHeight() / 2f;
            View window = app.activity.getWindow().getDecorView();
            long down = SystemClock.uptimeMillis();
            // the user drags the stack sideways, touches it with a second finger and lifts that one
            assertTrue(window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x, y)));
            window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x - 100, y));
            window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 100, y, x + 50));
            window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 100, y, x + 50));
            // the first finger drags on and lifts
            window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x - 150, y));
            window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, x - 150, y));
        }
    }

    /** A pager whose data turns auto paging on and gives no AutoDuration keeps its first page a while, then turns to the next. */
    @Test
    public void autoPagingWithoutADurationKeepsEachPageAWhile() throws Exception {
        try (RunningApp app = new RunningApp()) {
            fmProperties.foLayoutProperties props = new fmProperties.foLayoutProperties();
            props.m_rect = new Rect(0, 0, 360, 220);
            props.m_data = "PageWidth=360:PageHeight=200:FormNames=STOCKROW,STOCKTILE:AutoPaging=1";
            AxViewPager pager = new AxViewPager(app.activity, props, props.m_rect);
            try {
                ViewPager pages = ReflectionHelpers.getField(pager, "m_viewPager");
                int[] turns = {0};
                pages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        turns[0]++;
                    }
                });
                Thread.sleep(300);
                ShadowLooper.idleMainLooper();
                assertEquals(0, turns[0]);
                RunningApp.until(() -> pages.getCurrentItem() == 1);
            } finally {
                pager.free();
            }
        }
    }

    /** The form shown on a pager page, or "". */
    private static String formOn(View page) {
        axEventView shown = RunningApp.find(page, axEventView.class);
        axView form = shown == null ? null : ReflectionHelpers.getField(shown, "formView");
        return form == null ? "" : form.getFormName();
    }

    /** The script gives the pager new forms: its first page then shows the first new form, not the old one. */
    @Test
    public void pagerShowsTheFormsItsScriptSets() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.openFromAllMenu("PAGES");
            axView view = RunningApp.shown("PAGES");
            ViewPager pages = ReflectionHelpers.getField(view.getObject("pager"), "m_viewPager");
            List<AxViewPagerItem> items = ((AxViewPagerAdapter) pages.getAdapter()).m_items;
            RunningApp.until(() -> formOn(items.get(0)).equals("STOCKROW"));
            view.runScript("pager.CallVoidMethod(pager, 'lu_setForms', 'SI', 2, 'STOCKTILE,STOCKROW', 0)");
            ShadowLooper.idleMainLooper();
            assertEquals("STOCKTILE", formOn(items.get(0)));
        }
    }

    @Test
    public void superViewTellsRootOfADragWhenTheFingerLifts() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.openFromAllMenu("PAGES");
            axView view = RunningApp.shown("PAGES");
            View stack = ((AxSuperView) view.getObject("stack")).getView();
            RunningApp.until(() -> stack.getHeight() > 0);
            axView root = RunningApp.view(1);
            root.runScript("function dec_triggerOnScroll(form) lblHeader.text = 'stack scrolled' end");
            int[] at = new int[2];
            stack.getLocationInWindow(at);
            float x = at[0] + stack.getWidth() / 2f;
            float y = at[1] + stack.getHeight() / 2f;
            View window = app.activity.getWindow().getDecorView();
            long down = SystemClock.uptimeMillis();
            // the user drags the stack sideways and lifts the finger
            window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x, y));
            window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x - 100, y));
            window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, x - 100, y));
            assertEquals("stack scrolled", ((axLabel) root.getObject("lblHeader")).lu_gettext());
        }
    }
}
