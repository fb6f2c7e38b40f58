/*
 * Shows a drop-down list. setItems splits a value string and an optional text string by the
 * current separator into parallel arrays, translating the texts and falling back to the values.
 * m_nIndex picks the entry shown. The inner view draws the back image or colour with a triangle
 * arrow and the selected text. A tap released inside it calls showList, which opens an
 * AxComboDialog seeded with the current index. On dismissal a changed choice updates m_nIndex,
 * redraws and raises event 103. setData and the lu_ script methods select by value, text or index,
 * and a new separator re-splits the stored strings.
 */
package axis.form.objects;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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
import axis.form.objects.combo.AxComboDialog;
import axis.form.util.ObjectUtils;

/**
 * A drop-down list (type axCombo). m_data holds the item values and m_gridComboText their texts
 * (the values when absent), split by the separator (","); m_selIndex is the selected item and
 * m_visibleCount the rows the list shows. A tap opens the list (AxComboDialog); choosing another
 * item raises event 103.
 */
public class axCombo extends axBaseObject
{
	private AxisImageManager m_Imanager      = null;
	private Drawable         m_drawableImage = null;
	private String           m_strBackImage  = null;
	/**
	 * This separator is used by every split in setItems.
	 */
	private String           m_strSeparator  = SEPERATOR_COMMA;
	/**
	 * The raw strings last given to setItems are kept so lu_setseparator can re-split them with a
	 * new separator.
	 */
	private String           m_strItemData   = null;
	private String           m_strItemText   = null;
	/**
	 * The two arrays are parallel: setItems always sizes m_arrText to m_arrData's length, so index
	 * i names one item in both.
	 */
	private String[]         m_arrData       = new String[0];
	private String[]         m_arrText       = new String[0];
	/**
	 * -1 means no selection. getData and lu_gettext then return an empty string, and the dialog
	 * opens on the first item.
	 */
	private int              m_nIndex        = -1;
	private long             m_textColor     = 0;
	/**
	 * Starts equal to the face text colour but can be changed alone through lu_setListTextColor.
	 * Only the opened list uses it.
	 */
	private long             m_listTextColor = 0;
	private Paint            m_paintText     = null;
	private Paint            m_paintBack     = null;
	private AxComboDialog    m_comboDialog   = null;
	private Context          m_pContext      = null;

	public axCombo(Context context, fmProperties.foLayoutProperties properties, Rect rect)
	{
		super(context, properties, rect);
		m_pContext   = context;
		m_Imanager   = new AxisImageManager();
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axCombo);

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

			m_textColor     = properties.m_textColor;
			m_listTextColor = properties.m_textColor;
			// The items must be split before the next line, which checks the layout's index
			// against the new m_arrData length.
			setItems(properties.m_data, properties.m_gridComboText);
			// An index past the last item means no selection. For example, m_selIndex 5 with three
			// items gives -1.
			m_nIndex = properties.m_selIndex < m_arrData.length ? properties.m_selIndex : -1;

			if( m_paintText == null ) m_paintText = new Paint();
			m_paintText.setAntiAlias(true);
			m_paintText.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(properties.m_fontSize));
			m_paintText.setTypeface(AxisFont.getInstance().getFont(properties.m_fontName, properties.m_fontStyle, properties.m_fontSize));

			if( m_paintBack == null ) m_paintBack = new Paint();
			m_paintBack.setAntiAlias(true);

			setImage(properties.m_backImage);

			// Insets given by the layout replace the class defaults taken in the constructor.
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
					m_bPressed = true;
					invalidate();
					return true;

				case MotionEvent.ACTION_UP:
					if( m_bPressed && event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight() )
						showList();
					m_bPressed = false;
					invalidate();
					return true;

				case MotionEvent.ACTION_CANCEL:
					m_bPressed = false;
					invalidate();
					break;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if( !isVisible() ) return;

			if( m_drawableImage != null )
			{
				m_drawableImage.setBounds(0, 0, getWidth(), getHeight());
				m_drawableImage.setAlpha((int)(m_Prop.m_alpha * 2.55f));
				m_drawableImage.draw(canvas);
			}
			else
			{
				// While pressed, the face is painted with the selection colour as touch feedback.
				m_paintBack.setColor(m_bPressed ? (int)AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha) : getBackARGB());
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_paintBack);

				// the drop-down arrow at the right
				float h = getHeight() / 4.0f;
				// With a view 40 pixels high and 200 wide, h is 10 and x is 180. The triangle then
				// spans x 170 to 190, with its top edge at y 15 and its tip at y 25.
				float x = getWidth() - h * 2;
				Path arrow = new Path();
				arrow.moveTo(x - h, (getHeight() - h) / 2.0f);
				arrow.lineTo(x + h, (getHeight() - h) / 2.0f);
				arrow.lineTo(x, (getHeight() + h) / 2.0f);
				arrow.close();
				m_paintBack.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
				canvas.drawPath(arrow, m_paintBack);
			}

			m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
			// The text box stops half a view height short of the right edge to leave room for the
			// arrow. This narrower box is used even when an image face is drawn.
			ObjectUtils.drawTextWithInset(canvas, m_paintText, lu_gettext(), 0, 0, getWidth() - getHeight() / 2, getHeight(),
					m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, false);
		}
	}

	private void setItems(String strData, String strText)
	{
		m_strItemData = strData;
		m_strItemText = strText;
		// The separator is quoted so characters such as "|" or "." split literally. The limit of
		// -1 keeps trailing empty items, so "a,,b," yields four items. A null or empty string
		// yields none rather than one empty item.
		m_arrData = strData == null || strData.length() == 0 ? new String[0] : strData.split(java.util.regex.Pattern.quote(m_strSeparator), -1);

		// Without texts the values are reused. If the text list is shorter, the remaining items
		// show their values; extra texts are ignored.
		String[] arrText = strText == null || strText.length() == 0 ? m_arrData : strText.split(java.util.regex.Pattern.quote(m_strSeparator), -1);

		m_arrText = new String[m_arrData.length];
		for( int i = 0; i < m_arrData.length; i++ )
			m_arrText[i] = getTranslate(m_pContext, i < arrText.length ? arrText[i] : m_arrData[i]);
	}

	private void setImage(String strImage)
	{
		// The name is trimmed. A null or blank name leaves no drawable, so the colour face with
		// the arrow is drawn.
		m_strBackImage  = strImage == null ? null : strImage.trim();
		m_drawableImage = null;

		if( m_strBackImage != null && m_strBackImage.length() > 0 )
			m_drawableImage = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, m_strBackImage);
	}

	/**
	 * Opens the list below the combo; a new choice becomes the selected item and raises event 103.
	 */
	public void showList()
	{
		// Nothing opens for an empty list or once the view is gone.
		if( m_arrText.length == 0 || m_pView == null ) return;

		// A visible count of 0 or less shows every item, e.g. seven rows for seven items.
		int nVisible = m_Prop.m_visibleCount > 0 ? m_Prop.m_visibleCount : m_arrText.length;

		m_comboDialog = new AxComboDialog(getView(), new Rect(0, 0, m_Rect.width(), m_Rect.height()),
				m_RectInsets == null ? new Rect() : m_RectInsets, nVisible, m_arrText);
		m_comboDialog.setAlpha(m_Prop.m_alpha);
		m_comboDialog.setBackgroundColor(m_pView.getBackARGB());
		m_comboDialog.setSelectedItemBackgroundColor(m_Prop.m_sPaintColor);
		m_comboDialog.setFont(m_Prop.m_fontName, m_Prop.m_fontStyle, m_Prop.m_dataAlignment);
		m_comboDialog.setFontSize(m_paintText.getTextSize());
		m_comboDialog.setTextColor((int)AxisColor.getColor(m_listTextColor, m_Prop.m_alpha));
		// With no selection, the dialog highlights the first item.
		m_comboDialog.setSelectedIndex(m_nIndex < 0 ? 0 : m_nIndex);
		m_comboDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Returns early once the dialog reference has been cleared, as free does.
				if( m_comboDialog == null ) return;

				// Event 103 fires only when an item different from the previous one is chosen.
				// Picking the same item again raises nothing.
				boolean bChanged = m_comboDialog.getSelectionChanged() && m_comboDialog.getSelectedIndex() != m_nIndex;
				if( m_comboDialog.getSelectionChanged() ) m_nIndex = m_comboDialog.getSelectedIndex();
				// The reference is cleared before the event is raised. A handler that calls
				// showList therefore keeps its new dialog instead of having it nulled afterwards.
				m_comboDialog = null;

				if( m_pView != null ) ((subView)m_pView).invalidate();
				if( bChanged ) ObjectUtils.eventCall(m_pSelf, 103);
			}
		});
		m_comboDialog.createDialog();
	}

	@Override
	public Message getHitPos()
	{
		// Reports the selected index both in arg1 and as the single event argument; it is -1 when
		// nothing is selected.
		Message msg = new Message();
		msg.arg1 = m_nIndex;

		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 1;
		args.m_obj      = new Object[] { m_nIndex };
		msg.obj = args;

		return msg;
	}

	@Override
	public void setData(String data, boolean bChange)
	{
		// Selects the first item whose value equals data. An unknown or null value leaves the
		// selection unchanged. The view is redrawn only when bChange is true.
		for( int i = 0; i < m_arrData.length; i++ )
		{
			if( m_arrData[i].equals(data) )
			{
				m_nIndex = i;
				if( bChange && m_pView != null ) ((subView)m_pView).postInvalidate();
				return;
			}
		}
	}

	@Override
	public String getData()
	{
		return m_nIndex >= 0 && m_nIndex < m_arrData.length ? m_arrData[m_nIndex] : "";
	}

	@Override
	public void setAllData(String data)
	{
		setItems(data, null);
		// New items select the first entry, or none when the list is empty. Texts are dropped, so
		// each item shows its translated value.
		m_nIndex = m_arrData.length > 0 ? 0 : -1;
		if( m_pView != null ) ((subView)m_pView).postInvalidate();
	}

	@Override
	public void clear()
	{
		// Clearing leaves an empty list with no selection.
		setAllData(null);
	}

	@Override
	public void setTextColor(long lColor)
	{
		m_textColor = lColor;
		if( m_pView != null ) ((subView)m_pView).postInvalidate();
	}

	@Override
	public long getTextColor()
	{
		return m_textColor;
	}

	@Override
	public int getRowCount()
	{
		return m_arrData.length;
	}

	@Override
	public void free()
	{
		// Any open dialog is freed before the image manager is released.
		if( m_comboDialog != null ) m_comboDialog.free();
		m_comboDialog = null;
		if( m_Imanager != null ) m_Imanager.release();
		m_Imanager = null;
		super.free();
	}

	public String lu_gettext()
	{
		return m_nIndex >= 0 && m_nIndex < m_arrText.length ? m_arrText[m_nIndex] : "";
	}

	public void lu_settext(String strText)
	{
		// Matches against the shown, translated text rather than the value; the first match wins.
		for( int i = 0; i < m_arrText.length; i++ )
		{
			if( m_arrText[i].equals(strText) )
			{
				m_nIndex = i;
				if( m_pView != null ) ((subView)m_pView).postInvalidate();
				return;
			}
		}
	}

	public String lu_getdata()
	{
		return getData();
	}

	public void lu_setdata(String strData)
	{
		setData(strData, true);
	}

	public long lu_getindex()
	{
		return m_nIndex;
	}

	public void lu_setindex(long lIndex)
	{
		// Accepts -1 (no selection) through the last item; any other index is ignored.
		if( lIndex < -1 || lIndex >= m_arrData.length ) return;

		m_nIndex = (int)lIndex;
		if( m_pView != null ) ((subView)m_pView).postInvalidate();
	}

	public String lu_getseparator()
	{
		return m_strSeparator;
	}

	public void lu_setseparator(String strSeparator)
	{
		// A null or empty separator is ignored. A valid one re-splits the stored strings, but
		// m_nIndex is not changed here.
		if( strSeparator == null || strSeparator.length() == 0 ) return;

		m_strSeparator = strSeparator;
		setItems(m_strItemData, m_strItemText);
	}

	public long lu_gethitPos()
	{
		return m_nIndex;
	}

	public void lu_setListTextColor(long lColor)
	{
		// Takes effect the next time the list opens and does not redraw the face.
		m_listTextColor = lColor;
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

	public String lu_getimage()
	{
		return m_strBackImage;
	}

	public void lu_setimage(String strImage)
	{
		setImage(strImage);
		if( m_pView != null ) ((subView)m_pView).postInvalidate();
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
