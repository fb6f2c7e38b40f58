/*
 * Holds one chart: its node, one ChartRegion per child node, and the AxChartDataList those regions
 * draw. TR replies go through the parser listener into AxChartData objects; refreshChartData then
 * hands the list to every region, fixes the shown window from m_nScroll and m_nViewingCount, and
 * calls layoutRegions to split the height. Touches first report to the listener, then go either to
 * the drawing tool (estimate mode) or to the gesture detector and scrolling. Region list and child
 * nodes are kept index-aligned, so any change to the node's children is followed by
 * initializeNode, which rebuilds every region.
 */
package com.quarinex.axis.chartsolution.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataParser;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;
import com.quarinex.axis.chartsolution.chart.data.AxChartRTSData;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorList;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.define.KindAssistance;
import com.quarinex.axis.chartsolution.define.KindEstimate;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.figure.CompareChartStandardController;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.settingview.settingview.AxIndicatorSettingPopupView;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One chart of a ChartView, built from one child of the chart node. It owns the chart regions of
 * its node and the data list they draw, lays the regions out over its own rect with the price
 * tick on the side and the time tick at the bottom, and turns touches into scrolling, the
 * information board, the indicator popup and drawing-tool points.
 */
public class ViewManager extends FrameLayout implements ChartRegion.OnChartRegionEditListener {

	/**
	 * Events sent out to the owner: a touch-down with the current property list, a request to send
	 * a TR (the next page), and an edit of one indicator's settings.
	 */
	public interface OnViewManagerEventListener {
		void onViewManagerTouchwithChartDataProperty(int nIndex, ArrayList<AxChartDataProperty> aChartDataProperty);
		void onSendTRwithChartDataProperty(int nType, ArrayList<AxChartDataProperty> aChartDataProperty);
		void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int nRegionID, String strRegionKey, String strIndicatoriID, IndicatorPropertyData indicatorPropertyData);
	}

	/**
	 * The node whose children each become one region, and this chart's place in the parent
	 * ChartView, which is compared with m_nSelectIndex.
	 */
	private Context m_pContext;
	private ChartView m_pParent;
	private AxChartNode m_pNode;
	private int m_nIndex;

	/**
	 * Both may be null; each use checks first, and without the parser listener a TR reply is
	 * stored without being parsed.
	 */
	private OnViewManagerEventListener mListener;
	private AxChartTrParserListener m_pTRParserListener;

	private boolean m_bImportChart;
	/**
	 * 2 picks the compare default file and shows the compare controller, 1 picks the multi-chart
	 * file, any other value the total chart file.
	 */
	private int m_nChartType;
	/**
	 * Number put into the default file name after the prefix.
	 */
	private int m_nChartID;
	/**
	 * Index of the chart picked in the parent; equal to m_nIndex means this one is framed and, on
	 * a compare chart, shows its controller.
	 */
	private int m_nSelectIndex;

	/**
	 * Shared with every region and reused for lines here; each ChartLine sets it and restores it
	 * around its own drawing.
	 */
	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Region i always draws child node i of m_pNode; the touch, resize and layout code reads child
	 * nodes by region index.
	 */
	private ArrayList<ChartRegion> m_arrRegion = new ArrayList<ChartRegion>();
	private AxChartDataList m_pDataList = new AxChartDataList();
	/**
	 * The code to ask for when the list holds no data yet; filled from the data or from the node's
	 * saved code.
	 */
	private AxChartDataProperty m_pDataProperty;
	private CommandHandler m_pCommandHandler = new CommandHandler();
	/**
	 * Made only when the chart type first becomes 2.
	 */
	private CompareChartStandardController m_pCompareController;

	/**
	 * Units shown at once; the node's saved value overrides it in the constructor.
	 */
	private int m_nViewingCount = 40;
	/**
	 * How many units the window's end sits back from the newest unit; 0 shows the latest data.
	 */
	private int m_nScroll = 0;
	/**
	 * Passed to every AxChartData made here and to those already held.
	 */
	private boolean m_bEmptyBong = true;
	private boolean m_bLongClickOption = false;
	/**
	 * True from sending a next-page request until the next reply, so a long drag asks only once.
	 */
	private boolean m_bNextRequest = false;
	/** The window (start, end, count) the main type asked for over its own rows, while data came in. */
	private int[] m_arrOwnWindow;

	/**
	 * Mode 0 is off; kind -1 is none; region -1 means the touch started outside every region; the
	 * point index counts taps of a multi-point tool.
	 */
	private int m_nEstimateMode = 0;
	private int m_nEstimateKind = -1;
	private int m_nEstimateRegion = -1;
	private int m_nEstimatePointIndex = 0;

	private boolean m_bInformationBoard = false;
	/**
	 * Last touch point (drawn as the board's cross), the x of the drag start, and the scroll at
	 * that start.
	 */
	private float m_fTouchX, m_fTouchY, m_fDownX;
	private int m_nScrollDown;
	/**
	 * Raw y of the last resize event, so each move adds only the new distance.
	 */
	private float m_fResizeY;
	private GestureDetector m_pGesture;

	/**
	 * The viewing count is read before initializeNode, because initializeNode already runs
	 * refreshChartData with it; loadCodeData runs last, when the list is still empty, so it takes
	 * the code saved in the node.
	 */
	public ViewManager(Context context, ChartView parent, AxChartNode pNode, int nIndex) {
		super(context);
		m_pContext = context;
		m_pParent = parent;
		m_pNode = pNode;
		m_nIndex = nIndex;
		setWillNotDraw(false);

		// Stored as a Number, so an integer or a floating value both work.
		if (m_pNode.getAttribute("view_manager_viewing_count") != null)
			m_nViewingCount = ((Number) m_pNode.getAttribute("view_manager_viewing_count")).intValue();

		// Only long presses are used: they open the indicator popup or show the information board.
		m_pGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				// No board or popup while a drawing tool is being placed.
				if (m_nEstimateMode != 0)
					return;
				if (m_bLongClickOption)
					showIndicatorSettingPopup();
				else {
					m_bInformationBoard = true;
					invalidate();
				}
			}
		});

		initializeNode(true);
		loadCodeData();
	}

	// ---------------------------------------------------------------- wiring

	public void setOnViewManagerEventLister(OnViewManagerEventListener listener) {
		mListener = listener;
	}

	public void setAxChartTrParserListsner(AxChartTrParserListener listener) {
		m_pTRParserListener = listener;
	}

	public void setImportChart(boolean bImport) {
		m_bImportChart = bImport;
	}

	/**
	 * The property to ask for carries the chart kind, so later requests use the new type.
	 */
	public void setChartType(int nChartType) {
		m_nChartType = nChartType;
		if (m_pDataProperty != null)
			m_pDataProperty.chartKind = m_nChartType;
		// The compare chart marks the chart its codes are compared against.
		if (m_nChartType == 2 && m_pCompareController == null) {
			m_pCompareController = new CompareChartStandardController(m_pContext);
			addView(m_pCompareController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// Visible only on a compare chart that is the selected one; otherwise hidden.
		if (m_pCompareController != null)
			m_pCompareController.setVisibility(m_nChartType == 2 && m_nSelectIndex == m_nIndex ? View.VISIBLE : View.GONE);
	}

	public void setChartID(int nChartID) {
		m_nChartID = nChartID;
	}

	public void setSelectIndex(int nIndex) {
		m_nSelectIndex = nIndex;
		if (m_pCompareController != null)
			m_pCompareController.setVisibility(m_nChartType == 2 && m_nSelectIndex == m_nIndex ? View.VISIBLE : View.GONE);
		invalidate();
	}

	// ---------------------------------------------------------------- node

	public void updateNode(AxChartNode pNode) {
		// The root's change flag is cleared and only regions whose child node reports a change are
		// updated in place; child nodes beyond the region count get no region until initializeNode
		// runs.
		pNode.setChange(false);
		m_pNode = pNode;
		for (int i = 0; i < m_arrRegion.size() && i < m_pNode.getChildCount(); i++) {
			if (ChartGFunction.isAxChartNodeChange(m_pNode.getChildNode(i)))
				m_arrRegion.get(i).updateNode(m_pNode.getChildNode(i));
		}
		invalidate();
	}

	/**
	 * Builds one region per child of the node. With bInit every node below is marked for building,
	 * so the indicator, estimate and assistance lists are made again from it.
	 */
	public void initializeNode(boolean bInit) {
		// Old regions are destroyed before new ones are built, so none is left drawing.
		clearChartRegion();
		if (bInit)
			m_pNode.setInitAllwithInit(m_pNode, true);

		for (int i = 0; i < m_pNode.getChildCount(); i++) {
			// Each region gets this view as parent and the shared paint, and reports edits back
			// through the listener set next.
			ChartRegion pRegion = new ChartRegion(m_pContext, this, m_paint, false);
			pRegion.setOnChartRegionEditListener(this);
			pRegion.setRegionIndex(i);
			pRegion.setChartNode(m_pNode.getChildNode(i));
			m_arrRegion.add(pRegion);
		}
		// The total is only known after every region is built, so it is set in a second pass.
		for (int i = 0; i < m_arrRegion.size(); i++)
			m_arrRegion.get(i).setTotalRegionCount(m_arrRegion.size());

		// Data and window are given to the new regions before layout and drawing.
		refreshChartData();
		requestLayout();
		invalidate();
	}

	public void clearChartRegion() {
		for (ChartRegion pRegion : m_arrRegion)
			pRegion.destroyChartRegion();
		m_arrRegion.clear();
		invalidate();
	}

	/**
	 * Puts the drawing tools of every region into the node, so they are written with it.
	 */
	public void saveChart() {
		// The code is written first, then each region puts its drawing tools into its node.
		saveCodeData();
		for (ChartRegion pRegion : m_arrRegion)
			pRegion.getEstimateSaveChartNode();
	}

	/**
	 * Writes the whole chart node to the default file of this screen.
	 */
	public void saveDefaultChart() {
		// The parent node, when there is one, is written, so the whole screen is saved, not this
		// chart alone.
		AxChartNode pRoot = m_pNode.getParentNode() != null ? m_pNode.getParentNode() : m_pNode;
		String strFile;
		// File name is prefix, chart ID, dot and extension; for chart ID 3 on a compare chart it
		// is the compare prefix followed by 3, a dot and the extension.
		if (m_nChartType == 2)
			strFile = String.format("%s%d.%s", ChartInfoDefine.DEFAULT_COMPARECHARTNODE, m_nChartID, ChartInfoDefine.FILE_EXTENSION);
		else if (m_nChartType == 1)
			strFile = String.format("%s%d.%s", ChartInfoDefine.DEFAULT_MULTICHARTNODE, m_nChartID, ChartInfoDefine.FILE_EXTENSION);
		else
			strFile = String.format("%s%d.%s", ChartInfoDefine.DEFAULT_TOTALCHARTNODE, m_nChartID, ChartInfoDefine.FILE_EXTENSION);
		ChartSettingChannel.getInstance().saveDefaultChartNodewithFileName(pRoot, strFile);
	}

	public void saveCodeData() {
		// Only the first property is saved, and an empty list writes nothing, so a chart with no
		// code keeps the node's old values.
		ArrayList<AxChartDataProperty> arrProperty = getChartDataPropertyList();
		if (arrProperty.size() == 0)
			return;
		m_pNode.putAttributewithData("view_manager_code", arrProperty.get(0).code);
		m_pNode.putAttributewithData("view_manager_code_name", arrProperty.get(0).codeName);
		m_pNode.putAttributewithData("view_manager_realtime_key", arrProperty.get(0).realTimePeriod);
	}

	/**
	 * Takes the code to ask for: the current data's property when there is data, else the code
	 * kept in the node.
	 */
	public void loadCodeData() {
		// Data already held wins over the node; a property is built from the first one.
		ArrayList<AxChartDataProperty> arrProperty = m_pDataList.getChartDataPropertyList();
		if (arrProperty.size() > 0) {
			m_pDataProperty = new AxChartDataProperty(arrProperty.get(0));
		} else if (m_pNode.getAttribute("view_manager_code") != null
				&& ((String) m_pNode.getAttribute("view_manager_code")).length() > 0) {
			m_pDataProperty = new AxChartDataProperty();
			m_pDataProperty.code = (String) m_pNode.getAttribute("view_manager_code");
			m_pDataProperty.codeName = (String) m_pNode.getAttribute("view_manager_code_name");
			if (m_pNode.getAttribute("view_manager_realtime_key") != null)
				m_pDataProperty.realTimePeriod = ((Number) m_pNode.getAttribute("view_manager_realtime_key")).intValue();
			m_pDataProperty.chartKind = m_nChartType;
		}
		// Writes the chosen code back, so the node and the property agree.
		saveCodeData();
	}

	// ---------------------------------------------------------------- data

	/**
	 * Parses a TR reply into the data of its code. A reply to a next-page request is added to the
	 * data already held; any other reply replaces it. Returns the real-time code of the reply.
	 */
	public String receiveTRDatawithDatawithCode(int nTRSubKey, byte[] btData, String strCode, boolean bNeedInit) {
		// The index is looked up in the base list or the other list, as bNeedInit chooses.
		AxChartData pData = null;
		int nDataIndex = m_pDataList.getChartDataIndexwithCode(bNeedInit, strCode);
		// A next-page reply is parsed into the same AxChartData so older rows join the held ones;
		// any other reply starts a fresh object and resets the scroll to show the newest units.
		if (m_bNextRequest && nDataIndex >= 0) {
			pData = m_pDataList.getChartData(bNeedInit, nDataIndex);
		} else {
			pData = new AxChartData();
			// The stored property is carried over only when the reply is for that same code.
			if (m_pDataProperty != null && strCode.equals(m_pDataProperty.code))
				pData.setChartDataProperty(m_pDataProperty);
			pData.setCode(strCode);
			pData.setBaseData(bNeedInit);
			pData.setEmptyBong(m_bEmptyBong);
			pData.setOnAxChartDataEventListener(m_pDataList);
			m_nScroll = 0;
		}
		// Cleared on every reply, so a later drag to the end can ask again.
		m_bNextRequest = false;

		String strRTSCode = "";
		// Without a parser listener nothing is parsed, "" is returned, and the empty data is still
		// stored.
		if (m_pTRParserListener != null)
			strRTSCode = m_pTRParserListener.receiveTRDatawithByteDatawithChartData(nTRSubKey, btData, pData);

		// The parser may leave the code empty; the requested code is put back so later lookups by
		// code still find it.
		if (pData.getCode() == null || pData.getCode().length() == 0)
			pData.setCode(strCode);
		m_pDataList.setChartData(pData);
		m_pDataList.modifiedChartData();

		refreshChartData();
		invalidate();
		return strRTSCode;
	}

	/**
	 * Parses data that goes before the chart's own data (such as the compared series) into the
	 * custom list, aligned to the longest series there.
	 */
	public String receiveBeforeTRDatawithDatawithCode(int nTRSubKey, byte[] btData, String strCode) {
		// Marked as non-base data, so it goes in the other list than the chart's own series.
		AxChartData pData = new AxChartData();
		pData.setCode(strCode);
		pData.setBaseData(false);
		pData.setOnAxChartDataEventListener(m_pDataList);

		String strRTSCode = "";
		if (m_pTRParserListener != null)
			strRTSCode = m_pTRParserListener.receiveTRDatawithByteDatawithChartData(nTRSubKey, btData, pData);
		// A reply with no units is dropped and the list is left as it was.
		if (pData.getChartDataFormat().getUnitData() == null)
			return strRTSCode;

		// Any earlier series of the same code is removed, then the new one is put first before
		// aligning the list to it.
		int nIndex = m_pDataList.getChartDataIndexwithCode(false, strCode);
		if (nIndex >= 0)
			m_pDataList.removeChartDatawithIndex(false, nIndex);
		m_pDataList.addChartDatawithIndex(pData, 0);
		AxChartDataParser.updateChartDatawithBaseIndexwithBaseData(m_pDataList, 0, false);

		refreshChartData();
		invalidate();
		return strRTSCode;
	}

	/**
	 * Real-time data is taken off the caller's thread and applied on the thread that made this
	 * chart, where it is drawn.
	 */
	public void addRtsData(AxChartRTSData pRtsData) {
		// The job takes the data off the caller's thread; the command then applies it, so the list
		// is changed only where it is drawn.
		AsyncJob pJob = new AsyncJob();
		pJob.setChartData(pRtsData);
		pJob.loadSomeData(new AsyncJob.AsyncCallBack<AxChartRTSData>() {
			@Override
			public void call(final AxChartRTSData data) {
				m_pCommandHandler.send(new CommandHandler.Command() {
					@Override
					public void execute() {
						m_pDataList.addRtsData(data);
						refreshChartData();
						invalidate();
					}
				});
			}
		});
	}

	public AxChartDataList getChartDataList() {
		return m_pDataList;
	}

	/**
	 * Replaces the whole list and redraws with the new data at once.
	 */
	public void setChartDataList(AxChartDataList pDataList) {
		m_pDataList = pDataList;
		refreshChartData();
		invalidate();
	}

	/**
	 * Before any data has come, the list holds the property that is to be asked for.
	 */
	public ArrayList<AxChartDataProperty> getChartDataPropertyList() {
		// When no data is held, the property to ask for is added to the returned list, so
		// listeners always get the code.
		ArrayList<AxChartDataProperty> arrProperty = m_pDataList.getChartDataPropertyList();
		if (arrProperty.size() == 0 && m_pDataProperty != null)
			arrProperty.add(m_pDataProperty);
		return arrProperty;
	}

	public AxChartDataProperty getChartDataProperty(String strCode) {
		AxChartDataProperty pProperty = m_pDataList.getChartDataProperty(strCode);
		// Falls back to the stored property only for its own code; any other unknown code gives
		// null.
		if (pProperty == null && m_pDataProperty != null && strCode.equals(m_pDataProperty.code))
			return m_pDataProperty;
		return pProperty;
	}

	/**
	 * The stored property is built from the argument, while matching data in the list (base or
	 * not, by bBase) gets the argument itself.
	 */
	public void setChartDataProperty(AxChartDataProperty pProperty) {
		m_pDataProperty = new AxChartDataProperty(pProperty);
		int nIndex = m_pDataList.getChartDataIndexwithCode(pProperty.bBase, pProperty.code);
		if (nIndex >= 0)
			m_pDataList.getChartData(pProperty.bBase, nIndex).setChartDataProperty(pProperty);
		saveCodeData();
	}

	public void setEmptyBong(boolean bEmpty) {
		m_bEmptyBong = bEmpty;
		// Both lists are updated, base then non-base.
		for (int i = 0; i < m_pDataList.getChartDataSize(true); i++)
			m_pDataList.getChartData(true, i).setEmptyBong(bEmpty);
		for (int i = 0; i < m_pDataList.getChartDataSize(false); i++)
			m_pDataList.getChartData(false, i).setEmptyBong(bEmpty);
	}

	/**
	 * Zero or negative counts are ignored; the count is saved in the node so the constructor reads
	 * it next time.
	 */
	public void setViewingCount(int nCount) {
		if (nCount <= 0)
			return;
		m_nViewingCount = nCount;
		m_pNode.putAttributewithData("view_manager_viewing_count", nCount);
		refreshChartData();
		invalidate();
	}

	/**
	 * Units of the first base series; 0 when there is no data or no units, which makes the window
	 * start at 0.
	 */
	private int getDataCount() {
		AxChartData pData = m_pDataList.getChartData(true, 0);
		if (pData == null || pData.getChartDataFormat().getUnitData() == null)
			return 0;
		return pData.getChartDataFormat().getUnitData().length;
	}

	/**
	 * Hands the data to every region and sets the window of shown data: the last viewing-count
	 * units, moved back by the scroll. A main type of rows of its own (Renko, Swing...) asks for
	 * the window over them while it calculates; that window is set instead, with nothing to scroll.
	 */
	private void refreshChartData() {
		// Cleared before the regions get the data, so only a window asked for during this pass
		// replaces the scroll window.
		m_arrOwnWindow = null;
		for (ChartRegion pRegion : m_arrRegion)
			pRegion.receiveChartData(m_pDataList);
		int nCount = getDataCount();
		// Scroll is kept within 0 and the units beyond one screen; with 100 units, count 40 and
		// scroll 70 it becomes 60, the end is 40 and the window is 0 to 40; with 30 units the
		// scroll becomes 0 and the window is 0 to 30 with count 40.
		m_nScroll = m_arrOwnWindow != null ? 0 : Math.max(0, Math.min(m_nScroll, nCount - m_nViewingCount));
		int nEIndex = nCount - m_nScroll;
		int[] arrWindow = m_arrOwnWindow != null ? m_arrOwnWindow : new int[] {Math.max(0, nEIndex - m_nViewingCount), nEIndex, m_nViewingCount};
		for (ChartRegion pRegion : m_arrRegion) {
			pRegion.setBaseSIndex(arrWindow[0]);
			pRegion.setBaseEIndex(arrWindow[1]);
			pRegion.setViewingCount(arrWindow[2]);
		}
		// Layout also recalculates max and min for the new window.
		layoutRegions();
	}

	// ---------------------------------------------------------------- layout and drawing

	private ChartFont getFont(String strKey) {
		// Fonts are kept in the node as hash maps; a missing key gives null, which callers take as
		// no font.
		HashMap<String, Object> hash = (HashMap<String, Object>) m_pNode.getAttribute(strKey);
		return hash == null ? null : AxChartJsonParser.getInstance().convertHashtoChartFont(hash);
	}

	private ChartLine getLine(String strKey) {
		// The result is checked for null by every caller before use.
		return AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap<String, Object>) m_pNode.getAttribute(strKey));
	}

	private boolean getFlag(String strKey) {
		Object obj = m_pNode.getAttribute(strKey);
		// A missing flag counts as false.
		return obj != null && (Boolean) obj;
	}

	/**
	 * Width of a sample price text plus 10 px, measured at the tick font size or the paint's
	 * default size without a font.
	 */
	private float getPriceTickWidth() {
		ChartFont pFont = getFont("view_manager_price_tick_font");
		Paint paint = new Paint();
		if (pFont != null)
			paint.setTextSize((float) pFont.fontSize);
		return paint.measureText("0,000,000.00") + 10;
	}

	/**
	 * A stored height is in dp and scaled by density; otherwise twice the font size, and 0 when
	 * there is no font, which leaves no bottom strip.
	 */
	private float getBottomTickHeight() {
		if (m_pNode.getAttribute("view_manager_bottom_tick_height") != null)
			return ((Number) m_pNode.getAttribute("view_manager_bottom_tick_height")).floatValue() * AxChartChannel.density;
		ChartFont pFont = getFont("view_manager_bottom_tick_font");
		return pFont == null ? 0 : (float) pFont.fontSize * 2;
	}

	/**
	 * Splits the height over the regions in the ratio of their stored heights and writes the
	 * pixel values back to the region nodes.
	 */
	private void layoutRegions() {
		// Before the view is measured nothing is laid out; onLayout runs this again once the size
		// is known.
		int nWidth = getWidth();
		int nHeight = getHeight();
		if (nWidth <= 0 || nHeight <= 0 || m_arrRegion.size() == 0)
			return;

		float fTick = getPriceTickWidth();
		// The price tick is on the left only when the left flag is set and the right flag is not;
		// otherwise drawing starts at 0 and the tick is on the right.
		double dLeft = getFlag("view_manager_left_price_tick_width") && !getFlag("view_manager_right_price_tick_width") ? fTick : 0;
		// Either way the drawing area is one tick width narrower than the view.
		double dDrawWidth = nWidth - fTick;
		double dAvailable = nHeight - getBottomTickHeight();

		// Stored heights are shares: heights 3 and 1 with 400 px free give 300 and 100 px; the
		// pixel values written back keep the same ratio next time.
		double dTotal = 0;
		for (int i = 0; i < m_arrRegion.size(); i++)
			dTotal += getRegionHeight(i);

		double dTop = 0;
		for (int i = 0; i < m_arrRegion.size(); i++) {
			AxChartNode pRegionNode = m_pNode.getChildNode(i);
			// When every stored height is 0 the space is split evenly.
			double dHeight = dTotal > 0 ? getRegionHeight(i) * dAvailable / dTotal : dAvailable / m_arrRegion.size();
			pRegionNode.putAttributewithDatawithChange("chart_region_top", dTop, false);
			pRegionNode.putAttributewithDatawithChange("chart_region_height", dHeight, false);
			// The first rect is the whole region row, the second the drawing area beside the price
			// tick.
			m_arrRegion.get(i).resizeChartRegionwithRectDrawing(new ChartRect(0, dTop, nWidth, dHeight), new ChartRect(dLeft, dTop, dDrawWidth, dHeight));
			dTop += dHeight;
		}
		// Max and min are found only after every region has its new rect.
		for (ChartRegion pRegion : m_arrRegion)
			pRegion.calculateMaxMin();
	}

	/**
	 * A region with no stored height counts as a share of 1.
	 */
	private double getRegionHeight(int nIndex) {
		Object obj = m_pNode.getChildNode(nIndex).getAttribute("chart_region_height");
		return obj == null ? 1 : ((Number) obj).doubleValue();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Layout runs only when the bounds changed; other size changes go through refreshChartData
		// or resizeByButton.
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
			layoutRegions();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no regions even the background is left undrawn.
		if (m_arrRegion.size() == 0)
			return;

		canvas.drawColor(AxChartColorManager.sharedChartColorManager().getIntColor("view_manager_boundary_fill_color", ""));

		// Max and min are recalculated on every draw, so real-time values that move the range show
		// at once.
		for (ChartRegion pRegion : m_arrRegion) {
			pRegion.calculateMaxMin();
			pRegion.drawRegion(canvas);
		}
		// Drawn after the regions so the time grid lines lie over them.
		drawBottomTick(canvas);

		// The chart the user picked is framed when the view holds several.
		if (m_pParent.getViewManagerCount() > 1 && m_nSelectIndex == m_nIndex) {
			ChartLine pLine = getLine("view_manager_select_boundary_stroke_line");
			if (pLine != null) {
				pLine.setPaint(m_paint);
				m_paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_paint);
				pLine.restore(m_paint);
			}
		}

		if (m_bInformationBoard)
			drawInformationBoard(canvas);
	}

	/**
	 * The first indicator of region 0 is the main chart; its positions and units drive the bottom
	 * tick and the board.
	 */
	private IndicatorBase getMainIndicatorBase() {
		if (m_arrRegion.size() == 0 || m_arrRegion.get(0).getIndicatorList().size() == 0)
			return null;
		return m_arrRegion.get(0).getIndicatorList().get(0);
	}

	/**
	 * Dates under the regions, with a time grid line through every region at each label.
	 */
	private void drawBottomTick(Canvas canvas) {
		// No bottom tick without a font, matching getBottomTickHeight's 0.
		IndicatorBase pMain = getMainIndicatorBase();
		ChartFont pFont = getFont("view_manager_bottom_tick_font");
		if (pMain == null || pFont == null || pMain.getChartData() == null)
			return;
		UnitData[] arrUnit = pMain.getChartData().getChartDataFormat().getUnitData();
		if (arrUnit == null)
			return;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pFont.setPaint(paint);
		paint.setTextAlign(Paint.Align.CENTER);
		float fBottom = getHeight() - getBottomTickHeight();
		// Baseline centered in the strip: view height 500, strip 40 and text 20 give a bottom of
		// 460 and a baseline at 490.
		float fTextY = fBottom + (getBottomTickHeight() + paint.getTextSize()) / 2;
		ChartLine pGridLine = getLine("view_manager_time_grid_line");

		int nSIndex = pMain.getBaseSIndex();
		// The end is clamped to the units held, so a window longer than the data stops at the last
		// unit.
		int nEIndex = Math.min(pMain.getBaseEIndex(), arrUnit.length);
		// A label is drawn only 1.5 date widths past the last one; starting a full width left lets
		// the first unit at x 0 or more be drawn.
		float fLabelWidth = paint.measureText("0000/00/00") * 1.5f;
		float fLastX = -fLabelWidth;
		for (int i = nSIndex; i < nEIndex; i++) {
			float x = (float) pMain.getMidPosX(i);
			// Units with no date are skipped without moving the last position.
			if (x - fLastX < fLabelWidth || arrUnit[i] == null || arrUnit[i].m_strDate == null)
				continue;
			fLastX = x;
			canvas.drawText(getTickText(arrUnit[i]), x, fTextY, paint);
			if (pGridLine != null) {
				pGridLine.setPaint(m_paint);
				canvas.drawLine(x, 0, x, fBottom, m_paint);
				pGridLine.restore(m_paint);
			}
		}
	}

	private String getTickText(UnitData pUnit) {
		String strDate = pUnit.m_strDate.trim();
		AxChartData pData = m_pDataList.getChartData(true, 0);
		int nPeriod = pData == null ? 361 : pData.getRealtimePeriod();
		// Periods 361 to 363, no data, or a time under four characters show the date, whose first
		// eight characters are split 4, 2 and 2 with slashes; other units show the time, "1405"
		// becoming "14:05".
		if (nPeriod >= 361 && nPeriod <= 363 || pUnit.m_strTime == null || pUnit.m_strTime.trim().length() < 4) {
			if (strDate.length() >= 8)
				return strDate.substring(0, 4) + "/" + strDate.substring(4, 6) + "/" + strDate.substring(6, 8);
			return strDate;
		}
		String strTime = pUnit.m_strTime.trim();
		return strTime.substring(0, 2) + ":" + strTime.substring(2, 4);
	}

	/**
	 * A cross at the touch and a board with the date and the values of the main region's
	 * indicators at that unit.
	 */
	private void drawInformationBoard(Canvas canvas) {
		IndicatorBase pMain = getMainIndicatorBase();
		if (pMain == null || pMain.getArrData() == null)
			return;
		// Region 0 turns the touch x into a unit index; an index outside the units draws nothing.
		int nPos = m_arrRegion.get(0).convertLocationToPosition(m_fTouchX);
		UnitData[] arrUnit = pMain.getChartData().getChartDataFormat().getUnitData();
		if (arrUnit == null || nPos < 0 || nPos >= arrUnit.length)
			return;
		float fX = (float) pMain.getMidPosX(nPos);

		ChartLine pCross = getLine("view_manager_information_board_cross_line");
		if (pCross != null) {
			pCross.setPaint(m_paint);
			canvas.drawLine(fX, 0, fX, getHeight() - getBottomTickHeight(), m_paint);
			canvas.drawLine(0, m_fTouchY, getWidth(), m_fTouchY, m_paint);
			pCross.restore(m_paint);
		}

		ArrayList<String> arrText = new ArrayList<String>();
		arrText.add(getTickText(arrUnit[nPos]));
		IndicatorList pList = m_arrRegion.get(0).getIndicatorList();
		for (int k = 0; k < pList.size(); k++) {
			IndicatorBase pIndicator = pList.get(k);
			double[] arrValue = pIndicator.getData(nPos);
			String[] arrTitle = pIndicator.getInformationBoardTitle();
			// Hidden indicators and units without values add no line.
			if (arrValue == null || !pIndicator.isVisible())
				continue;
			for (int j = 0; j < arrTitle.length && j < arrValue.length; j++) {
				// Values equal to -1E20 and columns with an empty title are left out; each value
				// uses the indicator's own format.
				if (arrValue[j] != -1E20 && arrTitle[j].length() > 0)
					arrText.add(arrTitle[j] + " " + String.format(pIndicator.getFormat(), arrValue[j]));
			}
		}

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ChartFont pFont = getFont("view_manager_information_board_font");
		if (pFont != null)
			pFont.setPaint(paint);
		// Line height is 1.3 times the text size; width is the widest line plus 20, height all
		// lines plus 10.
		float fLine = paint.getTextSize() * 1.3f;
		float fWidth = 0;
		for (String str : arrText)
			fWidth = Math.max(fWidth, paint.measureText(str));
		fWidth += 20;
		float fHeight = fLine * arrText.size() + 10;
		// The board sits on the side away from the touch.
		float fLeft = fX > getWidth() / 2 ? 5 : getWidth() - fWidth - getPriceTickWidth() - 5;

		Paint fill = new Paint();
		fill.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("view_manager_information_board_fill_color", ""));
		canvas.drawRect(fLeft, 5, fLeft + fWidth, 5 + fHeight, fill);
		ChartLine pLine = getLine("view_manager_information_board_line");
		if (pLine != null) {
			pLine.setPaint(m_paint);
			m_paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(fLeft, 5, fLeft + fWidth, 5 + fHeight, m_paint);
			pLine.restore(m_paint);
		}
		// Each line's baseline is one line height lower than the last, inside the 5 px top margin.
		for (int i = 0; i < arrText.size(); i++)
			canvas.drawText(arrText.get(i), fLeft + 10, 5 + fLine * (i + 1), paint);
	}

	/**
	 * Lays out at once with the current size instead of waiting for the layout pass.
	 */
	public void resizeByButton(boolean bLand) {
		requestLayout();
		layoutRegions();
		invalidate();
	}

	// ---------------------------------------------------------------- touch

	private int getRegionIndexAt(float y) {
		// Uses the top and height that layoutRegions wrote; a y in the bottom strip or outside
		// every region gives -1.
		for (int i = 0; i < m_arrRegion.size(); i++) {
			AxChartNode pNode = m_pNode.getChildNode(i);
			double dTop = ((Number) pNode.getAttribute("chart_region_top")).doubleValue();
			double dHeight = ((Number) pNode.getAttribute("chart_region_height")).doubleValue();
			if (y >= dTop && y < dTop + dHeight)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Kept for drawing the cross and the board.
		m_fTouchX = event.getX();
		m_fTouchY = event.getY();

		// Every touch-down is reported, in drawing mode too, so the parent can select this chart.
		if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null)
			mListener.onViewManagerTouchwithChartDataProperty(m_nIndex, getChartDataPropertyList());

		// In drawing mode every event goes to the tool; no gesture, scrolling or board.
		if (m_nEstimateMode != 0 && m_nEstimateKind != -1) {
			addEstimatePoint(event);
			invalidate();
			return true;
		}

		// The detector sees each event first, so a long press can start the board before a move
		// scrolls.
		m_pGesture.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_fDownX = event.getX();
				// The scroll at touch-down is kept because moves set it from the total drag
				// distance, not add to it.
				m_nScrollDown = m_nScroll;
				break;
			case MotionEvent.ACTION_MOVE:
				// While the board is up a drag moves its cross instead of the chart.
				if (m_bInformationBoard)
					break;
				scrollBy(event.getX() - m_fDownX);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting the finger hides the board.
				m_bInformationBoard = false;
				break;
		}
		invalidate();
		return true;
	}

	/**
	 * Dragging right shows older units. Reaching the oldest one asks for the next page when the
	 * data has one.
	 */
	private void scrollBy(float dx) {
		// Pixels per unit: width 1000, tick 110 and count 40 give 22.25, so a 100 px drag moves 4
		// units.
		double dUnit = getWidth() > 0 ? (getWidth() - getPriceTickWidth()) / m_nViewingCount : 1;
		m_nScroll = m_nScrollDown + (int) (dx / dUnit);
		int nMax = Math.max(0, getDataCount() - m_nViewingCount);
		// The oldest page is shown once the scroll reaches its clamp limit.
		if (m_nScroll >= nMax) {
			AxChartData pData = m_pDataList.getChartData(true, 0);
			// Asked only once per reply and only when the data says there is a next page.
			if (pData != null && pData.isNext() && !m_bNextRequest && mListener != null) {
				m_bNextRequest = true;
				mListener.onSendTRwithChartDataProperty(m_nIndex, getChartDataPropertyList());
			}
		}
		// Refresh clamps the scroll back into range and moves the window.
		refreshChartData();
	}

	/**
	 * A drag draws a tool from its first touch to where it is let go. Tools of more points take
	 * one point per tap.
	 */
	private void addEstimatePoint(MotionEvent event) {
		ChartPoint pt = new ChartPoint(event.getX(), event.getY());
		// Only the pitchfork takes points tap by tap; every other tool is drawn by dragging.
		boolean bMultiple = m_nEstimateKind == KindEstimate.ESTIMATE_ANDREWS_PICHFORK;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The region is fixed at touch-down; a tool stays in it even if the finger moves
				// into another.
				m_nEstimateRegion = getRegionIndexAt(event.getY());
				m_nEstimatePointIndex = 0;
				// Drag tools set point 0 at the start and point 1 follows the finger.
				if (m_nEstimateRegion >= 0 && !bMultiple)
					m_arrRegion.get(m_nEstimateRegion).addPointwithIndexwithAddwithMultipleMode(pt, 0, false, false);
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_nEstimateRegion >= 0 && !bMultiple)
					m_arrRegion.get(m_nEstimateRegion).addPointwithIndexwithAddwithMultipleMode(pt, 1, false, false);
				break;
			case MotionEvent.ACTION_UP:
				if (m_nEstimateRegion < 0)
					break;
				if (bMultiple) {
					// Each tap adds the next point of the multi-point tool.
					m_arrRegion.get(m_nEstimateRegion).addPointwithIndexwithAddwithMultipleMode(pt, m_nEstimatePointIndex++, true, true);
				} else {
					// The end point is moved to the release spot, then added for good.
					m_arrRegion.get(m_nEstimateRegion).addPointwithIndexwithAddwithMultipleMode(pt, 1, false, false);
					m_arrRegion.get(m_nEstimateRegion).addPointwithIndexwithAddwithMultipleMode(pt, 1, true, false);
				}
				// The tools are kept with the chart, as its indicators are.
				saveChart();
				saveDefaultChart();
				break;
		}
	}

	/**
	 * Turning the mode off also clears the kind, so touches go back to scrolling.
	 */
	public void setEstimateModewithEstimateKind(int nEstimateMode, int nEstimateKind) {
		m_nEstimateMode = nEstimateMode;
		m_nEstimateKind = nEstimateMode == 0 ? -1 : nEstimateKind;
		for (ChartRegion pRegion : m_arrRegion)
			pRegion.setEstimateModewithEstimateKind(nEstimateMode, nEstimateKind);
	}

	/**
	 * The removal is saved at once, in the node and the default file.
	 */
	public void removeEstimateLine(int nMode) {
		for (ChartRegion pRegion : m_arrRegion)
			pRegion.removeEstimateLine(nMode);
		saveChart();
		saveDefaultChart();
		invalidate();
	}

	/**
	 * The context must be an Activity; the popup is added to its window on top of the chart.
	 */
	private void showIndicatorSettingPopup() {
		AxIndicatorSettingPopupView pPopup = new AxIndicatorSettingPopupView(m_pContext, m_pNode);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;
		((Activity) m_pContext).getWindow().getWindowManager().addView(pPopup, params);
	}

	// ---------------------------------------------------------------- region events

	@Override
	public void onRegionRemove(int nRegionIndex) {
		// Region 0, the main region, is never removed; indices out of range are ignored.
		if (nRegionIndex <= 0 || nRegionIndex >= m_pNode.getChildCount())
			return;
		m_pNode.removeChildNodeAtIndex(nRegionIndex);
		initializeNode(true);
		saveDefaultChart();
	}

	@Override
	public void onRegionResize(int nRegionIndex, View v, MotionEvent event) {
		// The last region has no region below to trade height with.
		if (nRegionIndex + 1 >= m_pNode.getChildCount())
			return;
		// Raw screen y, so the distance does not depend on where the touching view sits.
		float fY = event.getRawY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			m_fResizeY = fY;
			return;
		}
		double dUpper = getRegionHeight(nRegionIndex);
		double dLower = getRegionHeight(nRegionIndex + 1);
		// Each region keeps at least 20: upper 200, lower 100 and a 150 move become a move of 80,
		// giving 280 and 20.
		double dMove = Math.max(-dUpper + 20, Math.min(dLower - 20, fY - m_fResizeY));
		m_fResizeY = fY;
		m_pNode.getChildNode(nRegionIndex).putAttributewithDatawithChange("chart_region_height", dUpper + dMove, false);
		m_pNode.getChildNode(nRegionIndex + 1).putAttributewithDatawithChange("chart_region_height", dLower - dMove, false);
		layoutRegions();
		invalidate();
	}

	/**
	 * Letting go of the swap button moves the region one place up.
	 */
	@Override
	public void onRegionSwap(int nRegionIndex, View v, MotionEvent event) {
		// Only on release, and never for region 0, which has nothing above.
		if (event.getAction() != MotionEvent.ACTION_UP || nRegionIndex <= 0)
			return;
		AxChartNode pNode = m_pNode.getChildNode(nRegionIndex);
		m_pNode.removeChildNodeAtIndex(nRegionIndex);
		m_pNode.addChildNodewithIndex(pNode, nRegionIndex - 1);
		// Rebuilt so regions again match their nodes' new order.
		initializeNode(true);
	}

	@Override
	public void onSetBaseSIndexwithEIndexwithCount(int nSIndex, int nEIndex, int nCount) {
		// Kept so refreshChartData uses this window instead of the scroll window after the current
		// pass.
		m_arrOwnWindow = new int[] {nSIndex, nEIndex, nCount};
		for (ChartRegion pRegion : m_arrRegion) {
			pRegion.setBaseSIndex(nSIndex);
			pRegion.setBaseEIndex(nEIndex);
			pRegion.setViewingCount(nCount);
		}
	}

	@Override
	public void onEstimateAdd(int nRegionIndex) {
		invalidate();
	}

	// ---------------------------------------------------------------- properties

	private void collectNodes(AxChartNode pNode, int nKind, String strRegionKey, ArrayList<AxChartNode> arrOut) {
		// Walks the whole tree; kind 30 nodes match on indicator_name, kind 20 on chart_region_id,
		// and any other kind only when the key is empty, which matches every node of that kind.
		Object objKind = pNode.getAttribute("engine_object_kind");
		if (objKind != null && ((Number) objKind).intValue() == nKind) {
			String strName = nKind == 30 ? (String) pNode.getAttribute("indicator_name") : null;
			Object objID = nKind == 20 ? pNode.getAttribute("chart_region_id") : null;
			if (strRegionKey == null || strRegionKey.length() == 0
					|| strRegionKey.equals(strName) || (objID != null && strRegionKey.equals(objID.toString())))
				arrOut.add(pNode);
		}
		for (int i = 0; i < pNode.getChildCount(); i++)
			collectNodes(pNode.getChildNode(i), nKind, strRegionKey, arrOut);
	}

	public void setChartPropertywithRegionKeywithKeywithData(String strRegionKey, String strKey, Object objValue) {
		// Only region, indicator and assistance keys are looked up below; any other key goes on
		// the root.
		int nKind = ChartGFunction.checkKeyKind(strKey);
		ArrayList<AxChartNode> arrNode = new ArrayList<AxChartNode>();
		if (nKind == 20 || nKind == 30 || nKind == 50)
			collectNodes(m_pNode, nKind, strRegionKey, arrNode);
		// When no node of that kind matched, the root gets the value.
		if (arrNode.size() == 0)
			arrNode.add(m_pNode);
		for (AxChartNode pNode : arrNode)
			pNode.putAttributewithDatawithChange(strKey, objValue, true);
		// Regions pick up the changed nodes, then data and window are given again.
		updateNode(m_pNode);
		refreshChartData();
	}

	public Object getChartPropertywithRegionKeywithKey(String strRegionKey, String strKey) {
		// The first matching node holding the key wins, then the root, then whatever
		// getAttributeFromChild finds below it.
		int nKind = ChartGFunction.checkKeyKind(strKey);
		ArrayList<AxChartNode> arrNode = new ArrayList<AxChartNode>();
		if (nKind == 20 || nKind == 30 || nKind == 50)
			collectNodes(m_pNode, nKind, strRegionKey, arrNode);
		for (AxChartNode pNode : arrNode) {
			if (pNode.getAttribute(strKey) != null)
				return pNode.getAttribute(strKey);
		}
		if (m_pNode.getAttribute(strKey) != null)
			return m_pNode.getAttribute(strKey);
		return m_pNode.getAttributeFromChild(strKey);
	}

	/**
	 * Region 0's first child is its indicator list; index 0 there is the main chart and later
	 * entries are compare lines.
	 */
	private AxChartNode getMainIndicatorNode(int nIndex) {
		if (m_pNode.getChildCount() == 0)
			return null;
		AxChartNode pList = m_pNode.getChildNode(0).getChildNode(0);
		return nIndex < pList.getChildCount() ? pList.getChildNode(nIndex) : null;
	}

	public void setChartLabel(String strLabel) {
		AxChartNode pNode = getMainIndicatorNode(0);
		if (pNode == null)
			return;
		pNode.putAttributewithDatawithChange("indicator_label", strLabel, true);
		updateNode(m_pNode);
	}

	public void setCompareLineColor(int nIndex, String strColor) {
		AxChartNode pNode = getMainIndicatorNode(nIndex);
		if (pNode == null)
			return;
		ArrayList<String> arrColor = new ArrayList<String>();
		arrColor.add(strColor);
		pNode.putAttributewithDatawithChange("indicator_custom_color", arrColor, true);
		updateNode(m_pNode);
	}

	/**
	 * Overlaid or separate, rate or price (IndicatorOptions.AxIndicatorCompareLine) for every
	 * compare line of the main region.
	 */
	public void setCompareLineOption(int nOption) {
		// Walks the main list until an index has no node.
		for (int i = 0; getMainIndicatorNode(i) != null; i++) {
			Object objID = getMainIndicatorNode(i).getAttribute("indicator_id");
			if (objID != null && ((Number) objID).intValue() == KindIndicator.MAIN_COMPARE_CHART)
				getMainIndicatorNode(i).putAttributewithDatawithChange("indicator_option", nOption, true);
		}
		updateNode(m_pNode);
	}

	public String getMainIndicator() {
		IndicatorBase pMain = getMainIndicatorBase();
		if (pMain == null)
			return "";
		return KindIndicator.getInstance().getItem(pMain.getIndicatorID());
	}

	public boolean getChartSettingLongClickOption() {
		return m_bLongClickOption;
	}

	public void setChartSettingLongClickOption(boolean bValue) {
		m_bLongClickOption = bValue;
	}

	// ---------------------------------------------------------------- indicators and assistance

	/**
	 * A chart type replaces the main chart, an overlay goes into the main region; a sub indicator
	 * gets a region of its own. Returns false when the chart already has it.
	 */
	public boolean addSubIndicator(String strKey) {
		if (m_arrRegion.size() == 0)
			return false;
		for (ChartRegion pRegion : m_arrRegion) {
			if (pRegion.containsKey(strKey))
				return false;
		}

		ChartSettingChannel pSetting = ChartSettingChannel.getInstance();
		// The new node is made from the original key's name, so a renamed copy still gets a known
		// template.
		String strReference = KindIndicator.getInstance().getItem(KindIndicator.getInstance().getOriginalKey(strKey));
		AxChartNode pIndicatorNode = pSetting.getNewChartNodewithViewKindwithId(-1, 30, strReference);
		// A template without an indicator ID is not a known indicator and nothing is added.
		if (pIndicatorNode.getAttribute("indicator_id") == null)
			return false;

		int nKind = KindIndicator.getInstance().getIndicatorKind(strKey);
		// A sub indicator gets a new region node whose children are, in order, indicator list,
		// drawing tools and assistance list; other code reads them as child 0 and child 2.
		if (nKind == KindIndicator.KEY_INDI_SUB) {
			AxChartNode pRegionNode = pSetting.getNewChartNodewithViewKindwithId(-1, 20, "");
			AxChartNode pList = new AxChartNode();
			pList.putAttributewithData("engine_object_kind", 31);
			pList.addChildNode(pIndicatorNode);
			AxChartNode pEstimate = new AxChartNode();
			pEstimate.putAttributewithData("engine_object_kind", 41);
			AxChartNode pAssistance = new AxChartNode();
			pAssistance.putAttributewithData("engine_object_kind", 51);
			pRegionNode.addChildNode(pList);
			pRegionNode.addChildNode(pEstimate);
			pRegionNode.addChildNode(pAssistance);
			// The new region takes the share of an average region.
			double dTotal = 0;
			for (int i = 0; i < m_pNode.getChildCount(); i++)
				dTotal += getRegionHeight(i);
			// Average share: heights 300 and 100 give 400 / 3, about 133.3.
			pRegionNode.putAttributewithData("chart_region_height", dTotal / (m_pNode.getChildCount() + 1));
			m_pNode.addChildNode(pRegionNode);
		} else if (nKind == KindIndicator.KEY_INDI_MAIN && m_pNode.getChildNode(0).getChildNode(0).getChildCount() > 0) {
			// A chart type replaces the main chart's node (the first of region 0).
			m_pNode.getChildNode(0).getChildNode(0).replaceChildNodewithIndex(pIndicatorNode, 0);
		} else {
			// Overlays, and a chart type when the main list is empty, go at the end of region 0's
			// list.
			m_pNode.getChildNode(0).getChildNode(0).addChildNode(pIndicatorNode);
		}
		// Rebuilt first so the new indicator has a region, then the whole screen is saved.
		initializeNode(true);
		saveDefaultChart();
		return true;
	}

	public boolean removeSubIndicator(String strKey) {
		// IDs match when equal after dropping the last digit: 123 and 127 both become 120, so
		// either key removes both.
		int nKey = KindIndicator.getInstance().getKey(strKey);
		boolean bRemoved = false;
		// Walked backwards so removals do not shift the indices still to visit.
		for (int i = m_pNode.getChildCount() - 1; i >= 0; i--) {
			AxChartNode pList = m_pNode.getChildNode(i).getChildNode(0);
			for (int j = pList.getChildCount() - 1; j >= 0; j--) {
				Object objID = pList.getChildNode(j).getAttribute("indicator_id");
				if (objID != null && ((Number) objID).intValue() / 10 * 10 == nKey / 10 * 10) {
					pList.removeChildNodeAtIndex(j);
					bRemoved = true;
				}
			}
			// A sub region left without indicators goes with them.
			if (pList.getChildCount() == 0 && i > 0)
				m_pNode.removeChildNodeAtIndex(i);
		}
		// Nothing is rebuilt or saved when no indicator matched.
		if (bRemoved) {
			initializeNode(true);
			saveDefaultChart();
		}
		return bRemoved;
	}

	public HashMap<String, Integer> getCurrentChartList() {
		HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
		// A key found in several regions keeps the value of the last one.
		for (ChartRegion pRegion : m_arrRegion)
			hashMap.putAll(pRegion.getCurrentChartList());
		return hashMap;
	}

	public IndicatorPropertyData getIndividualIndicatorPropertywithRegionTypewithKey(String strRegionType, String strKey) {
		for (ChartRegion pRegion : m_arrRegion) {
			// The first region holding the key answers.
			IndicatorPropertyData pData = pRegion.getIndividualIndicatorProperty(strKey);
			if (pData != null)
				return pData;
		}
		return null;
	}

	public void setIndividualIndicatorPropertywithRegionTypewithKeywithData(String strRegionType, String strKey, IndicatorPropertyData pData) {
		// Every region holding the key is set, saved and reported to the listener; the others are
		// skipped.
		for (int i = 0; i < m_arrRegion.size(); i++) {
			if (m_arrRegion.get(i).getIndividualIndicatorProperty(strKey) == null)
				continue;
			m_arrRegion.get(i).setIndividualIndicatorPropertywithData(strKey, pData);
			saveDefaultChart();
			if (mListener != null)
				mListener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(m_nIndex, strRegionType, strKey, pData);
		}
		invalidate();
	}

	public ArrayList<Number> getIndividualIndicatorIndexwithKey(String strRegionType, String strKey) {
		for (ChartRegion pRegion : m_arrRegion) {
			ArrayList<Number> arrIndex = pRegion.getIndividualIndicatorIndex(strKey);
			if (arrIndex != null)
				return arrIndex;
		}
		return null;
	}

	/**
	 * Returns true when any region held the key; only then the window is refreshed and the chart
	 * saved.
	 */
	public boolean setIndividualIndicatorIndexwithRegionTypewithKeywithData(String strRegionType, String strKey, ArrayList<Number> arrIndex) {
		boolean bSet = false;
		for (ChartRegion pRegion : m_arrRegion) {
			if (pRegion.containsKey(strKey)) {
				pRegion.setIndividualIndicatorIndexwithData(strKey, arrIndex);
				bSet = true;
			}
		}
		if (bSet) {
			refreshChartData();
			saveDefaultChart();
			invalidate();
		}
		return bSet;
	}

	/**
	 * Assistance lines go into the main region.
	 */
	public boolean addAssistance(String strKey) {
		if (m_pNode.getChildCount() == 0)
			return false;
		// Assistance nodes are matched by their numeric ID, so adding the same key twice returns
		// false.
		int nID = KindAssistance.getInstance().getKey(strKey);
		// The assistance list is the third child of region 0.
		AxChartNode pList = m_pNode.getChildNode(0).getChildNode(2);
		for (int i = 0; i < pList.getChildCount(); i++) {
			Object objID = pList.getChildNode(i).getAttribute("assistance_id");
			if (objID != null && ((Number) objID).intValue() == nID)
				return false;
		}
		AxChartNode pNode = ChartSettingChannel.getInstance().getNewChartNodewithViewKindwithId(-1, 50, strKey);
		pNode.putAttributewithData("assistance_id", nID);
		pList.addChildNode(pNode);
		initializeNode(true);
		return true;
	}

	public boolean removeAssistance(String strKey) {
		if (m_pNode.getChildCount() == 0)
			return false;
		int nID = KindAssistance.getInstance().getKey(strKey);
		AxChartNode pList = m_pNode.getChildNode(0).getChildNode(2);
		for (int i = 0; i < pList.getChildCount(); i++) {
			Object objID = pList.getChildNode(i).getAttribute("assistance_id");
			if (objID != null && ((Number) objID).intValue() == nID) {
				// Only the first node with that ID is removed.
				pList.removeChildNodeAtIndex(i);
				initializeNode(true);
				return true;
			}
		}
		return false;
	}

	public AssistancePropertyData getIndividualAssistancePropertywithKey(String strRegionType, String strKey) {
		for (ChartRegion pRegion : m_arrRegion) {
			AssistancePropertyData pData = pRegion.getIndividualAssistanceProperty(strKey);
			if (pData != null)
				return pData;
		}
		return null;
	}

	/**
	 * Every region is given the data, whether or not it holds the key.
	 */
	public void setIndividualAssistancePropertywithKeywithData(String strRegionType, String strKey, AssistancePropertyData pData) {
		for (ChartRegion pRegion : m_arrRegion)
			pRegion.setIndividualAssistancePropertywithData(strKey, pData);
		invalidate();
	}
}
