package axis.custom;

import android.widget.ListView;

import axis.core.view.axView;
import axis.custom.search.AxCodeSearchRowView;
import axis.form.customs.AxListView;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;

import com.elvafen.main.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stock search (CODESEARCH) narrows the code list to what the user types and picks the tapped stock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class AxCodeSearchViewTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void typingNarrowsTheListAndATapPicksTheStock() throws Exception {
        axView search = Screens.open("CODESEARCH");
        ListView list = (ListView) ((AxListView) search.getObject("ctListView")).getView();
        RunningApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5);

        Screens.type((axEdit) search.getObject("etSearch"), "bay");
        RunningApp.until(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1
                && "BBC".equals(((AxCodeSearchRowView) list.getChildAt(0)).getCode()));
        // the list's own click of the row (a finger's touch first takes the focus off the search edit, whose
        // events may refresh the list under it)
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        RunningApp.until(() -> "BBC".equals(((axLabel) search.getObject("lblPicked")).lu_gettext()));
    }
}
