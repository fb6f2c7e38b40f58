package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import axis.core.view.axView;
import axis.form.objects.axLabel;

import com.elvafen.main.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * PAGES in the running app: the pager shows its FormNames as pages and tells the script when a
 * swipe changes the page; the super view stacks the sub-forms the script names on load.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    @Test
    public void pagerPagesThroughItsFormsAndSuperViewStacksItsSubForms() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.openFromAllMenu("PAGES");
            axView view = RunningApp.shown("PAGES");
            AxViewPager pager = (AxViewPager) view.getObject("pager");
            assertEquals(2, pager.lu_getSize());
            // the user's swipe to the next page
            ReflectionHelpers.<androidx.viewpager.widget.ViewPager>getField(pager, "m_viewPager").setCurrentItem(1, false);
            axLabel label = (axLabel) view.getObject("lblPage");
            RunningApp.until(() -> "page changed".equals(label.lu_gettext()));
            assertEquals(1, pager.lu_getCurr());
            assertFalse(pager.lu_checkNavigate(1));

            ViewGroup stack = ReflectionHelpers.getField(view.getObject("stack"), "m_mainView");
            RunningApp.until(() -> stack.getChildCount() == 2);
        }
    }
}
