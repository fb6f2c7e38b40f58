/*
 * Shows one selectable stock row, a check box plus code and name labels read from a loaded form
 * map, and keeps it in step with the selection list reached through AxCodeSelectView's static
 * methods. The constructor loads the map and binds the three objects. setData paints the row from
 * the list. A tap on the box or on either label goes through setClickedState, which adds or
 * removes the code and recolors both labels. After every event message the row runs the host form
 * script that shows how many codes are selected.
 */
package axis.custom.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.AxisColor;
import axis.common.AxisLanguage;
import axis.common.AxisLayout;
import axis.custom.AxCodeSelectView;
import axis.custom.common.MapLoadView;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import axis.form.objects.axCheck;
import axis.form.objects.axLabel;

import java.util.Iterator;

/**
 * 종목 목록을 연결하는 목록화면에서 표시되는 영역 클래스
 *
 */

public class AxCodeSelectRowView extends MapLoadView 
{
    /**
     * Row bounds handed to the form map; the 360 and 50 go through the shared layout converter
     * before use.
     */
    public static final int WIDTH_ROW = (int)AxisLayout.sharedLayout().convertToHeight(360);
    public static final int HEIGHT_ROW = (int)AxisLayout.sharedLayout().convertToHeight(50);
	
	/**
	 * Highlight marks a row whose code is in the selected list; default is used for every other
	 * row.
	 */
	public static final int FONT_COLOR_HIGHLIGHT = (int)AxisColor.getColor(3);
	public static final int FONT_COLOR_DEFAULT = (int)AxisColor.getColor(10);
	
	/**
	 * Must match object names inside the loaded map, since getFormObjects casts whatever getObject
	 * returns for them.
	 */
	public static final String OBJ_NAME_LABEL_CODE = "lbCode";
	public static final String OBJ_NAME_LABEL_NAME = "lbName";
	public static final String OBJ_NAME_CHECK_SELECT = "ckSelect";
	
	public static final String MTD_NAME_SET_SELECT_CNT = "setResultCnt";
	
	private axCheck m_ckSelect = null;
	private axLabel m_lbCode = null;
	private axLabel m_lbName = null;
    
	/**
	 * Kept so both listeners can reach the host form's script runner.
	 */
	private AxisFormInterface m_formInterface = null;
	
	public AxCodeSelectRowView(Context context, AxisFormInterface pInterface)
	{
		// getFormObjects has to run after super, because super loads the map that the objects are
		// read from.
		super(context, new Rect(0, 0, WIDTH_ROW, HEIGHT_ROW), "MV990103", pInterface.m_FormInterface, MapLoadView.TYPE_CODE_SELECT_VIEW);
		m_formInterface = pInterface;
		
		getFormObjects();
	}
	
	private void getFormObjects()
	{
		m_ckSelect = (axCheck)getObject(OBJ_NAME_CHECK_SELECT);
		m_ckSelect.setOnObjectEventListener(m_chkObjListener);
		m_lbCode = (axLabel)getObject(OBJ_NAME_LABEL_CODE);
		m_lbName = (axLabel)getObject(OBJ_NAME_LABEL_NAME);
		
		// Both labels share one listener, so tapping either text toggles the row just as the box
		// does.
		m_lbCode.setOnObjectEventListener(m_lbObjListener);
		m_lbName.setOnObjectEventListener(m_lbObjListener);
	}
	
	public void setData(String strCode, String strName)
	{
		// Box and colors are reset first so nothing from an earlier call survives. Any list entry
		// equal to strCode then checks and highlights the row, e.g. list [A, B] with strCode B
		// gives a checked, highlighted row.
		Iterator listIter = AxCodeSelectView.getSelectedList().iterator();
		m_ckSelect.lu_setchecked(false);
		m_lbName.lu_settextColor(FONT_COLOR_DEFAULT);
		m_lbCode.lu_settextColor(FONT_COLOR_DEFAULT);
		Object sCode;
		while(listIter.hasNext())
		{
			sCode = listIter.next();
			if(sCode.equals(strCode))
			{
				m_ckSelect.lu_setchecked(true);
				m_lbName.lu_settextColor(FONT_COLOR_HIGHLIGHT);
				m_lbCode.lu_settextColor(FONT_COLOR_HIGHLIGHT);
			}
		}
		
		// The code label is the row's record of its code: setClickedState reads it back to update
		// the list.
		m_lbCode.lu_settext(strCode);
		m_lbName.lu_settext(strName);
	}
	
	/**
	 * Changes the shared list and the label colors only; callers are responsible for the check box
	 * state.
	 */
	public void setClickedState(boolean bSelect)
	{
		if(bSelect == true)
		{
			AxCodeSelectView.addSelectedCode(m_lbCode.lu_gettext());
			m_lbCode.lu_settextColor(FONT_COLOR_HIGHLIGHT);
			m_lbName.lu_settextColor(FONT_COLOR_HIGHLIGHT);
		}
		else
		{
			AxCodeSelectView.deleteSelectedCode(m_lbCode.lu_gettext());
			m_lbCode.lu_settextColor(FONT_COLOR_DEFAULT);	
			m_lbName.lu_settextColor(FONT_COLOR_DEFAULT);
		}
	}
	
	/**
	 * Reads the box's state at the moment of event 101 and mirrors it into the list: checked adds
	 * the code, unchecked removes it. The other interface methods return fixed defaults.
	 */
	private final AxisForm.OnObjectEventListener m_chkObjListener = new AxisForm.OnObjectEventListener() 
	{
		@Override
		public int createView(Rect rect, ViewGroup vGroup) {
			return 0;
		}

		@Override
		public void closeView(int nSubKey, ViewGroup vGroup) {
			
		}

		@Override
		public Object getObject(String objName) {
			return null;
		}

		@Override
		public Message OnObject(Message msg, Object obj) {
			switch(msg.what){
			case 101:
				if(m_ckSelect.lu_getchecked())
				{
					setClickedState(true);
				}
				else
				{
					setClickedState(false);
				}
				break;
			}
			
			//적용된 종목의 카운트 표시
			m_formInterface.m_FormInterface.runScript(MTD_NAME_SET_SELECT_CNT, String.valueOf(AxCodeSelectView.getSelectedList().size())+" "+AxisLanguage.translate("Select a Stock"));
			return null;
		}

		@Override
		public boolean getWait() {
			return false;
		}

		@Override
		public boolean attachForm(int code, String strMap) {
			return false;
		}
	};
	
	/**
	 * Labels hold no checked state, so this listener flips the box itself. A checked row is
	 * removed and unchecked, an unchecked row is added and checked.
	 */
	private final AxisForm.OnObjectEventListener m_lbObjListener = new AxisForm.OnObjectEventListener() 
	{

		@Override
		public int createView(Rect rect, ViewGroup vGroup) {
			return 0;
		}

		@Override
		public void closeView(int nSubKey, ViewGroup vGroup) {
			
		}

		@Override
		public Object getObject(String objName) {
			return null;
		}

		@Override
		public Message OnObject(Message msg, Object obj) {
			
			switch(msg.what){
			
			case 101:
				if(m_ckSelect.lu_getchecked())
				{
					setClickedState(false);
					m_ckSelect.lu_setchecked(false);
				}
				else
				{
					setClickedState(true);
					m_ckSelect.lu_setchecked(true);
				}
			}
			
			//적용된 종목의 카운트 표시
			m_formInterface.m_FormInterface.runScript(MTD_NAME_SET_SELECT_CNT, String.valueOf(AxCodeSelectView.getSelectedList().size())+" "+AxisLanguage.translate("Select a Stock"));
			return null;
		}

		@Override
		public boolean getWait() {
			return false;
		}

		@Override
		public boolean attachForm(int code, String strMap) {
			return false;
		}
	};
}
