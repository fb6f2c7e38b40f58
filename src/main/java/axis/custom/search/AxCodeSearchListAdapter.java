/*
 * Supplies CodeInfo search results to a ListView. Entries whose code is "0" become section header
 * labels, and all other entries become AxCodeSearchRowView rows. Each row shows its code, name and
 * margin text, and setSpanColor colours the first match of the search text in each one. A tap on a
 * row's star calls runScript("onClickStar", code) through the form interface. updateDataSet swaps
 * in a new list and new search strings, then asks the list to redraw.
 */
package axis.custom.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;

import com.elvafen.code.CodeInfo;

import java.util.ArrayList;

public class AxCodeSearchListAdapter extends ArrayAdapter {

	/**
	 * Colour used by setSpanColor for the matched part of a text.
	 */
	public static final int FONT_COLOR_HIGHLIGHT = (int) AxisColor.getColor(241);

	public static final int HEADER_FONT_COLOR = (int) AxisColor.getColor(237);
	public static final int HEADER_BACK_COLOR = (int) AxisColor.getColor(203);
	private static final int ITEM_HEADER_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(360);
	private static final int ITEM_HEADER_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(42);
	private static final int HEADER_TEXT_PADDING = (int) AxisLayout.sharedLayout().convertToWidth(16);
	public static final Typeface TYPEFACE_HEADER = AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, 0);

    private Context m_context = null;
	private ArrayList<CodeInfo> m_searchedList = null;

    /**
     * When positive, the row at exactly this position has its divider hidden; 0 hides none.
     */
    private int m_historySize = 0;

	/**
	 * setSpanColor searches for this first and for m_sLowerStr only if this is not found, and the
	 * highlight length always comes from this string.
	 */
	private String m_searchStr = null;
	private String m_sLowerStr = null;

	private AxisFormInterface m_formInterface = null;

	public AxCodeSearchListAdapter(Context context, int rs, ArrayList<CodeInfo> arrData, String strSearch, String strLower) {
		super(context, rs);
		this.m_context = context;
		this.m_searchedList = arrData;

		this.m_searchStr = strSearch;
		this.m_sLowerStr = strLower;
	}

	/**
	 * Star taps go through m_formInterface, so a list whose stars are tapped needs this
	 * constructor; the other one leaves m_formInterface null.
	 */
	public AxCodeSearchListAdapter(Context context, int rs, ArrayList<CodeInfo> arrData, String strSearch, String strLower, AxisFormInterface formInterface) {
		super(context, rs);
		this.m_context = context;
		this.m_searchedList = arrData;

		this.m_searchStr = strSearch;
		this.m_sLowerStr = strLower;

		this.m_formInterface = formInterface;
	}

    public void setHistorySize(int historySize) {
        m_historySize = historySize;
    }

	public void updateDataSet(ArrayList<CodeInfo> arrData, String strSearch, String strLower) {
		m_searchedList = arrData;
		m_searchStr = strSearch;
		m_sLowerStr = strLower;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// m_searchedList must not be null, because the count comes straight from its size.
		return m_searchedList.size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads entries from m_searchedList directly, so nothing here depends on getItem.
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A "0" code marks a header entry whose strCodeName is the header text. A new FrameLayout
		// is built for every header, and convertView is not reused.
		if (m_searchedList.get(position).strCode.equals("0")) {
			FrameLayout layout = new FrameLayout(m_context);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ITEM_HEADER_HEIGHT));

			TextView headerTextView = new TextView(m_context);
			headerTextView.setLayoutParams(new FrameLayout.LayoutParams(ITEM_HEADER_WIDTH, ITEM_HEADER_HEIGHT));

			headerTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			headerTextView.setIncludeFontPadding(false);
			headerTextView.setTextColor(HEADER_FONT_COLOR);
			headerTextView.setPadding(HEADER_TEXT_PADDING,0,0,0);
			headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(15));
			headerTextView.setTypeface(TYPEFACE_HEADER, Typeface.BOLD);
			headerTextView.setBackgroundColor(HEADER_BACK_COLOR);
			headerTextView.setText(m_searchedList.get(position).strCodeName);

			layout.addView(headerTextView);

			convertView = layout;
		} else {
			// A recycled view is reused only if it is already a row view; a header FrameLayout
			// passed back as convertView is replaced.
			if (convertView == null || !(convertView instanceof AxCodeSearchRowView)) {
				convertView = new AxCodeSearchRowView(m_context);
			}
			final AxCodeSearchRowView finalRowView = (AxCodeSearchRowView) convertView;

			((AxCodeSearchRowView) convertView).setData(
					setSpanColor(m_searchedList.get(position).strCode),
					setSpanColor(m_searchedList.get(position).strCodeName),
					setSpanColor(m_searchedList.get(position).strMargin)
			);

			((AxCodeSearchRowView) convertView).getStarView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The code is read from the row view when the star is tapped, so a recycled
					// row sends the code it shows at that moment.
					m_formInterface.m_FormInterface.runScript("onClickStar", finalRowView.getCode());
				}
			});

            // setData makes the divider visible again each time a row is bound, so a divider
            // hidden here does not carry over to a recycled row at another position.
            if (m_historySize > 0 && position == m_historySize) {
                ((AxCodeSearchRowView) convertView).hideLine();
            }
		}

		return convertView;
	}

	public SpannableString setSpanColor(String originStr) {
		// The match is case-insensitive only on the original text's side. For example, with
		// "Vinamilk", search "MILK" and lower "milk": "vinamilk".indexOf("MILK") is -1, so the
		// lower string is tried, giving 4, and the span covers 4 to 8.
		int highlightStart = originStr.toLowerCase().indexOf(m_searchStr);

		if (highlightStart == -1) {
			highlightStart = originStr.toLowerCase().indexOf(m_sLowerStr);
		}

		SpannableString ss = new SpannableString(originStr);
		if (highlightStart >= 0) {
			ss.setSpan(new ForegroundColorSpan(FONT_COLOR_HIGHLIGHT), highlightStart, highlightStart + m_searchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
