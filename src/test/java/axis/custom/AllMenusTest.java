package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The all-menus screens: the new one lists tab/menuList.json's groups open under a "Menu" title, a
 * tap on a menu opens that menu and a tap on its group folds the group; the old one lists
 * tab/menuListOld.json's groups beside their menus and opens a tapped menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AllMenusTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
        host.answers.put("getMenuName", args -> "Home");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private static RecyclerView menus(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = menus(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheMenusAndOpensATappedOne() {
        axView view = host.load("ALLMENU");
        RecyclerView list = menus(view.getView());
        // the "Menu" title, the group "Main" and its menu 0100
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(2).performClick();
        assertEquals(100, host.calls("changeMenu").get(0)[1]);

        list.getChildAt(1).performClick();
        host.layout();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(host.calls("changeMenu").size() == 1);
    }

    @Test
    public void oldMenuListsGroupsBesideTheirMenus() {
        axView view = host.load("ALLMENUOLD");
        ViewGroup frame = (ViewGroup) view.getView();
        android.widget.ListView menus = (android.widget.ListView) frame.getChildAt(0);
        android.widget.ListView groups = (android.widget.ListView) frame.getChildAt(1);
        assertEquals(1, groups.getAdapter().getCount());
        // the group's divider, its menu 0100 and the closing row
        assertEquals(3, menus.getAdapter().getCount());
        menus.performItemClick(menus.getAdapter().getView(1, null, menus), 1, 1);
        assertEquals(100, host.calls("changeMenu").get(0)[1]);
    }
}
