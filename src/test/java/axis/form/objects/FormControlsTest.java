/*
 * Builds single form controls straight from foLayoutProperties on a bare Activity and places each
 * one in a FrameLayout measured at 360x720. The what code of every message sent to OnObject is
 * recorded in m_events. Tests tap with synthetic touch events and then check the recorded codes in
 * order of arrival: 101 after taps and focus, and 103 after a value change. setUp resets the
 * shared layout and the insets of every class type before each test.
 */
package axis.form.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.form.define.AxisForm;
import axis.form.objects.base.axBaseObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each control built from its layout properties, as the engine builds it, shows its data and
 * reports taps and changes to the form through OnObjectEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class FormControlsTest
{
	/**
	 * JUnit makes a new instance for each test method, so m_events starts empty in every test.
	 */
	private Activity            m_activity;
	private FrameLayout         m_form;
	private ArrayList<Integer>  m_events = new ArrayList<Integer>();

	/**
	 * Only OnObject records anything; the other methods return neutral values so a control can
	 * call them without effect.
	 */
	private final AxisForm.OnObjectEventListener m_listener = new AxisForm.OnObjectEventListener()
	{
		// Only msg.what is kept, and the returned null means no reply message.
		public Message OnObject(Message msg, Object obj)       { m_events.add(msg.what); return null; }
		public boolean getWait()                              { return false; }
		public int     createView(Rect rect, ViewGroup group) { return 0; }
		public Object  getObject(String name)                 { return null; }
		public void    closeView(int key, ViewGroup group)    {}
		public boolean attachForm(int key, String name)       { return false; }
	};

	@Before
	public void setUp()
	{
		// setup() brings the Activity to resumed so that views added to it can take focus and
		// touches.
		m_activity = Robolectric.buildActivity(Activity.class).setup().get();
		m_form = new FrameLayout(m_activity);
		m_activity.setContentView(m_form);
		// AxisLayout.sharedLayout() is shared state, so it is set up again before each test; the
		// same 2-pixel insets on every side are set for each AxClassType.
		AxisLayout.initializeLayout(360, 720, 360, 720);
		for( AxisLayout.AxClassType type : AxisLayout.AxClassType.values() )
			AxisLayout.sharedLayout().setInsetsOfObject(type, new Rect(2, 2, 2, 2));
	}

	/**
	 * Every control gets a 200x40 rect and font size 12 unless the test changes fields after the
	 * call.
	 */
	private foLayoutProperties props(String name, String data)
	{
		foLayoutProperties p = new foLayoutProperties();
		p.m_name       = name;
		p.m_data       = data;
		p.m_rect       = new Rect(0, 0, 200, 40);
		p.m_properties = 3L;
		p.m_fontSize   = 12;
		return p;
	}

	/**
	 * The listener is set before the view is added, and measure plus layout give the views real
	 * bounds; without them each view is 0x0 and a tap at (10, 10) hits nothing.
	 */
	private <T extends axBaseObject> T show(T obj)
	{
		obj.setOnObjectEventListener(m_listener);
		m_form.addView(obj.getView());
		m_form.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		m_form.layout(0, 0, 360, 720);
		return obj;
	}

	/**
	 * A down at time t and an up 50 ms later at the same point; idleMainLooper then runs the work
	 * the control posted, so its events are recorded before the assertions.
	 */
	private static void tap(View view, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void labelShowsTextAndRaisesClick()
	{
		axLabel label = show(new axLabel(m_activity, props("lbl", "Price"), new Rect(0, 0, 200, 40)));
		assertEquals("Price", label.lu_gettext());

		tap(label.getView(), 10, 10);
		assertEquals(101, (int)m_events.get(0));
	}

	@Test
	public void boxAndImageViewRaiseClick()
	{
		// The box and the image are each tapped once, so two recorded events show that each raised
		// exactly one.
		axBox box = show(new axBox(m_activity, props("box", null), new Rect(0, 0, 200, 40)));
		foLayoutProperties p = props("img", null);
		p.m_backImage = "default/btn_default.9.png";
		axImageView image = show(new axImageView(m_activity, p, new Rect(0, 0, 200, 40)));

		assertEquals(new Rect(0, 0, 200, 40), box.getRect(false));
		tap(box.getView(), 5, 5);
		tap(image.getView(), 5, 5);
		assertEquals(2, m_events.size());
	}

	@Test
	public void checkTogglesAndRaisesClick()
	{
		axCheck check = show(new axCheck(m_activity, props("chk", "Save"), new Rect(0, 0, 200, 40), false));
		assertEquals("Save", check.lu_gettext());

		tap(check.getView(), 10, 10);
		assertTrue(check.lu_getchecked());
		assertEquals(101, (int)m_events.get(0));
	}

	@Test
	public void outputShowsFormattedData()
	{
		// With m_attribute 1L, the data 1234567 is read back with thousands separators as
		// 1,234,567.
		foLayoutProperties p = props("out", null);
		p.m_attribute = 1L;
		axOutput output = show(new axOutput(m_activity, p, new Rect(0, 0, 200, 40)));

		output.lu_setdata("1234567");
		assertEquals("1,234,567", output.lu_gettext());
	}

	@Test
	public void editRaisesClickOnFocusAndChangeWhenLeft()
	{
		// The order matters: focus raises 101 first, the data is changed while the field has
		// focus, and leaving the field raises 103.
		foLayoutProperties p = props("edt", "100");
		p.m_length = 10;
		axEdit edit = show(new axEdit(m_activity, p, new Rect(0, 0, 200, 40)));
		View text = findEditText((ViewGroup)edit.getView());

		text.requestFocus();
		edit.lu_setdata("250");
		text.clearFocus();
		ShadowLooper.idleMainLooper();

		assertEquals("250", edit.lu_getdata());
		assertEquals(101, (int)m_events.get(0));
		assertTrue(m_events.contains(103));
	}

	/**
	 * Searches depth first in child order and returns the first EditText, or null when the tree
	 * has none.
	 */
	private static View findEditText(ViewGroup group)
	{
		for( int i = 0; i < group.getChildCount(); i++ )
		{
			View v = group.getChildAt(i);
			if( v instanceof android.widget.EditText ) return v;
			if( v instanceof ViewGroup && findEditText((ViewGroup)v) != null ) return findEditText((ViewGroup)v);
		}
		return null;
	}

	@Test
	public void tabSelectsTappedTabAndRaisesClick()
	{
		// The strip is 300 wide with three tabs; a tap at x=250 selects index 2 (Orders), as the
		// assertions show.
		axTab tab = show(new axTab(m_activity, props("tab", "Buy,Sell,Orders"), new Rect(0, 0, 300, 40)));
		assertEquals(0, tab.lu_getid());

		tap(tab.getView(), 250, 20);
		assertEquals(2, tab.lu_getid());
		assertEquals("Orders", tab.lu_gettext());
		assertEquals(101, (int)m_events.get(0));

		// After Sell is hidden, a tap at x=200 leaves the selection at 2.
		tab.lu_setTabVisible(1, false);
		tap(tab.getView(), 200, 20);
		assertEquals(2, tab.lu_getid());
	}

	@Test
	public void comboShowsSelectionAndRaisesChangeWhenAnotherItemIsChosen()
	{
		// m_data holds the codes and m_gridComboText the texts shown, so selIndex 1 gives data 02
		// and text Margin.
		foLayoutProperties p = props("cmb", "01,02,03");
		p.m_gridComboText = "Cash,Margin,Loan";
		p.m_selIndex      = 1;
		axCombo combo = show(new axCombo(m_activity, p, new Rect(0, 0, 200, 40)));
		assertEquals("02", combo.lu_getdata());
		assertEquals("Margin", combo.lu_gettext());

		tap(combo.getView(), 10, 10);
		Dialog list = ShadowDialog.getLatestDialog();
		assertNotNull(list);
		View items = ((ViewGroup)list.findViewById(android.R.id.content)).getChildAt(0);
		View content = ((ScrollView)items).getChildAt(0);
		// y = 40*2+20 = 100; with 40-pixel rows that falls inside the third row, whose code is 03.
		tap(content, 10, 40 * 2 + 20);

		assertEquals("03", combo.lu_getdata());
		assertTrue(m_events.contains(103));
	}
}
