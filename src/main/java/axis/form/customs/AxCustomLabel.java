/*
 * Wraps one Android TextView as an AxisForm component, sized to the Rect passed in and styled from
 * a layout properties record. The constructor stores the rect and context and builds the TextView
 * with fixed defaults. It then parses the colon-separated key=value string in m_data to set text,
 * line limit, alignment and padding, and applies font, size and colors from the same record. After
 * construction, lu_setText and lu_setColor change the text and text color, and getView hands the
 * TextView to the container. The other AxisForm overrides either forward to the superclass or
 * return fixed empty values.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

public class AxCustomLabel extends AxisForm
{
	/**
	 * Tag for the Log.d calls in setProperties.
	 */
	private static String TAG = "***AxCustomLabel";

	/**
	 * The one view this form shows; getView returns it, and every setter in this class writes to
	 * it directly.
	 */
	TextView		m_pTextView;

	/**
	 * Last Text value read from m_data; lu_setText changes the view's text without updating this
	 * field.
	 */
	private String     m_Text;
    private String     m_Aligment;
    /**
     * Parsed line limit; values of zero or below leave the view's max lines unset.
     */
    private int        m_NumberOfLines = 1;
    /**
     * These start at 1 and hold raw numbers from the Margin keys until setProperties passes each
     * through AxisLayout's convertToWidth, after which they are the values given to setPadding.
     */
    private int        m_PaddingTop    = 1;
    private int        m_PaddingRight  = 1;
    private int        m_PaddingBottom = 1;
    private int        m_PaddingLeft   = 1;

    private Context    m_pContext;
    /**
     * Only its width and height are read, to size the TextView's layout params.
     */
    private Rect       m_pRect;

	public AxCustomLabel(Context p_context, fmProperties.foLayoutProperties basic, Rect rect)
	{
		super(p_context, basic, rect);
		// m_pRect must be set before initializeLabelView, which reads its width and height;
		// calling it first would dereference a null field.
		m_pRect = rect;
		m_pContext = p_context;

		// The TextView has to exist before setProperties, since that method writes to it for each
		// key it reads.
		initializeLabelView(p_context);
		setProperties(basic);
	}

	private void initializeLabelView(Context p_context)
	{
        m_pTextView = new TextView(p_context);

        // Fixed size from the rect, pinned to the top-left of a FrameLayout parent; for example, a
        // rect of (10,20)-(110,60) gives a 100 by 40 view.
        FrameLayout.LayoutParams Label_lp = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.LEFT|Gravity.TOP);

        m_pTextView.setLayoutParams(Label_lp);
        // This stays transparent only until setProperties applies m_paintColor, and it stays
        // transparent when m_data is null or empty because that step is then skipped.
        m_pTextView.setBackgroundColor(Color.TRANSPARENT);
        m_pTextView.setGravity(Gravity.CENTER_VERTICAL);
        m_pTextView.setIncludeFontPadding(false);
        // Text that overflows the line limit later set from NumberOfLines is cut with a trailing
        // ellipsis.
        m_pTextView.setEllipsize(TextUtils.TruncateAt.END);
        m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
    }

	// m_data holds "key=value" pairs separated by ':'
	private void setProperties(fmProperties.foLayoutProperties basic)
	{    
        // With no data string, none of the text, font, color or padding steps run, and the view
        // keeps the defaults from initializeLabelView.
        if (basic.m_data != null && basic.m_data.length() > 0) 
        {    
	        try 
	        {	        	
	        	String strTmp = basic.m_data;
	        	
	        	// For example, "Text=Hello:NumberOfLines=2:Aligment=center:MarginLeft=4" gives
	        	// four entries, setting the text to Hello, max lines to 2, centered alignment and
	        	// a raw left padding of 4. Because ':' separates entries, a Text value cannot hold
	        	// a colon, and a value holding '=' keeps only the part before its next '='.
	        	String [] strArray = strTmp.split(":");
	            
	            for(int i = 0; i < strArray.length; i++)
	            {
	            	String [] subStrArray = strArray[i].split("=");
	            	try
	            	{
	            	// Entries with no '=' split into one part and are ignored. Keys are matched
	            	// case-sensitively, and a repeated key is processed again in order.
	            	if(subStrArray.length > 1)
	            	{
	            		if(subStrArray[0].equals("Text"))
	            		{
            	    		m_Text = subStrArray[1];
	    
                            Log.d (TAG, "m_Text: " + m_Text);
                            m_pTextView.setText(m_Text);
	            		}
	            		else if(subStrArray[0].equals("NumberOfLines"))
	            		{
	            			if(subStrArray[1] != null)
	            				m_NumberOfLines = Integer.parseInt(subStrArray[1]);
	            			
	            			Log.d (TAG, "m_NumberOfLines: " + Integer.toString(m_NumberOfLines));
                            
	            			// A count of zero or less still replaces m_NumberOfLines but skips
	            			// setMaxLines, so "NumberOfLines=0" leaves the view's max lines as
	            			// they were.
	            			if(m_NumberOfLines > 0)
                            	m_pTextView.setMaxLines (m_NumberOfLines);
	            		}
	            		else if(subStrArray[0].equals("Aligment"))
	            		{
	            			if(subStrArray[1] != null)
	            				m_Aligment = subStrArray[1];
	            			
	            			Log.d (TAG, "m_Aligment: " + m_Aligment);
	            			 
                            // Only the exact lowercase strings "center" and "right" are
                            // recognised; any other value, such as "Right" or "left", falls back
                            // to start alignment.
                            if(m_Aligment.equals("center"))
                            	m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            else if(m_Aligment.equals("right"))
                            	m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                            else
                            	m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
	            		}
	            		else if(subStrArray[0].equals("MarginLeft"))
	            		{
	            			// The Margin keys feed the TextView's inner padding, not its layout
	            			// margins.
	            			if(subStrArray[1] != null)
	            				m_PaddingLeft = Integer.parseInt(subStrArray[1]);
	            		}
	            		else if(subStrArray[0].equals("MarginTop"))
	            		{
	            			if(subStrArray[1] != null)
	            				m_PaddingTop = Integer.parseInt(subStrArray[1]);
	            		}
	            		else if(subStrArray[0].equals("MarginRight"))
	            		{
	            			if(subStrArray[1] != null)
	            				m_PaddingRight = Integer.parseInt(subStrArray[1]);
	            		}
	            		else if(subStrArray[0].equals("MarginBottom"))
	            		{
	            			if(subStrArray[1] != null)
	            				m_PaddingBottom = Integer.parseInt(subStrArray[1]);
	            		}
	            	}
	            	}
	            	catch (NumberFormatException e)
	            	{
	            		e.printStackTrace ();
	            	}
	            }

	            // All four sides are scaled with convertToWidth, including top and bottom. A side
	            // whose key is absent has its default of 1 scaled too.
	            m_PaddingTop    = (int)AxisLayout.sharedLayout().convertToWidth(m_PaddingTop) ;
	            m_PaddingRight  = (int)AxisLayout.sharedLayout().convertToWidth(m_PaddingRight) ;
	            m_PaddingBottom = (int)AxisLayout.sharedLayout().convertToWidth(m_PaddingBottom) ;
	            m_PaddingLeft   = (int)AxisLayout.sharedLayout().convertToWidth(m_PaddingLeft) ;
	    		
    			// Font name, style and size come from the layout record, not from m_data.
    			m_pTextView.setTypeface (AxisFont.getInstance().getFont(basic.m_fontName, basic.m_fontStyle, basic.m_fontSize));
                // The size is set in scaled pixels, so it follows the system font scale.
                m_pTextView.setTextSize (TypedValue.COMPLEX_UNIT_SP, basic.m_fontSize);
    			// AxisColor.getColor returns a long, which is narrowed to the int color that
    			// TextView expects.
    			m_pTextView.setTextColor ((int)AxisColor.getColor(basic.m_textColor));
    			m_pTextView.setBackgroundColor((int)AxisColor.getColor(basic.m_paintColor));
    			m_pTextView.setPadding(m_PaddingLeft, m_PaddingTop, m_PaddingRight, m_PaddingBottom);
	        } 
	        catch (NumberFormatException e) 
	        {
	            // A non-numeric NumberOfLines or Margin value is skipped inside the loop, so the
	            // remaining entries and the font, color and padding steps still apply.
	            e.printStackTrace ();
	        }
	    }
	}

	public void lu_setText(String p_nMessage)
	{
		// The instance returned here is not kept; it is obtained with this label's context before
		// the static translate call. The translated string goes to the view, and m_Text is left
		// unchanged.
		AxisLanguage.getInstance (m_pContext);
        p_nMessage = AxisLanguage.translate (p_nMessage);
        m_pTextView.setText (p_nMessage);
	}

	public void lu_setColor(String p_nColor)
	{
		// Strings of six or more characters are read as hex digits with a '#' prefix, so "FF0000"
		// becomes "#FF0000". Shorter strings are parsed as a decimal index for AxisColor, so "3"
		// becomes getColor(3). Parse errors from either branch are not caught here and reach the
		// caller.
		if ( p_nColor.length() >= 6 ) {
            m_pTextView.setTextColor(Color.parseColor("#" + p_nColor));
        } else {
            long color = AxisColor.getColor(Integer.parseInt( p_nColor ));
            m_pTextView.setTextColor( (int)color );
        }

	}


	//===========================================
	@Override
	public void clear() {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void closeView(int key, ViewGroup pvg) {
		// Closing is left entirely to AxisForm; this class adds no steps of its own.
		super.closeView(key, pvg);

	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public int createView(Rect orgRect, ViewGroup pvg) {
		// The returned int comes from AxisForm; the TextView built in the constructor is exposed
		// separately through getView.
		return super.createView(orgRect,pvg);
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean attachForm(int key, String ufile) {
		return super.attachForm(key, ufile);
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean getWait() {
		return super.getWait();
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public long getBackColor() {
		// This returns a fixed zero, not the color applied in setProperties. setBackColor and
		// setTextColor below are empty, so color changes go through lu_setColor or the layout
		// record.
		return 0;
	}
	@Override
	public int getColCount() {
		// Grid queries here return zero or null, since a label has no rows or columns.
		return 0;
	}
	@Override
	public String getData() {
		return null;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public Object getObject(String name) {
		return super.getObject(name);
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public Rect getRect(boolean val) {
		// Returns null, not m_pRect.
		return null;
	}
	@Override
	public int getRowCount() {
		return 0;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public long getTextColor() {
		return 0;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public Rect getGlobalPosition() {
		return super.getGlobalPosition();
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public String getGridHeader() {
		return null;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public int getGridHeaderLength() {
		return 0;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public Message getHitPos() {
		return super.getHitPos();
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public int getIndexbyName(String name) {
		return super.getIndexbyName(name);
	}
	@Override
	public String getItemData(int nRow, int nCol) {
		return null;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public String getItemName(int nCol) {
		return super.getItemName(nCol);
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public int getItemRtsName(int nCol) {
		return super.getItemRtsName(nCol);
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public String getName() {
		return super.getName();
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public int getRtsName() {
		return super.getRtsName();
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public int getValidRowCount() {
		return 0;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void insert(int pos, String item_data) {
		
	}
	@Override
	public boolean isEnable() {
		// This reports false whatever the view's state, and setEnable below does nothing.
		return false;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isVisible() {
		// This reports false even when the TextView is shown, and setVisible below does nothing.
		return false;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public Message OnObjectEvent(Message msg, Object pobj) {
		return super.OnObjectEvent(msg, pobj);
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void pushData(String data) {
		
	}
	/**
	 * Pushed item and object updates are ignored, so the label's text changes only through
	 * lu_setText or the Text key.
	 */
	@Override
	public void pushItemData(String item_data, int row, int col) {
		
	}
	@Override
	public void pushObject(String object_data, ArrayList<AxisPush> pushData,
			AxisPush item) {
		
	}
	@Override
	public void refresh() {
		
	}
	/**
	 * Like refresh above, this does nothing; the view is redrawn only by its own setters.
	 */
	@Override
	public void reload() {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void remove(int pos) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setAllCurrentData(String item_data) {
		super.setAllCurrentData(item_data);
	}
	/**
	 * setAllData and both setData overloads below are empty, so incoming data does not alter the
	 * displayed text.
	 */
	@Override
	public void setAllData(String data) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setBackColor(long backColor) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setData(String data, boolean setFlag) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setData(byte[] data, int length, int key) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setDomino() {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setEnable(boolean val) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setFocus() {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setGridHeader(String data) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setItemData(String item_data, int nRow, int nCol, boolean flag) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void getJSONData(JSONObject jsonObj, String object_data) {
		// JSON reading and writing fall entirely to AxisForm, with no label-specific fields added.
		super.getJSONData(jsonObj, object_data);
	}
	
	@Override
	public void setJSONData(JSONObject jsonObj, String object_data, int opt) {
		super.setJSONData(jsonObj, object_data, opt);

	}
	@Override
	public String getData(int opt_data) {
		return super.getData(opt_data);
	}
	@Override
	public String getItemData(int nRow, int nCol, int opt_data) {
		return super.getItemData(nRow, nCol, opt_data);
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setLayout(Rect p_Rect, boolean isMoveCellAll) {
        
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setOnObjectEventListener (OnObjectEventListener listener) {
		super.setOnObjectEventListener(listener);
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setRect(Rect rect) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setTextColor(long textColor) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setVisible(boolean val) {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public View getView() {
		// The TextView is returned as it is, carrying the FrameLayout params set in
		// initializeLabelView, which size it from the constructor rect.
		return m_pTextView;
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void free() {
		
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void timeout(int timerID) {
		
	}

}
