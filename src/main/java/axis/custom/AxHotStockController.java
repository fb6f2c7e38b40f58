/*
 * Drives a form's horizontal strip of stock tiles, filling it from one of several server lists:
 * watch-list groups, recently viewed, top viewed, sorted top lists and top index contributors.
 * Script method calls arrive in onRecv as msgID 4 and pick a refresh path, which empties
 * m_stockList, tells the adapter, and sends a fixed-width TR request through
 * AxisMainManager.requestTR. Replies come back as msgID 1, and dispatchTR routes them by TR key to
 * a parser that cuts the bytes into StockInfo rows in that same list. The parser then posts
 * MESSAGE_SET_STOCK_DATA so setSubData runs on the handler's thread. Push records (msgID 2) patch
 * matching rows in place and post their row index for a single-row refresh.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.watchlist.AxHotStockAdapter;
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

public class AxHotStockController extends AxCommonController implements piAxisFormListener {

	/**
	 * Message codes handled by m_handler; arg1 carries the group index for MESSAGE_ON_SELECT_GROUP
	 * and the row index for MESSAGE_SET_PUSH_DATA.
	 */
	private final int MESSAGE_ON_SELECT_GROUP = 1;
	private final int MESSAGE_SET_STOCK_DATA = 2;
	private final int MESSAGE_SET_PUSH_DATA  = 3;

	private final int MARGIN_BTN_GROUP = (int) AxisLayout.sharedLayout().convertToWidth(13.f);

	/**
	 * Method names the form's script sends as run-method events, matched one by one in onRecv case
	 * 4.
	 */
	private final String MTD_NAME_LOAD_WATCH_LIST		= "cm_loadWatchList";
	private final String MTD_NAME_LOAD_RECENT_VIEWED	= "cm_loadRecentViewed";
	private final String MTD_NAME_ON_SELECT_GROUP		= "cm_onSelectGroup";
	private final String MTD_NAME_LOAD_TOP_VIEWED		= "cm_loadTopView";

	private final String MTD_NAME_LOAD_TOP_VALUE		= "cm_loadTopAV";
	private final String MTD_NAME_LOAD_TOP_VOLUME		= "cm_loadTopAL";

	private final String MTD_NAME_LOAD_TOP_GAINER		= "cm_loadTopG";
	private final String MTD_NAME_LOAD_TOP_LOSER		= "cm_loadTopL";

	private final String MTD_NAME_LOAD_TOP_FR_BUY		= "cm_loadTopFB";
	private final String MTD_NAME_LOAD_TOP_FR_SELL		= "cm_loadTopFS";


	private final String MTD_NAME_LOAD_TOP_INDEX_INS	= "cm_loadTopCI";
	private final String MTD_NAME_LOAD_TOP_INDEX_DES	= "cm_loadTopCD";


	private final String OBJ_NAME_LB_GROUP = "lbTittle";
	private final String OBJ_NAME_BTN_GROUP = "btnGroup";
	private final String OBJ_NAME_BOX_BTN_GROUP_MAX = "boxBtnGroupMax";
	private final String OBJ_NAME_BOX_TILE = "boxTile";

	private final String TR_NAME_GROUP_LIST = "PIHO1001";
	private final String TR_NAME_STOCK_LIST = "PIHO1002";
	private final String TR_NAME_RECENTLY_VIEWED_LIST	= "PIBORCNT";
	private final String TR_NAME_TOP_VIEWED_LIST		= "PIBOTOPV";
	private final String TR_NAME_TOP_CONTR_INDEX		= "HOTSECIF ";
	private final String TR_NAME_TOP_GAIN				= "HOTSTRNK";

	/**
	 * Keys passed to requestTR; each reply returns its key in msg.arg2, and dispatchTR uses it to
	 * pick the parser.
	 */
	private final int TR_KEY_GROUP_LIST = 1;
	private final int TR_KEY_STOCK_LIST = 2;
	private final int TR_KEY_RECENTLY_VIEWED_LIST = 3;
	private final int TR_KEY_TOP_VIEWED_LIST = 4;
	private final int TR_KEY_TOP_CONTR_INDEX = 5;
	private final int TR_KEY_TOP_GAIN        = 6;


	/**
	 * Byte widths of the fixed-width fields in TR replies; the parsers add them to a running
	 * offset, so one wrong width shifts every later field.
	 */
	private final int TR_LENGTH_ERROR_CODE = 1;
	private final int TR_LENGTH_GROUP_CNT = 4;
	private final int TR_LENGTH_GROUP_CODE = 2;
	private final int TR_LENGTH_NEXT = 1;
	private final int TR_LENGTH_STOCK_CNT = 4;
	private final int TR_LENGTH_GROUP_NAME = 15;
	private final int TR_LENGTH_RTS_CODE = 12;
	private final int TR_LENGTH_SECURITY_SYMBOL = 12;
	private final int TR_LENGTH_SECURITY_NAME = 32;
	private final int TR_LENGTH_CURRENT_PRICE = 9;
	private final int TR_LENGTH_CHANGE = 7;
	private final int TR_LENGTH_CHANGE_RATE = 7;
	private final int TR_LENGTH_MARKET = 9;
	private final int TR_LENGTH_CEIL = 9;
	private final int TR_LENGTH_FLOOR = 9;
	private final int TR_LENGTH_PRIOR_CLOSE = 9;
	private final int TR_LENGTH_BUY_TOP = 9;
	private final int TR_LENGTH_BUY_TOP_LOT_VOLUME = 9;
	private final int TR_LENGTH_MATCHING_PRICE = 9;
	private final int TR_LENGTH_MATCHING_LOT_VOLUME = 9;
	private final int TR_LENGTH_MATCHING_CHANGE = 9;
	private final int TR_LENGTH_MATCHING_RATE = 9;
	private final int TR_LENGTH_VOLUME = 9;
	private final int TR_LENGTH_NEEDLESS = 79;



	/**
	 * Caps the rows parsed from the top-gain and top-contribution replies only; the other parsers
	 * take the full count from the reply.
	 */
	private final int MAX_STOCK_CNT = 10;

	/**
	 * Ordinals of these enums are sent as single digits, e.g. RATE is 3 and DES is 1, so their
	 * order must match what the server expects.
	 */
	private enum TR_TOP_GAIN_SORT {NONE, CURR, DIFF, RATE, FRN_SELL, FRN_BUY, VOL, VALUE}

	private enum TR_TOP_GAIN_IN_ORDER {ASC, DES}

	private MainInterface.piAxisMain m_mainInterface	= null;

	private Rect m_rectBtnGroupMin	= null;
	private Rect m_rectBtnGroupMax	= null;
	private Rect m_rectTile			= null;

	/**
	 * m_stockList is the same instance the adapter was built with, so clearing or filling it
	 * changes the adapter's data before updateData is called.
	 */
	private ArrayList<GroupInfo> m_groupList	= null;
	private ArrayList<StockInfo> m_stockList	= null;
	private ArrayList<String>	 m_viewedList	= null;
	private String[]			 m_arrGroup		= null;

	private axLabel m_lbGroup			= null;
	private axButton m_btnGroup	= null;
	private RecyclerView m_subView		= null;

	private Handler m_handler			= null;
	/**
	 * Index into m_groupList of the shown group; set only by the handler from
	 * MESSAGE_ON_SELECT_GROUP.
	 */
	private int m_currentGroupIdx		= 0;

	private Paint m_paintBtnGroup		= null;

	/**
	 * The 16-character ID built in requestGroupListTR and prefixed to the group code in the
	 * stock-list key.
	 */
	private String m_sUserID = null;
	private int m_showType = 0;

	/**
	 * Overwritten with the parameter of every script method call, so the market sent by the
	 * top-list requests is whatever the last call passed.
	 */
	private String m_marketID = null;
	private String m_searchKey = null;


	/**
	 * initialize must run before getFormObjects, because the adapter is built around m_stockList
	 * and the list must exist by then.
	 */
	public AxHotStockController(Context context, AxisFormInterface formInterface) {

		super(context, formInterface);
		m_mainInterface = MainActivity.getMainInterface();

		initialize();
		getFormObjects();
	}

	private void initialize() {

		m_groupList = new ArrayList<GroupInfo>();
		m_stockList = new ArrayList<StockInfo>();
		m_viewedList = new ArrayList<String>();


		// A no-argument Handler binds to the looper of the constructing thread, so every adapter
		// update posted here runs on that thread.
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == MESSAGE_ON_SELECT_GROUP)
				{
					m_currentGroupIdx = msg.arg1;
					onSelectGroup();
				}
				else if (msg.what == MESSAGE_SET_STOCK_DATA)
				{
					setSubData();
				}
				else if( msg.what == MESSAGE_SET_PUSH_DATA )
				{
					setPushData(msg.arg1);
				}
			}
		};
	}

	/**
	 * Refreshes one tile whose StockInfo dispatchPushData has already changed in place.
	 */
	private void setPushData( int rowIndex )
	{
		AxHotStockAdapter adapter = (AxHotStockAdapter)m_subView.getAdapter();
		adapter.setPushData( rowIndex );
	}

	/**
	 * Runs on the handler's thread and hands the adapter the list: where a request empties
	 * m_stockList (the adapter holds the same list, so a layout before it knows would ask for
	 * tiles that are gone), and after the dispatch methods fill it (MESSAGE_SET_STOCK_DATA).
	 */
	private void setSubData() {
		AxHotStockAdapter adapter = (AxHotStockAdapter)m_subView.getAdapter();
		adapter.updateData( m_stockList );
	}

	/**
	 * Publishes the chosen group's code and name to the main interface, relabels the group button,
	 * then reloads that group's stocks.
	 */
	private void onSelectGroup() {
		// A user with no groups has none to publish.
		if( m_groupList.size() > 0 ) {
			MainActivity.getMainInterface().pushData("SELECTED_WATCH_LIST_GROUP_CODE", m_groupList.get(m_currentGroupIdx).m_sGroupCode);
			MainActivity.getMainInterface().pushData("SELECTED_WATCH_LIST_GROUP_NAME", m_groupList.get(m_currentGroupIdx).m_sGroupName);
		}
		setGroupNameOnButton();
		requestStockListTR();
	}

	/**
	 * With no groups there is nothing to request, so an empty array goes straight to
	 * dispatchStockListTR, which skips parsing and only posts a refresh of the now-empty list.
	 * Otherwise the key is the 16-character user ID plus the 2-character group code, 18 bytes in
	 * all.
	 */
	private void requestStockListTR() {
		m_stockList.clear();
		setSubData();
		if( m_groupList.size() <= 0 ) {
			dispatchStockListTR("".getBytes());
			return;
		}
		String sKey = m_sUserID + m_groupList.get(m_currentGroupIdx).m_sGroupCode;
		AxisMainManager.requestTR(m_formInterface, TR_KEY_STOCK_LIST, TR_NAME_STOCK_LIST, sKey.getBytes(), 0);
	}

	/**
	 * Builds the RecyclerView over the bounds of the tile box and attaches it to the group label's
	 * parent, so the strip sits where the form placed boxTile.
	 */
	private void getFormObjects() {

		m_lbGroup = (axLabel)m_formInterface.m_FormInterface.getObject(OBJ_NAME_LB_GROUP);
		m_btnGroup = (axButton)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BTN_GROUP);

		axBox boxTile = (axBox)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BOX_TILE);
		m_rectTile = boxTile.getRect( false );

		m_subView = new RecyclerView(m_context);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams( m_rectTile.width(), m_rectTile.height() );
		fp.leftMargin = m_rectTile.left;
		fp.topMargin = m_rectTile.top;
		m_subView.setLayoutParams(fp);

		AxHotStockAdapter hotStockAdapter = new AxHotStockAdapter( m_context, 0, m_stockList, m_formInterface );
		LinearLayoutManager manager = new LinearLayoutManager(m_context.getApplicationContext());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		m_subView.setLayoutManager(manager);
		m_subView.setAdapter(hotStockAdapter);

		ViewGroup parentView = (ViewGroup) m_lbGroup.getView().getParent();
		parentView.addView(m_subView);
	}

	/**
	 * Joins the dialog items with a tab after each one, e.g. {"A(3)","B(0)"} gives "A(3)\tB(0)\t".
	 * m_arrGroup is built by dispatchGroupListTR, and the chosen index comes back through
	 * cm_onSelectGroup.
	 */
	private void showSelectGroupDialog() {

		String arrGroupString = "";
		for (int nI = 0; nI < m_arrGroup.length; nI++) {
			arrGroupString += m_arrGroup[nI] + "\t";
		}
		AxisMainManager.showSelectDialog("watchListGroup", arrGroupString, m_currentGroupIdx );
	}


	/**
	 * Form event 101 on the group button routes its taps to onRecv case 3 and then to
	 * onObjectEvents.
	 */
	@Override
	public void setFormListeners() {

		m_formInterface.m_Listener = this;
		m_formInterface.setListener( "FMEVENT_LISTENER" );
		m_formInterface.setListener( "RUNMETHOD_LISTENER" );
		m_formInterface.setListener("STREAM_LISTENER");
		m_formInterface.setListener( "PUSH_LISTENER" );
		m_formInterface.m_FormInterface.setFormEvent(OBJ_NAME_BTN_GROUP, 101);
	}

	/**
	 * msgID 1 is a TR reply (arg1 length, arg2 TR key), 2 a push, 3 an object event, 4 a script
	 * method call, and 5 releases the adapter's resources.
	 */
	@Override
	public void onRecv(int msgID, Message msg) {

		switch( msgID )
		{
			case 1 :
				dispatchTR( (byte[])msg.obj, msg.arg1, msg.arg2 );
				break;

			case 2 :
				dispatchPushData( ((AxisEvents.evArgs)msg.obj).m_obj );
				break;

			case 4 :
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
				String sMethod = (String)args.m_obj[0];
				String sParam = (String)args.m_obj[1];
				m_marketID = sParam;
				if (sMethod.equals(MTD_NAME_LOAD_WATCH_LIST)) {
					// parseBoolean is true only for "true" in any case; any other parameter means
					// false.
					refreshWatchList( Boolean.parseBoolean(sParam) );
				} else if (sMethod.equals(MTD_NAME_ON_SELECT_GROUP)) {

					// the index the group dialog hands back to the form's script
					Message selected = new Message();
					selected.what = MESSAGE_ON_SELECT_GROUP;
					// parseInt throws if the script passes anything but an integer.
					selected.arg1 = Integer.parseInt(sParam);
					m_handler.sendMessage(selected);
				} else if (sMethod.equals(MTD_NAME_LOAD_RECENT_VIEWED)) {

					refreshRecentViewed( Boolean.parseBoolean(sParam) );
				} else if (sMethod.equals(MTD_NAME_LOAD_TOP_VIEWED)) {

					refreshTopViewed( Boolean.parseBoolean(sParam) );
				} else if (sMethod.equals(MTD_NAME_LOAD_TOP_VALUE)) {

					refreshTopSortStockList( TR_TOP_GAIN_SORT.VALUE, TR_TOP_GAIN_IN_ORDER.DES );
				} else if (sMethod.equals(MTD_NAME_LOAD_TOP_VOLUME)) {

					refreshTopSortStockList( TR_TOP_GAIN_SORT.VOL, TR_TOP_GAIN_IN_ORDER.DES );
				} else if (sMethod.equals(MTD_NAME_LOAD_TOP_GAINER)) {

					// Gainers and losers both sort by RATE and differ only in order.
					refreshTopSortStockList( TR_TOP_GAIN_SORT.RATE, TR_TOP_GAIN_IN_ORDER.DES );
				} else if (sMethod.equals(MTD_NAME_LOAD_TOP_LOSER)) {

					refreshTopSortStockList( TR_TOP_GAIN_SORT.RATE, TR_TOP_GAIN_IN_ORDER.ASC );
				} else if (sMethod.equals(MTD_NAME_LOAD_TOP_FR_BUY)) {

					refreshTopSortStockList( TR_TOP_GAIN_SORT.FRN_BUY, TR_TOP_GAIN_IN_ORDER.DES );
				} else if (sMethod.equals(MTD_NAME_LOAD_TOP_FR_SELL)) {

					refreshTopSortStockList( TR_TOP_GAIN_SORT.FRN_SELL, TR_TOP_GAIN_IN_ORDER.DES );
				} else if (sMethod.equals(MTD_NAME_LOAD_TOP_INDEX_INS)) {

					refreshTopContributionVnIdx( true );
				} else if (sMethod.equals(MTD_NAME_LOAD_TOP_INDEX_DES)) {

					refreshTopContributionVnIdx( false );
				}
				break;

			case 3:
				onObjectEvents( msg.obj );
				break;

			case 5:
				AxHotStockAdapter adapter = (AxHotStockAdapter)m_subView.getAdapter();
				adapter.free();
				break;
		}
	}

	/**
	 * args[0] is the stock code and args[2] the push record; only records of type "A" are applied.
	 * Fields 23, 24 and 33 of the record become price, diff and rate. Every row with the code is
	 * patched and gets its own refresh message, so duplicate rows stay in step.
	 */
	private void dispatchPushData(Object[] args) {

		String rcode = (String)args[0];
		AxisPush axPush = (AxisPush)args[2];
		String push_tp = axPush.getData(0);

		if( push_tp.equals("A") ) {

			for (int nI = 0; nI < m_stockList.size(); nI++)
			{
				StockInfo stock = m_stockList.get(nI);
				if( rcode.equals(stock.m_rcode) )
				{
					stock.m_price = axPush.getData(23);
					stock.m_diff = axPush.getData(24);
					stock.m_rate = axPush.getData(33);

					Message msg = new Message();
					msg.what = MESSAGE_SET_PUSH_DATA;
					msg.arg1 = nI;
					m_handler.sendMessage(msg);
				}
			}
		}
	}

	private void onObjectEvents(Object msgObj) {
		AxisEvents.evArgs args = (AxisEvents.evArgs)msgObj;
		String sObjName = (String) args.m_obj[0];
		if( sObjName.equals(OBJ_NAME_BTN_GROUP) ) {
			showSelectGroupDialog();
		}

	}

	/**
	 * Keys not listed here are ignored, and the list stays as the last request left it.
	 */
	private void dispatchTR( byte[] data, int length, int trNumber )
	{
		if( trNumber == TR_KEY_GROUP_LIST )
		{
			dispatchGroupListTR( data );
		}
		else if( trNumber == TR_KEY_STOCK_LIST )
		{
			dispatchStockListTR( data );
		} else if (trNumber == TR_KEY_RECENTLY_VIEWED_LIST) {

			dispatchRecentlyViewedListTR( data );
		} else if (trNumber == TR_KEY_TOP_VIEWED_LIST) {

			dispatchTopViewedListTR( data );
		} else if (trNumber == TR_KEY_TOP_GAIN) {

			dispatchTopGainListTR( data );
		} else if (trNumber == TR_KEY_TOP_CONTR_INDEX) {

			dispatchTopContributionListTR( data );
		}
	}

	/**
	 * The count is the first 4 bytes, and the rows start after a 17-byte header. Each row is
	 * 12+12+1+9+7+7 = 48 bytes, and no cap applies. The tile gets a symbol but no name or extra
	 * value.
	 */
	private void dispatchTopViewedListTR(byte[] data) {

		int pointer = 0;
		int size = Integer.parseInt(AxisMainManager.getSubByteToString(data, pointer, 4));
		pointer += 17;
		for (int nI = 0; nI < size; nI++) {

			String rts_cd = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_RTS_CODE );
			pointer += TR_LENGTH_RTS_CODE;
			String symbol = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_SECURITY_SYMBOL );
			pointer += TR_LENGTH_SECURITY_SYMBOL;
			String market = AxisMainManager.getSubByteToString( data, pointer, 1 );
			pointer += 1;
			String price = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CURRENT_PRICE );
			pointer += TR_LENGTH_CURRENT_PRICE;
			String diff = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE );
			pointer += TR_LENGTH_CHANGE;
			String rate = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE_RATE );
			pointer += TR_LENGTH_CHANGE_RATE;

			StockInfo stockInfo = new StockInfo( rts_cd, symbol, "", price, diff, rate, "" );
			m_stockList.add( stockInfo );
		}
		m_handler.sendEmptyMessage(MESSAGE_SET_STOCK_DATA);
	 };

	/**
	 * Header: 1 market byte, a 4-byte count, then 12 bytes skipped, so rows start at 17. Each row
	 * is 12+9+7+7+9 bytes read plus 9 skipped, 53 in all. A count of 25 parses only 10 rows, and
	 * the code also fills the symbol slot.
	 */
	private void dispatchTopGainListTR( byte[] data )
	{
		int pointer = 0;
		String market = AxisMainManager.getSubByteToString( data, pointer, 1 );
		pointer += 1;
		int stockCnt = Integer.parseInt(AxisMainManager.getSubByteToString(data, pointer, 4));
		pointer += 4;
		int size = Math.min( stockCnt, MAX_STOCK_CNT );
		pointer += 12;
		for (int nI = 0; nI < size; nI++) {

			String rts_cd = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_RTS_CODE );
			pointer += TR_LENGTH_RTS_CODE;
			String price = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CURRENT_PRICE );
			pointer += TR_LENGTH_CURRENT_PRICE;
			String diff = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE );
			pointer += TR_LENGTH_CHANGE;
			String rate = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE_RATE );
			pointer += TR_LENGTH_CHANGE_RATE;
			String trading_value = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_MARKET );
			pointer += (2 * TR_LENGTH_MARKET);


			StockInfo stockInfo = new StockInfo( rts_cd, rts_cd, "", price, diff, rate, trading_value );
			m_stockList.add( stockInfo );
		}

		m_handler.sendEmptyMessage(MESSAGE_SET_STOCK_DATA);
	}

	/**
	 * The count is the first 4 bytes, and each row is 12+9+7+7 bytes read plus 84 skipped, 119 in
	 * all, capped at MAX_STOCK_CNT. Name and last value are null here, where the other parsers
	 * pass empty strings.
	 */
	private void dispatchTopContributionListTR( byte[] data )
	{
		int pointer = 0;
		int stockCnt = Integer.parseInt(AxisMainManager.getSubByteToString(data, pointer, 4));
		pointer = 4;
		int size = Math.min( stockCnt, MAX_STOCK_CNT );
		for (int nI = 0; nI < size; nI++) {

			String rts_cd = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_RTS_CODE );
			pointer += TR_LENGTH_RTS_CODE;
			String price = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CURRENT_PRICE );
			pointer += TR_LENGTH_CURRENT_PRICE;
			String diff = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE );
			pointer += TR_LENGTH_CHANGE;
			String rate = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE_RATE );
			pointer += TR_LENGTH_CHANGE_RATE;
			pointer += 84;

			StockInfo stockInfo = new StockInfo( rts_cd, rts_cd, null, price, diff, rate, null );
			m_stockList.add( stockInfo );
		}

		m_handler.sendEmptyMessage(MESSAGE_SET_STOCK_DATA);
	}

	/**
	 * The count is the first 4 bytes, and each row is 12+12+32+9+7+7+9 = 88 bytes, with the 9-byte
	 * market field as the tile's last value.
	 */
	private void dispatchRecentlyViewedListTR( byte[] data )
	{
		int pointer = 0;
		int size = Integer.parseInt(AxisMainManager.getSubByteToString(data, pointer, 4));
		pointer = 4;
		for (int nI = 0; nI < size; nI++) {

			String rts_cd = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_RTS_CODE );
			pointer += TR_LENGTH_RTS_CODE;
			String symbol = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_SECURITY_SYMBOL );
			pointer += TR_LENGTH_SECURITY_SYMBOL;
			String secu_name = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_SECURITY_NAME );
			pointer += TR_LENGTH_SECURITY_NAME;
			String price = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CURRENT_PRICE );
			pointer += TR_LENGTH_CURRENT_PRICE;
			String diff = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE );
			pointer += TR_LENGTH_CHANGE;
			String rate = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE_RATE );
			pointer += TR_LENGTH_CHANGE_RATE;
			String market = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_MARKET );
			pointer += TR_LENGTH_MARKET;

			StockInfo stockInfo = new StockInfo( rts_cd, symbol, secu_name, price, diff, rate, market );
			m_stockList.add( stockInfo );
		}

		m_handler.sendEmptyMessage(MESSAGE_SET_STOCK_DATA);
	}

	/**
	 * Empty data is the no-groups path from requestStockListTR; it skips parsing but still posts
	 * the refresh. Each row is 79 bytes read, 90 skipped, a 9-byte volume and 79 trailing bytes,
	 * 257 in all.
	 */
	private void dispatchStockListTR( byte[] data )
	{
		if( data.length > 0 )
		{
			int pointer = 0;
			int size = Integer.parseInt(AxisMainManager.getSubByteToString(data, pointer, 4));
			pointer = 4;
			for (int nI = 0; nI < size; nI++) {

				String rts_cd = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_RTS_CODE );
				pointer += TR_LENGTH_RTS_CODE;
				String secu_symbol = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_SECURITY_SYMBOL );
				pointer += TR_LENGTH_SECURITY_SYMBOL;
				String secu_name = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_SECURITY_NAME );
				pointer += TR_LENGTH_SECURITY_NAME;
				String price = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CURRENT_PRICE );
				pointer += TR_LENGTH_CURRENT_PRICE;
				String diff = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE );
				pointer += TR_LENGTH_CHANGE;
				String rate = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_CHANGE_RATE );
				pointer += TR_LENGTH_CHANGE_RATE;

				// skip market, ceil, floor, prior close and the six top/matching fields
				pointer += TR_LENGTH_MARKET + TR_LENGTH_CEIL + TR_LENGTH_FLOOR + TR_LENGTH_PRIOR_CLOSE + 6 * TR_LENGTH_BUY_TOP;

				String cap = AxisMainManager.getSubByteToString( data, pointer, TR_LENGTH_VOLUME );
				pointer += TR_LENGTH_VOLUME;
				pointer += TR_LENGTH_NEEDLESS;

				StockInfo stockInfo = new StockInfo( rts_cd, secu_symbol, secu_name, price, diff, rate, cap );
				m_stockList.add( stockInfo );
			}
		}

		m_handler.sendEmptyMessage(MESSAGE_SET_STOCK_DATA);
	}

	/**
	 * The first byte is a status digit; parseInt throws if it isn't one. Groups are rebuilt only
	 * when it is nonzero, otherwise m_groupList keeps its earlier contents. Each group row is
	 * 2+4+15 = 21 bytes, shown in the dialog as "name(count)".
	 */
	private void dispatchGroupListTR( byte[] data ) {

		String sRet = AxisMainManager.getSubByteToString( data, 0, TR_LENGTH_ERROR_CODE );
		int ret = Integer.parseInt( sRet );
		if( ret != 0 ) {

			m_groupList.clear();
			int pointer = 1;
			int size = Integer.parseInt(AxisMainManager.getSubByteToString(data, pointer, 4));
			pointer += 4;
			for (int nI = 0; nI < size; nI++) {

				String groupCode = AxisMainManager.getSubByteToString(data, pointer, TR_LENGTH_GROUP_CODE);
				pointer += TR_LENGTH_GROUP_CODE;
				String cnt = AxisMainManager.getSubByteToString(data, pointer, TR_LENGTH_GROUP_CNT);
				pointer += TR_LENGTH_GROUP_CNT;
				String groupName = AxisMainManager.getSubByteToString(data, pointer, TR_LENGTH_GROUP_NAME);
				pointer += TR_LENGTH_GROUP_NAME;

				GroupInfo groupInfo = new GroupInfo(groupCode, groupName, cnt);
				m_groupList.add(groupInfo);
			}

			m_arrGroup = new String[m_groupList.size()];
			for (int nI = 0; nI < m_groupList.size(); nI++) {

				m_arrGroup[nI] = m_groupList.get(nI).m_sGroupName + "(" + m_groupList.get(nI).m_sCnt + ")";
			}
		}

		// Every reply, whatever its status, selects index 0, so reloading the groups always
		// returns to the first group and loads its stocks.
		Message msg = new Message();
		msg.what = MESSAGE_ON_SELECT_GROUP;
		msg.arg1 = 0;
		m_handler.sendMessage( msg );
	}

	/**
	 * The label always stays visible, and the button is hidden when there are no groups to choose
	 * from.
	 */
	private void setGroupNameOnButton() {

		if( m_groupList.size() > 0 ) {
			m_lbGroup.lu_setvisible(true);
			m_btnGroup.lu_setvisible(true);
			String sName = m_groupList.get( m_currentGroupIdx ).m_sGroupName;

			m_btnGroup.reload();
			m_btnGroup.lu_settext( sName );
		} else {

			m_lbGroup.lu_setvisible(true);
			m_btnGroup.lu_setvisible(false);
		}
	}

	/**
	 * The history is fetched only while the cached list is empty, so later visits reuse the first
	 * list obtained.
	 */
	private void refreshRecentViewed( boolean isShowAll ) {

		m_showType = 1;
		if( m_viewedList.size() == 0 ) {

			m_viewedList = m_mainInterface.getCodeHistoryList().getHistroyList();
		}

		requestRecentlyViewedList();
	}

	private void refreshTopViewed( boolean isShowAll ) {

		requestTopViewedList();
	}

	/**
	 * Clears first so the strip empties before the request, e.g. gainers send sort "3" and order
	 * "1".
	 */
	private void refreshTopSortStockList(TR_TOP_GAIN_SORT sort, TR_TOP_GAIN_IN_ORDER inOrder) {

		m_stockList.clear();
		setSubData();
		requestTopSortStockList(sort.ordinal(), inOrder.ordinal() );
	}

	private void refreshTopContributionVnIdx(boolean increase) {

		m_stockList.clear();
		setSubData();
		requestTopContributionList( increase );
	}

	/**
	 * The body is a blank 12-character code field followed by m_marketID in a 4-character field.
	 */
	private void requestTopViewedList() {

		m_stockList.clear();
		setSubData();
		String sData = "";
		sData += (ObjectUtils.convertStringToNString("", TR_LENGTH_RTS_CODE, true ));
		sData += (ObjectUtils.convertStringToNString( m_marketID, 4, true ));
		AxisMainManager.requestTR(m_formInterface, TR_KEY_TOP_VIEWED_LIST, TR_NAME_TOP_VIEWED_LIST, sData.getBytes(), 0);
	}

	/**
	 * The body is 1 character each for market, sort and order, then a blank 12-character code
	 * field, 15 in all.
	 */
	private void requestTopSortStockList(int nSort, int nInOrder) {

		String sData = "";
		sData += (ObjectUtils.convertStringToNString( m_marketID, 1, true ));
		sData += (ObjectUtils.convertStringToNString( String.valueOf(nSort), 1, true ));
		sData += (ObjectUtils.convertStringToNString( String.valueOf(nInOrder), 1, true ));
		sData += (ObjectUtils.convertStringToNString( "", TR_LENGTH_RTS_CODE, true ));
		AxisMainManager.requestTR(m_formInterface, TR_KEY_TOP_GAIN, TR_NAME_TOP_GAIN, sData.getBytes(), 0);
	}

	/**
	 * The body is three blank fields of 1, 10 and 4 characters, then "1" for rising or "2" for
	 * falling contributors.
	 */
	private void requestTopContributionList(boolean increase) {

		String sData = "";
		sData += (ObjectUtils.convertStringToNString("", 1, true ));
		sData += (ObjectUtils.convertStringToNString("", 10, true ));
		sData += (ObjectUtils.convertStringToNString( "", 4, true ));
		sData += (ObjectUtils.convertStringToNString( String.valueOf(increase ? 1 : 2), 1, true ));
		AxisMainManager.requestTR(m_formInterface, TR_KEY_TOP_CONTR_INDEX, TR_NAME_TOP_CONTR_INDEX, sData.getBytes(), 0);
	}

	/**
	 * The body is the history count in 4 characters, then HISTORY_LIST_MAX_COUNT slots of 12
	 * characters; slots past the history's size are sent blank so the length stays fixed.
	 */
	private void requestRecentlyViewedList() {

		m_stockList.clear();
		setSubData();
		String sData = "";
		sData += (ObjectUtils.convertStringToNString( String.valueOf(m_viewedList.size()), 4, true ));
		for( int nI = 0; nI < CodeHistoryList.HISTORY_LIST_MAX_COUNT; nI ++ )
		{
			if( nI >= m_viewedList.size() )
			{
				sData += (ObjectUtils.convertStringToNString( "", TR_LENGTH_RTS_CODE, true ));
			}
			else
			{
				sData += (ObjectUtils.convertStringToNString( m_viewedList.get(nI), TR_LENGTH_RTS_CODE, true ));
			}
		}

		AxisMainManager.requestTR(m_formInterface, TR_KEY_RECENTLY_VIEWED_LIST, TR_NAME_RECENTLY_VIEWED_LIST, sData.getBytes(), 0);
	}

	/**
	 * With groups cached and no show-all request, it reposts the current group so only its stocks
	 * reload; otherwise it fetches the group list, which then selects index 0.
	 */
	private void refreshWatchList(boolean isShowAll) {

		m_showType = 0;
		if( m_groupList.size() != 0 && !isShowAll ) {

			Message msg = new Message();
			msg.what = MESSAGE_ON_SELECT_GROUP;
			msg.arg1 = m_currentGroupIdx;
			m_handler.sendMessage(msg);
		}
		else {

			requestGroupListTR();
		}
	}

	/**
	 * Uses the logged-in member ID, or the saved value when that is null or blank, and keeps the
	 * padded result in m_sUserID for requestStockListTR.
	 */
	private void requestGroupListTR() {

		// sData = USER ID(16) + Market Classify(1): Q(all)
		final String sCurMemberID = axLogin.sharedService().lu_getmemberid();
		final String sSaveID = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue("SAVE_KEY", "", "SAVE_ACNT");
		if (sCurMemberID == null || sCurMemberID.trim().equals(""))
			m_sUserID = sSaveID;
		else
			m_sUserID = sCurMemberID;
		m_sUserID = ObjectUtils.convertStringToNString( m_sUserID, 16, true );

		String sData = m_sUserID + "Q";
		AxisMainManager.requestTR(m_formInterface, TR_KEY_GROUP_LIST, TR_NAME_GROUP_LIST, sData.getBytes(), 0);
	}
}
