/*
 * Backs a stock-code search form. A "refreshList" run-method call from the form script loads a
 * sorted code list for a market type and filters it by the search edit's text. The filtered list
 * goes to a single adapter on the list view. Search-text events from the edit rerun the filter,
 * and every edit event pushes the current list to the adapter. Tapping a row sends that row's code
 * to the form script. The constructor's call order matters: the listeners are registered, then the
 * form objects are fetched, then `initialize` uses those objects.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLanguage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.search.AxCodeSearchListAdapter;
import axis.custom.search.AxCodeSearchRowView;
import axis.form.customs.AxListView;
import axis.form.define.AxisForm;
import axis.form.objects.axEdit;

import com.elvafen.code.CodeInfo;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;

public class AxCodeSearchView implements piAxisFormListener {

    /**
     * Divider color looked up once per instance; the list itself is drawn with a zero divider
     * height.
     */
    private final int COLOR_DIVIDER = (int)AxisColor.getColor(93L);

    private final String MTD_NAME_REFRESH_LIST = "refreshList";

    /**
     * Market-type values the form script passes to `refreshList`; any other string falls through
     * to the all-stocks branch.
     */
    private final String MARKET_TYPE_ALL          = "0";
    private final String MARKET_TYPE_HSX          = "1";
    private final String MARKET_TYPE_HNX          = "2";
    private final String MARKET_TYPE_UPCOM        = "3";
    private final String MARKET_TYPE_FU           = "4";
    private final String MARKET_TYPE_CW           = "5";
    private final String MARKET_TYPE_ETF          = "6";

    private final String OBJ_NAME_EDIT_SEARCH       = "etSearch";
    private final String OBJ_NAME_CUSTOM_LISTVIEW   = "ctListView";

    private Context                     m_context           = null;
    private AxisFormInterface           m_formInterface     = null;
    private MainInterface.piAxisMain    m_mainInterface     = null;

    private axEdit                          m_editSearch        = null;
    /**
     * Full sorted list for the current market; it is only assigned by `refreshList`.
     */
    private ArrayList<CodeInfo>             m_codeList          = null;
    /**
     * List handed to the adapter; `searchStock` either refills it in place or replaces it with a
     * clone.
     */
    private ArrayList<CodeInfo>             m_searchedList      = null;
    private ArrayList<CodeInfo>             m_historyCodeList   = null;
    /**
     * Number of history rows placed at the top of `m_searchedList`, 0 to 5, passed to the adapter
     * so it can tell those rows apart.
     */
    private int                             m_historySize       = 0;
    private AxListView                      m_listView          = null;
    private AxCodeSearchListAdapter m_adapter           = null;
    private AdapterView.OnItemClickListener m_itemClickListener = null;

    private String  m_searchStr         = "";
    private String  m_sLowerStr         = null;


    public AxCodeSearchView(Context object, AxisFormInterface fInterface){
        m_context           = object;
        m_formInterface     = fInterface;
        m_mainInterface     = MainActivity.getMainInterface();

        setFormListeners();
        getFormObjects();
        initialize();
    }


    private void initialize(){
        m_searchedList = new ArrayList<CodeInfo>();

        m_itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only real result rows carry a code; other row views are ignored.
                if (view instanceof AxCodeSearchRowView) {
                    AxCodeSearchRowView item = (AxCodeSearchRowView) view;
                    m_formInterface.m_FormInterface.runScript("onClickStock", item.getCode());
                }
            }
        };

        m_listView.setDividerHeight(0);
        m_listView.lu_setOnClickListener(m_itemClickListener);
        // Any touch on the list drops focus from the search edit; returning false lets the list
        // still handle the scroll or click.
        m_listView.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                m_editSearch.lu_clearFocus();
                return false;
            }
        });
    }


    private void getFormObjects(){
        // Object names must match the form definition, or these casts get null or the wrong type.
        m_editSearch = (axEdit) m_formInterface.m_FormInterface.getObject(OBJ_NAME_EDIT_SEARCH);
        m_listView = (AxListView) m_formInterface.m_FormInterface.getObject(OBJ_NAME_CUSTOM_LISTVIEW);

        // Edit events drive filtering through `m_objectListener`, declared below.
        m_editSearch.setOnObjectEventListener(m_objectListener);
    }


    private void setFormListeners(){
        m_formInterface.m_Listener = this;
        m_formInterface.setListener("RUNMETHOD_LISTENER");
    }


    @Override
    public void onRecv(int type, Message msg) {
        switch (type){
            // run-method event from the form script
            case 4:
                AxisEvents.evArgs event = (AxisEvents.evArgs) msg.obj;
                String mtd_name = (String) event.m_obj[0];

                // `m_obj[0]` is the method name and `m_obj[1]` its market-type argument.
                if      (mtd_name.equals(MTD_NAME_REFRESH_LIST))    refreshList((String)event.m_obj[1]);
                break;
        }
    }


    private void refreshList(String mType){
        // Every specific market gets an empty history list, so only the default branch can add the
        // "Recent view" and "All symbols" header rows.
        if      (mType.equals(MARKET_TYPE_HSX))     {m_codeList = m_mainInterface.getCodeList().getSortCodeData(3);    m_historyCodeList = new ArrayList<CodeInfo>();}
        else if (mType.equals(MARKET_TYPE_HNX))     {m_codeList = m_mainInterface.getCodeList().getSortCodeData(4);    m_historyCodeList = new ArrayList<CodeInfo>();}
        else if (mType.equals(MARKET_TYPE_UPCOM))   {m_codeList = m_mainInterface.getCodeList().getSortCodeData(5);    m_historyCodeList = new ArrayList<CodeInfo>();}
        else if (mType.equals(MARKET_TYPE_CW))      {m_codeList = m_mainInterface.getCodeList().getSortCodeData(6);    m_historyCodeList = new ArrayList<CodeInfo>();}
        else if (mType.equals(MARKET_TYPE_FU))      {m_codeList = m_mainInterface.getCodeList().getSortCodeData(7);    m_historyCodeList = new ArrayList<CodeInfo>();}
        else if (mType.equals(MARKET_TYPE_ETF))     {m_codeList = m_mainInterface.getCodeList().getSortCodeData(8);    m_historyCodeList = new ArrayList<CodeInfo>();}
        else
        {
            m_codeList = m_mainInterface.getCodeList().getSortCodeData(0); // all stocks
            m_historyCodeList = m_mainInterface.getCodeHistoryList().getCodeInfoHistroyList(0); // 0: default order
        }

        // These resets are overwritten by `searchStock`, which rereads the edit, so any text still
        // in the edit keeps filtering the new list.
        m_searchStr     = "";
        m_sLowerStr     = "";
        m_historySize   = 0;

        searchStock();
        notifyDataChanged();
    }


    private void notifyDataChanged(){
        // The adapter is created once, on the first refresh; later calls reuse it and pass the new
        // list reference, since `searchStock` may have replaced it.
        if (((ListView)m_listView.getView()).getAdapter() == null){
            m_adapter = new AxCodeSearchListAdapter(m_context, 0, m_searchedList, m_searchStr, m_sLowerStr, m_formInterface);
            m_adapter.setHistorySize(m_historySize);
            m_listView.lu_setAdapter(m_adapter);
        }
        else{
            m_adapter.setHistorySize(m_historySize);
            m_adapter.updateDataSet(m_searchedList, m_searchStr, m_sLowerStr);
        }
    }


    private void searchStock(){
        m_searchStr = m_editSearch.lu_gettext();
        m_sLowerStr = m_searchStr.toLowerCase();
        m_historySize = 0;

        m_searchedList.clear();

        // Whitespace-only text counts as empty and shows the full list.
        if (!m_searchStr.trim().equals("")){
            for (int i = 0; i < m_codeList.size(); i++){
                // Code matches are inserted at index 0 and name-only matches appended, so code
                // hits come first in reverse source order. Example: source ACB, BID, VCB and query
                // "cb" gives VCB, ACB.
                if (m_codeList.get(i).strCode.toLowerCase().contains(m_sLowerStr)) m_searchedList.add(0, m_codeList.get(i));
                else if (m_codeList.get(i).strCodeName.toLowerCase().contains(m_sLowerStr)) m_searchedList.add(m_codeList.get(i));
            }
        }
        else
        {
            // A clone keeps the header and history rows out of `m_codeList`.
            m_searchedList = (ArrayList<CodeInfo>)m_codeList.clone();
            CodeInfo allSymbolCode;
            CodeInfo recentViewCode;
            if(m_historyCodeList.size()>0)
            {
                allSymbolCode = new CodeInfo();
                // Header rows carry code "0" and a translated label instead of a real stock.
                allSymbolCode.strCode = "0";

                allSymbolCode.strCodeName = AxisLanguage.getInstance(m_context).translate("All symbols");
                // Inserts at index 0 build the top block in reverse. With seven history codes, the
                // final order is Recent view, h0..h4, All symbols, then the full list.
                m_searchedList.add(0, allSymbolCode);

                // at most five recent codes go on top
                m_historySize = m_historyCodeList.size() <= 5 ? m_historyCodeList.size() : 5;
                // The sublist comes from a clone of the history list, so the stored history list
                // is left unchanged.
                m_searchedList.addAll(0, ((ArrayList<CodeInfo>)(m_historyCodeList.clone())).subList(0, m_historySize));

                recentViewCode = new CodeInfo();
                recentViewCode.strCode = "0";

                recentViewCode.strCodeName = AxisLanguage.getInstance(m_context).translate("Recent view");
                m_searchedList.add(0, recentViewCode);
            }
        }
    }

    private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {
        @Override
        public boolean attachForm(int sHandle, String formname) {
            return false;
        }
        @Override
        public void closeView(int flag, ViewGroup view) {

        }
        @Override
        public int createView(Rect rect, ViewGroup view) {
            return 0;
        }
        @Override
        public Object getObject(String objName) {
            return null;
        }
        @Override
        public boolean getWait() {
            return false;
        }


        @Override
        public Message OnObject(Message msg, Object obj) {
            switch (msg.what){
                // search text changed
                case 104:
                    searchStock();
                    break;
            }
            // Runs for every event from the edit, not only text changes, so the adapter is
            // refreshed with the current list each time.
            notifyDataChanged();
            return null;
        }
    };
}
