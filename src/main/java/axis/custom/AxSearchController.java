/*
 * Runs a combined stock-code and menu search for a form. refreshList loads the sorted code list
 * and flattens the menu categories. onSearch filters both with the edit box text.
 * notifyDataChanged sends the first three hits of each as tab-separated records to the form
 * scripts "dec_stockSearch" and "dec_menuSearch". Run-method commands arrive in onRecv, and names
 * not handled here go to the superclass. m_codeList stays null until refreshList runs, so it must
 * run before a search with non-empty text. An object listener holds a variant of the same filter
 * for message 104.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLanguage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.search.AxCodeSearchListAdapter;
import axis.custom.search.AxCodeSearchRowView;
import axis.custom.search.AxMenuSearchListAdapter;
import axis.form.customs.AxListView;
import axis.form.customs.AxSuperView;
import axis.form.define.AxisForm;
import axis.form.objects.axEdit;
import axis.form.objects.axGridEx;

import com.elvafen.code.CodeInfo;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;
import com.elvafen.menu.MenuInfo;
import com.elvafen.menu.MenuParser;

import java.util.ArrayList;

public class AxSearchController extends AxCommonController implements piAxisFormListener {

    private final int COLOR_DIVIDER = (int) AxisColor.getColor(93);
    /**
     * Method names matched against the first argument of a run-method event in onRecv.
     */
    private final String MTD_NAME_REFRESH_LIST = "refreshList";
    private final String MTD_NAME_ON_SEARCH = "onSearch";
    private final String MARKET_TYPE_ALL = "0";
    private final String MARKET_TYPE_HSX = "1";
    private final String MARKET_TYPE_HNX = "2";
    private final String MARKET_TYPE_UPCOM = "3";
    private final String MARKET_TYPE_CW = "4";
    private final String MARKET_TYPE_FU = "5";
    /**
     * Of these names, getFormObjects looks up only superview and etSearch.
     */
    private final String OBJ_NAME_SUPERVIEW = "superview";
    private final String OBJ_NAME_EDIT_SEARCH = "etSearch";
    private final String OBJ_NAME_CUSTOM_LISTVIEW = "ctListView";
    private final String OBJ_NAME_MENU_CUSTOM_LISTVIEW = "ctLVMenu";
    private final String OBJ_NAME_GRIDEX_STOCK = "gxStockList";
    private final String OBJ_NAME_GRIDEX_MENU = "gxMenuList";
    private final String OBJ_NAME_GRIDEX_NEWS = "gxNewsList";

    private MainInterface.piAxisMain m_mainInterface = null;

    private axEdit m_editSearch = null;
    private axGridEx m_gxStockList = null;
    private axGridEx m_gxMenuList = null;
    private axGridEx m_gxNewsList = null;

    /**
     * m_codeList is set by refreshList. The searched lists are cleared in place, but at times they
     * are also replaced by a clone or a history list, so references to them can go stale.
     */
    private ArrayList<CodeInfo> m_codeList = null;
    private ArrayList<CodeInfo> m_searchedList = null;
    private ArrayList<MenuInfo> m_menuList = null;
    private ArrayList<MenuInfo> m_searchedMenuList = null;

    private AxSuperView m_superView = null;
    private AxListView m_listView = null;
    private AxListView m_menuListView = null;

    private AxCodeSearchListAdapter m_adapter = null;
    private AxMenuSearchListAdapter m_menuAdapter = null;

    private AdapterView.OnItemClickListener m_itemClickListener = null;

    /**
     * The raw search text and its lowercase form, used for matching that ignores case.
     */
    private String m_searchStr = "";
    private String m_sLowerStr = null;

    //----------------------------------------------------------------------------------------------
    public AxSearchController(Context context, AxisFormInterface pInterface) {
        super(context, pInterface);

        //--- Interface
        m_mainInterface = MainActivity.getMainInterface();

        m_menuList = new ArrayList<>();
        m_searchedList = new ArrayList<>();
        m_searchedMenuList = new ArrayList<>();

        getFormObjects();
        initialize();
    }

    //----------------------------------------------------------------------------------------------
    private void initialize() {
        // Passes the clicked row's code to the form script "onClickStock"; the row view must be an
        // AxCodeSearchRowView.
        m_itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_formInterface.m_FormInterface.runScript("onClickStock", ((AxCodeSearchRowView) view).getCode());
            }
        };
    }

    //----------------------------------------------------------------------------------------------
    private void getFormObjects() {
        m_superView = (AxSuperView) m_formInterface.m_FormInterface.getObject(OBJ_NAME_SUPERVIEW);
        m_editSearch = (axEdit) m_formInterface.m_FormInterface.getObject(OBJ_NAME_EDIT_SEARCH);
    }

    //----------------------------------------------------------------------------------------------
    private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {
        @Override
        public boolean getWait() { return false; }

        @Override
        public boolean attachForm(int formID, String formName) { return false; }

        @Override
        public Object getObject(String strObj) {
            return null;
        }

        @Override
        public Message OnObject(Message msg, Object o) {
            System.out.println("KKKKKKKKKKKKKKKKKKK " + msg.what);
            switch (msg.what) {
                // Same stock filter as onSearch, but empty text restores a clone of the full code
                // list instead of the history, and menus match on the translated name only.
                case 104:
                    m_searchStr = m_editSearch.lu_gettext();
                    m_sLowerStr = m_searchStr.toLowerCase();
                    m_searchedList.clear();
                    m_searchedMenuList.clear();

                    if (!m_searchStr.trim().equals("")) {
                        for (int i = 0; i < m_codeList.size(); i++) {
                            if (m_codeList.get(i).strCode.toLowerCase().contains(m_sLowerStr)) {
                                // Code matches are inserted at the front and name matches
                                // appended, so code matches rank first. For example, codes AAA and
                                // ABB searched with "a" end up as ABB, then AAA.
                                m_searchedList.add(0, m_codeList.get(i));
                            } else if (m_codeList.get(i).strCodeName.toLowerCase().contains(m_sLowerStr)) {
                                m_searchedList.add(m_codeList.get(i));
                            }
                        }
                    } else {
                        // A shallow copy replaces the list object, so the full list itself is
                        // never cleared by the next search.
                        m_searchedList = (ArrayList<CodeInfo>) m_codeList.clone();
                    }

                    if (!m_searchStr.trim().equals("")) {
                        for (int i = 0; i < m_menuList.size(); i++) {
                            if (AxisLanguage.translate(m_menuList.get(i).name).toLowerCase().contains(m_sLowerStr)) {
                                m_searchedMenuList.add(0, m_menuList.get(i));
                            } else if (AxisLanguage.translate(m_menuList.get(i).name).toLowerCase().contains(m_sLowerStr)) {
                                m_searchedMenuList.add(m_menuList.get(i));
                            }
                        }
                    } else {
                        m_searchedMenuList = (ArrayList<MenuInfo>) m_menuList.clone();
                    }
                    notifyDataChanged();
                    break;
            }

            return null;
        }

        @Override
        public int createView(Rect rect, ViewGroup container) {
            return 0;
        }

        @Override
        public void closeView(int viewKey, ViewGroup container) {
        }
    };

    //----------------------------------------------------------------------------------------------
    @Override
    public void onRecv(int cmdType, Message smsg) {
        // Only cmdType 4 is handled; other method names are passed to the superclass.
        switch (cmdType) {
            case 4:
                AxisEvents.evArgs arg = (AxisEvents.evArgs) smsg.obj;
                String strMtd = (String) arg.m_obj[0];
                if (strMtd.equals(MTD_NAME_REFRESH_LIST)) {
                    refreshList();
                } else if (strMtd.equals(MTD_NAME_ON_SEARCH)) {
                    onSearch();
                } else {
                    super.onRecv(cmdType, smsg);
                }
                break;
        }
    }

    //----------------------------------------------------------------------------------------------
    private void refreshList() {
        // Replaces the code list with sort 0 from the main interface's code data.
        m_codeList = m_mainInterface.getCodeList().getSortCodeData(0);

        m_menuList.clear();

        // Flattens every category's menus, in order, into one list, after clearing it so repeat
        // refreshes don't duplicate entries.
        ArrayList<MenuParser.MenuCategory> menuCategories = m_mainInterface.getMenus();
        for (int i = 0; i < menuCategories.size(); i++) {
            for (int j = 0; j < menuCategories.get(i).menus.size(); j++) {
                m_menuList.add(menuCategories.get(i).menus.get(j));
            }
        }

        // onSearch reads the edit box again, so these reset values are overwritten at once.
        m_searchStr = "";
        m_sLowerStr = "";

        onSearch();
    }

    //----------------------------------------------------------------------------------------------
    private void notifyDataChanged() {
        // Builds up to three records shaped "market|code|name", with a tab only between records.
        // Two hits give "r1\tr2", five hits give "r1\tr2\tr3", and none sends an empty string.
        String value = "";

        // Stock search results
        for (int i = 0; i < 3; i++) {
            if (i < m_searchedList.size()) {
                value += m_searchedList.get(i).strMarket + "|" + m_searchedList.get(i).strCode + "|" + m_searchedList.get(i).strCodeName;

                // No tab is added after the last record or after the third.
                if (i != m_searchedList.size() - 1 && i != 2) {
                    value += "\t";
                }
            }
        }

        m_formInterface.m_FormInterface.runScript("dec_stockSearch", value);

        // Menu search results
        value = "";
        for (int i = 0; i < 3; i++) {
            if (i < m_searchedMenuList.size()) {
                // Menu records are shaped "name|category|index", joined by the same tab rule.
                value += m_searchedMenuList.get(i).name + "|" + m_searchedMenuList.get(i).category + "|" + m_searchedMenuList.get(i).index;

                if (i != m_searchedMenuList.size() - 1 && i != 2) {
                    value += "\t";
                }
            }
        }

        m_formInterface.m_FormInterface.runScript("dec_menuSearch", value);
    }

    //----------------------------------------------------------------------------------------------
    private void onSearch() {
        // Code matches rank ahead of name matches, as in the object listener.
        m_searchStr = m_editSearch.lu_gettext();
        m_sLowerStr = m_searchStr.toLowerCase();
        m_searchedList.clear();
        m_searchedMenuList.clear();

        if (!m_searchStr.trim().equals("")) {
            for (int i = 0; i < m_codeList.size(); i++) {
                if (m_codeList.get(i).strCode.toLowerCase().contains(m_sLowerStr)) {
                    m_searchedList.add(0, m_codeList.get(i));
                } else if (m_codeList.get(i).strCodeName.toLowerCase().contains(m_sLowerStr)) {
                    m_searchedList.add(m_codeList.get(i));
                }
            }
        } else {
            // With empty text, the stock result is the code history list instead of all codes.
            m_searchedList = m_mainInterface.getCodeHistoryList().getCodeInfoHistroyList(0);
        }

        if (!m_searchStr.trim().equals("")) {
            // A menu is included when its translated name or category contains the text, or when
            // its name equals the name of any menu tied to the text's keyword ID. The order of
            // m_menuList is kept.
            int keyWordsID = m_mainInterface.getKeyWordsID(m_searchStr.trim());
            ArrayList<MenuInfo> menuList = m_mainInterface.getMenusByKeyWords(keyWordsID);
            String strEn = null;
            String strVi = null;

            for (int i = 0; i < m_menuList.size(); i++) {
                strEn = AxisLanguage.translate((m_menuList.get(i).name)).toLowerCase();
                strVi = AxisLanguage.translate(m_menuList.get(i).category).toLowerCase();

                if (strEn.contains(m_sLowerStr) || strVi.contains(m_sLowerStr)) {
                    m_searchedMenuList.add(m_menuList.get(i));
                } else {
                    for (int j = 0; j < menuList.size(); j++) {
                        if (m_menuList.get(i).name.equals(menuList.get(j).name)) {
                            m_searchedMenuList.add(m_menuList.get(i));
                            break;
                        }
                    }
                }
            }
        } else {
            // With empty text, every menu is listed, as a shallow copy.
            m_searchedMenuList = (ArrayList<MenuInfo>) m_menuList.clone();
        }

        notifyDataChanged();
    }
}
