/*
 * Keeps three parallel lists, one entry per tab, that setTabs rebuilds together, so an index names
 * the same tab in text, visibility and image. The inner view reads these lists and m_nId both to
 * draw and to map touches. The outer object's setters and lu_ accessors change the same state and
 * then ask for a repaint through redraw. Hidden tabs keep their index but take no width, so
 * getTabAt counts only visible tabs, as onDraw does when it lays out the same slots.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

/**
 * A row of tabs (type axTab). m_data holds the tab texts split by the separator (","); m_selIndex
 * is the selected tab (its id). The visible tabs share the width; the selected one is drawn with
 * m_sPaintColor / m_sTextColor (or the "_dn" form of m_backImage). A tap on a tab selects it and
 * raises event 101.
 */
public class axTab extends axBaseObject
{
	private AxisImageManager  m_Imanager     = null;
	/**
	 * Separator used by setTabs to split the data; lu_setseparator refuses null or empty values.
	 */
	private String            m_strSeparator = SEPERATOR_COMMA;
	/**
	 * The text, visibility and image lists have the same size right after setTabs; index i is tab
	 * i in all three.
	 */
	private ArrayList<String> m_arrText      = new ArrayList<String>();
	private ArrayList<Boolean> m_arrVisible  = new ArrayList<Boolean>();
	private ArrayList<String> m_arrImage     = new ArrayList<String>();
	/**
	 * Index of the selected tab in m_arrText; the setters fall back to 0 when it is out of range.
	 */
	private int               m_nId          = 0;
	/**
	 * Text colour of unselected tabs; the selected tab uses m_Prop.m_sTextColor.
	 */
	private long              m_textColor    = 0;
	private Paint             m_paintText    = null;
	private Paint             m_paintBack    = null;
	private Context           m_pContext     = null;
	/**
	 * Raw data string, kept so a separator change can split it again.
	 */
	private String            m_strData;

	public axTab(Context context, fmProperties.foLayoutProperties properties, Rect rect)
	{
		super(context, properties, rect);
		m_pContext   = context;
		m_Imanager   = new AxisImageManager();
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axTab);

		// Building the view runs setProperties and so setTabs, which translates with m_pContext;
		// the context must therefore be set before this line.
		m_pView = new subView(context, properties, rect);
	}

	private class subView extends axBaseView
	{
		public subView(Context context, fmProperties.foLayoutProperties properties, Rect rect)
		{
			super(context, properties, rect);
			setProperties(properties);
		}

		@Override
		public void setProperties(fmProperties.foLayoutProperties properties)
		{
			super.setProperties(properties);

			m_textColor = properties.m_textColor;
			setTabs(properties.m_data);
			// Must follow setTabs, because the range check uses the new tab count; for example,
			// m_selIndex 5 with 3 tabs gives 0.
			m_nId = properties.m_selIndex >= 0 && properties.m_selIndex < m_arrText.size() ? properties.m_selIndex : 0;

			// The paints are created once and reused when properties are applied again.
			if( m_paintText == null ) m_paintText = new Paint();
			m_paintText.setAntiAlias(true);
			m_paintText.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(properties.m_fontSize));
			m_paintText.setTypeface(AxisFont.getInstance().getFont(properties.m_fontName, properties.m_fontStyle, properties.m_fontSize));

			if( m_paintBack == null ) m_paintBack = new Paint();

			if( getRectInset() != null ) m_RectInsets = getRectInset();

			setRect(m_Rect);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if( !isEnable() ) return super.onTouchEvent(event);

			switch( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					// A press only sets the flag; the selection changes on release.
					m_bPressed = true;
					return true;

				case MotionEvent.ACTION_UP:
					int nTab = getTabAt(event.getX(), getWidth());
					// Selects only when the press began in this view and the finger lifts within
					// its height over a tab.
					if( m_bPressed && nTab >= 0 && event.getY() >= 0 && event.getY() <= getHeight() )
					{
						m_nId = nTab;
						invalidate();
						// m_nId is updated first, so the listener reads the new tab; eventCall
						// drops the event while the form waits, but the selection still changes.
						ObjectUtils.eventCall(m_pSelf, 101);
					}
					m_bPressed = false;
					return true;

				case MotionEvent.ACTION_CANCEL:
					// Clearing the flag makes a later up without a down select nothing.
					m_bPressed = false;
					break;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if( !isVisible() ) return;

			m_paintBack.setColor(getBackARGB());
			canvas.drawRect(0, 0, getWidth(), getHeight(), m_paintBack);

			int nCount = getVisibleCount();
			// With no visible tabs only the background is drawn; this also avoids dividing by zero
			// below.
			if( nCount == 0 ) return;

			// Width is split evenly; 300 pixels over 3 visible tabs gives lefts 0, 100 and 200.
			float fWidth = (float)getWidth() / nCount;
			float fLeft  = 0;

			for( int i = 0; i < m_arrText.size(); i++ )
			{
				// A hidden tab is skipped without advancing fLeft, so the visible ones close up.
				if( !m_arrVisible.get(i) ) continue;

				boolean  bSel  = i == m_nId;
				// An image wins over the selected fill; the fill is drawn only when no image is
				// found.
				Drawable image = getTabImage(i, bSel);

				if( image != null )
				{
					image.setBounds((int)fLeft, 0, (int)(fLeft + fWidth), getHeight());
					// Scales m_alpha by 2.55, so 100 gives 255.
					image.setAlpha((int)(m_Prop.m_alpha * 2.55f));
					image.draw(canvas);
				}
				else if( bSel )
				{
					m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
					canvas.drawRect(fLeft, 0, fLeft + fWidth, getHeight(), m_paintBack);
				}

				m_paintText.setColor((int)AxisColor.getColor(bSel ? m_Prop.m_sTextColor : m_textColor, m_Prop.m_alpha));
				ObjectUtils.drawTextWithInset(canvas, m_paintText, m_arrText.get(i), fLeft, 0, fWidth, getHeight(),
						m_RectInsets, ObjectUtils.ALIGN_CENTER, m_Prop.m_fontStyle, true);

				fLeft += fWidth;
			}
		}
	}

	/**
	 * Splits with a quoted separator, so it matches literally, and with limit -1, so "A,B," gives
	 * three tabs, the last one empty. Every tab starts with m_Prop.m_backImage; null or empty data
	 * leaves no tabs.
	 */
	private void setTabs(String strData)
	{
		m_strData = strData;
		m_arrText.clear();
		m_arrVisible.clear();
		m_arrImage.clear();

		if( strData == null || strData.length() == 0 ) return;

		for( String s : strData.split(java.util.regex.Pattern.quote(m_strSeparator), -1) )
		{
			m_arrText.add(getTranslate(m_pContext, s));
			m_arrVisible.add(true);
			m_arrImage.add(m_Prop.m_backImage);
		}
	}

	private int getVisibleCount()
	{
		int n = 0;
		for( Boolean b : m_arrVisible ) if( b ) n++;
		return n;
	}

	/**
	 * The tab under x, or -1.
	 */
	private int getTabAt(float x, int nWidth)
	{
		int nCount = getVisibleCount();
		if( nCount == 0 || x < 0 || x > nWidth ) return -1;

		// Width 300 with 3 visible tabs: x 250 gives slot 2, and x 300 gives 3, clamped to 2.
		int nPos = Math.min((int)(x / ((float)nWidth / nCount)), nCount - 1);

		for( int i = 0; i < m_arrVisible.size(); i++ )
		{
			if( !m_arrVisible.get(i) ) continue;
			// Counts down over visible tabs to find the list index; with visibility [T,F,T,T],
			// slot 1 is index 2.
			if( nPos-- == 0 ) return i;
		}
		return -1;
	}

	/**
	 * The image of tab i: its name, with "_dn" before the extension when selected.
	 */
	private Drawable getTabImage(int i, boolean bSel)
	{
		String strImage = m_arrImage.get(i);
		if( !ObjectUtils.isStringExist(strImage) ) return null;

		// Trimmed before the suffix tests, so trailing blanks do not hide the extension.
		strImage = strImage.trim();
		if( bSel )
		{
			// The nine-patch extension is tested before the plain one; each branch swaps its
			// extension for the matching highlight form.
			if( strImage.endsWith(EXTENSION9_IMAGE) )
				strImage = strImage.substring(0, strImage.length() - EXTENSION9_LENGTH) + EXTENSION9_HIGHLIGHT_IMAGE;
			else if( strImage.endsWith(EXTENSION_IMAGE) )
				strImage = strImage.substring(0, strImage.length() - EXTENSION_LENGTH) + EXTENSION_HIGHLIGHT_IMAGE;
		}
		return m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strImage);
	}

	private void redraw()
	{
		// postInvalidate lets setters run off the UI thread; this does nothing before the view
		// exists.
		if( m_pView != null ) ((subView)m_pView).postInvalidate();
	}

	@Override
	public Message getHitPos()
	{
		Message msg = new Message();
		msg.arg1 = m_nId;

		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 1;
		args.m_obj      = new Object[] { m_nId };
		msg.obj = args;

		return msg;
	}

	@Override
	public void setData(String data, boolean bChange)
	{
		setTabs(data);
		// Keeps the selection if it still exists, otherwise falls back to the first tab.
		if( m_nId >= m_arrText.size() ) m_nId = 0;
		if( bChange ) redraw();
	}

	@Override
	public String getData()
	{
		// Returns the selected tab's translated text, or empty when there are no tabs.
		return m_nId >= 0 && m_nId < m_arrText.size() ? m_arrText.get(m_nId) : "";
	}

	@Override
	public void setTextColor(long lColor)
	{
		m_textColor = lColor;
		redraw();
	}

	@Override
	public long getTextColor()
	{
		return m_textColor;
	}

	@Override
	public int getColCount()
	{
		return m_arrText.size();
	}

	@Override
	public void free()
	{
		if( m_Imanager != null ) m_Imanager.release();
		m_Imanager = null;
		super.free();
	}

	public long lu_getid()
	{
		return m_nId;
	}

	public void lu_setid(long lId)
	{
		// An out-of-range id is ignored; unlike a tap, this raises no event.
		if( lId < 0 || lId >= m_arrText.size() ) return;

		m_nId = (int)lId;
		redraw();
	}

	public long lu_gethitPos()
	{
		return m_nId;
	}

	public String lu_gettext()
	{
		return getData();
	}

	public void lu_settext(String strData)
	{
		setData(strData, true);
	}

	public String lu_getdata()
	{
		return getData();
	}

	public void lu_setdata(String strData)
	{
		setData(strData, true);
	}

	public String lu_getText(long lIndex)
	{
		return lIndex >= 0 && lIndex < m_arrText.size() ? m_arrText.get((int)lIndex) : "";
	}

	public void lu_setText(long lIndex, String strText)
	{
		if( lIndex < 0 || lIndex >= m_arrText.size() ) return;

		// Only the list changes, not m_strData, so a later separator change or setProperties
		// rebuilds from the old data.
		m_arrText.set((int)lIndex, getTranslate(m_pContext, strText));
		redraw();
	}

	public boolean lu_isTabVisible(long lIndex)
	{
		return lIndex >= 0 && lIndex < m_arrVisible.size() && m_arrVisible.get((int)lIndex);
	}

	public void lu_setTabVisible(long lIndex, boolean bVisible)
	{
		if( lIndex < 0 || lIndex >= m_arrVisible.size() ) return;

		m_arrVisible.set((int)lIndex, bVisible);
		redraw();
	}

	public void lu_setImage(long lIndex, String strImage)
	{
		if( lIndex < 0 || lIndex >= m_arrImage.size() ) return;

		// A null or blank name makes this tab fall back to the plain selected fill.
		m_arrImage.set((int)lIndex, strImage);
		redraw();
	}

	public String lu_getseparator()
	{
		return m_strSeparator;
	}

	public void lu_setseparator(String strSeparator)
	{
		if( strSeparator == null || strSeparator.length() == 0 ) return;

		m_strSeparator = strSeparator;
		// Splits the saved data again; with ";" the data "A;B,C" gives "A" and "B,C".
		setTabs(m_strData);
		if( m_nId >= m_arrText.size() ) m_nId = 0;
		redraw();
	}

	public long lu_gettextColor()
	{
		return getTextColor();
	}

	public void lu_settextColor(long lColor)
	{
		setTextColor(lColor);
	}

	public long lu_getbackgroundColor()
	{
		return getBackColor();
	}

	public void lu_setbackgroundColor(long lColor)
	{
		setBackColor(lColor);
	}

	public boolean lu_getenable()
	{
		return isEnable();
	}

	public void lu_setenable(boolean bEnable)
	{
		setEnable(bEnable);
	}

	public boolean lu_getvisible()
	{
		return isVisible();
	}

	public void lu_setvisible(boolean bVisible)
	{
		setVisible(bVisible);
	}

	public void lu_refresh()
	{
		refresh();
	}
}
