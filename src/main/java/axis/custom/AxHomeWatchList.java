/*
 * Drives a home-screen watch list that shows either the user's watch-list groups or the recently
 * viewed stocks, and feeds the rows to an AxHomeWatchGallery tile view. Form events, request
 * replies and push data arrive through onRecv. Results are turned into handler messages, so list
 * rebuilds, group selection and gallery updates run on the handler's thread. The usual path is
 * cm_loadWatchList, then the group request, then dispatchGroupListTR, onSelectGroup, the stock
 * request, dispatchStockListTR and finally setSubData. m_stockList, m_groupList and
 * m_currentGroupIdx are shared by both display modes. The user ID padded by requestGroupListTR is
 * reused by every stock-list request.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.watchlist.GroupInfo;
import axis.custom.watchlist.StockInfo;
import axis.form.objects.axBox;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import com.elvafen.code.CodeHistoryList;
import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;

public class AxHomeWatchList implements piAxisFormListener
{
	private final String MTD_NAME_LOAD_WATCH_LIST 			= "cm_loadWatchList";
	private final String MTD_NAME_LOAD_RECENT_VIEWED 		= "cm_loadRecentViewed";
	private final String MTD_NAME_ON_SELECT_GROUP 			= "cm_onSelectGroup";
	
	private final String OBJ_NAME_LB_GROUP 					= "lbGroup";
	private final String OBJ_NAME_BTN_GROUP 				= "btnGroup";
	private final String OBJ_NAME_BOX_BTN_GROUP_MAX 		= "boxBtnGroupMax";
	private final String OBJ_NAME_BOX_TILE 					= "boxTile";
	
	private final String TR_NAME_GROUP_LIST 				= "PIHO1001";
	private final String TR_NAME_STOCK_LIST 				= "PIHO1002";
	private final String TR_NAME_RECENTLY_VIEWED_LIST 		= "PIBORCNT";
	
	/**
	 * Request keys are passed to requestTR and come back as msg.arg2 in onRecv, where dispatchTR
	 * uses them to pick the parser for the reply.
	 */
	private final int TR_KEY_GROUP_LIST 					= 1;
	private final int TR_KEY_STOCK_LIST 					= 2;
	private final int TR_KEY_RECENTLY_VIEWED_LIST			= 3;

	private final int TR_LENGTH_ERROR_CODE 					= 1;
	private final int TR_LENGTH_GROUP_CNT 					= 4;
	private final int TR_LENGTH_GROUP_CODE 					= 2;
	private final int TR_LENGTH_STOCK_CNT 					= 4;
	private final int TR_LENGTH_GROUP_NAME 					= 15;
	
	private final int TR_LENGTH_RTS_CODE 					= 12;	
	private final int TR_LENGTH_SECURITY_SYMBOL 			= 12;
	private final int TR_LENGTH_SECURITY_NAME 				= 32;
	private final int TR_LENGTH_CURRENT_PRICE 				= 9;
	private final int TR_LENGTH_CHANGE 						= 7;
	private final int TR_LENGTH_CHANGE_RATE 				= 7;
	private final int TR_LENGTH_MARKET 						= 9;
	private final int TR_LENGTH_CEIL 						= 9;
	private final int TR_LENGTH_FLOOR 						= 9;
	private final int TR_LENGTH_PRIOR_CLOSE 				= 9;
	private final int TR_LENGTH_BUY_TOP 					= 9;
	private final int TR_LENGTH_BUY_TOP_LOT_VOLUME 			= 9;
	private final int TR_LENGTH_MATCHING_PRICE 				= 9;
	private final int TR_LENGTH_MATCHING_LOT_VOLUME 		= 9;
	private final int TR_LENGTH_MATCHING_CHANGE 			= 9;
	private final int TR_LENGTH_MATCHING_RATE 				= 9;
	private final int TR_LENGTH_VOLUME 						= 9;
	/**
	 * Width of the trailing block of each stock-list record that is skipped over. It helps bring a
	 * record to 257 bytes: 79 parsed, 90 skipped, 9 market and 79 needless.
	 */
	private final int TR_LENGTH_NEEDLESS					= 79;	
	
	private final int MARGIN_BTN_GROUP 						= (int) AxisLayout.sharedLayout().convertToWidth(13.0f);
	
	private final int MESSAGE_ON_SELECT_GROUP 				= 1;
	private final int MESSAGE_SET_STOCK_DATA 				= 2;
	private final int MESSAGE_SET_PUSH_DATA 				= 3;
	
	private Context m_context 								= null;	
	private AxisFormInterface m_formInterface 				= null;
	private MainInterface.piAxisMain m_mainInterface 		= null;
	private Rect m_rectBtnGroupMin 							= null;
	private Rect m_rectBtnGroupMax 							= null;
	private Rect m_rectTile 								= null;
	private ArrayList<GroupInfo> m_groupList 				= null;
	private ArrayList<StockInfo> m_stockList 				= null;
	private ArrayList<String> m_viewedList 					= null;
	/**
	 * Group labels for the selection dialog, kept index-aligned with m_groupList so a dialog index
	 * can be used on either.
	 */
	private String[] m_arrGroup 							= null;
	
	private axLabel m_lbGroup 								= null;
	private axButton m_btnGroup 							= null;
	
	private AxHomeWatchGallery m_subView                    = null;
	
	private Handler m_handler 								= null;
	
	/**
	 * Index into m_groupList and m_arrGroup. It is written only by MESSAGE_ON_SELECT_GROUP, so it
	 * changes on the handler thread.
	 */
	private int m_currentGroupIdx 							= 0;
	
	private Paint m_paintBtnGroup 							= null;
	
	private String m_sUserID 								= null;
	
	private int m_showType 									= 0;  // 종목관심 : 0, 최근본 : 1
	
	/**
	 * The order matters: listeners are registered first, getFormObjects creates the gallery and
	 * reads the button, and initialize needs that button's layout to build the paint.
	 */
	public AxHomeWatchList(Context context, AxisFormInterface formInterface)
	{
		m_context 			= context;		
		m_formInterface 	= formInterface;		
		m_mainInterface 	= MainActivity.getMainInterface();
		
		setFormListeners();
		
		getFormObjects();
		
		initialize();
	}
	
	private void initialize()
	{
		m_groupList 		= new ArrayList<GroupInfo>();
		m_stockList 		= new ArrayList<StockInfo>();
		m_viewedList 		= new ArrayList<String>();
		// A Handler built with no arguments binds to the Looper of the thread running the
		// constructor, and every UI-side step below runs there.
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if( msg.what == MESSAGE_ON_SELECT_GROUP )
				{
					m_currentGroupIdx = msg.arg1;
					onSelectGroup();
				} // MESSAGE_ON_SELECT_GROUP
				else if( msg.what == MESSAGE_SET_STOCK_DATA )
				{
					setSubData();
				} // MESSAGE_SET_STOCK_DATA
				else if( msg.what == MESSAGE_SET_PUSH_DATA )
				{
					setPushData(msg.arg1);
				} // MESSAGE_SET_PUSH_DATA
			} // handleMessage
		}; // m_handler
		
		// The button's font size is given in points and is converted to pixels, so that text
		// measured with this paint matches what the button draws.
		int nMinBtnGroupSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_btnGroup.m_foLayout.m_fontSize);
		Typeface tf = AxisFont.getInstance().getFont(m_btnGroup.m_foLayout.m_fontName, m_btnGroup.m_foLayout.m_fontStyle, 0);
		m_paintBtnGroup = new Paint();
		m_paintBtnGroup.setTextSize(nMinBtnGroupSize);
		m_paintBtnGroup.setAntiAlias(true);
		m_paintBtnGroup.setTypeface(tf);
		
	}// initialize
	
	/**
	 * idx is a row of m_stockList at the time the push was posted. Stale indexes are avoided only
	 * because both request methods remove pending push messages when they clear the list.
	 */
	private void setPushData(int idx) { m_subView.setPushData(idx); }
	
	/**
	 * m_showType tells the gallery which mode the rows came from, and the current row count goes
	 * to view key 2 as text, for example "3" for three rows.
	 */
	private void setSubData() 
	{
		//최근본 종목 데이터 셋팅
		m_subView.updateData(m_showType, m_stockList);
		//추천 종목 데이터조회
		m_mainInterface.trigger(MainActivity.getMainInterface().getViewKey(2), "dec_requestStockListTR", String.valueOf(m_stockList.size()));		
	} // setSubData
	
	private void onSelectGroup()
	{
		// The selected group code and name are published before the stock request so other screens
		// can read the current selection. A user with no groups has none to publish.
		if( m_groupList.size() > 0 )
		{
			MainActivity.getMainInterface().pushData("SELECTED_WATCH_LIST_GROUP_CODE", m_groupList.get(m_currentGroupIdx).m_sGroupCode);
			MainActivity.getMainInterface().pushData("SELECTED_WATCH_LIST_GROUP_NAME", m_groupList.get(m_currentGroupIdx).m_sGroupName);
		} // if
		
		setGroupNameOnButton();
		
		requestStockListTR();
	} // onSelectGroup
	
	private void requestStockListTR()
	{
		// Cleared here because the dispatch methods only append. The tile updates that pushes
		// posted for the emptied rows go with them (their indexes would outlive the list).
		m_stockList.clear();
		m_handler.removeMessages(MESSAGE_SET_PUSH_DATA);
		
		// With no groups, an empty reply is faked so that dispatchStockListTR still posts
		// MESSAGE_SET_STOCK_DATA and the gallery is emptied.
		if( m_groupList.size() <= 0 ) 
		{
			dispatchStockListTR("".getBytes());
			
			return;
		} // if
		
		// The input is the 16-character padded user ID followed by the group code, 18 characters
		// in all for a 2-character code.
		String sInData = m_sUserID + m_groupList.get(m_currentGroupIdx).m_sGroupCode;
		
		AxisMainManager.requestTR(m_formInterface, TR_KEY_STOCK_LIST, TR_NAME_STOCK_LIST, sInData.getBytes(), 0);
	} // requestStockListTR
	
	private void getFormObjects()
	{
		m_lbGroup 			= (axLabel) m_formInterface.m_FormInterface.getObject(OBJ_NAME_LB_GROUP);
		m_btnGroup 			= (axButton) m_formInterface.m_FormInterface.getObject(OBJ_NAME_BTN_GROUP);
		m_btnGroup.setTextAutoResize(false);
		
		m_rectBtnGroupMin 	= m_btnGroup.getRect(false);
		m_rectBtnGroupMax 	= ((axBox) m_formInterface.m_FormInterface.getObject(OBJ_NAME_BOX_BTN_GROUP_MAX)).getRect(false);
		
		m_rectTile 			= ((axBox) m_formInterface.m_FormInterface.getObject(OBJ_NAME_BOX_TILE)).getRect(false);
		// The gallery takes the boxTile rectangle as its bounds and is added to the same parent
		// view as the group button.
		m_subView = new AxHomeWatchGallery(m_context, m_rectTile, m_formInterface);
		
		((ViewGroup)m_btnGroup.getView().getParent()).addView(m_subView);
	} // getFormObjects
	
	private void showSelectGroupDialog()
	{
		String sList = "";
		
		// Each label is followed by a tab, including the last. Two groups give "A(1)\tB(2)\t". The
		// dialog opens with the current group preselected.
		for( int i = 0; i < m_arrGroup.length; i++) 
		{
			sList += m_arrGroup[i] + "\t";
		} // for
		
		AxisMainManager.showSelectDialog("watchListGroup", sList, m_currentGroupIdx); 
	}
	private void setFormListeners()
	{
		m_formInterface.m_Listener = this;
		
		m_formInterface.setListener("FMEVENT_LISTENER");
		m_formInterface.setListener("RUNMETHOD_LISTENER");
		m_formInterface.setListener("STREAM_LISTENER");
		// The button is registered for event 101 so that a tap reaches onObjectEvents through
		// onRecv case 3.
		m_formInterface.setListener("PUSH_LISTENER");
		
		// 101: button click event
		m_formInterface.m_FormInterface.setFormEvent(OBJ_NAME_BTN_GROUP, 101);
	} // setFormListeners

	@Override
	public void onRecv(int iType, Message msg)
	{
		switch (iType) 
		{
		// For a received reply, msg.arg1 carries a length and msg.arg2 carries the request key.
		case 1: // TR received
			dispatchTR((byte[]) msg.obj, msg.arg1, msg.arg2);
			break;
		case 2: // push data
			dispatchPushData(((AxisEvents.evArgs)msg.obj).m_obj);
			break;
		case 3: // form object event
			onObjectEvents(msg.obj);
			break;
		case 4: // run method
			AxisEvents.evArgs eventArgs = (AxisEvents.evArgs)msg.obj;
			String sMethodName = (String)eventArgs.m_obj[0];
			String sParams = (String) eventArgs.m_obj[1]; 
			// sParams is read as a boolean for the two load methods and as a group index for
			// cm_onSelectGroup. A non-numeric index makes parseInt throw NumberFormatException.
			if( sMethodName.equals(MTD_NAME_LOAD_WATCH_LIST) )
				this.refreshWatchList(Boolean.parseBoolean(sParams));
			else if( sMethodName.equals(MTD_NAME_LOAD_RECENT_VIEWED) )
				this.refreshRecentViewed(Boolean.parseBoolean(sParams));
			else if( sMethodName.equals(MTD_NAME_ON_SELECT_GROUP) )
			{		
				// The selection is posted rather than applied here, so it runs on the handler
				// thread like a selection made after a group reply.
				Message messageParam = new Message();		
							
				messageParam.what = MESSAGE_ON_SELECT_GROUP;
				messageParam.arg1 = Integer.parseInt(sParams);
				m_handler.sendMessage(messageParam);
			} // MTD_NAME_ON_SELECT_GROUP
			break;
		case 5: // form free
			m_subView.free(); //Stream Free 처리
			break;
		default:
			break;
		} // switch
	} // onRecv
	
	
	private void dispatchPushData(Object[] obj)
	{		
		// obj[0] holds the stock code that is matched against each row, and obj[2] holds the push
		// record.
		String sKeyCode =(String) obj[0]; 
		AxisPush pushData = (AxisPush)obj[2];
		
		// Only records whose field 0 equals "A" update prices. Any other record is ignored.
		if(pushData.getData(0).equals("A"))
		{
			StockInfo info;
			
	
			// Every row with a matching code is updated and gets its own message, so a code listed
			// twice refreshes both tiles.
			for (int i = 0; i < m_stockList.size(); i++) {
					//현재가, 전일대비, 등락율
					info = m_stockList.get(i);
					
					if (sKeyCode.equals(info.m_code)) {
						info.m_price = pushData.getData(23);		//현재가
	 					info.m_diff = pushData.getData(24);			//전일대비
	 					info.m_rate = pushData.getData(33) ;		//등락율				
					Message message = new Message();
					message.what = MESSAGE_SET_PUSH_DATA;
					message.arg1 = i;
					m_handler.sendMessage(message);
					}		
				}
			}
	}
	
	private void onObjectEvents(Object arg)
	{
		AxisEvents.evArgs eventArgs = (AxisEvents.evArgs)arg;
		String sObjName = (String) (eventArgs.m_obj[0]);
		
		if (sObjName.equals(OBJ_NAME_BTN_GROUP))
		{
			showSelectGroupDialog();
		}
	} // onObjectEvents
	
	private void dispatchTR(byte[] byteData, int nLength, int nTrKey)
	{
		if( nTrKey == TR_KEY_GROUP_LIST )
			dispatchGroupListTR(byteData);
		else if( nTrKey == TR_KEY_STOCK_LIST )
			dispatchStockListTR(byteData);
		else if( nTrKey == TR_KEY_RECENTLY_VIEWED_LIST )
			dispatchRecentlyViewedListTR(byteData);
	} // dispatchTR

	private void dispatchRecentlyViewedListTR(byte[] byteData)
	{
		int nOffset = 0;
		
		// Layout: a 4-digit count, then 88-byte records, so record i starts at 4 + 88*i. Rows are
		// appended to the list that requestRecentlyViewedList already cleared.
		int nStockCnt = Integer.parseInt(AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_STOCK_CNT));
		nOffset += TR_LENGTH_STOCK_CNT;
		
		for( int i = 0; i < nStockCnt; i++ ) 
		{
			String sRtsCode = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_RTS_CODE);
			nOffset += TR_LENGTH_RTS_CODE;
			
			String sSecuritySymbol = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_SECURITY_SYMBOL);
			nOffset += TR_LENGTH_SECURITY_SYMBOL;
			
			String sSecurityName = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_SECURITY_NAME);
			nOffset += TR_LENGTH_SECURITY_NAME;
			
			String sCurrentPrice = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_CURRENT_PRICE);
			nOffset += TR_LENGTH_CURRENT_PRICE;
			
			String sChange = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_CHANGE);
			nOffset += TR_LENGTH_CHANGE;
			
			String sChangeRate = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_CHANGE_RATE);
			nOffset += TR_LENGTH_CHANGE_RATE;
			
			String sMarket = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_MARKET);
			nOffset += TR_LENGTH_MARKET;
			
			m_stockList.add(new StockInfo(sRtsCode, sSecuritySymbol, sSecurityName, sCurrentPrice, sChange, sChangeRate, sMarket));
		} // for
		
		m_handler.sendEmptyMessage(MESSAGE_SET_STOCK_DATA);
	}
	
	private void dispatchStockListTR(byte[] byteData)
	{
		// An empty reply, such as the one sent when no groups exist, skips parsing but still posts
		// the update below.
		if( byteData.length > 0 )
		{
			int nOffset = 0;
			// The count is a 4-digit field, and each 257-byte record follows it. The second record
			// starts at 4 + 257 = 261.
			int nStockCnt = Integer.parseInt(AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_STOCK_CNT));
			nOffset += TR_LENGTH_STOCK_CNT;
			
			for( int i = 0; i < nStockCnt; i++ ) 
			{
				String sRtsCode = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_RTS_CODE);
				nOffset += TR_LENGTH_RTS_CODE;
				
				String sSecuritySymbol = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_SECURITY_SYMBOL);
				nOffset += TR_LENGTH_SECURITY_SYMBOL;
				
				String sSecurityName = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_SECURITY_NAME);
				nOffset += TR_LENGTH_SECURITY_NAME;
				
				String sCurrentPrice = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_CURRENT_PRICE);
				nOffset += TR_LENGTH_CURRENT_PRICE;
				
				String sChange = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_CHANGE);
				nOffset += TR_LENGTH_CHANGE;
				
				String sChangeRate = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_CHANGE_RATE);
				nOffset += TR_LENGTH_CHANGE_RATE;
				
				// Ten fields of 9 bytes each, 90 bytes in all, are skipped here without being
				// read.
				nOffset += TR_LENGTH_CEIL + TR_LENGTH_FLOOR + TR_LENGTH_PRIOR_CLOSE + TR_LENGTH_BUY_TOP + TR_LENGTH_BUY_TOP_LOT_VOLUME
							+ TR_LENGTH_MATCHING_PRICE + TR_LENGTH_MATCHING_LOT_VOLUME + TR_LENGTH_MATCHING_CHANGE + TR_LENGTH_MATCHING_RATE + TR_LENGTH_VOLUME;
				
				String sMarket = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_MARKET);
				nOffset += TR_LENGTH_MARKET + TR_LENGTH_NEEDLESS;
				
				m_stockList.add(new StockInfo(sRtsCode, sSecuritySymbol, sSecurityName, sCurrentPrice, sChange, sChangeRate, sMarket));
			} // for
		} // if
		
		m_handler.sendEmptyMessage(MESSAGE_SET_STOCK_DATA);
	} // dispatchStockListTR
	
	private void dispatchGroupListTR(byte[] byteData)
	{
		// The group list is rebuilt only when the leading digit parses to a non-zero value.
		// Otherwise the previous groups and labels are kept. In both cases, selection is reset to
		// index 0 below.
		if( Integer.parseInt(AxisMainManager.getSubByteToString(byteData, 0, TR_LENGTH_ERROR_CODE)) != 0 )
		{
			m_groupList.clear();
			int nOffset = 1;
			// Group records are 2 + 4 + 15 = 21 bytes after the 1-byte code and the 4-byte count,
			// so record i starts at 5 + 21*i.
			int nGroupCnt = Integer.parseInt(AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_GROUP_CNT));
			nOffset += TR_LENGTH_GROUP_CNT;
			
			for( int i = 0; i < nGroupCnt; i++ ) 
			{
				String sGroupCode = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_GROUP_CODE);
				nOffset += TR_LENGTH_GROUP_CODE;
				
				String sCnt = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_STOCK_CNT);
				nOffset += TR_LENGTH_STOCK_CNT;
				
				String sGroupName = AxisMainManager.getSubByteToString(byteData, nOffset, TR_LENGTH_GROUP_NAME);
				nOffset += TR_LENGTH_GROUP_NAME;
				
				m_groupList.add(new GroupInfo(sGroupCode, sGroupName, sCnt));
			} // for

			m_arrGroup = new String[m_groupList.size()];
			for( int i = 0; i < m_groupList.size(); i++ ) {
				// A label is the group name followed by its stock count in parentheses.
				m_arrGroup[i] = m_groupList.get(i).m_sGroupName + "(" + m_groupList.get(i).m_sCnt + ")";
			} // for
		} // if
		
		// The first group is always selected after a reply, even when the list was kept or is
		// empty. onSelectGroup then handles the empty case.
		Message message = new Message();
		message.what = MESSAGE_ON_SELECT_GROUP;
		message.arg1 = 0;
		m_handler.sendMessage(message);
	} // dispatchGroupList
	
	private void setGroupNameOnButton()
	{
		// With no groups the label stays visible and the button is hidden. This leaves the dialog
		// unreachable, since the dialog is only opened from that button.
		if( m_groupList.size() > 0 )
		{
			m_lbGroup.lu_setvisible(true);
			
			m_btnGroup.lu_setvisible(true);
			String sGroupName = m_groupList.get(m_currentGroupIdx).m_sGroupName;
			
			// reload is called before the text is set, so the new group name is what the button
			// shows afterwards.
			m_btnGroup.reload();
			m_btnGroup.lu_settext(sGroupName);
		} // if
		else
		{
			m_lbGroup.lu_setvisible(true);
			m_btnGroup.lu_setvisible(false);
		}
	} // setGroupNameOnButton
	
	private void refreshRecentViewed(boolean nIsBackStrategy)
	{
		m_showType = 1;
		
		// The history list is fetched only while the local list is empty. Once filled, later calls
		// reuse the same list object.
		if(m_viewedList.size()==0)
			m_viewedList = m_mainInterface.getCodeHistoryList().getHistroyList();
		
		requestRecentlyViewedList();
	}
	
	private void requestRecentlyViewedList() {
		m_stockList.clear();
		m_handler.removeMessages(MESSAGE_SET_PUSH_DATA);

		String sInData = "";

		// The count goes first as a 4-character field, then exactly HISTORY_LIST_MAX_COUNT code
		// slots of 12 characters each. Slots beyond the viewed codes are padded empty, so the
		// request length does not depend on the history size.
		sInData += ObjectUtils.convertStringToNString(
				String.valueOf(m_viewedList.size()), TR_LENGTH_STOCK_CNT, true);

		for (int i = 0; i < CodeHistoryList.HISTORY_LIST_MAX_COUNT; i++) {
			if (i < m_viewedList.size())
				sInData += ObjectUtils.convertStringToNString(
						m_viewedList.get(i), TR_LENGTH_RTS_CODE, true);
			else
				sInData += ObjectUtils.convertStringToNString("",
						TR_LENGTH_RTS_CODE, true);
		}

		AxisMainManager.requestTR(m_formInterface,
				TR_KEY_RECENTLY_VIEWED_LIST, TR_NAME_RECENTLY_VIEWED_LIST,
				sInData.getBytes(), 0);
	} // requestRecentlyViewedList
	
	private void refreshWatchList(boolean nIsBackStrategy)
	{
		m_showType = 0;
		
		// The group list is requested when none has been loaded or when the flag is true.
		// Otherwise the current selection is posted again, which publishes it again and requests
		// its stocks again.
		if( m_groupList.size() == 0 || nIsBackStrategy ) requestGroupListTR();
		else
		{
			Message message = new Message();
			message.what = MESSAGE_ON_SELECT_GROUP;
			message.arg1 = m_currentGroupIdx;
			m_handler.sendMessage(message);
		} // else
	} // refreshWatchList
	
	private void requestGroupListTR()
	{
		String sLastMemberId 		= axLogin.sharedService().lu_getmemberid();
		String sLastLoginLoginId 	= axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue("SAVE_KEY", "", "SAVE_ACNT");
		
		// The member ID from the login service is used unless it is null or blank. In that case
		// the saved account value from the repository is used instead.
		if( sLastMemberId == null || sLastMemberId.trim().equals("") ) m_sUserID = sLastLoginLoginId;
		else m_sUserID = sLastMemberId;
		
		// The ID is padded to a fixed 16 characters and stored, because requestStockListTR places
		// it in front of the group code.
		m_sUserID = ObjectUtils.convertStringToNString(m_sUserID, 16, true);
		
		String sInData = m_sUserID + "Q";
		
		AxisMainManager.requestTR(m_formInterface, TR_KEY_GROUP_LIST, TR_NAME_GROUP_LIST, sInData.getBytes(), 0);
	} // requestGroupListTR
}
