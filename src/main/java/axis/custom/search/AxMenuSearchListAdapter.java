/*
 * Feeds menu search results into a list as form-backed ListViewItem rows. getView takes
 * convertView when given. Otherwise it reuses the first pooled row flagged unused, or creates one
 * from the form name and size set by setListViewItem and adds it to the pool. It then fills name,
 * category and code and triggers "dec_setData" with the search string. updateDataSet swaps the
 * results and search strings and redraws. free releases every pooled row, and setSpanColor colors
 * the matched part of a string.
 */
package axis.custom.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import axis.common.AxisColor;
import axis.custom.define.AxisFormInterface;
import axis.form.customs.listview.ListViewItem;

import com.elvafen.main.MainActivity;
import com.elvafen.menu.MenuInfo;

import java.util.ArrayList;

/**
 * 리스트 데이터와 리스트 뷰를 연결하는 아답터 클래스
 *
 */

public class AxMenuSearchListAdapter extends ArrayAdapter
{

	private Context m_context = null;
    /**
     * Pool of every row this adapter created; getView reuses entries from it and free walks it.
     */
    private ArrayList<ListViewItem> m_viewList = null;
    
    private ArrayList<MenuInfo> m_searchedList = null;
    
    /**
     * Form name and row size for new rows; setListViewItem must set them before the first getView.
     */
    String m_viewName = "";
    int m_viewWidth = 0;
    int m_viewHeight = 0;
	
    private String m_searchStr = null;
    private String m_sLowerStr = null;
    
    private AxisFormInterface m_formInterface = null;
    
    public static final int FONT_COLOR_HIGHLIGHT = (int)AxisColor.getColor(3);
    
    public AxMenuSearchListAdapter(Context context, int resource, ArrayList<MenuInfo> arrData, String strSearch, String strLower){
    	super(context, resource, arrData);
    	m_context = context;
    	m_searchedList = arrData;
    	m_searchStr = strSearch;
    	m_sLowerStr = strLower;
    }
    
    /**
     * getView needs this constructor, since only it sets the form interface and creates the row
     * pool.
     */
    public AxMenuSearchListAdapter(Context context, int resource, ArrayList<MenuInfo> arrData, String strSearch, String strLower, AxisFormInterface pInterface){
    	super(context, resource, arrData);
    	m_context = context;
    	m_searchedList = arrData;
    	m_searchStr = strSearch;
    	m_sLowerStr = strLower;
    	m_formInterface = pInterface;
    	
    	m_viewList = new ArrayList<ListViewItem>();
    }
    
    public void setListViewItem(String formName, int width, int height){
    	m_viewName = formName;
    	m_viewWidth = width;
    	m_viewHeight = height;
    }
    
    public void updateDataSet(ArrayList<MenuInfo> arrData, String strSearch, String strLower)
    {
    	m_searchedList = arrData;
    	m_searchStr = strSearch;
    	m_sLowerStr = strLower;
    	// Both search strings are replaced together so highlighting matches the new results.
    	notifyDataSetChanged();
    }
    
    
    public int getCount() 
    {
    	return m_searchedList.size();
    }

    public Object getItem(int position) 
    {
        return null;
    }


    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ListViewItem myView = (ListViewItem) convertView;
        if(null == myView){
        	myView = null;
        	// Reuse a released item view before creating a new one
        	for(int i=0; i<m_viewList.size(); i++)
        	{
        		if(m_viewList.get(i).m_isUnusedView == true)
        		{
        			myView = m_viewList.get(i);
        			break;
        		}
        	}
        	
        	if(myView == null){
        		myView = new ListViewItem(m_context, m_formInterface.m_FormInterface, m_viewName, m_viewWidth, m_viewHeight);
     		    
        		myView.getFormObjects(3);
     		m_viewList.add(myView);
        	}
        }
        
        // Marks the row as in use, so a later scan of the pool does not hand it out twice.
        if(myView.m_isUnusedView == true)
        	myView.m_isUnusedView = false;
        
        // Slots 0 to 2 take name, category and code, in the order the row's objects were read by
        // getFormObjects(3).
        myView.setData(m_searchedList.get(position).name,0);			//menu name
        myView.setData(m_searchedList.get(position).category,1);		//menu category
        myView.setData(m_searchedList.get(position).index,2);			//menu Code
        
        MainActivity.getMainInterface().trigger(myView.nSubViewKey, "dec_setData", m_searchStr);

        return myView;
     }
    
    public void free()
    {
    	for(int i=0; i<m_viewList.size(); i++){
    		m_viewList.get(i).free();
    	}
    }

    public SpannableString setSpanColor(String originStr)
	{
		// The lowercased text is searched for m_searchStr, then for m_sLowerStr. For "Stock Order"
		// with "order", the match starts at 6 and the span covers 6 to 11.
		int nStart = originStr.toLowerCase().indexOf(m_searchStr);
		if(nStart == -1)
		{
			nStart = originStr.toLowerCase().indexOf(m_sLowerStr);
		}
		
		SpannableString sBuilder = new SpannableString(originStr);
		// No match leaves the text uncolored.
		if(nStart >= 0)
			sBuilder.setSpan(new ForegroundColorSpan(FONT_COLOR_HIGHLIGHT), nStart, nStart+m_searchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sBuilder;
	}
     
}
