/*
 * Feeds MainMenuInfo entries into a list as MainMenuRow views. The ArrayAdapter base gets no
 * items, so the count and the rows come from the held list, and rows are reused through
 * convertView.
 */
package axis.custom.allmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MainMenuListAdapter extends ArrayAdapter
{
	private Context 	   		   m_context    = null ;
	private ArrayList<MainMenuInfo> m_arrGroup   = null ;


	public MainMenuListAdapter( Context context, int textViewResourceId, ArrayList<MainMenuInfo> arrData )
	{
		super( context, textViewResourceId ) ;

		m_context = context ;
		m_arrGroup = arrData ;
	}


	@Override
	public int getCount()
	{
		return m_arrGroup.size() ;
	}


	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		if( convertView == null )
			convertView = new MainMenuRow( m_context ) ;

		( ( MainMenuRow )convertView ).setData( m_arrGroup.get( position ) ) ;
		return convertView ;
	}


	@Override
	public Object getItem( int position )
	{
		return null ;
	}
}
