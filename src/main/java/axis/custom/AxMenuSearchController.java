/*
 * Builds a flat list of every menu from the main interface, filters it by the text in the form's
 * search edit, and shows the matches in the form's list view through one reused adapter. A
 * "refreshList" method call (event 4) reloads the flat list from all categories and re-runs the
 * filter. Edit event 104 re-runs the filter on each text change. Tapping a row sends that menu's
 * index to the form script "onClickStock", and touching the list takes focus away from the edit.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLanguage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.search.AxMenuSearchListAdapter;
import axis.form.customs.AxListView;
import axis.form.define.AxisForm;
import axis.form.objects.axEdit;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;
import com.elvafen.menu.MenuInfo;
import com.elvafen.menu.MenuParser;

import java.util.ArrayList;

public class AxMenuSearchController extends AxCommonController implements piAxisFormListener {

    private final int COLOR_DIVIDER = (int) AxisColor.getColor(93);

    private final String MTD_NAME_REFRESH_LIST = "refreshList";
    private final String MARKET_TYPE_ALL = "0";
    private final String MARKET_TYPE_HSX = "1";
    private final String MARKET_TYPE_HNX = "2";
    private final String MARKET_TYPE_UPCOM = "3";
    private final String MARKET_TYPE_CW = "4";
    private final String MARKET_TYPE_FU = "5";
    private final String OBJ_NAME_EDIT_SEARCH = "etSearch";
    private final String OBJ_NAME_CUSTOM_LISTVIEW = "ctListView";

    private MainInterface.piAxisMain m_mainInterface = null;

    private axEdit m_editSearch = null;
    /**
     * Every menu from all categories, rebuilt by refreshList; it starts empty, so a search before
     * the first refresh finds nothing.
     */
    private ArrayList<MenuInfo> m_menuList = null;
    /**
     * Current filter result. It is created on the first search and then cleared and refilled,
     * never replaced, and row positions in the list view index into it.
     */
    private ArrayList<MenuInfo> m_searchedMenuList = null;
    private AxListView m_listView = null;
    private AxMenuSearchListAdapter m_adapter = null;
    private AdapterView.OnItemClickListener m_itemClickListener = null;

    private String m_searchStr = "";
    /**
     * Lower-case copy of the search text, used for case-insensitive matching and handed to the
     * adapter with the raw text.
     */
    private String m_sLowerStr = null;

    public AxMenuSearchController(Context _context, AxisFormInterface _formInterface) {
        super(_context, _formInterface);

        m_mainInterface = MainActivity.getMainInterface();
        m_menuList = new ArrayList<>();

        // Must run before initialize, which dereferences m_listView and m_editSearch.
        getFormObjects();
        initialize();
    }

    private void initialize() {
        m_itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the tapped row's menu number goes to the form's script
                m_formInterface.m_FormInterface.runScript("onClickStock", m_searchedMenuList.get(position).index);
            }
        };

        m_listView.setDividerHeight(0);
        // The click handler looks up m_searchedMenuList by row position, so the adapter must show
        // that list in the same order.
        m_listView.lu_setOnClickListener(m_itemClickListener);
        m_listView.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears focus from the search edit whenever the list is touched; returning false
                // still lets the list scroll and handle clicks.
                m_editSearch.lu_clearFocus();
                return false;
            }
        });
    }

    private void getFormObjects() {
        m_editSearch = (axEdit) m_formInterface.m_FormInterface.getObject(OBJ_NAME_EDIT_SEARCH);
        m_listView = (AxListView) m_formInterface.m_FormInterface.getObject(OBJ_NAME_CUSTOM_LISTVIEW);

        // The listener is a field initializer, so it already exists when the constructor body
        // reaches this call.
        m_editSearch.setOnObjectEventListener(m_objectListener);
    }

    private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {
        @Override
        public void closeView(int formID, ViewGroup parentView) {
        }

        @Override
        public int createView(Rect rect, ViewGroup parentView) {
            return 0;
        }

        @Override
        public Object getObject(String objectName) {
            return null;
        }

        @Override
        public boolean getWait() {
            return false;
        }

        @Override
        public boolean attachForm(int formID, String formName) {
            return false;
        }

        @Override
        public Message OnObject(Message msg, Object formInterface) {
            // Event 104 from the search edit triggers a fresh filter and adapter update; any other
            // message is ignored, and null is returned either way.
            if (msg.what == 104) {
                searchMenu();
                notifyDataChanged();
                return null;
            }

            return null;
        }
    };

    @Override
    public void onRecv(int what, Message msg) {
        switch (what) {
            case 4:
                AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
                // args.m_obj[0] holds the method name and args.m_obj[1] its string argument.
                if (((String) args.m_obj[0]).equals(MTD_NAME_REFRESH_LIST))
                    refreshList((String) args.m_obj[1]);
                break;
            case 5:
                if (m_adapter != null)
                    m_adapter.free();
                break;
        }

    }

    /**
     * Flattens categories in order: two categories holding 3 and 2 menus give 5 entries, the first
     * category's menus first.
     */
    private void refreshList(String startIdx) {
        m_menuList.clear();
        ArrayList<MenuParser.MenuCategory> categories = m_mainInterface.getMenus();

        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < categories.get(i).menus.size(); j++) {
                m_menuList.add(categories.get(i).menus.get(j));
            }
        }

        // searchMenu overwrites both strings straight away with the edit's current text.
        m_searchStr = "";
        m_sLowerStr = "";

        searchMenu();
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        if (m_adapter == null) {
            // The first call builds the adapter from the list view's form item layout name and
            // size and attaches it; later calls only push the new data and search strings.
            m_adapter = new AxMenuSearchListAdapter(m_context, 0, m_searchedMenuList, m_searchStr, m_sLowerStr, m_formInterface);
            m_adapter.setListViewItem(m_listView.m_formViewName, m_listView.m_formViewWidth, m_listView.m_formViewHeight);
            m_listView.lu_setAdapter(m_adapter);
        } else {
            m_adapter.updateDataSet(m_searchedMenuList, m_searchStr, m_sLowerStr);
        }
    }

    private void searchMenu() {
        m_searchStr = m_editSearch.lu_gettext();
        m_sLowerStr = m_searchStr.toLowerCase();
        if (m_searchedMenuList != null)
            m_searchedMenuList.clear();
        else
            m_searchedMenuList = new ArrayList<>();

        // Empty or whitespace-only text shows every menu in flat-list order.
        if (!m_searchStr.trim().equals("")) {
            // Trimmed text maps to a keyword id, and that id gives the menus tagged with the
            // keyword.
            int searchId = m_mainInterface.getKeyWordsID(m_searchStr.trim());
            ArrayList<MenuInfo> listSearch = m_mainInterface.getMenusByKeyWords(searchId);

            for (int i = 0; i < m_menuList.size(); i++) {
                // Matching uses the translated name and category but the untrimmed search text,
                // e.g. "ord" matches "Order list", while "ord " matches only through the keyword
                // fallback.
                String name = AxisLanguage.translate(m_menuList.get(i).name).toLowerCase();
                String category = AxisLanguage.translate(m_menuList.get(i).category).toLowerCase();
                if (name.contains(m_sLowerStr) || category.contains(m_sLowerStr)) {
                    m_searchedMenuList.add(m_menuList.get(i));
                } else {
                    // fall back to menus matched by keyword
                    for (int j = 0; j < listSearch.size(); j++) {
                        // Keyword matches compare raw, untranslated names, and the break adds each
                        // menu at most once.
                        if (m_menuList.get(i).name.equals(listSearch.get(j).name)) {
                            m_searchedMenuList.add(m_menuList.get(i));
                            break;
                        }
                    }
                }
            }
        } else {
            // A shallow clone, so the same MenuInfo objects appear in both lists.
            m_searchedMenuList.addAll((ArrayList<MenuInfo>) m_menuList.clone());
        }
    }

}
