/*
 * Shows each CodeInfo entry as an AxCodeSelectRowView. Each row is built with the form interface
 * and filled with the entry's code and name. getItem returns null, so rows are filled from
 * m_searchedList directly.
 */
package axis.custom.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import axis.common.AxisColor;
import axis.custom.define.AxisFormInterface;

import com.elvafen.code.CodeInfo;

import java.util.ArrayList;

public class AxCodeSelectListAdapter extends ArrayAdapter {

	public final int FONT_COLOR_HIGHLIGHT = (int) AxisColor.getColor(80);

    private Context m_context = null;
	private AxisFormInterface m_formInterface = null;
	private ArrayList<CodeInfo> m_searchedList = null;

	public AxCodeSelectListAdapter(Context context, int rs, ArrayList<CodeInfo> arrData, AxisFormInterface formInterface) {
		super(context, rs);
		this.m_context = context;
		this.m_searchedList = arrData;
		this.m_formInterface = formInterface;
	}

	@Override
	public int getCount() {
		return m_searchedList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is and cast without a check, so m_formInterface is passed
		// only when a row is first built.
		if(convertView == null){
			convertView = new AxCodeSelectRowView(m_context, m_formInterface);
		}

		((AxCodeSelectRowView) convertView).setData(m_searchedList.get(position).strCode, m_searchedList.get(position).strCodeName);

		return convertView;
	}

}
