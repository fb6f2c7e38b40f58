package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import axis.core.view.axView;
import axis.custom.ScreenHost;
import axis.form.objects.axLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pager of a shipped form shows its FormNames as pages and tells the script when the page
 * changes; the super view stacks the sub-forms its script names.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void pagerPagesThroughItsFormsAndSuperViewStacksItsSubForms() throws Exception {
        axView view = host.load("PAGES");
        AxViewPager pager = (AxViewPager) view.getObject("pager");
        assertEquals(2, pager.lu_getSize());
        assertTrue(pager.lu_navigate(1));
        ScreenHost.idle();
        assertEquals(1, pager.lu_getCurr());
        assertFalse(pager.lu_checkNavigate(1));
        assertEquals("page changed", ((axLabel) view.getObject("lblPage")).lu_gettext());

        AxSuperView stack = (AxSuperView) view.getObject("stack");
        stack.lu_setSubForms("STOCKROW|STOCKTILE\t60");
        ScreenHost.idle();
        assertEquals(2, ((ViewGroup) ScreenHost.field(stack, "m_mainView")).getChildCount());
    }
}
