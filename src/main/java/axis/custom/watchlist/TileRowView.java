/*
 * Shows up to COUNT_TILE_IN_ROW TileView tiles side by side as one ListView row. setData first
 * rebuilds the children through setView, then hands each non-null stock to its tile. The array
 * passed in must have exactly COUNT_TILE_IN_ROW entries, because setView reads three slots and
 * setData indexes m_tileViews by the array length.
 */
package axis.custom.watchlist;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import axis.custom.define.AxisFormInterface;

public class TileRowView extends LinearLayout
{
	public static final int					COUNT_TILE_IN_ROW		= 3;

	private TileView[] 						m_tileViews		= new TileView[3];
	private Context 						m_context 		= null;
	private AxisFormInterface 				m_formInterface = null;
	
	public TileRowView(Context context, AxisFormInterface formInterface ) {
		super(context);
		
		m_context = context;
		m_formInterface = formInterface;

		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		setOrientation( LinearLayout.HORIZONTAL);
		setLayoutParams( param);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void	setData( StockInfo stockInfo[] ) {

		setView(stockInfo);

		for( int ii=0; ii < stockInfo.length; ii++){

			if( m_tileViews[ii] != null) {
				m_tileViews[ii].setData(stockInfo[ii]);
			}
		}
	}
	private void	setView( StockInfo stockInfo[] ) {

		removeAllViews();

		for( int ii=0; ii < COUNT_TILE_IN_ROW; ii++){

			// A null slot frees its tile and drops it, so a shorter last row does not keep stale
			// tiles.
			if( stockInfo[ii] == null) {
				if( m_tileViews[ii] != null) {
					m_tileViews[ii].free();
					m_tileViews[ii] = null;
				}
			}else{
				if( m_tileViews[ii] == null){

					m_tileViews[ii] = new TileView( m_context, m_formInterface.m_FormInterface);
				}
				addView( m_tileViews[ii]);
			}
		}
	}
	
	public void	free( ){

		for( int ii=0; ii < m_tileViews.length; ii++){

			if( m_tileViews[ii] != null) {
				m_tileViews[ii].free( );
			}

		}
	}
}
