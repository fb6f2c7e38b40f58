/*
 * Builds a total chart in a plain activity from the default node and lays it out at a fixed size.
 * It then answers the chart's own TR request with a reply of 60 daily candles and checks the data,
 * the drawn pixels, indicator adds and removes, a drawing tool made from touches, property changes
 * and the volumes written on the price bands. The last two tests call the setting singleton and
 * the Calculator directly. setUp must run before loadData, because the request and the reply both
 * go through the TRParser singleton set up there.
 */
package com.quarinex.axis.chartsolution.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorList;
import com.quarinex.axis.chartsolution.charttrparser.TRParser;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.charttrparser.gridHGraph;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRInfo;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRInput;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRScreenInformation;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.util.Calculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The chart as the form control drives it: a total chart loaded from the default node, fed a TR
 * reply built for its own request and real-time pushes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AxChartChannelTest {

	private static final String CODE = "005930";
	/**
	 * W and H are the main chart's pixel size; the channel is laid out W * 10 / 9 = 1000 wide, so
	 * the main rect's 0.9 share is 900 = W.
	 */
	private static final int W = 900, H = 800;

	private Activity m_activity;
	private AxChartChannel m_channel;
	private ChartView m_chartView;

	@Before
	public void setUp() {
		// Deletes the stored total-chart files so loadChart starts from the default node rather
		// than from saved settings.
		deleteAll(new File(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL));
		m_activity = Robolectric.buildActivity(Activity.class).setup().get();
		m_channel = new AxChartChannel(m_activity);
		AxChartText.getInstance().setLanguageType("ENG");
		m_channel.setAxChartTrParserListsner(TRParser.getInstance());
		TRParser.getInstance().setContext(m_activity);
		// Two views: the main chart takes the left 0.9 of the width and the other view takes the
		// right 0.1.
		m_channel.setViewwithRect(new int[]{0, 1}, new ChartRect[]{new ChartRect(0, 0, 0.9, 1), new ChartRect(0.9, 0, 0.1, 1)});
		m_channel.setChartID(1);
		m_channel.setChartType(0);
		m_channel.loadChart("", false);
		m_channel.setChartViewingCount(40);
		m_channel.setOnAxisChartChannelListener(new AxChartChannel.OnAxisChartChannelListener() {
			public void onChartSettingChange() { }
			public void onSendTRwithChartDataProperty(int n, ArrayList<AxChartDataProperty> a) { }
			public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int n, String r, String i, IndicatorPropertyData d) { }
			public void onViewManagerTouchwithChartDataProperty(int n, ArrayList<AxChartDataProperty> a) { }
			public void onRequestChartData(ArrayList<ArrayList<AxChartDataProperty>> a) { }
		});
		m_activity.setContentView(m_channel);
		m_channel.measure(View.MeasureSpec.makeMeasureSpec(W * 10 / 9, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
		m_channel.layout(0, 0, W * 10 / 9, H);
		// Child 0 is the main ChartView, which the tests read data and regions from.
		m_chartView = (ChartView) m_channel.getChildAt(0);
	}

	private static void deleteAll(File f) {
		// Children are deleted first because File.delete fails on a directory that is not empty;
		// listFiles is null for a plain file or a missing path.
		File[] arr = f.listFiles();
		if (arr != null)
			for (File c : arr)
				deleteAll(c);
		f.delete();
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * Sends the chart's request the way the form does and answers it with 60 daily candles, the
	 * last of today, and no older page.
	 */
	private void loadData() {
		TRScreenInformation si = new TRScreenInformation();
		TRParser.getInstance().setIsIndex(false);
		TRParser.getInstance().setTRScreenInformation(si);
		int nSubKey = TRParser.getInstance().getTRSubKey(si);
		TRInput input = new TRInput();
		input.m_strCode = CODE;
		input.m_nRealTimePeriod = 361;
		input.m_strNextKey = "";
		input.m_bTRData = true;
		input.m_nTRSubKey = nSubKey;
		input.m_bAdjustedPrice = gridHGraph.GUI_MOD;
		input.m_nTRDataCount = 60;
		input.m_strTRName = "";
		TRInfo info = TRParser.getInstance().getTRInfo(input);
		String strRequest = info.getTRData();
		assertTrue(strRequest.contains("CODE\u007f" + CODE + "\u0013"));

		// The grid header comes between the summary fields and the candle rows.
		gridHGraph header = new gridHGraph();
		header.xpos[0] = gridHGraph.statEND;
		header.option2[0] = '!';
		header.ltic = "0000".getBytes();
		StringBuilder reply = new StringBuilder();
		for (String field : new String[]{CODE, "SAMPLE", "100", "130", "90", "120", "60000", "156", "84", "120", "S" + CODE})
			reply.append(field).append('\u0013');
		reply.append(header.getGridH());
		// Starts 59 days back, so i = 0..59 spans up to today; the last row uses today() so its
		// date matches exactly.
		long day = System.currentTimeMillis() - 59L * 86400000L;
		for (int i = 0; i < 60; i++) {
			// Close at i = 0 is 100, and at i = 10 it is 100 + 10*sin(2) + 3, about 112. Open
			// alternates between close - 2 and close + 2, high and low sit 3 beyond them, and
			// volume is 1000 + 37i (3183 at i = 59).
			double close = 100 + 10 * Math.sin(i / 5.0) + i * 0.3;
			double open = i % 2 == 0 ? close - 2 : close + 2;
			String date = i == 59 ? today() : new SimpleDateFormat("yyyyMMdd").format(new Date(day + i * 86400000L));
			// One row per candle: date, open, high, low, close, volume and 1, tab-separated and
			// rounded to whole numbers.
			reply.append(String.format("%s\t%.0f\t%.0f\t%.0f\t%.0f\t%d\t1\n", date, open, Math.max(open, close) + 3, Math.min(open, close) - 3, close, 1000 + 37 * i));
		}
		String strRTS = m_channel.receiveTRDatawithMajorKeywithDatawithCode(nSubKey, 0, reply.toString().getBytes(), CODE, true);
		assertEquals("S" + CODE, strRTS);
	}

	private UnitData lastUnit() {
		UnitData[] units = m_chartView.getViewManager(0).getChartDataList().getChartData(true, 0).getChartDataFormat().getUnitData();
		return units[units.length - 1];
	}

	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(W * 10 / 9, H, Bitmap.Config.ARGB_8888);
		m_channel.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Counts pixels in rows [top, bottom) and columns 0..W-1 (the main view only) whose summed
	 * absolute RGB difference from color is at most tolerance; alpha is ignored, and a tolerance
	 * of 0 needs an exact match.
	 */
	private static int count(Bitmap bitmap, int top, int bottom, int color, int tolerance) {
		int n = 0;
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < W; x++) {
				int p = bitmap.getPixel(x, y);
				if (Math.abs(((p >> 16) & 255) - ((color >> 16) & 255)) + Math.abs(((p >> 8) & 255) - ((color >> 8) & 255)) + Math.abs((p & 255) - (color & 255)) <= tolerance)
					n++;
			}
		return n;
	}

	/** Pixels of the green moving average: the only green drawn in the main region. */
	private static int countGreen(Bitmap bitmap, int top, int bottom) {
		int n = 0;
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < W; x++) {
				int p = bitmap.getPixel(x, y);
				// A pixel counts when green exceeds both red and blue by more than 25; for example
				// 0x20A040 gives 160 - 64 = 96.
				if (((p >> 8) & 255) - Math.max((p >> 16) & 255, p & 255) > 25)
					n++;
			}
		return n;
	}

	@Test
	public void loadsDefaultChartAndDrawsReply() {
		loadData();
		assertTrue(m_channel.getCurrentChartList(0).containsKey("MAIN_CANDLE"));
		assertTrue(m_channel.getCurrentChartList(0).containsKey("OVERRAY_MA"));
		assertTrue(m_channel.getCurrentChartList(0).containsKey("SUB_VOLUME"));
		assertEquals(60, m_chartView.getViewManager(0).getChartDataList().getChartData(true, 0).getChartDataFormat().getUnitData().length);

		Bitmap bitmap = draw();
		// 0.65 * 800 = 520 rows for the main region; volume bars are sought from row 540 to 770,
		// clear of the boundary and the bottom axis.
		int nMainBottom = (int) (H * 0.65);
		assertTrue("rising candles", count(bitmap, 0, nMainBottom, 0xe8322f, 0) > 200);
		assertTrue("falling candles", count(bitmap, 0, nMainBottom, 0x1f5fd6, 0) > 200);
		assertTrue("moving average", countGreen(bitmap, 0, nMainBottom) > 300);
		assertTrue("volume bars", count(bitmap, nMainBottom + 20, H - 30, 0x707070, 0) > 2000);
	}

	@Test
	public void addsAndRemovesIndicator() {
		loadData();
		assertTrue(m_channel.addSubIndicatorwithKey(-2, "SUB_RSI"));
		assertTrue(m_channel.getCurrentChartList(0).containsKey("SUB_RSI"));
		// A second add of a key already on the chart returns false.
		assertFalse(m_channel.addSubIndicatorwithKey(-2, "SUB_RSI"));
		draw();
		assertTrue(m_channel.removeSubIndicatorwithKey(0, "SUB_RSI"));
		assertFalse(m_channel.getCurrentChartList(0).containsKey("SUB_RSI"));
		assertTrue(m_channel.getCurrentChartList(0).containsKey("SUB_VOLUME"));
	}

	@Test
	public void drawingToolAddsLineFromTouches() {
		loadData();
		// Pixels near 0x1565c0 within tolerance 90 in rows 140..160, counted before any tool is
		// drawn.
		int nBefore = count(draw(), 140, 160, 0x1565c0, 90);
		m_channel.setEstimateModewithEstimateKind(1, 10);
		ViewManager vm = m_chartView.getViewManager(0);
		long t = SystemClock.uptimeMillis();
		// The stroke runs from (100, 100) to (300, 200) and passes row 150 at x = 200, inside the
		// counted band.
		vm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		vm.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 150, 0));
		vm.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 200, 0));
		// Estimate mode 0 ends drawing, so later touches do not add tools.
		m_channel.setEstimateModewithEstimateKind(0, 10);
		assertTrue(count(draw(), 140, 160, 0x1565c0, 90) > nBefore);
	}

	/**
	 * A line width set on the moving averages (eight lines of one node, after the candles' node) and on the volume
	 * (its bars and average lines, one node): each line keeps the node it was built from, and the chart draws.
	 */
	@Test
	public void propertyOfANodeOfSeveralLinesKeepsEachLineOnItsNode() {
		loadData();
		ArrayList<ChartRegion> regions = ReflectionHelpers.getField(m_chartView.getViewManager(0), "m_arrRegion");
		String[] keys = {"OVERRAY_MA", "SUB_VOLUME"};
		for (int r = 0; r < keys.length; r++) {
			IndicatorList lines = regions.get(r).getIndicatorList();
			ArrayList<AxChartNode> nodes = new ArrayList<>();
			// Keeps each line's node before the property change, so assertSame can check identity
			// after it.
			for (int i = 0; i < lines.size(); i++)
				nodes.add(lines.get(i).getChartNode());
			m_channel.setChartPropertywithRegionKeywithKeywithData(0, keys[r], "indicator_line_width", 2);
			for (int i = 0; i < lines.size(); i++)
				assertSame(keys[r] + " line " + i, nodes.get(i), lines.get(i).getChartNode());
		}
		draw();
	}

	/**
	 * The price bands (OVERRAY_SELLING_BAR) set to tell volume, and volume with its share: the volumes written on the
	 * bands add up to the volume of the bars shown.
	 */
	@Test
	public void sellingBarBandsTellTheVolumeOfTheBarsShown() {
		loadData();
		assertTrue(m_channel.addSubIndicatorwithKey(-2, "OVERRAY_SELLING_BAR"));
		// Options 1 and 3 are each drawn and checked in turn.
		for (int option : new int[]{1, 3}) {
			m_channel.setChartPropertywithRegionKeywithKeywithData(0, "OVERRAY_SELLING_BAR", "indicator_option", option);
			draw();
			IndicatorBase bands = null;
			ArrayList<ChartRegion> regions = ReflectionHelpers.getField(m_chartView.getViewManager(0), "m_arrRegion");
			for (int i = 0; i < regions.get(0).getIndicatorList().size(); i++)
				if (regions.get(0).getIndicatorList().get(i).getIndicatorID() == 1010)
					bands = regions.get(0).getIndicatorList().get(i);
			UnitData[] units = m_chartView.getViewManager(0).getChartDataList().getChartData(true, 0).getChartDataFormat().getUnitData();
			double shown = 0;
			// Adds the volume, column 4, of each bar in the bands' base range [S, E).
			for (int i = bands.getBaseSIndex(); i < bands.getBaseEIndex(); i++)
				shown += units[i].m_arrData[4];
			double[] written = new double[1];
			// A Canvas subclass that adds up every text drawn instead of painting it.
			bands.drawGraph(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					// Drops everything from the first "(" and the commas, so "1,234(12%)" would
					// add 1234.
					written[0] += Double.parseDouble(text.replaceAll("\\(.*", "").replace(",", ""));
				}
			});
			// Delta 0: the written volumes must sum exactly to the shown bars' volume.
			assertEquals("option " + option, shown, written[0], 0);
		}
	}

	/**
	 * A chart property set for a chart of its own (major key 7, not the shared settings) is left out while that
	 * chart's info setting does not mark the key, and goes into that chart's settings once it marks it.
	 */
	@Test
	public void propertySetForAChartOfItsOwnGoesIntoItsSettings() {
		ChartSettingChannel settings = ChartSettingChannel.getInstance();
		settings.setChartPropertywithKeywithData(7, "chart_region_height", 50);
		// Before the info flag is set, the stored value stays 100 and the 50 is not applied.
		assertEquals(100, ((Number) settings.getChartInnerSetting(7).getChartInnerSettingwithKey(20, "chart_region_height")).intValue());
		// Marking the key with flag "1" lets the next set for chart 7 take effect.
		settings.getChartInfoSetting(7).setChartInfoSettingwithKeywithFlag(7, "chart_region_height", "1");
		settings.setChartPropertywithKeywithData(7, "chart_region_height", 50);
		assertEquals(50, ((Number) settings.getChartInnerSetting(7).getChartInnerSettingwithKey(20, "chart_region_height")).intValue());
	}

	/**
	 * The count of bars from a start time to an end time, both in, goes by the minutes between them: 09:50 to 10:10
	 * at 15 minutes is two bars (09:50, 10:05), and the session 09:00 to 15:30 at 5 minutes is 79.
	 */
	@Test
	public void barCountGoesByTheMinutesBetweenStartAndEnd() {
		// 09:50 to 10:10 is 20 minutes; 20 / 15 = 1 whole period, plus the start bar, gives 2.
		// Likewise 390 / 5 + 1 = 79.
		assertEquals(2, Calculator.getChartDataCountwithStartTimewithEndTime(15, "095000", "101000"));
		assertEquals(79, Calculator.getChartDataCountwithStartTimewithEndTime(5, "090000", "153000"));
	}
}
