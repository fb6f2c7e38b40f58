/*
 * Wraps an Android TextView as a form control. The constructor sizes the view from the given
 * rectangle and applies fixed defaults, then reads a colon-separated "Key=Value" string from the
 * layout properties to set background, text, line count, alignment and padding. After that loop,
 * the font, font size, text color and paint color from the layout properties are applied, so they
 * replace whatever the string set for those. The lu_ methods let callers replace the text,
 * highlight one piece of it in a color, or toggle visibility. Most other form methods either pass
 * through to AxisForm or do nothing.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLanguage;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import java.util.ArrayList;

import org.json.JSONObject;

public class AxLabelView extends AxisForm{
	private static String TAG = "***AxLabelView";
    /**
     * The single child view this control shows; getView returns it and every setter below writes
     * to it.
     */
    TextView   m_pTextView;
    private String    m_Text;
    /**
     * Holds the last FontSize value parsed, but the size left on the view is the one set from
     * prop.m_fontSize after the property loop.
     */
    private int	    m_FontSize = 10;
    private String  m_FontColor;
    /**
     * The default of 1 reaches the view only when a NumberOfLines entry is present; otherwise
     * setMaxLines is never called here.
     */
    private int     m_NumberOfLines = 1;
    private String  m_Alignment;
    /**
     * Padding values start in layout units, are filled from the MarginLeft/Top/Right/Bottom
     * entries, and are scaled once at the end of setProperties.
     */
    private int     m_PaddingTop = 1;
    private int     m_PaddingRight = 1;
    private int     m_PaddingBottom = 1;
    private int     m_PaddingLeft = 1;
    private Rect m_pRect;
    
    private String  m_BackColor = "#000000";
    private String m_FontStyle;
    
    private Context m_pContext=null;
    
    public AxLabelView(Context context,
            fmProperties.foLayoutProperties prop,
            Rect rect) {
    	super(context, prop, rect);
	// m_pRect must be set before initializeLabelView, which sizes the view from it. setProperties
	// must run after that call because it writes into m_pTextView.
	m_pRect = rect;
	m_pContext = context;
	
	initializeLabelView(context);
	setProperties(prop);
    }

    private void initializeLabelView(Context context) {	
	m_pTextView = new TextView(context);
	// The view takes the rect's width and height but no margins, so its position comes from
	// whatever parent places it.
	FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(),Gravity.LEFT | Gravity.TOP);
	m_pTextView.setLayoutParams(labelParams);
	
	m_pTextView.setBackgroundColor(Color.TRANSPARENT);
	m_pTextView.setGravity(Gravity.CENTER_VERTICAL); 
	m_pTextView.setIncludeFontPadding(false);
	// When a max line count comes from NumberOfLines, text past the last line ends in an ellipsis.
	m_pTextView.setEllipsize(TextUtils.TruncateAt.END);
	
	// Start alignment is the default; an Alignment entry can replace it with end or center.
	m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
	
    }
    
    private void setProperties(fmProperties.foLayoutProperties prop) {
	// With a null or empty m_data the whole block is skipped, so no padding, typeface, layout font
	// size or layout colors are applied.
	if(prop.m_data != null && prop.m_data.length() > 0) {
		try {
			// Properties come as "Key=Value" pairs separated by ':'
			String properties[] = prop.m_data.split(":");
			String property[];
			String alignment[];
			for(int i = 0; i < properties.length; i++) {
			    try {
			    // Only the first two parts are used, so "Text=a=b" sets the text to "a"; an entry
			    // without '=' is ignored.
			    property = properties[i].split("=");
			    if(property.length > 1) {
			    	if(property[0].equals("BackColor")) {
			    		m_BackColor = property[1];
			    		// Color.parseColor throws IllegalArgumentException on an unknown value,
			    		// and the catch at the end of the loop skips that entry.
			    		int color = Color.parseColor(m_BackColor);
			    		m_pTextView.setBackgroundColor(color);
			    		
			    	} else if(property[0].equals("Text")) {
						m_Text = property[1];
						// The returned instance is not kept; the static translate is then called
						// on the raw value.
						AxisLanguage.getInstance(m_pContext);
			    		String string = AxisLanguage.translate(m_Text);
			    		m_pTextView.setText(string);
					} else if(property[0].equals("NumberOfLines")) {
						if(property[1] != null) {
							// Integer.parseInt throws NumberFormatException, a subclass of
							// IllegalArgumentException, so a non-numeric value skips only this
							// entry through the inner catch.
							m_NumberOfLines = Integer.parseInt(property[1]);
						}
						// Zero or a negative count leaves the view's max lines as they were.
						if(m_NumberOfLines > 0) {
							m_pTextView.setMaxLines(m_NumberOfLines);
						}
					} else if(property[0].equals("FontSize")) {
						m_FontSize = Integer.parseInt(property[1]);
						m_pTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_FontSize);
					} else if(property[0].equals("FontColor")) {
						m_FontColor = property[1];
						int color = Color.parseColor(m_FontColor);
						m_pTextView.setTextColor(color);
					} else if(property[0].equals("Alignment")) {
						if(property[1] != null) {
							m_Alignment = property[1];
							// The limit -1 keeps empty parts. So "Right|Bot" gives end alignment
							// with bottom gravity, while "|Top" leaves horizontal alignment
							// unchanged and sets top gravity.
							alignment = m_Alignment.split("\\|", -1);
							String horizontal = alignment[0];
							String vertical = "";
							if(alignment.length > 1) {
								vertical = alignment[1];
							}
						
							if(horizontal.equals("Left")) {
								m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
							} else if(horizontal.equals("Right")) {
								m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
							} else if(horizontal.equals("Center")) {
								m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
							}
							if(vertical.equals("Top")) {
								// setGravity replaces the whole gravity value, so only vertical
								// placement is chosen here; horizontal placement is left to
								// setTextAlignment above.
								m_pTextView.setGravity(Gravity.TOP);
							} else if(vertical.equals("Center")) {
								m_pTextView.setGravity(Gravity.CENTER_VERTICAL);
							} else if(vertical.equals("Bot")) {
								m_pTextView.setGravity(Gravity.BOTTOM);
							}
						}
					} else if(property[0].equals("MarginLeft")) {
						// The Margin keys fill the padding fields, not layout margins; they reach
						// the view through setPadding after the loop.
						if(property[1] != null) {
							m_PaddingLeft = Integer.parseInt(property[1]);
						}
					} else if(property[0].equals("MarginTop")) {
						if(property[1] != null) {
							m_PaddingTop = Integer.parseInt(property[1]);
						}
					} else if(property[0].equals("MarginRight")) {
						if(property[1] != null) {
							m_PaddingRight = Integer.parseInt(property[1]);
						}
					} else if(property[0].equals("MarginBottom")) {
						if(property[1] != null) {
							m_PaddingBottom = Integer.parseInt(property[1]);
						}
					}
			    }
			    } catch (IllegalArgumentException e) {
			    	e.printStackTrace();
			    }
			}
			
			// scale the paddings to the current layout
			m_PaddingTop = (int) AxisLayout.sharedLayout().convertToHeight(m_PaddingTop);
			m_PaddingRight = (int) AxisLayout.sharedLayout().convertToWidth(m_PaddingRight);
			m_PaddingBottom = (int) AxisLayout.sharedLayout().convertToHeight(m_PaddingBottom);
			m_PaddingLeft = (int) AxisLayout.sharedLayout().convertToWidth(m_PaddingLeft);
			
			// These values come from the layout properties, not m_data, and run after the loop, so
			// they override any FontSize, FontColor or BackColor entry.
			m_pTextView.setTypeface(AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, prop.m_fontSize));
			// The size is set in pixels converted from points by AxisFont, unlike the sp unit used
			// for a FontSize entry.
			m_pTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize));
			
			m_pTextView.setTextColor( (int) AxisColor.getColor(prop.m_textColor));
			m_pTextView.setBackgroundColor((int) AxisColor.getColor(prop.m_paintColor));//texview paint
			m_pTextView.setPadding(m_PaddingLeft, m_PaddingTop, m_PaddingRight, m_PaddingBottom);
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
    }
    
    public void lu_setText(String data) {
    	AxisLanguage.getInstance(m_pContext);
    	// Translates the text before showing it, the same way the Text property does.
    	String string = AxisLanguage.translate(data);
		m_pTextView.setText(string);
    }
    
    public String lu_getText() {
    	// Returns the displayed, already translated text, which can differ from what was passed to
    	// lu_setText.
    	return m_pTextView.getText().toString();
    }
    
    public void lu_setHighlightText(String text, String piece, int color) {
    	AxisLanguage.getInstance(m_pContext);
    	String string = AxisLanguage.translate(text);
    	// The search first tries piece as given against the lowercased text, then tries piece
    	// lowercased, and only the first match is colored. For example, with text "Total Assets"
    	// and piece "Asset", the first search fails; the second finds "asset" at 6 and colors the
    	// span 6 to 11, which covers "Asset".
    	int position = string.toLowerCase().indexOf(piece);
    	if(position == -1) {
    		position = string.toLowerCase().indexOf(piece.toLowerCase());
    	}
		SpannableString mySpannableString = new SpannableString(string);
		// An empty piece matches at 0 but is skipped by the length check, so the text is shown
		// with no span.
		if(position >= 0 && piece.length() > 0) {
			mySpannableString.setSpan(new ForegroundColorSpan((int) AxisColor.getColor(color)), position, position + piece.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		m_pTextView.setText(mySpannableString);
    }
    
    public void lu_setVisible(boolean visible) {
    	setVisible(visible);
    }
    
    public void setOnObjectEventListener(final OnObjectEventListener listener) {
    	super.setOnObjectEventListener(listener);
    }
    
    public int createView(Rect rect, ViewGroup parentView) {
    	return super.createView(rect, parentView);
    }
	
    public void closeView(int parentFormHandle, ViewGroup parentView) {
    	super.closeView(parentFormHandle, parentView);
    }

    public boolean attachForm(int parentFormHandle,String formName) {
    	return super.attachForm(parentFormHandle, formName);
    }
    
    public boolean getWait() {
    	return super.getWait();
    }
	
    public Object getObject(String pname) {
    	return super.getObject(pname);
    }
	
    public Message OnObjectEvent(Message msg, Object obj) {
    	return super.OnObjectEvent(msg, obj);
    }
	
    public String getName() {
    	return super.getName();
    }
	
    public int getRtsName() {
    	return super.getRtsName();
    }
	
    public String getItemName(int nRow) {
    	return super.getItemName(nRow);
    }
	
    public int getItemRtsName(int nRow) {
    	return super.getItemRtsName(nRow);
    }
   	
    public int getIndexbyName(String pname) {
    	return super.getIndexbyName(pname);
    }

    /**
     * Push updates have no effect on this label; the body is empty.
     */
    public void pushData(String name) {

    }
	
    public void pushObject(String fname,
            ArrayList<AxisPush> pushData,
            AxisPush push) {
    
    }
    
    public void getJSONData(JSONObject jsonForm,
	    String m_GlobalName) {
    	super.getJSONData(jsonForm, m_GlobalName);
    }
    
    public void setJSONData(JSONObject jsonForm, 
    		String m_GlobalName, 
    		int action) {
    	super.setJSONData(jsonForm, m_GlobalName, action);
    }
 
    public String getData(int length) {
    	return super.getData(length);
    }
	
    public void setAllData(String string) {
    
    }
	
    public void setAllCurrentData(String string) {
    	super.setAllCurrentData(string);
    }
    
    public void setData(String value, boolean bDisplay) {
    }
    
    public void setData(byte []value,int len,int key) {

    }
    
    public long getBackColor() {
    	return 0;
    }
    
    public long getTextColor() {
    	return 0;
    }
    
    public String getItemData(int nRow, int nCol, int length) {
		return super.getItemData(nRow, nCol, length);
    }
    
    public String getItemData(int nRow, int nCol) {
    	return null;
    }
    
    public void setTextColor(long color) {

    }
    
    public void setFocus() {

    }
	
    public void setLayout(Rect rect, boolean bDisplay) {

    }
    
    public void setDomino() {
    
    }
	
    public void setItemData(String value, int nRow, int nCol, boolean bDisplay) {
    	
    }
    
    public void insert(int nRow, String value) {
    
    }
    
    public void remove(int nRow) {
    	
    }
    
    public void reload() {
    	
    }
    
    public void refresh() {
    	
    }
    
    public String getGridHeader() {
    	return null;
    }
    
    public void setGridHeader(String string) {  	
    	
    }
	
    public int getGridHeaderLength() {
    	return 0;
    }
	
    public int getRowCount() {
    	return 0;
    }
    
    public int getColCount() {
    	return 0;
    }
    
    public int getValidRowCount() {
    	return 0;
    }

    public void setRect(Rect rect) {
    	
    }
    
    public Rect getRect(boolean inRelative) {
    	return null;
    }
   
    public Rect getGlobalPosition() {
    	return super.getGlobalPosition();
    }
    
    public void setEnable(boolean enable) {
    
    }
    
    public void setVisible(boolean visible) {
		// INVISIBLE hides the text but keeps its space in the layout.
		if(visible) {
			m_pTextView.setVisibility(View.VISIBLE);
		} else {
			m_pTextView.setVisibility(View.INVISIBLE);
		}
    }
    
    public boolean isVisible() {
    	return false;
    }
    
    public boolean isEnable() {
    	return false;
    }
    
    public void setBackColor(long color) {
	
    }
    
    /**
     * Returns the same TextView that all the setters above write to.
     */
    public View getView() {
    	return m_pTextView;
    }
    
    public String getData() {
    	return null;
    }
    
    public Message getHitPos() {
    	return super.getHitPos();
    }
    
    public void pushItemData(String string, int nRow, int nCol) {
    	
    }
    
    public void clear() {

    }
    
    public void free() {

    }

    public void timeout(int nTimerID) {

    }
}
