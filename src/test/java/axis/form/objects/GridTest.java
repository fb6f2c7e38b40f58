/*
 * Builds axGrid and axGridEx from gridProps with two columns, code then price, and attaches each
 * grid's view to the activity before inserting rows. Rows are given as tab-separated fields, and
 * several rows in one call are separated by newlines. Because updates are posted, each test idles
 * the main looper before reading anything back. Names and data are read with 1-based column
 * numbers through the lu_ getters, and with 0-based indexes through getItemData.
 */
package axis.form.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties.foLayoutProperties;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Grids built from their layout properties keep rows inserted by script, sort them by a column
 * and keep a real-time filter.
 */
@RunWith(RobolectricTestRunner.class)
public class GridTest
{
	private Activity m_activity;

	/**
	 * The shared layout is reset before each test, the same way FormControlsTest does it.
	 */
	@Before
	public void setUp()
	{
		m_activity = Robolectric.buildActivity(Activity.class).setup().get();
		AxisLayout.initializeLayout(360, 720, 360, 720);
		for( AxisLayout.AxClassType type : AxisLayout.AxClassType.values() )
			AxisLayout.sharedLayout().setInsetsOfObject(type, new Rect(2, 2, 2, 2));
	}

	/**
	 * The two columns are each 150 wide and sit side by side across the 300-pixel grid, with
	 * 30-pixel header and cell heights.
	 */
	private foLayoutProperties gridProps()
	{
		foLayoutProperties p = new foLayoutProperties();
		p.m_name       = "grid";
		p.m_rect       = new Rect(0, 0, 300, 200);
		p.m_properties = 3L;
		p.m_fontSize   = 12;
		p.m_headHeight = 30;
		p.m_cellHeight = 30;
		p.m_item       = new ArrayList<foLayoutProperties>();
		String[] names = { "code", "price" };
		for( int i = 0; i < names.length; i++ )
		{
			foLayoutProperties c = new foLayoutProperties();
			c.m_name       = names[i];
			c.m_head       = names[i];
			c.m_rect       = new Rect(i * 150, 0, i * 150 + 150, 30);
			c.m_properties = 3L;
			c.m_fontSize   = 12;
			p.m_item.add(c);
		}
		return p;
	}

	@Test
	public void gridInsertsAndSortsRows()
	{
		axGrid grid = new axGrid(m_activity, gridProps(), new Rect(0, 0, 300, 200));
		FrameLayout form = new FrameLayout(m_activity);
		form.addView(grid.getView());
		m_activity.setContentView(form);

		grid.lu_insertRow(1, "A\t300");
		grid.lu_insertRow(2, "B\t100");
		grid.lu_insertRow(3, "C\t200");
		ShadowLooper.idleMainLooper();
		assertEquals(3, grid.getValidRowCount());
		assertEquals("price", grid.lu_getColumnName(2));

		// After sorting on column 2 (price) with 1, B(100) comes first and A(300) last, which is
		// ascending order.
		grid.lu_sort(2, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("B", grid.getItemData(0, 0));
		assertEquals("A", grid.getItemData(2, 0));

		// Row 1 is now B, so removing it leaves C(200) first; the row number follows the sorted
		// order.
		grid.lu_removeRow(1);
		assertEquals("C", grid.getItemData(0, 0));
	}

	@Test
	public void gridExInsertsRowsAndKeepsTheFilter()
	{
		axGridEx grid = new axGridEx(m_activity, gridProps(), new Rect(0, 0, 300, 200));
		FrameLayout form = new FrameLayout(m_activity);
		form.addView(grid.getView());
		m_activity.setContentView(form);

		// The single call with a newline adds two rows, and lu_getGridData(2, 2) reads the price
		// of the second row, 100.
		grid.lu_insertRow(1, "A\t300\nB\t100");
		ShadowLooper.idleMainLooper();
		assertEquals(2, grid.getValidRowCount());
		assertEquals("100", grid.lu_getGridData(2, 2));

		// In "A   300", the ranges 0 to 1 and 4 to 7 cover "A" and "300".
		AxisPush push = new AxisPush("A   300");
		push.setData(15001, 0, 1);
		push.setData(15002, 4, 7);
		// With 300 in field 15002, the value 200 passes and 500 fails; after lu_clearFilter every
		// push passes.
		grid.lu_setFilter("15002", "200", 3);
		assertTrue(grid.passFilter(push));
		grid.lu_setFilter("15002", "500", 3);
		assertFalse(grid.passFilter(push));
		grid.lu_clearFilter();
		assertTrue(grid.passFilter(push));
	}

	@Test
	public void gridKeepsEachColumnWhenTheOrderChangesTwice()
	{
		axGrid grid = new axGrid(m_activity, gridProps(), new Rect(0, 0, 300, 200));
		FrameLayout form = new FrameLayout(m_activity);
		form.addView(grid.getView());
		m_activity.setContentView(form);

		grid.lu_insertRow(1, "A\t300");
		ShadowLooper.idleMainLooper();

		// Price is moved to the front twice; code, left out of the order, follows it.
		grid.lu_setOrderInfo("0:price:1");
		grid.lu_setOrderInfo("1:price:1");
		ShadowLooper.idleMainLooper();
		assertEquals("price", grid.lu_getColumnName(1));
		assertEquals("code", grid.lu_getColumnName(2));
		assertEquals("A", grid.lu_getGridData(1, 1));
		assertEquals("300", grid.lu_getGridData(1, 2));
	}

	@Test
	public void gridExKeepsEachColumnWhenTheOrderChangesTwice()
	{
		axGridEx grid = new axGridEx(m_activity, gridProps(), new Rect(0, 0, 300, 200));
		FrameLayout form = new FrameLayout(m_activity);
		form.addView(grid.getView());
		m_activity.setContentView(form);

		grid.lu_insertRow(1, "A\t300");
		ShadowLooper.idleMainLooper();

		grid.lu_setOrderInfo("0:price:1");
		grid.lu_setOrderInfo("1:price:1");
		ShadowLooper.idleMainLooper();
		assertEquals("price", grid.lu_getColumnName(1));
		assertEquals("code", grid.lu_getColumnName(2));
		assertEquals("A", grid.lu_getGridData(1, 1));
		assertEquals("300", grid.lu_getGridData(1, 2));
	}
}
