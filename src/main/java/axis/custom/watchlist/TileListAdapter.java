/*
 * Lays a flat list of StockInfo out as ListView rows, each holding TileRowView.COUNT_TILE_IN_ROW
 * tiles. getCount derives the row count and the size of the last row and stores both in fields.
 * getView reads those fields to decide how many stocks to copy into the row's array, so it relies
 * on getCount having run after the latest updateData. Every new row view is kept in m_viewList so
 * that free() can release it.
 */
package axis.custom.watchlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import axis.custom.define.AxisFormInterface;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;

public class TileListAdapter extends ArrayAdapter
{
	private Context 			m_context 			= null;
	private ArrayList<StockInfo> m_arrStock 		= null;
	private AxisFormInterface	m_formInterface	= null;
	private MainInterface.piAxisMain 	m_mainInterface	= null;
	private int					m_nRowCnt		= 0;
	private int					m_nLastTileCnt	= 0;

	private ArrayList<TileRowView> 		m_viewList		= null;

	public TileListAdapter( Context context, int nResID, ArrayList<StockInfo> arrStock, AxisFormInterface formInterface){
		super( context, nResID);
		
		this.m_context = context;
		this.m_arrStock = arrStock;
		this.m_formInterface = formInterface;
		
		m_mainInterface = MainActivity.getMainInterface( );
		m_viewList		= new	ArrayList<TileRowView> ( ) ;
	}
	
	@Override
	public int getCount( ) {

		// With 3 per row, 7 stocks give nMod 1 and nRow 2, so there are 3 rows and the last holds
		// 1 tile. 6 stocks give 2 full rows, and 0 stocks give 0 rows.
		int nMod = m_arrStock.size( ) % TileRowView.COUNT_TILE_IN_ROW;		// 나머지 개수
		int nRow = m_arrStock.size( ) / TileRowView.COUNT_TILE_IN_ROW;

		if( nMod == 0){

			m_nLastTileCnt = TileRowView.COUNT_TILE_IN_ROW;
			m_nRowCnt = nRow;
		}else {
			m_nRowCnt = nRow + 1;
			m_nLastTileCnt = nMod;
		}

		return 	m_nRowCnt;
	}

	@Override
	public  Object getItem (int nPos){
		return	null;
	}
	
	@Override
	public  View getView( int nPos, View convertView, ViewGroup vgParent ) {

		TileRowView		view = null;

		if ( convertView == null ) {

			view = new TileRowView( m_context, m_formInterface );

			m_viewList.add( view);

		}else{

			view = (TileRowView)convertView;
		}
		// Slots left unfilled stay null, and TileRowView treats a null slot as an empty place in
		// the row.
		StockInfo[] tileInfo = new StockInfo[TileRowView.COUNT_TILE_IN_ROW];

		if( nPos == ( m_nRowCnt-1)){

			for( int ii=0; ii < m_nLastTileCnt; ii++){

				tileInfo[ii] = m_arrStock.get( nPos*TileRowView.COUNT_TILE_IN_ROW + ii);
			}
		}else {
			for (int ii = 0; ii < TileRowView.COUNT_TILE_IN_ROW; ii++) {

				tileInfo[ii] = m_arrStock.get(nPos * TileRowView.COUNT_TILE_IN_ROW + ii);
			}
		}
		view.setData(tileInfo);

		return view;
	}

	public void updateData( ArrayList<StockInfo> arrStock){

        m_arrStock = arrStock;
        notifyDataSetChanged();
    }

	public void	free( ) {
		
		for( int ii=0; ii < m_viewList.size( ); ii++){
			m_viewList.get(ii).free( );
		}
	}
}
