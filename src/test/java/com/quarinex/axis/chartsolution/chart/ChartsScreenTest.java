package com.quarinex.axis.chartsolution.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import axis.core.view.axView;
import axis.custom.Screens;
import axis.form.customs.AxChartView;
import axis.form.define.AxisForm;

import com.elvafen.main.RunningApp;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateList;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorMA;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorDisparity;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxButtonSlider;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxChartButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxChartSettingTabButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxCheckBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorPaletteView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDropDownList;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxIndicatorListButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioResettableExpandListButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxResettableTitle;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxValueInput;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.GeneralSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.SubIndicatorDetailView;
import com.quarinex.axis.chartsolution.settingview.toolbox.ToolBox;
import com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * CHARTS as a user runs it, opened from the all-menu: a code typed, the stand-in's candles per period, its
 * real-time pushes, older pages, a code the stand-in does not trade, the settings window (readable in either theme)
 * with its indicator panels, and saved charts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsScreenTest {

	/** The bars CHARTS asks for a page. */
	private static final int PAGE = 160;

	private RunningApp app;
	private axView form;
	private AxChartChannel chart;

	@Before
	public void open() throws Exception {
		deleteAll(new File(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL));
		start();
	}

	/** The app started on the app data there is, as a new process: the chart settings read afresh, none an earlier run changed. */
	private void start() throws Exception {
		ReflectionHelpers.setStaticField(ChartSettingChannel.class, "singleton", null);
		app = new RunningApp();
		openCharts();
	}

	private void openCharts() throws Exception {
		RunningApp.openFromAllMenu("CHARTS");
		form = RunningApp.shown("CHARTS");
		chart = ((AxChartView) form.getObject("techChart")).getChart();
		// the code last viewed (a former run's) is shown on load
		RunningApp.until(() -> ((AxChartView) form.getObject("techChart")).lu_getLastCode().isEmpty() || bars() != null);
	}

	@After
	public void close() {
		app.close();
	}

	private static void deleteAll(File f) {
		File[] arr = f.listFiles();
		if (arr != null)
			for (File c : arr)
				deleteAll(c);
		f.delete();
	}

	private void press(String button) throws Exception {
		tapWhenShown(((AxisForm) form.getObject(button)).getView());
	}

	/** The chart's view of its regions, which takes the finger. */
	private ViewManager manager() {
		return ((ChartView) chart.getChildAt(0)).getViewManager(0);
	}

	private AxChartData data() {
		return manager().getChartDataList().getChartData(true, 0);
	}

	private UnitData[] bars() {
		AxChartData data = data();
		return data == null || data.getChartDataFormat() == null ? null : data.getChartDataFormat().getUnitData();
	}

	/** Shows the code typed in for the period pressed and waits for the reply's candles. */
	private UnitData[] show(String code, String period) throws Exception {
		RunningApp.type(form, "edtCode", code);
		press(period); // the old candles are cleared before the request
		RunningApp.until(() -> bars() != null && bars().length > 0 && code.equals(data().getCode()));
		return bars();
	}

	/** The chart's lines (its indicators), region by region. */
	private ArrayList<IndicatorBase> lines() {
		ArrayList<IndicatorBase> lines = new ArrayList<>();
		ArrayList<ChartRegion> regions = ReflectionHelpers.getField(manager(), "m_arrRegion");
		for (ChartRegion region : regions)
			for (int i = 0; i < region.getIndicatorList().size(); i++)
				lines.add(region.getIndicatorList().get(i));
		return lines;
	}

	private IndicatorBase indicator(String key) {
		for (IndicatorBase line : lines())
			if (key.equals(KindIndicator.getInstance().getItem(line.getIndicatorID())))
				return line;
		return null;
	}

	private static <T extends View> ArrayList<T> find(View root, Class<T> type, ArrayList<T> found) {
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				find(((ViewGroup) root).getChildAt(i), type, found);
		return found;
	}

	/** Taps the setting window's row or radio titled so: the plain button laid over its title. */
	private static void click(View root, String title) throws Exception {
		for (TextView text : find(root, TextView.class, new ArrayList<>())) {
			if (text.getClass() != TextView.class || !title.equals(text.getText().toString()))
				continue;
			ViewGroup parent = (ViewGroup) text.getParent();
			for (int i = 0; i < parent.getChildCount(); i++)
				if (parent.getChildAt(i).getClass() == Button.class) {
					tapWhenShown(parent.getChildAt(i));
					return;
				}
		}
		throw new AssertionError("no " + title);
	}

	private static void tab(int kind) throws Exception {
		for (AxChartSettingTabButton tab : find(AxChartSetting.sharedChartSetting(), AxChartSettingTabButton.class, new ArrayList<>()))
			if (tab.getViewKind() == kind)
				tapWhenShown(tab.m_btSelf);
	}

	/** Taps the view once shown; in the setting window (a window of its own) the touch goes to that window at the view's place, scrolled to. */
	private static void tapWhenShown(View view) throws Exception {
		RunningApp.until(() -> view.getWidth() > 0 && view.isShown());
		if (!(view.getRootView() instanceof AxChartSetting)) {
			RunningApp.tap(view);
			return;
		}
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true); // scrolled to
		Screens.tapInWindow(view);
	}

	/** Opens the Indicators row's detail panel by its arrow. */
	private static SubIndicatorDetailView openPanel(AxIndicatorListButton row) throws Exception {
		tapWhenShown(((AxChartButton) ReflectionHelpers.getField(row, "m_btDetail")).m_btSelf);
		ArrayList<SubIndicatorDetailView> panels = find(AxChartSetting.sharedChartSetting(), SubIndicatorDetailView.class, new ArrayList<>());
		assertEquals(ReflectionHelpers.getField(row, "m_strIndicatorKey"), 1, panels.size());
		return panels.get(0);
	}

	private void closeSettingWindow() throws Exception {
		ViewGroup title = AxChartSetting.sharedChartSetting().m_rootView;
		for (int i = 0; i < title.getChildCount(); i++)
			if (title.getChildAt(i).getClass() == Button.class) // the window's close button
				tapWhenShown(title.getChildAt(i));
		assertFalse(chart.isSettingViewShow());
	}

	@Test
	public void dailyAndWeeklyCandlesOfTypedCode() throws Exception {
		UnitData[] daily = show("AAA", "btnDay");
		assertEquals(PAGE, daily.length);
		for (UnitData bar : daily)
			assertTrue(bar.m_arrData[1] >= Math.max(bar.m_arrData[0], bar.m_arrData[3]) && bar.m_arrData[2] <= Math.min(bar.m_arrData[0], bar.m_arrData[3]) && bar.m_arrData[4] > 0);
		assertTrue(daily[0].m_strDate.compareTo(daily[PAGE - 1].m_strDate) < 0);
		assertTrue(data().getChartDataProperty().bNext);

		UnitData[] weekly = show("AAA", "btnWeek");
		assertTrue(weekly.length >= 52 && weekly.length <= 54);
		assertFalse(data().getChartDataProperty().bNext);
		assertEquals(362, data().getChartDataProperty().realTimePeriod);
	}

	@Test
	public void followsRealTimePushes() throws Exception {
		UnitData[] daily = show("BBC", "btnDay");
		int count = daily.length;
		double volume = daily[count - 1].m_arrData[4];
		RunningApp.until(() -> bars().length > count || bars()[count - 1].m_arrData[4] > volume);
		UnitData last = bars()[bars().length - 1];
		assertTrue(last.m_arrData[3] > 0 && last.m_arrData[1] >= last.m_arrData[3] && last.m_arrData[2] <= last.m_arrData[3]);

		// a MARKETDEPTH opened (its pushes bring a field list of their own), CHARTS shown again still follows them:
		// its last candle closes at the price moved up, then down, and its high and low keep those closes
		Screens.open("MARKETDEPTH");
		openCharts();
		double[] closes = new double[2];
		for (int i = 0; i < 2; i++) {
			app.server.move("BBC", i == 0 ? 20 : -40);
			RunningApp.until(() -> Math.abs(today()[3] - price("BBC")) <= 31); // a tick
			closes[i] = today()[3];
		}
		assertTrue(today()[1] >= closes[0] && today()[2] <= closes[1]);
	}

	/** The last candle's figures: open, high, low, close, volume. */
	private double[] today() {
		return bars()[bars().length - 1].m_arrData;
	}

	private long price(String code) {
		return ReflectionHelpers.getField(ReflectionHelpers.<Map<String, Object>>getField(app.server, "stocks").get(code), "price");
	}

	@Test
	public void scrollsToOlderPages() throws Exception {
		UnitData[] daily = show("CTR", "btnDay");
		String oldest = daily[0].m_strDate;
		dragToOldest();
		RunningApp.until(() -> bars().length > PAGE);
		assertFalse(data().getChartDataProperty().bNext); // the rest of the stand-in's year
		for (int i = 1; i < bars().length; i++)
			assertTrue(bars()[i - 1].m_strDate.compareTo(bars()[i].m_strDate) < 0);
		assertEquals(oldest, bars()[bars().length - PAGE].m_strDate);
	}

	/** Drags the chart right, to the oldest bar. */
	private void dragToOldest() {
		ViewManager manager = manager();
		int width = manager.getWidth(), y = manager.getHeight() / 3;
		for (int drag = 0; drag < PAGE / 30; drag++) {
			long t = SystemClock.uptimeMillis();
			manager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width / 10, y, 0));
			manager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, width * 9 / 10, y, 0));
			manager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, width * 9 / 10, y, 0));
		}
	}

	/**
	 * Minute charts of 3, 5 and 1 minutes, each period set in the settings window, followed over three periods of the
	 * stand-in's time of day (10:37:03 on): one bar a period, the first push in the reply's last bar and each later
	 * push in the bar of its period, labelled as the chart reads it (a bar of several minutes by its end, a minute's by
	 * its start), none ahead.
	 */
	@Test
	public void minuteChartsTakeThePushesOneBarAPeriod() throws Exception {
		for (String[] run : new String[][] {{"BBC", "3"}, {"CTR", "5"}, {"AAA", "1"}}) {
			int period = Integer.parseInt(run[1]), count = 0;
			setFirstPeriod(GeneralSettingView.INDEX_MINUTE, run[1]);
			for (int k = 0; k < 3; k++) {
				LocalTime clock = LocalTime.of(10, 37, 3).plusMinutes(k * period);
				app.server.chartClock = Clock.fixed(LocalDate.now().atTime(clock).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
				if (k == 0)
					count = show(run[0], "btnMinute").length;
				for (int push = 0; push < 2; push++) { // the second surely timed at the clock
					int n = bars().length;
					double volume = today()[4];
					RunningApp.until(() -> bars().length > n || today()[4] > volume);
				}
				int start = clock.toSecondOfDay() / 60 / period * period;
				String at = run[0] + " period " + period + " at " + clock;
				assertEquals(at, period, data().getChartDataProperty().realTimePeriod);
				assertEquals(at, count + k, bars().length);
				assertEquals(at, LocalTime.ofSecondOfDay((start + (period > 1 ? period : 0)) * 60L).format(DateTimeFormatter.ofPattern("HHmmss")), bars()[count + k - 1].m_strTime);
			}
			Screens.shot("charts-minutes-" + period);
		}
	}

	/** The settings window's Periods: the first of the minute or tick periods (INDEX_MINUTE, INDEX_TICK) set to value. */
	private void setFirstPeriod(int kind, String value) throws Exception {
		press("btnSetting");
		tab(AxChartSetting.TAG_GENERALSETUP);
		click(AxChartSetting.sharedChartSetting(), "Periods");
		GeneralSettingView general = find(AxChartSetting.sharedChartSetting(), GeneralSettingView.class, new ArrayList<>()).get(0);
		ReflectionHelpers.<ArrayList<AxValueInput>>getField(general, kind == GeneralSettingView.INDEX_TICK ? "m_arrViTick" : "m_arrViMinute").get(0).setValueInit(value);
		general.onAfterSetValue(kind);
		closeSettingWindow();
	}

	/**
	 * A daily chart opens with MA 60 and MA 120 drawn, each the mean of the closes served; its last bar closes at the
	 * stock's price (fallen), the one before at the prior close.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void dailyChartsOpenWithTheLongAveragesDrawn() throws Exception {
		for (String code : new String[] {"DGP", "AAA"}) {
			app.server.move(code, -30);
			show(code, "btnDay");
			Screens.shot("charts-ma-" + code);
			Object stock = ReflectionHelpers.<Map<String, Object>>getField(app.server, "stocks").get(code);
			RunningApp.until(() -> bars()[bars().length - 1].m_arrData[3] == ReflectionHelpers.<Long>getField(stock, "price"));
			assertEquals(ReflectionHelpers.<Long>getField(stock, "priorClose"), bars()[bars().length - 2].m_arrData[3], 0);
			ViewManager manager = manager();
			Bitmap picture = Bitmap.createBitmap(manager.getWidth(), manager.getHeight(), Bitmap.Config.ARGB_8888);
			manager.draw(new Canvas(picture));
			Rect box = ReflectionHelpers.<ArrayList<ChartRegion>>getField(manager, "m_arrRegion").get(0).getRectRegion();
			double[] close = data().getChartDataFormat().getRawData(3);
			for (int n : new int[] {60, 120}) {
				IndicatorBase line = null;
				for (IndicatorBase ma : lines())
					if (ma instanceof IndicatorMA && ReflectionHelpers.<Integer>getField(ma, "m_nPeriod") == n)
						line = ma;
				int drawn = 0;
				for (int y = box.top + box.height() / 10; y < box.bottom; y++) // below the legend
					for (int x = box.left; x < box.right; x++)
						drawn += picture.getPixel(x, y) == line.getLabelColor() ? 1 : 0;
				assertTrue(code + " MA " + n + " not drawn", drawn > 20);
				double[] average = line.getIndicatorData().getRawDataAtIndex(0);
				for (int i = n - 1; i < close.length; i++)
					assertEquals(code + " MA " + n + " bar " + i, Arrays.stream(close, i - n + 1, i + 1).sum() / n, average[i], 1e-6);
			}
		}
	}

	@Test
	public void settingsWindowTabsChangeThemePeriodAndChartType() throws Exception {
		show("DGP", "btnDay");
		press("btnSetting");
		assertTrue(chart.isSettingViewShow());
		tab(AxChartSetting.TAG_GENERALSETUP);
		for (String section : new String[] {"Display", "Periods", "Base lines"})
			click(AxChartSetting.sharedChartSetting(), section);
		click(AxChartSetting.sharedChartSetting(), "Dark");
		assertEquals(AxChartColorManager.BLACK_COLOR, chart.getChartSettingThemeState());
		GeneralSettingView general = find(AxChartSetting.sharedChartSetting(), GeneralSettingView.class, new ArrayList<>()).get(0);
		AxValueInput firstMinute = find(general, AxValueInput.class, new ArrayList<>()).get(0);
		firstMinute.setValueInit("7");
		general.onAfterSetValue(GeneralSettingView.INDEX_MINUTE);

		tab(AxChartSetting.TAG_CHARTSETUP);
		click(AxChartSetting.sharedChartSetting(), "Line");
		assertTrue(chart.getCurrentChartList(0).containsKey("MAIN_LINE"));
		assertFalse(chart.getCurrentChartList(0).containsKey("MAIN_CANDLE"));
		tab(AxChartSetting.TAG_SUBINDICATOR);
		tab(AxChartSetting.TAG_SAVEDCHART);
		closeSettingWindow();

		press("btnMinute");
		RunningApp.until(() -> bars() != null && bars().length > 0 && data().getChartDataProperty().realTimePeriod == 7);
		for (int i = 1; i < bars().length; i++)
			assertEquals(0, (Integer.parseInt(bars()[i].m_strTime.substring(0, 2)) * 60 + Integer.parseInt(bars()[i].m_strTime.substring(2, 4)) - 540) % 7);
	}

	@Test
	public void unknownCodeToldThenKnownCodeDrawn() throws Exception {
		RunningApp.type(form, "edtCode", "KQV7");
		press("btnDay");
		RunningApp.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("KQV7"));
		assertEquals("Unknown code KQV7", ShadowToast.getTextOfLatestToast());
		assertEquals(PAGE, show("AAA", "btnDay").length);
	}

	/**
	 * Whether the view, shown wholly in the picture, shows there as it draws itself (most pixels it paints opaque are in
	 * the picture: nothing is drawn over it); true for a view not so shown.
	 */
	private static boolean shows(View view, Bitmap picture) {
		Rect box = new Rect();
		if (!view.isShown() || !view.getGlobalVisibleRect(box) || box.width() < view.getWidth() || box.height() < view.getHeight()
				|| !new Rect(0, 0, picture.getWidth(), picture.getHeight()).contains(box))
			return true;
		Bitmap own = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(own);
		canvas.translate(-view.getScrollX(), -view.getScrollY()); // as its parent draws it
		view.draw(canvas);
		int painted = 0, there = 0;
		for (int y = 0; y < own.getHeight(); y++)
			for (int x = 0; x < own.getWidth(); x++)
				if (Color.alpha(own.getPixel(x, y)) == 255) {
					painted++;
					there += picture.getPixel(box.left + x, box.top + y) == own.getPixel(x, y) ? 1 : 0;
				}
		return there * 2 > painted;
	}

	/**
	 * A picture of the setting window (written to target/), root scrolled to its top and to its end: each text shown in
	 * root shows (as do the line-thickness boxes' images) and stands out from the colour most drawn in its box by a
	 * contrast of 3 at least.
	 */
	private static void assertTextsRead(String name, View root) throws Exception {
		View window = AxChartSetting.sharedChartSetting();
		for (int end = 0; end < 2; end++) {
			for (ScrollView scroll : find(root, ScrollView.class, new ArrayList<>()))
				scroll.scrollTo(0, end == 0 ? 0 : scroll.getChildAt(0).getHeight());
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/" + name + "-" + end + ".png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			for (AxThicknessSelectBox thickness : find(root, AxThicknessSelectBox.class, new ArrayList<>()))
				assertTrue(name + ": a thickness image covered", shows(ReflectionHelpers.getField(thickness, "m_ivTitle"), picture));
			for (TextView text : find(root, TextView.class, new ArrayList<>())) {
				Rect box = new Rect();
				if (!text.isShown() || text.getText().toString().trim().isEmpty() || !text.getGlobalVisibleRect(box)
						|| !box.intersect(0, 0, picture.getWidth(), picture.getHeight()))
					continue;
				assertTrue(name + ": " + text.getText() + " covered", shows(text, picture));
				int behind = Screens.mostDrawn(picture, box);
				assertTrue(name + ": " + text.getText() + String.format(" %08x on %08x", text.getCurrentTextColor(), behind),
						Screens.contrast(text.getCurrentTextColor() | 0xFF000000, behind) >= 3);
			}
		}
	}

	/** Every tab of the window opened again in the theme chosen, its General sections open, read. */
	private void assertTabsRead(String theme) throws Exception {
		press("btnSetting");
		for (int kind = AxChartSetting.TAG_GENERALSETUP; kind <= AxChartSetting.TAG_SAVEDCHART; kind++) {
			tab(kind);
			if (kind == AxChartSetting.TAG_GENERALSETUP)
				for (String section : new String[] {"Display", "Periods", "Base lines"})
					click(AxChartSetting.sharedChartSetting(), section);
			assertTextsRead("chart-setting-" + theme + "-" + kind, AxChartSetting.sharedChartSetting());
		}
		// the Indicators tab's first row's panel (MA: sliders, line-style boxes)
		tab(AxChartSetting.TAG_SUBINDICATOR);
		View panel = openPanel(find(AxChartSetting.sharedChartSetting(), AxIndicatorListButton.class, new ArrayList<>()).get(0));
		assertTextsRead("chart-setting-" + theme + "-MA", panel);
		tapWhenShown(ReflectionHelpers.getField(panel, "m_btClose"));
	}

	@Test
	@Config(qualifiers = Screens.PHONE)
	public void settingWindowReadsInDarkAndLightIsChosenBack() throws Exception {
		show("FBK", "btnDay");
		press("btnSave"); // a row for the Saved tab
		press("btnSetting");
		tab(AxChartSetting.TAG_GENERALSETUP);
		click(AxChartSetting.sharedChartSetting(), "Display");
		click(AxChartSetting.sharedChartSetting(), "Dark");
		assertEquals(AxChartColorManager.BLACK_COLOR, chart.getChartSettingThemeState());
		closeSettingWindow();

		assertTabsRead("dark");
		tab(AxChartSetting.TAG_GENERALSETUP);
		click(AxChartSetting.sharedChartSetting(), "Light");
		assertEquals(AxChartColorManager.WHITE_COLOR, chart.getChartSettingThemeState());
		closeSettingWindow();
		assertTabsRead("light");
	}

	/**
	 * Dark chosen in the settings window: the chart's price, volume and date tick labels (the paint they are drawn
	 * with) stand out from the colour most drawn in the chart by a contrast of 4.5 at least, and the current-value tags
	 * of a rising, a falling and an unchanged stock (each a fill of its own) and their volume tags have their text at
	 * a contrast of 3 at least on the fill under it; so in Light chosen back.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void tickLabelsReadInDarkAndLight() throws Exception {
		app.server.move("AAA", 70); // rising, at its ceiling
		app.server.move("EFT", -70); // falling, at its floor
		long prior = ReflectionHelpers.getField(ReflectionHelpers.<Map<String, Object>>getField(app.server, "stocks").get("CTR"), "priorClose");
		show("BBC", "btnDay");
		for (String theme : new String[] {"Dark", "Light"}) {
			press("btnSetting");
			tab(AxChartSetting.TAG_GENERALSETUP);
			click(AxChartSetting.sharedChartSetting(), "Display");
			click(AxChartSetting.sharedChartSetting(), theme);
			closeSettingWindow();
			Screens.shot("charts-ticks-" + theme);
			HashSet<Integer> fills = new HashSet<>(); // the price tags'
			for (String code : new String[] {"AAA", "EFT", "CTR"}) {
				show(code, "btnDay");
				if (code.equals("CTR")) // unchanged: the chart's last push at its prior close
					RunningApp.until(() -> { app.server.move("CTR", (prior - price("CTR")) / (prior / 1000)); return today()[3] == prior; });
				ViewManager manager = manager();
				ArrayList<ChartRegion> regions = ReflectionHelpers.getField(manager, "m_arrRegion");
				ArrayList<int[]> labels = new ArrayList<>(); // {0 price, 1 volume, 2 date; colour}
				ArrayList<int[]> tags = new ArrayList<>(); // {0 price, 1 volume; text colour, fill}
				Bitmap picture = Bitmap.createBitmap(manager.getWidth(), manager.getHeight(), Bitmap.Config.ARGB_8888);
				manager.draw(new Canvas(picture) {
					final RectF filled = new RectF();
					int fill;

					@Override
					public void drawPath(Path path, Paint paint) {
						super.drawPath(path, paint);
						if (paint.getStyle() == Paint.Style.FILL) {
							path.computeBounds(filled, true);
							fill = paint.getColor();
						}
					}

					@Override
					public void drawText(String text, float x, float y, Paint paint) {
						super.drawText(text, x, y, paint);
						for (int i = 0; i < 2; i++)
							if (x >= regions.get(i).getRectRegion().right && regions.get(i).getRectTotal().contains((int) x, (int) y - 5)) {
								labels.add(new int[] {i, paint.getColor()});
								if (filled.contains(x, y))
									tags.add(new int[] {i, paint.getColor(), fill});
							}
						if (y > regions.get(regions.size() - 1).getRectTotal().bottom)
							labels.add(new int[] {2, paint.getColor()});
					}
				});
				int behind = Screens.mostDrawn(picture, new Rect(0, 0, picture.getWidth(), picture.getHeight()));
				assertEquals(theme, 3, labels.stream().map(label -> label[0]).distinct().count());
				for (int[] label : labels)
					assertTrue(theme + String.format(" %d: %08x on %08x", label[0], label[1], behind), Screens.contrast(label[1], behind) >= 4.5);
				assertEquals(theme + " " + code, 2, tags.stream().map(tag -> tag[0]).distinct().count());
				for (int[] tag : tags) {
					assertTrue(theme + " " + code + String.format(" tag %d: %08x on %08x", tag[0], tag[1], tag[2]), Screens.contrast(tag[1], tag[2]) >= 3);
					if (tag[0] == 0)
						fills.add(tag[2]);
				}
			}
			assertEquals(theme, 3, fills.size());
		}
	}

	/** The rows of the Indicators tab of the setting window, opened on AAA's daily chart. */
	private ArrayList<AxIndicatorListButton> indicatorRows() throws Exception {
		show("AAA", "btnDay");
		press("btnSetting");
		tab(AxChartSetting.TAG_SUBINDICATOR);
		return find(AxChartSetting.sharedChartSetting(), AxIndicatorListButton.class, new ArrayList<>());
	}

	/**
	 * Each Indicators row's arrow opens its detail panel; the panel's close button closes that panel only. Foreign's
	 * and Organization's panels name their two colours, net buy and net sell, read.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void indicatorPanelsOpenAndClose() throws Exception {
		for (AxIndicatorListButton row : indicatorRows()) {
			String key = ReflectionHelpers.getField(row, "m_strIndicatorKey");
			View panel = openPanel(row);
			if (key.equals("SUB_FOREIGN") || key.equals("SUB_ORGANIZATION")) {
				ArrayList<String> texts = new ArrayList<>();
				for (TextView text : find(panel, TextView.class, new ArrayList<>()))
					texts.add(text.getText().toString());
				assertTrue(key + " " + texts, texts.containsAll(Arrays.asList("Net buy", "Net sell")));
				assertTextsRead("chart-setting-" + key, panel);
			}
			tapWhenShown(ReflectionHelpers.getField(panel, "m_btClose"));
			assertTrue(key, chart.isSettingViewShow() && find(AxChartSetting.sharedChartSetting(), SubIndicatorDetailView.class, new ArrayList<>()).isEmpty());
		}
	}

	/**
	 * Foreign checked in the Indicators tab: a colour picked in its panel's palette, then the reset of its colour
	 * title, gives back the colour the panel opened with, on the swatch, on the chart and in the panel opened again.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void foreignColourResetGivesBackTheColourThePanelOpenedWith() throws Exception {
		indicatorRows();
		tapWhenShown(ReflectionHelpers.getField(row("SUB_FOREIGN"), "m_cbCheck"));
		View panel = openPanel(row("SUB_FOREIGN"));
		AxColorSettingButton swatch = find(panel, AxColorSettingButton.class, new ArrayList<>()).get(0);
		String opened = swatch.getColor();
		tapWhenShown(ReflectionHelpers.getField(swatch, "m_btSelf"));
		ArrayList<Button> palette = ReflectionHelpers.getField(find(panel, AxColorPaletteView.class, new ArrayList<>()).get(0), "m_arrColorButton");
		tapWhenShown(palette.get(palette.size() - 1));
		assertNotEquals(opened, swatch.getColor());
		AxResettableTitle title = find(panel, AxResettableTitle.class, new ArrayList<>()).get(0);
		tapWhenShown(((AxChartButton) ReflectionHelpers.getField(title, "m_btReset")).m_btSelf);
		assertEquals(opened, swatch.getColor());
		assertEquals(opened, ReflectionHelpers.<ArrayList<String>>getField(indicator("SUB_FOREIGN"), "m_arrIndicatorColor").get(0));
		tapWhenShown(ReflectionHelpers.getField(panel, "m_btClose"));
		panel = openPanel(row("SUB_FOREIGN"));
		assertEquals(opened, find(panel, AxColorSettingButton.class, new ArrayList<>()).get(0).getColor());
	}

	/** The Disparity lines drawn: one per period, each the close * 100 over that period's average of the bars served. */
	private void assertDisparityLines(int... periods) {
		ViewManager manager = manager();
		Bitmap picture = Bitmap.createBitmap(manager.getWidth(), manager.getHeight(), Bitmap.Config.ARGB_8888);
		manager.draw(new Canvas(picture));
		ArrayList<ChartRegion> regions = ReflectionHelpers.getField(manager, "m_arrRegion");
		ArrayList<IndicatorBase> lines = new ArrayList<>();
		for (ChartRegion region : regions)
			for (int i = 0; i < region.getIndicatorList().size(); i++)
				if (region.getIndicatorList().get(i) instanceof IndicatorDisparity) {
					IndicatorBase line = region.getIndicatorList().get(i);
					lines.add(line);
					int color = line.getLabelColor(), drawn = 0;
					Rect box = region.getRectRegion();
					for (int y = box.top; y < box.bottom; y++)
						for (int x = box.left; x < box.right; x++)
							drawn += picture.getPixel(x, y) == color ? 1 : 0;
					assertTrue(line.getLabel() + " not drawn", drawn > 20);
				}
		assertEquals(periods.length, lines.size());
		double[] close = data().getChartDataFormat().getRawData(3);
		for (int k = 0; k < periods.length; k++) {
			int n = periods[k];
			double[] disparity = lines.get(k).getIndicatorData().getRawDataAtIndex(0);
			assertEquals("Disparity[" + n + "]", lines.get(k).getLabel());
			for (int i = n - 1; i < close.length; i++) {
				double average = 0;
				for (int j = i - n + 1; j <= i; j++)
					average += close[j] / n;
				assertEquals(n + " bar " + i, close[i] * 100 / average, disparity[i], 1e-6);
			}
		}
	}

	/**
	 * Disparity checked in the Indicators tab draws a line per period (its row checked, each line's swatch in its
	 * panel); the panel shows every period's slider above Appearance, read, and a period's plus redraws that line; a
	 * second tap removes it.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void disparityDrawsALinePerPeriodAndItsPanelReads() throws Exception {
		indicatorRows();
		AxIndicatorListButton row = row("SUB_DISPARITY");
		AxCheckBox check = ReflectionHelpers.getField(row, "m_cbCheck");
		tapWhenShown(check);
		assertTrue(check.getChosen());
		assertDisparityLines(5, 10, 20);

		View panel = openPanel(row);
		ArrayList<AxButtonSlider> sliders = find(panel, AxButtonSlider.class, new ArrayList<>());
		ArrayList<AxResettableTitle> titles = find(panel, AxResettableTitle.class, new ArrayList<>());
		assertEquals(3, sliders.size());
		for (AxButtonSlider slider : sliders)
			assertTrue("a period under Appearance", slider.getBottom() <= titles.get(1).getTop());
		HashSet<String> swatches = new HashSet<>();
		for (AxColorSettingButton swatch : find(panel, AxColorSettingButton.class, new ArrayList<>()))
			swatches.add(swatch.getColor());
		assertEquals(3, swatches.size());
		assertTextsRead("chart-setting-disparity", panel);
		tapWhenShown(ReflectionHelpers.getField(sliders.get(2), "m_btPlus"));
		assertDisparityLines(5, 10, 21);
		tapWhenShown(ReflectionHelpers.getField(panel, "m_btClose"));

		tapWhenShown(check);
		assertFalse(check.getChosen());
		assertEquals(null, indicator("SUB_DISPARITY"));
	}

	/** RSI checked in the Indicators tab draws in a region of its own; that region's close button takes it off the chart. */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void indicatorRegionClosedByItsCloseButton() throws Exception {
		indicatorRows();
		tapWhenShown(ReflectionHelpers.getField(row("SUB_RSI"), "m_cbCheck"));
		closeSettingWindow();
		ArrayList<ChartRegion> regions = ReflectionHelpers.getField(manager(), "m_arrRegion");
		ChartRegion rsi = null;
		for (ChartRegion region : regions)
			if (region.getIndicatorList().size() > 0 && region.getIndicatorList().get(0) == indicator("SUB_RSI"))
				rsi = region;
		int count = regions.size();
		tapWhenShown(ReflectionHelpers.getField(rsi, "m_btnClose"));
		RunningApp.until(() -> ReflectionHelpers.<ArrayList<ChartRegion>>getField(manager(), "m_arrRegion").size() == count - 1);
		assertEquals(null, indicator("SUB_RSI"));
	}

	/** The Indicators row for that key in the setting window's Indicators tab. */
	private static AxIndicatorListButton row(String key) {
		for (AxIndicatorListButton row : find(AxChartSetting.sharedChartSetting(), AxIndicatorListButton.class, new ArrayList<>()))
			if (key.equals(ReflectionHelpers.getField(row, "m_strIndicatorKey")))
				return row;
		throw new AssertionError("no " + key);
	}

	private static View plus(View panel, int slider) {
		return ReflectionHelpers.getField(find(panel, AxButtonSlider.class, new ArrayList<>()).get(slider), "m_btPlus");
	}

	/**
	 * RSI's period raised and its line hidden in its panel, and Disparity's second period raised and third line hidden in
	 * its own, are drawn so and shown so in the panels, after ROOT's Back and CHARTS opened again and after a restart too.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void panelSettingsKeptWhenChartsOpensAgain() throws Exception {
		indicatorRows();
		tapWhenShown(ReflectionHelpers.getField(row("SUB_RSI"), "m_cbCheck"));
		tapWhenShown(ReflectionHelpers.getField(row("SUB_DISPARITY"), "m_cbCheck"));
		View rsi = openPanel(row("SUB_RSI"));
		tapWhenShown(plus(rsi, 0));
		tapWhenShown(find(rsi, AxCheckBox.class, new ArrayList<>()).get(0)); // the line hidden
		tapWhenShown(ReflectionHelpers.getField(rsi, "m_btClose"));
		View disparity = openPanel(row("SUB_DISPARITY"));
		tapWhenShown(plus(disparity, 1));
		tapWhenShown(find(disparity, AxCheckBox.class, new ArrayList<>()).get(2)); // its third line hidden
		tapWhenShown(ReflectionHelpers.getField(disparity, "m_btClose"));
		closeSettingWindow();
		for (int step = 0; step < 3; step++) {
			if (step == 1) {
				RunningApp.tap(RunningApp.view(1), "btnBack");
				RunningApp.until(() -> RunningApp.shown("CHARTS") == null);
				Screens.shot("charts-left");
				openCharts();
			} else if (step == 2) {
				app.close();
				start();
			}
			Screens.shot("charts-kept-" + step); // the chart drawn
			ArrayList<String> lines = new ArrayList<>();
			for (IndicatorBase line : lines())
				lines.add(line.getLabel() + (line.isVisible() ? "" : " hidden"));
			assertTrue(step + " " + lines, lines.containsAll(Arrays.asList("Rsi[15] hidden", "Disparity[5]", "Disparity[11]", "Disparity[20] hidden")));
			press("btnSetting");
			tab(AxChartSetting.TAG_SUBINDICATOR);
			rsi = openPanel(row("SUB_RSI"));
			assertEquals(15, find(rsi, AxButtonSlider.class, new ArrayList<>()).get(0).getSliderValue());
			assertFalse(find(rsi, AxCheckBox.class, new ArrayList<>()).get(0).getChosen());
			tapWhenShown(ReflectionHelpers.getField(rsi, "m_btClose"));
			disparity = openPanel(row("SUB_DISPARITY"));
			assertEquals(11, find(disparity, AxButtonSlider.class, new ArrayList<>()).get(1).getSliderValue());
			assertFalse(find(disparity, AxCheckBox.class, new ArrayList<>()).get(2).getChosen());
			tapWhenShown(ReflectionHelpers.getField(disparity, "m_btClose"));
			closeSettingWindow();
		}
	}

	/**
	 * Kagi chosen in the Chart tab on BBC's daily chart turns more than once: each line goes back from the one before by
	 * the shipped fraction (0.02) of the bars' high-low range at least, ends at its bar's close, and the closes since the
	 * turn before stay between its ends. Its legend gives that unit.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void kagiTurnsWhereTheCloseReversesByTheShippedFraction() throws Exception {
		show("BBC", "btnDay");
		press("btnSetting");
		tab(AxChartSetting.TAG_CHARTSETUP);
		click(AxChartSetting.sharedChartSetting(), "Kagi");
		RunningApp.until(() -> indicator("MAIN_KAGI") != null && indicator("MAIN_KAGI").getIndicatorData().getMultiRawData() != null);
		UnitData[] daily = bars();
		double high = -1e20, low = 1e20;
		for (UnitData bar : daily) {
			high = Math.max(high, bar.m_arrData[1]);
			low = Math.min(low, bar.m_arrData[2]);
		}
		double unit = (high - low) * 0.02;
		IndicatorBase kagi = indicator("MAIN_KAGI");
		assertEquals(String.format("Kagi:%.0f", unit), kagi.getLabel());
		double[][] lines = kagi.getIndicatorData().getMultiRawData();
		String[] dates = kagi.getIndicatorData().getDate();
		assertTrue(lines.length + " lines", lines.length > 2);
		for (int k = 0, from = 0, to = 0; k < lines.length; k++, from = to) {
			while (!daily[to].m_strDate.equals(dates[k]))
				to++;
			double start = lines[k][0], end = lines[k][1];
			assertEquals(daily[to].m_arrData[3], end, 0);
			if (k == 0)
				continue;
			assertTrue("line " + k, start == lines[k - 1][1] && (end - start) * (lines[k - 1][1] - lines[k - 1][0]) < 0 && Math.abs(end - start) >= unit);
			for (int i = from; i <= to; i++)
				assertTrue("bar " + i, daily[i].m_arrData[3] >= Math.min(start, end) && daily[i].m_arrData[3] <= Math.max(start, end));
		}
	}

	/**
	 * Renko chosen in the Chart tab on BBC's and CTR's daily charts: a close that rises past the top brick stacks a brick
	 * for each whole box it rose, so the top the bar leaves lies less than a box under its close (a box when the rise is
	 * whole boxes).
	 */
	@Test
	public void renkoStacksABrickForEachWholeBoxTheCloseRises() throws Exception {
		for (String code : new String[] {"BBC", "CTR"}) {
			show(code, "btnDay");
			press("btnSetting");
			tab(AxChartSetting.TAG_CHARTSETUP);
			click(AxChartSetting.sharedChartSetting(), "Renko");
			RunningApp.until(() -> indicator("MAIN_RENKO") != null && indicator("MAIN_RENKO").getIndicatorData().getMultiRawData() != null);
			IndicatorBase renko = indicator("MAIN_RENKO");
			double unit = ReflectionHelpers.getField(renko, "m_dUnitPrice");
			double[][] bricks = renko.getIndicatorData().getMultiRawData();
			String[] dates = renko.getIndicatorData().getDate();
			int rises = 0;
			for (UnitData bar : bars())
				for (int k = bricks.length - 1; k >= 0; k--)
					if (dates[k].equals(bar.m_strDate)) { // the bar's last brick
						if (bricks[k][2] == 0) {
							assertTrue(code + " " + bar.m_strDate + " close " + bar.m_arrData[3] + " top " + bricks[k][0] + " box " + unit,
									bar.m_arrData[3] - bricks[k][0] <= unit + 1e-6);
							rises++;
						}
						break;
					}
			assertTrue(code + " rises " + rises, rises > 2);
			closeSettingWindow();
		}
	}

	/**
	 * Swing chosen in the Chart tab on BBC's daily chart draws its newest swing's level too: the line runs at that level
	 * from the swing before it up to the newest swing's place.
	 */
	@Test
	public void swingDrawsItsNewestLevel() throws Exception {
		show("BBC", "btnDay");
		press("btnSetting");
		tab(AxChartSetting.TAG_CHARTSETUP);
		click(AxChartSetting.sharedChartSetting(), "Swing");
		ViewManager manager = manager();
		Bitmap figure = Bitmap.createBitmap(manager.getWidth(), manager.getHeight(), Bitmap.Config.ARGB_8888);
		manager.draw(new Canvas(figure)); // a frame, then the swing line alone on the same bitmap
		figure.eraseColor(Color.TRANSPARENT);
		IndicatorBase swing = lines().get(0);
		swing.drawGraph(new Canvas(figure));
		double[][] swings = swing.getIndicatorData().getMultiRawData();
		int last = swings.length - 1;
		assertTrue("swings " + swings.length, last > 0);
		int x = (int) ((swing.getMidPosX(last - 1) + swing.getMidPosX(last)) / 2);
		int y = (int) swing.getConvertPosition(swings[last][1]);
		int drawn = 0;
		for (int dy = -2; dy <= 2; dy++)
			drawn += Color.alpha(figure.getPixel(x, y + dy)) > 0 ? 1 : 0;
		assertTrue("newest level at " + x + "," + y, drawn > 0);
	}

	/**
	 * On a phone set to Vietnamese (a decimal comma) Kagi's panel opens with its shipped value 0.02; a lone "." typed in
	 * its box and confirmed stores 0, and the setting window stays open.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void kagiValueBoxWorksInACommaLocaleAndTakesALonePoint() throws Exception {
		Locale device = Locale.getDefault();
		Locale.setDefault(new Locale("vi", "VN"));
		try {
			show("BBC", "btnDay");
			press("btnSetting");
			tab(AxChartSetting.TAG_CHARTSETUP);
			for (AxRadioResettableExpandListButton row : find(AxChartSetting.sharedChartSetting(), AxRadioResettableExpandListButton.class, new ArrayList<>())) {
				if (!row.getTitle().getText().toString().equals("Kagi"))
					continue;
				tapWhenShown(((AxChartButton) ReflectionHelpers.getField(row, "m_btExpand")).m_btSelf); // its panel
				AxValueInput input = find(row.getContentView(), AxValueInput.class, new ArrayList<>()).get(0);
				assertEquals("0.02", input.getValue());
				TextView box = ReflectionHelpers.getField(input, "m_etValue");
				tapWhenShown(box);
				box.setText(".");
				box.onEditorAction(EditorInfo.IME_ACTION_DONE);
				RunningApp.until(() -> chart.getDefaultIndicatorIndexwithKey("MAIN_KAGI").get(0).doubleValue() == 0);
				assertTrue(chart.isSettingViewShow());
				return;
			}
			throw new AssertionError("no Kagi");
		} finally {
			Locale.setDefault(device);
		}
	}

	/**
	 * The Chart tab's panels of Candle, Bar, Stair, Candle Volume, Pnf, Samsun, Renko, Kagi, Variance and Reverse Clock, each
	 * opened by its row's arrow, show within them a row for each colour their figure draws with (at its shipped colour),
	 * their condition lists and their value box with its shipped choice and value. Open chosen in Candle's condition colours
	 * each candle by its open against the close before.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void chartTypePanelsShowTheirColoursAndValueWithin() throws Exception {
		show("BBC", "btnDay");
		press("btnSetting");
		tab(AxChartSetting.TAG_CHARTSETUP);
		String candles = "[Rise up ffe8322f, Rise down ffe8322f, Fall up ff1f5fd6, Fall down ff1f5fd6, Condition Previous close, Unchanged Previous close]";
		Map<String, String> panels = Map.of("Candle", candles, "Bar", candles, "Stair", candles, "Candle Volume", candles, "Variance", candles,
				"Pnf", "[Rise ffe8322f, Fall ff1f5fd6, 1]", "Samsun", "[Fall ff1f5fd6, Rise ffe8322f]",
				"Renko", "[Rise ffe8322f, Fall ff1f5fd6]", "Kagi", "[Rise ffe8322f, Fall ff1f5fd6, 0.02]",
				"Reverse Clock", "[Colour 1 ffe8322f, Colour 2 ffe8322f, Colour 3 ff1f5fd6, Colour 4 ff1f5fd6, 25]");
		for (AxRadioResettableExpandListButton row : find(AxChartSetting.sharedChartSetting(), AxRadioResettableExpandListButton.class, new ArrayList<>())) {
			String type = row.getTitle().getText().toString();
			if (!panels.containsKey(type))
				continue;
			tapWhenShown(((AxChartButton) ReflectionHelpers.getField(row, "m_btExpand")).m_btSelf); // its panel
			ArrayList<View> parts = new ArrayList<>();
			ArrayList<String> rows = new ArrayList<>();
			for (AxColorSettingButton swatch : find(row.getContentView(), AxColorSettingButton.class, new ArrayList<>())) {
				ViewGroup panel = (ViewGroup) swatch.getParent();
				rows.add(((TextView) panel.getChildAt(panel.indexOfChild(swatch) - 1)).getText() + " " + swatch.getColor());
				parts.add(swatch);
			}
			for (AxDropDownList list : find(row.getContentView(), AxDropDownList.class, new ArrayList<>())) {
				ViewGroup panel = (ViewGroup) list.getParent();
				rows.add(((TextView) panel.getChildAt(panel.indexOfChild(list) - 1)).getText() + " " + ((TextView) ReflectionHelpers.getField(list, "m_tvTitle")).getText());
				parts.add(list);
			}
			for (AxValueInput input : find(row.getContentView(), AxValueInput.class, new ArrayList<>())) {
				rows.add(input.getValue());
				parts.add(ReflectionHelpers.getField(input, "m_etValue")); // its box
			}
			assertEquals(panels.get(type), rows.toString());
			for (View part : parts) {
				part.requestRectangleOnScreen(new Rect(0, 0, part.getWidth(), part.getHeight()), true);
				Rect shown = new Rect();
				assertTrue(type + " " + rows.get(parts.indexOf(part)) + " cut off", part.getGlobalVisibleRect(shown) && shown.height() == part.getHeight());
			}
			if (!type.equals("Candle"))
				continue;
			AxDropDownList condition = find(row.getContentView(), AxDropDownList.class, new ArrayList<>()).get(0);
			tapWhenShown(ReflectionHelpers.getField(condition, "m_btSelf"));
			click(ReflectionHelpers.getField(condition, "m_ddView"), "Open"); // a candle's open against the close before, not its close
			int[] colours = ReflectionHelpers.getField(indicator("MAIN_CANDLE"), "m_arrColorTable");
			for (int i = 1; i < bars().length; i++) {
				double open = bars()[i].m_arrData[0], close = bars()[i].m_arrData[3], previous = bars()[i - 1].m_arrData[3];
				if (open != close) // a rise (0 up, 1 down) or a fall (2 up, 3 down)
					assertEquals("bar " + i, open < close ? (open > previous ? 0 : 1) : (open < previous ? 3 : 2), colours[i]);
			}
		}
	}

	@Test
	public void savedChartLoadsBackFromSavedTab() throws Exception {
		show("EFT", "btnDay");
		assertTrue(chart.addSubIndicatorwithKey(-2, "SUB_MACD"));
		press("btnSave");
		assertTrue(chart.removeSubIndicatorwithKey(0, "SUB_MACD"));

		press("btnSetting");
		tab(AxChartSetting.TAG_SAVEDCHART);
		click(AxChartSetting.sharedChartSetting(), "EFT");
		assertTrue(chart.getCurrentChartList(0).containsKey("SUB_MACD"));
		assertTrue(chart.getCurrentChartList(0).containsKey("MAIN_CANDLE"));
	}

	/** The volume pane plots the volume column; the psychology line counts the rises in its window. */
	@Test
	public void indicatorsComputeFromTheCandles() throws Exception {
		UnitData[] daily = show("FBK", "btnDay");
		double[] volume = indicator("SUB_VOLUME").getIndicatorData().getRawDataAtIndex(0);
		for (int i = 0; i < daily.length; i++)
			assertEquals(daily[i].m_arrData[4], volume[i], 0);

		assertTrue(chart.addSubIndicatorwithKey(-2, "SUB_PSYCHOLOGY"));
		RunningApp.until(() -> indicator("SUB_PSYCHOLOGY").getIndicatorData().getRawDataAtIndex(0) != null);
		double[] psychology = indicator("SUB_PSYCHOLOGY").getIndicatorData().getRawDataAtIndex(0);
		int n = chart.getIndividualIndicatorIndexwithRegionTypewithKey(0, "", "SUB_PSYCHOLOGY").get(0).intValue();
		for (int i = n; i < daily.length; i++) {
			int rises = 0;
			for (int j = i - n + 1; j <= i; j++)
				if (daily[j].m_arrData[3] > daily[j - 1].m_arrData[3])
					rises++;
			assertEquals("bar " + i, Math.round(rises * 100f / n), psychology[i], 0);
		}
	}

	/**
	 * On CTR's chart of 2 ticks (set in the settings window), some bars of one price, the A/D line adds each bar's
	 * ((C - L) - (H - C)) / (H - L) * V to the total before it, and a bar of one price keeps that total.
	 */
	@Test
	public void adLineKeepsItsTotalOverABarOfOnePrice() throws Exception {
		app.server.chartClock = Clock.fixed(LocalDate.now().atTime(10, 37, 3).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
		setFirstPeriod(GeneralSettingView.INDEX_TICK, "2");
		show("CTR", "btnTick");
		assertTrue(chart.addSubIndicatorwithKey(-2, "SUB_ADLINE"));
		RunningApp.until(() -> indicator("SUB_ADLINE").getIndicatorData().getRawDataAtIndex(0) != null);
		double[] ad = indicator("SUB_ADLINE").getIndicatorData().getRawDataAtIndex(0);
		UnitData[] ticks = bars();
		double total = 0;
		int flat = 0;
		for (int i = 0; i < ticks.length - 1; i++) { // the newest bar may take a push
			double h = ticks[i].m_arrData[1], l = ticks[i].m_arrData[2], c = ticks[i].m_arrData[3];
			if (h == l)
				flat++;
			else
				total += ((c - l) - (h - c)) / (h - l) * ticks[i].m_arrData[4];
			assertEquals("bar " + i, total, ad[i], 1e-6 * Math.max(1, Math.abs(total)));
		}
		assertTrue(flat + " bars of one price", flat > 0 && total != 0);
	}

	/**
	 * Parabolic SAR checked in the Indicators tab starts in the closes' first tendency: its first dot, on the bar
	 * before the second of two rises (a close at or above the one before) or two falls in a row, is a rise's dot after
	 * rises and a fall's after falls.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void parabolicStartsInTheClosesFirstTendency() throws Exception {
		indicatorRows();
		tapWhenShown(ReflectionHelpers.getField(row("OVERRAY_PARABOLIC_SAR"), "m_cbCheck"));
		closeSettingWindow();
		IndicatorBase sar = indicator("OVERRAY_PARABOLIC_SAR");
		double[] dots = sar.getIndicatorData().getRawDataAtIndex(0);
		int[] up = ReflectionHelpers.getField(sar, "m_arrUp");
		UnitData[] daily = bars();
		int k = 2;
		while ((daily[k].m_arrData[3] >= daily[k - 1].m_arrData[3]) != (daily[k - 1].m_arrData[3] >= daily[k - 2].m_arrData[3]))
			k++;
		int first = 0;
		while (dots[first] == -1E20)
			first++;
		assertEquals(k - 1, first);
		assertEquals("closes " + daily[k - 2].m_arrData[3] + " " + daily[k - 1].m_arrData[3] + " " + daily[k].m_arrData[3],
				daily[k].m_arrData[3] >= daily[k - 1].m_arrData[3] ? 1 : 0, up[first]);
	}

	/** How a toolbox button looks: its pixels as drawn. */
	private static int look(View button) {
		Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
		button.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Arrays.hashCode(pixels);
	}

	@Test
	@Config(qualifiers = Screens.PHONE)
	public void toolboxToolsAndTheChosenOneLookApart() throws Exception {
		ArrayList<ToolBoxButton> tools = toolbox();
		HashSet<Integer> looks = new HashSet<>();
		for (ToolBoxButton tool : tools)
			looks.add(look(tool));
		assertEquals(tools.size(), looks.size());
		Screens.shot("toolbox");

		ToolBoxButton trendLine = tools.get(2); // the first drawing tool below the two delete buttons
		tapWhenShown(trendLine);
		assertTrue(trendLine.getChosen());
		assertFalse(looks.contains(look(trendLine)));
		Screens.shot("toolbox-chosen");
	}

	/** The chart's toolbox opened, and its buttons: delete the latest, delete all, then the drawing tools. */
	private ArrayList<ToolBoxButton> toolbox() throws Exception {
		ToolBox toolbox = find(chart, ToolBox.class, new ArrayList<>()).get(0);
		tapWhenShown(ReflectionHelpers.getField(toolbox, "m_btnToggle"));
		ArrayList<ToolBoxButton> tools = find(toolbox, ToolBoxButton.class, new ArrayList<>());
		RunningApp.until(() -> toolbox.isToggleOn() && tools.get(tools.size() - 1).getWidth() > 0);
		return tools;
	}

	/** Taps a tool of the open toolbox, the toolbox scrolled to it first. */
	private static void pickTool(ToolBoxButton tool) throws Exception {
		tool.requestRectangleOnScreen(new Rect(0, 0, tool.getWidth(), tool.getHeight()), true);
		tapWhenShown(tool);
	}

	/** The tools drawn on the chart: each one's kind and its points' dates, prices and the bars they stand at. */
	private String drawnTools() {
		EstimateList list = ReflectionHelpers.<ArrayList<ChartRegion>>getField(manager(), "m_arrRegion").get(0).getEstimateList();
		ArrayList<String> drawn = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			drawn.add("tool " + list.get(i).getEstimateID());
			for (EstimateDataFormat point : list.get(i).getEstimateData().m_arrData)
				drawn.add(point.date + " " + point.price + " at " + (point.index < 0 ? "none" : bars()[point.index].m_strDate));
		}
		return drawn.toString();
	}

	/**
	 * A finger down at the chart's (x, y), moved to (toX, toY) and lifted there, sent as RunningApp.tap sends a tap: to the
	 * top layer of the window's content that takes it there.
	 */
	private void drawByFinger(float x, float y, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		RunningApp.touchLayers(manager(), x, y, (layer, atX, atY) -> {
			if (!layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, atX, atY, 0)))
				return false;
			layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, atX + toX - x, atY + toY - y, 0));
			layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, atX + toX - x, atY + toY - y, 0));
			return true;
		});
	}

	/**
	 * The chart shown again, the code's drawn tools with it: step 0 by ROOT's Back and CHARTS opened again, 1 by a
	 * restart, 2 by Save, the tools deleted, and a load of the code from the Saved tab.
	 */
	private void reopen(int step, String code) throws Exception {
		if (step == 0) {
			RunningApp.tap(RunningApp.view(1), "btnBack");
			RunningApp.until(() -> RunningApp.shown("CHARTS") == null);
			openCharts();
		} else if (step == 1) {
			app.close();
			start();
		} else {
			press("btnSave");
			tapWhenShown(toolbox().get(1)); // delete all
			assertEquals("[]", drawnTools());
			press("btnSetting");
			tab(AxChartSetting.TAG_SAVEDCHART);
			click(AxChartSetting.sharedChartSetting(), code);
		}
		RunningApp.until(() -> bars() != null && bars().length > 0);
	}

	/**
	 * A trend line and a rectangle drawn by finger on BBC's daily chart stand at the same bars and prices after ROOT's Back
	 * and CHARTS opened again, after a restart, and after Save, the tools deleted, and a load from the Saved tab.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void drawnToolsComeBackAtTheirBarsAndPrices() throws Exception {
		show("BBC", "btnDay");
		ArrayList<ToolBoxButton> tools = toolbox();
		for (int tool : new int[] {2, 8}) { // the trend line, the rectangle
			tapWhenShown(tools.get(tool));
			float x = manager().getWidth() * tool / 20f, y = manager().getHeight() * tool / 40f;
			drawByFinger(x, y, x + 120, y + 60);
		}
		Screens.shot("tools-drawn");
		String drawn = drawnTools();
		assertTrue(drawn, drawn.matches("\\[tool 10, \\d+ .* at \\d+, tool 31, \\d+ .* at \\d+\\]"));
		for (int step = 0; step < 3; step++) {
			reopen(step, "BBC");
			Screens.shot("tools-kept-" + step);
			assertEquals("step " + step, drawn, drawnTools());
		}
	}

	/**
	 * On DGP's daily chart, once a push has timed today's candle, a trend line from an older bar to that candle and a
	 * rectangle on older bars stand at the same bars and prices, the chart drawn whole, after CHARTS is opened again,
	 * after a restart and after a load from the Saved tab; a rectangle on the older page's bars, which the chart's reply
	 * does not hold, is left undrawn there and after Day is tapped again on the older page.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void toolsOnTodaysCandleComeBackAndLeaveTheChartDrawing() throws Exception {
		show("DGP", "btnDay");
		RunningApp.until(() -> !bars()[bars().length - 1].m_strTime.trim().isEmpty()); // a push has come
		ArrayList<ToolBoxButton> tools = toolbox();
		float x = manager().getWidth() / 10f, y = manager().getHeight() / 5f;
		float today = (float) lines().get(0).getMidPosX(bars().length - 1);
		String drawn = null;
		for (int i = 0; i < 3; i++) {
			if (i == 2) { // the rectangle released, the chart dragged to the older page
				drawn = drawnTools();
				tapWhenShown(tools.get(8));
				dragToOldest();
				RunningApp.until(() -> bars().length > PAGE);
				dragToOldest();
			}
			tapWhenShown(tools.get(i == 0 ? 2 : 8)); // the trend line, the rectangle
			float end = i == 0 ? today : x + manager().getWidth() / 2f;
			drawByFinger(x, y, end, y + 60);
		}
		assertTrue(drawn, drawn.contains(" at " + bars()[bars().length - 1].m_strDate + ", tool 31"));
		String older = drawnTools().substring(drawn.length() - 1).replaceAll("at \\d+", "at none");
		press("btnDay"); // Day again, the older page shown: the reply's page alone, without the older page's bars
		RunningApp.until(() -> bars() != null && bars().length == PAGE);
		assertEquals(drawn.replace("]", older), drawnTools());
		for (int step = 0; step < 3; step++) {
			reopen(step, "DGP");
			Screens.shot("tools-today-" + step); // the chart drawn
			assertEquals("step " + step, drawn.replace("]", older), drawnTools());
		}
	}

	/**
	 * On DGP's daily chart with a trend line, a rectangle and a regression line (the 29th bar back to the 21st) drawn,
	 * Week, Month and Day again each draw the window whole, no tool on a bar of another date, and back on Day the tools
	 * stand at their bars and prices; the same after CHARTS is opened again and after a restart.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void toolsDrawnOnDayLeaveWeekAndMonthDrawingAndStandAgainOnDay() throws Exception {
		show("DGP", "btnDay");
		ArrayList<ToolBoxButton> tools = toolbox();
		for (int[] tool : new int[][] {{2, 20, 2}, {8, 30, 25}, {31, 29, 21}}) { // the trend line, the rectangle, the regression line: bars back
			pickTool(tools.get(tool[0]));
			float y = manager().getHeight() / 5f;
			drawByFinger((float) lines().get(0).getMidPosX(bars().length - tool[1]), y, (float) lines().get(0).getMidPosX(bars().length - tool[2]), y + 60);
		}
		String drawn = drawnTools();
		assertTrue(drawn, drawn.matches("\\[tool 10, .*tool 31, .*tool 110, \\d+ .* at \\d+\\]"));
		for (int step = -1; step < 2; step++) {
			if (step >= 0)
				reopen(step, "DGP");
			for (String period : new String[] {"btnWeek", "btnMonth", "btnDay"}) {
				show("DGP", period);
				Screens.shot("tools-" + period + step); // the window drawn whole
				assertFalse(period + " " + drawnTools(), drawnTools().matches(".*(\\d{8}) \\S+ at (?!\\1|none).*"));
			}
			assertEquals("step " + step, drawn, drawnTools());
		}
	}

	/**
	 * On CTR's chart of 5 ticks (set in the settings window), a trend line drawn by finger to the newest bar once a push
	 * has timed it stands on that bar after later pushes give it a later time and a new bar starts.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void toolOnTheFillingTickBarStaysOnItAsItTakesLaterTicks() throws Exception {
		app.server.chartClock = Clock.fixed(LocalDate.now().atTime(10, 37, 3).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
		setFirstPeriod(GeneralSettingView.INDEX_TICK, "5");
		show("CTR", "btnTick");
		RunningApp.until(() -> bars()[bars().length - 1].m_strTime.equals("103703")); // a push has timed the newest bar
		int newest = bars().length - 1;
		tapWhenShown(toolbox().get(2)); // the trend line
		float y = manager().getHeight() / 5f; // the finger down where it lands inside the window, lifted on the newest bar
		drawByFinger(manager().getWidth() / 10f, y, (float) lines().get(0).getMidPosX(newest), y + 60);
		String drawn = drawnTools();
		app.server.chartClock = Clock.fixed(LocalDate.now().atTime(10, 37, 8).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
		RunningApp.until(() -> bars().length > newest + 1); // the newest bar filled, a new one started
		Screens.shot("tools-tick");
		assertEquals(370, data().getChartDataProperty().realTimePeriod);
		assertEquals("103708", bars()[newest].m_strTime);
		assertEquals(drawn, drawnTools());
		assertEquals(newest, ReflectionHelpers.<ArrayList<ChartRegion>>getField(manager(), "m_arrRegion").get(0).getEstimateList().get(0).getEstimateData().m_arrData.get(1).index);
	}

	/**
	 * Each of the fourteen chart types chosen in the Chart tab draws its figure over the visible chart, up to its newest
	 * row at the right, for BBC and for CTR asked for next: Renko's bricks are its legend's box, Pnf's columns whole
	 * boxes of its legend's, Samsun's legend a price within its lines. Back to Candle, the newest 40 candles show and
	 * paging back loads older bars.
	 */
	@Test
	public void everyChartTypeDrawsItsFigureInTheVisibleChart() throws Exception {
		for (String code : new String[] {"BBC", "CTR"}) {
			show(code, "btnDay");
			press("btnSetting");
			tab(AxChartSetting.TAG_CHARTSETUP);
			for (String type : new String[] {"Candle", "Bar", "Line", "Stair", "Close Shade", "Flow", "Candle Volume", "Pnf", "Samsun", "Swing", "Renko", "Kagi", "Variance", "Reverse Clock"}) {
				click(AxChartSetting.sharedChartSetting(), type);
				ViewManager manager = manager();
				Bitmap figure = Bitmap.createBitmap(manager.getWidth(), manager.getHeight(), Bitmap.Config.ARGB_8888);
				manager.draw(new Canvas(figure)); // a frame, then the main figure alone on the same bitmap
				figure.eraseColor(Color.TRANSPARENT);
				IndicatorBase main = lines().get(0);
				main.drawGraph(new Canvas(figure));
				Rect box = ReflectionHelpers.<ArrayList<ChartRegion>>getField(manager, "m_arrRegion").get(0).getRectRegion();
				int[] drawn = new int[2]; // left half, right half
				int[] sides = new int[2]; // reddish (rise), bluish (fall)
				for (int y = box.top; y < box.bottom; y++)
					for (int x = box.left; x < box.right; x++) {
						drawn[x < box.centerX() ? 0 : 1] += Color.alpha(figure.getPixel(x, y)) > 0 ? 1 : 0;
						int pixel = figure.getPixel(x, y);
						sides[0] += Color.red(pixel) > Color.blue(pixel) + 100 ? 1 : 0;
						sides[1] += Color.blue(pixel) > Color.red(pixel) + 100 ? 1 : 0;
					}
				double[][] rows = main.getIndicatorData().getMultiRawData();
				String at = code + " " + type + " " + main.getLabel();
				assertTrue(at + " drawn " + Arrays.toString(drawn), drawn[0] > 20 && drawn[1] > 20);
				assertTrue(at + " newest row off the chart", main.getMidPosX(rows.length - 1) > box.centerX() && main.getMidPosX(rows.length - 1) < box.right);
				if (Arrays.asList("Pnf", "Samsun", "Renko", "Kagi").contains(type)) // a rise in the up colour, a fall in the down colour
					assertTrue(at + " rise and fall colours " + Arrays.toString(sides), sides[0] > 0 && sides[1] > 0);
				if (!Arrays.asList("Renko", "Pnf", "Samsun").contains(type))
					continue;
				double legend = Double.parseDouble(main.getLabel().replaceAll(".*?([\\d,.]+)\\D*$", "$1").replace(",", ""));
				for (double[] row : rows) {
					double span = Math.abs(row[0] - row[1]);
					if (type.equals("Renko")) // a brick a box
						assertEquals(at, legend, span, 0.5);
					else if (type.equals("Pnf")) // a column whole boxes
						assertEquals(at, Math.round(span / legend), span / legend, 1e-6);
				}
				if (type.equals("Samsun")) // the price to break, among its lines'
					assertTrue(at, Arrays.stream(rows).flatMapToDouble(Arrays::stream).min().getAsDouble() <= legend
							&& legend <= Arrays.stream(rows).flatMapToDouble(Arrays::stream).max().getAsDouble());
			}
			click(AxChartSetting.sharedChartSetting(), "Candle");
			closeSettingWindow();
			IndicatorBase candle = lines().get(0);
			assertEquals(bars().length - 40, candle.getBaseSIndex());
			assertEquals(bars().length, candle.getBaseEIndex());
		}
		Screens.shot("charts-types-candle");
		dragToOldest();
		RunningApp.until(() -> bars().length > PAGE);
		for (int i = 1; i < bars().length; i++)
			assertTrue(bars()[i - 1].m_strDate.compareTo(bars()[i].m_strDate) < 0);
	}

	/**
	 * On CTR's chart of one tick, a regression line and a regression channel drawn by finger over visible bars that close
	 * at one price lie flat at that price.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void regressionToolsOverBarsOfOneCloseLieFlat() throws Exception {
		app.server.chartClock = Clock.fixed(LocalDate.now().atTime(10, 37, 3).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
		setFirstPeriod(GeneralSettingView.INDEX_TICK, "1");
		show("CTR", "btnTick");
		ArrayList<ToolBoxButton> tools = toolbox();
		IndicatorBase main = lines().get(0);
		int first = main.getBaseEIndex() - 2, last = first; // the longest run of one close in the 29 newest bars, the newest left out
		for (int i = first, from = i; i > main.getBaseEIndex() - 30; i--) {
			if (bars()[i].m_arrData[3] != bars()[from].m_arrData[3])
				from = i;
			if (from - i > last - first) {
				first = i;
				last = from;
			}
		}
		assertTrue(last > first);
		for (int tool : new int[] {31, 32}) { // the regression line, the regression channel
			pickTool(tools.get(tool));
			float y = manager().getHeight() / 5f;
			drawByFinger((float) main.getMidPosX(first), y, (float) main.getMidPosX(last), y + 60);
		}
		Screens.shot("tools-regression-flat");
		EstimateList list = ReflectionHelpers.<ArrayList<ChartRegion>>getField(manager(), "m_arrRegion").get(0).getEstimateList();
		assertEquals(2, list.size());
		for (int i = 0; i < 2; i++) {
			EstimateBase tool = list.get(i);
			double close = bars()[tool.getEstimateData().m_arrData.get(0).index].m_arrData[3];
			String at = "tool " + tool.getEstimateID() + " " + drawnTools();
			assertEquals(at, close, bars()[tool.getEstimateData().m_arrData.get(1).index].m_arrData[3], 0);
			RectF drawn = new RectF();
			tool.getPath().computeBounds(drawn, true);
			assertEquals(at, tool.getConvertPosition(close), drawn.top, 0.5);
			assertEquals(at, 10, drawn.height(), 0.5); // flat: only the hit path's 10 px at its end below the line
		}
	}

	/**
	 * A quadrant line drawn by finger on DGP's daily chart from the fifth bar before a new high to that bar tops its box
	 * at that high.
	 */
	@Test
	@Config(qualifiers = Screens.PHONE)
	public void quadrantLineTopsItsBoxAtTheHighOfItsLaterBar() throws Exception {
		UnitData[] daily = show("DGP", "btnDay");
		IndicatorBase main = lines().get(0);
		int high = -1; // the visible bar (the newest left out) whose high tops the five before it by the most
		double margin = 0;
		for (int i = main.getBaseSIndex() + 5; i < main.getBaseEIndex() - 1; i++) {
			double before = 0;
			for (int j = i - 5; j < i; j++)
				before = Math.max(before, daily[j].m_arrData[1]);
			if (daily[i].m_arrData[1] - before > margin) {
				margin = daily[i].m_arrData[1] - before;
				high = i;
			}
		}
		assertTrue(high > 0);
		ArrayList<ToolBoxButton> tools = toolbox();
		pickTool(tools.get(25)); // the quadrant line
		float y = manager().getHeight() / 5f, left = (float) main.getMidPosX(high - 5), right = (float) main.getMidPosX(high);
		drawByFinger(left, y, right, y + 60);
		Screens.shot("tools-quadrant");
		EstimateBase quadrant = ReflectionHelpers.<ArrayList<ChartRegion>>getField(manager(), "m_arrRegion").get(0).getEstimateList().get(0);
		assertEquals(81, quadrant.getEstimateID());
		Region levels = new Region(); // the box's levels between its two vertical lines
		levels.setPath(quadrant.getPath(), new Region((int) left + 11, 0, (int) right - 11, manager().getHeight()));
		assertEquals(drawnTools(), quadrant.getConvertPosition(daily[high].m_arrData[1]), levels.getBounds().top, 1);
	}
}
