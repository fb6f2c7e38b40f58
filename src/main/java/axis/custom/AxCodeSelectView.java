/*
 * Backs a multi-select stock-code form. A "refreshList" call clears the search edit and loads a
 * sorted list chosen by the market combo's value, then installs a new adapter. Search-text events
 * filter that list with code matches first. Selected codes live in a static set that the static
 * add and delete methods edit. "onClickComplete" sends them to the form script as tab-separated
 * text. The set is recreated on every construction, so selections from an earlier instance are
 * discarded.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.common.AxisLanguage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.search.AxCodeSelectListAdapter;
import axis.form.customs.AxListView;
import axis.form.define.AxisForm;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;

import com.elvafen.code.CodeInfo;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AxCodeSelectView implements piAxisFormListener {
	private final String OBJ_NAME_EDIT_SEARCH = "etSearch";
	private final String OBJ_NAME_COMBO_MARKET = "cbMarket";
	private final String OBJ_NAME_CUSTOM_LISTVIEW = "ctListView";

	private final String MTD_NAME_REFRESH_LIST = "refreshList";
	private final String MTD_NAME_CLICK_COMPLETE = "onClickComplete";
	

	private Context m_context = null;
	private AxisFormInterface m_formInterface = null;
	private MainInterface.piAxisMain m_mainInterface = null;

	private axEdit 				m_editSearch 	= null;
	private axCombo 			m_cbMarket 		= null;
	private ArrayList<CodeInfo> m_codeList 		= null;
	private ArrayList<CodeInfo> m_searchedList 	= null;
	private AxListView 			m_listView 		= null;
	private AxCodeSelectListAdapter m_adapter 		= null;

	private String m_searchStr = "";
	private String m_sLowerStr = null;

	/**
	 * Static, so it is shared by every instance and the static accessors. It stays null until the
	 * first instance is constructed.
	 */
	private static HashSet<String> m_hSelected = null;

	public AxCodeSelectView(Context object, AxisFormInterface fInterface) {
		m_context = object;
		m_formInterface = fInterface;
		m_mainInterface = MainActivity.getMainInterface();
		setFormListeners();
		getFormObjects();
		initialize();
	}

	private void initialize() {
		m_hSelected = new HashSet<String>();
		// The set was just recreated, so the count shown is always 0 at this point.
		m_formInterface.m_FormInterface.runScript("setResultCnt", getSelectedList().size() + " " + AxisLanguage.translate("Select a Stock"));
	}

	private void refreshList(){
		m_editSearch.lu_setdata("");
		m_searchStr = "";
		m_sLowerStr = "";

		// Combo value "1" and any unmatched value both load sort type 1.
		if (m_cbMarket.lu_getdata().equals("1"))
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(1);
		else if (m_cbMarket.lu_getdata().equals("2"))
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(3);
		else if (m_cbMarket.lu_getdata().equals("3"))
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(4);
		else if (m_cbMarket.lu_getdata().equals("4"))
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(5);
		else if (m_cbMarket.lu_getdata().equals("5"))
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(6);
		else
			m_codeList = m_mainInterface.getCodeList().getSortCodeData(1);

		// Null guards keep the clone and the filtering loop from failing on a missing list.
		if (m_codeList == null) m_codeList = new ArrayList<CodeInfo>();
		if (m_searchedList == null) m_searchedList = new ArrayList<CodeInfo>();
		m_searchedList.clear();

		m_searchedList = (ArrayList<CodeInfo>)m_codeList.clone();
		// A new adapter is built on every refresh and bound to the fresh clone.
		m_adapter = new AxCodeSelectListAdapter(m_context, 0, m_searchedList, m_formInterface);
		m_listView.setDividerHeight(0);
		m_listView.lu_setAdapter(m_adapter);
	}

	private void getFormObjects() {
		m_editSearch = (axEdit) m_formInterface.m_FormInterface
				.getObject(OBJ_NAME_EDIT_SEARCH);
		m_cbMarket = (axCombo) m_formInterface.m_FormInterface
				.getObject(OBJ_NAME_COMBO_MARKET);
		m_listView = (AxListView) m_formInterface.m_FormInterface
				.getObject(OBJ_NAME_CUSTOM_LISTVIEW);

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
		public void onRecv(int type, Message msg) {
		String mName = "";
		switch (type) {
		case 3:
			mName = (String) ((AxisEvents.evArgs) msg.obj).m_obj[0];
			break;
		// run-method event from the form script
		case 4:
			mName = (String) ((AxisEvents.evArgs) msg.obj).m_obj[0];
			// The method name is the first argument of the run-method event.
			if (mName.equals(MTD_NAME_REFRESH_LIST))  refreshList();
			else if (mName.equals(MTD_NAME_CLICK_COMPLETE)) onClickComplete();
			break;
		// form closed
		case 5:
			m_listView.free();
			break;
		}
	}

	private void onClickComplete(){
		String result = "";
		// Each code is followed by a tab, including the last one, in the set's unspecified
		// iteration order; for example {"AAA","BBB"} may give "AAA\tBBB\t".
		for (Iterator<String> s=m_hSelected.iterator(); s.hasNext();) result += s.next() + "\t";

		m_formInterface.m_FormInterface.runScript("onSelectComplete", result);
	}

	public static void addSelectedCode(String code){
		m_hSelected.add(code);
	}

	public static void deleteSelectedCode(String code){
		m_hSelected.remove(code);
	}

	public static HashSet<String> getSelectedList(){
		return m_hSelected;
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
					m_searchStr = m_editSearch.lu_gettext();
					m_sLowerStr = m_searchStr.toLowerCase();

					// The clear happens before the empty check because the non-empty branch
					// refills the same list object the current adapter holds.
					m_searchedList.clear();
					// For empty text, a new clone and adapter are installed and the method returns
					// early, skipping the notify below.
					if (m_searchStr.trim().equals("")){
						m_searchedList = (ArrayList<CodeInfo>)m_codeList.clone();
						m_adapter = new AxCodeSelectListAdapter(m_context, 0, m_searchedList, m_formInterface);
						m_listView.lu_setAdapter(m_adapter);
						return null;
					}
					else{
						for (int i = 0; i < m_codeList.size(); i++){
							// Code matches go to the front in reverse order, and name-only matches
							// are appended.
							if (m_codeList.get(i).strCode.toLowerCase().contains(m_sLowerStr)) m_searchedList.add(0, m_codeList.get(i));
							else if (m_codeList.get(i).strCodeName.toLowerCase().contains(m_sLowerStr)) m_searchedList.add(m_codeList.get(i));
						}
					}

					// The adapter still references `m_searchedList`, so notifying is enough to
					// show the in-place filtering.
					m_adapter.notifyDataSetChanged();
					break;
			}
			return null;
		}
	};
}
