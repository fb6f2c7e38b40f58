/*
 * Mirrors the rows of a form grid into a list of StockInfo entries shown as tiles, and keeps each
 * tile's price, change and rate current from real-time pushes. The constructor registers this
 * object as the form listener, looks up the grid and list views, and binds an adapter to one
 * shared list. A refreshTileList method message rebuilds that list from the grid, and push
 * messages update matching entries in place. Both post MESSAGE_UPDATE_LIST to the handler, which
 * passes the list to the adapter; a form-close message frees the adapter.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.watchlist.StockInfo;
import axis.custom.watchlist.TileListAdapter;
import axis.form.customs.AxListView;
import axis.form.objects.axGridEx;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;

public class AxWatchList implements piAxisFormListener
{
	//	상수
	//
	private final static int MESSAGE_UPDATE_LIST    = 1 ;

	/**
	 * Compared with the method name carried by a run-method message; any other name is ignored.
	 */
	private final String MTD_NAME_REFRESH_TILE_LIST = "refreshTileList" ;

	/**
	 * Column indexes into the gxList grid that getStockList reads for each row: the code sits in
	 * column 6, and columns 1 to 5 supply the other StockInfo values.
	 */
	private final int COLUMN_INDEX_RCODE         = 6 ;
	private final int COLUMN_INDEX_STOCK_SYMBOL  = 1 ;
	private final int COLUMN_INDEX_CURRENT_PRICE = 2 ;
	private final int COLUMN_INDEX_DIFF          = 3 ;
	private final int COLUMN_INDEX_RATE          = 4 ;
	private final int COLUMN_INDEX_VOLUME        = 5 ;

    private final static String OBJNAME_GRIDEX_LIST = "gxList" ;
    private final static String OBJNAME_CUSTOM_LIST = "ctList" ;


	//	멤버 변수
	//
	private Context        m_context       = null ;
    private AxisFormInterface m_formInterface = null ;
    private MainInterface.piAxisMain m_mainInterface = null ;

    private axGridEx       m_gxList        = null ;

    private AxListView     m_tileListView  = null ;
    private TileListAdapter m_tileAdapter   = null ;
    private ArrayList<StockInfo> m_arrStock = null ;


    //	멤버 함수 : 외부 인터페이스
	//
    public AxWatchList( Context context, AxisFormInterface pInterface )
    {
    	m_context       = context ;
        m_formInterface = pInterface ;
        m_mainInterface = MainActivity.getMainInterface() ;

        // Order matters: the listener is set first, then getFormObjects fills m_tileListView,
        // which initialize needs to attach the adapter. m_handler already exists here because
        // field initializers run before the constructor body.
        setFormListeners() ;
        getFormObjects() ;
        initialize() ;
    }


    //	HELP : 폼 객체를 얻는다.
    //
    private void getFormObjects()
    {
    	m_gxList = ( axGridEx )m_formInterface.m_FormInterface.getObject( OBJNAME_GRIDEX_LIST ) ;

        m_tileListView  = ( AxListView )m_formInterface.m_FormInterface.getObject( OBJNAME_CUSTOM_LIST ) ;

        // Removes dividers and adds top and bottom padding of 10, converted through AxisLayout.
        m_tileListView.setDividerHeight( 0 ) ;
        m_tileListView.lu_setPadding( 0
        							, ( int )AxisLayout.sharedLayout().convertToHeight( 10 )
        							, 0
        							, ( int )AxisLayout.sharedLayout().convertToHeight( 10 ) ) ;
    }

    
    //	HELP : 컨트롤에 Listener를 설정한다.
    //
    private void setFormListeners()
    {
    	// onRecv receives messages only after this object is set as the listener and the
    	// run-method and push listeners are switched on.
    	m_formInterface.m_Listener = this ;
    	m_formInterface.setListener( "RUNMETHOD_LISTENER" ) ;
    	m_formInterface.setListener( "PUSH_LISTENER" ) ;
    }

 
    //	HELP : 객체를 초기화한다.
    //
    private void initialize()
    {
    	//	종목 리스트를 만들고, 타일 리스트를 생성한다.
    	//
        m_arrStock   = new ArrayList<StockInfo>() ;
        // The adapter gets this same list instance, which getStockList and dispatchPushData later
        // change in place.
        m_tileAdapter = new TileListAdapter( m_context, 0, m_arrStock, m_formInterface ) ;
        m_tileListView.lu_setAdapter( m_tileAdapter ) ;
    }

    
    //	HELP : 외부로부터 새로운 메시지들을 받는다.
    //
    @Override
	public void onRecv( int cMsg, Message msg )
    {
    	switch( cMsg )
    	{
    	//	Method 실행 메시지
    	//
    	case 4:
		    // m_obj[0] holds the method name, and only refreshTileList triggers any work.
		    AxisEvents.evArgs e = ( AxisEvents.evArgs )msg.obj ;
		    String sContents  = ( String )e.m_obj[ 0 ] ;
		    String sParameter = ( String )e.m_obj[ 1 ] ;
		    
		    if( sContents.equals( MTD_NAME_REFRESH_TILE_LIST ) )
		    	refreshTileList() ;
		    break ;

		//	real-time message: the tiles of its code follow it
		//
		case 2:
		    // The whole m_obj array is passed on: index 0 holds the code and index 2 holds the
		    // AxisPush.
		    dispatchPushData( ( ( AxisEvents.evArgs )msg.obj ).m_obj ) ;
		    break ;

		//	폼을 종료하는 경우
        //
        case 5:
        	if( m_tileAdapter != null )
        		m_tileAdapter.free() ;
        	break ;
    	}
    }


    //	HELP : 타일뷰를 새로 고친다.
    //	
    private void refreshTileList()
    {
        //	[1] 화면의 종목 리스트를 구한다
        //
        getStockList() ;

        //	[2] 다른 쓰레드의 요청을 받아, 타일 리스트를 업데이트한다.
        //
        m_handler.sendEmptyMessage( MESSAGE_UPDATE_LIST ) ;
    }


    //	HELP : 화면의 종목 리스트를 구한다.
    //
    private void getStockList()
    {
        // The list is rebuilt from scratch on each call, so rows dropped from the grid leave the
        // tiles, and pushes can then match only codes still in the grid.
        m_arrStock.clear() ;
        String rcode ;
        String stockSymbol ;
        String currentPrice ;
        String diff ;
        String rate ;
        String volume ;
        StockInfo stockInfo = null ;

        // Rows are read from 1 up to lu_getrows inclusive, so 3 rows reads rows 1, 2 and 3, and 0
        // rows leaves the list empty.
        for( long row=1 ; row<=m_gxList.lu_getrows() ; row++ )
        {
            rcode        = m_gxList.lu_getGridData( row, COLUMN_INDEX_RCODE ) ;
        	stockSymbol  = m_gxList.lu_getGridData( row, COLUMN_INDEX_STOCK_SYMBOL ) ;
            currentPrice = m_gxList.lu_getGridData( row, COLUMN_INDEX_CURRENT_PRICE ) ;
            diff         = m_gxList.lu_getGridData( row, COLUMN_INDEX_DIFF ) ;
            rate         = m_gxList.lu_getGridData( row, COLUMN_INDEX_RATE ) ;
            volume       = m_gxList.lu_getGridData( row, COLUMN_INDEX_VOLUME ) ;

            // The third argument is null, and the price, change and rate start as the grid's text
            // until a push replaces them.
            stockInfo = new StockInfo( rcode, stockSymbol, null, currentPrice, diff, rate, volume ) ;
            m_arrStock.add( stockInfo ) ;
        }
    }


    //	HELP : an 'A' push's price, change and rate (23, 24, 33) go to the tiles of its code.
    //
    private void dispatchPushData( Object[] args )
    {
        String rcode = ( String )args[ 0 ] ;
        AxisPush push = ( AxisPush )args[ 2 ] ;
        if( !"A".equals( push.getData( 0 ) ) )
            return ;

        // The incoming code is trimmed before it is compared. Every entry that matches is updated
        // and posts its own refresh, so two tiles sharing a code produce two messages.
        for( StockInfo stock : m_arrStock )
        {
            if( rcode.trim().equals( stock.m_rcode ) )
            {
                stock.m_price = push.getData( 23 ) ;
                stock.m_diff  = push.getData( 24 ) ;
                stock.m_rate  = push.getData( 33 ) ;
                m_handler.sendEmptyMessage( MESSAGE_UPDATE_LIST ) ;
            }
        }
    }


    //	HELP : 다른 쓰레드의 요청을 받아, 타일 리스트를 업데이트한다.
    //
    private Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage( final Message msg )
        {
            switch( msg.what )
            {
            case MESSAGE_UPDATE_LIST:
                // Passes the whole shared list, whatever change triggered the message.
                m_tileAdapter.updateData( m_arrStock ) ;
                break ;
            }
        }
    } ;
}
