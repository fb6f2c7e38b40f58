/*
 * Adapts a copied list of CodeInfo to a ListView with three kinds of row, chosen by strCode. "0"
 * is a section header label. "1" is a "more" button whose tap calls runScript("onShowMore", "") on
 * the form interface. Any other code becomes an AxCodeSelectRowViewNew filled with the code and
 * name. Header and button rows are built fresh on every call, and only code rows reuse a recycled
 * view of the right class. setArrayData replaces the copy but does not notify the list itself.
 */
package axis.custom.search;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;

import com.elvafen.code.CodeInfo;

import java.util.ArrayList;

public class AxCodeSelectListAdapterNew extends ArrayAdapter {

	public static final Typeface TYPEFACE_HEADER = AxisFont.getInstance().getFont("Noto Sans JP", Typeface.NORMAL, 0);

	private static final int ITEM_HEADER_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(360);
	private static final int ITEM_HEADER_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(35);
	private static final int HEADER_TEXT_PADDING = (int) AxisLayout.sharedLayout().convertToWidth(10);

	public final int HEADER_FONT_COLOR = (int) AxisColor.getColor(238);
	public final int HEADER_BACK_COLOR = (int) AxisColor.getColor(236);

	public final int MORE_FONT_COLOR = (int) AxisColor.getColor(240);
	public final int MORE_BACK_COLOR = (int) AxisColor.getColor(1);

    private Context m_context = null;
	private AxisFormInterface m_formInterface = null;

	/**
	 * Holds a shallow copy of the caller's list. The CodeInfo objects are shared, but adding to or
	 * removing from the caller's list later does not change this adapter's count.
	 */
	public ArrayList<CodeInfo> m_searchedList = null;

	public AxCodeSelectListAdapterNew(Context context, int rs, ArrayList<CodeInfo> arrData, AxisFormInterface formInterface) {
		super(context, rs);
		this.m_context = context;
		// The clone keeps the count and positions stable if the caller changes its own list.
		this.m_searchedList = (ArrayList<CodeInfo>) arrData.clone();
		this.m_formInterface = formInterface;
	}

	public void setArrayData(ArrayList<CodeInfo> arrData) {
		// If the argument is this adapter's own m_searchedList, it is cleared before being cloned
		// and the result is empty.
		m_searchedList.clear();
		// Callers must call notifyDataSetChanged afterwards for the ListView to show the new
		// entries.
		m_searchedList = (ArrayList<CodeInfo>) arrData.clone();
	}

	@Override
	public int getCount() {
		return m_searchedList.size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads entries from m_searchedList directly, so nothing here depends on getItem.
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A "0" code marks a header whose strCodeName is the label text; convertView is ignored
		// and a new layout is built.
		if (m_searchedList.get(position).strCode.equals("0")) {
			FrameLayout layout = new FrameLayout(m_context);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ITEM_HEADER_HEIGHT));

			TextView headerTextView = new TextView(m_context);
			headerTextView.setLayoutParams(new FrameLayout.LayoutParams(ITEM_HEADER_WIDTH, ITEM_HEADER_HEIGHT));

			headerTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			headerTextView.setIncludeFontPadding(false);
			headerTextView.setTextColor(HEADER_FONT_COLOR);
			headerTextView.setPadding(HEADER_TEXT_PADDING,0,0,0);
			headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(12));
			headerTextView.setTypeface(TYPEFACE_HEADER, Typeface.NORMAL);
			headerTextView.setBackgroundColor(HEADER_BACK_COLOR);
			headerTextView.setText(m_searchedList.get(position).strCodeName);

			layout.addView(headerTextView);

			convertView = layout;
		} else if (m_searchedList.get(position).strCode.equals("1")) {
			// A "1" code marks the "more" entry, whose strCodeName becomes the button label.
			FrameLayout layout = new FrameLayout(m_context);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ITEM_HEADER_HEIGHT));

			Button headerButton = new Button(m_context);
			headerButton.setLayoutParams(new FrameLayout.LayoutParams(ITEM_HEADER_WIDTH, ITEM_HEADER_HEIGHT));

			headerButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			headerButton.setTextColor(MORE_FONT_COLOR);
			headerButton.setPadding(HEADER_TEXT_PADDING,0,0,0);
			headerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(12));
			headerButton.setTypeface(TYPEFACE_HEADER, Typeface.NORMAL);
			headerButton.setBackgroundColor(MORE_BACK_COLOR);
			headerButton.setText(m_searchedList.get(position).strCodeName);
			headerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The form is told to show more results with an empty parameter; which entries
					// are added is decided by the form, not here.
					m_formInterface.m_FormInterface.runScript("onShowMore", "");
				}
			});

			layout.addView(headerButton);

			convertView = layout;
		} else {
			// Only a recycled AxCodeSelectRowViewNew is reused; header and button FrameLayouts
			// passed back as convertView are replaced.
			if (convertView == null || !(convertView instanceof AxCodeSelectRowViewNew)) {
				convertView = new AxCodeSelectRowViewNew(m_context, m_formInterface);
			}

			((AxCodeSelectRowViewNew) convertView).setData(m_searchedList.get(position).strCode, m_searchedList.get(position).strCodeName);
		}

		return convertView;
	}

}
