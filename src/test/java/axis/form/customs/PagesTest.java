package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
}
