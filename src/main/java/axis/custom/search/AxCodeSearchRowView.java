/*
 * Builds one fixed-height search result row in code. A bold code line sits at the top left, with a
 * name line below it, a market badge at the upper left, a star button on the right and a one-pixel
 * divider at the bottom. setData picks the badge text from the code's type and fills in the texts.
 * getCode and getStarView let the list adapter read the shown code and attach the star tap
 * handler. hideLine hides the divider until the next setData.
 */
package axis.custom.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;
import axis.form.customs.AxCodeObj;
import axis.services.login.axLogin;

public class AxCodeSearchRowView extends FrameLayout {
	/**
	 * All sizes are converted once from design units through AxisLayout, when the class loads.
	 */
	private static final int PADDING = (int) AxisLayout.sharedLayout().convertToWidth(16);
	/**
	 * The code's left padding (70) clears the market badge, which starts at 16 and is 47 wide,
	 * ending at 63.
	 */
	private static final int CODE_PADDING = (int) AxisLayout.sharedLayout().convertToWidth(70);
	private static final int PADDING_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0);
	private static final int LIST_ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(60);
	private static final int ITEM_TEXT_CODE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(250);
	private static final int ITEM_TEXT_NAME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(315);
	private static final int ITEM_TEXT_MARGIN_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(45);

	private static final int ITEM_TEXT_MARKET_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(47);
	private static final int ITEM_TEXT_MARKET_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(18);

    private static final int TEXT_SIZE_CODE = AxisFont.getInstance().getFontSizePixelsFromPoints(17);
	private static final int TEXT_SIZE_NAME = AxisFont.getInstance().getFontSizePixelsFromPoints(14);
	private static final int TEXT_SIZE_MARKET = AxisFont.getInstance().getFontSizePixelsFromPoints(13);

	private static final int PADDING_STAR_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(14);
	private static final int PADDING_STAR_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(21);

	public static final int  CODE_COLOR_DEFAULT = (int) AxisColor.getColor(237);
	public static final int  NAME_COLOR_DEFAULT = (int) AxisColor.getColor(238);
	public static final int LINE_COLOR = (int) AxisColor.getColor(234);
	public static final int MARKET_BACK_COLOR = (int) AxisColor.getColor(244);

	public static final Typeface TYPEFACE_CODE = AxisFont.getInstance().getFont("Noto Sans", Typeface.BOLD, 0);
	public static final Typeface TYPEFACE_NAME = AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, 0);

	public AxCodeSearchRowView(Context context) {
		super(context);

		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LIST_ITEM_HEIGHT));
		setBackgroundColor((int) AxisColor.getColor(1));

		m_tvCode = new TextView(context);
		m_tvName = new TextView(context);
		m_tvMargin = new TextView(context);
		m_tvMarket = new TextView(context);

		m_imgStar = new ImageButton(context);
		m_lineLayout = new FrameLayout(context);

		// The code and name split the row height. In design units the code gets 60/2 + 3 = 33 and
		// the name 60/2 - 3 = 27, and the name is pinned to the bottom so the two do not overlap.
		FrameLayout.LayoutParams LP_CODE = new FrameLayout.LayoutParams(ITEM_TEXT_CODE_WIDTH, LIST_ITEM_HEIGHT/2 + (int) AxisLayout.sharedLayout().convertToHeight(3));
		FrameLayout.LayoutParams LP_NAME = new FrameLayout.LayoutParams(ITEM_TEXT_NAME_WIDTH, LIST_ITEM_HEIGHT/2 - (int) AxisLayout.sharedLayout().convertToHeight(3));
		LP_NAME.gravity = Gravity.BOTTOM;

		FrameLayout.LayoutParams LP_MARKET = new FrameLayout.LayoutParams(ITEM_TEXT_MARKET_WIDTH, ITEM_TEXT_MARKET_HEIGHT);
		LP_MARKET.leftMargin = PADDING;
		LP_MARKET.topMargin = (int) AxisLayout.sharedLayout().convertToHeight(12);

		FrameLayout.LayoutParams LP_MARGIN = new FrameLayout.LayoutParams(ITEM_TEXT_MARGIN_WIDTH, LIST_ITEM_HEIGHT);
		// Places the margin text to the right of the code and name widths, 250 + 315 = 565 design
		// units.
		LP_MARGIN.leftMargin = ITEM_TEXT_CODE_WIDTH + ITEM_TEXT_NAME_WIDTH;

		// The star takes the full row height at the right edge, and its padding sets the icon
		// size.
		FrameLayout.LayoutParams LP_STAR = new FrameLayout.LayoutParams(ITEM_TEXT_MARGIN_WIDTH, LIST_ITEM_HEIGHT);
		LP_STAR.gravity = Gravity.RIGHT;

		FrameLayout.LayoutParams LP_LINE = new FrameLayout.LayoutParams((int) AxisLayout.sharedLayout().convertToWidth(336), 1);
		// A top margin of height minus one puts the 1-pixel divider on the row's last pixel.
		LP_LINE.topMargin = LIST_ITEM_HEIGHT - 1;
		LP_LINE.gravity = Gravity.CENTER_HORIZONTAL;

		m_tvCode.setLayoutParams(LP_CODE);
		m_tvCode.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		m_tvCode.setIncludeFontPadding(false);
		m_tvCode.setTextColor(CODE_COLOR_DEFAULT);
		m_tvCode.setPadding(CODE_PADDING, 0, 0, PADDING_TOP);
		m_tvCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_CODE);
		m_tvCode.setTypeface(TYPEFACE_CODE, Typeface.BOLD);
		m_tvCode.setSingleLine();

		m_tvName.setLayoutParams(LP_NAME);
		m_tvName.setGravity(Gravity.TOP | Gravity.LEFT);
		m_tvName.setIncludeFontPadding(false);
		m_tvName.setTextColor(NAME_COLOR_DEFAULT);
		m_tvName.setPadding(PADDING, PADDING_TOP, 0, 0);
		m_tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_NAME);
		m_tvName.setTypeface(TYPEFACE_NAME);
		// Long names are cut with an ellipsis on a single line.
		m_tvName.setEllipsize(TextUtils.TruncateAt.END);
		m_tvName.setSingleLine();

		m_tvMargin.setLayoutParams(LP_MARGIN);
		m_tvMargin.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		m_tvMargin.setTextColor(NAME_COLOR_DEFAULT);
		m_tvMargin.setPadding(0, 0, PADDING, 0);
		m_tvMargin.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_NAME);
		m_tvMargin.setTypeface(TYPEFACE_NAME);

		m_tvMarket.setLayoutParams(LP_MARKET);
		m_tvMarket.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		m_tvMarket.setIncludeFontPadding(false);
		m_tvMarket.setTextColor(NAME_COLOR_DEFAULT);
		m_tvMarket.setBackground(axImageManager.getImage(context, AxisEnvironments.sdHomePath, "bg_search_stock_mkt.png"));
		m_tvMarket.setTypeface(TYPEFACE_NAME);
		m_tvMarket.setTextAlignment(TEXT_ALIGNMENT_CENTER);

		// On Android 8.0 and later, the badge text shrinks to fit, from TEXT_SIZE_MARKET down to
		// TEXT_SIZE_MARKET - 12 pixels in 1-pixel steps. Older versions keep a fixed size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			m_tvMarket.setAutoSizeTextTypeUniformWithConfiguration(TEXT_SIZE_MARKET - 12, TEXT_SIZE_MARKET, 1, TypedValue.COMPLEX_UNIT_PX);
		}

		m_tvMarket.setSingleLine();

		m_imgStar.setLayoutParams(LP_STAR);
		m_imgStar.setPadding(PADDING_STAR_WIDTH, PADDING_STAR_HEIGHT, PADDING_STAR_WIDTH, PADDING_STAR_HEIGHT);
		m_imgStar.setScaleType(ImageView.ScaleType.FIT_CENTER);
		m_imgStar.setImageDrawable(axImageManager.getImage(context, AxisEnvironments.sdHomePath, "icon_star.png"));
		m_imgStar.setBackgroundColor(Color.TRANSPARENT);
		// The button is not focusable, so the ListView row itself can still receive item clicks.
		m_imgStar.setFocusable(false);

		// With an empty member id the star is made INVISIBLE, which keeps its space. This is
		// checked only when the row is built, so recycled rows keep the state from their creation.
		if (axLogin.sharedService().lu_getmemberid().equals("")) {
			m_imgStar.setVisibility(View.INVISIBLE);
		}

		m_lineLayout.setLayoutParams(LP_LINE);
		m_lineLayout.setBackgroundColor(LINE_COLOR);

		addView(m_tvCode);
		addView(m_tvName);
		addView(m_tvMarket);
		addView(m_imgStar);
		addView(m_lineLayout);
	}

	/**
	 * Java runs these initializers before the constructor body even though they appear after it,
	 * so the null assignments do not overwrite the views created above.
	 */
	private TextView m_tvCode = null;
	private TextView m_tvName = null;
	private TextView m_tvMargin = null;
	private TextView m_tvMarket = null;
	private ImageButton m_imgStar = null;
	private FrameLayout m_lineLayout = null;

	public void setData(SpannableString strCode, SpannableString strName, SpannableString strMargin) {
		// The type comes from the plain text of the code, without spans. Types 5, 4 and 7 get
		// their own labels, and every other type shows "HOSE".
		int type = AxCodeObj.getInstance().getCodeType(strCode.toString());
		if (type == 5) {
			m_tvMarket.setText("UPCOM");
		} else if (type == 4) {
			m_tvMarket.setText("HNX");
		} else if (type == 7) {
			m_tvMarket.setText("FU");
		} else {
			m_tvMarket.setText("HOSE");
		}

		m_tvCode.setText(strCode);
		m_tvName.setText(strName);
		m_tvMargin.setText(strMargin);

		// This resets the divider so a recycled row that had hideLine called on it shows the
		// divider again.
		m_lineLayout.setVisibility(View.VISIBLE);
	}

	public String getCode() {
		// The span styling is dropped, so the caller gets the plain code text.
		return m_tvCode.getText().toString();
	}

	public View getStarView() {
		return m_imgStar;
	}

	public void hideLine() {
        // INVISIBLE keeps the divider's space, so the row height does not change.
        m_lineLayout.setVisibility(View.INVISIBLE);
    }
}
