/*
 * Lists the SubMenuInfo entries of a position-keyed map, followed by one extra blank row. The
 * blank row's height is the list height minus the summed heights of the last group's rows, meaning
 * positions from that group's m_firstIndex to the final map position, measured as getView renders
 * them. updateData swaps in new data and drops the cached blank view so that it is rebuilt with a
 * fresh height.
 */
package axis.custom.allmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SubMenuListAdapter extends ArrayAdapter{

	private Context m_context = null;
	private ArrayList<MainMenuInfo> m_arrGroup = null;
	private HashMap<Integer, SubMenuInfo> m_hMenu = null;
	/**
	 * Position range of the last group; m_fLastHeight sums the heights of its rows as they are
	 * rendered.
	 */
	private int m_nFirstOfLast = 0;
	private int m_nLastOfLast = 0;
	private float m_fLastHeight = 0f;
	private FrameLayout m_lastBlankView = null;

	public SubMenuListAdapter(Context context, int textViewResourceId,
			ArrayList<MainMenuInfo> arrGroup,
			HashMap<Integer, SubMenuInfo> hMenu) {
		super(context, textViewResourceId);

		m_context = context;
		m_arrGroup = arrGroup;
		m_hMenu = hMenu;

		// With an empty arrGroup only the blank row is listed.
		if (!arrGroup.isEmpty()) {
			MainMenuInfo last = arrGroup.get(arrGroup.size() - 1);
			m_nFirstOfLast = last.m_firstIndex;
		}
		m_nLastOfLast = m_hMenu.size() - 1;
	}

	@Override
	public int getCount() {
		// One more than the map size, because the final position is the blank row.
		return m_hMenu.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position == m_hMenu.size())
		{
			// The blank row is built once and cached, so its height is fixed when it is created.
			if(m_lastBlankView == null)
			{
				m_lastBlankView = new FrameLayout(m_context);
				// Example: a list 800 px tall whose last-group rows summed to 300 px gets a 500 px
				// blank row.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, parent.getHeight() - (int)m_fLastHeight);
				m_lastBlankView.setLayoutParams(lp);
			}

			return m_lastBlankView;
		}

		if (convertView == null || !(convertView instanceof SubMenuRow)) {

			// Creating a new row also clears the cached blank row, so the next time the blank
			// position is shown it is rebuilt with the height measured by then.
			m_lastBlankView = null;
			convertView = new SubMenuRow(m_context);
		}

		SubMenuRow row = (SubMenuRow) convertView;
		row.setData(m_hMenu.get(position));

		// The sum grows only while rendered rows fall inside the last group, and any other
		// position resets it to zero; a row that has not yet been laid out reports a height of 0.
		if(position >= m_nFirstOfLast && position <= m_nLastOfLast)
			m_fLastHeight += row.getHeight();
		else
			m_fLastHeight = 0;

		return convertView;
	}

	public void updateData(ArrayList<MainMenuInfo> arrGroup,
			HashMap<Integer, SubMenuInfo> hMenu) {
		m_arrGroup = arrGroup;
		m_hMenu = hMenu;

		if (!arrGroup.isEmpty()) {
			MainMenuInfo last = arrGroup.get(arrGroup.size() - 1);
			m_nFirstOfLast = last.m_firstIndex;
		}
		m_nLastOfLast = m_hMenu.size() - 1;
		m_lastBlankView = null;

		// Makes the list call getCount and getView again with the new map.
		notifyDataSetChanged();
	}
}
