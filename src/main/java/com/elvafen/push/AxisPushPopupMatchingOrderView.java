/*
 * Builds and shows a floating popup that reports a filled buy or sell order. It has a dimmed
 * backdrop, a bordered white card with a colored order-type badge, a two-by-two grid of translated
 * labels with their values, two divider lines and a close button. The constructor builds every
 * child view in a fixed stacking order. setData fills the badge and the four values from a
 * newline-separated string. show attaches the view as its own window through the context's
 * WindowManager, and close detaches it; close does nothing unless show has run, and only its first
 * call after show removes the window.
 */
package com.elvafen.push;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLanguage;
import axis.common.AxisLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Extends FrameLayout so each child is placed purely by its width, height and top-left margins;
 * gravity is used only inside the badge.
 */
public class AxisPushPopupMatchingOrderView extends FrameLayout {

	/**
	 * Every size and offset is computed once, at class initialization, by converting a design
	 * value through AxisLayout.sharedLayout() and truncating to int, so a scale change after this
	 * class loads is not picked up. The backdrop spans 360 by 720 design units from the window's
	 * top-left corner.
	 */
	private final static int   WIDTH_BACKGROUND             = (int)AxisLayout.sharedLayout().convertToWidth(360f);
	private final static int   HEIGHT_BACKGROUND            = (int)AxisLayout.sharedLayout().convertToHeight(720f);

	/**
	 * Outer gray card, 350 by 60 units, placed 3.3 across and 5 down. The badge, both lines and
	 * the close button add LEFT_IMG_BOX and TOP_IMG_BOX to their own offsets, so they are relative
	 * to this card's corner and move with it.
	 */
	private final static int   WIDTH_IMG_BOX				= (int)AxisLayout.sharedLayout().convertToWidth(350f);
	private final static int   HEIGHT_IMG_BOX 				= (int)AxisLayout.sharedLayout().convertToHeight(60f);
	private final static int   TOP_IMG_BOX 					= (int)AxisLayout.sharedLayout().convertToHeight(5f);
	private final static int   LEFT_IMG_BOX 				= (int)AxisLayout.sharedLayout().convertToWidth(3.3f);
	
	/**
	 * White inner card inset 3.3 units on each side of the gray one, leaving a gray border: width
	 * 350 - 6.6 = 343.4 units, left 3.3 + 3.3 = 6.6 units. Each term is converted and truncated
	 * separately, so the pixel border can differ by one from a single direct conversion.
	 */
	private final static int   WIDTH_IMG_BOX_WHITE			= WIDTH_IMG_BOX - (int)AxisLayout.sharedLayout().convertToWidth(6.6f);
	private final static int   HEIGHT_IMG_BOX_WHITE 		= HEIGHT_IMG_BOX - (int)AxisLayout.sharedLayout().convertToHeight(6.6f);
	private final static int   TOP_IMG_BOX_WHITE 			= TOP_IMG_BOX + (int)AxisLayout.sharedLayout().convertToHeight(3.3f);
	private final static int   LEFT_IMG_BOX_WHITE 			= LEFT_IMG_BOX + (int)AxisLayout.sharedLayout().convertToWidth(3.3f);
	
	/**
	 * Badge 45 by 50 units, offset 5 across and 5 down from the card corner.
	 */
	private final static int   WIDTH_IMG_TYPE_BOX			= (int)AxisLayout.sharedLayout().convertToWidth(45f);
	private final static int   HEIGHT_IMG_TYPE_BOX 			= (int)AxisLayout.sharedLayout().convertToHeight(50f);
	private final static int   TOP_IMG_TYPE_BOX 			= (int)AxisLayout.sharedLayout().convertToHeight(5f);
	private final static int   LEFT_IMG_TYPE_BOX 			= (int)AxisLayout.sharedLayout().convertToWidth(5f);


	/**
	 * TOP_TITLE and LEFT_TITLE, both zero, are also reused as the badge text's margins.
	 */
	private final static int   WIDTH_TITLE                  = (int)AxisLayout.sharedLayout().convertToWidth(268f);
	private final static int   HEIGHT_TITLE                 = (int)AxisLayout.sharedLayout().convertToHeight(25f);
	private final static int   TOP_TITLE 					= (int)AxisLayout.sharedLayout().convertToHeight(0f);
	private final static int   LEFT_TITLE 					= (int)AxisLayout.sharedLayout().convertToWidth(0f);
	
	/**
	 * Horizontal divider 250 units long and one unit thick, at 58 across and 28 down from the card
	 * corner, between the two rows of the grid.
	 */
	private final static int   WIDTH_LINE					= (int)AxisLayout.sharedLayout().convertToWidth(250f);
	private final static int   HEIGHT_LINE 					= (int)AxisLayout.sharedLayout().convertToHeight(1f);
	private final static int   TOP_LINE 					= (int)AxisLayout.sharedLayout().convertToHeight(28f);
	private final static int   LEFT_LINE 					= (int)AxisLayout.sharedLayout().convertToWidth(58f);
	
	/**
	 * Vertical divider at 185 units across from the card corner and 45 units tall, between the
	 * left column (x 62) and the right column (x 200).
	 */
	private final static int   WIDTH_LINE_V					= (int)AxisLayout.sharedLayout().convertToWidth(1f);
	private final static int   HEIGHT_LINE_V				= (int)AxisLayout.sharedLayout().convertToHeight(45f);
	private final static int   TOP_LINE_V					= (int)AxisLayout.sharedLayout().convertToHeight(7f);
	private final static int   LEFT_LINE_V					= (int)AxisLayout.sharedLayout().convertToWidth(185f);

	private final static int   WIDTH_CONTENT                = (int)AxisLayout.sharedLayout().convertToWidth(268f);
	private final static int   HEIGHT_CONTENT               = (int)AxisLayout.sharedLayout().convertToHeight(120f);
	private final static int   TOP_CONTENT					= (int)AxisLayout.sharedLayout().convertToHeight(237f);
	private final static int   LEFT_CONTENT					= (int)AxisLayout.sharedLayout().convertToWidth(46f);

	/**
	 * Grid cells: columns at 62 and 200 units, rows at 15 and 35 units. Unlike the lines and
	 * button, these margins are not added to the card offset, so they are measured from the
	 * popup's own corner. Each label and its value share one cell's frame.
	 */
	private final static int   WIDTH_CONTENT_1              = (int)AxisLayout.sharedLayout().convertToWidth(115f);
	private final static int   HEIGHT_CONTENT_1             = (int)AxisLayout.sharedLayout().convertToHeight(20f);
	private final static int   TOP_CONTENT_1				= (int)AxisLayout.sharedLayout().convertToHeight(15f);
	private final static int   LEFT_CONTENT_1				= (int)AxisLayout.sharedLayout().convertToWidth(62f);
	
	private final static int   WIDTH_CONTENT_2              = (int)AxisLayout.sharedLayout().convertToWidth(110f);
	private final static int   HEIGHT_CONTENT_2             = (int)AxisLayout.sharedLayout().convertToHeight(20f);
	private final static int   TOP_CONTENT_2				= (int)AxisLayout.sharedLayout().convertToHeight(15f);
	private final static int   LEFT_CONTENT_2				= (int)AxisLayout.sharedLayout().convertToWidth(200f);
	
	private final static int   WIDTH_CONTENT_3              = (int)AxisLayout.sharedLayout().convertToWidth(115f);
	private final static int   HEIGHT_CONTENT_3             = (int)AxisLayout.sharedLayout().convertToHeight(20f);
	private final static int   TOP_CONTENT_3				= (int)AxisLayout.sharedLayout().convertToHeight(35f);
	private final static int   LEFT_CONTENT_3				= (int)AxisLayout.sharedLayout().convertToWidth(62f);
	
	private final static int   WIDTH_CONTENT_4              = (int)AxisLayout.sharedLayout().convertToWidth(110f);
	private final static int   HEIGHT_CONTENT_4             = (int)AxisLayout.sharedLayout().convertToHeight(20f);
	private final static int   TOP_CONTENT_4				= (int)AxisLayout.sharedLayout().convertToHeight(35f);
	private final static int   LEFT_CONTENT_4				= (int)AxisLayout.sharedLayout().convertToWidth(200f);

	/**
	 * Close button, 30 units square, at 315 across and 15 down from the card corner, near the
	 * card's right end.
	 */
	private final static int   WIDTH_BTN_OK                 = (int)AxisLayout.sharedLayout().convertToWidth(30f);
	private final static int   HEIGHT_BTN_OK                = (int)AxisLayout.sharedLayout().convertToHeight(30f);
	private final static int   TOP_BTN_OK                   = (int)AxisLayout.sharedLayout().convertToHeight(15f);
	private final static int   LEFT_BTN_OK                  = (int)AxisLayout.sharedLayout().convertToWidth(315f);

	/**
	 * Palette colors are fetched from AxisColor once at class load. The title color is also used
	 * for the badge text and the content color only for the four values; labels keep the TextView
	 * default color.
	 */
	private final static int   FONT_COLOR_TITLE             = (int)AxisColor.getColor(1l);
	private final static int   FONT_COLOR_CONTENT           = (int)AxisColor.getColor(255l);

	/**
	 * Used to build the views, open assets, look up translations and obtain the WindowManager in
	 * show.
	 */
	private Context m_context = null;
	private Button m_btnBackground = null;
	private ImageView m_imgBox = null;
	
	private FrameLayout m_frameLay = null;
	private ImageView m_imgTypeBox = null;
	private TextView m_textType = null;
	
	private TextView m_textTitle = null;

	private ImageView m_imgLine = null;
	private ImageView m_imgLine_V = null;

	private TextView m_textContent = null;
	
	/**
	 * Each numbered pair is a label (no suffix) and its value (_2 suffix) placed on the same
	 * frame.
	 */
	private TextView m_textContent1 = null;
	private TextView m_textContent1_2 = null;
	private TextView m_textContent2 = null;
	private TextView m_textContent2_2 = null;
	private TextView m_textContent3 = null;
	private TextView m_textContent3_2 = null;
	private TextView m_textContent4 = null;
	private TextView m_textContent4_2 = null;

	private Button m_btnOK = null;
	
	/**
	 * Both are set only by show; close tests m_winManager to tell whether the popup was ever
	 * attached.
	 */
	private WindowManager 	 m_winManager;
	private WindowManager.LayoutParams m_param;

	public AxisPushPopupMatchingOrderView(Context context) {
		super(context);

		m_context = context;

		// Requests MATCH_PARENT; when show attaches the view, WindowManager replaces these with
		// the window parameters.
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// Every child view exists once the constructor returns, so setData can be called right
		// away.
		createObjects();
	}

	private void createObjects() {
		// The builders below only create views, except createWhiteBox, which adds the gray frame
		// at once. That makes the gray frame the bottom child, with the translucent backdrop
		// stacked over it, and the adds that follow set the remaining drawing order.
		createBlackBackground();
		
		createWhiteBox();
		createOrderTypeBox();

		createLine();
		createLineV();
		createContentView();
		createButtonOK();
		// The backdrop is added below the card views, so taps on parts of the card that are not
		// clickable pass down to it and close the popup.
		addView(m_btnBackground);
		addView(m_imgBox);
		addView(m_frameLay);
		addView(m_imgLine);
		addView(m_imgLine_V);
		addView(m_textContent1);
		addView(m_textContent1_2);
		addView(m_textContent2);
		addView(m_textContent2_2);
		addView(m_textContent3);
		addView(m_textContent3_2);
		addView(m_textContent4);
		addView(m_textContent4_2);
		// Added last so it draws above the card and receives taps first.
		addView(m_btnOK);
	}

	private void createButtonOK() {
		m_btnOK = new Button(m_context);
		FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(WIDTH_BTN_OK, HEIGHT_BTN_OK);
		// Offset by the card origin so it stays aligned with the card.
		_params.setMargins(LEFT_IMG_BOX + LEFT_BTN_OK,  TOP_IMG_BOX + TOP_BTN_OK , 0, 0);
		m_btnOK.setLayoutParams(_params);

		// Loads the icon from the APK assets; the inner finally closes the stream even if decoding
		// throws. On an IOException the stack trace is printed and the button keeps its default
		// background, but it still closes the popup.
		try {
			InputStream _is = m_context.getAssets().open("images/btn_popup_close.png");
			Drawable _bg;
			try {
				_bg = Drawable.createFromStream(_is, null);
			} finally {
				_is.close();
			}
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				m_btnOK.setBackgroundDrawable(_bg);
			} else {
				m_btnOK.setBackground(_bg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * Creates four label/value pairs; each value view copies its label's size and margins exactly,
	 * so both texts occupy one frame.
	 */
	private void createContentView() {
		m_textContent1 = new TextView(m_context);
		FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(WIDTH_CONTENT_1, HEIGHT_CONTENT_1);
		_params.setMargins(LEFT_CONTENT_1,TOP_CONTENT_1, 0, 0);
		m_textContent1.setLayoutParams(_params);
		m_textContent1.setBackgroundColor(0x00000000);
		m_textContent1.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.BOLD));
		m_textContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(13));
		
		m_textContent1_2 = new TextView(m_context);
		FrameLayout.LayoutParams _params1_2 = new FrameLayout.LayoutParams(WIDTH_CONTENT_1, HEIGHT_CONTENT_1);
		_params1_2.setMargins(LEFT_CONTENT_1,TOP_CONTENT_1, 0, 0);
		m_textContent1_2.setLayoutParams(_params1_2);
		// setTextAlignment exists from API 17. There the value is pushed to the end edge of the
		// shared frame while the label stays at the start; below 17 both texts keep start
		// alignment.
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			m_textContent1_2.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
		}
		m_textContent1_2.setBackgroundColor(0x00000000);
		m_textContent1_2.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.BOLD));
		m_textContent1_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(13));
		m_textContent1_2.setTextColor(FONT_COLOR_CONTENT);
		
		m_textContent2 = new TextView(m_context);
		FrameLayout.LayoutParams _params2 = new FrameLayout.LayoutParams(WIDTH_CONTENT_2, HEIGHT_CONTENT_2);
		_params2.setMargins(LEFT_CONTENT_2, TOP_CONTENT_2, 0, 0);
		m_textContent2.setLayoutParams(_params2);
		m_textContent2.setBackgroundColor(0x00000000);
		m_textContent2.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.BOLD));
		m_textContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(13));
		
		m_textContent2_2 = new TextView(m_context);
		FrameLayout.LayoutParams _params2_2 = new FrameLayout.LayoutParams(WIDTH_CONTENT_2, HEIGHT_CONTENT_2);
		_params2_2.setMargins(LEFT_CONTENT_2,TOP_CONTENT_2, 0, 0);
		m_textContent2_2.setLayoutParams(_params2_2);
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			m_textContent2_2.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
		}
		m_textContent2_2.setBackgroundColor(0x00000000);
		m_textContent2_2.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.BOLD));
		m_textContent2_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(13));
		m_textContent2_2.setTextColor(FONT_COLOR_CONTENT);
		
		m_textContent3 = new TextView(m_context);
		FrameLayout.LayoutParams _params3 = new FrameLayout.LayoutParams(WIDTH_CONTENT_3, HEIGHT_CONTENT_3);
		_params3.setMargins(LEFT_CONTENT_3, TOP_CONTENT_3, 0, 0);
		m_textContent3.setLayoutParams(_params3);
		m_textContent3.setBackgroundColor(0x00000000);
		m_textContent3.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.BOLD));
		m_textContent3.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(13));
		
		m_textContent3_2 = new TextView(m_context);
		FrameLayout.LayoutParams _params3_2 = new FrameLayout.LayoutParams(WIDTH_CONTENT_3, HEIGHT_CONTENT_3);
		_params3_2.setMargins(LEFT_CONTENT_3,TOP_CONTENT_3, 0, 0);
		m_textContent3_2.setLayoutParams(_params3_2);
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			m_textContent3_2.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
		}
		m_textContent3_2.setBackgroundColor(0x00000000);
		m_textContent3_2.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.BOLD));
		m_textContent3_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(13));
		m_textContent3_2.setTextColor(FONT_COLOR_CONTENT);
		
		m_textContent4 = new TextView(m_context);
		FrameLayout.LayoutParams _params4 = new FrameLayout.LayoutParams(WIDTH_CONTENT_4, HEIGHT_CONTENT_4);
		_params4.setMargins(LEFT_CONTENT_4, TOP_CONTENT_4, 0, 0);
		m_textContent4.setLayoutParams(_params4);
		m_textContent4.setBackgroundColor(0x00000000);
		m_textContent4.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.BOLD));
		m_textContent4.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(13));
		
		m_textContent4_2 = new TextView(m_context);
		FrameLayout.LayoutParams _params4_2 = new FrameLayout.LayoutParams(WIDTH_CONTENT_4, HEIGHT_CONTENT_4);
		_params4_2.setMargins(LEFT_CONTENT_4,TOP_CONTENT_4, 0, 0);
		m_textContent4_2.setLayoutParams(_params4_2);
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			m_textContent4_2.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
		}
		m_textContent4_2.setBackgroundColor(0x00000000);
		m_textContent4_2.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.BOLD));
		m_textContent4_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(13));
		m_textContent4_2.setTextColor(FONT_COLOR_CONTENT);
		
		// Labels come from AxisLanguage translation keys; the values are filled later by setData.
		m_textContent1.setText(AxisLanguage.getInstance(m_context).translate("STOCK"));
		m_textContent2.setText(AxisLanguage.getInstance(m_context).translate("AVG.PRICE"));
		m_textContent3.setText(AxisLanguage.getInstance(m_context).translate("VOLUME"));
		m_textContent4.setText(AxisLanguage.getInstance(m_context).translate("TIME"));
	}

	private void createTitleView() {
		m_textTitle = new TextView(m_context);
		FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(WIDTH_TITLE, HEIGHT_TITLE);
		_params.setMargins(LEFT_TITLE,TOP_TITLE, 0, 0);
		m_textTitle.setLayoutParams(_params);
		m_textTitle.setBackgroundColor(0x00000000);
		m_textTitle.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.NORMAL));
		m_textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints( 16 ));
		m_textTitle.setTextColor(FONT_COLOR_TITLE);
	}

	/**
	 * Draws the card as two plain rectangles. The dark gray one is added here as the bottom child;
	 * the white one is kept in m_imgBox and added later by createObjects.
	 */
	private void createWhiteBox() {
		ImageView _imgLeft = new ImageView(m_context);
		FrameLayout.LayoutParams _leftParams = new FrameLayout.LayoutParams(WIDTH_IMG_BOX, HEIGHT_IMG_BOX);
		_leftParams.setMargins(LEFT_IMG_BOX,  TOP_IMG_BOX , 0, 0);
		_imgLeft.setLayoutParams(_leftParams);
		_imgLeft.setBackgroundColor(Color.argb(255, 85, 85, 85));
		this.addView(_imgLeft);
		
		m_imgBox = new ImageView(m_context);
		FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(WIDTH_IMG_BOX_WHITE, HEIGHT_IMG_BOX_WHITE);
		_params.setMargins(LEFT_IMG_BOX_WHITE,  TOP_IMG_BOX_WHITE , 0, 0);
		m_imgBox.setLayoutParams(_params);
		m_imgBox.setBackgroundColor(Color.argb(255, 255, 255, 255));
	}
	
	/**
	 * Badge container holding a colored rectangle that fills it and a centered text. setData
	 * recolors the rectangle and sets the text; the red starting color matches the sell case.
	 */
	private void createOrderTypeBox() {
		m_frameLay = new FrameLayout(m_context);
		FrameLayout.LayoutParams _imgParams = new FrameLayout.LayoutParams(WIDTH_IMG_TYPE_BOX, HEIGHT_IMG_TYPE_BOX);
		_imgParams.setMargins(LEFT_IMG_BOX + LEFT_IMG_TYPE_BOX,  TOP_IMG_BOX + TOP_IMG_TYPE_BOX , 0, 0);
		m_frameLay.setLayoutParams(_imgParams);
		
		m_imgTypeBox = new ImageView(m_context);
		FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		m_imgTypeBox.setLayoutParams(_params);
		m_imgTypeBox.setBackgroundColor(Color.argb(255, 226, 75, 84));
		m_frameLay.addView(m_imgTypeBox);
		
		m_textType = new TextView(m_context);
		FrameLayout.LayoutParams _params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		_params1.setMargins(LEFT_TITLE,TOP_TITLE, 0, 0);
		// gravity centers the text view vertically and horizontally in the container, and
		// setGravity centers the text across the view's width.
		_params1.gravity = Gravity.CENTER;
		m_textType.setLayoutParams(_params1);
		m_textType.setGravity(Gravity.CENTER_HORIZONTAL);
		m_textType.setBackgroundColor(0x00000000);
		m_textType.setTypeface(AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, Typeface.NORMAL));
		m_textType.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints( 12 ));
		m_textType.setTextColor(FONT_COLOR_TITLE);
		
		
		m_frameLay.addView(m_textType);
	}

	
	private void createLine() {
		m_imgLine = new ImageView(m_context);
		FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(WIDTH_LINE, HEIGHT_LINE);
		// Both dividers add the card origin to their own offsets and use the same palette color.
		_params.setMargins(LEFT_IMG_BOX + LEFT_LINE,  TOP_IMG_BOX + TOP_LINE , 0, 0);
		m_imgLine.setLayoutParams(_params);
		m_imgLine.setBackgroundColor((int)AxisColor.getColor(245l));
	}	
	private void createLineV() {
		m_imgLine_V = new ImageView(m_context);
		FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(WIDTH_LINE_V, HEIGHT_LINE_V);
		_params.setMargins(LEFT_IMG_BOX + LEFT_LINE_V,  TOP_IMG_BOX + TOP_LINE_V , 0, 0);
		m_imgLine_V.setLayoutParams(_params);
		m_imgLine_V.setBackgroundColor((int)AxisColor.getColor(245l));
	}

	/**
	 * Backdrop-sized tinted button, black at alpha 50 of 255 (about 20 percent dimming); a tap on
	 * it closes the popup.
	 */
	private void createBlackBackground() {
		m_btnBackground = new Button(m_context);
		FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(WIDTH_BACKGROUND, HEIGHT_BACKGROUND);
		_params.setMargins(0, 0 , 0, 0);
		m_btnBackground.setLayoutParams(_params);
		m_btnBackground.setBackgroundColor(Color.argb(50, 0, 0, 0));
		m_btnBackground.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * type 1 selects the buy caption with a green badge; every other value, including 0 and
	 * negatives, selects the sell caption with a red badge.
	 */
	public void setData(int type, String content) {
		String _typeStr = "";
		if(type == 1){
			_typeStr = AxisLanguage.getInstance(m_context).translate("BUY FILLED");
			m_imgTypeBox.setBackgroundColor(Color.argb(255, 82, 148, 46));
		}else {
			_typeStr = AxisLanguage.getInstance(m_context).translate("SELL FILLED");
			m_imgTypeBox.setBackgroundColor(Color.argb(255, 226, 75, 84));
		}
		m_textType.setText(_typeStr);

		// Lines are read by index: 0 is the stock, 1 the volume, 2 the average price and 3 the
		// time. So "ABC\n10\n71200\n09:01" puts 10 under VOLUME and 71200 under AVG.PRICE. Fewer
		// than four lines throws ArrayIndexOutOfBoundsException. split drops trailing empty
		// strings, so an empty fourth line also counts as missing. Extra lines are ignored, and a
		// null content throws NullPointerException.
		String[] _datas = content.split("\n");

		m_textContent1_2.setText(_datas[0]);
		m_textContent2_2.setText(_datas[2]);
		m_textContent3_2.setText(_datas[1]);
		m_textContent4_2.setText(_datas[3]);
	}


	public void show() {
		// Window sized to its content, as an application window that does not take focus, so key
		// input keeps going to the window behind. TRANSLUCENT keeps the backdrop's alpha visible,
		// and TOP|LEFT anchors the window at the top-left, matching the zero-margin backdrop.
		m_param = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		m_param.gravity = Gravity.TOP | Gravity.LEFT;
		m_winManager = (WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE);
		// WindowManager throws if the same view is added while already attached, so show must only
		// be called when the popup is not showing.
		m_winManager.addView(this, m_param);
	}
	
	/**
	 * Removes the children first and then the window. After the first call removeAllViews has left
	 * no children, so the child-count check turns later calls into no-ops and the window is never
	 * removed twice, which WindowManager would reject.
	 */
	public void close(){
		if(m_winManager != null){
			if(this.getChildCount() > 0){
				removeAllViews();
				m_btnBackground = null;
				m_imgBox = null;
				m_textTitle = null;
				m_imgLine = null;
				m_textContent = null;
				m_btnOK = null;
				
				// m_winManager stays set after this, so only the empty child list marks the popup
				// as already closed.
				m_winManager.removeView(this);
			}
		}
	}
}
