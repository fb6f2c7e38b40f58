/*
 * Plain data for one form-map object's layout. axParser fills it by reflection: each map key k
 * sets the public field m_k by its type (text, int, long, rect or child list), and nested item
 * arrays become child objects in m_item.
 */
package axis.common;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Form map properties. foLayoutProperties holds one object's layout as the form map gives it;
 * m_item holds its children (grid columns and sub-items).
 */
public class fmProperties
{
	/**
	 * Fields must stay public and keep their m_ names, because axParser finds them with
	 * getField("m_" + key); a renamed field silently stops receiving its map key.
	 */
	public static class foLayoutProperties
	{
		public String  m_backImage;
		public String  m_data;
		public String  m_domino;
		public String  m_editFormat;
		public String  m_fontName;
		public String  m_gridComboText;
		public String  m_head;
		public String  m_hint;
		public String  m_itemImage;
		public String  m_listImage;
		public String  m_Margin;
		public String  m_name;
		public String  m_optionImage;
		public String  m_sdHome;

		public Rect    m_rect;
		public ArrayList<foLayoutProperties> m_item;

		public long    m_properties;
		public long    m_attribute;
		public long    m_subAttribute;
		/**
		 * Colour fields hold a palette index or, with the alpha byte set, an ARGB value, resolved
		 * by AxisColor.getColor.
		 */
		public long    m_paintColor;
		public long    m_textColor;
		public long    m_bPaintColor;
		public long    m_hPaintColor;
		public long    m_hTextColor;
		public long    m_sPaintColor;
		public long    m_sTextColor;
		public long    m_upColor;
		public long    m_downColor;
		public long    m_upLimitColor;
		public long    m_downLimitColor;

		/**
		 * 100 means opaque: AxisColor.getColor(color, 100) gives an alpha of 255.
		 */
		public int     m_alpha = 100;
		public int     m_fontSize;
		public int     m_fontStyle;
		public int     m_dataAlignment;
		public int     m_headAlignment;
		public int     m_border;
		public int     m_kind;
		public int     m_length;
		public int     m_cellKind;
		public int     m_cellHeight;
		public int     m_headHeight;
		public int     m_fixedRow;
		public int     m_fixedColumn;
		public int     m_entryCount;
		public int     m_visibleCount;
		public int     m_selIndex;
		public int     m_selectionStyle;
		public int     m_blinkStyle;
		public int     m_optionType;
		public int     m_lineThick;
		public int     m_imageAlign;
		public int     m_isEdit;
		public int     m_autoNumber;
		public int     m_digit;
		public int     m_colCount;
		public int     m_rts;
		public int     m_chartlimit;

		public foLayoutProperties()
		{}
	}
}
