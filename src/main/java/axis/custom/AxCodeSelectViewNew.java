/*
 * Runs a symbol-picker form. It finds its widgets by name, registers itself as the form listener,
 * and then acts on script method names passed to onRecv. refreshList loads the code list and the
 * recent-view history for the market chosen by the tab. setSelectList then builds the displayed
 * list with its header rows, and an adapter binds that list to the list view. Typing in the search
 * box filters the code list. Picked codes live in a static set that is mirrored into the
 * watch-list grid, and onClickComplete hands that set back to the form's script.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.search.AxCodeSelectListAdapterNew;
import axis.form.customs.AxListView;
import axis.form.define.AxisForm;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axGridEx;
import axis.form.objects.axTab;

import com.elvafen.code.CodeInfo;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AxCodeSelectViewNew implements piAxisFormListener{
	final private String OBJ_NAME_EDIT_SEARCH      = "etSearch";
	final private String OBJ_NAME_COMBO_MARKET     = "cbMarket";
	final private String OBJ_NAME_TAB_MARKET     = "tabMarket";
	final private String OBJ_NAME_CUSTOM_LISTVIEW  = "ctListView";
	final private String OBJ_NAME_GREX_WATCHLIST  = "grWatchList";

	final private String MTD_NAME_REFRESH_LIST     = "refreshList";
	final private String MTD_NAME_CLICK_COMPLETE   = "onClickComplete";
	final private String MTD_NAME_LOAD_WATCH_LIST   = "loadWatchList";
	final private String MTD_NAME_SHOW_MORE_HISTORY = "showMore";
    final private String MTD_NAME_SET_NUMBER_DISPLAY = "numberDisplay";

    private Context						m_context 				= null;
	private AxisFormInterface			m_formInterface 		= null;
	private MainInterface.piAxisMain	m_mainInterface			= null;

	private axEdit						m_editSearch 			= null;
	private axCombo 					m_cbMarket 					= null;
	private axTab 						m_tab 					= null;

	/**
	 * m_codeList is the sorted list for the current market and m_searchedList is what the adapter
	 * shows. Both stay null until refreshList runs, so the search handler and setSelectList rely
	 * on that call having happened first.
	 */
	private ArrayList<CodeInfo>			m_codeList				= null;
	private ArrayList<CodeInfo>			m_searchedList			= null;
	private ArrayList<CodeInfo>				m_historyCodeList		= null;

	private	AxListView					m_listView				= null;
	private AxCodeSelectListAdapterNew   m_adapter				= null;	//todo: them cac su kien

	private AxListView					m_historyListView		= null;
	private AxCodeSelectListAdapterNew   m_historyAdapter		= null;	//todo: them cac su kien

	/**
	 * Holds the raw search text and its lower-case copy; refreshList resets both to empty.
	 */
	private String                      m_searchStr = "";
	private String                      m_sLowerStr;

	/**
	 * Once showFullHistoryList sets this, no shown code clears it again, so later rebuilds list
	 * the whole history.
	 */
	private boolean						m_showFull = false;
	/**
	 * Caps how many history rows show before a "Show more" row. At the default of 0 the whole
	 * recent-view section is left out until the numberDisplay script call sets a positive value.
	 */
	private int 						m_noHistoryDisplay = 0;

	/**
	 * These fields are static, so every instance and the static add/delete helpers share one
	 * selection set and one grid; whichever instance was built last owns them.
	 */
	private static HashSet<String>  	m_hSelected;
	private static axGridEx  		    m_grWatchList;
	/**
	 * Each new instance replaces the shared set with an empty one, dropping earlier picks.
	 */
	private void initialize(){
	    m_hSelected = new HashSet<>();

    }

    /**
     * Grid rows are read from 1 to getValidRowCount() inclusive, using column 1 with whitespace
     * trimmed. The set ignores duplicates, so rows already present add nothing.
     */
    private void loadWatchList(){
        //load watches list
        for(int i = 1; i < m_grWatchList.getValidRowCount() + 1; i++){
            m_hSelected.add(m_grWatchList.lu_getGridData(i, 1).trim());
        }
        // Asks the form script to run refreshList so the list is rebuilt after the watch list
        // loads.
        m_formInterface.m_FormInterface.runScript(MTD_NAME_REFRESH_LIST, "");
    }

    /**
     * Rebuilds the list with every history entry instead of the capped slice, and binds a fresh
     * adapter over the new list.
     */
    public void showFullHistoryList(){
        m_showFull = true;
        setSelectList();

        m_adapter =  new AxCodeSelectListAdapterNew(m_context,0, m_searchedList, m_formInterface);
        m_listView.closeForm();
        m_listView.setDividerHeight(0);
        m_listView.lu_setAdapter(m_adapter);
    }
    /**
     * Builds the display list from the top down by inserting at index 0. Example with 5 history
     * codes, a cap of 3 and m_showFull false: after "All symbols" the list is [All, codes…]. Then
     * "Show more" goes first, then h0..h2, and finally "Recent view", giving [Recent, h0, h1, h2,
     * Show more, All, codes…]. The header rows use code "0" and the "Show more" row uses code "1".
     */
    private void setSelectList(){
        m_searchedList.clear();
        m_searchedList = (ArrayList<CodeInfo>)m_codeList.clone();

        CodeInfo codeSeclect = new CodeInfo();
        codeSeclect.strCode = "0";
        codeSeclect.strCodeName = axis.common.AxisLanguage.getInstance(m_context).translate("All symbols");
        m_searchedList.add(0, codeSeclect);


        // The cap is only applied when history is longer than it; with 3 or fewer entries against
        // a cap of 3, all of them show and no "Show more" row is added.
        if(m_historyCodeList.size()> 0 && m_noHistoryDisplay > 0){
            if(!m_showFull && m_historyCodeList.size() > m_noHistoryDisplay){
                CodeInfo codeShowMore = new CodeInfo();
                codeShowMore.strCode = "1";
                codeShowMore.strCodeName = axis.common.AxisLanguage.getInstance(m_context).translate("Show more");
                m_searchedList.add(0, codeShowMore);

                @SuppressWarnings("unchecked") ArrayList<CodeInfo> historyList = (ArrayList<CodeInfo>)this.m_historyCodeList.clone();
                m_searchedList.addAll(0, historyList.subList(0, m_noHistoryDisplay));
            }else {
                m_searchedList.addAll(0, (ArrayList<CodeInfo>) m_historyCodeList.clone()); //add recently vao dau
            }

            CodeInfo codeReView = new CodeInfo();
            codeReView.strCode = "0";
            codeReView.strCodeName = axis.common.AxisLanguage.getInstance(m_context).translate("Recent view");
            m_searchedList.add(0, codeReView); //add hightlight
        }
    }

	/**
	 * Tab ids 0 to 3 map to market ids 0, 1, 6 and 7. Any other id leaves the previous code and
	 * history lists in place.
	 */
	private void refreshList() {
		m_editSearch.lu_setdata("");
		m_searchStr = "";
		m_sLowerStr = "";

		// tab index maps to the market id used by the code and history lists
		if(m_tab.lu_getid() == 0) {
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(0);
			m_historyCodeList = m_mainInterface.getCodeHistoryList().getCodeInfoHistroyList(0);
		}
		else if(m_tab.lu_getid() == 1) {
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(1);
			m_historyCodeList = m_mainInterface.getCodeHistoryList().getCodeInfoHistroyList(1);
		}
		else if(m_tab.lu_getid() == 2) {
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(6);
			m_historyCodeList = m_mainInterface.getCodeHistoryList().getCodeInfoHistroyList(6);
		}
		else if(m_tab.lu_getid() == 3) {
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(7);
			m_historyCodeList = m_mainInterface.getCodeHistoryList().getCodeInfoHistroyList(7);
		}
		
		// A missing list for a market becomes empty so later size and clone calls can run.
		if(m_codeList == null) {
			m_codeList = new ArrayList<CodeInfo>();
		}
		
		if(m_searchedList == null) {
			m_searchedList = new ArrayList<CodeInfo>();
		}

		// When the chosen market has no history, the history for market 0 is used instead.
		if(m_historyCodeList == null) {
			m_historyCodeList = m_mainInterface.getCodeHistoryList().getCodeInfoHistroyList(0);
		}

		setSelectList();
		
		m_adapter =  new AxCodeSelectListAdapterNew(m_context,0, m_searchedList, m_formInterface);
		
		m_listView.closeForm();
		m_listView.setDividerHeight(0);
		m_listView.lu_setAdapter(m_adapter);
	}


	/**
	 * Listeners are registered before the widgets are fetched. initialize then resets the shared
	 * selection set.
	 */
	public AxCodeSelectViewNew(Context context, AxisFormInterface formInterface) {
		m_context		 = context; 
		m_formInterface = formInterface;
		m_mainInterface = MainActivity.getMainInterface();
		
		setFormListeners();
		getFormObjects();

		initialize();
	}
	private void getFormObjects() {
        m_editSearch = (axEdit) m_formInterface.m_FormInterface.getObject(OBJ_NAME_EDIT_SEARCH);
        m_cbMarket = (axCombo) m_formInterface.m_FormInterface.getObject(OBJ_NAME_COMBO_MARKET);
        m_tab = (axTab) m_formInterface.m_FormInterface.getObject(OBJ_NAME_TAB_MARKET);
        m_listView = (AxListView) m_formInterface.m_FormInterface.getObject(OBJ_NAME_CUSTOM_LISTVIEW);
        m_grWatchList = (axGridEx) m_formInterface.m_FormInterface.getObject(OBJ_NAME_GREX_WATCHLIST);

        // The search box's change events go to m_objectListener, which filters the list as the
        // user types.
        m_editSearch.setOnObjectEventListener(m_objectListener);
	}
	
	private void setFormListeners() {
		m_formInterface.m_Listener = this;
		m_formInterface.setListener("FMEVENT_LISTENER");
		m_formInterface.setListener("PUSH_LISTENER");
		m_formInterface.setListener("RUNMETHOD_LISTENER");
		m_formInterface.setListener("STREAM_LISTENER");
	}
	
	@Override
	public void onRecv(int eType, Message msg) {
		switch(eType){
		case 5:
			m_listView.free();
			break;
		case 3:
			AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
			String code = (String )args.m_obj[0];
			break;
		case 4:
			args = (AxisEvents.evArgs)msg.obj;
			String method = (String )args.m_obj[0];
            String strVal = (String )args.m_obj[1];
			if(method.equals(MTD_NAME_REFRESH_LIST)){
				refreshList();
			}else if(method.equals(MTD_NAME_CLICK_COMPLETE)){
				onClickComplete();
			}else if(method.equals(MTD_NAME_LOAD_WATCH_LIST)){
				loadWatchList();
			}else if(method.equals(MTD_NAME_SHOW_MORE_HISTORY)){
                showFullHistoryList();
            }else if(method.equals(MTD_NAME_SET_NUMBER_DISPLAY)){
                // An empty, null or non-numeric argument leaves the current cap unchanged.
                if (strVal != null && strVal.length() > 0) {
                    try {
                        m_noHistoryDisplay = Integer.parseInt(strVal);
                    } catch (NumberFormatException e) {}
                }
            }
			break;
		}		
	}

    /**
     * Message 104 is handled as a text change in the search box; all other messages and callbacks
     * do nothing.
     */
    private AxisForm.OnObjectEventListener   m_objectListener = new AxisForm.OnObjectEventListener() {
        @Override
        public Message OnObject(Message message, Object o) {
            switch (message.what) {
                case 104: {

                    //edit to search
                    m_searchStr = m_editSearch.lu_gettext();
                    m_sLowerStr = m_searchStr.toLowerCase();
                    m_searchedList.clear();
                    // Blank or whitespace-only text restores the default list with its header and
                    // history rows.
                    if (m_searchStr.trim().equals("")) {
                        setSelectList();

                        // If no adapter exists yet, one is built over the new list and bound here,
                        // and the method returns before the update step below.
                        if (m_adapter == null) {
                            m_adapter = new AxCodeSelectListAdapterNew(m_context, 0, m_searchedList, m_formInterface);

                            m_listView.closeForm();
                            m_listView.setDividerHeight(0);
                            m_listView.lu_setAdapter(m_adapter);
                            return null;
                        }

                    } else {
                        // The match is case-insensitive. A match on the code is inserted at the
                        // front, and a match only on the name is appended. Example: for "ab",
                        // codes "AB1" then "AB2" end up as [AB2, AB1, name matches…].
                        for (int i = 0; i < m_codeList.size(); i++) {
                            if (m_codeList.get(i).strCode.toLowerCase().contains(m_sLowerStr))
                                m_searchedList.add(0, m_codeList.get(i));
                            else if (m_codeList.get(i).strCodeName.toLowerCase().contains(m_sLowerStr))
                                m_searchedList.add(m_codeList.get(i));
                        }
                    }

                    // setSelectList may have replaced m_searchedList with a new object, so the
                    // adapter is given the current list before it is told to redraw.
                    m_adapter.setArrayData(m_searchedList);
                    m_adapter.notifyDataSetChanged();

                    break;
                }
            }
            return null;
        }

        @Override
        public Object getObject(String s) {
            return null;
        }

        @Override
        public boolean attachForm(int i, String s) {
            return false;
        }

        @Override
        public int createView(Rect rect, ViewGroup viewGroup) {
            return 0;
        }

        @Override
        public void closeView(int i, ViewGroup viewGroup) {

        }

        @Override
        public boolean getWait() {
            return false;
        }
    };
    /**
     * Joins every selected code with a tab after each one, including the last, in the set's
     * iteration order. Example: {A, B} gives "A\tB\t", and an empty set gives "". The string goes
     * to the form's onSelectComplete script.
     */
    private void onClickComplete() {
	    String strCode = "";
        Iterator<String> itr = m_hSelected.iterator();
        while(itr.hasNext()){
            strCode += itr.next() + "\t";
        }
        m_formInterface.m_FormInterface.runScript("onSelectComplete", strCode);
    }
    /**
     * A grid row is inserted only when the code was not already in the set, so repeat calls add no
     * duplicate rows.
     */
    public static void addSelectedCode(String code) {
        if(m_hSelected.add(code)) m_grWatchList.lu_insertRow(-1,code);
    }
    /**
     * When the code was in the set, the method removes the first grid row whose trimmed column-1
     * value matches it and then stops; grid rows are numbered from 1.
     */
    public static void deleteSelectedCode(String code) {
        if(m_hSelected.remove(code)){
            for(int i = 1; i < m_grWatchList.getValidRowCount() + 1; i++){
                String data = m_grWatchList.lu_getGridData(i, 1).trim();
                if(data.equals(code)) {
                    m_grWatchList.lu_removeRow(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns the shared set itself, so changes made by a caller affect the selection directly.
     */
    public static HashSet<String> getSelectedList(){
        return m_hSelected;
    }
}
