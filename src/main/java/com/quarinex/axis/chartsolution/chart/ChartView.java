/*
 * Hosts one ViewManager child per child of a root AxChartNode, places each child from its
 * "view_manager_rect" attribute, and relays the children's touch, TR and indicator-edit events to
 * an OnChartViewEventListener. Every load path (loadChart, loadChartwithIndex, setMultiChartNode)
 * ends in initNode, which stores the root node and rebuilds the ViewManager array in
 * setChartViewwithRect, then asks the listener for data. Property setters send each key, by its
 * kind, to the root node, to a child node or to a ViewManager, and then save through the first
 * ViewManager. Indicator and assistance defaults are read from the selected ViewManager first and
 * otherwise from ChartSettingChannel's inner setting -1. Most methods index m_pViewManager
 * directly, so a chart must be loaded before they run; an index of -2 means the selected chart and
 * -1 means every chart.
 */
package com.quarinex.axis.chartsolution.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;
import com.quarinex.axis.chartsolution.chart.data.AxChartRTSData;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.setting.SavedFileInfo;
import com.quarinex.axis.chartsolution.util.Calculator;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the ViewManager listener so that each child reports back here; most callbacks are
 * passed on to mListener.
 */
public class ChartView extends FrameLayout implements ViewManager.OnViewManagerEventListener {

	private Context m_pContext; //현재 getContext()로 반환되는 내용이 중복된다. - > 따로 사용처를 살펴봐야한다.

	/**
	 * Picks the default file family in loadChart: 2 is the compare file, 1 the multi file and any
	 * other value the total file. Only type 1 restores old data lists when the children are
	 * rebuilt.
	 */
	private int m_nChartType;
	private int m_nChartID;
	/**
	 * Composite key, m_nChartID * 10 + m_nChartType, so ID 3 with type 1 gives 31. Both setters
	 * recompute it, so they can be called in either order. It keys saved files and is passed to
	 * every ViewManager.
	 */
	private int m_nChartScreenID;
	/**
	 * One entry per child of m_pNode, where entry i owns child i. It stays null until a chart is
	 * loaded.
	 */
	private ViewManager[] m_pViewManager;
	/**
	 * Index of the last touched chart; -2 arguments resolve to it. Only setMultiChartNode resets
	 * it to 0.
	 */
	private int m_nSelectIndex;
	private AxChartNode m_pNode; //m_pViewManager가 가지고 있는 node 객체

	protected ChartSettingChannel m_pSettingChannel;
	protected AxChartTrParserListener m_pTRParserListener;

	/**
	 * When true, setChartViewwithRect gathers the existing children's data lists before it throws
	 * them away. Only loadChart changes it.
	 */
	private boolean bRefresh = true;

	/**
	 * Set by each load path, handed to every ViewManager built in setChartViewwithRect, then
	 * cleared.
	 */
	private boolean m_bImportChart;

	OnChartViewEventListener mListener;

	/**
	 * Callbacks to the host. Each call site checks mListener for null, so an unset listener just
	 * drops the events.
	 */
	interface OnChartViewEventListener {
		void onSendTRwithChartDataProperty(int nIndex, ArrayList<AxChartDataProperty> aChartDataProperty);
		void onViewManagerTouchwithChartDataProperty(int nIndex, ArrayList<AxChartDataProperty> aChartDataProperty);
		void onRequestChartData(ArrayList<ArrayList<AxChartDataProperty>> chartDataPropertyArrayDoubleList);
		void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int nRegionID, String strRegionKey, String strIndicatoriID, IndicatorPropertyData indicatorPropertyData);
	}

	public ChartView(Context context) {
		super(context);
		m_pContext = context;

		// Gives the shared JSON parser singleton the context; setViewManager later uses that
		// parser to turn rect maps into ChartRect objects.
		AxChartJsonParser.getInstance().setContext(m_pContext);
		m_pSettingChannel = ChartSettingChannel.getInstance();
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Takes the width and height from the specs, places the child ViewManagers for that size, then
	 * lets FrameLayout measure its children before overwriting the measured size with the computed
	 * one.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = 0;
		int height = 0;

		//@ height ============
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		switch(heightMode) {
			case MeasureSpec.UNSPECIFIED:
				height = heightMeasureSpec;
				break;
			case MeasureSpec.AT_MOST:
				height = MeasureSpec.getSize(heightMeasureSpec);
				break;
			case MeasureSpec.EXACTLY:
				height = MeasureSpec.getSize(heightMeasureSpec);
				break;
		}

		//@ width ============
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		switch(widthMode) {
			case MeasureSpec.UNSPECIFIED:
				width = widthMeasureSpec;
				break;
			case MeasureSpec.AT_MOST:
				width = MeasureSpec.getSize(widthMeasureSpec);
				break;
			case MeasureSpec.EXACTLY:
				width = MeasureSpec.getSize(widthMeasureSpec);
				break;
		}

		// Runs before super.onMeasure so that each child already has its rect. It does nothing
		// until a root node exists.
		setViewManager(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		super.setMeasuredDimension(width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/**
	 * Builds an auto-save name of kind 1 from the property's chartKind and realTimePeriod plus the
	 * screen ID, so each kind and period pair per screen gets its own name.
	 */
	public String getAutoSaveFileName(AxChartDataProperty chartDataProperty) {
		return m_pSettingChannel.makeFileNamewithChartKindwithPeriodKind(1,
				chartDataProperty.chartKind, chartDataProperty.realTimePeriod, m_nChartScreenID);
	}

	/**
	 * Loads a node from the file, giving the settings channel the current root as well, and
	 * rebuilds the view with the selection reset to the first chart.
	 */
	public void setMultiChartNode(String strFilePath) {
		m_nSelectIndex = 0;
		AxChartNode pNode = m_pSettingChannel.loadMultiChartNodewithCurrentChartNode(strFilePath, m_pNode);
		m_bImportChart = true;
		// With the array null, setChartViewwithRect gathers no earlier data lists, so even a multi
		// chart starts without its old data.
		m_pViewManager = null;
		initNode(pNode);
	}


	/**
	 * Gathers every chart's property list, then resolves index -2 to the selection. Type 0 copies
	 * the reference chart's code into the first property of each non-empty chart, and type 1
	 * copies its realTimePeriod; both clear that property's next key, reload the code data and
	 * make one data request for all charts. Any other type deep-copies the reference child node's
	 * children into every other child and reinitializes those charts, with no data request.
	 */
	public void synchronizeMultiChartwithType(int index, int nSyncType) {

		//@ index == 기준 차트의 index (-2 이면 사용자가 선택한 차트)
		//@ nSyncType == 0 코드 동기화
		//@ nSyncType == 1 범위 동기화
		//@ 그 외 스타일 동기화

		boolean bRequestData = false;
		ArrayList<ArrayList<AxChartDataProperty>> aChartDataPropertyArrayDouble = new ArrayList<>();

		//@ 각 차트의 DataProperty 정보를 모은다.
		for (int i=0;i<m_pViewManager.length;i++) {
			aChartDataPropertyArrayDouble.add(m_pViewManager[i].getChartDataPropertyList());
		}

		if (index == -2)
			index = m_nSelectIndex; //Tip : 사용자가 선택한 차트이다.

		// If the reference chart has no data property there is nothing to copy, so nothing is
		// synchronized. The index must be a real chart index by this point.
		if(aChartDataPropertyArrayDouble.get(index).size() == 0)
		{
			return;
		}
		else
		{
			switch (nSyncType) {
				case 0: {
					// Only element 0 of each list is synchronized. For example, if chart 2 is the
					// reference with code C, every non-empty list's first property gets code C and
					// reloads.
					String strCode = aChartDataPropertyArrayDouble.get(index).get(0).code;

					for (int i = 0; i < aChartDataPropertyArrayDouble.size(); i++) {
						if (aChartDataPropertyArrayDouble.get(i).size() > 0) {
							aChartDataPropertyArrayDouble.get(i).get(0).clearChartDataNextKey();
							aChartDataPropertyArrayDouble.get(i).get(0).code = strCode;
							m_pViewManager[i].loadCodeData();
						}
					}
					bRequestData = true;
					break;
				}
				case 1: {
					int nRealTimePeriod = aChartDataPropertyArrayDouble.get(index).get(0).realTimePeriod;
					for (int i = 0; i < aChartDataPropertyArrayDouble.size(); i++) {
						if (aChartDataPropertyArrayDouble.get(i).size() > 0) {
							aChartDataPropertyArrayDouble.get(i).get(0).clearChartDataNextKey();
							aChartDataPropertyArrayDouble.get(i).get(0).realTimePeriod = nRealTimePeriod;
							m_pViewManager[i].loadCodeData();
						}
					}
					bRequestData = true;
					break;
				}
				default: {
					//@ chart node 가져오기.
					AxChartNode pCurrentNode = m_pNode.getChildNode(index);
					for (int i = 0; i < m_pNode.getChildCount(); i++) {

						if (i != index) {

							//@ 자식 node 가져오기 (region, chart)
							AxChartNode pNode = m_pNode.getChildNode(i);

							// The child's children are cleared first so the deep copy replaces its
							// regions instead of adding to them.
							pNode.clearChildNode();

							pNode.setChildNodeswithDeepCopy(pCurrentNode.getChildNodes());	//@ 선택한 차트 index의 노드 복사

							// The chart's code data is saved before its regions are cleared and
							// its node reinitialized, so it is captured before the copied
							// structure takes over.
							this.m_pViewManager[i].saveCodeData();
							this.m_pViewManager[i].clearChartRegion();
							this.m_pNode.getChildNode(i).setInitAllwithInit(this.m_pNode.getChildNode(i), true);
							this.m_pViewManager[i].initializeNode(true);
						}
					}
					invalidate();
					break;
				}
			}

			// Only code and range synchronization request data. Style synchronization only
			// redraws.
			if (mListener != null && bRequestData) {
				mListener.onRequestChartData(aChartDataPropertyArrayDouble);
			}
		}
	}

	//@ 멀티 복합 동일한 플로우
	protected void loadChart(String strFilePath, boolean bRefresh) {
		// When the path is blank after trimming, a default name is built from the chart type and
		// screen ID. For example, type 1 with screen ID 31 gives DEFAULT_MULTICHARTNODE + "31." +
		// FILE_EXTENSION. Unlike the other load paths it keeps m_pViewManager, so old data lists
		// can be carried over when bRefresh is true.
		AxChartNode node;

		//@ 파일명이 전달되지 않은 경우 차트 타입에 따라 기본 파일명을 설정한다.
		if(strFilePath.trim().length() == 0) {
			if (m_nChartType == 2) {
				strFilePath = String.format("%s%d.%s", ChartInfoDefine.DEFAULT_COMPARECHARTNODE, m_nChartScreenID, ChartInfoDefine.FILE_EXTENSION);
			} else if (m_nChartType == 1) {
				strFilePath = String.format("%s%d.%s", ChartInfoDefine.DEFAULT_MULTICHARTNODE, m_nChartScreenID, ChartInfoDefine.FILE_EXTENSION);
			} else {
				strFilePath = String.format("%s%d.%s", ChartInfoDefine.DEFAULT_TOTALCHARTNODE, m_nChartScreenID, ChartInfoDefine.FILE_EXTENSION);
			}
		}

		//@ strFilePath -> node 생성
		node = new AxChartNode();
		node = m_pSettingChannel.loadDefaultChartNode(strFilePath);

		m_bImportChart = true;
		// Stored for setChartViewwithRect, which checks it before gathering the current data
		// lists.
		this.bRefresh = bRefresh;

		initNode(node);
	}

	/**
	 * Recomputes the screen ID; if children exist, sends the new type to each of them.
	 */
	public void setChartType(int nChartType) {
		m_nChartType = nChartType;
		m_nChartScreenID = m_nChartID * 10 + m_nChartType;

		if(m_pViewManager == null)
			return;
		for(int i=0; i<m_pViewManager.length; i++)
		{
			m_pViewManager[i].setChartType(nChartType);
		}

	}

	public int getChartType() {
		return m_nChartType;
	}

	public void setChartID(int nChartID) {
		m_nChartID = nChartID;
		m_nChartScreenID = m_nChartID * 10 + m_nChartType;

		if(m_pViewManager == null)
			return;
		for(int i=0; i<m_pViewManager.length; i++)
		{
			m_pViewManager[i].setChartID(m_nChartScreenID);
		}

	}

	/**
	 * Returns the composite screen ID, not the raw value given to setChartID.
	 */
	public int getChartID() {
		return m_nChartScreenID;
	}

	public AxChartNode getChartNodewithFileName(String strFileName) {
		return m_pSettingChannel.loadDefaultChartNode(strFileName);
	}

	/**
	 * Loads the saved node stored at nIndex for this screen ID. Like setMultiChartNode, it nulls
	 * the array first, so no old data lists are restored.
	 */
	protected void loadChartwithIndex(int nIndex) {
		AxChartNode node = new AxChartNode();
		node = m_pSettingChannel.loadChartNodewithChartType(nIndex, m_nChartScreenID);
        m_bImportChart = true;
        m_pViewManager = null;
        initNode(node);
	}

	/**
	 * Each ViewManager saves its chart first, so the root node is current before it is written
	 * together with every chart's property list under the screen ID. Returns the channel's result.
	 */
	protected boolean saveChartwithFileNamewithDescription(String strFileName, String strDescription) {
		ArrayList<ArrayList<AxChartDataProperty>> aChartDataPropertyArrayDouble;

		for (int i=0;i<m_pViewManager.length;i++) {
			m_pViewManager[i].saveChart();
		}

		aChartDataPropertyArrayDouble = new ArrayList<>();
		for (int i=0;i<m_pViewManager.length;i++) {
			aChartDataPropertyArrayDouble.add(m_pViewManager[i].getChartDataPropertyList());
		}

		return m_pSettingChannel.saveChartNodewithChartTypewithFileNamewithFileDescriptionwithChartDataPropertyDoubleArray(
				m_pNode, m_nChartScreenID, strFileName, strDescription, aChartDataPropertyArrayDouble);
	}

	protected boolean modifySavedFileNamewithFileDescription(int nIndex, String strFileName, String strDescription) {
		return m_pSettingChannel.modifySavedFileNamewithFileDescription(m_nChartScreenID, nIndex, strFileName, strDescription);
	}

	protected int getSavedFileInfoCount() {
		return m_pSettingChannel.getSavedFileInfoCount(m_nChartScreenID);
	}

	protected ArrayList<SavedFileInfo> getSavedFileInfoList() {
		return m_pSettingChannel.getSavedFileInfoList(m_nChartScreenID);
	}

	protected void removeSavedFileInfo(int nIndex) {
		m_pSettingChannel.removeSavedFileInfowithChartType(nIndex, m_nChartScreenID);
	}

	protected void removeSavedFileInfoAll() {
		m_pSettingChannel.removeSavedFileInfoAll(m_nChartScreenID);
	}

	/**
	 * Writes the value to the global setting -1 first, then by key kind: kind 0 goes on the root
	 * node, kind 10 on one child node or on every child node for -1, and any other kind goes to
	 * the ViewManagers with the region key. For example, with four charts, kind 10 and index -1,
	 * all four children get the attribute. The change is then saved once through ViewManager 0 and
	 * redrawn.
	 */
	public void setChartPropertywithRegionKeywithKeywithData(int nIndex, String strRegionKey, String strKey, Object objValue) {
		AxChartNode node = null;
		int nKeyKind = -1;

		//Tip : 사용자가 누른 윈도우 index가 온다. (-2 : 선택된 차트, -1 : 전체)
		if (nIndex == -2)
			nIndex = m_nSelectIndex;

		ChartSettingChannel.getInstance().setChartPropertywithKeywithData(-1, strKey, objValue);

		nKeyKind = ChartGFunction.checkKeyKind(strKey);

		//@ 어떤 키값에 따라서 서로다른 노드를 업데이트한다. 아래 3종류의 노드
		// 전체 컴보 차트는 부모에 해당하는 node를 업데이트한다.
		if (nKeyKind == 0) {
			m_pNode.putAttributewithData(strKey, objValue);
		}
		//@ 멀티 차트를 클릭한 경우 해당 자식 노드를 업데이트하고
		else if (nKeyKind == 10) {
			// 전체 멀티 차트에 대한 영향을 주기 위해서는 모든 자식 노드를 업데이트 해야한다.
			if (nIndex == -1) {
				for (int i = 0; i < m_pViewManager.length; i++) {
					node = m_pNode.getChildNode(i);
					node.putAttributewithData(strKey, objValue);
				}
			}
			// 해당 인덱스에 해당하는 멀티 차트만 영향을 주기 위해서 해당 자식 노드만 업데이트 해야한다.
			else {
				node = m_pNode.getChildNode(nIndex);
				node.putAttributewithData(strKey, objValue);
			}
		}
		else {
			if (nIndex == -1) {
				for (int i = 0; i < m_pViewManager.length; i++) {
					// Tip : viewManager(i)가 가진 node의 attribute를 변경한다.
					m_pViewManager[i].setChartPropertywithRegionKeywithKeywithData(strRegionKey, strKey, objValue);
				}
				// The all-charts branch saves and redraws here and returns, so the common save
				// below does not run a second time.
				m_pViewManager[0].saveDefaultChart(); //Tip : 전부다 바꿧어도 단지 1번만 저장하면 된다.
				invalidate();
				return;
			} else {
				// Tip : viewManager(nIndex)가 가진 node의 attribute를 변경한다.
				m_pViewManager[nIndex].setChartPropertywithRegionKeywithKeywithData(strRegionKey, strKey, objValue);
			}
		}

		// ViewManager 0 saves whichever chart was changed.
		m_pViewManager[0].saveDefaultChart();

		invalidate();
	}

	/**
	 * Mirrors the setter's routing: the root node for kind 0, child nIndex for kind 10, and
	 * otherwise ViewManager nIndex with the region key. Index -1 is not resolved here.
	 */
	public Object getChartPropertywithRegionKeywithKey(int nIndex, String strRegionKey, String strKey) {
		int nKeyKind = -1;

		if (nIndex == -2)
			nIndex = m_nSelectIndex;

		nKeyKind = ChartGFunction.checkKeyKind(strKey);
		if (nKeyKind == 0) {
			return m_pNode.getAttribute(strKey);
		} else if (nKeyKind == 10) {
			return m_pNode.getChildNode(nIndex).getAttribute(strKey);
		}
		return m_pViewManager[nIndex].getChartPropertywithRegionKeywithKey(strRegionKey, strKey);
	}

	/**
	 * Rebuilds every child view from the current root node, keeps old data lists for multi charts,
	 * clears the import flag and asks the listener for data for all charts.
	 */
	private void setChartViewwithRect() {
		ArrayList<AxChartDataList> aChartDataListArray = new ArrayList<AxChartDataList>();
		AxChartNode pNode = null;

		// Old data lists are gathered only when children exist and bRefresh is set.
		if (m_pViewManager != null && bRefresh) {
			for (int i = 0; i < m_pViewManager.length; i++) {
				aChartDataListArray.add(m_pViewManager[i].getChartDataList());
			}
		}

		m_pViewManager = null;
		// Removes the old child views before the new ones are added, so the view only ever holds
		// the current managers.
		removeAllViews();

		int childCount = m_pNode.getChildCount();
		m_pViewManager = new ViewManager[childCount];
		for (int i = 0; i < m_pViewManager.length; i++) {

			pNode = m_pNode.getChildNode(i);
			// Each manager gets this view, its own child node and its index, and is wired to the
			// same listeners, flags and IDs.
			m_pViewManager[i] = new ViewManager(m_pContext, this, pNode, i);
			m_pViewManager[i].setOnViewManagerEventLister(this);
			m_pViewManager[i].setAxChartTrParserListsner(m_pTRParserListener);
			m_pViewManager[i].setImportChart(m_bImportChart);
			m_pViewManager[i].setChartType(m_nChartType);
			m_pViewManager[i].setChartID(m_nChartScreenID);
			addView(m_pViewManager[i]);
		}

		//@ 멀티 차트는 기존 데이터 리스트를 유지한다.
		if (m_nChartType == 1) {
			for (int i = 0; i < Math.min(aChartDataListArray.size(), m_pViewManager.length); i++) {
				if (aChartDataListArray.get(i) != null) {
					m_pViewManager[i].setChartDataList(aChartDataListArray.get(i));
				}
			}
		}

		// Cleared after every new manager has read it, so a later rebuild without a new load does
		// not pass it as true.
		m_bImportChart = false;

		ArrayList<ArrayList<AxChartDataProperty>> aChartDataPropertyArrayDouble = new ArrayList<>();
		for (int i = 0; i < m_pViewManager.length; i++) {
			aChartDataPropertyArrayDouble.add(m_pViewManager[i].getChartDataPropertyList());
		}

		if (mListener != null) {
			mListener.onRequestChartData(aChartDataPropertyArrayDouble);
		}

		invalidate();
	}


	/**
	 * Builds one RTS record whose code is the request message, has the TR parser listener fill it
	 * from objData, then hands that same record to every non-null ViewManager. The parser listener
	 * must be set first.
	 */
	public void receiveRTSObjectDatawithCode(Object objData, String strReqMsg) {
		AxChartRTSData chartRTSData = new AxChartRTSData();
		chartRTSData.code = strReqMsg;
		m_pTRParserListener.receiveRTSObjectData(objData, chartRTSData);
		for (int i = 0; i < m_pViewManager.length; i++) {
			if (m_pViewManager[i] != null) {
				m_pViewManager[i].addRtsData(chartRTSData);
			}
		}
	}

	/**
	 * Gathers every chart's property list and passes them all to the listener in one request.
	 */
	public void requestChartData() {
		ArrayList<ArrayList<AxChartDataProperty>> aChartDataPropertyArrayDouble = new ArrayList<>();
		for (int i = 0; i < m_pViewManager.length; i++){
			aChartDataPropertyArrayDouble.add(m_pViewManager[i].getChartDataPropertyList());
		}

		if (mListener != null){
			mListener.onRequestChartData(aChartDataPropertyArrayDouble);
		}
	}


	/**
	 * Resolves -2 to the selected chart. There is no range check, so -1 or any other invalid index
	 * throws.
	 */
	public ViewManager getViewManager(int nIndex) {

		if(nIndex == -2)
			nIndex = m_nSelectIndex;

		return m_pViewManager[nIndex];

	}

	public int getViewManagerCount() {
		return m_pViewManager.length;
	}


	//@ ViewManager 셋팅한다. ChartRect
	private void setViewManager(int nTotalWidth, int nTotalHeight) {

		// Reads each child's "view_manager_rect" map, converts it to a ChartRect, scales the whole
		// set to the total size with Calculator.convertRect, then gives each ViewManager its rect
		// and lays it out. Manager i must exist for child i, which setChartViewwithRect ensures
		// for the current root.
		ChartRect[] pRects;

		int nCount = 0;

		// Before any chart is loaded, measuring places nothing.
		if(m_pNode == null)
			return;

		//@ 자식 수 계산
		nCount = m_pNode.getChildCount();

		//@ 전체 자식 rect 저장하기
		pRects = new ChartRect[nCount];
		for (int i=0;i<pRects.length;i++) {
			AxChartNode pNode = m_pNode.getChildNode(i); //자식 노드 하나 가져오기
			HashMap<String, Object> mapRectProperty = (HashMap)pNode.getAttribute("view_manager_rect");
			pRects[i] = AxChartJsonParser.getInstance().convertHashtoChartRect(mapRectProperty);

		}

		//@ 전체 크기에 맞게 rect를 변환한다.
		pRects = Calculator.convertRect(nTotalWidth, nTotalHeight, pRects);

		for(int i=0; i<pRects.length ; i++)
		{
			ChartRect chartRect = new ChartRect(pRects[i].left, pRects[i].top, pRects[i].width, pRects[i].height); //계산된 값으로 차트 rect를 구성한다.
			ChartGFunction.setRect(this.m_pViewManager[i], chartRect); //해당 값을 view에도 적용한다!
			// The rect is built from left, top, width and height, while layout uses the converted
			// right and bottom edges.
			m_pViewManager[i].layout((int)pRects[i].left, (int)pRects[i].top, (int)pRects[i].right, (int)pRects[i].bottom);
		}
	}

	//@ 갱신 필요할 때
	public void updateNode(AxChartNode node) {

		// Stores the node as the new root and, for each existing manager, passes child i to
		// manager i when ChartGFunction reports a change. The array is not rebuilt, so the node
		// needs at least as many children as there are managers.
		node.setChange(false);
		m_pNode = node;
		for(int i=0; i<m_pViewManager.length; i++)
		{
			if(true == ChartGFunction.isAxChartNodeChange(node)) {
				m_pViewManager[i].updateNode(node.getChildNode(i));
			}
		}
	}

	//@ 차트뷰 구성
	private void initNode(AxChartNode node) {
		//@ ChartView 에서는 차트 노드와 관련한 데이터를 가지고 있다.
		m_pNode = node;
		// Every load path ends here, so each load rebuilds the children and triggers a data
		// request.
		setChartViewwithRect(); //@ 자식 노드 수 만큼 차트 노드와 연결된 view manager를 추가한다.
	}

	/**
	 * Adds the sub indicator to the chart at nIndex, with -2 meaning the selection, and returns
	 * that manager's result.
	 */
	public boolean addSubIndicatorwithKey(int nIndex, String strKey) {
		boolean bRet = false;
		if(nIndex == -2)
			nIndex = m_nSelectIndex;
		bRet = m_pViewManager[nIndex].addSubIndicator(strKey);
		return bRet;
	}

	/**
	 * Removes it from the chart at nIndex, with -2 meaning the selection, and returns that
	 * manager's result.
	 */
	public boolean removeSubIndicatorwithKey(int nIndex, String strKey) {
		boolean bRet = false;
		if(nIndex == -2)
			nIndex = m_nSelectIndex;
		bRet = m_pViewManager[nIndex].removeSubIndicator(strKey);
		return bRet;
	}


	/**
	 * Applies the estimate mode and kind to every chart, not only the selected one.
	 */
	public void setEstimateModewithEstimateKind(int nEstimateMode, int nEstimateKind) {
		for(int i=0; i<m_pViewManager.length; i++)
		{
			m_pViewManager[i].setEstimateModewithEstimateKind(nEstimateMode, nEstimateKind);
		}
	}

	//@ view manager 객체에서 touch 이벤트 발생을 listener 구현체를 통해 상위로 전달하며 처리한다.
	@Override
	public void onViewManagerTouchwithChartDataProperty(int nIndex, ArrayList<AxChartDataProperty> aChartDataProperty) {

		// Records the touched chart as the selection and tells every manager, before the event is
		// passed on.
		m_nSelectIndex = nIndex;
		for(int i=0; i<m_pViewManager.length; i++)
		{
			m_pViewManager[i].setSelectIndex(nIndex);
		}

		if(mListener != null) {
			mListener.onViewManagerTouchwithChartDataProperty(nIndex, aChartDataProperty);
		}
	}

	/**
	 * Passes the TR request straight on to the host when a listener is set.
	 */
	@Override
	public void onSendTRwithChartDataProperty(int nType, ArrayList<AxChartDataProperty> aChartDataProperty) {
		if(mListener != null)
			mListener.onSendTRwithChartDataProperty(nType, aChartDataProperty);
	}


	//@ 지표 속성(라벨, 색깔 등)을 선택된 차트에 적용하고 전체 설정에 저장한다.
	public void setDefaultIndicatorPropertywithKeywithData(String strKey, IndicatorPropertyData indicatorPropertyData) {
		// Applies the property to the selected chart with an empty region reference. The
		// indicator's original key is then mapped to its item reference, and seven fields are
		// stored in the global inner setting -1 under that reference and key.
		String strReference = "";

		// Tip : 사용자가 수정한 부분을 해당 getViewManager(-2)의 node에 지표 데이터를 추가한다.
		getViewManager(-2).setIndividualIndicatorPropertywithRegionTypewithKeywithData(strReference, strKey, indicatorPropertyData);

		//@ 전체 지표 팝업에서 해당 설정값을 저장한다.
		int nTypeIndicator = KindIndicator.getInstance().getOriginalKey(strKey);
		strReference = KindIndicator.getInstance().getItem(nTypeIndicator);
		m_pSettingChannel.getChartInnerSetting(-1).setChartInnerIndicatorDetailSettingwithIdwithSubIdwithKeywithData(-1, strReference, strKey, "indicator_label", indicatorPropertyData.label);
		m_pSettingChannel.getChartInnerSetting(-1).setChartInnerIndicatorDetailSettingwithIdwithSubIdwithKeywithData(-1, strReference, strKey, "indicator_line_width", indicatorPropertyData.width);
		m_pSettingChannel.getChartInnerSetting(-1).setChartInnerIndicatorDetailSettingwithIdwithSubIdwithKeywithData(-1, strReference, strKey, "indicator_custom_color", indicatorPropertyData.color);
		m_pSettingChannel.getChartInnerSetting(-1).setChartInnerIndicatorDetailSettingwithIdwithSubIdwithKeywithData(-1, strReference, strKey, "indicator_option", indicatorPropertyData.option);
		m_pSettingChannel.getChartInnerSetting(-1).setChartInnerIndicatorDetailSettingwithIdwithSubIdwithKeywithData(-1, strReference, strKey, "indicator_visible", indicatorPropertyData.visible);
		m_pSettingChannel.getChartInnerSetting(-1).setChartInnerIndicatorDetailSettingwithIdwithSubIdwithKeywithData(-1, strReference, strKey, "indicator_line_dash_option", indicatorPropertyData.dashOption);
		m_pSettingChannel.getChartInnerSetting(-1).setChartInnerIndicatorDetailSettingwithIdwithSubIdwithKeywithData(-1, strReference, strKey, "indicator_color_fill_option", indicatorPropertyData.fillOption);
	}

	//@ 해당 구현부에서 취한 조건은 2가지이다. ViewManager
	//@ 1. 정상적으로 해당 indicator key를 가져온 경우 반환
	//@ 2. GetViewManager 반환값이 널포인터일 때 전체 설정에서 가져온다.
	public IndicatorPropertyData getDefaultIndicatorPropertywithKey(String strKey) {

		// Returns the selected chart's own property when it has one; otherwise it builds one from
		// the global inner setting under the item reference that KindIndicator resolves for the
		// key.
		IndicatorPropertyData indicatorPropertyData = null;
		int nTypeIndicator = -1;
		String strReference = "";

		indicatorPropertyData = getViewManager(-2).getIndividualIndicatorPropertywithRegionTypewithKey("", strKey);
		if(indicatorPropertyData == null)
		{
			nTypeIndicator = KindIndicator.getInstance().getOriginalKey(strKey);
			strReference = KindIndicator.getInstance().getItem(nTypeIndicator);
			indicatorPropertyData = new IndicatorPropertyData();

			// 전체지표 팝업에서 처음 호출되었을 경우 해당 Item을 가져온다.
			indicatorPropertyData.label = (String)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strReference, strKey, "indicator_label");
			indicatorPropertyData.width = ((Number)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strReference, strKey, "indicator_line_width")).floatValue();
			indicatorPropertyData.color = (ArrayList<String>)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strReference, strKey, "indicator_custom_color");
			indicatorPropertyData.colorDefault = (ArrayList<String>)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strReference, strKey, "indicator_color");
			indicatorPropertyData.visible = (Boolean)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strReference, strKey, "indicator_visible");

			indicatorPropertyData.dashOption = (ArrayList<Float>)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strReference, strKey, "indicator_line_dash_option");
			indicatorPropertyData.fillOption =  (ArrayList<Boolean>)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strReference, strKey, "indicator_color_fill_option");

			// When no option is stored, option keeps IndicatorPropertyData's default value.
			if(m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strReference, strKey, "indicator_option") != null){
				indicatorPropertyData.option = ((Number)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strReference, strKey, "indicator_option")).intValue();
			}
			return indicatorPropertyData;
		}
		return indicatorPropertyData;
	}

	//@ 지표 인덱스를 설정하고, 적용되지 않으면 전체 설정에 저장한다.
	public void setDefaultIndicatorIndexwithKeywithData(String strKey, ArrayList<Number> aIndex) {
		// Tries the selected chart first with the resolved reference; only when that returns false
		// is the index stored in the global inner setting.
		String strReference = "";
		int nTypeIndicator = -1;

		nTypeIndicator = KindIndicator.getInstance().getOriginalKey(strKey);
		strReference =  KindIndicator.getInstance().getItem(nTypeIndicator);

		boolean bRet = getViewManager(-2).setIndividualIndicatorIndexwithRegionTypewithKeywithData("", strReference, aIndex);
		if(bRet == false){
			m_pSettingChannel.getChartInnerSetting(-1).setChartInnerIndicatorDetailSettingwithIdwithSubIdwithKeywithData(-1, strKey, "", "indicator_index", aIndex);
		}
	}

	public ArrayList<Number> getDefaultIndicatorIndexwithKey(String strKey) {

		// The selected chart's index list wins; otherwise the stored "indicator_index" setting is
		// returned, which may be null.
		ArrayList<Number> aIndex = null;
		String strReference = "";

		aIndex = getViewManager(-2).getIndividualIndicatorIndexwithKey(strReference, strKey);
		if(aIndex != null)
			return aIndex;

		aIndex = (ArrayList<Number>)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerIndicatorDetailSettingwithSubIdwithKey(strKey, strReference, "indicator_index");
		return aIndex;
	}

	/**
	 * Passes the indicator edit on to the host, with the same arguments.
	 */
	@Override
	public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int motherFrame, String regionId, String indicatorId, IndicatorPropertyData propertyData) {
		if(mListener != null) {
			mListener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(motherFrame, regionId, indicatorId, propertyData);
		}
	}


	/**
	 * Falls back to the global setting when the selected chart has no property. Line width and
	 * font size become 0.0 when they are not stored; the colors, dash option and label are cast as
	 * stored and may be null.
	 */
	public AssistancePropertyData getDefaultAssistancePropertywithKey(String strKey) {
		AssistancePropertyData assistancePropertyData = null;
		assistancePropertyData = getViewManager(-2).getIndividualAssistancePropertywithKey("", strKey);
		if(assistancePropertyData == null){
			assistancePropertyData = new AssistancePropertyData();
			if(m_pSettingChannel.getChartInnerSetting(-1).getChartInnerAssistanceDetailSettingwithKey(strKey, "assistance_line_width") != null){
				assistancePropertyData.lineWidth = ((Number)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerAssistanceDetailSettingwithKey(strKey, "assistance_line_width")).doubleValue();
			}else{
				assistancePropertyData.lineWidth = 0.0;
			}
			assistancePropertyData.color = (ArrayList<String>)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerAssistanceDetailSettingwithKey(strKey, "assistance_custom_color");
			assistancePropertyData.colorDefault = (ArrayList<String>)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerAssistanceDetailSettingwithKey(strKey, "assistance_color");
			assistancePropertyData.dashOption = (ArrayList<Double>)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerAssistanceDetailSettingwithKey(strKey, "assistance_line_dash_option");

			if(m_pSettingChannel.getChartInnerSetting(-1).getChartInnerAssistanceDetailSettingwithKey(strKey, "assistance_font_size") != null){
				assistancePropertyData.fontSize = ((Number)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerAssistanceDetailSettingwithKey(strKey, "assistance_font_size")).doubleValue();
			}
			else{
				assistancePropertyData.fontSize = 0.0;
			}
			assistancePropertyData.m_strLabel = (String)m_pSettingChannel.getChartInnerSetting(-1).getChartInnerAssistanceDetailSettingwithKey(strKey, "assistance_label");
		}
		return assistancePropertyData;
	}

	public void setDefaultAssistancePropertywithKeywithData(String strKey, AssistancePropertyData assistancePropertyData) {
		// Applies the property to the selected chart, then stores it globally. Font size and line
		// width are always written; the colors, dash option and label are written only when
		// non-null, so stored values survive null fields.
		getViewManager(-2).setIndividualAssistancePropertywithKeywithData("", strKey, assistancePropertyData);

		if(assistancePropertyData.colorDefault != null)
			m_pSettingChannel.getChartInnerSetting(-1).setChartInnerAssistanceDetailSettingwithIdwithKeywithData(-1, strKey, "assistance_color", assistancePropertyData.colorDefault);

		if(assistancePropertyData.color != null)
			m_pSettingChannel.getChartInnerSetting(-1).setChartInnerAssistanceDetailSettingwithIdwithKeywithData(-1, strKey, "assistance_custom_color", assistancePropertyData.color);

		m_pSettingChannel.getChartInnerSetting(-1).setChartInnerAssistanceDetailSettingwithIdwithKeywithData(-1, strKey, "assistance_font_size", assistancePropertyData.fontSize);
		m_pSettingChannel.getChartInnerSetting(-1).setChartInnerAssistanceDetailSettingwithIdwithKeywithData(-1, strKey, "assistance_line_width", assistancePropertyData.lineWidth);

		if(assistancePropertyData.dashOption != null)
			m_pSettingChannel.getChartInnerSetting(-1).setChartInnerAssistanceDetailSettingwithIdwithKeywithData(-1, strKey, "assistance_line_dash_option", assistancePropertyData.dashOption);

		if(assistancePropertyData.m_strLabel != null)
			m_pSettingChannel.getChartInnerSetting(-1).setChartInnerAssistanceDetailSettingwithIdwithKeywithData(-1, strKey, "assistance_label", assistancePropertyData.m_strLabel);
	}


	public void setOnChartViewEventListener(OnChartViewEventListener listener) {
		mListener = listener;
	}

	public void setAxChartTrParserListsner(AxChartTrParserListener listsner) {
		m_pTRParserListener = listsner;

	}

	/**
	 * Passes the orientation flag to every chart.
	 */
	public void resizeByButton(boolean bLand) {
		for(int i = 0; i < m_pViewManager.length; i++)
			m_pViewManager[i].resizeByButton(bLand);
	}

	/**
	 * Both long-click option methods act only on the selected chart.
	 */
	public boolean getChartSettingLongClickOption() {
		return m_pViewManager[m_nSelectIndex].getChartSettingLongClickOption();
	}

	public void setChartSettingLongClickOption(boolean bValue) {
		m_pViewManager[m_nSelectIndex].setChartSettingLongClickOption(bValue);
	}


	private ArrayList<String> getOuterSetting(){
		return null;
	}
}
